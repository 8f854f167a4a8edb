package util.sdk.core.callback;

import util.client.ClientException;
import util.model.Messages;

/**
 * Result listener for async fetching of a record
 */
public interface RecordResultListener {

    void onAuthResult(final Messages.Record recordToAuth);

    void onAuthError(final ClientException exception);
}
