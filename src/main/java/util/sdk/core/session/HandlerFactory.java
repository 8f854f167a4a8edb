package util.sdk.core.session;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import util.client.ClientApi;
import util.client.ClientException;
import util.client.SessionApi;
import util.client.StoreApi;
import util.config2.ClientConfig;
import util.hex.Hex;
import util.model.Attachment;
import util.model.Messages;
import util.net.ssl.TlsOptions;
import util.sdk.core.callback.EnvelopeResultListener;
import util.sdk.core.callback.ListingResultListener;
import util.sdk.core.callback.LoadEnvelopeResultListener;
import util.sdk.core.callback.MetaResultListener;
import util.sdk.core.callback.PayloadResultListener;
import util.sdk.core.callback.RecordResultListener;
import util.sdk.core.callback.SubmitResultListener;
import util.sdk.core.config2.registration.RegistrationType;

/**
 * The OOB (IPMS) client behind util.client.ClientFactory: one object serves the registration
 * ({@link StoreApi}), message ({@link ClientApi}) and notification profile ({@link SessionApi})
 * calls for one {@link ClientConfig}.
 * <p>
 * Each call is a POST of a JSON object to the server URL followed by the call's name (register,
 * unregister, fetch, acknowledge, send, profiles, updateProfiles); the server answers with a JSON
 * object holding the fields of the call's {@link Messages} type. Every request names the app
 * (appId, apiKey, platform) and carries the device fingerprint. Registration sends the
 * registration code and the client secret, each encrypted under the server's RSA key (OAEP); the
 * server keeps the secret, and every later request names the client id and carries an
 * HMAC-SHA256 of its body under that secret in the {@value #MAC_HEADER} header.
 * <p>
 * An answer whose code is not zero is handed back as it is: the callers map the code to an OOB
 * error. A failure to reach the server or to read its answer is a {@link ClientException} with one
 * of the texts that util.oob.OobErrorResponse maps. The calls with a listener run one after the
 * other on the client's own thread and answer on it.
 * <p>
 * The fingerprint and the secret are read once, when the client is made; the OOB manager makes a
 * new client when the secret changes.
 */
public class HandlerFactory implements StoreApi, ClientApi, SessionApi {

    /** Header that carries the MAC of the request body under the client secret. */
    public static final String MAC_HEADER = "X-Client-Mac";

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private static final String RSA = "RSA/ECB/OAEPWithSHA-1AndMGF1Padding";

    private static final String HMAC = "HmacSHA256";

    private static final String CLIENT_ID = "clientId";

    private static final int DEFAULT_TIMEOUT = 30000;

    private final ClientConfig config;

    private final String serverUrl;

    private final int timeout;

    private final byte[] fingerprint;

    private final byte[] secret;

    private final Gson gson = new Gson();

    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * @throws ClientException if the server URL is not a URL, or is not https while the TLS
     *                         options do not permit insecure connections.
     */
    public HandlerFactory(ClientConfig config) throws ClientException {
        this.config = config;
        this.serverUrl = checkServerUrl(config);
        TlsOptions options = config.getTlsConfig();
        this.timeout = options == null ? DEFAULT_TIMEOUT : options.getTimeout();
        this.fingerprint = config.getListener() == null ? null : config.getListener().getBytes();
        this.secret = config.getRawBytesSource() == null ? null : config.getRawBytesSource().getBytes();
    }

    public StoreApi getRegistrationHandler() {
        return this;
    }

    public ClientApi getSessionHandler() {
        return this;
    }

    public SessionApi getChannelHandler() {
        return this;
    }

    /**
     * Stops the thread of the calls with a listener and wipes the client secret.
     */
    public void shutdown() {
        executor.shutdownNow();
        if (secret != null) {
            Arrays.fill(secret, (byte) 0);
        }
    }

    // StoreApi

    @Override
    public Messages.Payload register(RegistrationType type, byte[] userId, byte[] registrationCode,
                                     List<String> profiles) throws ClientException {
        requireAll(type, userId, registrationCode);
        JsonObject request = request(null);
        request.addProperty("type", type.name());
        request.addProperty("userId", new String(userId, UTF_8));
        request.add("code", gson.toJsonTree(encrypt(registrationCode)));
        request.add("secret", gson.toJsonTree(encrypt(secret())));
        request.add("profiles", gson.toJsonTree(profiles));
        return post("register", request, Messages.Payload.class);
    }

    @Override
    public void registerAsync(final RegistrationType type, final byte[] userId, final byte[] registrationCode,
                              final List<String> profiles, final PayloadResultListener listener) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    listener.onSuccess(register(type, userId, registrationCode, profiles));
                } catch (ClientException e) {
                    listener.onError(e);
                }
            }
        });
    }

    @Override
    public Messages.Envelope unregister(byte[] clientId) throws ClientException {
        requireAll(clientId);
        return post("unregister", request(clientId), Messages.Envelope.class);
    }

    @Override
    public void unregisterAsync(final byte[] clientId, final LoadEnvelopeResultListener listener) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    listener.onResult(unregister(clientId));
                } catch (ClientException e) {
                    listener.onFailure(e);
                }
            }
        });
    }

    // ClientApi

    /**
     * Fetches the message with the given id, or without one the oldest message waiting. The
     * server answers one message per fetch, so the quantity is not sent.
     */
    @Override
    public Messages.Meta fetchMessage(byte[] clientId, String messageId, int quantity) throws ClientException {
        requireAll(clientId);
        JsonObject request = request(clientId);
        request.addProperty("messageId", messageId);
        return post("fetch", request, Messages.Meta.class);
    }

    @Override
    public void fetchMessage(final byte[] clientId, final String messageId, final int quantity,
                             final MetaResultListener listener) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    listener.onResult(fetchMessage(clientId, messageId, quantity));
                } catch (ClientException e) {
                    listener.onFailure(e);
                }
            }
        });
    }

    @Override
    public Messages.Envelope acknowledge(byte[] clientId, String messageId) throws ClientException {
        requireAll(clientId, messageId);
        JsonObject request = request(clientId);
        request.addProperty("messageId", messageId);
        return post("acknowledge", request, Messages.Envelope.class);
    }

    @Override
    public void acknowledge(final byte[] clientId, final String messageId, final EnvelopeResultListener listener) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    listener.onResult(acknowledge(clientId, messageId));
                } catch (ClientException e) {
                    listener.onFailure(e);
                }
            }
        });
    }

    /**
     * Sends a message to the provider, or in reply to the message with the given id.
     */
    @Override
    public Messages.Record send(byte[] clientId, Attachment attachment, String messageId, String providerId)
            throws ClientException {
        requireAll(clientId, attachment);
        if (isEmpty(messageId) && isEmpty(providerId)) {
            throw new ClientException(
                    "Your messageId and provider cannot be both empty. Either one should not be null or empty.");
        }
        JsonObject request = request(clientId);
        request.addProperty("messageId", messageId);
        request.addProperty("providerId", providerId);
        request.addProperty("type", attachment.type);
        request.addProperty("mimeType", attachment.mimeType);
        request.add("content", gson.toJsonTree(attachment.content));
        return post("send", request, Messages.Record.class);
    }

    @Override
    public void send(final byte[] clientId, final Attachment attachment, final String messageId,
                     final String providerId, final RecordResultListener listener) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    listener.onAuthResult(send(clientId, attachment, messageId, providerId));
                } catch (ClientException e) {
                    listener.onAuthError(e);
                }
            }
        });
    }

    // SessionApi

    @Override
    public Messages.Listing fetchProfiles(byte[] clientId) throws ClientException {
        requireAll(clientId);
        return post("profiles", request(clientId), Messages.Listing.class);
    }

    @Override
    public void fetchProfilesAsync(final byte[] clientId, final ListingResultListener listener) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    listener.onResult(fetchProfiles(clientId));
                } catch (ClientException e) {
                    listener.onFailure(e);
                }
            }
        });
    }

    /**
     * Replaces the client's profiles ("channel:endpoint" each); null clears them.
     */
    @Override
    public Messages.Envelope updateProfiles(byte[] clientId, List<String> profiles) throws ClientException {
        requireAll(clientId);
        JsonObject request = request(clientId);
        request.add("profiles", gson.toJsonTree(profiles));
        return post("updateProfiles", request, Messages.Envelope.class);
    }

    @Override
    public void updateProfilesAsync(final byte[] clientId, final List<String> profiles,
                                    final SubmitResultListener listener) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    listener.onResult(updateProfiles(clientId, profiles));
                } catch (ClientException e) {
                    listener.onFailure(e);
                }
            }
        });
    }

    // The protocol

    /**
     * @return the server URL without a trailing slash.
     */
    private static String checkServerUrl(ClientConfig config) throws ClientException {
        String text = config.getServerUrl();
        String scheme;
        try {
            scheme = new URL(text).getProtocol();
        } catch (MalformedURLException e) {
            throw new ClientException(e, "URL cannot be empty or Url Syntax exception");
        }
        if ("http".equals(scheme)) {
            TlsOptions options = config.getTlsConfig();
            if (options == null || !options.allows(TlsOptions.TlsFlag.INSECURE_CONNECTIONS)) {
                throw new ClientException("Insecure connections not allowed!");
            }
        } else if (!"https".equals(scheme)) {
            throw new ClientException("Unsupported scheme of the URL");
        }
        return text.endsWith("/") ? text.substring(0, text.length() - 1) : text;
    }

    /**
     * @return the fields every request carries, and the client id when one is given.
     */
    private JsonObject request(byte[] clientId) {
        JsonObject request = new JsonObject();
        request.addProperty("appId", config.getAppId());
        request.addProperty("apiKey", config.getApiKey());
        request.addProperty("platform", config.getPlatform());
        request.add("fingerprint", gson.toJsonTree(fingerprint));
        if (clientId != null) {
            request.addProperty(CLIENT_ID, new String(clientId, UTF_8));
        }
        return request;
    }

    /**
     * Posts the request to the call's URL; a request that names a client is signed with the client
     * secret.
     */
    private <T extends Messages.Envelope> T post(String call, JsonObject request, Class<T> answerType)
            throws ClientException {
        byte[] body = gson.toJson(request).getBytes(UTF_8);
        String mac = request.has(CLIENT_ID) ? Hex.toHexString(mac(body)) : null;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(serverUrl + "/" + call).openConnection();
            try {
                connection.setConnectTimeout(timeout);
                connection.setReadTimeout(timeout);
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                if (mac != null) {
                    connection.setRequestProperty(MAC_HEADER, mac);
                }
                OutputStream out = connection.getOutputStream();
                try {
                    out.write(body);
                } finally {
                    out.close();
                }
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    throw new ClientException("Unable to resolve HTTP Response");
                }
                T answer = gson.fromJson(new String(readAll(connection.getInputStream()), UTF_8), answerType);
                if (answer == null) {
                    throw new ClientException("Response is not in protocol format!");
                }
                return answer;
            } finally {
                connection.disconnect();
            }
        } catch (SocketTimeoutException e) {
            throw new ClientException(e, "Socket Timeout Exception");
        } catch (IOException e) {
            throw new ClientException(e, "HTTP IO Exception!");
        } catch (JsonParseException e) {
            throw new ClientException(e, "Response is not in protocol format!");
        }
    }

    private byte[] encrypt(byte[] data) throws ClientException {
        try {
            Cipher cipher = Cipher.getInstance(RSA);
            cipher.init(Cipher.ENCRYPT_MODE, config.getPublicKey());
            return cipher.doFinal(data);
        } catch (InvalidKeyException e) {
            throw new ClientException(e, "Protocol Invalid public key");
        } catch (GeneralSecurityException e) {
            throw new ClientException(e, "Failed to encode data");
        }
    }

    private byte[] mac(byte[] body) throws ClientException {
        try {
            Mac mac = Mac.getInstance(HMAC);
            mac.init(new SecretKeySpec(secret(), HMAC));
            return mac.doFinal(body);
        } catch (GeneralSecurityException e) {
            throw new ClientException(e, "Failed to encode data");
        }
    }

    private byte[] secret() throws ClientException {
        if (secret == null || secret.length == 0) {
            throw new ClientException("Error in storing/reading credentials in storage");
        }
        return secret;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int read = in.read(buffer); read != -1; read = in.read(buffer)) {
                out.write(buffer, 0, read);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    private static void requireAll(Object... values) throws ClientException {
        for (Object value : values) {
            if (value == null) {
                throw new ClientException("Either one of your parameters are null or empty.");
            }
        }
    }

    private static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }
}
