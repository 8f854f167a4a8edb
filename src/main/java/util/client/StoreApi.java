package util.client;

import java.util.List;

import util.sdk.core.callback.LoadEnvelopeResultListener;
import util.sdk.core.callback.PayloadResultListener;
import util.sdk.core.config2.registration.RegistrationType;
import util.model.Messages;

/**
 * Registers and unregisters a client, either directly or through a result listener.
 */
public interface StoreApi {


    Messages.Envelope unregister(final byte[] envelopeReference) throws ClientException;

    void unregisterAsync(final byte[] envelopeRef, final LoadEnvelopeResultListener resultListener);

    /**
     * Sends a registration
     *
     * @return the resulting payload
     * @throws ClientException the client exception
     */
    Messages.Payload register(final RegistrationType applicationName,
                              final byte[] certificatePin,
                              final byte[] controlDomainName,
                              final List<String> pairwiseControlDomainCertificatePin) throws ClientException;

    void registerAsync(final RegistrationType applicationName,
                       final byte[] certificatePin,
                       final byte[] controlDomainName,
                       final List<String> pairwiseControlDomainCertificatePin,
                       final PayloadResultListener resultListener);

}
