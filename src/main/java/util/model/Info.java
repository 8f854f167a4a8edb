package util.model;

/**
 * The details of a fetched message: its id and its type (one of the OobIncomingMessageType
 * types, or a generic message's own type).
 */
public class Info {
    public String name;
    public String contentType;
}
