/*
 * Builds a sticker from a picture. The picture is loaded from a file path or a drawable resource
 * off the UI thread, and the user marks an area by drawing an outline or selecting all. The chosen
 * area is then shown in an ImageView that can be panned, pinched and twisted, and up to five image
 * stickers and five text stickers can be laid over it on a canvas. Loading ends by adding a
 * SomeView to the container, and cropedImgRes shows a confirmation preview. Its yes button sets
 * croped and creates the gesture detectors that onTouch feeds. Saving snapshots the canvas into
 * the sticker pack named by the intent's "sticker_pack" extra, writes all packs out, and opens
 * StickerPackDetailsActivity.
 */
package minovan.vindiaapp.com.minovan;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.media.ExifInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;

import minovan.vindiaapp.com.minovan.UtilsWa.DataArchiver;
import minovan.vindiaapp.com.minovan.UtilsWa.StickerBook;
import minovan.vindiaapp.com.minovan.UtilsWa.StickerPack;
import minovan.vindiaapp.com.minovan.util.MoveGestureDetector;
import minovan.vindiaapp.com.minovan.util.PaletteBar;
import minovan.vindiaapp.com.minovan.util.RotateGestureDetector;

public class ImageEditor extends AppCompatActivity implements View.OnTouchListener {
    /**
     * Set to the running instance in onCreate. The button handlers and ClickOnEmoji reach the
     * sticker arrays, canvas and menu views through it, so each newly created editor replaces the
     * reference.
     */
    public static ImageEditor staticview;
    /**
     * Five fixed slots for image stickers, with tv_sticker holding five for text stickers. A null
     * slot is free; new stickers take the lowest free slot, and once all five are filled no
     * sticker of that kind is added.
     */
    public StickerImageView[] iv_sticker;
    public StickerTextView[] tv_sticker;
    public RelativeLayout rl_emoji, rl_text;
    public FrameLayout canvas;
    LinearLayout container, freehandLl, stickerBtn, textBtn,crop_area_img,selectallBtn,saveBtn;
    /**
     * Full decoded picture, assigned by a load task on a worker thread. It stays null until a load
     * completes, and is handed to cropedImgRes by the select-all button.
     */
    public Bitmap bitmap;
    private MoveGestureDetector mMoveDetector;
    private ScaleGestureDetector mScaleDetector;
    private RotateGestureDetector mRotateDetector;
    /**
     * Becomes true only through the preview's yes button, and the no button sets it back to false.
     * The sticker, text and save buttons only show a prompt while it is false.
     */
    private boolean croped = false;
    private ImageView cropImg,croped_img;
    private RelativeLayout crop_view,progress;
    private RecyclerView RVemoji;
    private TextView textTv, stickerTv, freehandTv;
    private ImageView textIv, stickerIv, freehandIv;


    /**
     * Gesture state that onTouch turns into the image matrix. The scale is kept between 0.1 and
     * 2.0 by ScaleListener, the rotation is in degrees, and the focus is where the image centre is
     * placed in view coordinates.
     */
    private float mScaleFactor = 1.0f;
    private float mRotationDegree = 0.f;
    private float mFocusX = 0.f;
    private float mFocusY = 0.f;
    /**
     * Size of the resized bitmap shown in croped_img, set by the yes handler. onTouch uses it to
     * find the image centre at the current scale.
     */
    private int mImageWidth;
    private int mImageHeight;
    private Matrix matrix = new Matrix();
    private HorizontalEmojiAdapter emojiAdapter;
    private HorizontalScrollView scrollView;
    /**
     * Record which bottom panel is open so that a second tap on the same button closes it.
     * showEmojiTextArea leaves at most one of the two true.
     */
    private boolean viewEmoji = false;
    private boolean viewText = false;
    private EditText textTitleEd;
    /**
     * Null until a font button is clicked; passed to each new text sticker along with
     * mPickedColor, which starts as gray until the palette reports a colour.
     */
    private Typeface mPickedFace;
    private int mPickedColor = Color.GRAY;
    /**
     * onCreate loads from imagePath when it is set, otherwise from drawableImg when it is nonzero.
     * With neither extra, no load task runs and no selection view is added.
     */
    private String imagePath = null;
    private int drawableImg = 0;
    private StickerPack stickerPack;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.image_editor);
        staticview = this;
        // The same extra is forwarded by SaveAsyncTask to the details screen, so the sticker is
        // added to the pack that screen then shows.
        stickerPack = StickerBook.getStickerPackById(getIntent().getStringExtra("sticker_pack"));
        Bundle extras = this.getIntent().getExtras();
        if (extras != null) {
            imagePath = extras.getString("imagePath");
            drawableImg = extras.getInt("drawableImg");
        }

        // Must be assigned before either task starts, because execute runs onPreExecute
        // immediately on this thread and that shows progress. The views found further down are
        // used only in onPostExecute, which runs after onCreate has returned.
        progress = (RelativeLayout) findViewById(R.id.progress);
        // A file path takes precedence when both extras are present.
        if (imagePath != null) {
            new LoadImageAsyncTask().execute();
        } else if (drawableImg != 0) {
            new LoadDrawableImageAsyncTask().execute();
        }

        container = (LinearLayout) findViewById(R.id.container);
        crop_view = (RelativeLayout) findViewById(R.id.crop_view);
        cropImg = (ImageView) findViewById(R.id.crop_img);
        crop_area_img = (LinearLayout) findViewById(R.id.crop_area_img);
        croped_img = (ImageView) findViewById(R.id.croped_img);

        // Every touch on the chosen area goes to onTouch, which drives the detectors that the yes
        // button in cropedImgRes creates.
        croped_img.setOnTouchListener(this);
        scrollView = (HorizontalScrollView) findViewById(R.id.scrollView);
        freehandLl = (LinearLayout) findViewById(R.id.freehandLl);

        freehandIv = (ImageView) findViewById(R.id.freehandIv);
        freehandTv = (TextView) findViewById(R.id.freehandTv);

        stickerIv = (ImageView) findViewById(R.id.stickerIv);
        stickerTv = (TextView) findViewById(R.id.stickerTv);

        textIv = (ImageView) findViewById(R.id.textIv);
        textTv = (TextView) findViewById(R.id.textTv);

        selectallBtn = (LinearLayout) findViewById(R.id.selectallBtn);
        selectallBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A file that could not be decoded leaves no bitmap, and there is nothing to take.
                if (bitmap != null)
                    cropedImgRes(bitmap);
            }
        });

        this.rl_emoji = (RelativeLayout) this.findViewById(R.id.rl_emoji);
        this.rl_text = (RelativeLayout) this.findViewById(R.id.rl_text);

        this.RVemoji = (RecyclerView) findViewById(R.id.rv_emoji);
        // The adapter's list position is later passed to ClickOnEmoji, which looks up the image
        // resource for that position.
        this.emojiAdapter = new HorizontalEmojiAdapter();
        LinearLayoutManager horizontalLayoutManagaer
                = new LinearLayoutManager(ImageEditor.this, LinearLayoutManager.HORIZONTAL, false);

        RVemoji.setLayoutManager(horizontalLayoutManagaer);
        RVemoji.setAdapter(emojiAdapter);

        // The arrays are created empty, so every slot starts free.
        iv_sticker = new StickerImageView[5];
        tv_sticker = new StickerTextView[5];
        canvas = (FrameLayout) findViewById(R.id.vg_canvas);

        stickerBtn = (LinearLayout) findViewById(R.id.stickerBtn);
        stickerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // Stickers may only be placed once an area has been confirmed.
                if (!croped) {
                    Toast("Draw outline with your finger to select image area OR select all.");
                } else {
                    showEmojiTextArea("emoji");
                }


            }
        });

        textBtn = (LinearLayout) findViewById(R.id.textBtn);
        textBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (!croped) {
                    Toast("Draw outline with your finger to select image area OR select all.");
                } else {
                    showEmojiTextArea("text");
                }


            }
        });


        // Assigns textTitleEd, which the enter handler below and fontFaceBtnClick read when
        // clicked.
        createTextColorPic();

        Button textEnter = (Button) findViewById(R.id.textEnter);
        textEnter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Blank input is ignored and the panel stays open. For example, "  " trims to
                // length 0 and nothing happens.
                if (textTitleEd.getText().toString().trim().length() > 0) {
                    // Takes the lowest null slot. If all five are filled the loop adds nothing,
                    // but the panel still closes and the field is cleared.
                    for (int i = 0; i < 5; i++) {
                        if (staticview.tv_sticker[i] != null) {
                            continue;
                        }
                        staticview.tv_sticker[i] = new StickerTextView(staticview, i);
                        // Appending "" turns the Editable into a String snapshot of the current
                        // text.
                        staticview.tv_sticker[i].setText(textTitleEd.getText() + "");
                        staticview.tv_sticker[i].setTextColor(mPickedColor);
                        staticview.tv_sticker[i].Typeface(mPickedFace);
                        staticview.canvas.addView(staticview.tv_sticker[i]);
                        break;
                    }

                    // Closes the text panel, clears its flag and field, and restores the button's
                    // normal look, so the next tap on the text button opens a fresh panel.
                    rl_text.setVisibility(View.GONE);
                    viewText = false;
                    textTitleEd.setText("");
                    setSelectedMenu("text", false);
                }
            }

        });

        saveBtn = (LinearLayout) findViewById(R.id.saveBtn);
        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (!croped) {
                    Toast("Draw outline with your finger to select image area OR select all.");
                } else {
                    // Saving needs a confirmed area, since the canvas snapshot is what becomes the
                    // sticker.
                    new SaveAsyncTask().execute();
                }

            }

        });


    }

    /**
     * Applies an EXIF orientation code to a decoded picture. For example, ROTATE_90 turns a
     * 400x300 bitmap into 300x400. NORMAL, UNDEFINED or any unlisted code returns source
     * untouched. Otherwise a transformed copy is made and source is recycled, so callers must use
     * only the returned bitmap. If memory runs out, the result is null.
     */
    public Bitmap rotateBitmap(Bitmap source, int orientation) {
        Matrix matrix = new Matrix();
        switch (orientation) {
            case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                matrix.setScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                matrix.setRotate(180);
                break;
            case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                // Rotating 180 degrees and then mirroring left to right gives the same result as a
                // vertical flip.
                matrix.setRotate(180);
                matrix.postScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_TRANSPOSE:
                // Transpose is expressed as a quarter turn followed by a horizontal mirror;
                // transverse uses the opposite quarter turn.
                matrix.setRotate(90);
                matrix.postScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_ROTATE_90:
                matrix.setRotate(90);
                break;
            case ExifInterface.ORIENTATION_TRANSVERSE:
                matrix.setRotate(-90);
                matrix.postScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                matrix.setRotate(-90);
                break;
            default:
                return source;
        }

        try {
            // Passing true filters the pixels during the transform, which smooths the rotated
            // copy.
            Bitmap bmRotated = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
            source.recycle();
            return bmRotated;
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Shows rb in the confirmation preview and hides the editing container. The no and yes
     * listeners are rebound on each call so that they act on the rb passed this time.
     */
    public void cropedImgRes(final Bitmap rb) {
        cropImg.setImageBitmap(rb);
        container.setVisibility(View.GONE);
        crop_view.setVisibility(View.VISIBLE);
        LinearLayout noBtn = (LinearLayout) findViewById(R.id.noBtn);
        noBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No returns to the editing container and swaps in a fresh SomeView, so selection
                // starts over from an empty view.
                container.setVisibility(View.VISIBLE);
                crop_view.setVisibility(View.GONE);
                removeFreeHandCropView();
                addFreeHandCropView();
                croped = false;
            }

        });
        LinearLayout yesBtn = (LinearLayout) findViewById(R.id.yesBtn);
        yesBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Yes hides the preview, the select-all button and the freehand menu entry for the
                // rest of this screen, and shows the area used for editing.
                container.setVisibility(View.GONE);
                crop_view.setVisibility(View.GONE);
                crop_area_img.setVisibility(View.VISIBLE);
                selectallBtn.setVisibility(View.GONE);
                freehandLl.setVisibility(View.GONE);

                removeFreeHandCropView();
                croped = true;
                setSelectedMenu("freehand", false);
                // The detectors are created only here, so gestures on croped_img work only after
                // an area has been confirmed.
                mScaleDetector = new ScaleGestureDetector(getApplicationContext(), new ScaleListener());
                mRotateDetector = new RotateGestureDetector(getApplication(), new RotateListener());
                mMoveDetector = new MoveGestureDetector(getApplication(), new MoveListener());

                DisplayMetrics metrics = getResources().getDisplayMetrics();
                int widthOfscreen = metrics.widthPixels;
                int heightOfScreen = metrics.heightPixels;

                // Fits the area to the screen. For example, 1000x500 on a 1080x1920 screen becomes
                // 1080x540, and the focus starts at (540, 270). That places the image centre at
                // half its own size from the top left, so the image sits at the origin.
                Bitmap resized = resize(rb, widthOfscreen, heightOfScreen);
                croped_img.setImageBitmap(resized);
                mImageWidth = resized.getWidth();
                mImageHeight = resized.getHeight();
                mFocusX = mImageWidth / 2f;
                mFocusY = mImageHeight / 2f;
                // Scrolls the menu bar to its right end once the editing controls apply.
                scrollView.fullScroll(HorizontalScrollView.FOCUS_RIGHT);


            }

        });
    }

    // Scales the image to fit within the given bounds, keeping its aspect ratio
    private Bitmap resize(Bitmap img, int maxWidth, int maxHeight) {
        // Bounds of zero or less return img unchanged. Otherwise the side that would overflow is
        // pinned to its bound. For example, 3000x2000 in 1080x1920 gives ratio 1.5 against 0.5625
        // and becomes 1080x720. A 1000x3000 image gives ratio 0.333 against 0.5625 and becomes
        // 640x1920, with the int cast truncating fractions.
        if (maxHeight > 0 && maxWidth > 0) {
            int width = img.getWidth();
            int height = img.getHeight();
            float ratioBitmap = (float) width / height;
            float ratioMax = (float) maxWidth / maxHeight;
            int finalWidth = maxWidth;
            int finalHeight = maxHeight;
            if (ratioMax > ratioBitmap) {
                finalWidth = (int) (maxHeight * ratioBitmap);
            } else {
                finalHeight = (int) (maxWidth / ratioBitmap);
            }
            img = Bitmap.createScaledBitmap(img, finalWidth, finalHeight, true);
        }
        return img;
    }

    /**
     * Paints a menu button either as selected (visibility true: sqboxsl background, white icon and
     * label) or as normal (sqbox background, accent colour). "freehand" has only the normal case,
     * and any other name or combination changes nothing.
     */
    private void setSelectedMenu(String menu, boolean visibility) {
        if (menu.equals("freehand") && visibility == false) {
            freehandLl.setBackgroundResource(R.drawable.sqbox);
            freehandIv.setColorFilter(getResources().getColor(R.color.colorAccent));
            freehandTv.setTextColor(getResources().getColor(R.color.colorAccent));
        } else if (menu.equals("emoji") && visibility == false) {
            staticview.stickerBtn.setBackgroundResource(R.drawable.sqbox);
            staticview.stickerIv.setColorFilter(staticview.getResources().getColor(R.color.colorAccent));
            staticview.stickerTv.setTextColor(staticview.getResources().getColor(R.color.colorAccent));
        } else if (menu.equals("emoji") && visibility == true) {
            staticview.stickerBtn.setBackgroundResource(R.drawable.sqboxsl);
            staticview.stickerIv.setColorFilter(staticview.getResources().getColor(R.color.colorWhite));
            staticview.stickerTv.setTextColor(staticview.getResources().getColor(R.color.colorWhite));
        } else if (menu.equals("text") && visibility == false) {
            staticview.textBtn.setBackgroundResource(R.drawable.sqbox);
            staticview.textIv.setColorFilter(staticview.getResources().getColor(R.color.colorAccent));
            staticview.textTv.setTextColor(staticview.getResources().getColor(R.color.colorAccent));
        } else if (menu.equals("text") && visibility == true) {
            staticview.textBtn.setBackgroundResource(R.drawable.sqboxsl);
            staticview.textIv.setColorFilter(staticview.getResources().getColor(R.color.colorWhite));
            staticview.textTv.setTextColor(staticview.getResources().getColor(R.color.colorWhite));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    private void addFreeHandCropView() {
        container.addView(new SomeView(this), LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    }

    private void removeFreeHandCropView() {
        container.removeAllViews();
    }

    private void Toast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }

    /**
     * Feeds every event to all three detectors, whose listeners update scale, rotation and focus.
     * The matrix is then rebuilt from scratch: scale about the origin, rotate about the scaled
     * image centre, then translate that centre onto the focus. For example, a 1080x540 image at
     * scale 0.5 has its centre at (270, 135). With focus (540, 270) it moves by (270, 135), so the
     * centre lands on the focus.
     */
    @Override
    public boolean onTouch(View view, MotionEvent ev) {
        mScaleDetector.onTouchEvent(ev);
        mRotateDetector.onTouchEvent(ev);
        mMoveDetector.onTouchEvent(ev);
        final float scaleImageCenterX = mImageWidth * mScaleFactor / 2;
        final float scaleImageCenterY = mImageHeight * mScaleFactor / 2;

        // Resetting first means the matrix never accumulates error; each event produces a fresh
        // transform from the three stored values.
        matrix.reset();
        matrix.postScale(mScaleFactor, mScaleFactor);
        matrix.postRotate(mRotationDegree, scaleImageCenterX, scaleImageCenterY);
        matrix.postTranslate(mFocusX - scaleImageCenterX, mFocusY - scaleImageCenterY);
        ((ImageView) view).setImageMatrix(matrix);


        // Returning true consumes the event, so the later moves of the same gesture keep arriving
        // here.
        return true;
    }

    /**
     * Snapshots the canvas on the UI thread, stores it in the pack and writes the sticker book on
     * a worker thread, then removes the cache and unblocks the screen.
     */
    private class SaveAsyncTask extends AsyncTask<String, Void, Boolean> {
        private Bitmap cache;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Hides the handles on every placed sticker so that they do not appear in the
            // snapshot.
            for (int i = 0; i < 5; i++) {
                if (staticview.iv_sticker[i] != null)
                    iv_sticker[i].setControlsVisibility(false);
                if (staticview.tv_sticker[i] != null)
                    tv_sticker[i].setControlsVisibility(false);
            }
            // The drawing cache holds what the canvas currently shows. It is destroyed in
            // onPostExecute, so it must stay alive until addStickerBitmap has used it.
            // It is drawn here, on the UI thread, which owns the view tree.
            canvas.setDrawingCacheEnabled(true);
            canvas.buildDrawingCache();
            cache = canvas.getDrawingCache();
            // The progress overlay and the not-touchable flag keep the user from editing or saving
            // again while the save runs.
            progress.setVisibility(View.VISIBLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }

        @Override
        protected Boolean doInBackground(String... param) {
            // Adds the snapshot to the pack first and then writes every pack out, so the stored
            // sticker book already includes the new sticker.
            stickerPack.addStickerBitmap(cache,ImageEditor.this);
            DataArchiver.writeStickerBookJSON(StickerBook.getAllStickerPacks(), ImageEditor.this);
            // Passes the same pack id on, so the details screen shows the pack that just received
            // the sticker.
            Intent intent = new Intent(ImageEditor.this, StickerPackDetailsActivity.class);
            intent.putExtra("sticker_pack", getIntent().getStringExtra("sticker_pack"));
            startActivity(intent);

            String filename = "cropTestImgFinal.png";
            File sd = Environment.getExternalStorageDirectory();
            new File(sd, filename);
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // doInBackground returns true whenever it completes, so the cache is removed and
            // touches are re-enabled after each finished save.
            if (result) {
                canvas.destroyDrawingCache();
                progress.setVisibility(View.GONE);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

            }
        }
    }

    /**
     * Adds the emoji at list position pos as a new image sticker in the lowest free slot. The
     * panel closes and the button is restored only when a slot was free; with all five taken,
     * nothing changes.
     */
    public void ClickOnEmoji(Integer pos) {
        for (int i = 0; i < 5; i++) {
            if (staticview.iv_sticker[i] != null)
                continue;
            staticview.iv_sticker[i] = new StickerImageView(staticview, i);
            // A new sticker starts with its controls hidden.
            staticview.iv_sticker[i].setControlsVisibility(false);
            staticview.iv_sticker[i].removeEmoji();
            // The resource id is read from the list of a new adapter instance, by the same
            // position the displayed list uses.
            staticview.iv_sticker[i].setImageResource(new HorizontalEmojiAdapter().horizontalList[pos]);
            staticview.canvas.addView(staticview.iv_sticker[i]);

            staticview.rl_emoji.setVisibility(View.GONE);
            staticview.viewEmoji = false;
            setSelectedMenu("emoji", false);
            break;
        }

    }

    /**
     * First closes both panels and restores both buttons, then toggles the requested panel from
     * its flag and clears the other flag. For example, with the emoji panel open, tapping text
     * hides it, sets viewEmoji false and viewText true, and shows the text panel. Tapping emoji
     * twice opens it and then closes it.
     */
    private void showEmojiTextArea(String v) {
        rl_emoji.setVisibility(View.GONE);
        rl_text.setVisibility(View.GONE);
        setSelectedMenu("emoji", false);
        setSelectedMenu("text", false);

        if (v.equals("emoji")) {

            viewText = false;
            if (!viewEmoji) {
                viewEmoji = true;
                rl_emoji.setVisibility(View.VISIBLE);
                setSelectedMenu("emoji", true);
            } else {
                viewEmoji = false;
                rl_emoji.setVisibility(View.GONE);
                setSelectedMenu("emoji", false);
            }

        } else if (v.equals("text")) {
            viewEmoji = false;
            if (!viewText) {
                viewText = true;
                rl_text.setVisibility(View.VISIBLE);
                setSelectedMenu("text", true);
            } else {
                viewText = false;
                rl_text.setVisibility(View.GONE);
                setSelectedMenu("text", false);
            }
        }


    }


    /**
     * Shared click handler keyed on the clicked view's id. Each case previews the font in the text
     * field and stores a separate Typeface for the next text sticker; any other id leaves both
     * unchanged.
     */
    public void fontFaceBtnClick(View view) {
        switch (view.getId()) {
            case R.id.Anton_Regular: //Anton_Regular
                textTitleEd.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Anton_Regular.ttf"));
                mPickedFace = Typeface.createFromAsset(getAssets(), "fonts/Anton_Regular.ttf");
                break;
            case R.id.Chewy: // Chewy
                textTitleEd.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Chewy.ttf"));
                mPickedFace = Typeface.createFromAsset(getAssets(), "fonts/Chewy.ttf");
                break;
            case R.id.Comfortaa_Bold: // Comfortaa_Bold
                textTitleEd.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Comfortaa_Bold.ttf"));
                mPickedFace = Typeface.createFromAsset(getAssets(), "fonts/Comfortaa_Bold.ttf");
                break;
            case R.id.CormorantInfant_Regular: //CormorantInfant_Regular
                textTitleEd.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/CormorantInfant_Regular.ttf"));
                mPickedFace = Typeface.createFromAsset(getAssets(), "fonts/CormorantInfant_Regular.ttf");
                break;
            case R.id.Courgette_Regular: //Courgette_Regular
                textTitleEd.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Courgette_Regular.ttf"));
                mPickedFace = Typeface.createFromAsset(getAssets(), "fonts/Courgette_Regular.ttf");
                break;
            case R.id.DancingScript_Bold: //DancingScript_Bold
                textTitleEd.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/DancingScript_Bold.ttf"));
                mPickedFace = Typeface.createFromAsset(getAssets(), "fonts/DancingScript_Bold.ttf");
                break;
            case R.id.DidactGothic_Regular: //DidactGothic_Regular
                textTitleEd.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/DidactGothic_Regular.ttf"));
                mPickedFace = Typeface.createFromAsset(getAssets(), "fonts/DidactGothic_Regular.ttf");
                break;
            case R.id.OpenSans_ExtraBold: //OpenSans_ExtraBold
                textTitleEd.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/OpenSans_ExtraBold.ttf"));
                mPickedFace = Typeface.createFromAsset(getAssets(), "fonts/OpenSans_ExtraBold.ttf");
                break;
            case R.id.Orbitron_Black: //Orbitron_Black
                textTitleEd.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Orbitron_Black.ttf"));
                mPickedFace = Typeface.createFromAsset(getAssets(), "fonts/Orbitron_Black.ttf");
                break;
            case R.id.Pacifico_Regular://Pacifico_Regular
                textTitleEd.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Pacifico_Regular.ttf"));
                mPickedFace = Typeface.createFromAsset(getAssets(), "fonts/Pacifico_Regular.ttf");
                break;
            case R.id.PermanentMarker://PermanentMarker
                textTitleEd.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/PermanentMarker.ttf"));
                mPickedFace = Typeface.createFromAsset(getAssets(), "fonts/PermanentMarker.ttf");
                break;
            case R.id.Quicksand_Regular://Quicksand_Regular
                textTitleEd.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Quicksand_Regular.ttf"));
                mPickedFace = Typeface.createFromAsset(getAssets(), "fonts/Quicksand_Regular.ttf");
                break;
            case R.id.ShadowsIntoLight: //ShadowsIntoLight
                textTitleEd.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/ShadowsIntoLight.ttf"));
                mPickedFace = Typeface.createFromAsset(getAssets(), "fonts/ShadowsIntoLight.ttf");
                break;
            case R.id.aileron_thin:
                textTitleEd.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/aileron_thin.otf"));
                mPickedFace = Typeface.createFromAsset(getAssets(), "fonts/aileron_thin.otf");
                break;
        }
    }


    /**
     * Finds the text field and adds a PaletteBar whose selection both colours the field and sets
     * mPickedColor for new text stickers. Each font button is then drawn in its own face, so the
     * buttons preview what they choose.
     */
    private void createTextColorPic() {
        textTitleEd = (EditText) this.findViewById(R.id.edit_text);
        final LinearLayout selficolorpicker = (LinearLayout) this.findViewById(R.id.Selficolorpicker);
        PaletteBar colorPicker = new PaletteBar(this);
        selficolorpicker.addView(colorPicker);
        colorPicker.setListener(new PaletteBar.PaletteBarListener() {
            public void onColorSelected(int colorValue) {
                textTitleEd.setTextColor(colorValue);
                mPickedColor = colorValue;

            }
        });
        Button Anton_Regular = (Button) this.findViewById(R.id.Anton_Regular);
        Button Chewy = (Button) this.findViewById(R.id.Chewy);
        Button Comfortaa_Bold = (Button) this.findViewById(R.id.Comfortaa_Bold);
        Button Courgette_Regular = (Button) this.findViewById(R.id.Courgette_Regular);
        Button DancingScript_Bold = (Button) this.findViewById(R.id.DancingScript_Bold);
        Button OpenSans_ExtraBold = (Button) this.findViewById(R.id.OpenSans_ExtraBold);
        Button Orbitron_Black = (Button) this.findViewById(R.id.Orbitron_Black);
        Button Pacifico_Regular = (Button) this.findViewById(R.id.Pacifico_Regular);
        Button PermanentMarker = (Button) this.findViewById(R.id.PermanentMarker);
        Button ShadowsIntoLight = (Button) this.findViewById(R.id.ShadowsIntoLight);
        Button aileron_thin = (Button) this.findViewById(R.id.aileron_thin);
        Button CormorantInfant_Regular = (Button) this.findViewById(R.id.CormorantInfant_Regular);
        Button DidactGothic_Regular = (Button) this.findViewById(R.id.DidactGothic_Regular);
        Button Quicksand_Regular = (Button) this.findViewById(R.id.Quicksand_Regular);

        // set typeFace

        Anton_Regular.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Anton_Regular.ttf"));
        Chewy.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Chewy.ttf"));
        Comfortaa_Bold.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Comfortaa_Bold.ttf"));
        Courgette_Regular.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Courgette_Regular.ttf"));
        DancingScript_Bold.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/DancingScript_Bold.ttf"));
        OpenSans_ExtraBold.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/OpenSans_ExtraBold.ttf"));
        Orbitron_Black.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Orbitron_Black.ttf"));
        Pacifico_Regular.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Pacifico_Regular.ttf"));
        PermanentMarker.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/PermanentMarker.ttf"));
        ShadowsIntoLight.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/ShadowsIntoLight.ttf"));
        aileron_thin.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/aileron_thin.otf"));
        CormorantInfant_Regular.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/CormorantInfant_Regular.ttf"));
        DidactGothic_Regular.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/DidactGothic_Regular.ttf"));
        Quicksand_Regular.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Quicksand_Regular.ttf"));


    }


    /**
     * Decodes the drawable resource on a worker thread. The progress overlay and touch block last
     * from onPreExecute to onPostExecute.
     */
    private class LoadDrawableImageAsyncTask extends AsyncTask<String, Void, Boolean> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress.setVisibility(View.VISIBLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }

        @Override
        protected Boolean doInBackground(String... param) {
            // bitmap is assigned on the worker thread and read on the UI thread only after
            // onPostExecute has run.
            bitmap = BitmapFactory.decodeResource(getResources(), drawableImg);
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (result) {
                // The selection view is added only once decoding has finished, so the user cannot
                // start marking an area before the picture exists.
                addFreeHandCropView();
                progress.setVisibility(View.GONE);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }
        }
    }

    /**
     * Decodes the file at imagePath on a worker thread, corrects its orientation from EXIF, and
     * then adds the selection view on the UI thread.
     */
    private class LoadImageAsyncTask extends AsyncTask<String, Void, Boolean> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress.setVisibility(View.VISIBLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }

        @Override
        protected Boolean doInBackground(String... param) {
            // If the EXIF data cannot be read, the orientation falls back to UNDEFINED, so
            // rotateBitmap keeps the picture as decoded.
            ExifInterface exif = null;
            try {
                exif = new ExifInterface(imagePath);
            } catch (IOException e) {
                e.printStackTrace();
            }
            int orientation = exif != null
                    ? exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED)
                    : ExifInterface.ORIENTATION_UNDEFINED;
            // The whole file is decoded at full size. Only the copy shown after confirmation is
            // shrunk to the screen.
            Bitmap sourceBitmap = BitmapFactory.decodeFile(imagePath);
            bitmap = rotateBitmap(sourceBitmap, orientation);
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (result) {
                addFreeHandCropView();
                progress.setVisibility(View.GONE);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }
        }
    }


    /**
     * Multiplies the running scale by each step's factor and clamps the result. For example, 1.8
     * times 1.25 gives 2.25, which is cut to 2.0; at 0.1, a pinch of 0.5 stays at 0.1.
     */
    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            mScaleFactor *= detector.getScaleFactor();
            mScaleFactor = Math.max(0.1f, Math.min(mScaleFactor, 2.0f));

            return true;
        }
    }

    private class RotateListener extends RotateGestureDetector.SimpleOnRotateGestureListener {
        @Override
        public boolean onRotate(RotateGestureDetector detector) {
            // Accumulates each step's angle change with its sign reversed; onTouch applies the
            // total as a rotation about the scaled image centre.
            mRotationDegree -= detector.getRotationDegreesDelta();
            return true;
        }
    }

    private class MoveListener extends MoveGestureDetector.SimpleOnMoveGestureListener {
        @Override
        public boolean onMove(MoveGestureDetector detector) {
            // Adds the fingers' movement directly to the focus, so the image centre follows the
            // fingers one for one at any scale or rotation.
            PointF d = detector.getFocusDelta();
            mFocusX += d.x;
            mFocusY += d.y;


            return true;
        }
    }


}
