/*
 * The entry screen decodes the photo passed as the launch intent's data into MyBitmap's shared
 * slot, creates both screens and adds only the sticker screen to the content area. The two
 * fragments sit in static fields so other code can reach the live instances, and each onCreate
 * replaces them. The static ad helpers turn AdNetwork's boolean result into listener callbacks.
 */
package norromex.chocolate.photo.studio.frames.camera.montage;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import adnetwork.AdNetwork;
import norromex.chocolate.photo.studio.frames.camera.montage.Fragments.BorderFragment;
import norromex.chocolate.photo.studio.frames.camera.montage.Fragments.StickerFragment;

import java.io.InputStream;

public class MainActivity extends FragmentActivity {
    public static StickerFragment stickerFragment;
    public static BorderFragment borderFragment;

    public interface OnIntAdWatched {
        void onAdWatched();

        void onAdNotLoaded();
    }

    public interface OnAdWatched {
        void onAdWatched();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The photo comes as the intent's data, as when an image is opened with the app.
        try (InputStream in = getContentResolver().openInputStream(getIntent().getData())) {
            MyBitmap.setBitmap_transfer(BitmapFactory.decodeStream(in));
        } catch (Exception e) {
            // Any failure while opening or reading the stream leaves the shared slot null instead
            // of ending the activity.
            MyBitmap.setBitmap_transfer(null);
        }
        stickerFragment = new StickerFragment();
        borderFragment = new BorderFragment();
        // borderFragment is only created here; this transaction does not add it.
        getSupportFragmentManager().beginTransaction().add(android.R.id.content, stickerFragment).commit();
    }

    public static void ShowIntAd(Context context, OnIntAdWatched listener) {
        if (AdNetwork.showInterstitial(context)) {
            listener.onAdWatched();
        } else {
            listener.onAdNotLoaded();
        }
    }

    public static void ShowRewardAd(Context context, OnAdWatched listener) {
        // Unlike ShowIntAd, this has no callback when no ad is shown, so the caller gets nothing
        // in that case.
        if (AdNetwork.showRewarded(context)) {
            listener.onAdWatched();
        }
    }
}
