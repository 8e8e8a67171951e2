/*
 * Registers a sticker pack, launches the editor with an intent naming that pack and a photo, and
 * pumps the main looper until the progress view is no longer visible. It then draws the window's
 * decor view into a bitmap and saves it as a PNG. The pack id and the intent extra must match.
 */
package minovan.vindiaapp.com.minovan;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import minovan.vindiaapp.com.minovan.UtilsWa.StickerBook;
import minovan.vindiaapp.com.minovan.UtilsWa.StickerPack;

/**
 * Starts ImageEditor as the app's pack screens do, on the photo named by -Dimage, and writes what
 * the screen shows once the photo has loaded to target/image_editor.png:
 * mvn -q test -Dtest=StartEditor -Dimage=photo.jpg
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartEditor {

    @Test
    public void start() throws Exception {
        // Resolved against the working directory, so relative names given on the command line
        // work.
        File photo = new File(System.getProperty("image", "")).getAbsoluteFile();
        if (!photo.isFile()) {
            throw new IllegalArgumentException("No photo at " + photo + ": name one with -Dimage=photo.jpg");
        }
        // Added to the shared pack list before the activity starts, under the same id "1" passed
        // as the extra below.
        StickerBook.getAllStickerPacks().add(new StickerPack("1", "My stickers"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageEditor.class);
        intent.putExtra("sticker_pack", "1");
        intent.putExtra("imagePath", photo.getPath());
        // setup() takes the activity through create, start, resume and becoming visible before
        // returning it.
        ImageEditor editor = Robolectric.buildActivity(ImageEditor.class, intent).setup().get();
        View progress = editor.findViewById(R.id.progress);
        // This loop allows at most 3000 rounds of 10 ms, about 30 seconds. Sleeping lets
        // background loading progress, and idling runs posted main-thread work that can hide the
        // progress view. On timeout it falls through and captures whatever is shown.
        for (int i = 0; i < 3000 && progress.getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        View screen = editor.getWindow().getDecorView();
        // Sized to the decor view's laid-out dimensions, in full colour with alpha.
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        File out = new File("target/image_editor.png").getAbsoluteFile();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            // PNG is lossless, so the quality value 100 has no effect.
            shot.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("ImageEditor's screen written to " + out);
    }
}
