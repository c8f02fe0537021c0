/*
 * A LockableItemAdapter for stickers: each tap's adapter position goes to onClickSticker on the
 * listener given to setClick.
 */
package norromex.chocolate.photo.studio.frames.camera.montage.Adapter;

import android.graphics.Bitmap;

import androidx.fragment.app.Fragment;

public class StickerAdapter extends LockableItemAdapter<StickerAdapter.onClickListener> {
    public interface onClickListener {
        void onClickSticker(int position);
    }

    public StickerAdapter(Fragment fragment, Bitmap[] items, int itemLayout, boolean[] locked) {
        super(fragment, items, itemLayout, locked);
    }

    @Override
    void onClickItem(int position) {
        click.onClickSticker(position);
    }
}
