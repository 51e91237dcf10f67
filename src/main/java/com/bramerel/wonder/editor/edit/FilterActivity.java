/*
 * Lets the user preview one of three colour filters on a photo read from a file path, then hand
 * back a saved copy. onCreate decodes the photo once into originalBitmap, onClick redraws
 * originalBitmap through the tapped button's ColorMatrix into a fresh bitmap, and done encodes
 * whichever bitmap is current. Filters never stack, because each one starts from the original, and
 * the result reaches the caller only through setResult before finish.
 */
package com.bramerel.wonder.editor.edit;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.bramerel.wonder.editor.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Filter screen. Shows the photo at extra "image", applies a ColorMatrix filter on tap, and on
 * Done writes the filtered copy to a new JPEG in the cache dir, returned as "ImageUri" (file://)
 * with RESULT_OK. Back or Up, or an unreadable input, returns RESULT_CANCELED.
 */
public class FilterActivity extends AppCompatActivity implements View.OnClickListener {

    Toolbar toolbar;
    ImageView filterImage;
    Bitmap originalBitmap;
    Bitmap filteredBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window feature and fullscreen flags must be set before any content view, so they
        // come ahead of super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);

        String path = getIntent().getStringExtra("image");
        originalBitmap = path == null ? null : BitmapFactory.decodeFile(path);
        if (originalBitmap == null) {
            Toast.makeText(getApplicationContext(), "Unable to open the image", Toast.LENGTH_SHORT).show();
            setResult(RESULT_CANCELED);
            // Finishing before setContentView means no view is looked up when the extra is missing
            // or the file cannot be decoded.
            finish();
            return;
        }
        // Until a filter is tapped the current bitmap is the original itself, so pressing Done
        // straight away re-encodes the unfiltered photo.
        filteredBitmap = originalBitmap;

        setContentView(R.layout.activity_filter);
        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Filter");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        filterImage = (ImageView) findViewById(R.id.filter_image);
        filterImage.setImageBitmap(filteredBitmap);
        findViewById(R.id.filter_original).setOnClickListener(this);
        findViewById(R.id.filter_grey).setOnClickListener(this);
        findViewById(R.id.filter_sepia).setOnClickListener(this);
        findViewById(R.id.filter_invert).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Stays null for filter_original and any other id, which puts the original back without
        // making a copy.
        ColorMatrix matrix = null;
        switch (v.getId()) {
            case R.id.filter_grey:
                matrix = new ColorMatrix();
                matrix.setSaturation(0);
                break;
            case R.id.filter_sepia:
                matrix = new ColorMatrix();
                matrix.setSaturation(0);
                ColorMatrix tint = new ColorMatrix();
                // Greyscale first, then red is kept, green cut to 95% and blue to 82%: a grey of
                // 200 becomes (200, 190, 164), a warm brown tint.
                tint.setScale(1f, 0.95f, 0.82f, 1f);
                matrix.postConcat(tint);
                break;
            case R.id.filter_invert:
                // Each colour channel becomes 255 minus itself while alpha is kept, so red (255,
                // 0, 0) turns cyan (0, 255, 255).
                matrix = new ColorMatrix(new float[]{
                        -1, 0, 0, 0, 255,
                        0, -1, 0, 0, 255,
                        0, 0, -1, 0, 255,
                        0, 0, 0, 1, 0});
                break;
        }
        if (matrix == null) {
            filteredBitmap = originalBitmap;
        } else {
            // Each tap makes a new ARGB_8888 bitmap the size of the original, and drawing the
            // original at 0,0 through the filter paint fills all of it.
            filteredBitmap = Bitmap.createBitmap(originalBitmap.getWidth(), originalBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(filteredBitmap);
            Paint paint = new Paint();
            paint.setColorFilter(new ColorMatrixColorFilter(matrix));
            canvas.drawBitmap(originalBitmap, 0, 0, paint);
        }
        filterImage.setImageBitmap(filteredBitmap);
    }

    private void done() {
        // The timestamp in the name gives each save its own file in the cache dir.
        File file = new File(getCacheDir(), "filter_" + System.currentTimeMillis() + ".jpeg");
        try {
            FileOutputStream fos = new FileOutputStream(file);
            filteredBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "Unable to save the image", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent result = new Intent();
        result.putExtra("ImageUri", Uri.fromFile(file).toString());
        setResult(RESULT_OK, result);
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.save, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.save:
                done();
                return true;
            case android.R.id.home:
                setResult(RESULT_CANCELED);
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
