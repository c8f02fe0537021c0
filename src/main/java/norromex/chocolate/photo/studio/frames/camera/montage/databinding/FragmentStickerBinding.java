/*
 * A hand-written view binding. inflate builds the fragment_sticker layout, looks up each child by
 * id once, and keeps the views in public final fields, so the screen and the tests use them with
 * no further lookups. The root of the layout must be a LinearLayout because inflate casts it. An
 * id that is absent from the layout leaves its field null instead of failing.
 */
package norromex.chocolate.photo.studio.frames.camera.montage.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import norromex.chocolate.photo.studio.frames.camera.montage.R;

/**
 * View binding of res/layout/fragment_sticker.xml.
 */
public final class FragmentStickerBinding {
    private final LinearLayout rootView;
    public final ImageView userImage;
    public final RelativeLayout frameLayoutContainer;
    /**
     * Typed only as View, so any view class with this id fits.
     */
    public final View frame;
    /**
     * Also typed only as View. The tests send their synthetic touch gestures straight to this
     * view.
     */
    public final View touchView;
    public final RecyclerView stickerRv;
    public final RecyclerView textStickerRv;
    /**
     * The scroll view around stickerItemScrollLinearLayout, whose children the tests treat as the
     * icons of the stickers on the photo, in the order they were placed.
     */
    public final HorizontalScrollView stickerItemScroll;
    public final LinearLayout stickerItemScrollLinearLayout;
    public final Button fixStickerBtn;
    public final Button deleteStickerBtn;
    public final Button bbBackButton;
    public final Button bbListStickerBtn;
    public final Button bbStickerButton;
    public final Button bbTextStickerButton;
    public final Button bbNextButton;

    /**
     * Private, so instances come only from inflate, which supplies an already inflated root.
     */
    private FragmentStickerBinding(LinearLayout rootView) {
        this.rootView = rootView;
        userImage = rootView.findViewById(R.id.userImage);
        frameLayoutContainer = rootView.findViewById(R.id.frameLayoutContainer);
        frame = rootView.findViewById(R.id.frame);
        touchView = rootView.findViewById(R.id.touchView);
        stickerRv = rootView.findViewById(R.id.stickerRv);
        textStickerRv = rootView.findViewById(R.id.textStickerRv);
        stickerItemScroll = rootView.findViewById(R.id.stickerItemScroll);
        stickerItemScrollLinearLayout = rootView.findViewById(R.id.stickerItemScrollLinearLayout);
        fixStickerBtn = rootView.findViewById(R.id.fixStickerBtn);
        deleteStickerBtn = rootView.findViewById(R.id.deleteStickerBtn);
        bbBackButton = rootView.findViewById(R.id.bbBackButton);
        bbListStickerBtn = rootView.findViewById(R.id.bbListStickerBtn);
        bbStickerButton = rootView.findViewById(R.id.bbStickerButton);
        bbTextStickerButton = rootView.findViewById(R.id.bbTextStickerButton);
        bbNextButton = rootView.findViewById(R.id.bbNextButton);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static FragmentStickerBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Always inflates with attachToParent false. With true, inflate would return the parent
        // instead of the layout's own root, and the cast below would fail. Attaching is then done
        // by hand on the next line.
        View root = inflater.inflate(R.layout.fragment_sticker, parent, false);
        // parent must not be null when attachToParent is true.
        if (attachToParent) parent.addView(root);
        return new FragmentStickerBinding((LinearLayout) root);
    }
}
