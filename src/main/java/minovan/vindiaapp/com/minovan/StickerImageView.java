package minovan.vindiaapp.com.minovan;

import android.widget.ImageView;

public class StickerImageView extends StickerView {

    public StickerImageView(ImageEditor editor, int slot) {
        super(editor, slot, new ImageView(editor));
    }

    public void setImageResource(int resId) {
        ((ImageView) getChildAt(0)).setImageResource(resId);
    }

    /**
     * Arms the delete control, which frees this sticker's slot in iv_sticker.
     */
    public void removeEmoji() {
        armDelete(editor.iv_sticker);
    }
}
