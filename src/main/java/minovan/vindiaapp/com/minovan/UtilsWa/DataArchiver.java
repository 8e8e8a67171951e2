/*
 * Saves the sticker packs as one JSON array in sticker_book.json in the app's files folder. Each
 * pack becomes one object with its identifier, name and list of sticker file names. I/O and JSON
 * errors are printed and then dropped, so the caller gets no sign of a failure.
 */
package minovan.vindiaapp.com.minovan.UtilsWa;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.List;

public class DataArchiver {
    public static final String STICKER_BOOK_FILE = "sticker_book.json";

    /**
     * Writes every pack, with its identifier, name and sticker file names, replacing the file
     * written before.
     */
    public static void writeStickerBookJSON(List<StickerPack> packs, Context context) {
        // FileWriter truncates any earlier file. try-with-resources closes it even when building
        // the JSON throws.
        try (FileWriter writer = new FileWriter(new File(context.getFilesDir(), STICKER_BOOK_FILE))) {
            JSONArray book = new JSONArray();
            for (StickerPack pack : packs) {
                JSONObject json = new JSONObject();
                json.put("identifier", pack.identifier);
                json.put("name", pack.name);
                // Builds a JSON array from the list's file names, in list order.
                json.put("stickers", new JSONArray(pack.stickers));
                book.put(json);
            }
            writer.write(book.toString());
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
    }
}
