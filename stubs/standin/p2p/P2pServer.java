package standin.p2p;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.PrivateKey;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.SecretKey;

/**
 * Stand-in for the bank's P2P server, which cannot be had here: a small HTTP server on 127.0.0.1
 * that speaks the protocol of the SDK's base.P2pRequest. Every call is a POST of
 * {"an": api, "sn": serial, "jim": {"data", "hash", and "sid" or "alias" + "sessionKey"}}; the
 * server finds the AES key (the session's, or the one wrapped under its RSA key), decrypts the
 * data, checks the hash, runs the endpoint that Endpoints registers for the api, and answers
 * {"jom": {"data", "hash"}} under the same key, with the request's challenge (payload) echoed.
 * The bank's state lives in memory (Bank).
 * <p>
 * Run alone: {@code java -cp <classes and gson> standin.p2p.P2pServer [port]} (port 18080 by
 * default); the app's setting p2p.baseUrl must then point at the address it prints.
 */
public final class P2pServer {

    /** The path the app posts to. */
    public static final String PATH = "/p2p";

    private final Bank bank = new Bank();
    private final Map<String, Endpoint> endpoints = new HashMap<String, Endpoint>();
    private HttpServer server;
    private int port;

    public P2pServer() {
        Endpoints.register(endpoints);
    }

    /** Starts on the given port of 127.0.0.1; port 0 takes a free one. */
    public P2pServer start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(PATH, new HttpHandler() {
            @Override
            public void handle(HttpExchange http) throws IOException {
                answer(http);
            }
        });
        // No executor: calls run one at a time on the server's thread, so Bank needs no locks.
        server.start();
        this.port = server.getAddress().getPort();
        return this;
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** The port it serves on, or served on before it stopped. */
    public int getPort() {
        return port;
    }

    /** The URL the app's p2p.baseUrl setting must name. */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort() + PATH;
    }

    /** The bank's state, for a test to set up or read. */
    public Bank bank() {
        return bank;
    }

    private void answer(HttpExchange http) throws IOException {
        int status = 200;
        String body;
        try {
            body = handle(new String(http.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        } catch (RuntimeException | GeneralSecurityException e) {
            // No key to answer under (an unknown sid or key id, a body that is not an envelope).
            status = 400;
            body = "{}";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        http.getResponseHeaders().set("Content-Type", "application/json");
        http.sendResponseHeaders(status, bytes.length);
        OutputStream out = http.getResponseBody();
        out.write(bytes);
        out.close();
    }

    /** One call: the request envelope in, the answer envelope out. */
    private String handle(String text) throws GeneralSecurityException {
        JsonObject message = JsonParser.parseString(text).getAsJsonObject();
        String api = message.get("an").getAsString();
        JsonObject jim = message.getAsJsonObject("jim");

        Session session = null;
        SecretKey key;
        if (jim.has("sid")) {
            session = bank.sessions.get(jim.get("sid").getAsString());
            if (session == null) {
                throw new IllegalStateException("unknown session");
            }
            key = session.key;
        } else {
            PrivateKey serverKey = ServerKeys.p2pKey(jim.get("alias").getAsString());
            if (serverKey == null) {
                throw new IllegalStateException("unknown key id");
            }
            key = Wire.unwrapSessionKey(serverKey, jim.get("sessionKey").getAsString());
        }

        Reply reply;
        String payload = null;
        String json = Wire.open(key, jim.get("data").getAsString());
        Endpoint endpoint = endpoints.get(api);
        if (!Wire.hash(json).equals(jim.get("hash").getAsString()) || endpoint == null) {
            reply = Reply.error(Reply.BAD_MESSAGE);
        } else {
            JsonObject request = JsonParser.parseString(json).getAsJsonObject();
            JsonElement challenge = request.get("payload");
            payload = challenge == null ? null : challenge.getAsString();
            reply = endpoint.handle(new Exchange(api, request, bank, key, session));
        }

        reply.put("timestamp", Bank.format(bank.now()));
        reply.put("payload", payload);
        String answer = reply.body.toString();
        JsonObject jom = new JsonObject();
        jom.addProperty("data", Wire.seal(key, answer));
        jom.addProperty("hash", Wire.hash(answer));
        JsonObject envelope = new JsonObject();
        envelope.add("jom", jom);
        return envelope.toString();
    }

    public static void main(String[] args) throws IOException {
        P2pServer server = new P2pServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
        System.out.println("P2P stand-in serving " + server.getBaseUrl());
    }
}
