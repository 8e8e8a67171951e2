package minovan.vindiaapp.com.minovan.util;

import android.content.Context;
import android.view.MotionEvent;

/**
 * Reports, while two fingers are down and move, the angle by which the line through them turned
 * since the previous event, counter-clockwise on screen positive.
 */
public class RotateGestureDetector {
    private SimpleOnRotateGestureListener mListener;
    private float mRotationDegreesDelta;
    private Float mPrevAngle;

    public RotateGestureDetector(Context context, SimpleOnRotateGestureListener listener) {
        mListener = listener;
    }

    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (event.getPointerCount() < 2 || action == MotionEvent.ACTION_POINTER_UP || action == MotionEvent.ACTION_CANCEL) {
            mPrevAngle = null;
            return true;
        }
        // Screen y grows downwards, so the negated angle grows counter-clockwise.
        float angle = (float) Math.toDegrees(Math.atan2(event.getY(0) - event.getY(1), event.getX(1) - event.getX(0)));
        if (action == MotionEvent.ACTION_MOVE && mPrevAngle != null) {
            mRotationDegreesDelta = (angle - mPrevAngle + 540) % 360 - 180;
            mListener.onRotate(this);
        }
        mPrevAngle = angle;
        return true;
    }

    public float getRotationDegreesDelta() {
        return mRotationDegreesDelta;
    }

    public static class SimpleOnRotateGestureListener {
        public boolean onRotate(RotateGestureDetector detector) {
            return false;
        }
    }
}
