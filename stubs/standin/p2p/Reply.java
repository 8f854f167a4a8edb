package standin.p2p;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Stand-in for the bank's P2P server: the answer of an endpoint, its rc and its fields. The server
 * adds the echoed challenge and its time before it encrypts the answer.
 */
final class Reply {
    /** The rc of a call that succeeded. */
    static final String OK = "P0000";
    /** The rc of a message the server cannot read or check, or of an API it does not serve. */
    static final String BAD_MESSAGE = "P9999";

    final JsonObject body = new JsonObject();

    private Reply(String rc) {
        body.addProperty("rc", rc);
    }

    static Reply ok() {
        return new Reply(OK);
    }

    static Reply error(String rc) {
        return new Reply(rc);
    }

    /** Replaces the rc, keeping the fields. */
    Reply rc(String rc) {
        body.addProperty("rc", rc);
        return this;
    }

    Reply put(String name, String value) {
        body.addProperty(name, value);
        return this;
    }

    Reply put(String name, JsonElement value) {
        body.add(name, value);
        return this;
    }
}
