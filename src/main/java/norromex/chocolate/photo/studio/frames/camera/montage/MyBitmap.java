/*
 * A process-wide static slot that passes one bitmap between screens. The last set wins, and it can
 * hold null.
 */
package norromex.chocolate.photo.studio.frames.camera.montage;

import android.graphics.Bitmap;

public class MyBitmap {
    private static Bitmap bitmap_transfer;

    public static Bitmap getBitmap_transfer() {
        return bitmap_transfer;
    }

    public static void setBitmap_transfer(Bitmap bitmap) {
        bitmap_transfer = bitmap;
    }
}
