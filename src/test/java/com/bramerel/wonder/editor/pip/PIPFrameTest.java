package com.bramerel.wonder.editor.pip;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bramerel.wonder.editor.R;
import com.bramerel.wonder.editor.ShareActivitySingle;
import com.bramerel.wonder.editor.TestSupport;
import com.bramerel.wonder.editor.collage.GridPickTest;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.concurrent.Callable;

import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.PickerActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PIPFrameTest {

    @After
    public void resetPicker() {
        GalleryFinal.init(null);
    }

    @Test
    public void pickOpensTappedLayoutWithPhotoOverItsBlurAndSaves() throws Exception {
        TestSupport.photo("red", Color.RED);
        PIPGrid grid = Robolectric.buildActivity(PIPGrid.class).setup().visible().get();
        PickerActivity picker = GridPickTest.openPicker(grid, 3);
        GridPickTest.tapPhoto(picker, 0);
        Intent intent = shadowOf(grid).getNextStartedActivity();
        assertEquals(PIPFrame.class.getName(), intent.getComponent().getClassName());
        final PIPFrame editor = TestSupport.openEditor(PIPFrame.class, intent);

        SubsamplingScaleImageView main = (SubsamplingScaleImageView) editor.findViewById(R.id.img_main);
        ImageView frame = (ImageView) ((ViewGroup) main.getParent().getParent()).getChildAt(1);
        Bitmap layoutFrame = ((BitmapDrawable) editor.getResources().getDrawable(R.drawable.pip_frame_4)).getBitmap();
        assertTrue(layoutFrame.sameAs(((BitmapDrawable) frame.getDrawable()).getBitmap()));
        assertTrue(main.isReady() && main.isImageLoaded());
        assertEquals(120, main.getSWidth());
        assertEquals(90, main.getSHeight());

        final ImageView blur = (ImageView) editor.findViewById(R.id.img_blur);
        TestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return blur.getDrawable() != null;
            }
        });
        Bitmap blurred = ((BitmapDrawable) blur.getDrawable()).getBitmap();
        assertEquals(120 / 5, blurred.getWidth());
        int pixel = blurred.getPixel(blurred.getWidth() / 2, blurred.getHeight() / 2);
        assertTrue(Color.red(pixel) > 200 && Color.green(pixel) < 40 && Color.blue(pixel) < 40);

        File saved = TestSupport.saveFromMenu(editor);
        Intent share = shadowOf(editor).getNextStartedActivity();
        assertEquals(ShareActivitySingle.class.getName(), share.getComponent().getClassName());
        assertEquals(saved.getAbsolutePath(), share.getStringExtra("ImagePath"));
    }
}
