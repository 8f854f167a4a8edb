/*
 * Registers a user for out-of-band notifications through a client obtained from the provider, in a
 * blocking form and a callback form. Both first throw if a debugger is attached, check for null
 * arguments and apply the default root policy. They then map the request's method to a
 * RegistrationType and turn each notification profile into a key string before calling the client.
 * Failures from the provider or client come back as RegistrationResponse errors rather than thrown
 * exceptions, and only the blocking form refuses to run on the main thread.
 */
package util.oob.registration;

import android.os.Debug;

import com.welrotec.idp.mobile.oob.OobException;
import com.welrotec.idp.mobile.oob.notification.OobNotificationProfile;
import com.welrotec.idp.mobile.oob.registration.OobRegistrationCallback;
import com.welrotec.idp.mobile.oob.registration.OobRegistrationManager;
import com.welrotec.idp.mobile.oob.registration.OobRegistrationRequest;
import com.welrotec.idp.mobile.oob.registration.OobRegistrationResponse;

import java.util.ArrayList;
import java.util.List;

import util.sdk.core.callback.PayloadResultListener;
import util.checks.ByteStrings;
import util.oob.core.cipher.ByteOps;
import util.client.ClientException;
import util.client.ClientFactory;
import util.sdk.core.config2.registration.RegistrationType;
import util.model.Messages.Payload;
import util.runtime.RuntimeFailure;
import util.oob.support.OobHelper;

public class RegistrationManager implements OobRegistrationManager {
    /**
     * These three static values are set by initKeys in the class initializer and are XORed into
     * every character that decode produces.
     */
    private static long keyLong;
    private static char keyChar;
    private static int keyInt;
    /**
     * Set once by the constructor and read on each register call to obtain a fresh client.
     */
    private ClientProvider provider;

    static {
        initKeys();
    }

    // Decodes an obfuscated string constant.
    private static String decode(char seed, char[] keyBase, char[] keyState, int offset, char[] data) {
        char[] key = keyState.clone();
        char[] base = keyBase.clone();
        key[0] ^= seed;
        base[2] += (char) offset;
        char[] result = new char[data.length];
        for (int index = 0; index < data.length; index++) {
            ByteOps.advance(key, base, index);
            result[index] = (char) (data[index] ^ key[(index + 3) % 4] ^ keyLong ^ keyInt ^ keyChar);
        }
        return new String(result);
    }

    public RegistrationManager(ClientProvider clientProvider) {
        // A null provider fails here, so later calls can use the field without checking it.
        ByteStrings.requireNotNull(clientProvider, decode('\uf63c', new char[]{}, new char[]{}, 0, new char[]{}).intern());
        this.provider = clientProvider;
    }

    /**
     * Runs from the static block, so the keys are in place before any decode call.
     */
    static void initKeys() {
        keyInt = 0;
        keyLong = -8559475909898300577L;
        keyChar = '\0';
    }

    /**
     * Only REGISTRATION_CODE is mapped. Any other method throws IllegalArgumentException, which
     * neither register overload catches, so it reaches the caller.
     */
    public RegistrationType toRegistrationType(OobRegistrationRequest oobRegistrationRequest) {
        switch (oobRegistrationRequest.getRegistrationMethod()) {
            case REGISTRATION_CODE:
                return RegistrationType.REG_CODE;
            default:
                throw new IllegalArgumentException(decode('\u581c', new char[]{}, new char[]{}, 5671428, new char[]{}).intern());
        }
    }

    @Override
    public OobRegistrationResponse register(OobRegistrationRequest oobRegistrationRequest) {
        // A debugger check that throws instead of returning an error response.
        if (Debug.isDebuggerConnected()) {
            throw new RuntimeFailure(decode('\u390a', new char[]{}, new char[]{}, 1647389387, new char[]{}).intern());
        }
        ByteStrings.requireAllNonNull(oobRegistrationRequest);
        // The client call below runs synchronously, so the main thread is rejected.
        OobHelper.assertNotMainThread();
        OobHelper.applyDefaultRootPolicy();
        // Keys follow the order of the request's profile list.
        List<String> arrayList = new ArrayList<>();
        for (OobNotificationProfile profile : oobRegistrationRequest.getNotificationProfiles()) {
            arrayList.add(OobHelper.buildProfileKey(profile));
        }
        try {
            RegistrationType toRegistrationType = toRegistrationType(oobRegistrationRequest);
            ClientFactory client = this.provider.getClient();
            // The user id uses String.getBytes() with the platform default charset. The null is
            // the noReportReason.
            return new RegistrationResponse(client.getClient().register(toRegistrationType, oobRegistrationRequest.getUserId().getBytes(), oobRegistrationRequest.getRegistrationParameter().toByteArray(), arrayList), null);
        } catch (ClientException e) {
            // The ClientException's cause and message go into an OobException, which the response
            // constructor wraps once more.
            return new RegistrationResponse(new OobException(e.getCause(), e.getMessage()));
        } catch (OobException e2) {
            return new RegistrationResponse(e2);
        }
    }

    @Override
    public void register(OobRegistrationRequest oobRegistrationRequest, final OobRegistrationCallback oobRegistrationCallback) {
        if (Debug.isDebuggerConnected()) {
            throw new RuntimeFailure(decode('\u390a', new char[]{}, new char[]{}, 1647389387, new char[]{}).intern());
        }
        ByteStrings.requireAllNonNull(oobRegistrationRequest, oobRegistrationCallback);
        OobHelper.applyDefaultRootPolicy();
        // This mapping sits outside the try, so an unsupported method throws to the caller instead
        // of reaching the callback.
        RegistrationType toRegistrationType = toRegistrationType(oobRegistrationRequest);
        List<String> arrayList = new ArrayList<>();
        // Turns the client's asynchronous result into a response for the caller's callback.
        PayloadResultListener listener = new PayloadResultListener() {
            @Override
            public void onError(ClientException clientException) {
                oobRegistrationCallback.onOobRegistrationResponse(new RegistrationResponse(new OobException(clientException.getCause(), clientException.getMessage())));
            }

            @Override
            public void onSuccess(Payload payload) {
                oobRegistrationCallback.onOobRegistrationResponse(new RegistrationResponse(payload, null));
            }
        };
        for (OobNotificationProfile profile : oobRegistrationRequest.getNotificationProfiles()) {
            arrayList.add(OobHelper.buildProfileKey(profile));
        }
        try {
            ClientFactory client = this.provider.getClient();
            client.getClient().registerAsync(toRegistrationType, oobRegistrationRequest.getUserId().getBytes(), oobRegistrationRequest.getRegistrationParameter().toByteArray(), arrayList, listener);
        } catch (OobException e) {
            oobRegistrationCallback.onOobRegistrationResponse(new RegistrationResponse(e));
        } catch (ClientException e2) {
            // Here the ClientException itself becomes the cause, whereas onError passes on its
            // cause.
            oobRegistrationCallback.onOobRegistrationResponse(new RegistrationResponse(new OobException(e2, e2.getMessage())));
        }
    }
}
