/*
 * Bundles the protocol version, a primary key, an optional secondary key and raw bytes for one
 * provisioning exchange. The constructors store the given references without copying, so wipe
 * clears the caller's objects as well.
 */
package util.provisioning;

import com.welrotec.idp.mobile.core.util.SecureByteArray;
import com.welrotec.idp.mobile.core.util.SecureString;
import util.checks.ByteStrings;

public class ProtocolMessage {
    private final int version;
    private final SecureByteArray primaryKey;
    private final SecureByteArray secondaryKey;
    private final byte[] bytes;

    public ProtocolMessage(int version, SecureByteArray primaryKey, SecureByteArray secondaryKey, byte[] bytes) {
        this.primaryKey = primaryKey;
        this.secondaryKey = secondaryKey;
        this.bytes = bytes;
        this.version = version;
    }

    /**
     * Because a SecureString can be stored as the primary key, it is a SecureByteArray. This
     * constructor leaves secondaryKey null, which wipe checks for.
     */
    public ProtocolMessage(int version, SecureString primaryKey, byte[] bytes) {
        this.primaryKey = primaryKey;
        this.secondaryKey = null;
        this.bytes = bytes;
        this.version = version;
    }

    public SecureByteArray getSecondaryKey() {
        return secondaryKey;
    }

    /**
     * primaryKey is wiped without a null check, so it must be non-null; secondaryKey may be null.
     */
    public void wipe() {
        primaryKey.wipe();
        if (secondaryKey != null) {
            secondaryKey.wipe();
        }
        ByteStrings.clearBytes(bytes);
    }

    public int getVersion() {
        return version;
    }

    public byte[] getBytes() {
        return bytes;
    }

    public SecureByteArray getPrimaryKey() {
        return primaryKey;
    }
}
