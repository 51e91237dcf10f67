package com.bramerel.wonder.editor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the tests: photos on external storage, waiting for background work, saving. */
public class TestSupport {

    /** Writes a solid-colour JPEG photo into external storage's Pictures folder. */
    public static File photo(String name, int color) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), "Pictures/" + name + ".jpg");
        file.getParentFile().mkdirs();
        // A small solid photo means any pixel of it, even after scaling or JPEG compression, stays
        // close to the one colour the tests compare against.
        Bitmap bitmap = Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        return file;
    }

    /** Runs the main looper, letting background threads finish, until the condition holds. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // This allows up to 500 rounds. Each advances the main looper's clock 20 ms and sleeps 10
        // ms of real time, so a stuck condition costs about 10 s of looper time and at least 5 s
        // of real time.
        for (int i = 0; i < 500; i++) {
            // Advancing the paused looper runs posted and delayed tasks and animations. The sleep
            // below gives real background threads time to post their results.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        // One last check after the loop, so a timeout fails with "timed out" and not silently.
        assertTrue("timed out", condition.call());
    }

    /** Starts an editor and waits until its photos are loaded (the gears are gone). */
    public static <T extends Activity> T openEditor(Class<T> editor, Intent intent) throws Exception {
        final T activity = Robolectric.buildActivity(editor, intent).setup().visible().get();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Each round draws the window, as a frame would, before checking whether the
                // loading overlay is gone.
                draw(activity);
                return activity.findViewById(R.id.processLout).getVisibility() == View.GONE;
            }
        });
        return activity;
    }

    /** Draws the activity's window once, as the host does for each frame; returns the picture. */
    public static Bitmap draw(Activity activity) {
        View root = activity.getWindow().getDecorView();
        Bitmap frame = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(frame));
        return frame;
    }

    /** Long-presses the view (down, then the long-press timeout) and taps the menu's item. */
    public static void longPressMenu(View view, int item, String label) {
        long now = SystemClock.uptimeMillis();
        // The DOWN is never followed by an UP. Idling 50 ms past the long-press timeout lets the
        // view's pending long-press fire. (10, 10) must lie inside the view.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 50));
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(menu.isShowing());
        // Checking the label first makes a reordered menu fail here instead of running the wrong
        // action.
        assertEquals(label, menu.getListView().getAdapter().getItem(item));
        menu.getListView().performItemClick(null, item, item);
    }

    /** Presses Save in the editor's menu and returns the JPEG it wrote to PIPCollage. */
    public static File saveFromMenu(Activity editor) {
        editor.onOptionsItemSelected(new RoboMenuItem(R.id.save));
        File[] saved = new File(Environment.getExternalStorageDirectory(), "PIPCollage").listFiles();
        // Exactly one file is allowed, so PIPCollage must be empty before the save. A second save
        // in the same test fails this check.
        assertTrue(saved != null && saved.length == 1);
        return saved[0];
    }
}
