package util.sdk.core.callback;

import util.client.ClientException;
import util.model.Messages;

/**
 * Result listener for asynchronously submitting a request
 */
public interface SubmitResultListener {

    void onFailure(final ClientException exception);

    void onResult(final Messages.Envelope response);
}
