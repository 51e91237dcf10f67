/*
 * Runs the save-and-share path under Robolectric: a one-photo editor saves a collage, the intent
 * it starts opens ShareActivitySingle, and the share button must send the saved file. A second
 * test covers a path with no file behind it.
 */
package com.bramerel.wonder.editor;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;

import com.bramerel.wonder.editor.collage.OneCollageFrame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShareActivitySingleTest {

    @Test
    public void showsTheSavedCollageAndSharesItsFile() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OneCollageFrame.class)
                .putExtra("Position", 0).putExtra("Path", TestSupport.photo("red", Color.RED).getAbsolutePath());
        // The editor's inputs are Position 0 and the path of a red photo file from TestSupport.
        OneCollageFrame editor = TestSupport.openEditor(OneCollageFrame.class, intent);
        File saved = TestSupport.saveFromMenu(editor);
        // The editor's started intent is used unchanged, so its extras are exactly what the share
        // screen reads.
        ShareActivitySingle screen = Robolectric.buildActivity(ShareActivitySingle.class,
                shadowOf(editor).getNextStartedActivity()).setup().get();
        Bitmap shown = ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.share_image)).getDrawable()).getBitmap();
        Bitmap jpeg = BitmapFactory.decodeFile(saved.getAbsolutePath());
        // Width and height are compared rather than pixels, which JPEG encoding can alter.
        assertEquals(jpeg.getWidth(), shown.getWidth());
        assertEquals(jpeg.getHeight(), shown.getHeight());

        screen.findViewById(R.id.share_button).performClick();
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The send intent rides inside the chooser as EXTRA_INTENT and must carry the saved file's
        // URI in EXTRA_STREAM.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.fromFile(saved), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void missingFileClosesTheScreen() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareActivitySingle.class)
                .putExtra("ImagePath", "/nowhere/missing.jpeg");
        // isFinishing right after setup shows the screen closed itself while starting.
        assertTrue(Robolectric.buildActivity(ShareActivitySingle.class, intent).setup().get().isFinishing());
    }
}
