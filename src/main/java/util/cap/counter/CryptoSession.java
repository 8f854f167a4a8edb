/*
 * Turns one exchange with a CodeGenerator transport into a decimal string. Each public entry point
 * checks and parses its hex or split inputs into byte buffers. It then drives the transport in a
 * fixed order: reset, incrementCounter, createResponse, an optional setSeed for a PIN credential,
 * and generateCode. The generated code, or a checksum of it over caller data, goes into a packet
 * with flag-dependent fields. The bits picked out by the response's session-key bitmap become the
 * result. The keyBlock field carries the response between these steps, and every temporary buffer
 * is cleared in a finally block.
 */
package util.cap.counter;

import com.welrotec.idp.mobile.core.IdpException;

import util.auth.modes.SecureAuthInput;
import util.checked.WrappedException;
import util.checks.ByteStrings;
import util.checks.SecureString2;
import util.cipher.CharCipher2;
import util.sdk.core.codec.HexTokenCodec;
import util.crypto2.CryptoUtil;
import util.crypto2.HexUtils;
import util.exception.ChecksumException;
import util.exception.PayloadException;
import util.tlv2.TlvHeaders.Flags;
import util.pin.PinCredential;

/**
 * Runs exchanges over a {@link CodeGenerator} and encodes the resulting packet as a decimal string.
 */
public class CryptoSession {
    /**
     * Key characters handed to CharCipher2.transformPair by decodeString; initChars assigns them
     * before any decoding happens.
     */
    private static char cipherKeyA;
    private static char cipherKeyC;
    private static char cipherKeyD;
    private static char cipherKeyG;
    /**
     * Static counters shared by all instances; each update takes the value modulo 128, so they
     * stay within 0..127.
     */
    private static int stateCounter;
    private static int altCounter;

    /**
     * Response from the most recent exchange, set by runExchange and computeWithKey. Its flags,
     * device state and session-key bitmap are read again when the packet is built and encoded.
     */
    protected CodeGenerator.Response keyBlock;

    protected CodeGenerator transport;

    static {
        // Must run before decodeString is first called, because the cipher keys are read there.
        initChars();
        stateCounter = 0;
        altCounter = 1;
    }

    public CryptoSession(CodeGenerator transport) {
        this.transport = transport;
    }

    private String formatResult(SecureAuthInput credential, byte[] data) throws PayloadException, WrappedException, ChecksumException, IdpException {
        // Passes a fresh four-byte key buffer, so this path takes no serial from the caller.
        byte[] key = new byte[4];
        return computeWithKey(credential, data, key);
    }

    /**
     * Decodes an obfuscated string: the chars are transformed in pairs, the first decoded char holds the length.
     */
    private static String decodeString(char[] input) {
        // Input must have even length, since index + 1 is read on each pass; the first decoded
        // char then gives the length of the returned string.
        char[] output = new char[input.length];
        char[] token = new char[2];
        stateCounter = (altCounter + 41) % 128;

        for (int index = 0; index < input.length; index += 2) {
            altCounter = (stateCounter + 49) % 128;
            token[0] = (input[index]);
            token[1] = (input[((index) + 1)]);
            CharCipher2.transformPair(token, cipherKeyC, cipherKeyA, cipherKeyD, cipherKeyG);

            output[index] = (token[0]);
            output[index + 1] = (token[1]);
        }

        int len = output[0];
        String result = new String(output, 1, len);

        return result;
    }

    /**
     * Encodes the bits of the input that are selected by the bitmap as a binary number
     * and returns it in decimal.
     */
    protected static String encodeBits(byte[] input, byte[] bitmap) {
        // A bitmap longer than the input is rejected; a shorter one leaves the trailing input
        // bytes out of the result.
        if (bitmap.length > input.length) {
            throw new IllegalArgumentException(decodeString(new char[]{}).intern());
        }

        StringBuffer buffer = new StringBuffer();

        for (int index = 0; index < bitmap.length; index++) {
            altCounter = (stateCounter + 107) % 128;

            // Scans from the high bit down, so each selected input bit adds one binary digit in
            // most-significant-first order.
            for (int bit = 8; bit >= 0; bit--) {
                byte bitMask = (byte) (1 << bit);

                if ((bitmap[index] & bitMask) != 0) {
                    altCounter = (stateCounter + 7) % 128;

                    if ((input[index] & bitMask) != 0) {
                        buffer.append(decodeString(new char[]{}).intern());
                        altCounter = (stateCounter + 95) % 128;
                    } else {
                        stateCounter = (altCounter + 75) % 128;
                        buffer.append(decodeString(new char[]{}).intern());
                    }
                }

                altCounter = (stateCounter + 59) % 128;
            }
        }

        // The digits are parsed in base 2 and printed in decimal. If no bit is selected, or more
        // than 63 are, Long.parseLong throws NumberFormatException. For example, a bitmap byte of
        // 0x0F picks out the low four bits of its input byte.
        return Long.toString(Long.parseLong(buffer.toString(), 2));
    }

    /**
     * Initializes the key characters used by decodeString.
     */
    static void initChars() {
        cipherKeyA = '\u0e7c';
        cipherKeyD = '\u885a';
        cipherKeyG = '\ud55e';
        cipherKeyC = '\ud5e8';
    }

    /**
     * @param credential credential passed to the exchange
     * @return encoded payload
     */
    public String computeToken(SecureAuthInput credential) throws PayloadException, ChecksumException, WrappedException, IdpException {
        // Uses an empty serial and challenge and a fresh two-byte data buffer.
        return computeWithParts(credential, "", "", new byte[2]);
    }

    /**
     * Runs an exchange over the transport and encodes the resulting packet; sensitive buffers are cleared afterwards.
     */
    protected String runExchange(SecureAuthInput sai, byte[] data, byte[] iv, byte[] key) throws PayloadException, WrappedException, ChecksumException, IdpException {
        byte[] packet = null;
        // Starts as an empty GeneratedCode so the finally block can call getCode even when the
        // transport fails first.
        CodeGenerator.GeneratedCode generated = new CodeGenerator.GeneratedCode();

        try {
            // The order matters: reset first, then the counter increment, whose value and data
            // feed createResponse.
            transport.reset();
            CodeGenerator.CounterState counterState = transport.incrementCounter();
            keyBlock = transport.createResponse(counterState.getCounter(), counterState.getData());
            // For a PIN credential, the seed is set from the PIN bytes before generateCode runs.
            if (sai instanceof PinCredential) {
                final SecureString2 pin = ((PinCredential) sai).getCredential();

                transport.setSeed(pin.toBytes().toByteArray());
            }

            byte[] keyB;
            byte[] keyA;
            // the key identifier format decides which of data and iv take part in the exchange
            switch (keyBlock.getFlags().byteValue() & 0xa0) {
                case 0x00:
                    keyA = keyB = null;
                    break;
                case 0xA0:
                    keyA = iv;
                    keyB = null;
                    break;
                case 0x80:
                    keyA = iv;
                    keyB = data;
                    break;
                default:
                    keyA = iv;
                    keyB = data;
                    break;
            }

            // Arguments go in the order key, data role (keyB), iv role (keyA).
            generated = transport.generateCode(sai, keyBlock.getKeyId(), key, keyB, keyA);
            // The generated counter fills the iv slot of assemblePacket, and the generated code
            // fills the mac source slot.
            packet = assemblePacket(keyBlock.getFlags(), keyBlock.getDeviceState(), generated.getType(), generated.getCounter(), generated.getCode(), generated.getTrailer());
            return encodeBits(packet, keyBlock.getSessionKey());
        } finally {
            ByteStrings.clearBytes(generated.getCode());
            ByteStrings.clearBytes(packet);
        }
    }

    public String encryptWith(final SecureAuthInput sai, final String aiId, final String aId, final byte[] macSource) throws PayloadException, ChecksumException, WrappedException, IdpException {
        return computeWithParts(sai, aiId, aId, macSource);
    }

    public String computeDefault(final SecureAuthInput sai, String id) throws PayloadException, ChecksumException, WrappedException, IdpException {
        return computeWithParts(sai, id, "", new byte[2]);
    }

    /**
     * Validates and parses the serial and the optional challenge, then runs the exchange.
     *
     * @throws IllegalArgumentException if data is given and is not 2 bytes long
     */
    protected String computeWithParts(final SecureAuthInput sai, final String serial, final String challenge, byte[] data)
            throws PayloadException, WrappedException, ChecksumException, IdpException {
        // Rejects a null serial. A null challenge is allowed and leaves iv null for the exchange.
        ByteStrings.requireAllNonNull(new Object[]{serial});

        HexUtils.validateHexLength(serial, 0, 8);
        if (challenge != null) {
            stateCounter = (altCounter + 69) % 128;
            HexUtils.validateHexLength(challenge, 0, 12);
        }

        // A null data array is accepted; otherwise it must be exactly two bytes.
        if (data != null) {
            if (data.length != 2) {
                throw new IllegalArgumentException(decodeString(new char[]{}).intern());
            }
        }

        byte[] iv = null;
        byte[] key = null;
        try {
            key = HexUtils.parseHexPadded(serial, 8);

            if (challenge != null) {
                iv = HexUtils.parseHexPadded(challenge, 12);
            }

            return runExchange(sai, data, iv, key);
        } finally {
            // Parsed key and iv are cleared even when the exchange throws. The caller's data is
            // not cleared here.
            ByteStrings.clearBytes(key);
            ByteStrings.clearBytes(iv);
        }
    }

    /**
     * Runs an exchange without iv and data and places a checksum of the data into the packet.
     */
    protected String computeWithKey(final SecureAuthInput sai, byte[] data, byte[] key) throws PayloadException, WrappedException, ChecksumException, IdpException {
        byte[] packet = null;
        byte[] chksum = null;
        CodeGenerator.GeneratedCode generated = new CodeGenerator.GeneratedCode();
        try {
            transport.reset();

            CodeGenerator.CounterState counterState = transport.incrementCounter();

            keyBlock = transport.createResponse(counterState.getCounter(), counterState.getData());

            if (sai instanceof PinCredential) {
                final SecureString2 pin = ((PinCredential) sai).getCredential();

                transport.setSeed(pin.toBytes().toByteArray());
            }

            // Neither data nor iv reaches the generator on this path; data is used only for the
            // checksum below.
            generated = transport.generateCode(sai, keyBlock.getKeyId(), key, null, null);

            // checksum8 over the generated code and the caller's data takes the place of the raw
            // code in the packet.
            chksum = CryptoUtil.checksum8(generated.getCode(), data);
            packet = assemblePacket(keyBlock.getFlags(), keyBlock.getDeviceState(), generated.getType(), generated.getCounter(), chksum, generated.getTrailer());

            return encodeBits(packet, keyBlock.getSessionKey());
        } finally {
            ByteStrings.clearBytes(generated.getCode());
            ByteStrings.clearBytes(chksum);
            ByteStrings.clearBytes(packet);
        }
    }

    public String computeFromParts(SecureAuthInput sai, String[] parts) throws PayloadException, ChecksumException, WrappedException, IdpException {
        ByteStrings.requireNonNullArray(parts);
        byte[] data = null;

        try {
            // Joins the parts into one byte array, which is cleared after formatting whether or
            // not formatting succeeds.
            data = HexTokenCodec.joinToBytes(parts, 10, 1, 0, 10);

            return formatResult(sai, data);
        } finally {
            ByteStrings.clearBytes(data);
        }
    }

    /**
     * Concatenates the optional key version, the scale, iv, mac source and hsource into one packet.
     */
    protected byte[] assemblePacket(Byte keyIdentifierFormat, Byte keyVersion, byte scale, byte[] iv, byte[] macSource, byte[] hsource) {
        boolean hasKeyIdentifiers;
        if (keyIdentifierFormat == null) {
            hasKeyIdentifiers = false;
        } else {
            // A null flag byte means no key-version slot; otherwise Flags.isExtended decides
            // whether the slot exists.
            hasKeyIdentifiers = new Flags(keyIdentifierFormat).isExtended();
        }

        // Size is one scale byte, plus an optional version byte, plus the three arrays, which must
        // all be non-null. For example, an extended format with iv 2, macSource 8 and hsource 1
        // bytes gives 1 + 1 + 2 + 8 + 1 = 13.
        byte[] payload = new byte[1 + (hasKeyIdentifiers ? 1 : 0) + iv.length + macSource.length + hsource.length];
        int index = 0;

        if ((keyVersion != null) && hasKeyIdentifiers) {
            payload[index++] = keyVersion;
        }

        // The scale byte comes after the version byte when one was written, or first otherwise.
        payload[index] = scale;
        index++;

        System.arraycopy(iv, 0, payload, index, iv.length);
        index += iv.length;

        System.arraycopy(macSource, 0, payload, index, macSource.length);
        index += macSource.length;

        System.arraycopy(hsource, 0, payload, index, hsource.length);
        return payload;
    }

}
