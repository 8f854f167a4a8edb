package util.pin.level;

/**
 * The licence of the SDK: the activation data handed to {@code IdpCore.configure} would say which
 * optional features ({@link Level}) are enabled. The format of that data is not known here, so no
 * activation data can be verified and none enables a feature. The modules check their feature under
 * three names: {@link #isInitialized}, {@link #supports} and {@link #isActivated}.
 */
public class DataStore {

    private byte[] activationData = new byte[0];

    /**
     * Keeps a copy of the activation data.
     */
    public synchronized void store(byte[] data) {
        activationData = data == null ? new byte[0] : data.clone();
    }

    /**
     * @return whether the activation data enables the feature: never, as no activation data can be
     * verified.
     */
    public synchronized boolean isActivated(Level level) {
        return false;
    }

    /**
     * @return whether the activation data enables the feature (the OOB module's name for
     * {@link #isActivated}).
     */
    public boolean isInitialized(Level level) {
        return isActivated(level);
    }

    /**
     * @return whether the activation data enables the feature (the VIC service's name for
     * {@link #isActivated}).
     */
    public boolean supports(Level level) {
        return isActivated(level);
    }
}
