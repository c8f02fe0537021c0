/*
 * Robolectric tests that drive the sticker screen through MainActivity the way a user would. Each
 * test launches the activity on a freshly written one-colour PNG, clicks buttons and list rows,
 * and sends synthetic multi-touch events to touchView. It then reads back visibility, image
 * matrices and pixels. Native graphics mode is needed so bitmaps decode, draw and report real
 * pixel values. Every test starts with the same stored unlock lists and no rewarded ad watched.
 * idle() must follow each action that posts work, because fragment commits and RecyclerView layout
 * run later on the main looper.
 */
package norromex.chocolate.photo.studio.frames.camera.montage.Fragments;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;

import adnetwork.AdNetwork;
import norromex.chocolate.photo.studio.frames.camera.montage.MainActivity;
import norromex.chocolate.photo.studio.frames.camera.montage.R;
import norromex.chocolate.photo.studio.frames.camera.montage.SharedPreferencesClass;
import norromex.chocolate.photo.studio.frames.camera.montage.databinding.FragmentStickerBinding;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickerFragmentTest {
    /**
     * Kept so tests can pause and resume the activity and reach the running instance.
     */
    private ActivityController<MainActivity> controller;
    private StickerFragment screen;
    private FragmentStickerBinding b;

    @Before
    public void start() throws Exception {
        // AdNetwork keeps this flag in a static field, so it is reset for each test.
        AdNetwork.setRewardWatched(false);
        // Stickers 0 and 1 and text sticker 0 were unlocked before.
        SharedPreferencesClass.storeIntArray(RuntimeEnvironment.getApplication(), "unlocked_stickers", new int[]{0, 1});
        SharedPreferencesClass.storeIntArray(RuntimeEnvironment.getApplication(), "unlocked_text_stickers", new int[]{0});
        restart();
    }

    private void restart() throws Exception {
        // Builds a 40x30 PNG filled with one opaque colour and writes it to a temp file, which
        // MainActivity opens through a file URI given as the intent data.
        File photo = File.createTempFile("photo", ".png");
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF336699);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // setup() runs create, start, resume and makes the activity visible. Preferences are not
        // cleared here, so a restart inside a test still sees what earlier steps stored.
        controller = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_VIEW, Uri.fromFile(photo))).setup();
        idle();
        // Read from the static field that onCreate sets, so after a restart this is the new
        // instance.
        screen = MainActivity.stickerFragment;
        b = screen.mBinding;
    }

    private void idle() {
        // Runs every task posted to the main looper, including pending fragment transactions and
        // RecyclerView layout.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View item(RecyclerView list, int position) {
        // Works only for rows the list has laid out. For other rows,
        // findViewHolderForAdapterPosition gives null.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private void tapItem(View panelButton, RecyclerView list, int position) {
        // A second tap on a panel button closes its panel, so the button is tapped only while the
        // list is hidden.
        if (list.getVisibility() != View.VISIBLE) panelButton.performClick();
        idle();
        item(list, position).performClick();
        idle();
    }

    private void addSticker(int position) {
        tapItem(b.bbStickerButton, b.stickerRv, position);
    }

    private boolean locked(RecyclerView list, int position) {
        return item(list, position).findViewById(R.id.lockImg).getVisibility() == View.VISIBLE;
    }

    private void yes() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private Bitmap bitmap(Drawable drawable) {
        return ((BitmapDrawable) drawable).getBitmap();
    }

    private boolean hasBorder(View icon) {
        // The selected icon's border is drawn as a bitmap background whose top-left pixel has this
        // colour. No background, or any other colour there, counts as no border.
        return icon.getBackground() != null && bitmap(icon.getBackground()).getPixel(0, 0) == 0xFFFFA000;
    }

    private float[] matrix(ImageView sticker) {
        // In an Android Matrix, [0] is scale x, [2] is translate x, [3] is skew y and [4] is scale
        // y, [5] is translate y. For a pure rotation, [0] and [3] hold scale times cos and sin.
        float[] values = new float[9];
        sticker.getImageMatrix().getValues(values);
        return values;
    }

    private float[] centre(ImageView sticker) {
        // Maps the fixed bitmap point (48, 48), which the tests treat as the sticker's middle,
        // into view coordinates through the current matrix.
        float[] centre = {48, 48};
        sticker.getImageMatrix().mapPoints(centre);
        return centre;
    }

    private void touch(int action, float... xy) {
        // xy holds one x, y pair per pointer. Pointer ids are 0, 1 and so on in that order, so the
        // same finger keeps its id from one event to the next.
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[xy.length / 2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xy.length / 2];
        for (int i = 0; i < properties.length; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // Both times are 0 and both precisions are 1, with no device, source or flags. The event
        // goes straight to touchView, skipping hit-testing in its parents.
        b.touchView.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, properties.length, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    private void assertButtons(int visibility) {
        assertEquals(visibility, b.fixStickerBtn.getVisibility());
        assertEquals(visibility, b.deleteStickerBtn.getVisibility());
    }

    @Test
    public void startShowsThePhotoAndTheBottomBar() {
        // Pixel (39, 29) is the bottom-right corner of the 40x30 photo, so the decoded photo
        // itself is shown, not a blank image.
        assertEquals(0xFF336699, bitmap(b.userImage.getDrawable()).getPixel(39, 29));
        assertTrue(b.bbBackButton.isShown() && b.bbListStickerBtn.isShown() && b.bbStickerButton.isShown());
        assertTrue(b.bbTextStickerButton.isShown() && b.bbNextButton.isShown());
        assertButtons(View.GONE);
    }

    @Test
    public void panelButtonsShowOnePanelAndASecondTapOrATouchClosesThem() {
        View[] panels = {b.stickerRv, b.textStickerRv, b.stickerItemScroll};
        View[] buttons = {b.bbStickerButton, b.bbTextStickerButton, b.bbListStickerBtn};
        // Each button opens its own panel and closes the other two, whatever was open before.
        for (int open = 0; open < 3; open++) {
            buttons[open].performClick();
            for (int i = 0; i < 3; i++) {
                assertEquals(i == open ? View.VISIBLE : View.GONE, panels[i].getVisibility());
            }
        }
        // The list panel is still open from the loop's last step, so this tap closes it.
        b.bbListStickerBtn.performClick();
        for (View panel : panels) assertEquals(View.GONE, panel.getVisibility());
        addSticker(0);
        // addSticker left the sticker list open, and one touch on the photo area closes it.
        touch(MotionEvent.ACTION_DOWN, 10, 10);
        for (View panel : panels) assertEquals(View.GONE, panel.getVisibility());
    }

    @Test
    public void listsShowEachAssetWithALockUnlessItsIndexIsStored() {
        b.bbStickerButton.performClick();
        idle();
        // There are three sticker assets and two text-sticker assets. With {0, 1} and {0} stored,
        // only sticker 2 and text sticker 1 are locked.
        assertEquals(3, b.stickerRv.getAdapter().getItemCount());
        ImageView blue = item(b.stickerRv, 2).findViewById(R.id.stickerImg);
        // The centre pixel shows that the row holds the decoded asset.
        assertEquals(0xFF1E88E5, bitmap(blue.getDrawable()).getPixel(48, 48));
        assertTrue(!locked(b.stickerRv, 1) && locked(b.stickerRv, 2));
        b.bbTextStickerButton.performClick();
        idle();
        assertEquals(2, b.textStickerRv.getAdapter().getItemCount());
        assertTrue(!locked(b.textStickerRv, 0) && locked(b.textStickerRv, 1));
    }

    @Test
    public void tappingAnUnlockedItemAddsItCentredAtDoubleSize() {
        tapItem(b.bbTextStickerButton, b.textStickerRv, 0);
        assertSame(b.frameLayoutContainer, screen.stickerIV.getParent());
        float[] m = matrix(screen.stickerIV);
        // Scale 2 fixes the translation. For a 720 px wide container, 2 * 80 + m[2] = 360 gives
        // m[2] = 200.
        assertEquals(2f, m[0], 0.001f);
        // The middle of the 160x64 text sticker lands on the middle of the container.
        assertEquals(b.frameLayoutContainer.getWidth() / 2f, m[0] * 80 + m[2], 0.01f);
        assertEquals(b.frameLayoutContainer.getHeight() / 2f, m[4] * 32 + m[5], 0.01f);
        // The first sticker placed gets icon 0, and that icon is selected.
        assertTrue(hasBorder(b.stickerItemScrollLinearLayout.getChildAt(0)));
        assertButtons(View.VISIBLE);
    }

    @Test
    public void aLockedItemUnlocksOnlyWhenTheRewardAdIsWatchedAndStaysUnlocked() throws Exception {
        // The count is taken before any sticker is placed, so each change below counts only
        // stickers.
        int children = b.frameLayoutContainer.getChildCount();
        addSticker(2);
        // Yes on the unlock dialog while no ad counts as watched: nothing is added and the lock
        // stays.
        yes();
        assertEquals(children, b.frameLayoutContainer.getChildCount());
        assertTrue(locked(b.stickerRv, 2));

        AdNetwork.setRewardWatched(true);
        tapItem(b.bbTextStickerButton, b.textStickerRv, 1);
        // With the ad counted as watched, Yes on each locked item adds it: one text sticker and
        // one sticker, two children in all.
        yes();
        addSticker(2);
        yes();
        assertEquals(children + 2, b.frameLayoutContainer.getChildCount());
        assertFalse(locked(b.stickerRv, 2));

        // After a new start both are added with no dialog, though no ad can be watched.
        AdNetwork.setRewardWatched(false);
        // A restart keeps preferences, so this shows the unlocks were stored and not only set in
        // the adapters.
        restart();
        addSticker(2);
        tapItem(b.bbTextStickerButton, b.textStickerRv, 1);
        // With the ad flag false, a dialog would add nothing, so two more children show that no
        // dialog came up.
        assertEquals(children + 2, b.frameLayoutContainer.getChildCount());
    }

    @Test
    public void touchesDragZoomAndRotateOnlyTheActiveSticker() {
        // The first sticker must not move during any of the gestures below, which act on the
        // second.
        addSticker(0);
        ImageView first = screen.stickerIV;
        float[] firstMatrix = matrix(first);
        addSticker(1);
        float[] start = matrix(screen.stickerIV);

        touch(MotionEvent.ACTION_DOWN, 100, 100);
        touch(MotionEvent.ACTION_MOVE, 120, 90);
        touch(MotionEvent.ACTION_MOVE, 130, 80);
        float[] dragged = matrix(screen.stickerIV);
        // Two moves, (100,100) to (120,90) to (130,80), must add up to a shift of +30, -20.
        assertEquals(start[2] + 30, dragged[2], 0.01f);
        assertEquals(start[5] - 20, dragged[5], 0.01f);
        touch(MotionEvent.ACTION_UP, 130, 80);
        // The sticker's middle after the drag, where the later turn must pivot.
        float[] middle = centre(screen.stickerIV);

        // Two fingers spread from 100 to 200 px apart double the scale about their midpoint (150, 200).
        touch(MotionEvent.ACTION_DOWN, 100, 200);
        touch(MotionEvent.ACTION_POINTER_DOWN, 100, 200, 200, 200);
        touch(MotionEvent.ACTION_MOVE, 50, 200, 250, 200);
        float[] zoomed = matrix(screen.stickerIV);
        // Scaling by 2 about (150, 200) maps a translation t to 150 + 2(t - 150). For example, t =
        // 130 gives 110.
        assertEquals(2 * dragged[0], zoomed[0], 0.001f);
        assertEquals(150 + 2 * (dragged[2] - 150), zoomed[2], 0.01f);
        assertEquals(200 + 2 * (dragged[5] - 200), zoomed[5], 0.01f);

        // The line between the fingers turns from horizontal to vertical, a 90 degree turn.
        touch(MotionEvent.ACTION_MOVE, 150, 150, 150, 250);
        float[] turned = matrix(screen.stickerIV);
        // atan2 of m[3] over m[0] cancels the scale and leaves the angle.
        assertEquals(90, Math.toDegrees(Math.atan2(turned[3], turned[0])), 0.01);
        // The sticker turns about its own middle, also when it was turned before.
        assertArrayEquals(middle, centre(screen.stickerIV), 0.01f);

        // Lifting a finger ends the gesture.
        touch(MotionEvent.ACTION_POINTER_UP, 150, 150, 150, 250);
        // After POINTER_UP, moving both pointers must change nothing.
        touch(MotionEvent.ACTION_MOVE, 0, 0, 300, 300);
        assertArrayEquals(turned, matrix(screen.stickerIV), 0.001f);
        // A new second finger starts a fresh gesture from the current matrix, and the same
        // vertical pair must still pivot on the middle.
        touch(MotionEvent.ACTION_POINTER_DOWN, 100, 200, 200, 200);
        touch(MotionEvent.ACTION_MOVE, 150, 150, 150, 250);
        assertArrayEquals(middle, centre(screen.stickerIV), 0.01f);
        // The first sticker kept its matrix through all the gestures.
        assertArrayEquals(firstMatrix, matrix(first), 0.001f);
    }

    @Test
    public void tappingAnIconPicksItsStickerEvenAfterAnotherWasDeleted() {
        addSticker(0);
        addSticker(1);
        tapItem(b.bbTextStickerButton, b.textStickerRv, 0);
        ImageView second = screen.listStickerIV.get(1);
        ImageView third = screen.listStickerIV.get(2);
        View thirdIcon = screen.listStickerIconIV.get(2);
        // Fix ends editing. Icon 0 then selects the first sticker, and delete removes it, so every
        // later entry moves down one index.
        b.fixStickerBtn.performClick();
        screen.listStickerIconIV.get(0).performClick();
        b.deleteStickerBtn.performClick();

        // thirdIcon was taken before the delete. It must still pick the third sticker, not
        // whatever now sits at its old index 2.
        thirdIcon.performClick();
        assertSame(third, screen.stickerIV);
        assertButtons(View.VISIBLE);
        assertTrue(hasBorder(thirdIcon) && !hasBorder(screen.listStickerIconIV.get(0)));
        // The picked sticker must end as the second-last child of the container.
        assertSame(third, b.frameLayoutContainer.getChildAt(b.frameLayoutContainer.getChildCount() - 2));

        // After the delete, index 0 holds the second sticker, so the drag must move that one.
        screen.listStickerIconIV.get(0).performClick();
        float[] before = matrix(second);
        touch(MotionEvent.ACTION_DOWN, 100, 100);
        touch(MotionEvent.ACTION_MOVE, 110, 100);
        assertEquals(before[2] + 10, matrix(second)[2], 0.01f);
    }

    @Test
    public void fixEndsEditingAndLeavesTheStickerInPlace() {
        addSticker(0);
        ImageView sticker = screen.stickerIV;
        float[] before = matrix(sticker);
        // After fix, the buttons hide, the icon loses its border, and drags no longer move the
        // sticker, which stays in the container.
        b.fixStickerBtn.performClick();
        assertButtons(View.GONE);
        assertFalse(hasBorder(b.stickerItemScrollLinearLayout.getChildAt(0)));
        touch(MotionEvent.ACTION_DOWN, 100, 100);
        touch(MotionEvent.ACTION_MOVE, 150, 150);
        assertArrayEquals(before, matrix(sticker), 0.001f);
        assertSame(b.frameLayoutContainer, sticker.getParent());
    }

    @Test
    public void deleteRemovesOnlyTheActiveSticker() {
        addSticker(0);
        ImageView kept = screen.stickerIV;
        addSticker(1);
        ImageView deleted = screen.stickerIV;
        // Delete removes the active, second sticker and its icon, leaving one icon.
        b.deleteStickerBtn.performClick();
        assertTrue(deleted.getParent() == null && kept.getParent() == b.frameLayoutContainer);
        assertEquals(1, b.stickerItemScrollLinearLayout.getChildCount());
        assertButtons(View.GONE);
    }

    @Test
    public void nextShowsTheBorderScreenWithTheCapturedContainer() {
        addSticker(0);
        b.bbNextButton.performClick();
        idle();
        // Moving on clears the active sticker.
        assertNull(screen.stickerIV);
        assertTrue(MainActivity.borderFragment.isVisible() && screen.isHidden());
        Bitmap captured = bitmap(((ImageView) MainActivity.borderFragment.getView()).getDrawable());
        // The border screen shows a capture of the container at exactly the container's size, with
        // the sticker drawn in.
        assertEquals(b.frameLayoutContainer.getWidth(), captured.getWidth());
        assertEquals(b.frameLayoutContainer.getHeight(), captured.getHeight());
        // The red sticker sits in the middle.
        assertEquals(0xFFE53935, captured.getPixel(captured.getWidth() / 2, captured.getHeight() / 2));
    }

    @Test
    public void backReturnsFromTheBorderScreenAndThenClosesTheApp() {
        b.bbNextButton.performClick();
        idle();
        // System back first pops the border screen off the back stack, and the sticker screen
        // shows again.
        controller.get().getOnBackPressedDispatcher().onBackPressed();
        idle();
        assertTrue(!MainActivity.borderFragment.isAdded() && screen.isVisible());
        // With the back stack now empty, the screen's own back button finishes the activity.
        b.bbBackButton.performClick();
        idle();
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void fixAndDeleteFollowTheActiveStickerAcrossAPause() {
        addSticker(0);
        // A pause and resume must keep the fix and delete buttons matching whether a sticker is
        // being edited.
        controller.pause().resume();
        assertButtons(View.VISIBLE);
        b.fixStickerBtn.performClick();
        controller.pause().resume();
        assertButtons(View.GONE);
    }
}
