package util.secure.sdk.config;

import com.welrotec.idp.mobile.ui.secureinput.SecureInputConstant;

import java.util.ArrayList;

/**
 * The settings of the secure PIN pad, one instance for the process. The PIN pad builder
 * ({@code util.secure.pinpad.SecureInputImpl}) writes them under the names of its own setters; the views that
 * draw the pad ({@code PasswordDialogFragment}, {@code PasswordLayout}, {@code PasswordField},
 * {@code PuzzleGridView}) read them under their own names. Each value therefore has a setter named by the builder
 * and one or more getters named by the views. The defaults are those of {@link SecureInputConstant}.
 */
public class GameConfig {

    /** The text size of the keys and the fields' labels, in dp; the views scale it by the display's density. */
    private static final float TEXT_SIZE = 20f;

    private static final GameConfig INSTANCE = new GameConfig();

    private ArrayList<Character> characters = new ArrayList<Character>();
    private boolean shuffle;
    private long shuffleSeed;
    private boolean doubleEntry = SecureInputConstant.DEFAULT_DOUBLE_PASSWORD_ENTRY_MODE;
    private boolean relativeSize = SecureInputConstant.DEFAULT_DYNAMIC_ORIENTATION_SUPPORT;
    private int rowCount = SecureInputConstant.DEFAULT_NO_OF_ROWS;
    private int columnCount = SecureInputConstant.DEFAULT_NO_OF_COLUMNS;
    private int minLength = SecureInputConstant.DEFAULT_MINIMUM_INPUT_LENGTH;
    private int maxLength = SecureInputConstant.DEFAULT_MAXIMUM_INPUT_LENGTH;
    private boolean autoConfirm = SecureInputConstant.DEFAULT_AUTOMATIC_OK;
    private boolean minLengthRequired = SecureInputConstant.DEFAULT_AUTOMATIC_ENABLED_OK;
    private boolean pressHighlight = SecureInputConstant.DEFAULT_VISIBLE_BUTTON_PRESS;
    private int lineWidth = SecureInputConstant.DEFAULT_BUTTON_SPACING;
    private int backgroundColor = SecureInputConstant.DEFAULT_BACKGROUND_COLOR;
    private int textColor = SecureInputConstant.DEFAULT_CHARACTER_COLOR;
    private int pressedTextColor = SecureInputConstant.DEFAULT_CHARACTER_COLOR_SELECTED;
    private int inactiveColor = SecureInputConstant.DEFAULT_CHARACTER_COLOR_DISABLED;
    private int cellStartColor = SecureInputConstant.DEFAULT_BUTTON_GRADIENT_START;
    private int cellEndColor = SecureInputConstant.DEFAULT_BUTTON_GRADIENT_END;
    private int pressedStartColor = SecureInputConstant.DEFAULT_BUTTON_GRADIENT_SELECTED_START;
    private int pressedEndColor = SecureInputConstant.DEFAULT_BUTTON_GRADIENT_SELECTED_END;
    private int inactiveStartColor = SecureInputConstant.DEFAULT_BUTTON_GRADIENT_DISABLED_START;
    private int inactiveEndColor = SecureInputConstant.DEFAULT_BUTTON_GRADIENT_DISABLED_END;
    private int labelTextColor = SecureInputConstant.DEFAULT_TEXT_LABEL_COLOR;
    private int selectedBorderColor = SecureInputConstant.DEFAULT_TEXT_BORDER_FOCUS_COLOR;
    private int borderColor = SecureInputConstant.DEFAULT_TEXT_BORDER_UNFOCUS_COLOR;
    private String firstLabel = SecureInputConstant.DEFAULT_TEXT_LABEL;
    private String secondLabel = SecureInputConstant.DEFAULT_SECOND_TEXT_LABEL;
    /** The dialog's size as a share of the screen's, used when the size is relative: the whole screen unless set. */
    private double widthRatio = 1.0;
    private double heightRatio = 1.0;
    /** The pad's size in pixels: set by the app when the size is not relative, else computed from the ratios. */
    private float width;
    private float height;

    private GameConfig() {
    }

    /**
     * @return the one instance
     */
    public static GameConfig getInstance() {
        return INSTANCE;
    }

    /** @param characters the characters of the keys, in the order the grid shows them unless shuffled */
    public void setCharacters(ArrayList<Character> characters) {
        this.characters = characters;
    }

    /** @return the characters of the keys; the grid shuffles this list in place */
    public ArrayList<Character> getCharacters() {
        return characters;
    }

    /** @param randomize whether the grid shuffles its keys (the builder's scramble argument) */
    public void setRandomize(boolean randomize) {
        shuffle = randomize;
    }

    /** @return whether the grid shuffles its keys */
    public boolean isShuffleEnabled() {
        return shuffle;
    }

    /** @param seed the seed of the keys' shuffle */
    public void setRandomSeed(long seed) {
        shuffleSeed = seed;
    }

    /** @return the seed of the keys' shuffle */
    public long getShuffleSeed() {
        return shuffleSeed;
    }

    /** @param doubleEntry whether the PIN is entered twice, in a first and a repeated field */
    public void setDoubleEntry(boolean doubleEntry) {
        this.doubleEntry = doubleEntry;
    }

    /** @return whether the PIN is entered twice (the builder's name) */
    public boolean isDoubleEntry() {
        return doubleEntry;
    }

    /** @return whether the PIN is entered twice (the grid's name) */
    public boolean isRepeatEntry() {
        return doubleEntry;
    }

    /** @return whether the PIN is entered twice, so the repeated field shows (the layout's name) */
    public boolean isConfirmFieldEnabled() {
        return doubleEntry;
    }

    /**
     * @param relativeSize whether the dialog takes its size from the screen's through the ratios, and again when
     *                     the screen turns (the builder's dynamic orientation support)
     */
    public void setRelativeSize(boolean relativeSize) {
        this.relativeSize = relativeSize;
    }

    /** @return whether the dialog takes its size from the screen's */
    public boolean isRelativeSize() {
        return relativeSize;
    }

    /** @param rows the number of rows of the grid */
    public void setNumberOfRows(int rows) {
        rowCount = rows;
    }

    /** @return the number of rows of the grid */
    public int getRowCount() {
        return rowCount;
    }

    /** @param columns the number of columns of the grid */
    public void setNumberOfColumns(int columns) {
        columnCount = columns;
    }

    /** @return the number of columns of the grid */
    public int getColumnCount() {
        return columnCount;
    }

    /** @param length the least number of characters of an entry */
    public void setMinimumInputLength(int length) {
        minLength = length;
    }

    /** @return the least number of characters of an entry (the builder's name) */
    public int getMinimumInputLength() {
        return minLength;
    }

    /** @return the least number of characters of an entry (the grid's name) */
    public int getMinLength() {
        return minLength;
    }

    /** @param length the most characters of an entry */
    public void setMaximumInputLength(int length) {
        maxLength = length;
    }

    /** @return the most characters of an entry (the builder's name) */
    public int getMaximumInputLength() {
        return maxLength;
    }

    /** @return the most characters of an entry (the grid's name) */
    public int getMaxLength() {
        return maxLength;
    }

    /** @param automaticOk whether an entry of the fixed length confirms itself, with no confirm key */
    public void setAutomaticOk(boolean automaticOk) {
        autoConfirm = automaticOk;
    }

    /** @return whether an entry of the fixed length confirms itself */
    public boolean isAutoConfirm() {
        return autoConfirm;
    }

    /** @param automaticEnabledOk whether the confirm key is enabled only once the entry has its least length */
    public void setAutomaticEnabledOk(boolean automaticEnabledOk) {
        minLengthRequired = automaticEnabledOk;
    }

    /** @return whether the confirm key is enabled only once the entry has its least length */
    public boolean isMinLengthRequired() {
        return minLengthRequired;
    }

    /** @param visible whether a pressed key is highlighted */
    public void setVisibleButtonPress(boolean visible) {
        pressHighlight = visible;
    }

    /** @return whether a pressed key is highlighted */
    public boolean isPressHighlightEnabled() {
        return pressHighlight;
    }

    /** @param spacing the width of the lines between the keys, in dp */
    public void setButtonSpacing(int spacing) {
        lineWidth = spacing;
    }

    /** @return the width of the lines between the keys, in dp */
    public int getLineWidth() {
        return lineWidth;
    }

    /** @param color the background of the PIN pad */
    public void setScreenBackgroundColor(int color) {
        backgroundColor = color;
    }

    /** @return the background of the PIN pad */
    public int getBackgroundColor() {
        return backgroundColor;
    }

    /** @param color the characters of the keys */
    public void setButtonCharacterColorNormal(int color) {
        textColor = color;
    }

    /** @return the colour of the characters of the keys */
    public int getTextColor() {
        return textColor;
    }

    /** @param color the characters of a pressed key */
    public void setButtonCharacterColorSelected(int color) {
        pressedTextColor = color;
    }

    /** @return the colour of the characters of a pressed key */
    public int getPressedTextColor() {
        return pressedTextColor;
    }

    /** @param color the characters of a key that cannot be used yet */
    public void setButtonCharacterColorDisabled(int color) {
        inactiveColor = color;
    }

    /** @return the colour of the characters of a key that cannot be used yet */
    public int getInactiveColor() {
        return inactiveColor;
    }

    /** @param color the top of a key's gradient */
    public void setButtonGradientNormalStart(int color) {
        cellStartColor = color;
    }

    /** @return the top of a key's gradient */
    public int getCellStartColor() {
        return cellStartColor;
    }

    /** @param color the bottom of a key's gradient */
    public void setButtonGradientNormalEnd(int color) {
        cellEndColor = color;
    }

    /** @return the bottom of a key's gradient */
    public int getCellEndColor() {
        return cellEndColor;
    }

    /** @param color the top of a pressed key's gradient */
    public void setButtonGradientSelectedStart(int color) {
        pressedStartColor = color;
    }

    /** @return the top of a pressed key's gradient */
    public int getPressedStartColor() {
        return pressedStartColor;
    }

    /** @param color the bottom of a pressed key's gradient */
    public void setButtonGradientSelectedEnd(int color) {
        pressedEndColor = color;
    }

    /** @return the bottom of a pressed key's gradient */
    public int getPressedEndColor() {
        return pressedEndColor;
    }

    /** @param color the top of the gradient of a key that cannot be used yet */
    public void setButtonGradientDisabledStart(int color) {
        inactiveStartColor = color;
    }

    /** @return the top of the gradient of a key that cannot be used yet */
    public int getInactiveStartColor() {
        return inactiveStartColor;
    }

    /** @param color the bottom of the gradient of a key that cannot be used yet */
    public void setButtonGradientDisabledEnd(int color) {
        inactiveEndColor = color;
    }

    /** @return the bottom of the gradient of a key that cannot be used yet */
    public int getInactiveEndColor() {
        return inactiveEndColor;
    }

    /** @param color the fields' labels and masked input, drawn on the PIN pad's background */
    public void setLabelTextColor(int color) {
        labelTextColor = color;
    }

    /** @return the colour of the fields' labels and masked input */
    public int getLabelTextColor() {
        return labelTextColor;
    }

    /** @param color the border of the field that the keys go to */
    public void setTextBorderFocusColor(int color) {
        selectedBorderColor = color;
    }

    /** @return the border of the field that the keys go to */
    public int getSelectedBorderColor() {
        return selectedBorderColor;
    }

    /** @param color the border of the other field */
    public void setTextBorderUnfocusColor(int color) {
        borderColor = color;
    }

    /** @return the border of the other field */
    public int getBorderColor() {
        return borderColor;
    }

    /** @param label the label of the first entry field */
    public void setTextLabel(String label) {
        firstLabel = label;
    }

    /** @return the label of the first entry field */
    public String getFirstLabel() {
        return firstLabel;
    }

    /** @param label the label of the repeated entry field */
    public void setSecondTextLabel(String label) {
        secondLabel = label;
    }

    /** @return the label of the repeated entry field */
    public String getSecondLabel() {
        return secondLabel;
    }

    /** @param ratio the dialog's width as a share of the screen's */
    public void setDialogWidthToScreenRatio(double ratio) {
        widthRatio = ratio;
    }

    /** @return the dialog's width as a share of the screen's */
    public double getWidthRatio() {
        return widthRatio;
    }

    /** @param ratio the dialog's height as a share of the screen's */
    public void setDialogHeightToScreenRatio(double ratio) {
        heightRatio = ratio;
    }

    /** @return the dialog's height as a share of the screen's */
    public double getHeightRatio() {
        return heightRatio;
    }

    /** @param width the pad's width in pixels, as the app sets it */
    public void setKeypadWidth(float width) {
        this.width = width;
    }

    /** @param width the pad's width in pixels, as the dialog measured it */
    public void setWidth(int width) {
        this.width = width;
    }

    /** @return the pad's width in pixels */
    public float getWidth() {
        return width;
    }

    /** @param height the pad's height in pixels, as the app sets it */
    public void setKeypadHeight(float height) {
        this.height = height;
    }

    /** @param height the pad's height in pixels, as the dialog measured it */
    public void setHeight(int height) {
        this.height = height;
    }

    /** @return the pad's height in pixels */
    public float getHeight() {
        return height;
    }

    /** @return the text size of the keys and the fields' labels, in dp */
    public float getTextSize() {
        return TEXT_SIZE;
    }
}
