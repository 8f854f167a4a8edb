package util.client;

import java.util.List;

import util.sdk.core.callback.ListingResultListener;
import util.sdk.core.callback.SubmitResultListener;
import util.model.Messages;

/**
 * Reads and replaces the notification profiles of a registered client, either directly or
 * through a result listener.
 */
public interface SessionApi {

    /**
     * Replaces the notification profiles asynchronously (null clears them).
     *
     * @param request        the request
     * @param subsequentHash the subsequent hashes
     * @param resultListener notified with the resulting envelope or the error
     */
    void updateProfilesAsync(final byte[] request, final List<String> subsequentHash, final SubmitResultListener resultListener);

    /**
     * Reads the notification profiles
     *
     * @param envelopeRef the envelope reference
     * @return the listing
     */
    public Messages.Listing fetchProfiles(final byte[] envelopeRef) throws ClientException;

    Messages.Envelope updateProfiles(final byte[] envelopeRef, final List<String> subsequentHash) throws ClientException;

    void fetchProfilesAsync(final byte[] envelopeRef, final ListingResultListener resultListener);


}
