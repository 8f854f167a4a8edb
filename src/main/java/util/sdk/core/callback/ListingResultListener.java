package util.sdk.core.callback;

import util.client.ClientException;
import util.model.Messages;

/**
 * Result listener for async fetching of a listing
 */
public interface ListingResultListener {

    void onResult(final Messages.Listing result);

    void onFailure(final ClientException exception);
}
