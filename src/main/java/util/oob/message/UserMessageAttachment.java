/*
 * Bundles an attachment's name, MIME type, bytes and metadata as @Expose fields, so a Gson writer
 * that honours the annotation puts all four into the enclosing message's JSON; the class offers no
 * getters and no wipe.
 */
package util.oob.message;

import com.google.gson.annotations.Expose;
import com.welrotec.idp.mobile.core.util.SecureByteArray;
import com.welrotec.idp.mobile.core.util.SecureString;
import com.welrotec.idp.mobile.oob.message.OobUserMessageAttachment;

import java.util.Map;

/**
 * A file attached to a user-to-provider message; sent inside the message's JSON.
 */
public class UserMessageAttachment implements OobUserMessageAttachment {

    @Expose
    private final SecureString name;

    @Expose
    private final String mimeType;

    /**
     * Kept by reference, so the bytes go out as they stand when the message is serialized.
     */
    @Expose
    private final SecureByteArray data;

    @Expose
    private final Map<String, String> meta;

    public UserMessageAttachment(SecureString name, String mimeType, SecureByteArray data, Map<String, String> meta) {
        this.name = name;
        this.mimeType = mimeType;
        this.data = data;
        this.meta = meta;
    }
}
