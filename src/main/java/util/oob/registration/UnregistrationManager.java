/*
 * Unregisters the single user fixed at construction through a client obtained from the provider,
 * in a blocking form and a callback form. Both throw if a debugger is attached, then enforce the
 * root policy against the client and the user id bytes before calling the client's unregister.
 * Success and failure both come back as OobErrorResponse objects, the success one built from the
 * returned Envelope. Only the blocking form refuses the main thread, and only the callback form
 * checks its argument for null.
 */
package util.oob.registration;

import android.os.Debug;

import com.welrotec.idp.mobile.oob.OobException;
import com.welrotec.idp.mobile.oob.OobResponse;
import com.welrotec.idp.mobile.oob.registration.OobUnregistrationCallback;
import com.welrotec.idp.mobile.oob.registration.OobUnregistrationManager;

import java.io.UnsupportedEncodingException;

import util.sdk.core.callback.LoadEnvelopeResultListener;
import util.checks.ByteStrings;
import util.client.ClientException;
import util.client.ClientFactory;
import util.model.Messages.Envelope;
import util.oob.OobErrorResponse;
import util.runtime.RuntimeFailure;
import util.oob.support.OobHelper;

public class UnregistrationManager implements OobUnregistrationManager {
    /**
     * Set by initKey in the class initializer and XORed into each character that decode produces.
     */
    private static long key;
    /**
     * The user id encoded once in the constructor and reused by every unregister call.
     */
    private final byte[] idBytes;
    private final ClientProvider provider;

    static {
        initKey();
    }

    // Decodes an obfuscated string constant; the first element is the seed.
    private static String decode(char[] data) {
        char seed = data[0];
        char[] result = new char[data.length - 1];
        for (int index = 1; index < data.length; index++) {
            result[index - 1] = (char) (data[index] ^ index * seed ^ key);
        }
        return new String(result);
    }

    public UnregistrationManager(ClientProvider clientProvider, String userId) {
        // Rejects a null provider and a null or empty user id before any state is set.
        if (clientProvider == null || userId == null || userId.equals("")) {
            throw new IllegalArgumentException(decode(new char[]{}).intern());
        }
        this.provider = clientProvider;
        try {
            // The charset name comes from decode. An unsupported name becomes an
            // IllegalStateException, so construction fails instead of leaving idBytes unset.
            this.idBytes = userId.getBytes(decode(new char[]{}).intern());
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(decode(new char[]{}).intern());
        }
    }

    static void initKey() {
        key = 3346634793995294525L;
    }

    @Override
    public OobResponse unregister() {
        if (Debug.isDebuggerConnected()) {
            throw new RuntimeFailure(decode(new char[]{}).intern());
        }
        OobHelper.assertNotMainThread();
        Envelope envelope;
        try {
            ClientFactory client = this.provider.getClient();
            // The policy check runs before unregister. An OobException or ClientException from
            // getting the client, the check or the call becomes an error response.
            OobHelper.enforceRootPolicy(client, this.idBytes);
            envelope = client.getClient().unregister(this.idBytes);
        } catch (ClientException e) {
            return new OobErrorResponse(new OobException(e.getCause(), e.getMessage()));
        } catch (OobException e2) {
            return new OobErrorResponse(e2);
        }
        // A successful call also yields an OobErrorResponse, carrying the envelope and two nulls.
        return new OobErrorResponse(envelope, null, null);
    }

    @Override
    public void unregister(final OobUnregistrationCallback oobUnregistrationCallback) {
        if (Debug.isDebuggerConnected()) {
            throw new RuntimeFailure(decode(new char[]{}).intern());
        }
        ByteStrings.requireAllNonNull(oobUnregistrationCallback);
        // Turns the client's asynchronous outcome into a response for the caller's callback.
        LoadEnvelopeResultListener listener = new LoadEnvelopeResultListener() {
            @Override
            public void onFailure(ClientException clientException) {
                oobUnregistrationCallback.onOobUnregistrationResponse(new OobErrorResponse(new OobException(clientException.getCause(), clientException.getMessage())));
            }

            @Override
            public void onResult(Envelope envelope) {
                oobUnregistrationCallback.onOobUnregistrationResponse(new OobErrorResponse(envelope, null, null));
            }
        };
        try {
            ClientFactory client = this.provider.getClient();
            OobHelper.enforceRootPolicy(client, this.idBytes);
            client.getClient().unregisterAsync(this.idBytes, listener);
        } catch (OobException e) {
            oobUnregistrationCallback.onOobUnregistrationResponse(new OobErrorResponse(e));
        } catch (ClientException e2) {
            // The ClientException itself is the cause here, whereas onFailure passes on its cause.
            oobUnregistrationCallback.onOobUnregistrationResponse(new OobErrorResponse(new OobException(e2, e2.getMessage())));
        }
    }
}
