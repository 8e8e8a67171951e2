/*
 * Builds the pack screen in code. It looks up the pack named by the "sticker_pack" extra, then
 * lists the pack's name above its stickers in a vertical list inside a scroll view. Each sticker
 * is decoded from its file in the pack's folder.
 */
package minovan.vindiaapp.com.minovan;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import minovan.vindiaapp.com.minovan.UtilsWa.StickerBook;
import minovan.vindiaapp.com.minovan.UtilsWa.StickerPack;

/**
 * The pack's screen: its name and its sticker images.
 */
public class StickerPackDetailsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extra must name a pack already in StickerBook, because getStickerPackById returns
        // null for any other identifier.
        StickerPack stickerPack = StickerBook.getStickerPackById(getIntent().getStringExtra("sticker_pack"));
        LinearLayout list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        TextView nameTv = new TextView(this);
        nameTv.setText(stickerPack.name);
        nameTv.setTextSize(24);
        list.addView(nameTv);
        for (String sticker : stickerPack.stickers) {
            ImageView stickerIv = new ImageView(this);
            // Each sticker file is decoded at full size every time the screen is created.
            stickerIv.setImageBitmap(BitmapFactory.decodeFile(stickerPack.getStickerFile(this, sticker).getPath()));
            // Lets the view adjust its bounds to keep the decoded image's aspect ratio.
            stickerIv.setAdjustViewBounds(true);
            list.addView(stickerIv);
        }
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(list);
        setContentView(scrollView);
    }
}
