package util.password.grid.model;

import android.graphics.Rect;

/**
 * One key of the PIN pad's grid: the bounds it is drawn in and touched within.
 */
public class GridCell {

    private Rect rect;

    /**
     * @return the cell's bounds in the grid view
     */
    public Rect getRect() {
        return rect;
    }

    /**
     * @param rect the cell's bounds in the grid view
     */
    public void setRect(Rect rect) {
        this.rect = rect;
    }
}
