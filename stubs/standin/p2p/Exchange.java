package standin.p2p;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.PrivateKey;

import javax.crypto.SecretKey;

/**
 * Stand-in for the bank's P2P server: one decrypted and checked request, with the session it runs
 * in (null until SESSION_BUILD opens one) and the bank's state.
 */
final class Exchange {
    final String api;
    final JsonObject request;
    final Bank bank;
    /** The AES key the request was encrypted with. */
    final SecretKey key;
    Session session;

    Exchange(String api, JsonObject request, Bank bank, SecretKey key, Session session) {
        this.api = api;
        this.request = request;
        this.bank = bank;
        this.key = key;
        this.session = session;
    }

    /** A text value of the request, or null when the key is absent. */
    String text(String name) {
        JsonElement value = request.get(name);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    /**
     * A credential or SMS code of the request (pwHash, otp): the client encrypted its UTF-8 under
     * the web PIN key that webpinIndex names. Null when it is absent or cannot be decrypted.
     */
    String webPin(String name) {
        PrivateKey key = ServerKeys.webPinKey(text("webpinIndex"));
        String value = text(name);
        if (key == null || value == null) {
            return null;
        }
        try {
            return new String(Wire.rsaDecrypt(key, value), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | RuntimeException e) {
            return null;
        }
    }

    /** The user the request is for: its p2pid, else the user the session was opened for. */
    Customer customer() {
        String p2pId = text("p2pid");
        if (p2pId == null && session != null) {
            p2pId = session.p2pId;
        }
        return p2pId == null ? null : bank.customers.get(p2pId);
    }

    /** The user signed in on the session the request runs in, or null. */
    Customer signedInCustomer() {
        return session != null && session.signedIn ? bank.customers.get(session.p2pId) : null;
    }
}
