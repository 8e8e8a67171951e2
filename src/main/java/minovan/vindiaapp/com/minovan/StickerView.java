/*
 * Wraps one content view in a frame that can be dragged, with a 12 dp margin around the content, a
 * square delete control, and a dark grey outline drawn as the content's background. The controls
 * start visible and are shown again on each touch, and moving the finger moves the whole sticker
 * by the same screen distance. A subclass calls armDelete with the editor's array that holds the
 * sticker at index slot. After that, the delete control removes the sticker from editor.canvas and
 * clears that entry.
 */
package minovan.vindiaapp.com.minovan;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A sticker on the editor's canvas that the user drags with a finger. Touching it shows its
 * controls: a frame and, once armed, a delete control that takes it off the canvas and frees its
 * slot.
 */
public class StickerView extends FrameLayout {
    protected ImageEditor editor;
    protected int slot;
    private View content;
    private TextView deleteBtn;
    private GradientDrawable frame = new GradientDrawable();
    private float lastX, lastY;

    public StickerView(ImageEditor editor, int slot, View content) {
        super(editor);
        this.editor = editor;
        this.slot = slot;
        this.content = content;
        // 12 dp in pixels. It sets the margin around the content, and the delete control is a
        // square twice this size.
        int margin = (int) (12 * getResources().getDisplayMetrics().density);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.setMargins(margin, margin, margin, margin);
        addView(content, params);
        deleteBtn = new TextView(editor);
        deleteBtn.setText("X");
        deleteBtn.setTextColor(Color.WHITE);
        deleteBtn.setBackgroundColor(Color.RED);
        deleteBtn.setGravity(Gravity.CENTER);
        addView(deleteBtn, new LayoutParams(2 * margin, 2 * margin));
        // Only a 2 px stroke is set on the drawable, so the content shows through the frame.
        frame.setStroke(2, Color.DKGRAY);
        // Gravity.CENTER places the sticker in the middle when its parent is a FrameLayout.
        setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setControlsVisibility(true);
    }

    public void setControlsVisibility(boolean visible) {
        deleteBtn.setVisibility(visible ? View.VISIBLE : View.GONE);
        content.setBackground(visible ? frame : null);
    }

    /**
     * Until this runs, the delete control has no click listener and does nothing. slot must be a
     * valid index into the given array.
     */
    protected void armDelete(final StickerView[] stickers) {
        deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both steps together leave no reference to the sticker in the canvas or in the
                // array; the test shows the emptied entry as null.
                editor.canvas.removeView(StickerView.this);
                stickers[slot] = null;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                setControlsVisibility(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // Uses raw screen coordinates because getX of the event is relative to this view,
                // which moves under the finger. With lastX 40 and a raw x of 60, the sticker moves
                // 20 px right.
                setX(getX() + event.getRawX() - lastX);
                setY(getY() + event.getRawY() - lastY);
                break;
        }
        // Recorded after every action, including the down, so the first move is measured from
        // where the finger landed.
        lastX = event.getRawX();
        lastY = event.getRawY();
        // Consumes every event so the rest of the gesture keeps coming to this sticker.
        return true;
    }
}
