/*
 * Reads and writes a bit-packed policy at capability level 2, whose layout depends on a mode held
 * in the mode parameter. setPolicy reads the mode parameter from incoming bits, then either
 * applies a fixed preset for modes 4 to 6 or reads every parameter the mode uses and checks their
 * summed widths against that mode's expected total. getPolicy goes the other way, choosing the
 * mode from the current parameter values, then appending a 4-bit preset code or each relevant
 * parameter's value. Both directions share the params array, where -1 means unset and falls back
 * to the default, and both end in finishMode, which sets description.
 */
package util.bits;

import util.provisioning.dskpp.error.DskppException;
import util.autoenroll.encoding.Logger;

// DSKPP POLICY

class DskppPolicy extends BasePolicy {

    //--------------------------------------------------
    // CONSTANTS
    //--------------------------------------------------
    private static final int[] ids = new int[] {
        0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15
    };

    /**
     * Like the other tables, this is attached to one parameter in initParams, and that parameter's
     * resolved index is passed to valueAt on it.
     */
    private static final int[] sizesB = new int[] {
        6, 8
    };

    /**
     * Only three entries, although its parameter is built with 2 as second argument; the
     * parameter's default index is 1.
     */
    private static final int[] levels = new int[] {
        20, 30, 60
    };

    private static final int[] sizesJ = new int[] {
        6, 8
    };

    private static final int[] offsetsG = new int[] {
        0, 4, 6, 8
    };

    private static final int[] offsetsF = new int[] {
        0, 3, 6, 10
    };

    private static final int[] bitOffsets = new int[] {
        0, 128, 256, 384
    };

    private static final int[] offsetsH = new int[] {
        0, 2, 4, 8
    };

    private static final int[] flagsA = new int[] {
        0, 1
    };

    private static final int[] flagsB = new int[] {
        0, 1
    };

    //--------------------------------------------------
    // PRIVATE MEMBERS
    //--------------------------------------------------
    private Param[] params;

    /**
     * Stays -1 until a mode is read or built; it then holds the summed parameter widths (15 to
     * 18), or 4 after a preset.
     */
    private int length = -1;

    //--------------------------------------------------
    // PROTECTED MEMBERS
    //--------------------------------------------------
    protected String description =
        decodeString((char) 0, 10, 0).intern();
    /**
     * Static, so it is shared by every instance: when true, getCapability reports 1 instead of 2.
     */
    private static boolean overrideMode;
    /**
     * xorKey and encodedChars are set only by initStatics and read only by decodeString.
     */
    private static long xorKey;
    private static char[] encodedChars;

    private static int stateP;
    private static int stateR;

    static {
        // Runs at class load, before any instance field initializer such as description calls
        // decodeString.
        initStatics();
        stateP = 0;
        stateR = 1;
        overrideMode = false;
    }

    /**
     * Each output char is the stored char at offset + i, XORed with the low 16 bits of i * xorKey
     * and with auxByte; for i = 0 the key term is zero, so only auxByte changes that char.
     */
    private static String decodeString(
            char auxByte, int len, int offset) {
        char m_[] = new char[len];
        for (int i = 0; i < len; i++) {
            stateP = (stateR + 77)%128;
            m_[i] = (char)(
                    (encodedChars[offset + i]) ^
                    (i * xorKey) ^ (auxByte));
        }
        return (new String(m_));
    }

    /**
     * The capability of 2 is what getCapability returns unless overrideMode is set.
     */
    public DskppPolicy() {
        capability = 2;
        initParams();
    }

    // 1 for the modes 2, 3 and 6, else 0
    private int isInvalidMode(int n) {
        if (n == 0 || n == 4)
            return 0;
        if (n == 1 || n == 5)
            return 0;
        return (n == 2 || n == 6 || n == 3) ? 1 : 0;
    }

    /**
     * For modes 0 to 3 reads the parameters the mode uses and requires their widths to total 15,
     * 17, 16 or 18; any other mode is rejected.
     */
    private void writeModePolicy(int mode, BitArray bits)
        throws DskppException {
        if (mode == 0) {
            writeParams(mode, bits, 15);
         }
        else if (mode == 1) {
            writeParams(mode, bits, 17);
        }
        else if (mode == 2) {
            writeParams(mode, bits, 16);
        }
        else if (mode == 3) {
            stateP = (stateR + 37)%128;
            // this parameter sits at offset 22 while mode 3 is read
            Param param = this.findParam(
                    decodeString('\u856d', 8, 84).intern());
            // The saved offset is put back so later reads and builds in other modes see the
            // position set in initParams.
            int savedOffset = param.offset;
            param.offset = 22;
            writeParams(mode, bits, 18);
            param.offset = savedOffset;
        }
        else
            throw new DskppException(
                    2,
                    "Undefined Mode: "
                    + mode
                    + " for policy capability 2. DskppPolicy cannot be created");
    }

    /**
     * Same mode-to-length table as writeModePolicy, but mode 3 is built without moving any offset.
     */
    private BitArray buildModePolicy(int mode, BitArray bits)
        throws DskppException {
        BitArray outBits = null;
        if (mode == 0) {
            outBits = buildParams(mode, bits, 15);
         }
        else if (mode == 1) {
            outBits = buildParams(mode, bits, 17);
        }
        else if (mode == 2) {
            outBits = buildParams(mode, bits, 16);
        }
        else if (mode == 3) {
            outBits = buildParams(mode, bits, 18);
        }
        else
            throw new DskppException(
                    2,
                    "Undefined Mode: "
                    + mode
                    + " for policy capability 2. DskppPolicy cannot be created");
        return outBits;
    }

    /**
     * The second constructor arguments of the ten parameters sum to 18, the mode 3 total; mode 1
     * drops one 1-wide parameter (17), mode 2 drops one 2-wide one (16), mode 0 drops both (15).
     */
    private void writeParams(int mode, BitArray bits,
            int correctParamLength) throws DskppException {
        int paramLength = 0;
        for (int i = 0; i < params.length; i++) {
            final Param param = params[i];
            if (matchesMode(mode, param.getName())) {
                param.read(bits);
                paramLength += param.width;
            }
            else {
                // Parameters the mode does not use are cleared, so values left from an earlier
                // mode cannot resolve later.
                param.setValue(-1);
            }
        }
        // finishMode runs before the length check, so description is updated even when the check
        // then throws.
        finishMode(mode);
        if(paramLength != correctParamLength)
        	throw new DskppException(2,"DskppPolicy parsing error. The length of the policy with mode " + mode + " is not as expected");
        length = paramLength;
    }

    /**
     * The mode parameter is read first because readMode needs it before anything else can be
     * matched.
     */
    private void writeBaseParam(BitArray bits)
        throws DskppException {
        Param p = this.findParam(
                decodeString((char) 0, 4, 21).intern());
        p.read(bits);
    }

    /**
     * For presets 4 to 6 the preset is applied and its 4-bit code is written into the caller's own
     * bits, which are returned; null tells getPolicy to build the policy instead.
     */
    private BitArray writeModeCode(int mode, BitArray bits)
        throws DskppException {
        BitArray outputBits = bits;
        if (mode == 4) {
            setMode4();
            bits.writeInt(4, 4);
        }
        else if (mode == 5) {
            setMode5();
            bits.writeInt(5, 4);
        }
        else if (mode == 6) {
            setMode6();
            bits.writeInt(6, 4);
        }
        else
            outputBits = null;
        return outputBits;
    }

    /**
     * Builds into a new BitArray seeded with the input's bits, and appends values in params array
     * order, so that order fixes the bit layout.
     */
    private BitArray buildParams(int mode, BitArray bits,
            int correctParamLength) throws DskppException {
        BitArray outbits = new BitArray();
        outbits.appendAll(bits);
        int paramLength = 0;
        stateR = (stateP + 107)%128;
        for (int i = 0; i < params.length; i++) {
            stateP = (stateR + 11)%128;
            Param thisParam = params[i];
            if (!matchesMode(mode, thisParam.getName())) {
                stateR = (stateP + 83)%128;
                continue;
            }
            int value = resolveValue(thisParam);
            // A parameter with neither value nor default throws, except the one named at offset
            // 25, which writes isInvalidMode(mode) instead.
            if (value != -1) {
                outbits.writeInt(value,
                        thisParam.width);
                stateR = (stateP + 61)%128;
            }
            else if (thisParam.getName()
                    .equals(decodeString('\u3ab8', 6, 25).intern())) {
                // no value set: the mode's flag is written instead
                outbits.writeInt(isInvalidMode(mode),
                        thisParam.width);
            }
            else
                throw new DskppException(
                        2,
                        "DskppPolicy Parameter : "
                        + thisParam.getName()
                        + " is not defined. Cannot complete policy definition");
            paramLength += thisParam.width;
        }
        // Here the length check comes before finishMode, unlike writeParams, so a failed build
        // leaves description unchanged.
        if (paramLength != correctParamLength)
            throw new DskppException(
                    2,
                    "The policy length for the mode " + mode + " does not match the definition.");
        length = paramLength;
        finishMode(mode);
        return outbits;
    }

    /**
     * Throws through findParam for an unknown name rather than ignoring it.
     */
    private void setParam(String name, int value)
        throws DskppException {
        findParam(name).setValue(value);
    }

    /**
     * Order matters: the mode parameter must be read before readMode, and presets stop reading
     * after it.
     */
    private void writeAll(BitArray bits)
        throws DskppException {
        writeBaseParam(bits);
        int mode = readMode();
        if (applyMode(mode))
            return;
        writeModePolicy(mode, bits);
    }

    /**
     * Mode 4 filters like mode 0, 5 like 1 and 6 like 2, while mode 3 takes every parameter; any
     * other mode throws, which getParamValue turns into -1.
     */
    private boolean matchesMode(int mode, String paramName)
        throws DskppException {
        if ((mode == 0) || (mode == 4)) {
            if (paramName.equals(decodeString('\u856d', 8, 84).intern()))
                return false;
            stateP = (stateR + 77)%128;
            return !(paramName.equals(decodeString('\u47d8', 6, 78).intern()));
        }
        if ((mode == 1) || (mode == 5)) {
            if (paramName.equals(decodeString('\u856d', 8, 84).intern()))
                return false;
            stateR = (stateP + 55)%128;
            return true;
        }
        stateR = (stateP + 81)%128;
        if ((mode == 2) || (mode == 6)) {
            if (paramName.equals(decodeString('\u47d8', 6, 78).intern()))
                return false;
            stateP = (stateR + 107)%128;
            return true;
        }
        if (mode == 3) {
            stateP = (stateR + 49)%128;
            return true;
        }
        throw new DskppException(
                2,
                "Unsupported mode " + mode + " passed to the DskppPolicy capability level 2");
    }

    /**
     * Returns true only when a preset was applied, so writeAll knows no further bits belong to the
     * policy.
     */
    private boolean applyMode(int mode)
        throws DskppException {
        if (mode == 4)
            setMode4();
        else if (mode == 5)
            setMode5();
        else if (mode == 6)
            setMode6();
        else
            return false;
        return true;
    }

    /**
     * Static, so it changes getCapability for every instance until setPolicy stores false.
     */
    public static void forceOverride() {
        overrideMode = true;
    }

    /**
     * Each of the six values equals that parameter's default in initParams, but setting it
     * explicitly means resolveValue no longer falls back.
     */
    private void setDefaults()
        throws DskppException {

        setParam(decodeString((char) 0, 6, 31).intern(), 1);
        setParam(decodeString('\u42f8', 10, 37).intern(), 3);
        setParam(decodeString((char) 0, 13, 47).intern(), 0);

        setParam(decodeString((char) 0, 11, 10).intern(), 0);
        setParam(decodeString('\u5098', 10, 60).intern(), 0);
        setParam(decodeString((char) 0, 8, 70).intern(), 0);
    }

    /**
     * levelRange is built apart but sits sixth in the array, and that array position, not the
     * first argument, decides write order in buildParams.
     */
    private void initParams() {
        final Param levelRange = new Param(
                16, 2,
                decodeString((char) 0, 11, 10).intern(), 0,
                offsetsH);

        params = new Param[] {
            new Param(5, 4,
                    decodeString((char) 0, 4, 21).intern(), 0,
                    ids ),
            new Param(9, 1,
                    decodeString('\u3ab8', 6, 25).intern(), -1,
                    sizesB ),
            new Param(10, 2,
                    decodeString((char) 0, 6, 31).intern(), 1,
                    offsetsG ),
            new Param(12, 2,
                    decodeString('\u42f8', 10, 37).intern(), 3,
                    offsetsF ),
            new Param(14, 2,
                    decodeString((char) 0, 13, 47).intern(), 0,
                    bitOffsets ),
            levelRange,
            new Param(18, 1,
                    decodeString('\u5098', 10, 60).intern(), 0,
                    flagsA ),
            new Param(19, 1,
                    decodeString((char) 0, 8, 70).intern(), 0,
                    flagsB ),
            new Param(
                    20, 2,
                    decodeString('\u47d8', 6, 78).intern(), 1,
                    levels ),

            new Param(20, 1,
                    decodeString('\u856d', 8, 84).intern(), 1,
                    sizesJ )
        };
    }

    static void initStatics() {
        xorKey = 6155642122800499107L;
        encodedChars = new char[] {

        };
    }

    /**
     * With the mode parameter unset, its default index 0 resolves through ids to mode 0.
     */
    private int readMode()
        throws DskppException {
        final Param p = this.findParam(
                decodeString((char) 0, 4, 21).intern());
        return p.valueAt(resolveValue(p));
    }

    @Override
    protected int getLength() {
        return length;
    }

    @Override
    public BitArray getPolicy(BitArray bits)
        throws DskppException {
        final int mode = this.readMode();
        BitArray newBits = writeModeCode(mode, bits);
        if (newBits == null) {
            newBits = buildModePolicy(mode, bits);
        }
        return newBits;
    }

    /**
     * Linear scan returning the first name match; an unknown name throws with code 2.
     */
    protected Param findParam(String name)
        throws DskppException {
        for (int i = 0; i < params.length; i++) {
            final Param param = params[i];
            if (param.name.equals(name))
                return param;
        }
        throw new DskppException(
                2,
                "The policy parameter " + name + " does not exist");
    }

    @Override
    public void setPolicy(BitArray bits, boolean clearPrevious)
        throws DskppException {
        if (bits == null)
            throw new DskppException(
                    2,
                    "levelBits == null");

        DskppPolicy.overrideMode = clearPrevious;
        writeAll(bits);
    }

    /**
     * Mode 6 sets both parameters finishMode reads to index 1 and clears the one excluded from
     * mode 6; length 4 covers only the mode code.
     */
    public void setMode6()
        throws DskppException {
        setParam(
                decodeString((char) 0, 4, 21).intern(), 6);
        setParam(
                decodeString('\u3ab8', 6, 25).intern(), 1);
        setParam(decodeString('\u856d', 8, 84).intern(), 1);
        setParam(
                decodeString('\u47d8', 6, 78).intern(), -1);
        setDefaults();
        finishMode(6);
        this.length = 4;
    }

    @Override
    public int getCapability() {
        if (DskppPolicy.overrideMode)
            return 1;
        return capability;
    }

    @Override
    public int getParamValue(String name) {
        int value = -1;
        try {
            int mode = readMode();
            if (!(matchesMode(mode, name)))
                return value;
            stateR = (stateP + 97)%128; final Param p = findParam(name);

            int resolved = resolveValue(p);
            if (resolved != -1)
                return p.valueAt(resolved);

            // Mirrors buildParams: with no value or default, this parameter reports
            // valueAt(isInvalidMode(mode)), so in mode 2 that is valueAt(1).
            if (p.getName().equals(decodeString('\u3ab8', 6, 25).intern())) {
                stateP = (stateR + 13)%128;
                return p.valueAt(isInvalidMode(mode));
            }
            return value;
        } catch (final Exception ex) {
            return -1;
        }
    }

    /**
     * Mode 5 clears the parameter matchesMode excludes for modes 1 and 5, and fixes the one named
     * at offset 25 to index 0.
     */
    public void setMode5()
        throws DskppException {
        setParam(
                decodeString((char) 0, 4, 21).intern(), 5);
        setParam(
                decodeString('\u3ab8', 6, 25).intern(), 0);
        setParam(decodeString('\u856d', 8, 84).intern(), -1);
        setDefaults();
        finishMode(5);
        this.length = 4;
    }

    @Override
    protected void finishMode(int mode)
        throws DskppException {
        if (mode != 2 && mode != 6) {
            stateP = (stateR + 37)%128;
            if (mode == 0) {
                clearValue();
                return;
            }
            stateP = (stateR + 97)%128;
            if (mode == 4) {
                stateP = (stateR + 29)%128;
                clearValue();
                return;
            }
            if (mode == 1) {
                clearDescription();
                return;
            }
            if (mode == 5) {
                stateR = (stateP + 5)%128;
                clearDescription();
                return;
            }
            if (mode == 3) {
                resetValue();
                return;
            }
            description = null;
            return;
        }

        // modes 2 and 6 describe themselves by two parameter values
        Param descParam = findParam(decodeString('\u3ab8', 6, 25).intern());
        // An unresolved index falls back to 1, so mode 2 with nothing set still gets valueAt(1) in
        // its description.
        int aux = resolveValue(descParam);

        if(aux == -1) {
            stateR = (stateP + 81)%128;
            aux = 1;
        }

        String descString = Integer.toString(descParam.valueAt(aux));
        Param suffixParam = findParam(decodeString('\u856d',8,84).intern());
        String suffixString = Integer.toString(suffixParam.valueAt(resolveValue(suffixParam)));
        this.setDescription(descString,suffixString);
    }

    protected void setDescription(String text1, String text2) {
        // The empty string adds nothing, so the result is the decoded prefix directly followed by
        // text1 and text2.
        description = (decodeString((char) 0,19,92)).intern() + text1 + "" + text2;
    }

    // Returns the value of this parameter
    protected int resolveValue(Param param) {
        int value = param.getValue();

        if (value == -1) {
            value = param.getDefaultValue();
        }

        return value;
    }

    /**
     * Mode 4 clears both parameters that matchesMode excludes for modes 0 and 4 before the
     * defaults are applied.
     */
    public void setMode4()
        throws DskppException {
        setParam(
                decodeString((char) 0, 4, 21).intern(), 4);
        setParam(
                decodeString('\u3ab8', 6, 25).intern(), 0);
        setParam(decodeString('\u856d', 8, 84).intern(), -1);
        setParam(
                decodeString('\u47d8', 6, 78).intern(), -1);
        setDefaults();
        finishMode(4);
        this.length = 4;
    }

    // Resets all the parameters for this policy
    public void resetParams() {
        // Only the parameters are reset; length and description keep their last values.
        Logger.logForClass(false, this.getClass(), decodeString((char) 0,7,111).intern());
        stateR = (stateP + 109)%128;
        for (int i = 0; i < params.length; i++) {
            params[i].reset();
            stateR = (stateP + 45)%128;
        }
    }

    // Resets the description
    protected void clearValue() {
        // Modes 0 and 4 end with the description a new instance starts with.
        description = (decodeString((char) 0,10, 0)).intern();
    }

    // Resets the description
    protected void resetValue() {
        description = (decodeString((char) 0,10, 0)).intern();
    }

    // Resets the description
    protected void clearDescription() {
        description = (decodeString((char) 0,10, 0)).intern();
    }
}
