package util.client;

import util.sdk.core.callback.EnvelopeResultListener;
import util.sdk.core.callback.MetaResultListener;
import util.sdk.core.callback.RecordResultListener;
import util.model.Attachment;
import util.model.Messages;

/**
 * Fetches records, meta and envelopes, either directly or through a result listener.
 */
public interface ClientApi {

    /**
     * Fetches a Record object
     */
    public Messages.Record fetchRecord(final byte[] certPin, final Attachment attachment, final String sramVersion, final String pushToken) throws ClientException;

    public Messages.Envelope fetchEnvelope(final byte[] certPin, final String envelopeReference) throws ClientException;

    public Messages.Meta fetchMeta(final byte[] certPin, final String envelopeReference, int randomSignatures) throws ClientException;

    void fetchRecordAsync(final byte[] certPin, final Attachment attachment, final String sramVersion, final String pushToken,
                          final RecordResultListener listener);

    void fetchMetaAsync(final byte[] certPin, final String deviceId, final int randomSignatures, final MetaResultListener listener);

    void fetchEnvelopeAsync(final byte[] certPin, final String deviceId, final EnvelopeResultListener listener);


}
