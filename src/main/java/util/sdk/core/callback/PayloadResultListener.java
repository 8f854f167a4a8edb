/*
 * Callback pair that receives either the registration payload or the ClientException from an
 * asynchronous registration.
 */
package util.sdk.core.callback;

import util.client.ClientException;
import util.model.Messages;

/**
 * Result listener for async registration
 */
public interface PayloadResultListener {

    void onSuccess(final Messages.Payload payload);

    void onError(final ClientException exception);
}
