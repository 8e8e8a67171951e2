/*
 * Holds one pack's identifier, name and sticker file names. Sticker images are stored as PNG files
 * in a folder named after the identifier, inside the app's files folder. A file name is added to
 * the list only after its image has been written without an IOException.
 */
package minovan.vindiaapp.com.minovan.UtilsWa;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class StickerPack {
    public String identifier;
    public String name;
    /**
     * File names of the stickers, in the pack's folder of the app's files.
     */
    public List<String> stickers = new ArrayList<>();

    public StickerPack(String identifier, String name) {
        this.identifier = identifier;
        this.name = name;
    }

    public File getStickerFile(Context context, String sticker) {
        // Identifier "1" and sticker "a.png" give the file 1/a.png under the app's files folder.
        return new File(new File(context.getFilesDir(), identifier), sticker);
    }

    public void addStickerBitmap(Bitmap bitmap, Context context) {
        // A random UUID name keeps a new sticker from overwriting an earlier one.
        File file = getStickerFile(context, UUID.randomUUID() + ".png");
        // Creates the pack's folder on first use; when it already exists, mkdirs just returns
        // false.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            // Reached only if no IOException was thrown, so a failed write leaves the list
            // unchanged.
            stickers.add(file.getName());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
