/*
 * Lets the user type text and pick one of four colours, then on the save menu item renders the
 * text into a bitmap sized tightly to it. onClick only changes textColor and the preview colour of
 * the field, and done reads both the typed text and textColor, so the colour shown in the field is
 * the colour drawn. The caller receives the encoded bytes and decodes them itself.
 */
package com.bramerel.wonder.editor;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;

/**
 * Text sticker screen. The typed text is rendered in the chosen colour on a transparent bitmap
 * and returned as PNG bytes under "Bitmap" with RESULT_OK. Back or Up returns RESULT_CANCELED.
 */
public class TextFormatActivity extends AppCompatActivity implements View.OnClickListener {

    Toolbar toolbar;
    EditText textInput;
    /**
     * The current drawing colour, white at start; the preview in onCreate and onClick and the
     * Paint in done all read it.
     */
    int textColor = Color.WHITE;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text_format);

        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Add Text");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        textInput = (EditText) findViewById(R.id.text_input);
        textInput.setTextColor(textColor);
        findViewById(R.id.color_white).setOnClickListener(this);
        findViewById(R.id.color_black).setOnClickListener(this);
        findViewById(R.id.color_red).setOnClickListener(this);
        findViewById(R.id.color_blue).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // An id other than the four swatches leaves textColor as it was, and the preview is set to
        // the current colour anyway.
        switch (v.getId()) {
            case R.id.color_white:
                textColor = Color.WHITE;
                break;
            case R.id.color_black:
                textColor = Color.BLACK;
                break;
            case R.id.color_red:
                textColor = Color.RED;
                break;
            case R.id.color_blue:
                textColor = Color.BLUE;
                break;
        }
        textInput.setTextColor(textColor);
    }

    private void done() {
        String text = textInput.getText().toString();
        // Empty text keeps the screen open with a hint; no result is set, so the user can still
        // type or leave with Up.
        if (text.length() == 0) {
            Toast.makeText(getApplicationContext(), "Please enter a text", Toast.LENGTH_SHORT).show();
            return;
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The size 64 is in bitmap pixels and is not scaled by screen density, so the sticker has
        // the same pixel height on every device.
        paint.setTextSize(64);
        paint.setColor(textColor);
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // Width is the measured advance of the whole string; height spans the font metrics from
        // top to bottom. top is negative, so with top = -60 and bottom = 16 the height is 16 -
        // (-60) = 76 pixels.
        int width = (int) Math.ceil(paint.measureText(text));
        int height = (int) Math.ceil(metrics.bottom - metrics.top);
        // Math.max keeps each side at least 1 pixel, since createBitmap rejects a zero width or
        // height.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(width, 1), Math.max(height, 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The baseline is placed at -top so the tallest glyphs start at row 0; with top = -60 the
        // baseline lands at y = 60, and descenders fit into the remaining 16 rows.
        canvas.drawText(text, 0, -metrics.top, paint);

        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // PNG keeps the transparent background around the letters; the quality value is ignored
        // for this lossless format.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        Intent result = new Intent();
        result.putExtra("Bitmap", stream.toByteArray());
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
                // Up sets RESULT_CANCELED explicitly, so the caller gets no data and its RESULT_OK
                // branch is skipped.
                setResult(RESULT_CANCELED);
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
