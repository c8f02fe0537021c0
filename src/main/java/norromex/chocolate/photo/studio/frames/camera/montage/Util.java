/*
 * Static helpers with no state of their own. The only shared state they touch is MyBitmap's slot,
 * which SetBitmapFromActivity reads. Navigation goes through the activity's fragment manager and
 * back dispatcher, so it needs a live MainActivity.
 */
package norromex.chocolate.photo.studio.frames.camera.montage;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.View;
import android.view.animation.BounceInterpolator;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

public class Util {
    public interface OnClickListener {
        void onYesClick(DialogInterface dialog);
    }

    public static void SetBitmapFromActivity(ImageView imageView) {
        // Reads the slot when it is called, so the bitmap must be stored before this runs.
        imageView.setImageBitmap(MyBitmap.getBitmap_transfer());
    }

    /**
     * Shows the first view and hides the others. A null first view hides them all.
     */
    public static void ShowNHideViews(View shownView, View... hiddenViews) {
        if (shownView != null) shownView.setVisibility(View.VISIBLE);
        for (View view : hiddenViews) {
            // Hidden views are set to GONE, so they also give up their layout space. Unlike
            // shownView, none of them may be null.
            view.setVisibility(View.GONE);
        }
    }

    public static void GoBack(MainActivity activity) {
        // Goes through the dispatcher, so registered back callbacks, such as the fragment back
        // stack, run first. Only when none is enabled does the activity's default back handling
        // run.
        activity.getOnBackPressedDispatcher().onBackPressed();
    }

    public static Bitmap GetBitmapFromLayout(View view) {
        // The view must already be laid out: a width or height of zero makes createBitmap throw
        // IllegalArgumentException. A 720x960 container gives a 720x960 capture of the view and
        // everything drawn inside it.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Hides the current screen under the next one. Back removes the next screen and shows the current one again.
     */
    public static void nextFragment(MainActivity activity, Fragment currentFragment, Fragment nextFragment) {
        // hide, unlike replace, keeps the current fragment and its view, so its state is intact
        // when back brings it back. commit runs later on the main looper, not at once.
        activity.getSupportFragmentManager().beginTransaction().hide(currentFragment)
                .add(android.R.id.content, nextFragment).addToBackStack(null).commit();
    }

    public static void SetImageBitmap(ImageView imageView, Bitmap bitmap) {
        imageView.setImageBitmap(bitmap);
    }

    public static void BounceAnimation(View view) {
        view.setScaleX(0.8f);
        view.setScaleY(0.8f);
        // Starts at 80% size and grows back to full size over 400 ms, bouncing at the end.
        view.animate().scaleX(1f).scaleY(1f).setDuration(400).setInterpolator(new BounceInterpolator()).start();
    }

    /**
     * A linear scan. An empty array gives false.
     */
    public static boolean contains(int[] array, int value) {
        for (int item : array) {
            if (item == value) return true;
        }
        return false;
    }

    public static int[] addToArray(int[] array, int value) {
        // Returns a new array that is one longer, with value last, and leaves the input unchanged.
        // Duplicates are not filtered: {0, 1} plus 1 gives {0, 1, 1}.
        int[] newArray = Arrays.copyOf(array, array.length + 1);
        newArray[array.length] = value;
        return newArray;
    }

    public static Bitmap GetBitmapFromAsset(Context context, String path) {
        try (InputStream in = context.getAssets().open(path)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            // A missing asset ends as an unchecked exception, so callers need no try block.
            throw new RuntimeException(e);
        }
    }

    public static void ShowUnlockItemDialogue(Context context, OnClickListener listener) {
        new AlertDialog.Builder(context)
                .setTitle(R.string.unlock_title)
                .setMessage(R.string.unlock_message)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only Yes reaches the listener, which also gets the dialog. The No button
                        // has a null listener, so it just closes the dialog.
                        listener.onYesClick(dialog);
                    }
                })
                .setNegativeButton(R.string.no, null)
                .show();
    }
}
