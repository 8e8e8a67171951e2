package minovan.vindiaapp.com.minovan.UtilsWa;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's sticker packs, held in memory; the app's other screens put packs into it.
 */
public class StickerBook {
    private static List<StickerPack> allStickerPacks = new ArrayList<>();

    public static List<StickerPack> getAllStickerPacks() {
        return allStickerPacks;
    }

    public static StickerPack getStickerPackById(String id) {
        for (StickerPack pack : allStickerPacks) {
            if (pack.identifier.equals(id)) {
                return pack;
            }
        }
        return null;
    }
}
