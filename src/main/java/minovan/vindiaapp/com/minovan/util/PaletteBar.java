/*
 * Fills each pixel column with the colour colorAt gives for it, and a touch uses the same mapping,
 * so the reported colour is the one under the finger. Every touch event, moves included, reports
 * the colour at its x to the listener set with setListener.
 */
package minovan.vindiaapp.com.minovan.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * A bar of colours: black, the hues from red to red, then white, left to right. A touch picks the
 * colour under the finger.
 */
public class PaletteBar extends View {
    private PaletteBarListener mListener;
    private Paint paint = new Paint();

    public PaletteBar(Context context) {
        super(context);
    }

    public void setListener(PaletteBarListener listener) {
        mListener = listener;
    }

    private int colorAt(float x) {
        // The position as a fraction of the width, clamped to 0..1 so touches past either edge
        // pick the end colours.
        float f = Math.max(0, Math.min(x / getWidth(), 1));
        if (f < 0.05f) {
            return Color.BLACK;
        } else if (f > 0.95f) {
            return Color.WHITE;
        }
        // The middle 90% covers hues 0..360. At f = 0.5 the hue is (0.45 / 0.9) * 360 = 180, which
        // is cyan.
        return Color.HSVToColor(new float[]{(f - 0.05f) / 0.9f * 360, 1, 1});
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Draws a rectangle one pixel wide and the full height for each column.
        for (int x = 0; x < getWidth(); x++) {
            paint.setColor(colorAt(x));
            canvas.drawRect(x, 0, x + 1, getHeight(), paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Fires on every action, so dragging along the bar keeps updating the colour.
        mListener.onColorSelected(colorAt(event.getX()));
        return true;
    }

    public interface PaletteBarListener {
        void onColorSelected(int colorValue);
    }
}
