/*
 * Supplies a RecyclerView with one square image for each drawable in horizontalList, each 64 dp a
 * side. A tap passes the tapped item's position to the editor's ClickOnEmoji through the static
 * ImageEditor.staticview. The item count is the array's length, so adding a drawable to the array
 * adds an item.
 */
package minovan.vindiaapp.com.minovan;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public class HorizontalEmojiAdapter extends RecyclerView.Adapter<HorizontalEmojiAdapter.EmojiHolder> {
    /**
     * Order matters: an entry's index here is the position a tap on it hands to ClickOnEmoji.
     */
    public int[] horizontalList = {R.drawable.emoji_1, R.drawable.emoji_2, R.drawable.emoji_3, R.drawable.emoji_4, R.drawable.emoji_5};

    @Override
    public EmojiHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(parent.getContext());
        // Converts 64 dp to pixels; at a density of 2.0 this gives 128 pixels.
        int size = (int) (64 * parent.getResources().getDisplayMetrics().density);
        imageView.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        return new EmojiHolder(imageView);
    }

    @Override
    public void onBindViewHolder(final EmojiHolder holder, int position) {
        holder.imageView.setImageResource(horizontalList[position]);
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read from the holder when the tap happens, not taken from the
                // bind-time argument, so a recycled holder reports the item it shows now.
                ImageEditor.staticview.ClickOnEmoji(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return horizontalList.length;
    }

    static class EmojiHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        EmojiHolder(ImageView imageView) {
            super(imageView);
            this.imageView = imageView;
        }
    }
}
