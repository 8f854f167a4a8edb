package util.secure.sdk.theme;

/**
 * The texts of the secure PIN pad: the label of its confirm key, and the messages that tell the app's developer
 * why a setting of the PIN pad builder is refused ({@code SecureInputImpl}) or why the grid cannot be shown with
 * the settings given ({@code PuzzleGridView}, which shows them in a toast).
 */
public class DisplayTheme {

    private static final DisplayTheme INSTANCE = new DisplayTheme();

    private DisplayTheme() {
    }

    /**
     * @return the one instance
     */
    public static DisplayTheme getInstance() {
        return INSTANCE;
    }

    /** @return the label of the key that confirms the input */
    public String getConfirmLabel() {
        return "OK";
    }

    /** @return the message for a number of columns below 1 */
    public String getColumnsError() {
        return "The number of columns must be at least 1.";
    }

    /** @return the message for a number of rows below 1 */
    public String getRowsError() {
        return "The number of rows must be at least 1.";
    }

    /** @return the message for an input length out of range */
    public String getInputLengthError() {
        return "The input length must be from 0 to 16, and the maximum at least 1.";
    }

    /** @return the message shown when the grid cannot be shown and no other message applies */
    public String getDefaultMessage() {
        return "The PIN pad cannot be shown with these settings.";
    }

    /** @return the message for a grid without characters */
    public String getMissingCharactersMessage() {
        return "No characters are set for the keys.";
    }

    /** @return the message for more characters than the grid takes */
    public String getTooManyCharactersMessage() {
        return "At most 32 characters can be set for the keys.";
    }

    /** @return the message for a grid without columns */
    public String getMissingColumnsMessage() {
        return "No number of columns is set.";
    }

    /** @return the message for a grid without rows */
    public String getMissingRowsMessage() {
        return "No number of rows is set.";
    }

    /** @return the message for a grid of one column */
    public String getTooFewColumnsMessage() {
        return "The grid needs at least 2 columns.";
    }

    /** @return the message for a button spacing above 10 */
    public String getLineWidthMessage() {
        return "The button spacing must be at most 10.";
    }

    /** @return the message for a maximum input length below 1 */
    public String getMaxLengthTooSmallMessage() {
        return "The maximum input length must be at least 1.";
    }

    /** @return the message for a maximum input length above 16 */
    public String getMaxLengthTooLargeMessage() {
        return "The maximum input length must be at most 16.";
    }

    /** @return the message for a minimum input length above the maximum */
    public String getMinAboveMaxMessage() {
        return "The minimum input length must not be above the maximum.";
    }

    /** @return the message for a grid with fewer cells than the characters and the delete and confirm keys */
    public String getGridTooSmallMessage() {
        return "The grid has too few cells for the characters and the delete and OK keys.";
    }

    /** @return the message for keys that would be smaller than 30 dp */
    public String getCellTooSmallMessage() {
        return "The keys would be smaller than 30 dp; make the PIN pad larger.";
    }
}
