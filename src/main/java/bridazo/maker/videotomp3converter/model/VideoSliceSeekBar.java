/*
 * Keeps the range and marker in the bar's own units, which the caller sets, and maps them to
 * pixels with x(); onTouchEvent uses the inverse of that mapping. Thumbs are inset by their
 * radius, a quarter of the view height, so they stay inside the view. Each touch event reports
 * both thumbs to the listener.
 */
package bridazo.maker.videotomp3converter.model;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A bar over 0..max with two thumbs that choose a range, and a marker where playback is. A touch
 * moves the nearer thumb, within 0..max and never closer to the other thumb than the min diff.
 */
public class VideoSliceSeekBar extends View {
    public interface SeekBarChangeListener {
        void SeekBarValueChanged(int leftThumb, int rightThumb);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * A playing value of -1 hides the marker; right starts equal to max, so a fresh bar spans its
     * whole range.
     */
    private int max = 100, left, right = 100, minDiff, playing = -1;
    private boolean movingLeft;
    private SeekBarChangeListener listener;

    public VideoSliceSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMaxValue(int max) {
        this.max = max;
        invalidate();
    }

    public void setLeftProgress(int left) {
        this.left = left;
        invalidate();
    }

    public void setRightProgress(int right) {
        this.right = right;
        invalidate();
    }

    public void setProgressMinDiff(int minDiff) {
        this.minDiff = minDiff;
    }

    public int getLeftProgress() {
        return left;
    }

    public int getRightProgress() {
        return right;
    }

    public void setSeekBarChangeListener(SeekBarChangeListener listener) {
        this.listener = listener;
    }

    public void videoPlayingProgress(int progress) {
        playing = progress;
        invalidate();
    }

    public void removeVideoStatusThumb() {
        playing = -1;
        invalidate();
    }

    private float radius() {
        return getHeight() / 4f;
    }

    private float x(int value) {
        // Example: width 1000 and height 100 give radius 25 and a 950 px track; with max 60000,
        // value 30000 lands at 25 + 950*30000/60000 = 500.
        return radius() + (getWidth() - 2 * radius()) * value / max;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        paint.setStrokeWidth(radius() / 2);
        paint.setColor(Color.GRAY);
        canvas.drawLine(x(0), y, x(max), y, paint);
        paint.setColor(Color.rgb(255, 179, 0));
        canvas.drawLine(x(left), y, x(right), y, paint);
        canvas.drawCircle(x(left), y, radius(), paint);
        canvas.drawCircle(x(right), y, radius(), paint);
        if (playing >= 0) {
            paint.setColor(Color.WHITE);
            canvas.drawLine(x(playing), 0, x(playing), getHeight(), paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Inverse of x(): on that bar, a touch at 500 px gives (500-25)*60000/950 = 30000.
        int value = Math.round((event.getX() - radius()) * max / (getWidth() - 2 * radius()));
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Only the down event picks the thumb: the left one when the touch is left of it or
            // nearer to it, otherwise the right one, ties included; move events keep that choice.
            movingLeft = value < left || Math.abs(value - left) < Math.abs(value - right);
        }
        if (movingLeft) {
            // Example: with minDiff 1000 and right at 20000, a left thumb dragged to 25000 stops
            // at 19000.
            left = Math.max(0, Math.min(value, right - minDiff));
        } else {
            right = Math.min(max, Math.max(value, left + minDiff));
        }
        invalidate();
        if (listener != null) {
            listener.SeekBarValueChanged(left, right);
        }
        // Returning true keeps the move events coming after the down event.
        return true;
    }
}
