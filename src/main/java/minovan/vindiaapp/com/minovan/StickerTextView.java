/*
 * A text sticker: a StickerView holding a 32 sp TextView, with setters for its text, colour and
 * typeface. Its delete control is armed in the constructor and clears its slot in the editor's
 * tv_sticker.
 */
package minovan.vindiaapp.com.minovan;

import android.graphics.Typeface;
import android.util.TypedValue;
import android.widget.TextView;

public class StickerTextView extends StickerView {
    private TextView textView;

    public StickerTextView(ImageEditor editor, int slot) {
        super(editor, slot, new TextView(editor));
        textView = (TextView) getChildAt(0);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32);
        armDelete(editor.tv_sticker);
    }

    public void setText(String text) {
        textView.setText(text);
    }

    public void setTextColor(int color) {
        textView.setTextColor(color);
    }

    public void Typeface(Typeface typeface) {
        textView.setTypeface(typeface);
    }
}
