package util.client;

import java.util.List;

import util.sdk.core.callback.ListingResultListener;
import util.sdk.core.callback.SubmitResultListener;
import util.model.Messages;

/**
 * Submits requests and loads listings and envelopes, either directly or through a result listener.
 */
public interface SessionApi {

    /**
     * Submits a request asynchronously.
     *
     * @param request        the request
     * @param subsequentHash the subsequent hashes
     * @param resultListener notified with the resulting envelope or the error
     */
    void submitAsync(final byte[] request, final List<String> subsequentHash, final SubmitResultListener resultListener);

    /**
     * Loads a listing
     *
     * @param envelopeRef the envelope reference
     * @return the listing
     */
    public Messages.Listing fetchListing(final byte[] envelopeRef) throws ClientException;

    Messages.Envelope fetchEnvelope(final byte[] envelopeRef, final List<String> subsequentHash) throws ClientException;

    void fetchListingAsync(final byte[] envelopeRef, final ListingResultListener resultListener);


}
