/*
 * Lets the user place image stickers over the photo, select, move, scale, rotate, lock in place or
 * delete them, then captures the result for the next screen. Sticker and text-sticker bitmaps are
 * loaded from assets into two horizontal lists, with lock flags built from stored int arrays;
 * tapping a locked item runs an unlock dialog and a reward ad before the sticker is added. Each
 * added sticker gets a full-size ImageView in the container plus a small icon in a scroll strip,
 * kept at the same index in three parallel lists. A touch view on top forwards gestures to
 * onTouch, which edits the shared matrix and applies it to the active sticker until FixSticker
 * detaches the listener.
 */
package norromex.chocolate.photo.studio.frames.camera.montage.Fragments;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.intuit.sdp.R;

import norromex.chocolate.photo.studio.frames.camera.montage.Adapter.StickerAdapter;
import norromex.chocolate.photo.studio.frames.camera.montage.Adapter.TextStickerAdapter;
import norromex.chocolate.photo.studio.frames.camera.montage.MainActivity;
import norromex.chocolate.photo.studio.frames.camera.montage.MyBitmap;
import norromex.chocolate.photo.studio.frames.camera.montage.SharedPreferencesClass;
import norromex.chocolate.photo.studio.frames.camera.montage.Util;
import norromex.chocolate.photo.studio.frames.camera.montage.databinding.FragmentStickerBinding;

import java.util.ArrayList;

/**
 * Serves as its own touch listener for the gesture layer and as the click callback for both picker
 * adapters.
 */
public class StickerFragment extends Fragment implements View.OnTouchListener ,StickerAdapter.onClickListener, TextStickerAdapter.onClickListener {
FragmentStickerBinding mBinding;

//Touch Part
private static final int NONE = 0;
    /**
     * Gesture states for mode: one finger down sets DRAG, and ZOOM is set only when a second
     * finger lands more than 10 px from the first.
     */
    private static final int DRAG = 1;
    private static final int ZOOM = 2;

    /**
     * Working matrix for the active sticker, reloaded from the sticker whenever one is added or
     * selected; savedMatrix holds its value at the start of a drag or pinch, so each move is
     * applied to that snapshot rather than piling up.
     */
    private Matrix matrix = new Matrix();
    private Matrix savedMatrix = new Matrix();

    /**
     * start is the first finger's down position for drags; mid is the pinch midpoint used as the
     * scale pivot.
     */
    private PointF start = new PointF();
    private PointF mid = new PointF();
    private int mode = NONE;
    /**
     * oldDist and oldRot are measured when the second finger lands; the zoom scale and rotation
     * angle in each move are taken relative to them.
     */
    private float oldDist = 1f, oldRot = 0f, newRot = 0f;
    /**
     * Non-null only between a second finger going down and the next lift, which gates the rotation
     * step.
     */
    private float[] lastEvent = null;

    /**
     * Sticker currently being edited; null once stickers are fixed, which also hides the fix and
     * delete buttons.
     */
    ImageView stickerIV;

    /**
     * Parallel lists: index i holds a sticker view, its strip icon and its generated view id, so
     * adds and removes must touch all three together.
     */
    ArrayList<ImageView> listStickerIV = new ArrayList<>();
    ArrayList<ImageView> listStickerIconIV = new ArrayList<>();
    ArrayList<Integer> listStickerID = new ArrayList<>();

    /**
     * View id of the selected sticker, matched against listStickerID by delete.
     */
    int activeStickerID;

    Bitmap[] stickers, textStickers;

    private StickerAdapter myStickerAdapter;
    private TextStickerAdapter myTextStickerAdapter;
    /**
     * Per-position lock flags: an index is locked unless it appears in the array of unlocked
     * indices read from shared preferences.
     */
    private boolean[] lockedStickers, lockedTextStickers;
    private int[] fetchedStickersUnlocked, fetchedTextStickersUnlocked;

    public StickerFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates without attaching; the photo is set first, then both picker lists, the bottom
        // bar and the sticker buttons, which start hidden because no sticker is active yet.
        mBinding = FragmentStickerBinding.inflate(inflater, container, false);

        Util.SetBitmapFromActivity(mBinding.userImage);
        setStickerRv();
        setTextStickerRv();
        setBottomBarButton();

        setStickerButtons();
        toggleStickerButtons();

        return mBinding.getRoot();
    }


    @Override
    public void onResume() {
        super.onResume();
        toggleStickerButtons();
    }

    /**
     * Shows fix and delete only while a sticker is active.
     */
    private void toggleStickerButtons() {
        if(stickerIV ==null){
            Util.ShowNHideViews(null, mBinding.fixStickerBtn, mBinding.deleteStickerBtn);

        }else{
            mBinding.fixStickerBtn.setVisibility(View.VISIBLE);
            mBinding.deleteStickerBtn.setVisibility(View.VISIBLE);
        }
    }

    private void setStickerButtons() {
        mBinding.fixStickerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // Fixing clears the active sticker, so the toggle that follows hides the buttons.
               FixSticker();
               toggleStickerButtons();
            }
        });

        mBinding.deleteStickerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finds the active sticker by id, removes its view and icon from their parents,
                // detaches touch and then drops that index from all three lists.
                for (int i = 0; i < listStickerID.size(); i++) {
                    if(listStickerID.get(i) == activeStickerID)
                    {
                        ImageView delStickerView = listStickerIV.get(i);
                        ImageView delIconView = listStickerIconIV.get(i);
                        mBinding.frameLayoutContainer.removeView(delStickerView);
                        mBinding.stickerItemScrollLinearLayout.removeView(delIconView);

                        FixSticker();
                        listStickerID.remove(i);
                        listStickerIV.remove(i);
                        listStickerIconIV.remove(i);

                        toggleStickerButtons();
                    }


                }
            }
        });
    }

    private void setBottomBarButton() {
        mBinding.bbBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              Util.GoBack((MainActivity) getActivity());
            }
        });

        mBinding.bbListStickerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each panel button closes all three panels if its own panel is already open;
                // otherwise it calls ShowNHideViews with its own panel first and the other two
                // after it.
                if (mBinding.stickerItemScroll.getVisibility() == View.VISIBLE) {
                    Util.ShowNHideViews(null, mBinding.stickerRv, mBinding.textStickerRv, mBinding.stickerItemScroll);
                } else {
                    Util.ShowNHideViews(mBinding.stickerItemScroll, mBinding.stickerRv, mBinding.textStickerRv);
                }
            }
        });

        mBinding.bbStickerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mBinding.stickerRv.getVisibility() == View.VISIBLE) {
                    Util.ShowNHideViews(null, mBinding.stickerRv, mBinding.textStickerRv, mBinding.stickerItemScroll);
                } else
                    Util.ShowNHideViews(mBinding.stickerRv, mBinding.textStickerRv, mBinding.stickerItemScroll);
            }
        });

        mBinding.bbTextStickerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mBinding.textStickerRv.getVisibility() == View.VISIBLE) {
                    Util.ShowNHideViews(null, mBinding.stickerRv, mBinding.textStickerRv, mBinding.stickerItemScroll);
                } else
                    Util.ShowNHideViews(mBinding.textStickerRv, mBinding.stickerRv, mBinding.stickerItemScroll);
            }
        });

        mBinding.bbNextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoToNextFragment();
            }
        });
    }

    /**
     * Fixes the active sticker before capturing the container into MyBitmap, so touch editing has
     * stopped first; both ad callbacks go to the border screen, so navigation happens whether the
     * ad played or did not load.
     */
    private void GoToNextFragment() {
        FixSticker();
        toggleStickerButtons();
        MyBitmap.setBitmap_transfer(Util.GetBitmapFromLayout(mBinding.frameLayoutContainer));

        MainActivity.ShowIntAd(getContext(), new MainActivity.OnIntAdWatched() {
            @Override
            public void onAdWatched() {
                Util.nextFragment((MainActivity) getActivity(), MainActivity.stickerFragment, MainActivity.borderFragment);
            }

            @Override
            public void onAdNotLoaded() {
                Util.nextFragment((MainActivity) getActivity(), MainActivity.stickerFragment, MainActivity.borderFragment);
            }
        });
    }

    /**
     * Creates the sticker view and its icon, makes the new sticker active with touch editing on,
     * and highlights only its icon. It reads the container's size, so placement is as expected
     * only after the container has been laid out.
     */
    private void AddNewSticker(Bitmap bitmap) {
        mBinding.fixStickerBtn.setVisibility(View.VISIBLE);
        mBinding.deleteStickerBtn.setVisibility(View.VISIBLE);
        // The sticker view fills the container, so its image matrix works in container
        // coordinates. That is why the offsets below use the container size.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);

        // The icon is 50sdp square with 5sdp margins, converted to pixels from dimension
        // resources.
        int px_50 = (int) getResources().getDimension(R.dimen._50sdp);
        int px_5 = (int) getResources().getDimension(R.dimen._5sdp);
        Drawable borderDrawable = ContextCompat.getDrawable(getContext(), norromex.chocolate.photo.studio.frames.camera.montage.R.drawable.border);

        RelativeLayout.LayoutParams lpIcon = new RelativeLayout.LayoutParams(px_50, px_50);
        lpIcon.setMargins(px_5, px_5, px_5, px_5);
        ImageView newSticker = new ImageView(getContext());
        ImageView newStickerIcon = new ImageView(getContext());

        // Center the sticker in the container and show it at double size
        Matrix m = new Matrix();
        // Example: a 1000x800 container and a 200x100 bitmap give dx 400 and dy 350; translating
        // first and then scaling by 2 about (500,400) maps the bitmap corner to (300,300) and its
        // center (100,50) to (500,400).
        float dx = (mBinding.frameLayoutContainer.getWidth() - bitmap.getWidth()) / 2f;
        float dy = (mBinding.frameLayoutContainer.getHeight() - bitmap.getHeight()) / 2f;
        m.setScale(2f, 2f, mBinding.frameLayoutContainer.getWidth() / 2f, mBinding.frameLayoutContainer.getHeight() / 2f);
        m.preTranslate(dx, dy);
        newSticker.setImageMatrix(m);

        newStickerIcon.setLayoutParams(lpIcon);

        int id = View.generateViewId();
        newSticker.setId(id);
        newSticker.setScaleType(ImageView.ScaleType.MATRIX);
        newSticker.setLayoutParams(lp);
        Util.SetImageBitmap(newSticker, bitmap);
        // The working matrix starts from the new sticker's matrix, so the first gesture continues
        // from its placement.
        matrix.set(m);

        mBinding.touchView.setOnTouchListener(this);

        stickerIV = newSticker;

        // The touch view is raised above the new sticker so that gestures still reach onTouch and
        // not the sticker view.
        mBinding.frameLayoutContainer.addView(newSticker);
        mBinding.touchView.bringToFront();

        listStickerIV.add(newSticker);
        listStickerID.add(id);
        listStickerIconIV.add(newStickerIcon);
        Util.SetImageBitmap(newStickerIcon, bitmap);
        newStickerIcon.setScaleType(ImageView.ScaleType.FIT_XY);
        mBinding.stickerItemScrollLinearLayout.addView(newStickerIcon);

        activeStickerID = id;
        toggleStickerButtons();

        // Clears every icon border, then borders only the new icon.
        RemoveBorderFromStickerIcon();
        Util.BounceAnimation(listStickerIV.get(listStickerIV.size() - 1));
        listStickerIconIV.get(listStickerIconIV.size() - 1).setBackground(borderDrawable);

        // Tapping an icon makes its sticker the active, editable one
        newStickerIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The captured id, not a stored index, identifies this sticker, because indices
                // shift when earlier stickers are deleted.
                mBinding.fixStickerBtn.setVisibility(View.VISIBLE);
                mBinding.deleteStickerBtn.setVisibility(View.VISIBLE);
                for (int i = 0; i < listStickerID.size(); i++) {
                    if(listStickerID.get(i) == id)
                    {
                        Util.BounceAnimation(newStickerIcon);
                        listStickerIconIV.get(i).setBackground(borderDrawable);
                        ImageView changeIV =  listStickerIV.get(i);
                        // Raises the chosen sticker to the top of the stack, puts the touch view
                        // above it again, and copies the sticker's current matrix so editing
                        // resumes from where it was left.
                        changeIV.bringToFront();
                        stickerIV = changeIV;
                        activeStickerID = id;
                        mBinding.touchView.bringToFront();
                        matrix.set(changeIV.getImageMatrix());
                        mBinding.touchView.setOnTouchListener(StickerFragment.this);
                        toggleStickerButtons();

                    }
                    else{
                        listStickerIconIV.get(i).setBackground(null);
                    }
                }
            }
        });

    }

    /**
     * Iterates by the size of the id list, which has the same length as the icon list.
     */
    private void RemoveBorderFromStickerIcon() {
        for (int i = 0; i < listStickerID.size(); i++) {
            listStickerIconIV.get(i).setBackground(null);
        }
    }


    /**
     * Ends editing: no active sticker, no icon highlight and no touch listener, so gestures leave
     * all stickers unchanged until one is added or its icon is tapped.
     */
    private void FixSticker() {
        stickerIV = null;
        RemoveBorderFromStickerIcon();
        mBinding.touchView.setOnTouchListener(null);
    }

    private void setStickerRv() {
        // Reads the stored unlocked indices. The count is a string resource parsed as an int, and
        // each bitmap is loaded from folder/prefix + index + .png, so index 3 loads
        // folder/prefix3.png.
        fetchedStickersUnlocked = SharedPreferencesClass.retrieveIntArray(getContext(), getString(norromex.chocolate.photo.studio.frames.camera.montage.R.string.stickerKey));

        mBinding.stickerRv.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        int count = Integer.parseInt(getString(norromex.chocolate.photo.studio.frames.camera.montage.R.string.sticker_count));
        stickers = new Bitmap[count];
        lockedStickers = new boolean[count];

        for (int i = 0; i < count; i++) {
            if (Util.contains(fetchedStickersUnlocked, i))
                lockedStickers[i] = false;
            else lockedStickers[i] = true;

            stickers[i] = Util.GetBitmapFromAsset(requireContext(), getString(norromex.chocolate.photo.studio.frames.camera.montage.R.string.sticker_folder) + "/" + getString(norromex.chocolate.photo.studio.frames.camera.montage.R.string.sticker_prefix) + i + ".png");
        }
        // The adapter gets the same bitmap and lock arrays, and taps come back to onClickSticker
        // with the position.
        myStickerAdapter = new StickerAdapter(this, stickers, norromex.chocolate.photo.studio.frames.camera.montage.R.layout.sticker_rv_img, lockedStickers);
        mBinding.stickerRv.setAdapter(myStickerAdapter);
        myStickerAdapter.setClick(this);
    }

    /**
     * Works like setStickerRv but with the text sticker resources and storage key; both adapters
     * use the same item layout.
     */
    private void setTextStickerRv() {
        fetchedTextStickersUnlocked = SharedPreferencesClass.retrieveIntArray(getContext(), getString(norromex.chocolate.photo.studio.frames.camera.montage.R.string.textStickerKey));
        mBinding.textStickerRv.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        int count = Integer.parseInt(getString(norromex.chocolate.photo.studio.frames.camera.montage.R.string.text_sticker_count));
        textStickers = new Bitmap[count];
        lockedTextStickers = new boolean[count];

        for (int i = 0; i < count; i++) {
            if (Util.contains(fetchedTextStickersUnlocked, i))
                lockedTextStickers[i] = false;
            else lockedTextStickers[i] = true;
            textStickers[i] = Util.GetBitmapFromAsset(requireContext(), getString(norromex.chocolate.photo.studio.frames.camera.montage.R.string.text_sticker_folder) + "/" + getString(norromex.chocolate.photo.studio.frames.camera.montage.R.string.text_sticker_prefix) + i + ".png");
        }
        myTextStickerAdapter = new TextStickerAdapter(this, textStickers, norromex.chocolate.photo.studio.frames.camera.montage.R.layout.sticker_rv_img, lockedTextStickers);
        mBinding.textStickerRv.setAdapter(myTextStickerAdapter);
        myTextStickerAdapter.setClick(this);

    }


    // One finger drags the active sticker, two fingers zoom and rotate it
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Masking keeps only the action code, so second-finger down and up events are recognised.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // Any new touch closes the picker panels and snapshots the matrix.
                Util.ShowNHideViews(null, mBinding.stickerRv, mBinding.textStickerRv, mBinding.stickerItemScroll);
                savedMatrix.set(matrix);
                start.set(event.getX(), event.getY());
                mode = DRAG;
                lastEvent = null;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Zoom starts only if the fingers are more than 10 px apart, which keeps a tiny
                // base distance from producing huge scale ratios; the rotation baseline is taken
                // either way.
                oldDist = spacing(event);
                if (oldDist > 10f) {
                    savedMatrix.set(matrix);
                    midPoint(mid, event);
                    mode = ZOOM;
                }

                lastEvent = new float[4];
                lastEvent[0] = event.getX(0);
                lastEvent[1] = event.getX(1);
                lastEvent[2] = event.getY(0);
                lastEvent[3] = event.getY(1);
                oldRot = rotation(event);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                // Lifting any finger ends the gesture, so a finger left on the screen moves
                // nothing until all fingers are up and a new down arrives.
                mode = NONE;
                lastEvent = null;
                mBinding.frame.setAlpha(1f);
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG)
                {
                    // The drag offset runs from the down point to the current point and is applied
                    // to the snapshot; down at (100,100) and now at (130,90) translates by
                    // (30,-10).
                    matrix.set(savedMatrix);
                    float x = event.getX()-start.x;
                    float y = event.getY()-start.y;

                    matrix.postTranslate(x,y);
                }
                else if (mode == ZOOM)
                {
                    float newDist = spacing(event);
                    if (newDist > 10f) {
                        matrix.set(savedMatrix);
                        // Example: fingers 100 px apart at the start and 150 px apart now give a
                        // scale of 1.5 about the midpoint.
                        float scale = newDist / oldDist;
                        matrix.postScale(scale, scale, mid.x, mid.y);
                    }
                    if (lastEvent != null && event.getPointerCount() == 2) {
                        newRot = rotation(event);
                        // r is the angle turned since the second finger went down, in degrees. The
                        // pivot is the middle of the bitmap, mapped through the whole matrix.
                        float r = newRot - oldRot;

                        // The pivot is taken after the scale step. Example: scale 2 with no skew,
                        // translation (300,300) and a 200x100 drawable give hw 100, hh 50 and a
                        // pivot of (500,400).
                        float[] values = new float[9];
                        matrix.getValues(values);
                        float tx = values[Matrix.MTRANS_X];
                        float ty = values[Matrix.MTRANS_Y];
                        float hw = stickerIV.getDrawable().getIntrinsicWidth() / 2f;
                        float hh = stickerIV.getDrawable().getIntrinsicHeight() / 2f;
                        float xc = hw * values[Matrix.MSCALE_X] + hh * values[Matrix.MSKEW_X];
                        float yc = hw * values[Matrix.MSKEW_Y] + hh * values[Matrix.MSCALE_Y];
                        matrix.postRotate(r,tx+xc,ty+yc);
                    }
                }
                break;

        }
        // Every event, down and up included, writes the matrix back to the active sticker.
        stickerIV.setImageMatrix(matrix);
        return true;
    }

    /**
     * Angle of the line from finger 1 to finger 0 in degrees, from atan2, so it lies between -180
     * and 180.
     */
    private float rotation(MotionEvent event) {
        double delta_x = (event.getX(0) - event.getX(1));
        double delta_y = (event.getY(0) - event.getY(1));
        double radians = Math.atan2(delta_y, delta_x);
        return (float) Math.toDegrees(radians);
    }

    /**
     * Writes the average of the first two pointers into the given point instead of allocating a
     * new one.
     */
    private void midPoint(PointF point, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    /**
     * Straight-line distance between the first two pointers.
     */
    private float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    @Override
    public void onClickSticker(final int position) {
        // A locked sticker goes through the unlock dialog and a reward ad; only when the ad
        // callback fires is the index added to the stored unlocked array, the adapter told to
        // unlock it and the sticker added.
        if (lockedStickers[position]) {
            Util.ShowUnlockItemDialogue(getContext(), new Util.OnClickListener() {
                @Override
                public void onYesClick(DialogInterface dialog) {
                    MainActivity.ShowRewardAd(getContext(), new MainActivity.OnAdWatched() {
                        @Override
                        public void onAdWatched() {
                            fetchedStickersUnlocked = Util.addToArray(fetchedStickersUnlocked, position);
                            SharedPreferencesClass.storeIntArray(getContext(), getString(norromex.chocolate.photo.studio.frames.camera.montage.R.string.stickerKey), fetchedStickersUnlocked);
                            myStickerAdapter.Unlock(position);
                            AddNewSticker(stickers[position]);
                        }
                    });
                }
            });
        } else {
            AddNewSticker(stickers[position]);
        }
    }

    @Override
    public void onClickTextSticker(final int position) {
        if (lockedTextStickers[position]) {
            Util.ShowUnlockItemDialogue(getContext(), new Util.OnClickListener() {
                @Override
                public void onYesClick(DialogInterface dialog) {
                    MainActivity.ShowRewardAd(getContext(), new MainActivity.OnAdWatched() {
                        @Override
                        public void onAdWatched() {
                            // Clears the local lock flag too, so a later tap in this fragment adds
                            // the text sticker directly.
                            lockedTextStickers[position] = false;
                            fetchedTextStickersUnlocked = Util.addToArray(fetchedTextStickersUnlocked, position);
                            SharedPreferencesClass.storeIntArray(getContext(), getString(norromex.chocolate.photo.studio.frames.camera.montage.R.string.textStickerKey), fetchedTextStickersUnlocked);
                            myTextStickerAdapter.Unlock(position);
                            AddNewSticker(textStickers[position]);
                        }
                    });
                }
            });
        } else {
            AddNewSticker(textStickers[position]);
        }
    }
}
