package util.cap.device;

import util.cap.counter.ChallengeCodeGenerator;
import util.cap.counter.CounterCodeGenerator;

/**
 * The parameters of a CAP device, which it hands to its code generator: the padding block of the MAC input,
 * the template of the MAC input (tag, length and default value of each field, in order), the key id, the
 * issuer flags (0x80: mode 1 takes an amount and, unless 0x20 is set too, a currency; 0x40: the sequence
 * number enters the code), the trailer appended to the code and the type byte put before it.
 * <p>
 * The first commit holds no issuer profile to read these from; a new instance holds the values that the
 * counter package defines for these roles, and a template of the four fields a code is computed over:
 * amount (9F02), currency (5F2A), unpredictable number (9F37) and counter (9F36).
 */
public class DeviceCallbacks {

    /** The default MAC input template: 9F02 06, 5F2A 02, 9F37 04, 9F36 02, each with zero bytes. */
    private static final byte[] DEFAULT_TEMPLATE = {
            (byte) 0x9F, 0x02, 0x06, 0, 0, 0, 0, 0, 0,
            0x5F, 0x2A, 0x02, 0, 0,
            (byte) 0x9F, 0x37, 0x04, 0, 0, 0, 0,
            (byte) 0x9F, 0x36, 0x02, 0, 0 };

    public byte[] getCounterValue() {
        return CounterCodeGenerator.PAD_BLOCK;
    }

    public byte[] getBitmap() {
        return DEFAULT_TEMPLATE.clone();
    }

    public byte[] getSequenceNumber() {
        return CounterCodeGenerator.EMPTY_KEY;
    }

    public Byte getFlags() {
        return CounterCodeGenerator.CODE_FLAG;
    }

    public byte[] getDerivationData() {
        return CounterCodeGenerator.ZERO_BLOCK;
    }

    public byte getKeyIndex() {
        return ChallengeCodeGenerator.DEFAULT_TAG.byteValue();
    }
}
