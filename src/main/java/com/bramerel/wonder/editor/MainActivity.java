/*
 * Builds the home screen by pairing each button id with the grid screen at the same index, so a
 * tap on that button starts the matching grid activity.
 */
package com.bramerel.wonder.editor;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.bramerel.wonder.editor.collage.FiveCollageGrid;
import com.bramerel.wonder.editor.collage.FourCollageGrid;
import com.bramerel.wonder.editor.collage.OneCollageGrid;
import com.bramerel.wonder.editor.collage.SixCollageGrid;
import com.bramerel.wonder.editor.collage.ThreeCollageGrid;
import com.bramerel.wonder.editor.collage.TwoCollageGrid;
import com.bramerel.wonder.editor.pip.PIPGrid;

/**
 * Home screen: one button per grid screen.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Parallel to grids: the button at index i opens grids[i], so both arrays must keep the same
     * length and order. The loop is bounded by buttonIds, so a shorter grids array would throw
     * when onCreate runs.
     */
    private final int[] buttonIds = {R.id.btn_one, R.id.btn_two, R.id.btn_three, R.id.btn_four,
            R.id.btn_five, R.id.btn_six, R.id.btn_pip};
    private final Class<?>[] grids = {OneCollageGrid.class, TwoCollageGrid.class, ThreeCollageGrid.class,
            FourCollageGrid.class, FiveCollageGrid.class, SixCollageGrid.class, PIPGrid.class};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        for (int i = 0; i < buttonIds.length; i++) {
            // Copied into a final local so the anonymous listener created in this pass keeps its
            // own class instead of sharing the loop variable.
            final Class<?> grid = grids[i];
            findViewById(buttonIds[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(MainActivity.this, grid));
                }
            });
        }
    }
}
