package util.sdk.core.callback;

import util.client.ClientException;
import util.model.Messages;

/**
 * Result listener for asynchronously loading an envelope
 */
public interface LoadEnvelopeResultListener {

    void onFailure(final ClientException exception);

    void onResult(final Messages.Envelope response);
}
