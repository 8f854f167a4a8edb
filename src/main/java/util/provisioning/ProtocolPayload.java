/*
 * Carries a version, label, byte array and count; clear resets version to -1 and label to null and
 * clears bytes, but leaves count unchanged.
 */
package util.provisioning;

import util.checks.ByteStrings;

public class ProtocolPayload {
    private int version;
    private String label;
    private byte[] bytes;
    private int count;

    public ProtocolPayload(int version, String label, byte[] bytes, int count) {
        this.version = version;
        this.label = label;
        this.bytes = bytes;
        this.count = count;
    }

    public int getCount() {
        return count;
    }

    public void clear() {
        // The reference is kept, so getBytes afterwards returns the same array that was just
        // cleared.
        ByteStrings.clearBytes(bytes);
        label = null;
        version = -1;
    }

    public byte[] getBytes() {
        return bytes;
    }
}
