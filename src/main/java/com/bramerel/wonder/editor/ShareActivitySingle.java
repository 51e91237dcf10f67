/*
 * Runs as a full-screen activity whose toolbar Up arrow closes it like Back. onCreate checks the
 * path before any layout is set, so a rejected path never inflates the view or builds the toolbar,
 * and the Share button only ever refers to the file that passed that check.
 */
package com.bramerel.wonder.editor;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.File;

/**
 * Share screen. Shows the saved JPEG at extra "ImagePath"; the Share button offers it to other
 * apps through a chooser around ACTION_SEND. A missing file closes the screen.
 */
public class ShareActivitySingle extends AppCompatActivity {

    Toolbar toolbar;
    ImageView shareImage;
    File imageFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features have to be requested before the content view is set, so this and the
        // full-screen flag come before super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);

        String path = getIntent().getStringExtra("ImagePath");
        // isFile is false both for a path that does not exist and for a directory, so a directory
        // path also ends the screen here.
        if (path == null || !new File(path).isFile()) {
            Toast.makeText(getApplicationContext(), "Image not found", Toast.LENGTH_SHORT).show();
            // The return is needed because finish only schedules the close; without it the rest of
            // onCreate would still run with imageFile left null.
            finish();
            return;
        }
        imageFile = new File(path);

        setContentView(R.layout.activity_share);
        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Share");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        shareImage = (ImageView) findViewById(R.id.share_image);
        // decodeFile reads the whole image at full size on the UI thread and returns null for a
        // file it cannot decode, which leaves the view empty.
        shareImage.setImageBitmap(BitmapFactory.decodeFile(path));
        findViewById(R.id.share_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("image/jpeg");
                // The stream extra carries a file Uri built from imageFile, the same file that
                // passed the check in onCreate, with the JPEG type set above.
                share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(imageFile));
                startActivity(Intent.createChooser(share, "Share Image"));
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the Up arrow enabled on the toolbar in onCreate; it closes this
        // screen and returns to whatever started it.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
