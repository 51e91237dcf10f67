package com.bramerel.wonder.editor.sticker;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bramerel.wonder.editor.R;
import com.bramerel.wonder.editor.TestSupport;
import com.bramerel.wonder.editor.collage.OneCollageFrame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StickerViewTest {

    private static final int DELETE_COLOR = 0xffe62828;

    private StickerView deleted;

    /** A 100x50 sticker in a 400x400 parent: it shows at (100,150)-(300,250). */
    private StickerView sticker(FrameLayout parent) {
        StickerView sticker = new StickerView(RuntimeEnvironment.getApplication());
        sticker.setWaterMark(Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888));
        parent.addView(sticker);
        int size = View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY);
        parent.measure(size, size);
        parent.layout(0, 0, 400, 400);
        return sticker;
    }

    private static MotionEvent motion(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, x, y, 0);
    }

    private static void gesture(View view, float fromX, float fromY, float toX, float toY) {
        view.dispatchTouchEvent(motion(MotionEvent.ACTION_DOWN, fromX, fromY));
        view.dispatchTouchEvent(motion(MotionEvent.ACTION_MOVE, toX, toY));
        view.dispatchTouchEvent(motion(MotionEvent.ACTION_UP, toX, toY));
    }

    @Test
    public void dragMovesAndCornerHandleScales() {
        StickerView sticker = sticker(new FrameLayout(RuntimeEnvironment.getApplication()));
        assertEquals(new RectF(100, 150, 300, 250), sticker.getContentRect());
        gesture(sticker, 200, 200, 230, 220);
        assertEquals(new RectF(130, 170, 330, 270), sticker.getContentRect());
        // The handle sits on the bottom-right corner; pulled along the diagonal to 1.5 times
        // its distance from the centre, it scales the sticker by 1.5 about the centre.
        gesture(sticker, 330, 270, 380, 295);
        RectF scaled = sticker.getContentRect();
        assertEquals(300, scaled.width(), 0.5);
        assertEquals(150, scaled.height(), 0.5);
        assertEquals(230, scaled.centerX(), 0.5);
        assertEquals(220, scaled.centerY(), 0.5);
    }

    @Test
    public void deleteControlRemovesTheStickerOnlyWhileFocused() {
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        StickerView sticker = sticker(parent);
        sticker.setOnStickerDeleteListener(new StickerView.OnStickerDeleteListener() {
            @Override
            public void onStickerDelete(StickerView view) {
                deleted = view;
            }
        });
        sticker.setFocusable(false);
        gesture(sticker, 100, 150, 100, 150);
        assertSame(parent, sticker.getParent());
        assertNull(deleted);
        sticker.setFocusable(true);
        gesture(sticker, 100, 150, 100, 150);
        assertEquals(0, parent.getChildCount());
        assertSame(sticker, deleted);
    }

    @Test
    public void editorStickerIsFocusedByATouchAndSavedWithoutControls() throws Exception {
        File photo = TestSupport.photo("green", Color.GREEN);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OneCollageFrame.class)
                .putExtra("Position", 0).putExtra("Path", photo.getAbsolutePath());
        OneCollageFrame editor = TestSupport.openEditor(OneCollageFrame.class, intent);
        editor.findViewById(R.id.card_view_unselect3).performClick();
        cell(editor, R.id.gridviewForBOSTCatagory).performClick();
        cell(editor, R.id.gridviewForBOSTItem).performClick();
        ViewGroup stickerLayout = (ViewGroup) editor.findViewById(R.id.StickerLayout);
        StickerView sticker = (StickerView) stickerLayout.getChildAt(0);
        shadowOf(Looper.getMainLooper()).idle();
        editor.findViewById(R.id.card_view_unselect1).performClick();
        assertFalse(sticker.isFocusable());

        RectF content = sticker.getContentRect();
        int[] at = new int[2];
        stickerLayout.getLocationInWindow(at);
        editor.dispatchTouchEvent(motion(MotionEvent.ACTION_DOWN, at[0] + content.centerX(), at[1] + content.centerY()));
        assertTrue(sticker.isFocusable());
        // The delete control is drawn on the top-left corner while the sticker is focused.
        int x = (int) content.left - 8;
        int y = (int) content.top - 8;
        assertEquals(DELETE_COLOR, TestSupport.draw(editor).getPixel(at[0] + x, at[1] + y));

        Bitmap jpeg = BitmapFactory.decodeFile(TestSupport.saveFromMenu(editor).getAbsolutePath());
        assertFalse(sticker.isFocusable());
        assertTrue(Color.green(jpeg.getPixel(x, y)) > 150);
    }

    private static View cell(OneCollageFrame editor, int strip) {
        return ((ViewGroup) ((ViewGroup) editor.findViewById(strip)).getChildAt(0)).getChildAt(0);
    }
}
