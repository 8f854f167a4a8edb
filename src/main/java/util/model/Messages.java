package util.model;

import java.util.List;

/**
 * The data model of the OOB (IPMS) protocol: what the server answers to each call, as public
 * fields that {@link util.sdk.core.session.HandlerFactory} fills from the server's JSON.
 */
public final class Messages {

    private Messages() {
    }

    /**
     * The answer to every call: code zero for success, else the server's error code (mapped to
     * the OOB error codes by util.oob.OobErrorResponse), with a short label and a reason.
     */
    public static class Envelope {
        public int code;
        public String label;
        public int priority;
        public String reason;
    }

    /**
     * The answer to a registration: the client id as bytes, and whether messages already wait
     * for the client.
     */
    public static class Payload extends Envelope {
        public byte[] bytes;
        public boolean compressed;
    }

    /**
     * The answer to a fetch: the message's details and body (none when nothing waits), and
     * whether more messages wait.
     */
    public static class Meta extends Envelope {
        public Info details;
        public boolean cacheable;
        public byte[] content;
    }

    /**
     * The answer to a send: whether messages wait for the client.
     */
    public static class Record extends Envelope {
        public boolean secure;
    }

    /**
     * The answer to reading the notification profiles: each profile as "channel:endpoint".
     */
    public static class Listing extends Envelope {
        public List<String> items;
    }
}
