package util.model;

/**
 * An outgoing message as it is sent: its type, the MIME type of its body and the body that its
 * message handler made.
 */
public class Attachment {
    public String type;
    public String mimeType;
    public byte[] content;
}
