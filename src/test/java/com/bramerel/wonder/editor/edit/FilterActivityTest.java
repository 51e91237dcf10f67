package com.bramerel.wonder.editor.edit;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import com.bramerel.wonder.editor.R;
import com.bramerel.wonder.editor.TestSupport;
import com.bramerel.wonder.editor.collage.OneCollageFrame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FilterActivityTest {

    /** Red turned grey is dark (about 54 in each channel), unlike the white of an empty slot. */
    private static boolean isGrey(int pixel) {
        return Color.red(pixel) < 150 && Math.abs(Color.red(pixel) - Color.green(pixel)) < 8 && Math.abs(Color.green(pixel) - Color.blue(pixel)) < 8;
    }

    /** The editor's pixel at the centre of its photo slot. */
    private static int slotPixel(OneCollageFrame editor) {
        View slot = editor.findViewById(R.id.img_main);
        int[] at = new int[2];
        slot.getLocationInWindow(at);
        return TestSupport.draw(editor).getPixel(at[0] + slot.getWidth() / 2, at[1] + slot.getHeight() / 2);
    }

    @Test
    public void editFromTheLongPressMenuReloadsTheSlotGrey() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OneCollageFrame.class)
                .putExtra("Position", 0).putExtra("Path", TestSupport.photo("red", Color.RED).getAbsolutePath());
        final OneCollageFrame editor = TestSupport.openEditor(OneCollageFrame.class, intent);
        int before = slotPixel(editor);
        assertTrue(Color.red(before) > 200 && Color.green(before) < 60);

        TestSupport.longPressMenu(editor.findViewById(R.id.img_main), 0, "Edit");

        ShadowActivity.IntentForResult started = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(FilterActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(Environment.getExternalStorageDirectory() + "/.pipcollagetemp/IMG1.jpeg",
                started.intent.getStringExtra("image"));
        assertEquals(11, started.requestCode);
        FilterActivity filter = Robolectric.buildActivity(FilterActivity.class, started.intent).setup().get();
        filter.findViewById(R.id.filter_grey).performClick();
        filter.onOptionsItemSelected(new RoboMenuItem(R.id.save));
        assertEquals(Activity.RESULT_OK, shadowOf(filter).getResultCode());
        Intent data = shadowOf(filter).getResultIntent();
        Bitmap edited = BitmapFactory.decodeFile(Uri.parse(data.getStringExtra("ImageUri")).getPath());
        assertTrue(isGrey(edited.getPixel(60, 45)));

        editor.onActivityResult(started.requestCode, Activity.RESULT_OK, data);
        TestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return isGrey(slotPixel(editor));
            }
        });
    }

    @Test
    public void unreadableImageCancels() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FilterActivity.class)
                .putExtra("image", "/nowhere/missing.jpg");
        FilterActivity filter = Robolectric.buildActivity(FilterActivity.class, intent).setup().get();
        assertTrue(filter.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(filter).getResultCode());
    }
}
