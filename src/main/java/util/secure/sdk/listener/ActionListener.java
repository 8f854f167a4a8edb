package util.secure.sdk.listener;

/**
 * Receives the keys pressed on the secure PIN pad's grid ({@code util.password.PuzzleGridView}); the PIN pad
 * builder ({@code util.secure.pinpad.SecureInputImpl}) collects them into the entries it hands to its listener.
 */
public interface ActionListener {

    /**
     * A key was pressed.
     *
     * @param keyCode the index of the pressed character in the grid's character list, -20 for the delete key,
     *                -10 for the key that finishes the input
     * @param whichEntry 0 for the first entry, 1 for the repeated entry of the double entry mode
     */
    void recordKey(int keyCode, int whichEntry);
}
