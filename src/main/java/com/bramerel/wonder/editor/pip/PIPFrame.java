package com.bramerel.wonder.editor.pip;

import com.bramerel.wonder.editor.R;
import com.bramerel.wonder.editor.collage.OneCollageFrame;

/**
 * The picture-in-picture editor: OneCollageFrame's single-photo editor, shown over its own blur,
 * in the PIP layout of the "position" that PIPGrid sends (0..9, one per thumb_pip_k).
 */
public class PIPFrame extends OneCollageFrame {

    /**
     * Index k is the "position" PIPGrid sends, from 0 to 9.
     */
    public Integer[] pipLayoutIds = {
            R.layout.pip_frame1, R.layout.pip_frame2, R.layout.pip_frame3, R.layout.pip_frame4,
            R.layout.pip_frame5, R.layout.pip_frame6, R.layout.pip_frame7, R.layout.pip_frame8,
            R.layout.pip_frame9, R.layout.pip_frame10};

    /**
     * OneCollageFrame reads "Position", which PIPGrid does not send, so its layout 0 with the blur
     * flag on applies; the layout itself is swapped for the PIP one here.
     */
    @Override
    public void setContentView(int layoutResID) {
        // The layoutResID passed in is ignored. A missing extra gives pip_frame1, and a position
        // outside 0..9 throws ArrayIndexOutOfBoundsException.
        super.setContentView(pipLayoutIds[getIntent().getIntExtra("position", 0)]);
    }
}
