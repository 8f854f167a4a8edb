package com.syvovex.jetcop2pbankmacausdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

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
import java.util.Date;
import java.util.concurrent.TimeUnit;

import standin.p2p.Maintenance;

/**
 * The calls the app's start makes, in LaunchActivity's order, against the P2P stand-in, and the
 * protocol rules they rest on.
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
    public void newInstallBuildsSessionReadsNoticesAndPassesTheOperationCheck() throws Exception {
        long now = System.currentTimeMillis();
        standIn.bank().addMaintenance(new Maintenance(new String[]{"Upgrade", "升級", "升级"},
                new String[]{"Closed on Sunday", "星期日暫停", "星期日暂停"}, "28000000",
                new Date(now + TimeUnit.DAYS.toMillis(2)), new Date(now + TimeUnit.DAYS.toMillis(3))));

        Outcome session = new Outcome();
        service.requestSessionBuild(session, activity, "");
        session.assertSucceeded();
        Outcome notices = new Outcome();
        service.requestMaintenanceGet(notices, activity, "");
        notices.assertSucceeded();
        Outcome check = new Outcome();
        service.requestCheckOperation(check, activity, "");
        check.assertSucceeded();

        assertFalse(service.isRegistered());
        assertEquals("Macau P2P Bank", service.getServerStatus().title);
        assertNull(service.getServerStatus().date);
        // the window to come is announced, none is running
        assertEquals("Upgrade", service.getAnnouncement().getPhoneEn());
        assertEquals("星期日暫停", service.getAnnouncement().getHotlineTc());
        assertEquals("28000000", service.getAnnouncement().getMessage());
        assertNull(service.getMaintenanceItem());
    }

    @Test
    public void serverRcIsTheLastSegmentAndTheAnswerIsKeptForTheApp() throws Exception {
        Date expiry = new Date(System.currentTimeMillis() + TimeUnit.DAYS.toMillis(10));
        standIn.bank().setAppExpiry(service.getVersionName(), expiry);

        Outcome session = new Outcome();
        service.requestSessionBuild(session, activity, "");
        session.assertSucceeded();
        Outcome check = new Outcome();
        service.requestCheckOperation(check, activity, "");

        assertEquals(Arrays.asList("CHECK_OPERATION", "305", "P2030"), check.await().error.getSegments());
        assertEquals(expiry, service.getServerStatus().date);
        assertEquals("10", service.getServerStatus().note);
    }

    @Test
    public void forgedHashHttpErrorAndNoAnswerAreRefused() throws Exception {
        HttpServer forger = startHashForger();
        try {
            System.setProperty(P2pStandIn.BASE_URL_SETTING, "http://127.0.0.1:" + forger.getAddress().getPort() + "/p2p");
            Outcome forged = new Outcome();
            service.requestSessionBuild(forged, activity, "");
            assertEquals(Arrays.asList("SESSION_BUILD", "304"), forged.await().error.getSegments());
        } finally {
            forger.stop(0);
        }

        System.setProperty(P2pStandIn.BASE_URL_SETTING, standIn.baseUrl().replace("/p2p", "/elsewhere"));
        Outcome notFound = new Outcome();
        service.requestSessionBuild(notFound, activity, "");
        assertEquals(Arrays.asList("SESSION_BUILD", "302", "E404"), notFound.await().error.getSegments());

        standIn.stop();
        System.setProperty(P2pStandIn.BASE_URL_SETTING, standIn.baseUrl());
        Outcome unanswered = new Outcome();
        service.requestSessionBuild(unanswered, activity, "");
        assertEquals(Arrays.asList("SESSION_BUILD", "301"), unanswered.await().error.getSegments());
    }

    /** Passes each call on to the stand-in and changes one digit of the hash of its answer. */
    private HttpServer startHashForger() throws Exception {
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
