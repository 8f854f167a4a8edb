/*
 * Implements the notification-profile manager for one token: each operation fetches, replaces or
 * clears that token's stored profile list through the storage handler of whatever client the
 * provider returns at call time. The synchronous variants refuse the main thread, apply the root
 * policy to the token id, and return client or OOB exceptions as error responses instead of
 * throwing them. The asynchronous variants report every outcome through the caller's callback,
 * including failures raised before the request starts. Profiles travel as strings: toStringList
 * builds one key per profile on the way out, and buildResponse splits items back into profiles.
 * Every public entry point first throws RuntimeFailure if a debugger is attached.
 */
package util.notification;

import android.os.Debug;

import com.welrotec.idp.mobile.oob.OobException;
import com.welrotec.idp.mobile.oob.OobResponse;
import com.welrotec.idp.mobile.oob.notification.OobClearNotificationProfileCallback;
import com.welrotec.idp.mobile.oob.notification.OobGetNotificationProfileCallback;
import com.welrotec.idp.mobile.oob.notification.OobNotificationManager;
import com.welrotec.idp.mobile.oob.notification.OobNotificationProfile;
import com.welrotec.idp.mobile.oob.notification.OobNotificationProfilesResponse;
import com.welrotec.idp.mobile.oob.notification.OobSetNotificationProfileCallback;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import util.sdk.core.callback.SubmitResultListener;
import util.sdk.core.callback.ListingResultListener;
import util.checks.ByteStrings;
import util.cipher.CharCipher;
import util.client.ClientException;
import util.client.ClientFactory;
import util.model.Messages;
import util.oob.OobErrorResponse;
import util.oob.registration.ClientProvider;
import util.oob.support.OobHelper;
import util.runtime.RuntimeFailure;

public final class NotificationManagerImpl implements OobNotificationManager {
	
	/**
	 * Key used by every string lookup through decode; it also feeds the per-character mixing step
	 * there.
	 */
	private static final long STRING_KEY = -2066180198677954899L;

	/**
	 * Asked for a client on every call rather than once, so each operation uses the client that is
	 * current at that moment.
	 */
	private final ClientProvider sessionProvider;
	/**
	 * Token id encoded once in the constructor and passed as the identifier to every storage and
	 * root-policy call.
	 */
	private final byte[] idBytes;	
	
	/*
	 * Decodes an obfuscated string constant.
	 */
	private static String decode(final char[] encoded) {
		// Runs the library cipher first; the first four resulting characters serve only as a
		// repeating mask and are not part of the returned text.
		final char[] chars = CharCipher.decode(STRING_KEY, encoded);
		for (int i = 4; i < chars.length; i++) {
			// Each later character is XORed with mask character i % 4 and with (i - 4) times the
			// key, truncated to a char; for example, index 6 uses mask slot 2 and 2 * key.
			chars[i] = (char) (chars[i] ^ chars[i % 4] ^ (i - 4) * STRING_KEY);
		}
		return new String(chars, 4, chars.length - 4);
	}
	
	/**
	 * Returns a new notification manager implementation.
	 *
	 * @param provider
	 *            A callback the manager can use to obtain the current client
	 *            handler
	 *
	 * @param oobTokenId
	 *            The id of the token associated with this manager.
	 */
	public NotificationManagerImpl(final ClientProvider provider,
                                   final String oobTokenId) {
		// A whitespace-only id is rejected just like a null one, as is a missing provider, so
		// every later call can rely on both fields.
		if (oobTokenId == null || oobTokenId.trim().length() <= 0
				|| provider == null) {
			throw new IllegalArgumentException(decode(new char[]{}).intern());
		}
		this.sessionProvider = provider;
		try {
			// The charset name comes from decode; the catch turns the checked encoding failure
			// into an unchecked one, so the constructor declares none.
			this.idBytes = oobTokenId.getBytes(decode(new char[]{}).intern());
		} catch (final UnsupportedEncodingException e) {
			throw new IllegalStateException(decode(new char[]{}).intern());
		}
	}
	
	
	/*
	 * Convert a List<String> to a List<OobNotificationProfile>.
	 * A malformed entry stops the conversion and sets the response message.
	 */
	private OobNotificationProfilesResponse buildResponse(final Messages.Listing listing) {
		// Profiles parsed before a malformed entry are kept, so a partial list can come back
		// together with a message.
		final List<OobNotificationProfile> profiles = new ArrayList<OobNotificationProfile>();
		String message = null;
		// A null listing or a null item list yields an empty profile list and no message, not an
		// error.
		if (listing != null) {
			if (listing.items != null) {
				for (final String data : listing.items) {
					// Each item must split into exactly two parts, which become the two profile
					// constructor arguments; an item splitting into three parts sets the message
					// and ends the loop.
					final String[] parts = data
							.split(decode(new char[]{}).intern());
					if (parts.length == 2) {
						profiles.add(new OobNotificationProfile(parts[0],
								parts[1]));
					} else {
						message = decode(new char[]{}).intern();
						break;
					}
				}
			}
		}
		// The listing is passed on as well, so ProfilesResponse can hand it to OobErrorResponse
		// along with the parsed profiles.
		return new ProfilesResponse(listing, profiles, message);
	}

	
	/*
	 * Convert a List<OobNotificationProfile> to a List<String>
	 */
	private List<String> toStringList(final List<OobNotificationProfile> profiles) {
		final List<String> stringList;
		// A null input stays null rather than becoming an empty list, so the storage call receives
		// the same null the clear methods pass.
		if (profiles == null) {
			stringList = null;
		} else {
			stringList = new ArrayList<String>();
			for (final OobNotificationProfile profile : profiles) {
				// One key per profile, in list order.
				stringList.add(OobHelper.buildProfileKey(profile));
			}
		}
		return stringList;
	}

	
	@Override
	public OobResponse clearNotificationProfiles() {
		// Checked before anything else, so with a debugger attached the call throws instead of
		// returning an error response.
		if (Debug.isDebuggerConnected())
			throw new RuntimeFailure(decode(new char[]{}).intern());
		
		// The storage call below runs on the calling thread and waits for its envelope, so the
		// main thread is refused.
		OobHelper.assertNotMainThread();

        OobErrorResponse response;
		try {
			final ClientFactory remote = sessionProvider.getClient();
			// Runs before the update, so if it throws, no update is sent and the exception becomes
			// the response.
			OobHelper.enforceRootPolicy(remote, idBytes);
			final Messages.Envelope envelope = remote
					.getStorageHandler().updateProfiles(idBytes, null);
			response = new OobErrorResponse(envelope);
		} catch (final ClientException e) {
			// Only the cause and message of the client exception are carried into the wrapping
			// OobException.
			response = new OobErrorResponse(new OobException(e.getCause(), e.getMessage()));
		} catch (final OobException e) {
			response = new OobErrorResponse(e);
		}
		return response;
	}

	@Override
	public void clearNotificationProfiles(final OobClearNotificationProfileCallback callback) {
		if (Debug.isDebuggerConnected())
			throw new RuntimeFailure(decode(new char[]{}).intern());

		// Checks the callback before the request starts, since every outcome below is reported
		// only through it.
		ByteStrings.requireAllNonNull(new Object[] { callback });
		// Unlike the synchronous variant, this path applies the default root policy without the
		// client or the token id.
		OobHelper.applyDefaultRootPolicy();
		
		try {
			// The listener delivers the result; the callback is invoked from whatever thread the
			// storage handler uses for it.
			sessionProvider.getClient().getStorageHandler()
					.updateProfilesAsync(idBytes, null,
							new SubmitResultListener() {
								@Override
								public void onFailure(final ClientException e) {
									callback.onClearNotificationProfileResult(
											new OobErrorResponse(new OobException(e.getCause(), e.getMessage())));
								}
								@Override
								public void onResult(final Messages.Envelope envelope) {
									callback.onClearNotificationProfileResult(
											new OobErrorResponse(envelope));
								}
							});

		} catch (final OobException e) {
			// Failures while obtaining the client or starting the request go to the same callback,
			// so callers need only one result path.
			callback.onClearNotificationProfileResult(
					new OobErrorResponse(e));
		} catch (final ClientException e) {
			// Here the client exception itself becomes the cause, whereas the listener path keeps
			// only that exception's cause.
			callback.onClearNotificationProfileResult(new OobErrorResponse(new OobException(e,
					e.getMessage())));
		}
	}

	@Override
	public OobNotificationProfilesResponse getNotificationProfiles() {
		if (Debug.isDebuggerConnected())
			throw new RuntimeFailure(decode(new char[]{}).intern());
		
		OobHelper.assertNotMainThread();

		OobNotificationProfilesResponse response;
		try {
			final ClientFactory connection = sessionProvider.getClient();
			OobHelper.enforceRootPolicy(connection, idBytes);
			final Messages.Listing listing = connection
					.getStorageHandler().fetchProfiles(idBytes);
			// The fetch can succeed and still yield a message, if buildResponse met a malformed
			// entry.
			response = this.buildResponse(listing);
		} catch (final ClientException e) {
			// Both exception types are wrapped by ProfilesResponse, which keeps their cause and
			// message and holds an empty profile list.
			response = new ProfilesResponse(e);
		} catch (final OobException e) {
			response = new ProfilesResponse(e);
		}
		return response;
	}

	@Override
	public void getNotificationProfiles(final OobGetNotificationProfileCallback callback) {
		if (Debug.isDebuggerConnected())
			throw new RuntimeFailure(decode(new char[]{}).intern());
		ByteStrings.requireAllNonNull(new Object[] { callback });
		
		try {
			final ClientFactory remote = sessionProvider.getClient();
			// Unlike the asynchronous clear and set, this path applies the root policy with the
			// client and token id before fetching.
			OobHelper.enforceRootPolicy(remote, idBytes);
			remote.getStorageHandler().fetchProfilesAsync(
					idBytes, new ListingResultListener() {
						@Override
						public void onResult(final Messages.Listing envelope) {						
							// Parsing happens inside the listener, so the same malformed-entry
							// handling as the synchronous fetch applies.
							final OobNotificationProfilesResponse response = 
									buildResponse(envelope);
							callback.onGetNotificationProfileResult(response);
						}
						@Override
						public void onFailure(final ClientException e) {
							final ProfilesResponse response = new ProfilesResponse(e);
							callback.onGetNotificationProfileResult(response);
						}
					});
		} catch (final OobException e) {
			callback.onGetNotificationProfileResult(new ProfilesResponse(e));
		} catch (final ClientException e) {
			callback.onGetNotificationProfileResult(
					new ProfilesResponse(new OobException(e, e.getMessage())));
		}
	}

	@Override
	public OobResponse setNotificationProfiles(final List<OobNotificationProfile> profiles) {
		if (Debug.isDebuggerConnected())
			throw new RuntimeFailure(decode(new char[]{}).intern());
		
		OobHelper.assertNotMainThread();

		// Converted before the try block; a null list is sent as null, the same value the clear
		// methods pass.
		final List<String> stringList = toStringList(profiles);
		
		OobErrorResponse response;
		try {
			final ClientFactory remote = sessionProvider.getClient();
			OobHelper.enforceRootPolicy(remote, idBytes);
			final Messages.Envelope envelope = remote.getStorageHandler().updateProfiles(
					idBytes, stringList);
			response = new OobErrorResponse(envelope);
		} catch (final ClientException e) {
			response = new OobErrorResponse(new OobException(e.getCause(), e.getMessage()));
		} catch (final OobException e) {
			response = new OobErrorResponse(e);
		}
		return response;
	}

    @Override
    public void setNotificationProfiles(List<OobNotificationProfile> objects, final OobSetNotificationProfileCallback callback) {
        if (Debug.isDebuggerConnected()) {
            throw new RuntimeFailure(decode(new char[]{}).intern());
        }

        ByteStrings.requireAllNonNull(new Object[]{callback});
        // Default root policy, as in the asynchronous clear.
        OobHelper.applyDefaultRootPolicy();

        try {
            final ClientFactory client = sessionProvider.getClient();
            // Converted inside the try, after the client has been obtained.
            List<String> stringList = this.toStringList(objects);
            client.getStorageHandler()
                    .updateProfilesAsync(idBytes, stringList, new SubmitResultListener() {
                        @Override
                        public void onFailure(ClientException exception) {
                            callback.onSetNotificationProfileResult(new OobErrorResponse(new OobException(exception.getCause(), exception.getMessage())));
                        }

                        @Override
                        public void onResult(Messages.Envelope envelope) {
                            callback.onSetNotificationProfileResult(new OobErrorResponse(envelope));
                        }
                    });
        } catch (OobException e) {
            // Setup failures reach the callback as ProfilesResponse, an OobErrorResponse subtype
            // with an empty profile list, while listener results arrive as plain OobErrorResponse.
            callback.onSetNotificationProfileResult(new ProfilesResponse(e));
        } catch (ClientException e) {
            callback.onSetNotificationProfileResult(new ProfilesResponse(new OobException(e, e.getMessage())));
        }
    }
}
