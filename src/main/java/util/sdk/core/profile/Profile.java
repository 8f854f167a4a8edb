package util.sdk.core.profile;

/**
 * A profile that {@link util.session.SecureSession} keeps for a sender (putProfile, getProfile).
 */
public class Profile {
}
