/*
 * Gathers a user's text message to a provider into @Expose fields that a JSON writer reads. These
 * hold the sender or reference id, expiry, device and version details, user and service names,
 * custom data, attachments and metadata. Its type and MIME type are fixed, and wipe clears only
 * the two secret parts, the text and the custom data.
 */
package util.oob.message;

import com.google.gson.annotations.Expose;
import com.welrotec.idp.mobile.core.util.SecureByteArray;
import com.welrotec.idp.mobile.core.util.SecureString;
import com.welrotec.idp.mobile.oob.message.OobOutgoingMessageBase;
import com.welrotec.idp.mobile.oob.message.OobUserMessageAttachment;
import com.welrotec.idp.mobile.oob.message.OobUserToProviderMessage;

import java.util.Date;
import java.util.Map;

/**
 * A text message from the user to a provider, with optional attachments; sent as JSON.
 */
public class UserToProviderMessage extends OobOutgoingMessageBase implements OobUserToProviderMessage {

    /** The type of user-to-provider messages. */
    public static final String TYPE = "OOBS_USER_TO_PROVIDER_MESSAGE";

    @Expose
    private final String senderOrReferenceId;

    @Expose
    private final Date expiry;

    @Expose
    private final SecureString message;

    @Expose
    private final String deviceDescription;

    @Expose
    private final String apiVersion;

    @Expose
    private final String serviceVersion;

    @Expose
    private final String userId;

    @Expose
    private final String serviceName;

    @Expose
    private final SecureByteArray customData;

    /**
     * The array is stored as given and not copied, so changes the caller makes before sending show
     * up in what is sent.
     */
    @Expose
    private final OobUserMessageAttachment[] attachments;

    @Expose
    private final Map<String, String> meta;

    /**
     * Every argument is stored unchecked; message and customData must not be null if wipe is to be
     * called, since wipe dereferences both.
     */
    public UserToProviderMessage(String senderOrReferenceId, Date expiry, SecureString message,
                                 String deviceDescription, String apiVersion, String serviceVersion,
                                 String userId, String serviceName, SecureByteArray customData,
                                 OobUserMessageAttachment[] attachments, Map<String, String> meta) {
        this.senderOrReferenceId = senderOrReferenceId;
        this.expiry = expiry;
        this.message = message;
        this.deviceDescription = deviceDescription;
        this.apiVersion = apiVersion;
        this.serviceVersion = serviceVersion;
        this.userId = userId;
        this.serviceName = serviceName;
        this.customData = customData;
        this.attachments = attachments;
        this.meta = meta;
    }

    @Override
    public String getMessageType() {
        // The same type string for every instance, whatever the content.
        return TYPE;
    }

    @Override
    public String getMessageMIMEType() {
        return "application/json";
    }

    @Override
    public void wipe() {
        // Only the text and the custom data are cleared; attachments, metadata and the other
        // fields keep their values.
        message.wipe();
        customData.wipe();
    }
}
