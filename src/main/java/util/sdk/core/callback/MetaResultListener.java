package util.sdk.core.callback;

import util.client.ClientException;
import util.model.Messages;

/**
 * Result listener for async fetching of meta
 */
public interface MetaResultListener {

    void onResult(final Messages.Meta result);

    void onFailure(final ClientException exception);
}
