/*
 * Exercises the one-photo editor: open and save, each long-press menu action, the background and
 * overlay panels, and the back dialog's save, exit and failure paths. Most tests go through open,
 * which writes a red photo and waits until loading ends. Helpers drive the long-press menu on
 * img_main, tap cells of the panel strips, and poll the drawn window or an ImageView's drawable
 * until the expected colour shows. Colours are compared within 40 per channel; resource images are
 * compared bitmap to bitmap with sameAs.
 */
package com.bramerel.wonder.editor.collage;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.bramerel.wonder.editor.R;
import com.bramerel.wonder.editor.ShareActivitySingle;
import com.bramerel.wonder.editor.TestSupport;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.Callable;

import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.PickerActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OneCollageFrameTest {

    @After
    public void resetPicker() {
        // Resets the static GalleryFinal setup after each test, since Change opens the picker.
        GalleryFinal.init(null);
    }

    @Test
    public void opensWithThePhotoAndSaves() throws Exception {
        File photo = TestSupport.photo("red", Color.RED);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OneCollageFrame.class)
                .putExtra("Position", 0).putExtra("Path", photo.getAbsolutePath());
        OneCollageFrame editor = TestSupport.openEditor(OneCollageFrame.class, intent);
        View area = editor.findViewById(R.id.rlout_full_img);
        // saveFromMenu also asserts that PIPCollage holds exactly one file.
        File saved = TestSupport.saveFromMenu(editor);
        Bitmap jpeg = BitmapFactory.decodeFile(saved.getAbsolutePath());
        // The saved JPEG must have the collage area's pixel size.
        assertEquals(area.getWidth(), jpeg.getWidth());
        assertEquals(area.getHeight(), jpeg.getHeight());
        Intent share = shadowOf(editor).getNextStartedActivity();
        assertEquals(ShareActivitySingle.class.getName(), share.getComponent().getClassName());
        assertEquals(saved.getAbsolutePath(), share.getStringExtra("ImagePath"));
    }

    // Long-press menu

    @Test
    public void changeReloadsTheSlotWithThePickedPhoto() throws Exception {
        OneCollageFrame editor = open(0);
        // Blue is written after the editor opens, so storage holds both red and blue when Change
        // opens the picker.
        TestSupport.photo("blue", Color.BLUE);
        longPress(editor, 1, "Change");
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        PickerActivity picker = Robolectric.buildActivity(PickerActivity.class, open).setup().get();
        ViewGroup root = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        // The first photo in the picker must be blue here; the wait below fails if the slot keeps
        // its red.
        shadowOf((GridView) root.getChildAt(0)).performItemClick(0);
        waitUntilSlotShows(editor, Color.BLUE);
    }

    @Test
    public void setAsBlurBackgroundReplacesAPresetWithThePhotosBlur() throws Exception {
        OneCollageFrame editor = open(0);
        // Waiting for the photo's blur first makes the preset set below replace a blur that has
        // already loaded.
        final ImageView blur = waitForPhotoBlur(editor);
        editor.findViewById(R.id.card_view_unselect1).performClick();
        tap(editor, R.id.gridviewForBOSTCatagory, 2);
        tap(editor, R.id.gridviewForBOSTItem, 0);
        // The preset is also a BitmapDrawable, so it is the red centre that shows the photo's blur
        // came back, not the type check.
        longPress(editor, 2, "Set as blur background");
        TestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return blur.getDrawable() instanceof BitmapDrawable && near(Color.RED, centre(blur));
            }
        });
    }

    @Test
    public void rotateAddsAQuarterTurnAndDeleteBringsBackThePlaceholder() throws Exception {
        OneCollageFrame editor = open(0);
        SubsamplingScaleImageView slot = (SubsamplingScaleImageView) editor.findViewById(R.id.img_main);
        // Each Rotate adds 90 degrees, so two give 0, then 90, then 180.
        longPress(editor, 4, "Rotate");
        longPress(editor, 4, "Rotate");
        assertEquals(180, slot.getOrientation());
        // Delete must hide the photo and bring back the pick icon.
        longPress(editor, 3, "Delete");
        assertEquals(View.GONE, slot.getVisibility());
        assertEquals(View.VISIBLE, editor.findViewById(R.id.img_main_select).getVisibility());
    }

    /** Layouts without the blur background (flag false) hide it and offer the menu without its item. */
    @Test
    public void layoutsWithoutBlurHideTheBackgroundAndItsMenuItem() throws Exception {
        // Here Delete is item 2, not 3 as in layout 0, because the blur item is absent and the
        // later items move up by one.
        OneCollageFrame editor = open(2);
        assertEquals(View.GONE, editor.findViewById(R.id.rlout_background).getVisibility());
        longPress(editor, 2, "Delete");
        assertEquals(View.GONE, editor.findViewById(R.id.img_main).getVisibility());
        assertEquals(View.VISIBLE, editor.findViewById(R.id.img_main_select).getVisibility());
    }

    // Panels

    @Test
    public void backgroundPanelSetsAPresetThenAPickedColour() throws Exception {
        OneCollageFrame editor = open(0);
        ImageView blur = waitForPhotoBlur(editor);
        editor.findViewById(R.id.card_view_unselect1).performClick();
        tap(editor, R.id.gridviewForBOSTCatagory, 2);
        tap(editor, R.id.gridviewForBOSTItem, 0);
        // Background card, category 2, item 0 must show the bg1_1 image.
        assertTrue(shows(blur, R.drawable.bg1_1));
        // Back returns from the item strip to the category strip.
        editor.findViewById(R.id.back).performClick();
        tap(editor, R.id.gridviewForBOSTCatagory, 1);
        // Category 1 opens a DialogFragment; idling the looper lets it attach before it is looked
        // up by its tag "d".
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup picker = (ViewGroup) ((DialogFragment) editor.getFragmentManager().findFragmentByTag("d")).getView();
        // Children 1 to 4 are taken as the alpha, red, green and blue seek bars, and child 5 as
        // the confirm button; the colour check below pins down this order.
        int[] argb = {255, 10, 200, 30};
        for (int i = 0; i < 4; i++) {
            ((SeekBar) picker.getChildAt(1 + i)).setProgress(argb[i]);
        }
        picker.getChildAt(5).performClick();
        // A picked colour clears the image and sets it as the view's background colour instead.
        assertNull(blur.getDrawable());
        assertEquals(Color.argb(255, 10, 200, 30), ((ColorDrawable) blur.getBackground()).getColor());
    }

    @Test
    public void overlayPanelSetsAnOverlayAndNoneClearsIt() throws Exception {
        OneCollageFrame editor = open(0);
        ImageView overlay = (ImageView) editor.findViewById(R.id.Overlay);
        editor.findViewById(R.id.card_view_unselect2).performClick();
        tap(editor, R.id.gridviewForBOSTCatagory, 1);
        tap(editor, R.id.gridviewForBOSTItem, 0);
        // Overlay card, category 1, item 0 must show overlay1_1.
        assertTrue(shows(overlay, R.drawable.overlay1_1));
        editor.findViewById(R.id.back).performClick();
        tap(editor, R.id.gridviewForBOSTCatagory, 0);
        // Category 0 acts at once, with no item strip, and sets the none drawable.
        assertTrue(shows(overlay, R.drawable.none));
    }

    // Back dialog

    @Test
    public void backDialogSavesThenShares() throws Exception {
        OneCollageFrame editor = open(0);
        editor.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        Button confirm = (Button) dialog.findViewById(cn.pedant.SweetAlert.R.id.confirm_button);
        // The first confirm click saves; the same button then becomes Share.
        confirm.performClick();
        File[] saved = new File(Environment.getExternalStorageDirectory(), "PIPCollage").listFiles();
        // Exactly one file is saved, as wide as the collage area.
        assertEquals(1, saved.length);
        assertEquals(editor.findViewById(R.id.rlout_full_img).getWidth(),
                BitmapFactory.decodeFile(saved[0].getAbsolutePath()).getWidth());
        assertEquals("Share", confirm.getText().toString());
        // The second click starts the share screen with the saved path and finishes the editor.
        confirm.performClick();
        Intent share = shadowOf(editor).getNextStartedActivity();
        assertEquals(ShareActivitySingle.class.getName(), share.getComponent().getClassName());
        assertEquals(saved[0].getAbsolutePath(), share.getStringExtra("ImagePath"));
        assertTrue(editor.isFinishing());
    }

    @Test
    public void backDialogExitFinishesWithoutSaving() throws Exception {
        OneCollageFrame editor = open(0);
        editor.onBackPressed();
        // Cancel is the exit choice: the editor finishes without saving.
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.cancel_button).performClick();
        assertTrue(editor.isFinishing());
        // listFiles returns null because PIPCollage was never created as a folder.
        assertNull(new File(Environment.getExternalStorageDirectory(), "PIPCollage").listFiles());
    }

    @Test
    public void backDialogSaveIntoABlockedFolderKeepsTheEditorOpen() throws Exception {
        OneCollageFrame editor = open(0);
        // A plain file at the PIPCollage path keeps the save from creating that folder.
        new File(Environment.getExternalStorageDirectory(), "PIPCollage").createNewFile();
        editor.onBackPressed();
        Button confirm = (Button) ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button);
        confirm.performClick();
        assertEquals("Unable to save the image", ShadowToast.getTextOfLatestToast());
        assertEquals("Save", confirm.getText().toString());
        assertFalse(editor.isFinishing());
    }

    /** Opens the editor in layout `position` with a red photo. */
    private static OneCollageFrame open(int position) throws Exception {
        // Every call rewrites the same red.jpg.
        File photo = TestSupport.photo("red", Color.RED);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OneCollageFrame.class)
                .putExtra("Position", position).putExtra("Path", photo.getAbsolutePath());
        return TestSupport.openEditor(OneCollageFrame.class, intent);
    }

    /** Long-presses the photo and taps the menu's item. */
    private static void longPress(OneCollageFrame editor, int item, String label) {
        TestSupport.longPressMenu(editor.findViewById(R.id.img_main), item, label);
    }

    /** Taps cell `index` of a panel strip. */
    private static void tap(Activity editor, int strip, int index) {
        ((ViewGroup) ((ViewGroup) editor.findViewById(strip)).getChildAt(0)).getChildAt(index).performClick();
    }

    /** Waits until the drawn window shows the colour at the photo slot's centre. */
    private static void waitUntilSlotShows(final Activity editor, final int color) throws Exception {
        // Polls the fully drawn window, so the slot's window position is also its position in the
        // frame bitmap.
        final View slot = editor.findViewById(R.id.img_main);
        TestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                int[] at = new int[2];
                slot.getLocationInWindow(at);
                Bitmap frame = TestSupport.draw(editor);
                // Samples the centre of the slot, which lies inside any photo fitted to the slot.
                return near(color, frame.getPixel(at[0] + slot.getWidth() / 2, at[1] + slot.getHeight() / 2));
            }
        });
    }

    /** Waits for the blur of the (red) photo that layout 0 puts in the background; returns img_blur. */
    private static ImageView waitForPhotoBlur(Activity editor) throws Exception {
        final ImageView blur = (ImageView) editor.findViewById(R.id.img_blur);
        TestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The type check runs first, so centre's cast does not throw while no bitmap is
                // set yet.
                return blur.getDrawable() instanceof BitmapDrawable && near(Color.RED, centre(blur));
            }
        });
        return blur;
    }

    private static int centre(ImageView view) {
        // Reads the centre of the bitmap itself, not of the view, so scaling in the view does not
        // matter.
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    private static boolean shows(ImageView view, int drawable) {
        // The resource is decoded again here, and sameAs requires the same size, config and pixels
        // as the bitmap being shown.
        Bitmap expected = BitmapFactory.decodeResource(view.getResources(), drawable);
        return ((BitmapDrawable) view.getDrawable()).getBitmap().sameAs(expected);
    }

    /**
     * Same tolerance as in the collage tests: each channel must differ by under 40.
     */
    private static boolean near(int expected, int actual) {
        return Math.abs(Color.red(expected) - Color.red(actual)) < 40
                && Math.abs(Color.green(expected) - Color.green(actual)) < 40
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 40;
    }
}
