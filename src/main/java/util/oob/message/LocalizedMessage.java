package util.oob.message;

import com.google.gson.annotations.Expose;
import com.welrotec.idp.mobile.core.util.SecureString;
import com.welrotec.idp.mobile.oob.message.OobIncomingMessageBase;
import com.welrotec.idp.mobile.oob.message.OobProviderToUserMessage;

/**
 * A provider-to-user message, read from its JSON body: locale, subject, content type and content.
 * The provisioning message that TokenManager2 fetches is one.
 */
public class LocalizedMessage extends OobIncomingMessageBase implements OobProviderToUserMessage {

    @Expose
    private String locale;

    @Expose
    private String subject;

    @Expose
    private String contentType;

    @Expose
    private SecureString content;

    public String getLocale() {
        return locale;
    }

    public String getSubject() {
        return subject;
    }

    public String getContentType() {
        return contentType;
    }

    public SecureString getContent() {
        return content;
    }

    @Override
    public SecureString getContentStr() {
        return content;
    }
}
