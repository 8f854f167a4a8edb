/*
 * Builds the password screen: a scroll view holding two PasswordField views on top, with a
 * PuzzleGridView keypad below, each given half the height. It also serves as the FieldNavigator
 * for its children. Fields report touches through selectField, and updateField changes a field's
 * mask count. Both pass the field index and its current count to the keypad through setCounts.
 * setup must run once before resize, show, hide, clearViews or any navigator call, because all of
 * these use the children it creates. applyMargins centres the fields in the upper half and sets
 * overflow when they do not fit; once overflow is set, selecting a field scrolls it into view.
 */
package util.password;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import util.secure.sdk.listener.ActionListener;
import util.app.lock.callback.FieldNavigator;
import util.secure.sdk.config.GameConfig;

/**
 *
 * This class holds the views for holding the password fields and displaying the
 * puzzle table
 *
 */
public class PasswordLayout extends LinearLayout implements FieldNavigator
{
    private static final String TAG = PasswordLayout.class.getSimpleName();

    /**
     * Reference to the puzzle
     */
    private PuzzleGridView keypad;

    /**
     * Field 1 instance
     */
    private PasswordField firstField;

    /**
     * Field 2 instance
     */
    private PasswordField secondField;

    /**
     * The context for project
     */
    private Context context;

    /**
     * Paint instance
     */
    private Paint fillPaint;

    /**
     * Whether the fields do not fit in the available space
     */
    private boolean overflow;

    /**
     * Bounds of draw
     */
    private Rect bounds;

    /**
     * Flag for determining if this control is to be drawn
     */
    private boolean visible;

    /**
     * Display metric ratio
     */
    private float density;

    /**
     * Reference to the singleton Game configuration
     */
    private GameConfig theme;

    /**
     * Container for the fields
     */
    private LinearLayout fieldsContainer;

    /**
     * Reference to the scrollview used for scrolling
     */
    private ScrollView scrollView;

    /**
     * Passed on to the keypad in setup.
     */
    private ActionListener callback;

    /**
     * Instantiates the layout
     *
     * @param context
     */
    public PasswordLayout(Context context, ActionListener caller)
    {
        super(context);
        initialize(context, caller);
    }

    /**
     * Initializes the callback and puzzle
     * 
     * @param context
     */
    private void initialize(Context context, ActionListener caller)
    {
        this.context = context;
        callback = caller;
        theme = GameConfig.getInstance();
        // Density is rounded up to a whole number here. At a density of 1.5 this gives 2, so
        // sidePad is 30, while PasswordField rounds 1.5 * 15 to a padding of 23.
        density = (int) Math.ceil(this.context.getResources().getDisplayMetrics().density);
        fillPaint = new Paint();
        fillPaint.setColor(theme.getBackgroundColor());
        setWillNotDraw(false);

    }

    /**
     *
     * Method to setup the layout
     *
     * @param width
     * @param height
     */
    public void setup(int width, int height)
    {
        // Each field is width minus two side pads wide. For example, width 864 at density 2 gives
        // 864 - 60 = 804.
        int sidePad = (int) (15 * density);
        int smallPad = (int) (5 * density);
        this.width = width;
        this.height = height;

        int modifiedWidth = this.width - (sidePad * 2);

        firstField = new PasswordField(context, this, 0);

        // measureHeight also stores the width the field draws into, and its result is needed by
        // applyMargins below.
        int modHeight = firstField.measureHeight(modifiedWidth);

        LayoutParams firstParams = new LayoutParams(modifiedWidth, modHeight);

        firstParams.gravity = Gravity.CENTER_HORIZONTAL;

        secondField = new PasswordField(context, this, 1);

        int modHeight2 = secondField.measureHeight(modifiedWidth);

        LayoutParams secondParams = new LayoutParams(modifiedWidth, modHeight2);

        secondParams.gravity = Gravity.CENTER_HORIZONTAL;

        // applyMargins reads this.height, so the assignments above must come first.
        applyMargins(firstParams, secondParams, modHeight, modHeight2, sidePad, smallPad);
        fieldsContainer = new LinearLayout(context);
        fieldsContainer.setOrientation(LinearLayout.VERTICAL);
        fieldsContainer.addView(firstField, 0);
        fieldsContainer.addView(secondField, 1);

        scrollView = new ScrollView(context);
        // The scroll view and the keypad each get half of the height, with the scroll view on top.
        LayoutParams scrollParams = new LayoutParams(this.width, this.height / 2);
        scrollView.setLayoutParams(scrollParams);
        scrollView.addView(fieldsContainer);

        keypad = new PuzzleGridView(context, this, callback);
        // The layout shows itself here only if the keypad reports it could be scaled. Otherwise
        // show is left to the dialog's applySize.
        boolean scalable = keypad.setup(this.width, this.height / 2);
        addView(scrollView, 0);
        addView(keypad, 1);

        // Highlights the first field and sends its count, 0 on a fresh field, to the keypad.
        selectField(0);

        if (scalable)
            show();
    }

    /**
     * Reuses the children from setup, so setup must have run first. It hides the layout and does
     * not show it again; the caller has to call show afterwards.
     */
    public void resize(int width, int height)
    {
        hide();

        this.width = width;
        this.height = height;

        int sidePad = (int) (15 * density);
        int smallPad = (int) (5 * density);

        int modifiedWidth = this.width - (sidePad * 2);

        // Each field is measured again before applyMargins, which needs the new heights.
        int modHeight = firstField.measureHeight(modifiedWidth);
        LayoutParams firstParams = (LayoutParams) firstField.getLayoutParams();
        firstParams.width = modifiedWidth;
        firstParams.height = modHeight;
        firstParams.gravity = Gravity.CENTER_HORIZONTAL;
        int modHeight2 = secondField.measureHeight(modifiedWidth);
        LayoutParams secondParams = (LayoutParams) secondField.getLayoutParams();
        secondParams.width = modifiedWidth;
        secondParams.height = modHeight2;
        secondParams.gravity = Gravity.CENTER_HORIZONTAL;

        applyMargins(firstParams, secondParams, modHeight, modHeight2, sidePad, smallPad);

        LayoutParams scrollParams = (LayoutParams) scrollView.getLayoutParams();
        scrollParams.width = width;
        scrollParams.height = height / 2;

        scrollView.setLayoutParams(scrollParams);

        keypad.setup(width, height / 2);
    }

    private void applyMargins(LayoutParams firstParams, LayoutParams secondParams, int modHeight,
            int modHeight2, int sidePad, int smallPad)
    {
        // With the confirm field, the free space in the upper half is split in three. For example,
        // with height 1152 the upper half is 576; two fields of 150 leave 276, which is above a
        // sidePad of 30, so margin is 92. That gives 92 above the first field, 46 between the two
        // fields on each side, and 92 below the second.
        if (theme.isConfirmFieldEnabled())
        {
            int margin = 0;

            int ft = modHeight + modHeight2;

            int aboveHeight = height / 2;

            if (aboveHeight > ft)
            {
                int diff = (aboveHeight - ft);

                // A gap no larger than sidePad leaves margin at 0, so the fields sit flush.
                if (diff > sidePad)
                    margin = diff / 3;

            } else
            {
                // When the fields do not fit, a fixed margin is used and overflow makes
                // selectField scroll the chosen field into view.
                margin = 2 * smallPad;
                overflow = true;
            }
            firstParams.setMargins(sidePad, margin, sidePad, margin / 2);
            secondParams.setMargins(sidePad, margin / 2, sidePad, margin);
        } else
        {
            // With a single field, the spare space is halved above and below it. The second field
            // becomes GONE below, so it takes no space.
            int margin = 0;

            int aboveHeight = height / 2;

            if (aboveHeight > modHeight)
            {
                int diff = (aboveHeight - modHeight);

                if (diff > sidePad)
                    margin = diff / 2;

            } else
            {
                margin = 2 * smallPad;
                overflow = true;
            }
            firstParams.setMargins(sidePad, margin, sidePad, margin);
        }

        firstField.setLayoutParams(firstParams);
        secondField.setLayoutParams(secondParams);

        if (!theme.isConfirmFieldEnabled())
            secondField.setVisibility(View.GONE);
        else
            secondField.setVisibility(View.VISIBLE);
    }

    /**
     * Use this method to start the drawing of this particular control
     */
    public void show()
    {
        visible = true;
        // bounds is rebuilt from the current width and height on each show, so after a resize the
        // background follows the new size.
        bounds = new Rect(0, 0, width, height);
        // Re-selecting the second field sends its index and count to the keypad again, and repeats
        // the overflow scroll.
        if (secondField.isSelected())
            selectField(1);
        firstField.startDrawing();
        secondField.startDrawing();
        keypad.show();
        invalidate();
    }

    /*
     * (non-Javadoc)
     *
     * @see android.widget.LinearLayout#onDraw(android.graphics.Canvas)
     */
    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        if (visible)
            canvas.drawRect(bounds, fillPaint);
    }

    /**
     * Call this method to hide this layout
     */
    public void hide()
    {
        visible = false;

        // Only fields that have been laid out with a non-zero size are told to stop drawing.
        if (firstField.getWidth() > 0 && firstField.getHeight() > 0)
        {
            firstField.stopDrawing();
        }
        if (secondField.getWidth() > 0 && secondField.getHeight() > 0)
        {
            secondField.stopDrawing();
        }
    }

    private int width;

    private int height;

    /**
     * Call this method to clear the view used by this layout
     */
    public void clearViews()
    {
        // After this the fields and keypad have released their paints and are detached from the
        // layout.
        firstField.release();
        secondField.release();
        keypad.release();

        fillPaint = null;
        bounds = null;
        removeAllViews();
    }

    /*
     * (non-Javadoc)
     *
     * @see util.app.lock.callback.FieldNavigator#selectField(int)
     */
    @Override
    public void selectField(int index)
    {
        // maxLength ends up as the selected field's mask count. An index other than 0 or 1 changes
        // no highlight and sends 0.
        int maxLength = 0;

        switch (index)
        {
            case 0:
                firstField.setHighlighted(true);
                secondField.setHighlighted(false);

                if (overflow)
                {
                    scrollView.scrollTo(0, 0);
                }
                maxLength = firstField.getMaskCount();
                break;
            case 1:
                firstField.setHighlighted(false);
                secondField.setHighlighted(true);
                if (overflow)
                {
                    // Posting defers the scroll to a later turn of the UI thread's queue, by which
                    // time a pending layout has usually run, so FOCUS_DOWN reaches the real
                    // bottom.
                    scrollView.post(new Runnable() {

                        @Override
                        public void run()
                        {
                            scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                        }

                    });
                }

                maxLength = secondField.getMaskCount();
                break;
        }

        keypad.setCounts(index, maxLength);
        invalidate();
    }

    /*
     * (non-Javadoc)
     *
     * @see util.app.lock.callback.FieldNavigator#updateField(int, int)
     */
    @Override
    public void updateField(int index, int count)
    {
        // count is the code for changeMaskCount: -20 removes one character (never below zero), -10
        // changes nothing, and any other value adds one. The resulting count is then sent to the
        // keypad.
        int maxLength = 0;

        switch (index)
        {
            case 0:
                firstField.changeMaskCount(count);
                maxLength = firstField.getMaskCount();
                break;
            case 1:
                secondField.changeMaskCount(count);
                maxLength = secondField.getMaskCount();
                break;
        }

        keypad.setCounts(index, maxLength);
    }

    /*
     * (non-Javadoc)
     *
     * @see util.app.lock.callback.FieldNavigator#selectSecond()
     */
    @Override
    public void selectSecond()
    {
        // Same as selecting index 1 by touch.
        selectField(1);
    }

    /*
     * (non-Javadoc)
     *
     * @see util.app.lock.callback.FieldNavigator#getFieldLength(int)
     */
    @Override
    public int getFieldLength(int index)
    {
        // Returns the field's mask count, or 0 for an index other than 0 or 1.
        int length = 0;

        switch (index)
        {
            case 0:
                length = firstField.getMaskCount();
                break;
            case 1:
                length = secondField.getMaskCount();
                break;
        }
        return length;
    }
}
