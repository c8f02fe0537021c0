/*
 * Binds an array of bitmaps to a RecyclerView, one row per entry, and gives each row's taps to a
 * subclass through onClickItem, which passes them to a listener of type L. The items and locked
 * arrays are kept as the references passed in and read by index at bind time, so locked must be at
 * least as long as items. Unlock writes into that same array, so the caller's copy sees the change
 * too.
 */
package norromex.chocolate.photo.studio.frames.camera.montage.Adapter;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import norromex.chocolate.photo.studio.frames.camera.montage.R;

/**
 * Shows each bitmap with a lock mark while its entry in locked is true. A tap goes to the click listener.
 */
public abstract class LockableItemAdapter<L> extends RecyclerView.Adapter<LockableItemAdapter.ViewHolder> {
    private final Fragment fragment;
    private final Bitmap[] items;
    private final int itemLayout;
    private final boolean[] locked;
    /**
     * Set through setClick. The subclasses call methods on it without a null check, so it must be
     * set before the first tap.
     */
    L click;

    LockableItemAdapter(Fragment fragment, Bitmap[] items, int itemLayout, boolean[] locked) {
        this.fragment = fragment;
        this.items = items;
        this.itemLayout = itemLayout;
        this.locked = locked;
    }

    /**
     * Gets the row's adapter position as it is when the tap happens.
     */
    abstract void onClickItem(int position);

    public void setClick(L click) {
        this.click = click;
    }

    /**
     * Clears the flag in the shared array and rebinds only that row, so onBindViewHolder hides its
     * lock mark. A position outside the array throws ArrayIndexOutOfBoundsException.
     */
    public void Unlock(int position) {
        locked[position] = false;
        notifyItemChanged(position);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passes attachToParent false because RecyclerView adds the row view itself.
        return new ViewHolder(LayoutInflater.from(fragment.getContext()).inflate(itemLayout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.stickerImg.setImageBitmap(items[position]);
        holder.lockImg.setVisibility(locked[position] ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the tap happens, not fixed at bind time, so a row that
                // has moved reports its current index. While a row is being removed, this can be
                // NO_POSITION (-1).
                onClickItem(holder.getBindingAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.length;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView stickerImg, lockImg;

        ViewHolder(View itemView) {
            super(itemView);
            stickerImg = itemView.findViewById(R.id.stickerImg);
            lockImg = itemView.findViewById(R.id.lockImg);
        }
    }
}
