/*
 * Checks that each of MainActivity's seven grid buttons starts the matching grid screen, with
 * Robolectric running the activity and recording the intents it starts.
 */
package com.bramerel.wonder.editor;

import android.content.Intent;

import com.bramerel.wonder.editor.collage.FiveCollageGrid;
import com.bramerel.wonder.editor.collage.FourCollageGrid;
import com.bramerel.wonder.editor.collage.OneCollageGrid;
import com.bramerel.wonder.editor.collage.SixCollageGrid;
import com.bramerel.wonder.editor.collage.ThreeCollageGrid;
import com.bramerel.wonder.editor.collage.TwoCollageGrid;
import com.bramerel.wonder.editor.pip.PIPGrid;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void eachButtonStartsItsGrid() {
        // setup takes the activity through create, start and resume, so its buttons exist before
        // they are clicked.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Paired by index with grids, so the two arrays must keep the same length and order.
        int[] buttons = {R.id.btn_one, R.id.btn_two, R.id.btn_three, R.id.btn_four, R.id.btn_five,
                R.id.btn_six, R.id.btn_pip};
        Class<?>[] grids = {OneCollageGrid.class, TwoCollageGrid.class, ThreeCollageGrid.class,
                FourCollageGrid.class, FiveCollageGrid.class, SixCollageGrid.class, PIPGrid.class};
        for (int i = 0; i < buttons.length; i++) {
            activity.findViewById(buttons[i]).performClick();
            // Takes the next recorded intent off the queue, so each click is checked against its
            // own intent.
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(grids[i].getName(), started.getComponent().getClassName());
        }
    }
}
