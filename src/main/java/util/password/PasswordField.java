package util.password;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

import util.app.lock.callback.FieldNavigator;
import util.secure.sdk.config.GameConfig;

/**
 *
 * This view displays the Password Fields present in the application
 * 
 */
public class PasswordField extends View
{

    /**
     * TAG for logging
     */
    private static final String TAG = PasswordField.class.getSimpleName();

    /**
     * Type of field
     */
    private int fieldType;

    /**
     * Reference to the field navigator
     */
    private FieldNavigator navigator;

    /**
     * Paint for the text
     */
    private Paint textPaint;

    /**
     * Paint used to measure the text
     */
    private Paint measurePaint;

    /**
     * Text metrics while drawing the text
     */
    private Paint.FontMetrics textMetrics;

    /**
     * Height of a line
     */
    private int lineHeight;

    /**
     * Total height
     */
    private int contentHeight;

    /**
     * Stroke Paint instance
     */
    private Paint borderPaint;

    /**
     * Padding for the different parts of the ui element
     */
    private int padding;

    /**
     * Smaller padding
     */
    private int smallPadding;

    /**
     * Height of the edit box
     */
    private int boxHeight;

    /**
     * Calculated width
     */
    private int fieldWidth;

    /**
     * Draw Y location
     */
    private int drawY;

    /**
     * Bounds of the measured text
     */
    private Rect textBounds;

    /**
     * Reference to the wrapped lines
     */
    private ArrayList<String> wrappedLines;

    /**
     * Display metric ratio
     */
    private float density;

    /**
     * Context for the application
     */
    private Context context;

    /**
     * Handle to the Current Application Model
     */
    private GameConfig settings;

    /**
     * Flag to determine whether the text is wrapped or not
     */
    private boolean wrapped;

    /**
     * Paint to draw the field holder
     */
    private Paint starPaint;

    /**
     * Stores the bounds of the field
     */
    private Rect fieldRect;

    /**
     * Size used by this field
     */
    private float textSize;

    /**
     * Draw Flag
     */
    private boolean drawing;

    /**
     * Number of masked characters entered
     */
    private int maskCount;

    /**
     * Used to store the text metrics for stars
     */
    private Paint.FontMetrics starMetrics;

    /**
     * Field is selected?
     */
    private boolean selected;

    /**
     * Instantiates the field view
     * 
     * @param context
     *            Context of the calling class
     * @param navigator
     *            FieldNavigator reference
     * @param type
     *            Field identifier
     */
    public PasswordField(Context context, FieldNavigator navigator, int type)
    {
        super(context);
        this.context = context;
        this.navigator = navigator;
        fieldType = type;
        initPaints();
    }

    /**
     * Initializes the paints and other stuff
     */
    private void initPaints()
    {
        settings = GameConfig.getInstance();
        setWillNotDraw(false);
        wrappedLines = new ArrayList<String>();
        textBounds = new Rect();
        measurePaint = new Paint();
        fieldRect = new Rect();

        textMetrics = new Paint.FontMetrics();
        starMetrics = new Paint.FontMetrics();

        loadDensity();

        textSize = settings.getTextSize() * density;

        measurePaint.setTextSize(textSize);
        measurePaint.setTextAlign(Paint.Align.CENTER);

        textPaint = new Paint();
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.getFontMetrics(textMetrics);
        textPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(settings.getLabelTextColor());
        textPaint.setTextSize(textSize);

        borderPaint = new Paint();
        borderPaint.setColor(settings.getBorderColor());
        borderPaint.setStrokeWidth((density * 2));
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setTextAlign(Paint.Align.CENTER);
        borderPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setTextSize(textSize);

        starPaint = new Paint();
        starPaint.setColor(settings.getLabelTextColor());
        starPaint.setTextSize(textSize);
        starPaint.setStrokeWidth((density * 2));
        starPaint.setTextAlign(Paint.Align.CENTER);
        starPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        starPaint.getFontMetrics(starMetrics);

    }

    /**
     * Method to fetch the width of the given text when drawn using the current
     * paint instance
     * 
     * @param text
     *            Text to be measured
     * @return Width of the text when drawn
     */
    private int measureTextWidth(String text)
    {
        int retval = 0;

        if (!TextUtils.isEmpty(text))
        {
            measurePaint.getTextBounds(text, 0, text.length(), textBounds);
            retval = textBounds.width();
        }

        return retval;
    }

    /**
     * Method to fetch the height of the given text when drawn using the current
     * paint instance
     * 
     * @param text
     *            Text to be measured
     * @return Height of the text when drawn
     */
    private int measureTextHeight(String text)
    {
        int retval = 0;

        if (!TextUtils.isEmpty(text))
        {
            measurePaint.getTextBounds(text, 0, text.length(), textBounds);
            retval = textBounds.height();
        }

        return retval;
    }

    /**
     * Measures and returns the correct height for this view
     * 
     * @param width
     *            The width to be used
     * @return The height to be used
     */
    public int measureHeight(int width)
    {
        padding = Math.round(density * 15);

        smallPadding = Math.round(density * 5);

        fieldWidth = width;

        contentHeight = 0;
        String textToDraw = " ";
        if (fieldType == 0)
        {
            textToDraw = settings.getFirstLabel();
        }

        if (fieldType == 1)
        {
            textToDraw = settings.getSecondLabel();
        }

        lineHeight = measureTextHeight(textToDraw);

        Log.d(TAG, " Line Height " + lineHeight);

        if (lineHeight > 0)
            updateHeight();

        boxHeight = Math.round(40 * density);

        Log.d(TAG, " Density Cal Edit Box Height " + boxHeight);

        contentHeight += boxHeight + smallPadding * 3;

        return contentHeight;
    }

    /**
     * Updates the line height
     */
    private void updateHeight()
    {
        wrapLines();

        if (wrappedLines.size() > 1)
        {
            contentHeight = (lineHeight + smallPadding) * 2;
        } else
        {
            contentHeight = lineHeight + smallPadding;
        }
    }

    /**
     * Method to wrap the needed text for the view to be drawn
     */
    private void wrapLines()
    {
        wrappedLines.clear();
        String textToRender = "";
        if (fieldType == 0)
        {
            textToRender = settings.getFirstLabel();
        } else if (fieldType == 1)
        {
            textToRender = settings.getSecondLabel();
        }

        if (!TextUtils.isEmpty(textToRender))
        {
            int length = textToRender.length();

            String ls = "";

            for (int i = 0; i < length; i++)
            {
                char c = textToRender.charAt(i);
                ls += c;

                int fieldWidth = measureTextWidth(ls);

                if (fieldWidth > this.fieldWidth - smallPadding * 4)
                {
                    wrappedLines.add(ls);
                    ls = "";
                }
            }

            if (ls.length() > 0)
                wrappedLines.add(ls);

            wrapped = false;

        }
    }

    /**
     * Loads the display metrics
     */
    private void loadDensity()
    {

        density = context.getResources().getDisplayMetrics().density;

    }

    /**
     * Starts the drawing of the control
     */
    public void startDrawing()
    {
        drawing = true;
        invalidate();
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.view.View#onDraw(android.graphics.Canvas)
     */
    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        if (drawing)
        {
            drawText(canvas);
            drawBox(canvas);
        }
    }

    /**
     * This method draws the text for the particular field
     * 
     * @param canvas
     */
    private void drawText(Canvas canvas)
    {
        drawY = lineHeight;
        int size = wrappedLines.size();

        if (wrappedLines != null && size > 0)
        {
            int len = 1;

            if (size > 2)
            {
                len = 2;
                wrapped = true;
            } else if (size == 2)
            {
                len = 2;
            }

            for (int i = 0; i < len; i++)
            {
                if (i == 1)
                {
                    String last = wrappedLines.get(i);

                    if (wrapped)
                    {
                        int subIndex = last.length() - "...".length();
                        canvas.drawText(last.substring(0, subIndex) + "...", fieldWidth / 2, drawY,
                                textPaint);
                        drawY += smallPadding;
                    } else
                    {
                        canvas.drawText(last, fieldWidth / 2, drawY, textPaint);
                        drawY += smallPadding;
                    }
                } else
                {
                    canvas.drawText(wrappedLines.get(i), fieldWidth / 2, drawY, textPaint);

                    if (len == 1)
                    {
                        drawY += smallPadding;
                    } else
                    {
                        drawY += lineHeight;
                        drawY += smallPadding;
                    }

                }
            }
        }
    }

    /**
     * Draws the edit text layout
     * 
     * @param canvas
     * 
     */
    private void drawBox(Canvas canvas)
    {
        Log.d(TAG, " Drawing Edit Text Field " + drawY);

        String sample = "";
        int NO = 16;
        for (int i = 0; i < NO; i++)
        {
            sample += "*";
        }

        Rect bounds = new Rect();
        starPaint.getTextBounds(sample, 0, sample.length(), bounds);

        int calWidth = bounds.width() + smallPadding * 2;

        int top = drawY, maxWidth = 0;

        if (fieldWidth > calWidth)
        {
            maxWidth = calWidth;
            top += smallPadding * 2;
            int left = (fieldWidth - calWidth) / 2;
            canvas.drawRect(left, top, maxWidth + left, top + boxHeight, borderPaint);

            fieldRect.set(left, top, maxWidth + left, top + boxHeight);
        } else
        {
            maxWidth = (fieldWidth - smallPadding);
            top += smallPadding * 2;
            canvas.drawRect(smallPadding, top, maxWidth + smallPadding, top + boxHeight,
                    borderPaint);

            fieldRect.set(smallPadding, top, maxWidth + smallPadding, top + boxHeight);
        }

        String ls = "";

        for (int i = 0; i < maskCount; i++)
        {
            ls += "*";
        }
        canvas.drawText(ls, fieldWidth / 2, fieldRect.centerY() - starMetrics.ascent / 2,
                starPaint);

    }

    /**
     * Stops the drawing of the control
     */
    public void stopDrawing()
    {
        drawing = false;
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.view.View#onTouchEvent(android.view.MotionEvent)
     */
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        boolean retval = false;

        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                int x = (int) event.getX();
                int y = (int) event.getY();

                if (fieldRect.contains(x, y))
                {
                    navigator.selectField(fieldType);
                    invalidate();
                    retval = true;
                }

                break;

            default:

        }

        return retval;
    }

    /**
     * Sets this field as highlighted so that the user understands which view is
     * currently selected
     * 
     * @param sel
     *            true, if this is selected
     */
    public void setHighlighted(boolean sel)
    {
        selected = sel;
        if (sel)
        {
            borderPaint.setColor(settings.getSelectedBorderColor());
        } else
        {
            borderPaint.setColor(settings.getBorderColor());
        }
        invalidate();
    }

    /**
     * Checks if this field is selected or not
     * 
     * @return if the field is selected
     */
    @Override
    public boolean isSelected()
    {
        return selected;
    }

    /**
     *
     * Returns the count of the stars to be shown
     * 
     * @return The count of the stars to be displayed
     * 
     */
    public int getMaskCount()
    {
        return maskCount;
    }

    /**
     * Called to update the mask count: -20 removes one character, -10 leaves
     * the count unchanged, any other value adds one
     * 
     * @param method
     */
    public void changeMaskCount(int method)
    {
        switch (method)
        {
            case -20:
                if (maskCount > 0)
                {
                    maskCount--;
                }
                break;
            case -10:
                break;
            default:
                maskCount++;
                break;
        }

        invalidate();
    }

    /**
     * Method to remove all unwanted references
     * 
     */
    public void release()
    {
        textMetrics = null;
        starMetrics = null;

        textPaint = null;
        borderPaint = null;
        starPaint = null;
        fieldRect = null;
        textBounds = null;
        measurePaint = null;
        if (wrappedLines != null && wrappedLines.size() > 0)
            wrappedLines.clear();
    }
}
