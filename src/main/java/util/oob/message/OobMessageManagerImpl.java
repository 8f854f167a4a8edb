/*
 * Manages out-of-band messages for one account and provider. Its factory methods build outgoing
 * messages stamped with the provider id. Fetch, send and acknowledge each come in a blocking form
 * and a callback form. Each of these paths throws RuntimeFailure when a debugger is attached, then
 * gets a client from the provider, applies the root policy check to the account bytes, and calls
 * the session handler. Client and encoding failures are wrapped as OobException inside response
 * objects instead of being thrown. The blocking forms assert that they are off the main thread.
 * Failures found while turning fetched data into a result are also sent back to the provider as
 * ErrorMessage objects.
 */
package util.oob.message;

import android.os.Debug;

import com.welrotec.idp.mobile.core.util.SecureByteArray;
import com.welrotec.idp.mobile.core.util.SecureString;
import com.welrotec.idp.mobile.oob.OobException;
import com.welrotec.idp.mobile.oob.OobMessageResponse;
import com.welrotec.idp.mobile.oob.OobResponse;
import com.welrotec.idp.mobile.oob.message.OobAcknowledgeCallback;
import com.welrotec.idp.mobile.oob.message.OobErrorMessage;
import com.welrotec.idp.mobile.oob.message.OobFetchMessageCallback;
import com.welrotec.idp.mobile.oob.message.OobFetchMessageResponse;
import com.welrotec.idp.mobile.oob.message.OobGenericOutgoingMessage;
import com.welrotec.idp.mobile.oob.message.OobIncomingMessage;
import com.welrotec.idp.mobile.oob.message.OobMessageManager;
import com.welrotec.idp.mobile.oob.message.OobOutgoingMessage;
import com.welrotec.idp.mobile.oob.message.OobSendMessageCallback;
import com.welrotec.idp.mobile.oob.message.OobUserMessageAttachment;
import com.welrotec.idp.mobile.oob.message.OobUserToProviderMessage;

import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.Map;

import util.sdk.core.callback.EnvelopeResultListener;
import util.sdk.core.callback.MetaResultListener;
import util.sdk.core.callback.RecordResultListener;
import util.checks.ByteStrings;
import util.client.ClientException;
import util.client.ClientFactory;
import util.model.Attachment;
import util.model.Messages.Envelope;
import util.model.Info;
import util.model.Messages.Meta;
import util.model.Messages.Record;
import util.oob.registration.ClientProvider;
import util.oob.OobErrorResponse;
import util.oob.OobFailureException;
import util.oob.OobResponse2;
import util.runtime.RuntimeFailure;
import util.oob.support.OobHelper;

/**
 * Each instance fixes its account bytes and provider id at construction. The static fields are
 * shared by all instances through decode.
 */
public class OobMessageManagerImpl implements OobMessageManager {
    private static char[] encodedChars;
    private static long cipherKey;
    private static int flowCounter;
    private static int flowSeed;
    private final ClientProvider serviceProvider;
    /**
     * Encoded once by the constructor, then passed to every root policy check and every session
     * handler call.
     */
    private final byte[] accountBytes;
    /**
     * Set on each message built by the factory methods here. Attachments built by
     * createUserMessageAttachment do not get it.
     */
    private final String providerId;

    static {
        // The table and key must be set before the first decode call, and the constructor already
        // makes one.
        initCipher();
        flowCounter = 0;
        flowSeed = 1;
    }

    // Decodes an obfuscated string from the character table.
    private static String decode(char key, int length, int offset) {
        // Each output char is the table entry at offset + index, XORed with index * cipherKey and
        // with key. The product is a long, and the cast to char keeps its low 16 bits. At index 0
        // the product is zero, so the first char is just the table entry XOR key. offset + length
        // must stay within the table, or the array access throws.
        char[] chars = new char[length];
        int step = flowSeed + 91;
        flowCounter = step % 128;
        for (int index = 0; index < length; index++) {
            int before = flowSeed + 93;
            flowCounter = before % 128;
            chars[index] = (char) (encodedChars[offset + index] ^ index * cipherKey ^ key);
            int after = flowCounter + 31;
            flowSeed = after % 128;
        }
        return new String(chars);
    }

    /**
     * Package-private and called from the static initializer. Calling it again replaces the table
     * and key for every instance.
     */
    static void initCipher() {
        cipherKey = 6310494020771802705L;
        encodedChars = new char[]{};
    }

    /**
     * Sends a code-1 ErrorMessage back to the provider. The message id comes from details.name and
     * the provider id from details.contentType. It uses the callback form of sendMessage with a
     * callback that ignores the result, so a failed report goes unnoticed.
     */
    private void reportSendError(Exception e, final Info details) {
        ErrorMessage msg = new ErrorMessage(1, decode('\u20ca', 37, 83).intern(), e.toString(), null, null);
        msg.setMessageId(details.name);
        msg.providerId = details.contentType;
        sendMessage(msg, new OobSendMessageCallback() {
            @Override
            public void onSendMessageResult(OobMessageResponse r) {}});
    }
    /**
     * Same as reportSendError but with code 2. Being protected, subclasses can override it.
     */
    protected void reportFetchError(Exception e, final Info details) {
        ErrorMessage msg = new ErrorMessage(2, decode('\0', 41, 42).intern(), e.toString(), null, null);
        msg.setMessageId(details.name);
        msg.providerId = details.contentType;
        sendMessage(msg, new OobSendMessageCallback() {
            @Override
            public void onSendMessageResult(OobMessageResponse r) {}});
    }
    /**
     * Null arguments are rejected before anything is stored. The account is encoded with the
     * charset name returned by decode. If that charset is unsupported, construction fails with an
     * unchecked IllegalStateException instead of the checked exception.
     */
    public OobMessageManagerImpl(final ClientProvider sp, final String account, final String providerId) {
        ByteStrings.requireAllNonNull(sp, account, providerId);
        serviceProvider = sp;
        try {
            accountBytes = account.getBytes(decode('\u72b0', 5, 0).intern());
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(decode('\0', 20, 5).intern());
        }
        this.providerId = providerId;
    }

    @Override
    public OobGenericOutgoingMessage createGenericOutgoingMessage(String methodId, SecureByteArray methodData) {
        ByteStrings.requireAllNonNull(methodId, methodData);
        GenericOutgoingMessage msg = new GenericOutgoingMessage(methodId, methodData);
        msg.providerId = providerId;
        return msg;
    }

    @Override
    public OobErrorMessage createOobError(int code, String contentType, Exception cause, String cData, Map<String, String> adata) {
        ByteStrings.requireAllNonNull(contentType);
        return createOobError(code, contentType, ByteStrings.stackTraceOf(cause), cData, adata);
    }
    @Override
    public OobErrorMessage createOobError(int errorCode, String displayStr, String internalStr, String type, Map<String, String> t) {
        ByteStrings.requireAllNonNull(displayStr);
        ErrorMessage.validateCode(errorCode);
        ErrorMessage msg = new ErrorMessage(errorCode, displayStr, internalStr, type, t);
        msg.providerId = providerId;
        return msg;
    }

    @Override
    public OobUserMessageAttachment createUserMessageAttachment(SecureString attachmentName, String mimeType, SecureByteArray data, Map<String, String> adata) {
        ByteStrings.requireAllNonNull(attachmentName, mimeType, data);
        return new UserMessageAttachment(attachmentName, mimeType, data, adata);
    }

    @Override
    public OobUserToProviderMessage createUserToProviderMessage(String senderOrReferenceId, Date expiry, SecureString message, String deviceDescription, String apiVersion, String serviceVersion, final String userId, String serviceName, SecureByteArray cData, OobUserMessageAttachment[] attachments, Map<String, String> adata) {
        ByteStrings.requireAllNonNull(senderOrReferenceId, message, apiVersion, serviceName, cData);
        UserToProviderMessage msg =
                new UserToProviderMessage(senderOrReferenceId, expiry, message, deviceDescription,
                        apiVersion, serviceVersion, userId, serviceName, cData, attachments, adata);
        msg.providerId = providerId;
        return msg;
    }

    @Override
    public OobFetchMessageResponse fetchMessage(int quantity) {
        return fetchMessageSync(quantity, null);
    }

    @Override
    public OobFetchMessageResponse fetchMessage(String name) {
        ByteStrings.requireAllNonNull(name);
        return fetchMessageSync(0, name);
    }

    @Override
    public void fetchMessage(final int quantity, final OobFetchMessageCallback callback) {
        fetchMessageAsync(quantity, null, callback);
    }

    @Override
    public void fetchMessage(String name, final OobFetchMessageCallback callback) {
        ByteStrings.requireAllNonNull(name);
        fetchMessageAsync(0, name, callback);
    }

    /**
     * Results produced inside listener code reach the callback through this helper. Immediate
     * failures in the outer catch blocks call the callback directly.
     */
    private void notifyFetchResult(final OobFetchMessageCallback callback, final OobFetchMessageResponse response) {
        callback.onFetchMessageResult(response);
    }

    /**
     * This form has no main-thread assertion, and the debugger check runs before callback is
     * null-checked. Errors from getClient, the root policy check or the request call are delivered
     * to callback on the calling thread. Later results arrive through the listener.
     */
    private void fetchMessageAsync(int quantity, String name, final OobFetchMessageCallback callback) {
        if (Debug.isDebuggerConnected()) {
            throw new RuntimeFailure(decode('\0', 17, 25).intern());
        }
        ByteStrings.requireAllNonNull(callback);
        try {
            final ClientFactory client = serviceProvider.getClient();
            OobHelper.enforceRootPolicy(client, accountBytes);
            client.getSessionHandler().fetchMessage(accountBytes, name, quantity, new MetaResultListener() {
                @Override
                public void onResult(Meta details) {
                    // Building the result from the Meta can throw. Each failure is first reported
                    // to the provider, then delivered as a failed result that still carries
                    // details. Encoding failures use reportSendError (code 1), and OOB failures
                    // use reportFetchError (code 2).
                    try {
                        notifyFetchResult(callback, new MessageFetchResult(details));
                    } catch (UnsupportedEncodingException e) {
                        reportSendError(e, details.details);
                        notifyFetchResult(callback, new MessageFetchResult(
                                new OobException(e.getCause(), e.getMessage()), details));
                    } catch (OobFailureException e) {
                        reportFetchError(e, details.details);
                        notifyFetchResult(callback, new MessageFetchResult(e, details));
                    } catch (OobException e) {
                        reportFetchError(e, details.details);
                        notifyFetchResult(callback, new MessageFetchResult(e, details));
                    }
                }

                @Override
                public void onFailure(ClientException e) {
                    notifyFetchResult(callback, new MessageFetchResult(
                            new OobException(e.getCause(), e.getMessage())));
                }
            });
        } catch (OobException e) {
            callback.onFetchMessageResult(new MessageFetchResult(e));
        } catch (ClientException e) {
            callback.onFetchMessageResult(new MessageFetchResult(new OobException(e, e.getMessage())));
        }
    }

    /**
     * details stays null if the session call throws, so the error branches report to the provider
     * only when a Meta was obtained. For example, a ClientException from fetchMessage yields a
     * result with null details and no report. A failure inside the MessageFetchResult constructor
     * keeps the fetched details and triggers a report. A plain OobException is returned without a
     * report here, unlike in the callback form.
     */
    private OobFetchMessageResponse fetchMessageSync(int quantity, String name) {
        if (Debug.isDebuggerConnected()) {
            throw new RuntimeFailure(decode('\0', 17, 25).intern());
        }
        OobHelper.assertNotMainThread();
        Meta details = null;
        try {
            final ClientFactory client = serviceProvider.getClient();
            OobHelper.enforceRootPolicy(client, accountBytes);
            details = client.getSessionHandler().fetchMessage(accountBytes, name, quantity);
            return new MessageFetchResult(details);
        } catch (ClientException err) {
            return new MessageFetchResult(new OobException(err.getCause(), err.getMessage()), details);
        } catch (UnsupportedEncodingException err) {
            if(details != null) {
               reportSendError(err, details.details);
            }
            return new MessageFetchResult(new OobException(err.getCause(), err.getMessage()), details);
        } catch (OobFailureException e) {
            if(details != null) {
               reportFetchError(e, details.details);
            }
            return new MessageFetchResult(e, details);
        } catch (OobException e) {
            return new MessageFetchResult(e, details);
        }
    }
    @Override
    public OobMessageResponse sendMessage(OobOutgoingMessage message) {
        if (Debug.isDebuggerConnected()) {
            throw new RuntimeFailure(decode('\0', 17, 25).intern());
        }
        OobHelper.assertNotMainThread();
        ByteStrings.requireAllNonNull(message);


        try {
            Attachment attachment = toIpmsContent(message);
            try {
                OobHelper.enforceRootPolicy(serviceProvider.getClient(), accountBytes);

                Record record = serviceProvider.getClient().getSessionHandler().send(accountBytes, attachment,message.getMessageId(), message.getProviderId());
                return new OobResponse2(record);
            } catch (ClientException err) {
                return new OobResponse2(new OobException(err.getCause(), err.getMessage()));
            }
        }
        catch (UnsupportedEncodingException err) {
            return new OobResponse2(new OobException(err.getCause(), err.getMessage()));
        }
        catch (OobException err) {
            return new OobResponse2(err);
        }
    }

    @Override
    public void sendMessage(OobOutgoingMessage message, final OobSendMessageCallback callback) {
        if (Debug.isDebuggerConnected()) {
            throw new RuntimeFailure(decode('\0', 17, 25).intern());
        }
        ByteStrings.requireAllNonNull(message, callback);
        try {
            OobHelper.enforceRootPolicy(serviceProvider.getClient(), accountBytes);

            serviceProvider.getClient().getSessionHandler().send(accountBytes, toIpmsContent(message), message.getMessageId(),
                    message.getProviderId(), new RecordResultListener() {
                @Override
                public void onAuthResult(Record record) {
                    notifySendResult(callback, new OobResponse2(record));
                }

                @Override
                public void onAuthError(ClientException e) {
                    notifySendResult(callback,
                            new OobResponse2(new OobException(e.getCause(), e.getMessage())));
                }
            });

        } catch(UnsupportedEncodingException err) {
            notifySendResult(callback,
                    new OobResponse2(new OobException(err.getCause(), err.getMessage())));
        } catch (OobException err) {
            callback.onSendMessageResult(new OobResponse2(err));
        } catch(ClientException err) {
            callback.onSendMessageResult(new OobResponse2((new OobException(err, err.getMessage()))));
        }
    }


    private void notifySendResult(final OobSendMessageCallback callback, final OobMessageResponse response) {
        callback.onSendMessageResult(response);
    }

    @Override
    public OobResponse acknowledgeMessage(OobIncomingMessage message) {
        if (Debug.isDebuggerConnected()) {
            throw new RuntimeFailure(decode('\0', 17, 25).intern());
        }
        ByteStrings.requireAllNonNull(message);
        OobHelper.assertNotMainThread();
        try {
            final ClientFactory client = serviceProvider.getClient();
            OobHelper.enforceRootPolicy(client, accountBytes);

            Envelope status = client.getSessionHandler().acknowledge(
                    accountBytes, message.getMessageId());
            return new OobErrorResponse(status);
        } catch (ClientException err) {
            return new OobErrorResponse(new OobException(err.getCause(), err.getMessage()));
        } catch (OobException err) {
            return new OobErrorResponse(err);
        }
    }

    @Override
    public void acknowledgeMessage(OobIncomingMessage message, final OobAcknowledgeCallback callback) {
        if (Debug.isDebuggerConnected()) {
            throw new RuntimeFailure(decode('\0', 17, 25).intern());
        }
        ByteStrings.requireAllNonNull(message, callback);
        try {
            final ClientFactory client = serviceProvider.getClient();
            OobHelper.enforceRootPolicy(client, accountBytes);
            client.getSessionHandler().acknowledge(
                    accountBytes, message.getMessageId(), new EnvelopeResultListener() {
                @Override
                public void onResult(Envelope result) {
                    notifyAcknowledgeResult(callback, new OobErrorResponse(result));
                }

                @Override
                public void onFailure(ClientException e) {
                    notifyAcknowledgeResult(callback,
                            new OobErrorResponse(new OobException(e.getCause(), e.getMessage())));
                }
            });
        } catch (OobException e) {
            callback.onAcknowledgeResult(new OobErrorResponse(e));
        } catch (ClientException e) {
            callback.onAcknowledgeResult(new OobErrorResponse(new OobException(e, e.getMessage())));
        }
    }

    /**
     * Every outgoing message must also implement IpmsContentBuilder. Any other OobOutgoingMessage
     * makes this cast throw ClassCastException, which none of the send paths catch.
     */
    private Attachment toIpmsContent(OobOutgoingMessage message) throws UnsupportedEncodingException, OobException {
        return ((IpmsContentBuilder) message).buildIpmsContent();
    }

    private void notifyAcknowledgeResult(final OobAcknowledgeCallback callback, final OobResponse response) {
        callback.onAcknowledgeResult(response);
    }
}
