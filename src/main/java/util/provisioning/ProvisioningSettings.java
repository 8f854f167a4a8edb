/*
 * Checks and holds the key material for a provisioning request. Versions 1 and 2 need a 24-length
 * primary key and MAC key and take no secondary key. Version 3 needs 16-length primary and
 * secondary keys and a MAC key length that ProvisioningCodecV3 accepts. A failed check throws
 * IllegalArgumentException with a message from decodeText. createSource hands this object to
 * ProvisioningRequestHandler, which reads the keys through the getters. wipe drops every key and
 * resets the version.
 */
package util.provisioning;

import com.welrotec.idp.mobile.core.util.SecureByteArray;
import com.welrotec.idp.mobile.otp.provisioning.MobileProvisioningProtocol;

public class ProvisioningSettings extends ProvisioningSettings2 {
    /**
     * Subtracted from every char in decodeText; the static block sets it through initShift before
     * any constructor can call decodeText.
     */
    private static int shift;
    private static int parityBase;
    private static int parityState;
    /**
     * Holds whichever version was accepted, 1, 2 or 3, and is returned by getKeyLength.
     */
    private int version3;
    private SecureByteArray primaryKey;
    private SecureByteArray secondaryKey;
    private SecureByteArray macKey;

    static {
        initShift();
        parityBase = 0;
        parityState = 1;
    }

    // Decodes an obfuscated string: shifts every char, rotates the result and optionally reverses it.
    private static String decodeText(int length, boolean reverse, int offset, int rotation, char[] source) {
        char[] chars = new char[length];
        for (int index = 0; index < length; index++) {
            // Each char becomes source char plus offset minus shift, wrapping modulo 65536; with
            // offset 217 and shift 117, every char rises by 100. source must hold at least length
            // chars.
            chars[index] = (char) (source[index] + offset);
            chars[index] -= shift;
            parityState = (parityBase + 19) % 128;
        }
        // Rotates left by rotation places, so rotation must not exceed length. For example, with
        // length 5 and rotation 2, "abcde" becomes "cdeab": chars 2 to 4 move to the front and
        // chars 0 and 1 go to the end.
        if (rotation > 0) {
            char[] copy = new char[length];
            System.arraycopy(chars, 0, copy, 0, length);
            System.arraycopy(copy, 0, chars, length - rotation, rotation);
            System.arraycopy(copy, rotation, chars, 0, length - rotation);
            parityState = (parityBase + 13) % 128;
        }
        // Reversal is applied after the rotation, so the two steps do not commute.
        if (reverse) {
            char[] reversed = new char[length];
            for (int index = 0; index < length; index++) {
                reversed[index] = chars[length - index - 1];
            }
            parityBase = (parityState + 43) % 128;
            return new String(reversed);
        }
        return new String(chars);
    }

    public ProvisioningSettings(int version, SecureByteArray primaryKey, SecureByteArray macKey) {
        super(version);
        // Nulls are rejected before the version switch, so a null key reports the null message
        // even when the version is invalid.
        if (primaryKey == null || macKey == null) {
            throw new IllegalArgumentException(decodeText(25, false, 217, 24, new char[]{}).intern());
        }
        switch (version) {
            case 1:
            case 2:
                // break is reached only when both lengths match, and the other branches throw, so
                // a valid version 1 or 2 never falls through to default.
                if (24 == primaryKey.length()) {
                    if (24 == macKey.length()) {
                        this.version3 = version;
                        this.primaryKey = primaryKey;
                        secondaryKey = null;
                        this.macKey = macKey;
                        break;
                    } else {
                        throw new IllegalArgumentException(decodeText(36, true, 216, 17, new char[]{}).intern());
                    }
                } else {
                    throw new IllegalArgumentException(decodeText(26, false, 215, 22, new char[]{}).intern());
                }
            // Any version other than 1 or 2, including 3, is rejected by this constructor.
            default:
                throw new IllegalArgumentException(decodeText(29, true, 217, 9, new char[]{}).intern());
        }
    }

    public ProvisioningSettings(int version, SecureByteArray primaryKey, SecureByteArray secondaryKey, SecureByteArray macKey) {
        super(version);
        if (primaryKey == null || secondaryKey == null || macKey == null) {
            throw new IllegalArgumentException(decodeText(25, false, 217, 24, new char[]{}).intern());
        }
        // Only the V3 version is accepted here; checks run in order (nulls, version, primary,
        // secondary, MAC), so the first failure decides the message.
        if (MobileProvisioningProtocol.PROVISIONING_PROTOCOL_V3.getVersion() != version) {
            throw new IllegalArgumentException(decodeText(29, true, 217, 9, new char[]{}).intern());
        }
        if (16 != primaryKey.length()) {
            throw new IllegalArgumentException(decodeText(26, false, 215, 22, new char[]{}).intern());
        }
        if (16 != secondaryKey.length()) {
            throw new IllegalArgumentException(decodeText(36, true, 217, 1, new char[]{}).intern());
        }
        if (!ProvisioningCodecV3.isKnownLength(macKey.length())) {
            throw new IllegalArgumentException(decodeText(39, false, 219, 20, new char[]{}).intern());
        }
        // Fields are assigned only after every check passes, so a rejected call leaves no keys
        // stored.
        this.version3 = version;
        this.primaryKey = primaryKey;
        this.secondaryKey = secondaryKey;
        this.macKey = macKey;
    }

    static void initShift() {
        shift = 117;
    }

    @Override
    public ProtocolSource createSource(String argument) {
        // argument is ignored; the handler shares this object's key references, so running it
        // wipes these keys.
        return new ProvisioningRequestHandler(this);
    }

    @Override
    public int getKeyLength() {
        return version3;
    }

    public SecureByteArray getSecondaryKey() {
        return secondaryKey;
    }

    public SecureByteArray getMacKey() {
        return macKey;
    }

    public SecureByteArray getPrimaryKey() {
        return primaryKey;
    }

    @Override
    public void wipe() {
        if (primaryKey != null) {
            primaryKey.wipe();
            primaryKey = null;
        }
        if (secondaryKey != null) {
            secondaryKey.wipe();
            secondaryKey = null;
        }
        if (macKey != null) {
            macKey.wipe();
            macKey = null;
        }
        version3 = MobileProvisioningProtocol.PROVISIONING_PROTOCOL_V1.getVersion();
    }
}
