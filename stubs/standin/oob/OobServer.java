package standin.oob;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.welrotec.idp.mobile.oob.message.OobIncomingMessageType;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the security SDK's OOB messaging server, which cannot be had here: a small HTTP
 * server on 127.0.0.1 that answers the calls of the SDK's OOB client
 * (util.sdk.core.session.HandlerFactory) and keeps registrations and messages in memory.
 * <p>
 * Each call is a POST of a JSON object to {@link #PATH}/&lt;call&gt;; the answer is a JSON object
 * with a code (0, or one of the codes below), a label and a reason, plus the call's own fields:
 * <ul>
 * <li>register: the user id, the registration code and the client's secret (both RSA-OAEP under
 * {@link OobKeys}), the device fingerprint and the notification profiles. A code that the
 * provider issued for the user ({@link #expectRegistration}) registers the device once and
 * answers the new client id ("bytes") and whether messages wait ("compressed").</li>
 * <li>every other call names the client id and carries an HMAC-SHA256 of the body under the
 * client's secret in the X-Client-Mac header; the fingerprint must be the registered one.
 * fetch answers the named message, or the oldest one, still waiting for the user ("details" with
 * its id and type, "content", and "cacheable" when more wait); acknowledge removes it from the
 * waiting ones; send keeps the user's message for its provider ({@link #messagesTo}) and answers
 * whether messages wait ("secure"); unregister forgets the client; profiles and updateProfiles
 * read and replace its notification profiles ("items").</li>
 * </ul>
 */
public final class OobServer {

    /** The path of the server URL that the app's configuration names. */
    public static final String PATH = "/oob";

    /** Answer codes (the client maps them to OOB errors). */
    public static final int OK = 0;
    public static final int NOT_REGISTERED = 305;
    public static final int REFUSED = 401;
    public static final int NO_MESSAGE = 501;
    public static final int BAD_REQUEST = 1000;

    private static final String RSA = "RSA/ECB/OAEPWithSHA-1AndMGF1Padding";

    private static final String HMAC = "HmacSHA256";

    private final Gson gson = new Gson();

    /** Registration code by user id, until the user registers. */
    private final Map<String, String> registrationCodes = new HashMap<String, String>();

    private final Map<String, Client> clients = new HashMap<String, Client>();

    /** Messages waiting for each user id, oldest first. */
    private final Map<String, List<Message>> waiting = new HashMap<String, List<Message>>();

    /** Messages the users sent. */
    private final List<Message> sent = new ArrayList<Message>();

    private HttpServer server;

    /**
     * A message on the server: to a user (waiting to be fetched), or from one (sent to a provider).
     */
    public static final class Message {
        public final String userId;
        public final String messageId;
        public final String providerId;
        public final String type;
        public final String mimeType;
        public final byte[] content;

        Message(String userId, String messageId, String providerId, String type, String mimeType, byte[] content) {
            this.userId = userId;
            this.messageId = messageId;
            this.providerId = providerId;
            this.type = type;
            this.mimeType = mimeType;
            this.content = content;
        }
    }

    /** A registered device. */
    private static final class Client {
        final String userId;
        final byte[] secret;
        final JsonElement fingerprint;
        List<String> profiles;

        Client(String userId, byte[] secret, JsonElement fingerprint, List<String> profiles) {
            this.userId = userId;
            this.secret = secret;
            this.fingerprint = fingerprint;
            this.profiles = profiles;
        }
    }

    /** Starts on the given port of 127.0.0.1; port 0 takes a free one. */
    public OobServer start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(PATH, new HttpHandler() {
            @Override
            public void handle(HttpExchange http) throws IOException {
                answer(http);
            }
        });
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    /** The server URL for the OOB client. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + PATH;
    }

    /** Lets the user register once with the code (a later code replaces an earlier one). */
    public synchronized void expectRegistration(String userId, String registrationCode) {
        registrationCodes.put(userId, registrationCode);
    }

    /**
     * Leaves a provider-to-user message for the user: a JSON body with locale "en", the subject,
     * content type "text/plain" and the content.
     */
    public synchronized void putProviderToUserMessage(String userId, String messageId, String subject, String content) {
        JsonObject body = new JsonObject();
        body.addProperty("locale", "en");
        body.addProperty("subject", subject);
        body.addProperty("contentType", "text/plain");
        body.addProperty("content", content);
        waitingFor(userId).add(new Message(userId, messageId, null, OobIncomingMessageType.USER_MESSAGE,
                "application/json", gson.toJson(body).getBytes(StandardCharsets.UTF_8)));
    }

    /** The messages that users sent to the provider, oldest first. */
    public synchronized List<Message> messagesTo(String providerId) {
        List<Message> found = new ArrayList<Message>();
        for (Message message : sent) {
            if (providerId.equals(message.providerId)) {
                found.add(message);
            }
        }
        return found;
    }

    private void answer(HttpExchange http) throws IOException {
        byte[] body = readAll(http.getRequestBody());
        String call = http.getRequestURI().getPath().substring(PATH.length() + 1);
        JsonObject reply;
        try {
            JsonObject request = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
            reply = run(call, request, body, http.getRequestHeaders().getFirst("X-Client-Mac"));
        } catch (RuntimeException e) {
            reply = envelope(BAD_REQUEST, "BAD_REQUEST", String.valueOf(e));
        }
        byte[] out = gson.toJson(reply).getBytes(StandardCharsets.UTF_8);
        http.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        http.sendResponseHeaders(200, out.length);
        OutputStream stream = http.getResponseBody();
        stream.write(out);
        stream.close();
    }

    private synchronized JsonObject run(String call, JsonObject request, byte[] body, String mac) {
        if (call.equals("register")) {
            return register(request);
        }
        Client client = clients.get(text(request, "clientId"));
        if (client == null) {
            return envelope(NOT_REGISTERED, "NOT_REGISTERED", "no client with this id");
        }
        if (mac == null || !MessageDigest.isEqual(hmac(client.secret, body), HexFormat.of().parseHex(mac))
                || !client.fingerprint.equals(request.get("fingerprint"))) {
            return envelope(REFUSED, "REFUSED", "the request is not the registered client's");
        }
        List<Message> messages = waitingFor(client.userId);
        String clientId = text(request, "clientId");
        String messageId = text(request, "messageId");
        if (call.equals("fetch")) {
            Message message = messageId == null ? (messages.isEmpty() ? null : messages.get(0)) : find(messages, messageId);
            if (message == null) {
                return messageId == null ? envelope(OK, "OK", "no message waits")
                        : envelope(NO_MESSAGE, "NO_MESSAGE", "no message " + messageId + " waits");
            }
            JsonObject details = new JsonObject();
            details.addProperty("name", message.messageId);
            details.addProperty("contentType", message.type);
            JsonObject reply = envelope(OK, "OK", "message handed out");
            reply.add("details", details);
            reply.add("content", gson.toJsonTree(message.content));
            reply.addProperty("cacheable", messages.size() > 1);
            return reply;
        } else if (call.equals("acknowledge")) {
            Message message = find(messages, messageId);
            if (message == null) {
                return envelope(NO_MESSAGE, "NO_MESSAGE", "no message " + messageId + " waits");
            }
            messages.remove(message);
            return envelope(OK, "OK", "message acknowledged");
        } else if (call.equals("send")) {
            sent.add(new Message(client.userId, messageId, text(request, "providerId"), text(request, "type"),
                    text(request, "mimeType"), gson.fromJson(request.get("content"), byte[].class)));
            JsonObject reply = envelope(OK, "OK", "message kept for the provider");
            reply.addProperty("secure", !messages.isEmpty());
            return reply;
        } else if (call.equals("unregister")) {
            clients.remove(clientId);
            return envelope(OK, "OK", "client unregistered");
        } else if (call.equals("profiles")) {
            JsonObject reply = envelope(OK, "OK", "profiles read");
            reply.add("items", gson.toJsonTree(client.profiles));
            return reply;
        } else if (call.equals("updateProfiles")) {
            client.profiles = profiles(request);
            return envelope(OK, "OK", "profiles replaced");
        }
        return envelope(BAD_REQUEST, "BAD_REQUEST", "no call " + call);
    }

    private JsonObject register(JsonObject request) {
        if (!"REG_CODE".equals(text(request, "type"))) {
            return envelope(BAD_REQUEST, "BAD_REQUEST", "unknown registration type");
        }
        String userId = text(request, "userId");
        byte[] code;
        byte[] secret;
        try {
            code = decrypt(gson.fromJson(request.get("code"), byte[].class));
            secret = decrypt(gson.fromJson(request.get("secret"), byte[].class));
        } catch (GeneralSecurityException e) {
            return envelope(REFUSED, "REFUSED", "cannot decrypt the registration");
        }
        String expected = registrationCodes.get(userId);
        if (expected == null || !expected.equals(new String(code, StandardCharsets.UTF_8))) {
            return envelope(REFUSED, "REFUSED", "registration code refused");
        }
        registrationCodes.remove(userId);
        String clientId = UUID.randomUUID().toString();
        clients.put(clientId, new Client(userId, secret, request.get("fingerprint"), profiles(request)));
        JsonObject reply = envelope(OK, "OK", "registered");
        reply.add("bytes", gson.toJsonTree(clientId.getBytes(StandardCharsets.UTF_8)));
        reply.addProperty("compressed", !waitingFor(userId).isEmpty());
        return reply;
    }

    private List<Message> waitingFor(String userId) {
        List<Message> messages = waiting.get(userId);
        if (messages == null) {
            messages = new ArrayList<Message>();
            waiting.put(userId, messages);
        }
        return messages;
    }

    private static Message find(List<Message> messages, String messageId) {
        for (Message message : messages) {
            if (message.messageId.equals(messageId)) {
                return message;
            }
        }
        return null;
    }

    private List<String> profiles(JsonObject request) {
        JsonElement profiles = request.get("profiles");
        return profiles == null || profiles.isJsonNull() ? new ArrayList<String>()
                : new ArrayList<String>(Arrays.asList(gson.fromJson(profiles, String[].class)));
    }

    private static JsonObject envelope(int code, String label, String reason) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", code);
        reply.addProperty("label", label);
        reply.addProperty("reason", reason);
        return reply;
    }

    private static String text(JsonObject request, String name) {
        JsonElement value = request.get(name);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private static byte[] decrypt(byte[] data) throws GeneralSecurityException {
        PrivateKey key = OobKeys.privateKey();
        Cipher cipher = Cipher.getInstance(RSA);
        cipher.init(Cipher.DECRYPT_MODE, key);
        return cipher.doFinal(data);
    }

    private static byte[] hmac(byte[] secret, byte[] body) {
        try {
            Mac mac = Mac.getInstance(HMAC);
            mac.init(new SecretKeySpec(secret, HMAC));
            return mac.doFinal(body);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int read = in.read(buffer); read != -1; read = in.read(buffer)) {
            out.write(buffer, 0, read);
        }
        return out.toByteArray();
    }
}
