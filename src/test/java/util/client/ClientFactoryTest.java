package util.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.welrotec.idp.mobile.oob.message.OobIncomingMessageType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;
import java.util.Collections;

import standin.oob.OobKeys;
import standin.oob.OobServer;
import util.config2.ClientConfig;
import util.model.Attachment;
import util.model.Messages;
import util.net.BytesProvider;
import util.net.ssl.TlsOptions;
import util.sdk.core.config2.registration.RegistrationType;

/**
 * The OOB client below the security SDK's OOB managers (ClientFactory and its HandlerFactory)
 * against the OOB server stand-in: register with the code the provider issued and fetch the
 * provisioning message; plain http without the permit is refused. The managers above it
 * stop at hidden strings before they reach the client (README, "Security SDK jobs stopped by
 * hidden strings"), so the client is built here from a ClientConfig as OobManagerImpl builds it,
 * with the stand-in's key, a fingerprint and a secret in place of the device's.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ClientFactoryTest {

    private static final String USER = "85361234567";
    private static final String CODE = "483920";
    private static final String PIN_MESSAGE = "pin-1";
    private static final String CONTENT = "provisioning data for the soft token";

    private OobServer server;
    private ClientFactory client;

    @Before
    public void providerIssuesACodeAndAMessage() throws Exception {
        server = new OobServer().start(0);
        server.expectRegistration(USER, CODE);
        server.putProviderToUserMessage(USER, PIN_MESSAGE, "Token", CONTENT);
        client = clientOf(server.url(), "the device's OOB secret");
    }

    @After
    public void stop() {
        client.destroy();
        server.stop();
    }

    @Test
    public void fetchHandsOutTheProvisioningMessage() throws Exception {
        byte[] clientId = register(client, CODE).bytes;

        Messages.Meta meta = client.getSessionHandler().fetchMessage(clientId, PIN_MESSAGE, 0);
        assertEquals(0, meta.code);
        assertEquals(PIN_MESSAGE, meta.details.name);
        assertEquals(OobIncomingMessageType.USER_MESSAGE, meta.details.contentType);
        assertTrue(new String(meta.content, StandardCharsets.UTF_8).contains(CONTENT));
        assertFalse(meta.cacheable);
    }

    @Test
    public void theClientRefusesHttpWithoutThePermitAndSendsNothingWithoutAnAddressee() throws Exception {
        ClientConfig plain = new ClientConfig.Builder(RuntimeEnvironment.getApplication(), "p2p",
                OobKeys.publicKey(), server.url(), "p2p-android").build();
        try {
            new ClientFactory(plain);
            fail();
        } catch (ClientException e) {
            assertEquals("Insecure connections not allowed!", e.getMessage());
        }

        byte[] clientId = register(client, CODE).bytes;
        try {
            client.getSessionHandler().send(clientId, new Attachment(), null, "");
            fail();
        } catch (ClientException e) {
            assertTrue(e.getMessage().startsWith("Your messageId and provider cannot be both empty"));
        }
        client.destroy();
        try {
            client.getSessionHandler();
            fail();
        } catch (ClientException e) {
            assertEquals("IPMSClientFactory is already been destroyed!", e.getMessage());
        }
    }

    private static Messages.Payload register(ClientFactory client, String code) throws ClientException {
        return client.getClient().register(RegistrationType.REG_CODE, USER.getBytes(StandardCharsets.UTF_8),
                code.getBytes(StandardCharsets.UTF_8), Collections.<String>emptyList());
    }

    /** A client as OobManagerImpl makes it; the stand-in is plain http, which the permit allows. */
    private static ClientFactory clientOf(String url, final String secret) throws Exception {
        ClientConfig config = new ClientConfig.Builder(RuntimeEnvironment.getApplication(), "p2p",
                OobKeys.publicKey(), url, "p2p-android")
                .setTlsConfig(new TlsOptions(10000, new TlsOptions.TlsFlag[]{TlsOptions.TlsFlag.INSECURE_CONNECTIONS}), null)
                .setListener(new BytesProvider() {
                    @Override
                    public byte[] getBytes() {
                        return "device fingerprint".getBytes(StandardCharsets.UTF_8);
                    }
                })
                .setRawBytesSource(new RawBytes() {
                    @Override
                    public byte[] getBytes() {
                        return secret.getBytes(StandardCharsets.UTF_8);
                    }
                })
                .build();
        return new ClientFactory(config);
    }
}
