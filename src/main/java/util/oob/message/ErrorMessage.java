package util.oob.message;

import com.google.gson.annotations.Expose;
import com.welrotec.idp.mobile.oob.message.OobErrorMessage;
import com.welrotec.idp.mobile.oob.message.OobOutgoingMessageBase;

import java.util.Map;

/**
 * An error report to a provider, sent as JSON.
 */
public class ErrorMessage extends OobOutgoingMessageBase implements OobErrorMessage {

    /** The type of error reports. */
    public static final String TYPE = "OOBS_ERROR_MESSAGE";

    @Expose
    private final int code;

    @Expose
    private final String displayText;

    @Expose
    private final String internalText;

    @Expose
    private final String type;

    @Expose
    private final Map<String, String> meta;

    public ErrorMessage(int code, String displayText, String internalText, String type, Map<String, String> meta) {
        this.code = code;
        this.displayText = displayText;
        this.internalText = internalText;
        this.type = type;
        this.meta = meta;
    }

    /**
     * A caller's error code must be positive: zero means success in every OOB result.
     *
     * @throws IllegalArgumentException otherwise.
     */
    public static void validateCode(int code) {
        if (code <= 0) {
            throw new IllegalArgumentException("An error code must be positive: " + code);
        }
    }

    @Override
    public String getMessageType() {
        return TYPE;
    }

    @Override
    public String getMessageMIMEType() {
        return "application/json";
    }

    /** An error report holds no secret. */
    @Override
    public void wipe() {
    }
}
