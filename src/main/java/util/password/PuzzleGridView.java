/*
 * Renders a grid of character keys for entering a code and turns touches on those keys into field
 * updates. The grid also holds a delete cell (bottom-right) and, when shown, a confirm cell
 * (bottom-left). The constructor reads the shared GameConfig and orders the letters. setup(width,
 * height) validates the config, sizes the grid and builds paints and icons, and show() then
 * enables drawing. Each onDraw rebuilds the cell rectangles and the cell-to-letter map that
 * onTouchEvent reads to send key codes to the FieldNavigator and ActionListener. The caller feeds
 * the active field and its length back through setCounts, and release drops the drawing resources.
 */
package util.password;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import util.secure.sdk.listener.ActionListener;
import util.app.lock.callback.FieldNavigator;
import util.secure.sdk.config.GameConfig;
import util.password.grid.model.GridCell;
import util.secure.sdk.theme.DisplayTheme;

public class PuzzleGridView extends View {

	private static char[] encodedChars;
	private static final String TAG;

	static {
		initEncodedChars();
		TAG = PuzzleGridView.class.getSimpleName();
	}

	private Context context;
	private GameConfig config;
	private Rect bounds;
	private Paint fillPaint;
	private Paint backgroundPaint;
	private Paint.FontMetrics letterMetrics; // top, bottom, ascent, descent,
												// leading
	private Paint.FontMetrics interceptMetrics; // top, bottom, ascent, descent,
												// leading
	private Paint letterPaint;
	private Paint labelPaint;
	private Paint highlightTextPaint;
	private Paint selectedPaint;
	private Paint gridLinePaint;
	private float density;
	private int cellWidth;
	private int cellHeight;
	private int columnCount = 0;
	private int rowCount = 0;
	private FieldNavigator controller;
	private Rect cellRect;
	private GridCell cell;
	private ArrayList<GridCell> cells;
	private Rect lastCell;
	private Rect firstCell;
	private Rect selectedRect;

	private boolean pressed;
	private boolean hasBonusCell;

	private int maxValue;
	private int minValue;
	private int currentCount;
	private int hoveredIndex;
	private boolean canPlay;

	private ArrayList<Character> letters;
	private Map<Integer, Integer> cellLetterIndex;

	private ActionListener listener;
	private DisplayTheme strings;
	private boolean shouldDraw;
	private boolean isValid;
	private int viewWidth;
	private int viewHeight;
	private long seed;
	private int playerIndex;
	private boolean hasSelection;
	private Bitmap markIcon;
	private Bitmap blankIcon;
	private Bitmap drawIcon;
	private String message;

	// restores text from the encoded table: optional bit expansion, rotation,
	// reversal and a final shift
	private static String decodeText(int[] params, byte[] flags, boolean reverse) {
		// params holds, in order, the start in encodedChars, the length, a value subtracted from
		// every char, and a rotation count.
		int offset = params[0];
		int length = params[1];
		int shift = params[2];
		int rotation = params[3];
		char[] source = new char[length];
		System.arraycopy(encodedChars, offset, source, 0, length);
		char[] result;
		if (flags != null) {
			result = new char[length];
			char previous = 0;
			for (int i = 0; i < length; i++) {
				if (flags[i] == 1) {
					// With flags, each output char is twice the stored char plus its flag bit,
					// minus the previous output char, so every char depends on the one before it.
					result[i] = (char) ((source[i] << 1) + 1 - previous);
				} else {
					result[i] = (char) ((source[i] << 1) - previous);
				}
				previous = result[i];
			}
		} else {
			result = source;
		}
		if (rotation > 0) {
			char[] copy = new char[length];
			System.arraycopy(result, 0, copy, 0, length);
			// The first rotation chars move to the end, for example "abcde" with rotation 2
			// becomes "cdeab".
			System.arraycopy(copy, 0, result, length - rotation, rotation);
			System.arraycopy(copy, rotation, result, 0, length - rotation);
		}
		if (reverse) {
			char[] reversed = new char[length];
			for (int i = 0; i < length; i++) {
				reversed[i] = result[length - i - 1];
			}
			result = reversed;
		}
		if (shift > 0) {
			for (int i = 0; i < length; i++) {
				result[i] -= params[2];
			}
		}
		return new String(result);
	}

	/**
	 * The context is later cast to Activity in setup and fitGrid, so this view expects an Activity
	 * context.
	 */
	public PuzzleGridView(Context context, FieldNavigator controller,
			ActionListener listener) {
		super(context);
		this.context = context;
		config = GameConfig.getInstance();
		this.controller = controller;
		this.listener = listener;
		strings = DisplayTheme.getInstance();
		cells = new ArrayList<GridCell>();
		letterMetrics = new Paint.FontMetrics();
		interceptMetrics = new Paint.FontMetrics();
		letters = new ArrayList<Character>();
		letters = config.getCharacters();
		cellLetterIndex = new HashMap<Integer, Integer>();
		minValue = config.getMinLength();
		maxValue = config.getMaxLength();
		// The confirm cell is left out only when entry confirms itself at a fixed length. A range
		// of lengths, or manual confirmation, needs a confirm cell.
		if (config.isAutoConfirm() && minValue == maxValue) {
			hasBonusCell = false;
		} else {
			hasBonusCell = true;
		}
		// When false, the confirm cell ignores the minimum length and is never shaded.
		canPlay = config.isMinLengthRequired();
		shuffleLetters();
	}

	/**
	 * Must run after construction and before show. It returns false, shows the validation message
	 * and finishes the Activity when the config cannot be laid out.
	 */
	public boolean setup(int width, int height) {
		hasSelection = false;
		pressed = false;
		viewWidth = width;
		viewHeight = height;

		loadDensity();
		// validate may call fitGrid, which sets rowCount. Clearing it first lets the check below
		// tell whether the configured grid still has to be fitted.
		rowCount = 0;
		isValid = validate();
		if (!isValid) {
			shouldDraw = false;
			Toast.makeText(context, message, Toast.LENGTH_LONG).show();
			if (context != null) {
				((Activity) context).finish();
			}
			return false;
		}
		if (rowCount == 0) {
			// validate has not already fitted the grid to the display
			computeGrid(config.getRowCount(), config.getColumnCount());
		}
		// Integer division leaves any remainder pixels unused at the right and bottom edges, for
		// example 1000 px over 3 columns gives 333 px cells ending at 999.
		cellWidth = viewWidth / columnCount;
		cellHeight = viewHeight / rowCount;
		bounds = new Rect(0, 0, width, height);

		fillPaint = new Paint();
		fillPaint.setTextAlign(Paint.Align.LEFT);
		fillPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		fillPaint.setColor(0xFF000000);
		backgroundPaint = new Paint();
		backgroundPaint.setTextAlign(Paint.Align.LEFT);
		backgroundPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		fillPaint.setColor(0xFF000000);
		gridLinePaint = new Paint();
		gridLinePaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		// The configured line width is in dp and is scaled to pixels by the display density.
		gridLinePaint.setStrokeWidth(config.getLineWidth() * density);
		gridLinePaint.setColor(0xFF000000);

		letterPaint = new Paint();
		letterPaint.setTextAlign(Paint.Align.CENTER);
		letterPaint.getFontMetrics(letterMetrics);
		letterPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		letterPaint.setColor(config.getTextColor());
		// The fitted size is shared by the normal and the pressed letter paints.
		float lTextSize = this.fitTextSize(cellHeight, cellWidth,
				config.getTextSize() * density,
				decodeText(new int[] {}, new byte[] {}, false).intern());
		letterPaint.setTextSize(lTextSize);
		labelPaint = new Paint();
		labelPaint.setTextAlign(Paint.Align.CENTER);
		labelPaint.setAntiAlias(true);
		labelPaint.setStyle(Paint.Style.FILL);
		labelPaint.getFontMetrics(interceptMetrics);
		labelPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		labelPaint.setColor(config.getTextColor());
		// The confirm label gets its own size, fitted to the same half-cell box as the letters.
		float tTextSize = this.fitTextSize(cellHeight, cellWidth,
				config.getTextSize() * density, strings.getConfirmLabel());
		labelPaint.setTextSize(tTextSize);

		selectedPaint = new Paint();

		highlightTextPaint = new Paint();
		highlightTextPaint.setTextAlign(Paint.Align.CENTER);
		highlightTextPaint.getFontMetrics(letterMetrics);
		highlightTextPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		highlightTextPaint.setColor(config.getPressedTextColor());

		highlightTextPaint.setTextSize(lTextSize);

		int colorLine = config.getTextColor();
		// Icon size comes from the cell size, so cellWidth and cellHeight must be set before this.
		markIcon = createIconBitmap(colorLine);

		int colorHighlight = config.getInactiveColor();
		// createIconBitmap fills the background with 0x00000000. A text color of that same value
		// would make recolorBitmap repaint the background too, so the inactive icon is drawn from
		// scratch instead.
		if (colorLine == 0x000000) {
			blankIcon = createIconBitmap(colorHighlight);
		} else {
			blankIcon = recolorBitmap(markIcon, colorLine, colorHighlight);
		}

		return true;
	}

	/**
	 * Drawing stays off until this is called, and it stays off after a failed setup.
	 */
	public void show() {
		if (isValid) {
			shouldDraw = true;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (shouldDraw) {
			canvas.drawRect(bounds, backgroundPaint);
			drawCells(canvas);
		}
	}

	/**
	 * Rebuilds every cell rectangle on each draw in row-major order, then shades cells, draws the
	 * highlight, text and icons, and finally the grid lines on top.
	 */
	private void drawCells(Canvas canvas) {
		cells.clear();
		if (cellLetterIndex != null) {
			cellLetterIndex.clear();
		}
		int arraySize = letters.size();
		for (int i = 0; i < rowCount; i++) {
			for (int j = 0; j < columnCount; j++) {
				cell = new GridCell();
				cellRect = new Rect(cellWidth * j, cellHeight * i, cellWidth * j
						+ cellWidth, cellHeight + cellHeight * i);
				cell.setRect(cellRect);
				cells.add(cell);
				// The bottom-right cell is always the delete cell. The bottom-left cell becomes
				// the confirm cell only when hasBonusCell is set, otherwise it holds a letter.
				if (i == (rowCount - 1) && j == (columnCount - 1)) {
					lastCell = cellRect;
				} else if (i == (rowCount - 1) && j == 0 && hasBonusCell) {
					firstCell = cellRect;
				}
				this.fillPaint.setShader(createCellGradient(cellRect));
				canvas.drawRect(cellRect, fillPaint);
			}
		}

		// shade cells that currently cannot be used
		Paint paint = new Paint();
		int lIndex = 0;
		for (GridCell gc : cells) {
			Rect r = gc.getRect();
			// Rect.equals with a null firstCell is false, so without a confirm cell this branch
			// never runs.
			if (r.equals(firstCell) && canPlay) {
				if (config.isRepeatEntry()) {
					// In repeat-entry mode, while the second field is active, the confirm cell is
					// also shaded until both fields have the same length.
					if (playerIndex == 1) {
						int pF = controller.getFieldLength(0);
						int pS = controller.getFieldLength(1);
						if (canPlay && currentCount < minValue) {
							paint.setShader(createSelectedGradient(r));
							canvas.drawRect(r, paint);
						}
						if (pF != pS) {
							paint.setShader(createSelectedGradient(r));
							canvas.drawRect(r, paint);
						}
					} else {
						if (canPlay && currentCount < minValue) {
							paint.setShader(createSelectedGradient(r));
							canvas.drawRect(r, paint);
						}
					}
				} else {
					if (canPlay && currentCount < minValue) {
						paint.setShader(createSelectedGradient(r));
						canvas.drawRect(r, paint);
					}
				}
			} else if (r.equals(lastCell)) {
				if (currentCount <= 0) {
					paint.setShader(createSelectedGradient(r));
					canvas.drawRect(r, paint);
				}
			} else {
				// Letter cells are counted apart from the two special cells, so only the cells
				// past the last letter are shaded.
				if (lIndex >= arraySize) {
					paint.setShader(createSelectedGradient(r));
					canvas.drawRect(r, paint);
				}
				lIndex++;
			}
		}

		if (hasSelection && config.isPressHighlightEnabled()) {
			selectedPaint.setShader(createHighlightGradient(selectedRect));
			canvas.drawRect(selectedRect, selectedPaint);
		}

		letterPaint.getFontMetrics(letterMetrics);
		// drawing chars
		int lIndex2 = 0;
		for (int i = 0; i < cells.size(); i++) {
			Rect r = cells.get(i).getRect();
			if ((hasBonusCell) && (firstCell.equals(r))) {
				drawBonusLabel(canvas);
			} else if (r.equals(lastCell)) {
				drawLastCell(canvas);
			} else {
				float x0 = r.exactCenterX();
				// Offsetting by half of ascent plus descent centres the glyphs vertically on the
				// cell centre rather than on the baseline.
				float y0 = (-(letterMetrics.ascent + letterMetrics.descent) / 2 + r
						.exactCenterY());
				if (lIndex2 < arraySize) {
					String str = letters.get(lIndex2).toString();
					canvas.drawText(str, x0, y0, letterPaint);
					// This map is the only link from a touched cell to its letter, so touches rely
					// on a completed draw.
					cellLetterIndex.put(i, lIndex2);
					lIndex2++;
				}
			}
		}
		if (hasSelection && selectedRect != null) {
			if (config.isPressHighlightEnabled() && !selectedRect.equals(firstCell)
					&& !selectedRect.equals(lastCell)) {
				highlightTextPaint.setColor(config.getPressedTextColor());
				float x0 = selectedRect.exactCenterX();
				float y0 = (-(letterMetrics.ascent + letterMetrics.descent) / 2
						+ selectedRect.exactCenterY());
				if (hoveredIndex > 0) {
					canvas.drawText("" + String.valueOf(letters.get(hoveredIndex)), x0,
							y0, highlightTextPaint);
				}

			}
		}

		// columnCount + 1 vertical lines and rowCount + 1 horizontal lines frame the outer edges
		// as well as the inner borders.
		for (int i = 0; i <= columnCount; i++) {
			canvas.drawLine(cellWidth * i, 0, cellWidth * i, cellHeight
					* rowCount, gridLinePaint);
		}
		for (int i = 0; i <= rowCount; i++) {
			canvas.drawLine(0, cellHeight * i, viewWidth, cellHeight * i,
					gridLinePaint);
		}
	}

	/**
	 * Shows the inactive icon while the entry is empty and the normal icon otherwise. A
	 * pressed-color icon is built on each draw while delete is highlighted.
	 */
	private void drawLastCell(Canvas canvas) {
		if (currentCount <= 0) {
			drawIcon = blankIcon;
		} else {
			drawIcon = markIcon;
		}
		// The integer division centres the icon, rounding the offset down by at most one pixel.
		float x = lastCell.left
				+ (lastCell.width() - drawIcon.getWidth()) / 2;
		float y = lastCell.top
				+ (lastCell.height() - drawIcon.getHeight()) / 2;
		if ((hasSelection) && selectedRect != null
				&& selectedRect.equals(lastCell) && config.isPressHighlightEnabled()) {
			drawIcon = createIconBitmap(config.getPressedTextColor());
		}
		canvas.drawBitmap(drawIcon, x, y, fillPaint);
	}

	private void drawBonusLabel(Canvas canvas) {
		int color = 0x000000;
		// The label is dimmed while canPlay is set and the entry is below a positive minimum. In
		// repeat-entry mode it is also dimmed on the second field until both lengths match.
		if (config.isRepeatEntry()) {
			if (!canPlay) {
				color = config.getTextColor();
			} else if (minValue > 0 && currentCount < minValue) {
				color = config.getInactiveColor();
			} else {
				color = config.getTextColor();
			}
			if (playerIndex == 1) {
				int pF = controller.getFieldLength(0);
				int pS = controller.getFieldLength(1);
				if (pF != pS) {
					color = config.getInactiveColor();
				}
			}
		} else {
			if (!canPlay) {
				color = config.getTextColor();
			} else if (minValue > 0 && currentCount < minValue) {
				color = config.getInactiveColor();
			} else {
				color = config.getTextColor();
			}
		}
		labelPaint.getFontMetrics(interceptMetrics);
		labelPaint.setColor(color);
		float x = firstCell.exactCenterX();
		float y = (-(interceptMetrics.ascent + interceptMetrics.descent) / 2 + firstCell
				.exactCenterY());
		canvas.drawText(strings.getConfirmLabel(), x, y, labelPaint);
		// A pressed confirm label is drawn a second time in the pressed color over the first. The
		// text color is then restored because labelPaint is shared across draws.
		if ((pressed) && selectedRect != null
				&& selectedRect.equals(firstCell) && config.isPressHighlightEnabled()) {
			labelPaint.setColor(config.getPressedTextColor());
			canvas.drawText(strings.getConfirmLabel(), x, y, labelPaint);
			labelPaint.setColor(config.getTextColor());
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int eventaction = event.getAction();

		switch (eventaction) {
		// Finds the cell under the finger. Confirm and delete act here on press, and letters are
		// only remembered until release.
		case MotionEvent.ACTION_DOWN: {
			for (int i = 0; i < cells.size(); i++) {
				Rect r = cells.get(i).getRect();
				if (r != null
						&& r.contains((int) event.getX(), (int) event.getY())) {
					if ((hasBonusCell) && (r.equals(firstCell))) {
						handleAction(0);
						break;
					} else if (r.equals(lastCell)) {
						// Delete fires immediately on press and only when there is something to
						// remove.
						if (currentCount > 0) {
							selectedRect = lastCell;
							hasSelection = true;
							// -20 is the delete key
							controller.updateField(playerIndex, -20);
							listener.recordKey(-20, playerIndex);
						}
						break;
					} else if (currentCount == maxValue) {
						hasSelection = false;
						return true;
					}
					if (i < cells.size()) {
						selectedRect = cells.get(i).getRect();
						hasSelection = true;
						if (cellLetterIndex != null) {
							if (cellLetterIndex.containsKey(i)) {
								hoveredIndex = cellLetterIndex.get(i);
								break;
							}
							// A cell with no letter returns false, so this touch sequence is not
							// handled further by this view.
							return false;
						}
						break;
					} else {
						break;
					}
				}
			}
			break;
		}
		case MotionEvent.ACTION_UP:
			if (hasSelection) {
				// Confirm fires only when the press was accepted by handleAction(0) and the finger
				// is lifted inside the confirm cell.
				if ((pressed) && (hasBonusCell)
						&& (firstCell.contains((int) event.getX(),
								(int) event.getY()))
						&& (selectedRect.equals(firstCell))) {
					handleAction(1);
				} else {
					if (lastCell.contains((int) event.getX(), (int) event.getY())
							&& selectedRect.equals(lastCell)) {
						// the delete key already acted on press
					} else if (selectedRect != null
							&& selectedRect.contains((int) event.getX(),
									(int) event.getY())) {
						if (currentCount == maxValue) {
							return true;
						}
						controller.updateField(playerIndex, hoveredIndex);
						listener.recordKey(hoveredIndex,
								playerIndex);
						// Without a confirm cell, a fixed-length entry confirms itself once
						// currentCount equals that length after the update.
						if ((!hasBonusCell) && (currentCount == minValue)
								&& (maxValue == minValue)) {
							handleAction(1);
						}
						hoveredIndex = -1;

					}
				}
				clearPressed();
			}
		}

		// The cell list is emptied after every event and only refilled by the next onDraw. A touch
		// that arrives before the redraw therefore matches no cell.
		cells.clear();
		invalidate();
		return true;
	}

	/**
	 * Command 0 handles a press on the confirm cell and decides whether it becomes pressed.
	 * Command 1 handles the release that completes it.
	 */
	private void handleAction(final int command) {
		switch (command) {
		case 0:
			if (config.isRepeatEntry()) {
				int playerF = controller.getFieldLength(0);
				int playerS = controller.getFieldLength(1);
				// With canPlay set, the press is accepted only when the minimum is zero or the
				// entry has reached it. Otherwise the confirm cell always accepts the press.
				if (canPlay) {
					if (playerIndex == 0) {
						if (minValue == 0) {
							selectedRect = firstCell;
							markPressed();
						} else {
							if (currentCount < minValue) {
								clearPressed();
							} else {
								selectedRect = firstCell;
								markPressed();
							}
						}
					} else {
						if (minValue == 0) {
							selectedRect = firstCell;
							markPressed();
						} else {
							if (currentCount < minValue) {
								clearPressed();
							} else {
								selectedRect = firstCell;
								markPressed();
							}
						}
						// On the second field in repeat-entry mode, a length mismatch with the
						// first field cancels an accepted press.
						if (playerF != playerS) {
							clearPressed();
						}
					}
				} else {
					selectedRect = firstCell;
					markPressed();
				}
			} else {
				if (canPlay) {
					if (minValue == 0) {
						selectedRect = firstCell;
						markPressed();
					} else {
						if (currentCount < minValue) {
							clearPressed();
						} else {
							selectedRect = firstCell;
							markPressed();
						}
					}
				} else {
					selectedRect = firstCell;
					markPressed();
				}
			}
			break;
		case 1:
			int playerF = controller.getFieldLength(0);
			int playerS = controller.getFieldLength(1);
			if (config.isRepeatEntry()) {
				// On the first field in repeat-entry mode, confirming moves input to the second
				// field instead of reporting the confirm key. The exception is a self-confirming
				// fixed-length entry.
				if (playerIndex == 0) {
					controller.selectSecond();
					if ((!hasBonusCell) && (currentCount == minValue)
							&& (maxValue == minValue)) {
						hapticFeedback();
					}
					clearPressed();
				} else {
					// For a fixed-length second entry, the confirm key is reported only when both
					// fields match. Other lengths always report it.
					if (currentCount == minValue && maxValue == minValue) {
						if (playerF == playerS) {
							hapticFeedback();
						}
						clearPressed();
					} else {
						hapticFeedback();
						clearPressed();
					}
				}
			} else {
				hapticFeedback();
				clearPressed();
			}
			break;
		}
	}

	/**
	 * hasSelection drives the highlight and pressed marks an accepted confirm press. clearPressed
	 * resets both together.
	 */
	private void markPressed() {
		hasSelection = true;
		pressed = true;
	}

	private void clearPressed() {
		hasSelection = false;
		pressed = false;
	}

	private void hapticFeedback() {
		if (listener != null) {
			// -10 reports the confirm key
			listener.recordKey(-10,
					playerIndex);
			performHapticFeedback(3);
		}
	}

	/**
	 * Called from outside with the active field and its current length. The redraw updates the
	 * shading and the delete icon.
	 */
	public void setCounts(int player, int count) {
		playerIndex = player;
		currentCount = count;
		invalidate();
	}


	/**
	 * Drops the paints, rectangles, letters and icons, so nothing should draw or handle touches on
	 * this view afterwards.
	 */
	public void release() {
		bounds= null;
		fillPaint= null;
		backgroundPaint= null;
		letterMetrics= null;
		interceptMetrics= null;
		gridLinePaint= null;
		cellRect= null;
		cell= null;
		lastCell= null;
		firstCell= null;
		labelPaint= null;
		letterPaint= null;
		selectedPaint= null;
		selectedRect= null;
		highlightTextPaint= null;


		if (letters != null) {
			ArrayList<Character> lettersNew = new ArrayList<Character>();
			for (int i = 0; i < letters.size(); i++) {
				lettersNew.add(i, (char) 0);
			}
			letters = lettersNew;
			lettersNew.clear();
			lettersNew.trimToSize();
			letters.clear();
			letters.trimToSize();
			letters= null;
		}
		if (cells != null) {
			cells.clear();
			cells.trimToSize();
			cells= null;
		}
		if (cellLetterIndex != null && cellLetterIndex.size() > 0) {
			cellLetterIndex.clear();
		}

		if (markIcon != null && !markIcon.isRecycled()) {
			markIcon.recycle();
			markIcon = null;
		}
		if (blankIcon != null && !blankIcon.isRecycled()) {
			blankIcon.recycle();
			blankIcon = null;
		}
		// drawIcon can be the same bitmap as markIcon or blankIcon. The isRecycled check avoids
		// recycling it twice.
		if (drawIcon != null && !drawIcon.isRecycled()) {
			drawIcon.recycle();
			drawIcon = null;
		}
	}

	private void loadDensity() {
		// Density converts dp to pixels for the 30dp cell minimum, the line width and the text
		// size.
		density = context.getResources().getDisplayMetrics().density;
	}

	// shrinks the requested grid until the surplus cells fit in less than one row and column
	private void computeGrid(int selectorRowCount, int selectorColumnCount) {
		// The needed cell count is the letters plus the delete cell, plus the confirm cell
		// whenever hasBonusCell would be true.
		int letterSize = letters.size();
		if (config.isAutoConfirm()) {
			if (config.getMinLength() == config.getMaxLength()) {
				letterSize += 1;
			} else {
				letterSize += 2;
			}
		} else {
			letterSize += 2;
		}
		// When the surplus is at least a row's worth of cells, whole rows and then columns are
		// removed. For example, 10 letters needing 12 cells in a 5x4 grid leave a surplus of 8.
		// That drops two rows to give 3x4, exactly 12 cells.
		if (selectorRowCount * selectorColumnCount - letterSize >= selectorRowCount) {
			int off = selectorRowCount * selectorColumnCount - letterSize;
			while (off - selectorColumnCount >= 0) {
				off = off - selectorColumnCount;
				selectorRowCount--;
			}
			while (off - selectorRowCount >= 0) {
				off = (off - selectorRowCount);
				selectorColumnCount--;
			}
		}

		// A second pass trims columns first, then rows, while the surplus still covers a full
		// column.
		if (selectorRowCount * selectorColumnCount - letterSize >= selectorColumnCount) {
			int off = selectorRowCount * selectorColumnCount - letterSize;
			while (off - selectorRowCount >= 0) {
				off = off - selectorRowCount;
				selectorColumnCount--;
			}

			while (off - selectorColumnCount >= 0) {
				off = (off - selectorColumnCount);
				selectorRowCount--;
			}
		}

		rowCount = selectorRowCount;
		columnCount = selectorColumnCount;
	}

	private void shuffleLetters() {
		if (config.isShuffleEnabled()) {
			// A nonzero configured seed is passed to the generator, and zero picks a random seed.
			// The loop is a Fisher-Yates shuffle over the list returned by the config.
			SecureRandom random = new SecureRandom();
			seed = config.getShuffleSeed();
			if (seed == 0) {
				seed = new Random().nextLong();
			}
			random.setSeed(seed);
			letters = config.getCharacters();
			for (int i = letters.size() - 1; i > 0; i--) {
				int swapIndex = random.nextInt(i + 1);
				char c = letters.get(swapIndex);
				letters.set(swapIndex, letters.get(i));
				letters.set(i, c);
			}
		} else {
			letters = config.getCharacters();
		}
	}

	/**
	 * The checks run in order and the first failure sets the message shown by setup. Limits are at
	 * most 32 characters, at least 2 columns, a line width up to 10 and a maximum length of 1 to
	 * 16.
	 */
	private boolean validate() {
		DisplayTheme str = this.strings;
		boolean isValid = true;
		message = str.getDefaultMessage();
		if (config.getCharacters() == null) {
			Log.w(TAG, str.getMissingCharactersMessage());
			message = str.getMissingCharactersMessage();
			isValid = false;
		} else if (config.getCharacters().size() > 32) {
			Log.w(TAG, str.getTooManyCharactersMessage());
			message = str.getTooManyCharactersMessage();
			isValid = false;
		} else if (config.getColumnCount() == 0) {
			Log.w(TAG, str.getMissingColumnsMessage());
			message = str.getMissingColumnsMessage();
			isValid = false;
		} else if (config.getRowCount() == 0) {
			Log.w(TAG, str.getMissingRowsMessage());
			message = str.getMissingRowsMessage();
			isValid = false;
		} else if (config.getColumnCount() <= 1) {
			Log.w(TAG, str.getTooFewColumnsMessage());
			message = str.getTooFewColumnsMessage();
			isValid = false;
		} else if (config.getLineWidth() > 10) {
			Log.w(TAG, str.getLineWidthMessage());
			message = str.getLineWidthMessage();
			isValid = false;
		} else if (config.getMaxLength() < 1) {
			Log.w(TAG, str.getMaxLengthTooSmallMessage());
			message = str.getMaxLengthTooSmallMessage();
			isValid = false;
		} else if (config.getMaxLength() > 16) {
			Log.w(TAG, str.getMaxLengthTooLargeMessage());
			message = str.getMaxLengthTooLargeMessage();
			isValid = false;
		} else {
			// the delete cell, and the confirm cell if shown, take no character
			int valid = (config.getRowCount() * config.getColumnCount());
			// For example, a 4x3 grid with a confirm cell holds at most 10 characters.
			if (hasBonusCell) {
				valid = valid - 2;
			} else {
				valid = valid - 1;
			}
			if (config.getCharacters().size() <= valid) {
				if (config.getMinLength() > config.getMaxLength()) {
					Log.w(TAG, str.getMinAboveMaxMessage());
					message = str.getMinAboveMaxMessage();
					isValid = false;
				}
			} else {
				Log.w(TAG, str.getGridTooSmallMessage());
				message = str.getGridTooSmallMessage();
				isValid = false;
			}
		}

		// check cell size: cells must be at least 30dp in either orientation
		if (isValid && config.getColumnCount() != 0 && config.getRowCount() != 0) {
			int columns = config.getColumnCount();
			int rows = config.getRowCount();
			int widthPerColumn = viewWidth / columns;
			int heightPerRow = viewHeight / rows;
			int heightPerColumn = viewHeight / columns;
			int widthPerRow = viewWidth / rows;
			// Any ratio below 30dp tries fitGrid, which can rescue validation by replacing the
			// configured grid with one sized to the display.
			if (heightPerRow < (30 * density) ||
					widthPerColumn < (30 * density) ||
					widthPerRow < (30 * density) ||
					heightPerColumn < (30 * density)) {
				if (!fitGrid()) {
					Log.w(TAG, str.getCellTooSmallMessage());
					message = str.getCellTooSmallMessage();
					isValid = false;
				} else {
					isValid = true;
				}
			}
		}
		return isValid;
	}

	// tries a grid based on how many 30dp cells fit on the display
	private boolean fitGrid() {
		int newRows, size, rows, columns, tmpRows;
		boolean isFit = false;
		// The full display size is used here, not the view size passed to setup.
		Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
		int dispWidth = display.getWidth();
		int dispHeight = display.getHeight();
		// For example, a 1080x1920 display at density 3 fits 12 columns and 21 rows of 90 px
		// cells, so maxRows is 12.
		int maxRows = Math.min((int) (dispWidth / (30 * density)),
				(int) (dispHeight / (30 * density)));
		rows = (int) (dispHeight / (30 * density));
		columns = (int) (dispWidth / (30 * density));
		size = config.getCharacters().size();
		newRows = Math.min(rows, columns);
		if (hasBonusCell) {
			size += 2;
		} else {
			size += 1;
		}
		// This is a rounding-up division. With 26 letters plus 2 special cells and newRows 12, 28
		// cells need 3, and computeGrid(12, 3) then trims that to 10x3.
		if (size % newRows == 0) {
			tmpRows = size / newRows;
		} else {
			tmpRows = (size / newRows) + 1;
		}
		if (tmpRows <= maxRows) {
			isFit = true;
			computeGrid(newRows, tmpRows);
		} else {
			isFit = false;
		}
		return isFit;
	}

	/**
	 * The three gradients run vertically over the cell height and clamp, so each cell shades from
	 * its start color at the top to its end color at the bottom.
	 */
	private Shader createSelectedGradient(Rect r) {
		return new LinearGradient(0, r.top, 0, r.bottom,
				config.getInactiveStartColor(), config.getInactiveEndColor(),
				Shader.TileMode.CLAMP);
	}

	private Shader createCellGradient(Rect r) {
		return new LinearGradient(0, r.top, 0, r.bottom,
				config.getCellStartColor(), config.getCellEndColor(),
				Shader.TileMode.CLAMP);
	}

	private Shader createHighlightGradient(Rect r) {
		return new LinearGradient(0, r.top, 0, r.bottom,
				config.getPressedStartColor(), config.getPressedEndColor(),
				Shader.TileMode.CLAMP);
	}

	// draws a left-pointing arrow with a bar, half a cell wide
	private Bitmap createIconBitmap(int color) {
		// Returns null when either cell dimension is zero. Otherwise the icon is half of the
		// smaller cell side.
		int icon_size = Math.min(cellWidth, cellHeight);
		if (icon_size != 0) {
			int size = icon_size / 2;
			int[] bmp = new int[size * size];
			for (int i = 0; i < (size * size); i++) {
				bmp[i] = 0x00000000;
			}
			int m;
			boolean evenSize;
			// m is the triangle's right edge, its middle column. For size 5 the filled rows start
			// at columns 2, 1, 0, 1, 2, forming a left-pointing tip.
			if ((size) % 2 == 0) {
				m = (size / 2) - 1;
				evenSize = true;
			} else {
				m = (size / 2);
				evenSize = false;
			}
			int start = m;
			boolean widening = true;
			boolean tipRepeated = false;
			for (int row = 0; row < size; row++) {
				for (int column = start; column <= m; column++) {
					bmp[row * size + column] = color;
				}
				if (start == 0) {
					widening = false;
				}
				if (widening) {
					start--;
				} else if (evenSize && start == 0 && !tipRepeated) {
					// an even size draws the tip row twice
					tipRepeated = true;
				} else {
					start++;
				}
			}
			// The bar covers the middle half of the rows to the right of the triangle. For size 40
			// that is rows 10 to 30, columns 20 to 39.
			int barTop = size / 4;
			int barBottom = size / 2 + barTop;
			for (int row = barTop; row <= barBottom; row++) {
				for (int column = m + 1; column < size; column++) {
					bmp[row * size + column] = color;
				}
			}
			Bitmap icon = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
			icon.setPixels(bmp, 0, size, 0, 0, size, size);
			return icon;
		}
		return null;
	}

	private Bitmap recolorBitmap(Bitmap source, int from, int to) {
		int w = source.getWidth();
		int h = source.getHeight();
		int[] pixels = new int[w * h];
		source.getPixels(pixels, 0, w, 0, 0, w, h);
		Bitmap.Config config = source.getConfig();
		Bitmap finalBitmap = null;
		if (config != null) {
			finalBitmap = Bitmap.createBitmap(w, h, config);
		} else {
			finalBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		}
		for (int i = 0; i < (w * h); i++) {
			// Only exact ARGB matches change. This covers every pixel from createIconBitmap, which
			// writes no blended values.
			if (pixels[i] == from) {
				pixels[i] = to;
			}
		}
		finalBitmap.setPixels(pixels, 0, w, 0, 0, w, h);
		return finalBitmap;
	}

	private float fitTextSize(int height, int width, float curTextSize,
			String text) {
		Paint p = new Paint();
		Rect rect = new Rect();
		// Text must stay smaller than half the cell in each direction, rounded up. For example, a
		// height of 81 allows up to 41.
		float wrapHeight = height - height / 2;
		float wrapWidth = width - width / 2;
		float minTextSize = 6;
		p.setTextSize(curTextSize);
		p.getTextBounds(text, 0, text.length(), rect);
		if (rect.height() > wrapHeight) {
			// The size drops one unit at a time, first for height and then for width, and never
			// goes below 6 even if the text still does not fit.
			while (rect.height() >= wrapHeight && curTextSize > minTextSize) {
				curTextSize--;
				p.setTextSize(curTextSize);
				p.getTextBounds(text, 0, text.length(), rect);
			}
		}
		if (rect.width() > wrapWidth) {
			while (rect.width() >= wrapWidth && curTextSize > minTextSize) {
				curTextSize--;
				p.setTextSize(curTextSize);
				p.getTextBounds(text, 0, text.length(), rect);
			}
			return curTextSize;
		}
		return curTextSize;
	}

	static void initEncodedChars() {
		encodedChars = new char[] {'\u0018'};
	}
}
