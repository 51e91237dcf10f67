/*
 * Drives the two- to six-photo editors through the shared helpers. open writes one solid-colour
 * photo for each requested slot and launches an editor with their paths. openCheckAndSave waits
 * until every visible slot is ready, saves through the menu, and reads the JPEG back to check its
 * size, each filled slot's centre colour, which slots stay empty, and the share intent. The other
 * tests follow slot Edit's round trip through FilterActivity, and the failure paths where the
 * output or temp folder path is taken by a plain file.
 */
package com.bramerel.wonder.editor.collage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;

import com.bramerel.wonder.editor.R;
import com.bramerel.wonder.editor.ShareActivitySingle;
import com.bramerel.wonder.editor.TestSupport;
import com.bramerel.wonder.editor.edit.FilterActivity;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.PickerActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The editors for 2 to 6 photos: open with the picked photos in their slots, save, share; slot Edit. */
@RunWith(RobolectricTestRunner.class)
public class EditorsSaveTest {

    /**
     * COLORS[i] fills the photo for slot i+1; it is later matched with a tolerance, since JPEG
     * shifts colours slightly.
     */
    private static final int[] COLORS = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW, Color.CYAN, Color.MAGENTA};
    /**
     * MAINS and SELECTS run in parallel, one entry per slot. Smaller editors lack the later ids,
     * so findViewById returns null for them, and the wait loop skips those.
     */
    private static final int[] MAINS = {R.id.img_main1, R.id.img_main2, R.id.img_main3, R.id.img_main4, R.id.img_main5, R.id.img_main6};
    private static final int[] SELECTS = {R.id.img_main_select1, R.id.img_main_select2, R.id.img_main_select3,
            R.id.img_main_select4, R.id.img_main_select5, R.id.img_main_select6};
    private static final Class[] EDITORS = {TwoCollageFrame.class, ThreeCollageFrame.class,
            FourCollageFrame.class, FiveCollageFrame.class, SixCollageFrame.class};

    @After
    public void resetPicker() {
        // GalleryFinal.init is static, so without this reset a configuration left by one test's
        // picker would carry into the next.
        GalleryFinal.init(null);
    }

    @Test
    public void twoOpensWithItsPhotosAndSaves() throws Exception {
        // Layout position 7, two photos, two slots: every slot is filled.
        openCheckAndSave(TwoCollageFrame.class, 7, 2, 2);
    }

    @Test
    public void threeOpensWithItsPhotosAndSaves() throws Exception {
        openCheckAndSave(ThreeCollageFrame.class, 0, 3, 3);
    }

    @Test
    public void fourOpensWithItsPhotosAndSaves() throws Exception {
        openCheckAndSave(FourCollageFrame.class, 5, 4, 4);
    }

    @Test
    public void fiveOpensWithItsPhotosAndSaves() throws Exception {
        openCheckAndSave(FiveCollageFrame.class, 3, 5, 5);
    }

    /** Fewer photos than slots: the rest keep their "pick a photo" icon. */
    @Test
    public void sixOpensWithFewerPhotosAndSaves() throws Exception {
        // Four photos in the six-slot editor, so slots 5 and 6 go through the empty-slot checks.
        openCheckAndSave(SixCollageFrame.class, 6, 4, 6);
    }

    @Test
    public void editOfTheLastSlotReloadsItFromTheEditedPhoto() throws Exception {
        // The Edit request for slot 4 must name IMG4.jpeg in .pipcollagetemp, so the temp file
        // name follows the slot number.
        final FourCollageFrame editor = open(FourCollageFrame.class, 2, 4);
        final SubsamplingScaleImageView slot = (SubsamplingScaleImageView) editor.findViewById(R.id.img_main4);
        TestSupport.longPressMenu(slot, 0, "Edit");

        // The long press must have started FilterActivity for a result; the same request code is
        // passed back below.
        ShadowActivity.IntentForResult edit = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(FilterActivity.class.getName(), edit.intent.getComponent().getClassName());
        assertEquals(14, edit.requestCode);
        assertEquals(Environment.getExternalStorageDirectory() + "/.pipcollagetemp/IMG4.jpeg",
                edit.intent.getStringExtra("image"));

        // The edited photo is 200 wide, not the 120 of the test photos, so a slot source width of
        // 200 proves the slot reloaded from this file.
        File edited = new File(editor.getCacheDir(), "edited.jpeg");
        Bitmap bitmap = Bitmap.createBitmap(200, 90, Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawColor(Color.BLACK);
        try (FileOutputStream out = new FileOutputStream(edited)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        // The edited file is returned as a file URI string under "ImageUri".
        editor.onActivityResult(14, Activity.RESULT_OK,
                new Intent().putExtra("ImageUri", Uri.fromFile(edited).toString()));
        // Reloading happens in the background, so each pass draws the window and checks the slot's
        // source width.
        TestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                TestSupport.draw(editor);
                return slot.getSWidth() == 200;
            }
        });
    }

    /** Save in the back dialog when PIPCollage can't be made: a message, and the editor stays open. */
    @Test
    public void backDialogSaveIntoABlockedFolderKeepsEachEditorOpen() throws Exception {
        // After the first pass, createNewFile finds the plain file already there; the path stays
        // blocked for every later editor.
        for (Class<? extends Activity> cls : EDITORS) {
            Activity editor = open(cls, 0, 2);
            new File(Environment.getExternalStorageDirectory(), "PIPCollage").createNewFile();
            // Clearing toasts first makes the assertion read this editor's message, not one left
            // by the previous pass.
            ShadowToast.reset();
            editor.onBackPressed();
            Button confirm = (Button) ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button);
            confirm.performClick();
            // The first argument names the editor in the failure message.
            assertEquals(cls.getSimpleName(), "Unable to save the image", ShadowToast.getTextOfLatestToast());
            // The button still reads Save: the dialog did not move on to its Share step, as it
            // does after a successful save.
            assertEquals("Save", confirm.getText().toString());
            assertFalse(editor.isFinishing());
        }
    }

    /** Change when the temp folder can't be written: a message, and the slot keeps its photo. */
    @Test
    public void changeWithAnUnwritableTempFolderKeepsTheSlot() throws Exception {
        for (Class<? extends Activity> cls : EDITORS) {
            Activity editor = open(cls, 0, 2);
            // The folder is emptied and removed, then replaced by a plain file of the same name,
            // so nothing can be written under that path.
            File temp = new File(Environment.getExternalStorageDirectory(), ".pipcollagetemp");
            for (File file : temp.listFiles()) {
                file.delete();
            }
            temp.delete();
            temp.createNewFile();
            ShadowToast.reset();
            View slot = editor.findViewById(R.id.img_main1);
            TestSupport.longPressMenu(slot, 1, "Change");
            // Builds the picker from the Change intent and taps its first photo; the editor must
            // then fail to load the pick.
            Intent pick = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            PickerActivity picker = Robolectric.buildActivity(PickerActivity.class, pick).setup().get();
            ViewGroup root = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
            shadowOf((GridView) root.getChildAt(0)).performItemClick(0);
            assertEquals(cls.getSimpleName(), "Unable to load the image", ShadowToast.getTextOfLatestToast());
            // The slot stays ready, still showing the photo it had before the failed change.
            assertTrue(((SubsamplingScaleImageView) slot).isReady());
            // Removing the plain file lets the next editor in the loop create its temp folder when
            // it opens.
            temp.delete();
        }
    }

    /** Opens the editor with the first `photos` colours as photos. */
    private static <T extends Activity> T open(Class<T> editor, int position, int photos) throws Exception {
        // Each call reuses the names photo0, photo1 and so on, overwriting the same files.
        String[] paths = new String[photos];
        for (int i = 0; i < photos; i++) {
            paths[i] = TestSupport.photo("photo" + i, COLORS[i]).getAbsolutePath();
        }
        // These editors take "Path" as a String array, one entry per photo.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), editor)
                .putExtra("Position", position).putExtra("Path", paths);
        return TestSupport.openEditor(editor, intent);
    }

    /**
     * Opens the editor with photos, checks each filled slot shows its photo (the slot's centre in
     * the saved JPEG has the photo's colour) and the empty ones their pick icon, then checks the
     * saved JPEG has the collage area's size and goes to the share screen.
     */
    private static void openCheckAndSave(Class<? extends Activity> cls, int position, int photos, int slots)
            throws Exception {
        final Activity editor = open(cls, position, photos);
        final View area = editor.findViewById(R.id.rlout_full_img);
        // Only visible slots must be ready. Missing ids return null and hidden empty slots are
        // skipped, so the wait also ends when there are fewer photos than slots.
        TestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                TestSupport.draw(editor);
                for (int id : MAINS) {
                    View slot = editor.findViewById(id);
                    if (slot != null && slot.getVisibility() == View.VISIBLE
                            && !((SubsamplingScaleImageView) slot).isReady()) {
                        return false;
                    }
                }
                return true;
            }
        });
        File saved = TestSupport.saveFromMenu(editor);
        Bitmap jpeg = BitmapFactory.decodeFile(saved.getAbsolutePath());
        // The JPEG has the collage area's pixel size, so a window position maps into it by
        // subtracting the area's window origin.
        assertEquals(area.getWidth(), jpeg.getWidth());
        assertEquals(area.getHeight(), jpeg.getHeight());
        int[] origin = new int[2];
        area.getLocationInWindow(origin);
        for (int i = 0; i < slots; i++) {
            View slot = editor.findViewById(MAINS[i]);
            // A slot is hidden exactly when it has no photo, and its pick icon is gone exactly
            // when it has one. For six slots with four photos, i = 4 and 5 give a hidden slot and
            // a visible icon.
            assertEquals(i >= photos, slot.getVisibility() != View.VISIBLE);
            assertEquals(i < photos, editor.findViewById(SELECTS[i]).getVisibility() == View.GONE);
            if (i < photos) {
                int[] at = new int[2];
                slot.getLocationInWindow(at);
                // With the area at (0,100) and a 200x200 slot at (50,300), this reads JPEG pixel
                // (50-0+100, 300-100+100) = (150, 300).
                int pixel = jpeg.getPixel(at[0] - origin[0] + slot.getWidth() / 2, at[1] - origin[1] + slot.getHeight() / 2);
                assertTrue("slot " + (i + 1), near(COLORS[i], pixel));
            }
        }
        // A menu save also starts the share screen, carrying the saved file's path.
        Intent share = shadowOf(editor).getNextStartedActivity();
        assertEquals(ShareActivitySingle.class.getName(), share.getComponent().getClassName());
        assertEquals(saved.getAbsolutePath(), share.getStringExtra("ImagePath"));
    }

    /**
     * Each channel must differ by under 40. Expected red (255,0,0) passes for (230,20,10) but
     * fails for (200,0,0), since 55 is not under 40.
     */
    private static boolean near(int expected, int actual) {
        return Math.abs(Color.red(expected) - Color.red(actual)) < 40
                && Math.abs(Color.green(expected) - Color.green(actual)) < 40
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 40;
    }
}
