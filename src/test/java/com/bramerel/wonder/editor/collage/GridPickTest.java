/*
 * Checks the grid screens that lead into the editors. Tapping a layout cell starts PickerActivity;
 * the picked photos then reach the matching frame editor along with the tapped position, either at
 * once for one photo or after Done for several. openPicker, pickerRoot and tapPhoto move through
 * that flow by finding the picker's grid and Done button by child position. With no photos in
 * storage, each grid shows a toast and starts nothing.
 */
package com.bramerel.wonder.editor.collage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.GridView;

import com.bramerel.wonder.editor.R;
import com.bramerel.wonder.editor.TestSupport;
import com.bramerel.wonder.editor.pip.PIPGrid;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.PickerActivity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GridPickTest {

    @After
    public void resetPicker() {
        // Resets the static GalleryFinal setup so a picker configured in one test does not carry
        // into the next.
        GalleryFinal.init(null);
    }

    /** Taps layout `position` of the grid screen and returns the picker it opens. */
    public static PickerActivity openPicker(Activity grid, int position) {
        // Taps layout cell `position`; the grid must answer by starting PickerActivity.
        shadowOf((GridView) grid.findViewById(R.id.art_grid_view)).performItemClick(position);
        Intent open = shadowOf(grid).getNextStartedActivity();
        assertEquals(PickerActivity.class.getName(), open.getComponent().getClassName());
        return Robolectric.buildActivity(PickerActivity.class, open).setup().visible().get();
    }

    /** The picker's photo grid (first child) and Done button (second child of its root). */
    public static ViewGroup pickerRoot(PickerActivity picker) {
        // Depends on the picker's content root holding the photo grid at child 0 and Done at child
        // 1; a change to that order breaks every caller.
        return (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
    }

    public static void tapPhoto(PickerActivity picker, int index) {
        // Which photo an index gives is fixed only by the tests' own assertions on the returned
        // paths.
        shadowOf((GridView) pickerRoot(picker).getChildAt(0)).performItemClick(index);
    }

    @Test
    public void singlePickOpensOneFrameWithTappedLayoutAndPath() throws Exception {
        // Two photos; the assertion below expects the tap on index 1 to give the blue one.
        TestSupport.photo("a", Color.RED);
        File blue = TestSupport.photo("b", Color.BLUE);
        OneCollageGrid grid = Robolectric.buildActivity(OneCollageGrid.class).setup().visible().get();
        // A single-photo grid needs no Done: one tap must start the frame editor directly.
        tapPhoto(openPicker(grid, 5), 1);
        Intent frame = shadowOf(grid).getNextStartedActivity();
        assertEquals(OneCollageFrame.class.getName(), frame.getComponent().getClassName());
        // The editor gets the tapped layout cell, 5, as "Position".
        assertEquals(5, frame.getIntExtra("Position", -1));
        assertEquals(blue.getAbsolutePath(), frame.getStringExtra("Path"));
    }

    @Test
    public void multiPickOpensEachFrameWithAtMostItsPhotoCountInPickOrder() throws Exception {
        // Seven photos, one more than the largest editor takes, so the cap is tested for every
        // editor.
        String[] paths = new String[7];
        for (int i = 0; i < paths.length; i++) {
            paths[i] = TestSupport.photo("p" + i, Color.rgb(30 * i, 0, 0)).getAbsolutePath();
        }
        Class<?>[] grids = {TwoCollageGrid.class, ThreeCollageGrid.class, FourCollageGrid.class,
                FiveCollageGrid.class, SixCollageGrid.class};
        Class<?>[] frames = {TwoCollageFrame.class, ThreeCollageFrame.class, FourCollageFrame.class,
                FiveCollageFrame.class, SixCollageFrame.class};
        for (int n = 0; n < grids.length; n++) {
            Activity grid = Robolectric.buildActivity(grids[n].asSubclass(Activity.class)).setup().visible().get();
            PickerActivity picker = openPicker(grid, 7);
            // Taps run from index 6 down to 0, so pick order differs from index order, and the
            // expected array follows tap order.
            for (int i = paths.length - 1; i >= 0; i--) {
                tapPhoto(picker, i);
            }
            // Child 1 of the picker root is Done.
            pickerRoot(picker).getChildAt(1).performClick();
            Intent frame = shadowOf(grid).getNextStartedActivity();
            assertEquals(frames[n].getName(), frame.getComponent().getClassName());
            assertEquals(7, frame.getIntExtra("Position", -1));
            // copyOf keeps the first n+2 picks: the two-photo editor (n = 0) gets paths 6 and 5,
            // the six-photo one (n = 4) paths 6 down to 1; paths[0], tapped last, is never passed
            // on.
            String[] picked = {paths[6], paths[5], paths[4], paths[3], paths[2], paths[1]};
            assertArrayEquals(Arrays.copyOf(picked, n + 2), frame.getStringArrayExtra("Path"));
        }
    }

    @Test
    public void pickerFailureShowsItsMessageOnEachGrid() {
        // Every grid is covered, including the picture-in-picture grid.
        Class<?>[] grids = {OneCollageGrid.class, TwoCollageGrid.class, ThreeCollageGrid.class,
                FourCollageGrid.class, FiveCollageGrid.class, SixCollageGrid.class, PIPGrid.class};
        for (Class<?> cls : grids) {
            Activity grid = Robolectric.buildActivity(cls.asSubclass(Activity.class)).setup().visible().get();
            ShadowToast.reset();
            // This test writes no photos, so tapping the first layout must end with the picker's
            // failure toast.
            shadowOf((GridView) grid.findViewById(R.id.art_grid_view)).performItemClick(0);
            assertEquals("No photos found", ShadowToast.getTextOfLatestToast());
            // Null means no screen was started, neither the picker nor an editor.
            assertNull(shadowOf(grid).getNextStartedActivity());
        }
    }
}
