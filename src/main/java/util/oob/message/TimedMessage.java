/*
 * Holds a transaction verification request's fields, which only a JSON reader fills, since no
 * constructor or setter writes them. Each stays null until deserialization sets it, and the
 * getters return the values as they were read.
 */
package util.oob.message;

import com.google.gson.annotations.Expose;
import com.welrotec.idp.mobile.core.util.SecureString;
import com.welrotec.idp.mobile.oob.message.OobIncomingMessageBase;

import java.util.Date;

/**
 * A transaction verification request, read from its JSON body: locale, creation time, subject,
 * content type and content.
 */
public class TimedMessage extends OobIncomingMessageBase {

    @Expose
    private String locale;

    @Expose
    private Date createTime;

    @Expose
    private String subject;

    @Expose
    private String contentType;

    /**
     * Returned as is by getContent, so wiping the returned value wipes what this message holds.
     */
    @Expose
    private SecureString content;

    public String getLocale() {
        return locale;
    }

    public Date getCreateTime() {
        return createTime;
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
}
