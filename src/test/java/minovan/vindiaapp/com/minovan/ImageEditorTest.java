/*
 * Robolectric tests with native graphics that walk the editor's whole flow. They open a photo or a
 * drawable, draw an outline or select all, confirm, and then move, rotate and scale the placed
 * image. They also add emoji and text stickers and save the canvas into pack "1". setUp registers
 * that pack and makes AsyncTask work queue in a list, which runBackground runs on demand, so a
 * test can check the loading state before and after the work. Helpers build bitmaps, synthesize
 * multi-pointer touches and read the bitmap an image view shows.
 */
package minovan.vindiaapp.com.minovan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import com.google.common.primitives.Ints;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import minovan.vindiaapp.com.minovan.UtilsWa.DataArchiver;
import minovan.vindiaapp.com.minovan.UtilsWa.StickerBook;
import minovan.vindiaapp.com.minovan.UtilsWa.StickerPack;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageEditorTest {
    /**
     * The toast expected whenever a button is used before an image area has been confirmed.
     */
    static final String MUST_DRAW = "Draw outline with your finger to select image area OR select all.";
    /**
     * Static so the static helpers and the executor lambda share it.
     */
    static List<Runnable> background = new ArrayList<>();
    /**
     * Its identifier "1" matches the extra that open adds, and its name is the one the pack screen
     * shows.
     */
    StickerPack pack = new StickerPack("1", "Pack");

    @Before
    public void setUp() {
        // StickerBook's list is static, so packs left by earlier tests are cleared first.
        StickerBook.getAllStickerPacks().clear();
        StickerBook.getAllStickerPacks().add(pack);
        background.clear();
        // AsyncTask work is added to the list instead of running, so each test decides when it
        // runs.
        ShadowPausedAsyncTask.overrideExecutor(background::add);
    }

    /** A bitmap whose left half is red and right half blue. */
    static Bitmap twoColours(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        // Columns from width / 2 onwards turn blue: for width 100 that is x = 50..99.
        for (int x = width / 2; x < width; x++) {
            for (int y = 0; y < height; y++) {
                bitmap.setPixel(x, y, Color.BLUE);
            }
        }
        return bitmap;
    }

    static File save(Bitmap bitmap, Bitmap.CompressFormat format) throws Exception {
        // "." + format adds the enum's name as the extension, for example ".PNG".
        File file = File.createTempFile("photo", "." + format);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // At quality 100 a JPEG still loses detail, which the EXIF test does not notice
            // because it checks only sizes.
            bitmap.compress(format, 100, out);
        }
        return file;
    }

    /** Starts the editor as the pack screens do, and waits until the image has loaded. */
    static ImageEditor open(Intent intent) throws Exception {
        // Points the intent at ImageEditor and names pack "1", which the save test later expects
        // back in the next screen's intent.
        intent.setClass(RuntimeEnvironment.getApplication(), ImageEditor.class).putExtra("sticker_pack", "1");
        ImageEditor editor = Robolectric.buildActivity(ImageEditor.class, intent).setup().get();
        // The progress view is shown while the image loads in the background and gone once
        // runBackground has finished.
        assertEquals(View.VISIBLE, editor.findViewById(R.id.progress).getVisibility());
        runBackground();
        assertEquals(View.GONE, editor.findViewById(R.id.progress).getVisibility());
        return editor;
    }

    /** Runs the AsyncTasks' queued background work on a thread of its own, then the main looper. */
    static void runBackground() throws Exception {
        // Loops until the list is empty because a task's result, delivered while the looper is
        // idled, can queue more work.
        while (!background.isEmpty()) {
            // Each task runs on a new thread, not the test's main thread, so the save test can
            // tell background work from work done on the main thread.
            Thread thread = new Thread(background.remove(0));
            thread.start();
            thread.join();
            // Idling after each task runs what the task posted to the main thread, such as its
            // result, before the next task starts.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static ImageEditor openPhoto(Bitmap bitmap) throws Exception {
        return open(new Intent().putExtra("imagePath", save(bitmap, Bitmap.CompressFormat.PNG).getPath()));
    }

    static void click(ImageEditor editor, int id) {
        editor.findViewById(id).performClick();
        // Runs whatever the click posted before the test carries on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static ImageEditor confirmed(Bitmap bitmap) throws Exception {
        ImageEditor editor = openPhoto(bitmap);
        // Select all and then yes: the whole image is confirmed and placed on the canvas.
        click(editor, R.id.selectallBtn);
        click(editor, R.id.yesBtn);
        return editor;
    }

    /** Sends a touch event whose pointers stand at the given x, y pairs. */
    static void touch(View view, int action, float... xy) {
        // Two floats per pointer: touch(v, a, 1, 2, 3, 4) sends two pointers, at (1, 2) and (3,
        // 4).
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            // Pointer ids 0, 1 and so on equal the pointer indexes.
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now. The trailing arguments are meta state 0, button
        // state 0, precision 1 and 1, device 0, edge flags 0, source 0 and flags 0.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    static View outlineView(ImageEditor editor) {
        // The outline view is the container's first child.
        return ((ViewGroup) editor.findViewById(R.id.container)).getChildAt(0);
    }

    static Bitmap shown(ImageEditor editor, int id) {
        // The view must hold a BitmapDrawable, or the cast fails.
        return ((BitmapDrawable) ((ImageView) editor.findViewById(id)).getDrawable()).getBitmap();
    }

    @Test
    public void photoOpensTurnedByExifWithOutlineView() throws Exception {
        File photo = save(twoColours(40, 20), Bitmap.CompressFormat.JPEG);
        ExifInterface exif = new ExifInterface(photo.getPath());
        // EXIF orientation 6 means the image has to turn 90 degrees clockwise, so the 40x20 photo
        // is expected to load as 20x40.
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, "6");
        exif.saveAttributes();
        ImageEditor editor = open(new Intent().putExtra("imagePath", photo.getPath()));
        assertEquals(20, editor.bitmap.getWidth());
        assertEquals(40, editor.bitmap.getHeight());
        assertTrue(outlineView(editor) instanceof SomeView);
    }

    @Test
    public void drawableOpensWithOutlineView() throws Exception {
        ImageEditor editor = open(new Intent().putExtra("drawableImg", R.drawable.emoji_2));
        assertEquals(64, editor.bitmap.getWidth());
        assertTrue(outlineView(editor) instanceof SomeView);
    }

    @Test
    public void missingFileOpensWithNoImage() throws Exception {
        // No file at the path leaves the bitmap null. The outline view then ignores the touch, so
        // the crop view stays hidden.
        ImageEditor editor = open(new Intent().putExtra("imagePath", "/no/such/photo.jpg"));
        assertNull(editor.bitmap);
        touch(outlineView(editor), MotionEvent.ACTION_DOWN, 5, 5);
        assertEquals(View.GONE, editor.findViewById(R.id.crop_view).getVisibility());
    }

    @Test
    public void outlineDrawnWithFingerCutsImageToIt() throws Exception {
        ImageEditor editor = openPhoto(twoColours(100, 100));
        View outline = outlineView(editor);
        // View pixels per bitmap pixel. The outline view keeps the bitmap's proportions, so one
        // factor serves both axes.
        float scale = outline.getWidth() / 100f;
        // A diamond around (25, 50) of the bitmap, inside its red half.
        touch(outline, MotionEvent.ACTION_DOWN, 25 * scale, 30 * scale);
        touch(outline, MotionEvent.ACTION_MOVE, 45 * scale, 50 * scale);
        touch(outline, MotionEvent.ACTION_MOVE, 25 * scale, 70 * scale);
        touch(outline, MotionEvent.ACTION_MOVE, 5 * scale, 50 * scale);
        touch(outline, MotionEvent.ACTION_UP, 5 * scale, 50 * scale);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.crop_view).getVisibility());
        assertEquals(View.GONE, editor.findViewById(R.id.container).getVisibility());
        Bitmap cut = shown(editor, R.id.crop_img);
        // The diamond spans x 5..45 and y 30..70 in the bitmap, so the cut is 40x40, within one
        // pixel for outward rounding.
        assertEquals(40, cut.getWidth(), 1);
        assertEquals(40, cut.getHeight(), 1);
        // The cut's centre is bitmap point (25, 50), inside the red half. Cut pixel (2, 2) is
        // bitmap point (7, 32), where 18 + 18 = 36 exceeds the diamond's half-diagonal of 20, so
        // it is transparent.
        assertEquals(Color.RED, cut.getPixel(cut.getWidth() / 2, cut.getHeight() / 2));
        assertEquals(Color.TRANSPARENT, cut.getPixel(2, 2));
    }

    @Test
    public void selectAllShowsWholeImageAndNoGoesBackToDrawing() throws Exception {
        ImageEditor editor = openPhoto(twoColours(100, 100));
        View firstOutline = outlineView(editor);
        click(editor, R.id.selectallBtn);
        // assertSame: select all shows the editor's own bitmap object, not a copy.
        assertSame(editor.bitmap, shown(editor, R.id.crop_img));
        assertEquals(View.VISIBLE, editor.findViewById(R.id.crop_view).getVisibility());
        click(editor, R.id.noBtn);
        assertEquals(View.GONE, editor.findViewById(R.id.crop_view).getVisibility());
        assertEquals(View.VISIBLE, editor.findViewById(R.id.container).getVisibility());
        // After no, the container holds exactly one outline view, and it is a new one.
        assertEquals(1, ((ViewGroup) editor.findViewById(R.id.container)).getChildCount());
        assertNotSame(firstOutline, outlineView(editor));
        click(editor, R.id.stickerBtn);
        // After going back, the buttons again ask for an area first.
        assertEquals(MUST_DRAW, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void yesPlacesImageResizedToScreen() throws Exception {
        // The screen size is read so that the expected sizes follow whatever display Robolectric
        // reports.
        int screenWidth = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().widthPixels;
        int screenHeight = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().heightPixels;
        ImageEditor editor = confirmed(twoColours(100, 50));
        assertEquals(View.VISIBLE, editor.findViewById(R.id.crop_area_img).getVisibility());
        assertEquals(View.GONE, editor.findViewById(R.id.selectallBtn).getVisibility());
        assertEquals(View.GONE, editor.findViewById(R.id.freehandLl).getVisibility());
        Bitmap wide = shown(editor, R.id.croped_img);
        assertEquals(screenWidth, wide.getWidth());
        // 100x50 is twice as wide as tall, so it fills the screen's width and gets half that as
        // its height.
        assertEquals(screenWidth / 2, wide.getHeight());
        Bitmap tall = shown(confirmed(twoColours(10, 100)), R.id.croped_img);
        // 10x100 fills the screen's height, and its width is a tenth of that.
        assertEquals(screenHeight / 10, tall.getWidth());
        assertEquals(screenHeight, tall.getHeight());
    }

    @Test
    public void rotateBitmapAppliesEachExifOrientation() {
        // Only created, with no image loaded, since rotateBitmap is called directly.
        ImageEditor editor = Robolectric.buildActivity(ImageEditor.class).create().get();
        // Corners, left to right and top to bottom: red, blue, green, white; each code puts its own
        // pair at the top. 0 (undefined) and 1 (normal) return the source itself.
        int[] corners = {Color.RED, Color.BLUE, Color.GREEN, Color.WHITE};
        // Each string holds the corners indexes of the two top pixels after turning. Code 6 turns
        // 90 degrees clockwise, bringing green (2) to the top-left and red (0) to the top-right,
        // hence "20".
        String[] expected = {"01", "01", "10", "32", "23", "02", "20", "31", "13"};
        for (int code = 0; code <= 8; code++) {
            Bitmap source = Bitmap.createBitmap(corners, 2, 2, Bitmap.Config.ARGB_8888);
            Bitmap turned = editor.rotateBitmap(source, code);
            // Ints.indexOf gives -1 for a colour not in corners, and that makes the comparison
            // fail.
            String top = "" + Ints.indexOf(corners, turned.getPixel(0, 0)) + Ints.indexOf(corners, turned.getPixel(1, 0));
            assertEquals("orientation " + code, expected[code], top);
            // Codes 0 and 1 must return the source object itself, and every other code a different
            // bitmap.
            assertEquals(code < 2, source == turned);
        }
    }

    static float[] matrixOf(ImageEditor editor) {
        // The nine values of the 3x3 image matrix, row by row, read by the Matrix index constants.
        float[] values = new float[9];
        ((ImageView) editor.findViewById(R.id.croped_img)).getImageMatrix().getValues(values);
        return values;
    }

    @Test
    public void dragMovesPlacedImage() throws Exception {
        ImageEditor editor = confirmed(twoColours(100, 100));
        View image = editor.findViewById(R.id.croped_img);
        // The finger goes from (50, 50) to (80, 90) through (70, 60), so the stepwise moves must
        // add up to a translation of (30, 40).
        touch(image, MotionEvent.ACTION_DOWN, 50, 50);
        touch(image, MotionEvent.ACTION_MOVE, 70, 60);
        touch(image, MotionEvent.ACTION_MOVE, 80, 90);
        touch(image, MotionEvent.ACTION_UP, 80, 90);
        assertEquals(30, matrixOf(editor)[Matrix.MTRANS_X], 0.01);
        assertEquals(40, matrixOf(editor)[Matrix.MTRANS_Y], 0.01);
    }

    @Test
    public void twoFingerTurnRotatesImageTheWayTheFingersTurn() throws Exception {
        ImageEditor editor = confirmed(twoColours(100, 100));
        View image = editor.findViewById(R.id.croped_img);
        touch(image, MotionEvent.ACTION_DOWN, 100, 100);
        // The index shifted into the action marks the second pointer (index 1) going down, 200 px
        // to the right of the first.
        touch(image, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 100, 100, 300, 100);
        // The second finger turns 30 degrees counter-clockwise about the first.
        for (int degrees = 5; degrees <= 30; degrees += 5) {
            double radians = Math.toRadians(degrees);
            // Screen y grows downwards, so subtracting the sine turns the second finger
            // counter-clockwise on screen.
            touch(image, MotionEvent.ACTION_MOVE, 100, 100, (float) (100 + 200 * Math.cos(radians)), (float) (100 - 200 * Math.sin(radians)));
        }
        // Lifting one finger is no move: the image does not jump to the other finger.
        touch(image, MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 100, 100, 273, 0);
        // One finger left: this move must neither rotate nor translate the image.
        touch(image, MotionEvent.ACTION_MOVE, 100, 100);
        float[] values = matrixOf(editor);
        // A counter-clockwise turn on screen shows in the matrix as a negative angle, so
        // atan2(skew y, scale x) is -30 degrees.
        assertEquals(-30, Math.toDegrees(Math.atan2(values[Matrix.MSKEW_Y], values[Matrix.MSCALE_X])), 0.5);
        // It turns about its centre, which follows the fingers' mean point.
        Bitmap placed = shown(editor, R.id.croped_img);
        float[] centre = {placed.getWidth() / 2f, placed.getHeight() / 2f};
        ((ImageView) image).getImageMatrix().mapPoints(centre);
        // The fingers' mean x went from (100 + 300) / 2 = 200 to (100 + 100 + 200 cos 30) / 2,
        // about 186.6, a shift of (200 cos 30 - 200) / 2, about -13.4.
        assertEquals(placed.getWidth() / 2f + (200 * Math.cos(Math.toRadians(30)) - 200) / 2, centre[0], 0.5);
        // The mean y went from 100 to (100 + 100 - 200 sin 30) / 2 = 50, a shift of -50.
        assertEquals(placed.getHeight() / 2f - 50, centre[1], 0.5);
    }

    @Test
    public void pinchScalesImageWithinBounds() throws Exception {
        ImageEditor editor = confirmed(twoColours(100, 100));
        View image = editor.findViewById(R.id.croped_img);
        // A tenfold spread and then a shrink to a fortieth; the asserts expect the scale to stop
        // at 2 and at 0.1.
        pinch(image, 400, 4000);
        assertEquals(2.0, matrixOf(editor)[Matrix.MSCALE_X], 0.001);
        pinch(image, 8000, 200);
        assertEquals(0.1, matrixOf(editor)[Matrix.MSCALE_X], 0.001);
    }

    static void pinch(View image, int fromSpan, int toSpan) {
        touch(image, MotionEvent.ACTION_DOWN, 0, 0);
        touch(image, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 0, 0, fromSpan, 0);
        // Twenty small steps, each a modest change in span.
        for (int i = 1; i <= 20; i++) {
            touch(image, MotionEvent.ACTION_MOVE, 0, 0, fromSpan + (toSpan - fromSpan) * i / 20f, 0);
        }
        // The second finger lifts, then the first, ending the gesture.
        touch(image, MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 0, 0, toSpan, 0);
        touch(image, MotionEvent.ACTION_UP, 0, 0);
    }

    static void tapEmoji(ImageEditor editor, int position) {
        // The sticker button toggles the panel, so it is pressed only while the panel is hidden.
        if (editor.rl_emoji.getVisibility() != View.VISIBLE) {
            click(editor, R.id.stickerBtn);
        }
        RecyclerView list = editor.findViewById(R.id.rv_emoji);
        // The holder exists only once the RecyclerView has laid out that item.
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static int centreOf(StickerView sticker) {
        // A sticker's content is its first child; its delete control is its second.
        Bitmap bitmap = ((BitmapDrawable) ((ImageView) sticker.getChildAt(0)).getDrawable()).getBitmap();
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    @Test
    public void emojiButtonTogglesPanelAndTapAddsStickerAtMostFive() throws Exception {
        ImageEditor editor = confirmed(twoColours(100, 100));
        click(editor, R.id.stickerBtn);
        assertEquals(View.VISIBLE, editor.rl_emoji.getVisibility());
        click(editor, R.id.stickerBtn);
        assertEquals(View.GONE, editor.rl_emoji.getVisibility());
        tapEmoji(editor, 2);
        assertEquals(View.GONE, editor.rl_emoji.getVisibility());
        // A tap closes the panel and fills slot 0 with the tapped emoji, whose centre pixel the
        // test expects to be this blue.
        assertEquals(Color.rgb(33, 150, 243), centreOf(editor.iv_sticker[0]));
        assertEquals(editor.canvas, editor.iv_sticker[0].getParent());
        // Five more taps after one sticker, but the canvas ends with one other child plus five
        // stickers, and the last tap leaves the panel open.
        for (int i = 0; i < 5; i++) {
            tapEmoji(editor, 0);
        }
        assertEquals(1 + 5, editor.canvas.getChildCount());
        assertEquals(View.VISIBLE, editor.rl_emoji.getVisibility());
    }

    @Test
    public void enterAddsTextStickerInPickedColourAndFont() throws Exception {
        ImageEditor editor = confirmed(twoColours(100, 100));
        click(editor, R.id.textBtn);
        assertEquals(View.VISIBLE, editor.rl_text.getVisibility());
        EditText text = editor.findViewById(R.id.edit_text);
        View palette = ((ViewGroup) editor.findViewById(R.id.Selficolorpicker)).getChildAt(0);
        // The palette's middle is hue 180, which is cyan.
        touch(palette, MotionEvent.ACTION_DOWN, palette.getWidth() / 2f, 5);
        assertEquals(Color.CYAN, text.getCurrentTextColor());
        click(editor, R.id.Chewy);
        Typeface chewy = Typeface.createFromAsset(editor.getAssets(), "fonts/Chewy.ttf");
        // Expects the very Typeface object loaded from this asset path to be the one set on the
        // field.
        assertSame(chewy, text.getTypeface());

        // Blank text adds no sticker and leaves the text panel open.
        text.setText("  ");
        click(editor, R.id.textEnter);
        assertNull(editor.tv_sticker[0]);
        assertEquals(View.VISIBLE, editor.rl_text.getVisibility());

        text.setText("Hi");
        click(editor, R.id.textEnter);
        TextView sticker = (TextView) editor.tv_sticker[0].getChildAt(0);
        assertEquals("Hi", sticker.getText().toString());
        assertEquals(Color.CYAN, sticker.getCurrentTextColor());
        assertSame(chewy, sticker.getTypeface());
        assertEquals(View.GONE, editor.rl_text.getVisibility());
        // A successful entry clears the field.
        assertEquals("", text.getText().toString());
        // Five more entries after one sticker, yet only five text stickers end up on the canvas.
        for (int i = 0; i < 5; i++) {
            text.setText("Hi");
            click(editor, R.id.textEnter);
        }
        assertEquals(1 + 5, editor.canvas.getChildCount());
    }

    @Test
    public void stickerDragsShowsControlsAndDeleteFreesItsSlot() throws Exception {
        ImageEditor editor = confirmed(twoColours(100, 100));
        tapEmoji(editor, 0);
        StickerImageView sticker = editor.iv_sticker[0];
        View delete = sticker.getChildAt(1);
        // Once placed, the sticker's delete control starts hidden.
        assertEquals(View.GONE, delete.getVisibility());
        float x = sticker.getX();
        float y = sticker.getY();
        touch(sticker, MotionEvent.ACTION_DOWN, 40, 40);
        touch(sticker, MotionEvent.ACTION_MOVE, 60, 30);
        touch(sticker, MotionEvent.ACTION_UP, 60, 30);
        // The finger moved (+20, -10) on screen, and the sticker moved by the same amount.
        assertEquals(x + 20, sticker.getX(), 0.01);
        assertEquals(y - 10, sticker.getY(), 0.01);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        assertNull(editor.iv_sticker[0]);
        // indexOfChild returns -1 because the sticker is no longer on the canvas.
        assertEquals(-1, editor.canvas.indexOfChild(sticker));

        click(editor, R.id.textBtn);
        ((EditText) editor.findViewById(R.id.edit_text)).setText("Hi");
        click(editor, R.id.textEnter);
        // Child 1 is the text sticker's delete control, armed in its constructor.
        editor.tv_sticker[0].getChildAt(1).performClick();
        assertNull(editor.tv_sticker[0]);
        // Only the placed image is left on the canvas.
        assertEquals(1, editor.canvas.getChildCount());
    }

    @Test
    public void buttonsOnlyToastBeforeConfirm() throws Exception {
        ImageEditor editor = openPhoto(twoColours(100, 100));
        // Before an area is confirmed, each of these buttons only toasts: no panel opens and no
        // background work is queued.
        for (int id : new int[]{R.id.stickerBtn, R.id.textBtn, R.id.saveBtn}) {
            ShadowToast.reset();
            click(editor, id);
            assertEquals(MUST_DRAW, ShadowToast.getTextOfLatestToast());
        }
        assertEquals(View.GONE, editor.rl_emoji.getVisibility());
        assertEquals(View.GONE, editor.rl_text.getVisibility());
        assertTrue(background.isEmpty());
    }

    @Test
    public void saveAddsCanvasToPackWritesBookAndOpensPack() throws Exception {
        Bitmap green = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        green.eraseColor(Color.GREEN);
        ImageEditor editor = confirmed(green);
        // Notes each thread the canvas is drawn on: the snapshot must be drawn on the UI thread.
        final List<Thread> drawnOn = new ArrayList<>();
        // A 1x1 probe child records the thread of every draw of the canvas.
        editor.canvas.addView(new View(editor) {
            @Override
            protected void onDraw(Canvas canvas) {
                drawnOn.add(Thread.currentThread());
            }
        }, 1, 1);
        tapEmoji(editor, 2);
        StickerImageView sticker = editor.iv_sticker[0];
        touch(sticker, MotionEvent.ACTION_DOWN, 40, 40);
        // The touch shows the red delete control. The green expected later just inside the
        // sticker's top-left corner shows that the saved image leaves the control out.
        touch(sticker, MotionEvent.ACTION_UP, 40, 40);
        // Forgets earlier draws, so only draws made by the save are checked.
        drawnOn.clear();
        click(editor, R.id.saveBtn);
        // Saving shows the progress view and queues background work.
        assertEquals(View.VISIBLE, editor.findViewById(R.id.progress).getVisibility());
        runBackground();
        // Every draw of the canvas during the save must happen on the main thread.
        assertEquals(Collections.singleton(Looper.getMainLooper().getThread()), new HashSet<>(drawnOn));
        assertEquals(View.GONE, editor.findViewById(R.id.progress).getVisibility());

        assertEquals(1, pack.stickers.size());
        Bitmap saved = BitmapFactory.decodeFile(pack.getStickerFile(editor, pack.stickers.get(0)).getPath());
        // The saved image has exactly the canvas's size.
        assertEquals(editor.canvas.getWidth(), saved.getWidth());
        assertEquals(editor.canvas.getHeight(), saved.getHeight());
        // getX and getY are relative to the canvas, which is the saved image's origin.
        int left = (int) sticker.getX();
        int top = (int) sticker.getY();
        assertEquals(Color.rgb(33, 150, 243), saved.getPixel(left + sticker.getWidth() / 2, top + sticker.getHeight() / 2));
        assertEquals(Color.GREEN, saved.getPixel(left + 2, top + 2));

        // Reads the book that DataArchiver wrote during the save.
        String json = new String(Files.readAllBytes(new File(editor.getFilesDir(), DataArchiver.STICKER_BOOK_FILE).toPath()));
        JSONObject stored = new JSONArray(json).getJSONObject(0);
        assertEquals("1", stored.getString("identifier"));
        assertEquals(pack.stickers.get(0), stored.getJSONArray("stickers").getString(0));

        // After saving, the editor opens the pack screen for pack "1".
        Intent next = shadowOf(editor).getNextStartedActivity();
        assertEquals(StickerPackDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("sticker_pack"));
        StickerPackDetailsActivity details = Robolectric.buildActivity(StickerPackDetailsActivity.class, next).setup().get();
        // The content view holds the ScrollView, and the ScrollView holds the list: the name
        // first, then the sticker images.
        ViewGroup list = (ViewGroup) ((ViewGroup) details.findViewById(android.R.id.content)).getChildAt(0);
        list = (ViewGroup) list.getChildAt(0);
        assertEquals("Pack", ((TextView) list.getChildAt(0)).getText().toString());
        Bitmap shown = ((BitmapDrawable) ((ImageView) list.getChildAt(1)).getDrawable()).getBitmap();
        // sameAs compares the two bitmaps' sizes, configs and pixels.
        assertTrue(saved.sameAs(shown));
    }
}
