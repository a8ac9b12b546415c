/*
 * Stands a SeekBar upright by giving the base class swapped dimensions. Sizes and measure specs go
 * in as height-for-width, the canvas is turned a quarter turn before the base drawing, and touches
 * map the finger's Y to progress so the top edge gives max.
 */
package bravitra.apollo_joystick_1;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * A SeekBar standing upright: 0 at the bottom, max at the top.
 */
public class VerticalSeekBar extends SeekBar {

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Swapping width and height here makes the base class lay its track along the view's
        // height.
        super.onSizeChanged(h, w, oldh, oldw);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        // Flips the base result back so the view occupies a tall box on screen.
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected void onDraw(Canvas c) {
        c.rotate(-90);
        // Together with the rotation, a point (x, y) of the base drawing lands at (y, height - x),
        // so progress 0 sits at the bottom edge and the far end of the track at the top.
        c.translate(-getHeight(), 0);
        super.onDraw(c);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                // Inverts Y so the top edge gives max: with max 100 and height 200, a touch at y
                // 50 gives 100 - (int) (100 * 50 / 200) = 75.
                setProgress(getMax() - (int) (getMax() * event.getY() / getHeight()));
                // Lays the rotated bar out again so the thumb moves to the new progress.
                onSizeChanged(getWidth(), getHeight(), 0, 0);
                break;
        }
        // Returning true for every action keeps the whole gesture on this bar.
        return true;
    }
}
