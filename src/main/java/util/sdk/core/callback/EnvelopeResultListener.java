package util.sdk.core.callback;

import util.client.ClientException;
import util.model.Messages;

/**
 * Result listener for asynchronously fetching an envelope
 */
public interface EnvelopeResultListener {

    void onResult(final Messages.Envelope result);

    void onFailure(final ClientException exception);
}
