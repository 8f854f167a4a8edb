package util.app.lock.callback;

/**
 * The PIN pad's entry fields as the grid and the fields themselves drive them: {@code util.password.PasswordLayout}
 * holds the first and the repeated entry field and implements this for {@code PuzzleGridView} and
 * {@code PasswordField}.
 */
public interface FieldNavigator {

    /**
     * Makes the field the one that the grid's keys go to.
     *
     * @param index 0 for the first entry field, 1 for the repeated one
     */
    void selectField(int index);

    /**
     * Counts a key in the field's masked input.
     *
     * @param index 0 for the first entry field, 1 for the repeated one
     * @param key the key: -20 removes one character, -10 leaves the input as it is, any other adds one
     */
    void updateField(int index, int key);

    /**
     * Moves on to the repeated entry field once the first entry is confirmed.
     */
    void selectSecond();

    /**
     * @param index 0 for the first entry field, 1 for the repeated one
     * @return the number of characters entered in the field
     */
    int getFieldLength(int index);
}
