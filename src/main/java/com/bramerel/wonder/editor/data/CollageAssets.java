package com.bramerel.wonder.editor.data;

import com.bramerel.wonder.editor.R;

/**
 * Drawables of the editors' three panels (background, overlay, sticker) and the two default
 * backgrounds. Each set's thumbnail and image arrays have the same length.
 */
public class CollageAssets {

    // Screen background of the grids.
    public static final int blurBackground = R.drawable.blur_background;
    // Default background of the editors.
    public static final int blurLayerImage = R.drawable.blur_layer;

    // Background panel: gallery, colour, set 1, set 2.
    public static final int[] backgroundCategoryIcons = {R.drawable.cat_bg_gallery, R.drawable.cat_bg_color,
            R.drawable.cat_bg_set1, R.drawable.cat_bg_set2};
    /**
     * Thumbs[i] is shown in the strip and Images[i] is applied when it is picked, so each
     * Thumbs/Images pair must keep the same order and length.
     */
    public static final int[] backgroundSet1Thumbs = {R.drawable.bg1_thumb_1, R.drawable.bg1_thumb_2, R.drawable.bg1_thumb_3};
    public static final int[] backgroundSet1Images = {R.drawable.bg1_1, R.drawable.bg1_2, R.drawable.bg1_3};
    public static final int[] backgroundSet2Thumbs = {R.drawable.bg2_thumb_1, R.drawable.bg2_thumb_2, R.drawable.bg2_thumb_3};
    public static final int[] backgroundSet2Images = {R.drawable.bg2_1, R.drawable.bg2_2, R.drawable.bg2_3};

    // Overlay panel: none, set 1, set 2.
    public static final int[] overlayCategoryIcons = {R.drawable.cat_overlay_none, R.drawable.cat_overlay_set1,
            R.drawable.cat_overlay_set2};
    /**
     * Index 0 of overlayCategoryIcons is "none", so overlay set 1 belongs to category index 1 and
     * set 2 to index 2.
     */
    public static final int[] overlaySet1Thumbs = {R.drawable.overlay1_thumb_1, R.drawable.overlay1_thumb_2, R.drawable.overlay1_thumb_3};
    public static final int[] overlaySet1Images = {R.drawable.overlay1_1, R.drawable.overlay1_2, R.drawable.overlay1_3};
    public static final int[] overlaySet2Thumbs = {R.drawable.overlay2_thumb_1, R.drawable.overlay2_thumb_2, R.drawable.overlay2_thumb_3};
    public static final int[] overlaySet2Images = {R.drawable.overlay2_1, R.drawable.overlay2_2, R.drawable.overlay2_3};

    // Sticker panel: set 1, set 2.
    public static final int[] stickerCategoryIcons = {R.drawable.cat_sticker_set1, R.drawable.cat_sticker_set2};
    /**
     * The sticker panel has no "none" entry, so set 1's icon sits at index 0 of
     * stickerCategoryIcons.
     */
    public static final int[] stickerSet1Thumbs = {R.drawable.sticker1_thumb_1, R.drawable.sticker1_thumb_2, R.drawable.sticker1_thumb_3};
    public static final int[] stickerSet1Images = {R.drawable.sticker1_1, R.drawable.sticker1_2, R.drawable.sticker1_3};
    public static final int[] stickerSet2Thumbs = {R.drawable.sticker2_thumb_1, R.drawable.sticker2_thumb_2, R.drawable.sticker2_thumb_3};
    public static final int[] stickerSet2Images = {R.drawable.sticker2_1, R.drawable.sticker2_2, R.drawable.sticker2_3};
}
