/*
 * Carries a notification-profile result: either an error built from an exception, or a listing
 * with its parsed profiles and an optional message, and the profile list is never null.
 */
package util.notification;

import com.welrotec.idp.mobile.oob.OobException;
import com.welrotec.idp.mobile.oob.notification.OobNotificationProfile;
import com.welrotec.idp.mobile.oob.notification.OobNotificationProfilesResponse;

import java.util.ArrayList;
import java.util.List;

import util.model.Messages;
import util.oob.OobErrorResponse;

public final class ProfilesResponse extends OobErrorResponse implements OobNotificationProfilesResponse {
	
	/**
	 * Never null: both constructors substitute an empty list, and a list that is given is stored
	 * as is, not copied.
	 */
	private final List<OobNotificationProfile> profiles;

	/**
	 * Create an errored response type.
	 *
	 * @param oobException The exception to wrap.
	 */
	public ProfilesResponse(final Exception oobException) {
		// Only the cause and message of the given exception are kept; the exception itself is not
		// made the new cause.
		super(new OobException(oobException.getCause(), oobException.getMessage()));
		profiles = new ArrayList<>();
	}

	public ProfilesResponse(final Messages.Listing envelope, final List<OobNotificationProfile> profiles, final String message) {
		super(envelope, null, message);
		if(profiles == null) {
			this.profiles = new ArrayList<>();
		} else {
			this.profiles = profiles;
		}
	}

	@Override
	public List<OobNotificationProfile> getNotificationProfiles() {
		// Returns the stored list itself, so changes a caller makes show through in this response.
		return profiles;
	}
}
