package util.pin.level;

/**
 * The licence of the SDK: the activation data handed to {@code IdpCore.configure} says which
 * optional features ({@link Level}) are enabled. Bit {@link Level#getCode()} of the data, counted
 * from the lowest bit of the first byte, enables that feature; without activation data no feature
 * is enabled. The modules check their feature under three names: {@link #isInitialized},
 * {@link #supports} and {@link #isActivated}.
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
     * @return whether the activation data enables the feature.
     */
    public synchronized boolean isActivated(Level level) {
        int bit = level.getCode();
        int index = bit / 8;
        return index < activationData.length && (activationData[index] & (1 << (bit % 8))) != 0;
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
