package minovan.vindiaapp.com.minovan.util;

import android.content.Context;
import android.graphics.PointF;
import android.view.MotionEvent;

/**
 * Reports how far the fingers' focus (their mean point) moved since the previous move event. A
 * finger going down or up starts over from the new focus, so the image does not jump.
 */
public class MoveGestureDetector {
    private SimpleOnMoveGestureListener mListener;
    private PointF mFocusDelta = new PointF();
    private PointF mPrevFocus;

    public MoveGestureDetector(Context context, SimpleOnMoveGestureListener listener) {
        mListener = listener;
    }

    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        PointF focus = new PointF();
        for (int i = 0; i < event.getPointerCount(); i++) {
            focus.offset(event.getX(i) / event.getPointerCount(), event.getY(i) / event.getPointerCount());
        }
        if (action == MotionEvent.ACTION_MOVE && mPrevFocus != null) {
            mFocusDelta.set(focus.x - mPrevFocus.x, focus.y - mPrevFocus.y);
            mListener.onMove(this);
        }
        boolean lifted = action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_POINTER_UP || action == MotionEvent.ACTION_CANCEL;
        mPrevFocus = lifted ? null : focus;
        return true;
    }

    public PointF getFocusDelta() {
        return mFocusDelta;
    }

    public static class SimpleOnMoveGestureListener {
        public boolean onMove(MoveGestureDetector detector) {
            return false;
        }
    }
}
