package util.client;

import util.sdk.core.callback.EnvelopeResultListener;
import util.sdk.core.callback.MetaResultListener;
import util.sdk.core.callback.RecordResultListener;
import util.model.Attachment;
import util.model.Messages;

/**
 * Fetches, acknowledges and sends the messages of a registered client, either directly or through
 * a result listener.
 */
public interface ClientApi {

    /**
     * Sends a message; the answer is a Record.
     */
    public Messages.Record send(final byte[] certPin, final Attachment attachment, final String sramVersion, final String pushToken) throws ClientException;

    public Messages.Envelope acknowledge(final byte[] certPin, final String envelopeReference) throws ClientException;

    public Messages.Meta fetchMessage(final byte[] certPin, final String envelopeReference, int randomSignatures) throws ClientException;

    void send(final byte[] certPin, final Attachment attachment, final String sramVersion, final String pushToken,
                          final RecordResultListener listener);

    void fetchMessage(final byte[] certPin, final String deviceId, final int randomSignatures, final MetaResultListener listener);

    void acknowledge(final byte[] certPin, final String deviceId, final EnvelopeResultListener listener);


}
