/*
 * Checks that RequestService.requestSessionBuild reports an error through an Outcome callback in
 * two cases: an answer whose jom.hash has been altered, and an HTTP error status. For the first
 * case, a local HttpServer relays the request to the P2pStandIn rule's server and rewrites the
 * hash before answering. The p2p.baseUrl system property points the SDK at whichever server the
 * case needs. The rule clears the property after the test.
 */
package com.syvovex.jetcop2pbankmacausdk;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import harness.Outcome;
import harness.P2pStandIn;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * The protocol rules of the start's first call that no screen reaches: an answer whose hash was
 * forged and an HTTP error status are refused.
 */
@RunWith(RobolectricTestRunner.class)
public class RequestServiceStartTest {

    @Rule
    public final P2pStandIn standIn = new P2pStandIn();

    private final RequestService service = RequestService.getInstance();
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        service.init(activity);
    }

    @Test
    public void aForgedHashAndAnHttpErrorAreRefused() throws Exception {
        HttpServer forger = startHashForger();
        try {
            System.setProperty(P2pStandIn.BASE_URL_SETTING, "http://127.0.0.1:" + forger.getAddress().getPort() + "/p2p");
            Outcome forged = new Outcome();
            service.requestSessionBuild(forged, activity, "");
            // await runs the main looper until onError or onSuccess has been called, so error is
            // set once it returns.
            assertEquals(Arrays.asList("SESSION_BUILD", "304"), forged.await().error.getSegments());
        } finally {
            forger.stop(0);
        }

        System.setProperty(P2pStandIn.BASE_URL_SETTING, standIn.baseUrl().replace("/p2p", "/elsewhere"));
        Outcome notFound = new Outcome();
        service.requestSessionBuild(notFound, activity, "");
        assertEquals(Arrays.asList("SESSION_BUILD", "302", "E404"), notFound.await().error.getSegments());
    }

    /** Passes each call on to the stand-in and changes one digit of the hash of its answer. */
    private HttpServer startHashForger() throws Exception {
        // Port 0 lets the system pick a free port, which the test reads back through
        // getAddress().getPort().
        HttpServer forger = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        forger.createContext("/p2p", exchange -> {
            HttpURLConnection connection = (HttpURLConnection) new URL(standIn.baseUrl()).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.getOutputStream().write(exchange.getRequestBody().readAllBytes());
            JsonObject envelope = JsonParser.parseString(
                    new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            JsonObject jom = envelope.getAsJsonObject("jom");
            String hash = jom.get("hash").getAsString();
            // This changes only the first character, and the new one always differs from the old:
            // '0' becomes "1" and any other character becomes "0". For example, "a3f9" becomes
            // "03f9".
            jom.addProperty("hash", (hash.charAt(0) == '0' ? "1" : "0") + hash.substring(1));
            byte[] body = envelope.toString().getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        forger.start();
        return forger;
    }
}
