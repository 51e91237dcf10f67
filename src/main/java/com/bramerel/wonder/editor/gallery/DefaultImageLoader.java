package com.bramerel.wonder.editor.gallery;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.io.File;

import cn.finalteam.galleryfinal.ImageLoader;

/**
 * Loads the picker's thumbnails from their files with Picasso, tagged with the picker activity
 * so CropConfig can pause them while the grid scrolls.
 */
public class DefaultImageLoader implements ImageLoader {

    @Override
    public void displayImage(Activity activity, String path, ImageView imageView, Drawable defaultDrawable,
                             int width, int height) {
        // resize plus centerInside fits the image within width by height and keeps its aspect
        // ratio. The activity tag lets CropConfig pause these loads while the grid scrolls.
        Picasso.with(activity)
                .load(new File(path))
                .placeholder(defaultDrawable)
                .resize(width, height)
                .centerInside()
                .tag(activity)
                .into(imageView);
    }
}
