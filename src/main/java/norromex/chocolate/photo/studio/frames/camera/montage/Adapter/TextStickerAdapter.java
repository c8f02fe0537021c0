/*
 * A LockableItemAdapter for text stickers, binding and locking rows the same way: each tap's
 * adapter position goes to onClickTextSticker on the listener given to setClick.
 */
package norromex.chocolate.photo.studio.frames.camera.montage.Adapter;

import android.graphics.Bitmap;

import androidx.fragment.app.Fragment;

public class TextStickerAdapter extends LockableItemAdapter<TextStickerAdapter.onClickListener> {
    public interface onClickListener {
        void onClickTextSticker(int position);
    }

    public TextStickerAdapter(Fragment fragment, Bitmap[] items, int itemLayout, boolean[] locked) {
        super(fragment, items, itemLayout, locked);
    }

    @Override
    void onClickItem(int position) {
        click.onClickTextSticker(position);
    }
}
