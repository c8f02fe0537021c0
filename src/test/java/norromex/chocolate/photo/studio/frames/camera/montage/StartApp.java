/*
 * Runs the real start-up on a photo file, draws the whole window into a bitmap and saves it as a
 * PNG, so the first screen can be looked at without a device. It checks nothing. The qualifiers
 * fix a 360x640 dp screen at xhdpi, so the window is 720x1280 pixels.
 */
package norromex.chocolate.photo.studio.frames.camera.montage;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/** Starts the app on the photo -Dphoto names and writes the screen to target/screen.png. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    @Test
    public void start() throws Exception {
        // Without -Dphoto, getProperty gives null, and new File(null) throws NullPointerException.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.fromFile(new File(System.getProperty("photo"))));
        View screen = Robolectric.buildActivity(MainActivity.class, intent).setup().get().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // A relative path, resolved against the working directory. If the target folder does not
        // exist, FileOutputStream throws FileNotFoundException.
        File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("The screen is in " + png.getAbsolutePath());
    }
}
