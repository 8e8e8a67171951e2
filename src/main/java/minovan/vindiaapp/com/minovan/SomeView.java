/*
 * Shows the editor's bitmap scaled to fit the view with its proportions kept, and lets the user
 * draw a red outline over it. When the finger lifts, the outline is closed and mapped from view to
 * bitmap coordinates. The bitmap is then cut to the outline's bounding box, with everything
 * outside the outline left transparent, and the result goes to the editor's cropedImgRes. The view
 * reads editor.bitmap on every use instead of keeping its own reference, and its context must be
 * the ImageEditor.
 */
package minovan.vindiaapp.com.minovan;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

/**
 * The freehand outline view: shows the editor's bitmap fitted to the view and, when the finger
 * lifts, hands the image cut to the drawn outline to the editor.
 */
public class SomeView extends View {
    private ImageEditor editor;
    private Path path = new Path();
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SomeView(Context context) {
        super(context);
        // The cast throws a ClassCastException unless the view is created with an ImageEditor as
        // its context.
        editor = (ImageEditor) context;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(5);
        paint.setColor(Color.RED);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        Bitmap bitmap = editor.bitmap;
        if (bitmap != null) {
            // The smaller ratio makes the whole bitmap fit: a 200x100 bitmap in a 400x400 space
            // gives min(2, 4) = 2 and a measured size of 400x200.
            float scale = Math.min((float) getMeasuredWidth() / bitmap.getWidth(), (float) getMeasuredHeight() / bitmap.getHeight());
            setMeasuredDimension((int) (bitmap.getWidth() * scale), (int) (bitmap.getHeight() * scale));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (editor.bitmap != null) {
            // Stretches the bitmap over the whole view, which does not distort it because
            // onMeasure gave the view the bitmap's proportions.
            canvas.drawBitmap(editor.bitmap, null, new Rect(0, 0, getWidth(), getHeight()), null);
        }
        canvas.drawPath(path, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no bitmap the touch is not consumed, so nothing is drawn or cropped.
        if (editor.bitmap == null) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Each new touch starts a fresh outline and drops the previous one.
                path.reset();
                path.moveTo(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                path.lineTo(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_UP:
                // Closing joins the last point back to the first, so the outline is filled as a
                // region when it is cropped.
                path.close();
                cropOutline();
                break;
        }
        invalidate();
        return true;
    }

    private void cropOutline() {
        Bitmap bitmap = editor.bitmap;
        Path outline = new Path(path);
        Matrix toBitmap = new Matrix();
        // Scales view coordinates to bitmap coordinates: a 100 px wide bitmap shown 400 px wide
        // gives 0.25 on that axis.
        toBitmap.setScale((float) bitmap.getWidth() / getWidth(), (float) bitmap.getHeight() / getHeight());
        outline.transform(toBitmap);
        RectF bounds = new RectF();
        outline.computeBounds(bounds, true);
        Rect area = new Rect();
        // Rounds outwards, so pixels the outline only partly covers stay inside the box.
        bounds.roundOut(area);
        // Clips the box to the bitmap. It returns false when they do not overlap, for example an
        // outline drawn wholly past the bitmap's edge, and then nothing is cut.
        if (!area.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight())) {
            return;
        }

        Bitmap cut = Bitmap.createBitmap(area.width(), area.height(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(cut);
        // Moves the box's top-left corner to (0, 0) of the cut bitmap, so the path and the bitmap
        // can be drawn in bitmap coordinates.
        canvas.translate(-area.left, -area.top);
        Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
        canvas.drawPath(outline, fill);
        // SRC_IN keeps bitmap pixels only where the filled outline has already painted and leaves
        // the rest transparent, so the outline must be drawn before the bitmap.
        fill.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, 0, 0, fill);
        editor.cropedImgRes(cut);
    }
}
