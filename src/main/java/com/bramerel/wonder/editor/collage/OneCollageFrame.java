/*
 * Runs a one-photo collage editor. The photo path from the launching intent is copied to a fixed
 * temp JPEG and shown in a zoomable view, and in some layouts a blurred copy fills the backdrop.
 * Tool cards open grids of backdrops, overlays and stickers, and a text screen whose rendered
 * bitmap comes back as a sticker. The tempImagePath file is state shared by every load path: the
 * startup copy, gallery re-picks, the filter edit and the blur all read or rewrite it. Saving
 * draws fullImageLayout into a JPEG and offers the share screen. One grid pair serves all three
 * panels, so whichever show method ran last decides what taps do.
 */
package com.bramerel.wonder.editor.collage;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import afzkl.development.colorpickerview.dialog.ColorPickerDialogFragment;

import cn.finalteam.galleryfinal.model.PhotoInfo;
import cn.finalteam.galleryfinal.FunctionConfig;
import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.ImageLoader;
import cn.finalteam.galleryfinal.ThemeConfig;
import cn.finalteam.toolsfinal.io.FileUtils;
import cn.pedant.SweetAlert.SweetAlertDialog;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import jp.wasabeef.picasso.transformations.BlurTransformation;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.jess.ui.TwoWayAdapterView;
import com.jess.ui.TwoWayGridView;
import com.bramerel.wonder.editor.R;
import com.bramerel.wonder.editor.ShareActivitySingle;
import com.bramerel.wonder.editor.TextFormatActivity;
import com.bramerel.wonder.editor.data.CollageAssets;
import com.bramerel.wonder.editor.data.CollageItem;
import com.bramerel.wonder.editor.data.CollageItemAdapter;
import com.bramerel.wonder.editor.data.CollageSubItem;
import com.bramerel.wonder.editor.data.CollageSubItemAdapter;
import com.bramerel.wonder.editor.gallery.CropConfig;
import com.bramerel.wonder.editor.gallery.DefaultImageLoader;
import com.bramerel.wonder.editor.sticker.StickerView;
import com.bramerel.wonder.editor.edit.FilterActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Implements the color picker listener so the color dialog opened from the backdrop panel reports
 * straight back to this activity through onColorSelected.
 */
public class OneCollageFrame extends AppCompatActivity implements ColorPickerDialogFragment.ColorPickerDialogListener {

    ImageView stickerIcon;
    ImageView textStickerIcon;
    ImageView backgroundIcon;
    ImageView textBackgroundIcon;
    ImageView overlayIcon;
    ImageView textOverlayIcon;
    FrameLayout textLayout;
    FrameLayout stickerLayout;
    RelativeLayout backgroundLayout;
    RelativeLayout fullImageLayout;
    RelativeLayout processLayout;
    /**
     * The two gear images spin in opposite directions while the startup copy runs, and stop in
     * onImageLoaded once the photo has decoded.
     */
    ImageView bigGearImage;
    ImageView smallGearImage;
    TextView idText;
    Animation backgroundAnimation;
    Animation overlayAnimation;
    Animation stickerAnimation;
    Animation unselectAnimation;
    /**
     * Indexed by the "Position" intent extra, with entries matching positionBlurFlags by index, so
     * both arrays must keep the same length and order. A Position outside 0 to 7 throws
     * ArrayIndexOutOfBoundsException in onCreate.
     */
    public Integer[] layoutIds = {
            R.layout.one_collage_frame1,
            R.layout.one_collage_frame2,
            R.layout.one_collage_frame3,
            R.layout.one_collage_frame4,
            R.layout.one_collage_frame5,
            R.layout.one_collage_frame6,
            R.layout.one_collage_frame7,
            R.layout.one_collage_frame8
    };
    /**
     * Backdrop view. It receives a blurred copy of the photo, a picked gallery image, a preset
     * resource or a flat color, and each of these replaces the last.
     */
    private ImageView blurImageView;
    private ImageView mainSelectImage;
    private ImageView overlayImage;
    /**
     * Zoomable view of the temp JPEG. A long press on it opens one of the two option menus.
     */
    SubsamplingScaleImageView mainImage;
    CollageItem toolItem;
    CollageSubItem toolOption;
    /**
     * Backing lists for the category and item grids. Each panel owns one pair, which is cleared
     * and rebuilt whenever that panel opens and emptied on pause and resume.
     */
    private ArrayList<CollageItem> toolItems = new ArrayList<CollageItem>();
    private ArrayList<CollageSubItem> toolOptions = new ArrayList<CollageSubItem>();
    CollageItem overlayItem;
    CollageSubItem overlayOption;
    private ArrayList<CollageItem> overlayItems = new ArrayList<CollageItem>();
    private ArrayList<CollageSubItem> overlayOptions = new ArrayList<CollageSubItem>();
    CollageItem backgroundItem;
    CollageSubItem backgroundOption;
    private ArrayList<CollageItem> backgroundItems = new ArrayList<CollageItem>();
    private ArrayList<CollageSubItem> backgroundOptions = new ArrayList<CollageSubItem>();
    private ImageView backButton;

    /**
     * One pair of grids serves all three panels. Each show method replaces both adapters and both
     * click listeners, so the panel opened last decides what taps on either grid do.
     */
    private TwoWayGridView categoryGrid;
    private TwoWayGridView itemGrid;
    ImageView backgroundBlurLayer;
    private List<PhotoInfo> mediaItems;
    /**
     * The single working file shared by every load path: the startup copy, a gallery re-pick, an
     * edited result and the blur all write or read it, so a later write replaces the photo earlier
     * steps used. mainImagePickCallback rebuilds the same path by hand, so the two must change
     * together.
     */
    String tempImagePath = Environment.getExternalStorageDirectory() + File.separator + ".pipcollagetemp" + File.separator + "IMG1" + ".jpeg";
    /**
     * Rebuilt from imageLoader, themeConfig and functionConfig before every gallery open, and
     * passed to GalleryFinal.init each time.
     */
    cn.finalteam.galleryfinal.CoreConfig galleryFunctionConfig;
    CropConfig cropOptions;
    ThemeConfig themeConfig;
    FunctionConfig functionConfig;
    /**
     * Set to 1000 in onCreate. It tags gallery picks that replace the main photo, and
     * mainImagePickCallback checks it.
     */
    Integer pickRequestCode;
    String sourcePath;
    ImageLoader imageLoader;
    private AdView bannerAd;
    private InterstitialAd interstitialAd;
    LinearLayout bannerAdContainer;
    /**
     * Gallery request code for picking a backdrop image. It differs from pickRequestCode so
     * blurImagePickCallback can tell its own picks apart.
     */
    private static int blurRequestId = 150;

    /**
     * Copied from positionBlurFlags for the chosen layout. It decides whether the photo is blurred
     * into the backdrop after loading, and which long-press menu appears.
     */
    Boolean blurEnabled;


    /**
     * Starts the text screen with request code 1. onActivityResult turns the "Bitmap" byte array
     * it returns into a new sticker.
     */
    public void openTextFormat() {
        Intent intent = new Intent(getApplicationContext(), TextFormatActivity.class);
        startActivityForResult(intent, 1);
        overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out);
    }

    /**
     * Last color chosen in the picker, 0 until a color is chosen.
     */
    int backgroundColor = 0;
    /**
     * Set to true by a color pick, and back to false when a backdrop image is picked from the
     * gallery.
     */
    Boolean colorChanged = false;

    // Color chosen in the color picker dialog
    @Override
    public void onColorSelected(int dialogId, int color) {
        // The drawable is cleared first so the chosen color, drawn as the view background, is not
        // covered by a previous image.
        blurImageView.setImageDrawable(null);
        blurImageView.setBackgroundColor(color);
        backgroundColor = color;
        colorChanged = true;
    }

    @Override
    public void onDialogDismissed(int dialogId) {
    }

    /**
     * Each tool has a pair of cards: the select card shows the tool as active and the unselect
     * card as idle. The handlers keep at most one select card visible. Cards 1, 2 and 3 drive
     * backdrops, overlays and stickers, and card 4 opens the text screen.
     */
    LinearLayout selectCard1;
    LinearLayout selectCard2;
    LinearLayout selectCard3;
    LinearLayout selectCard4;
    LinearLayout unselectCard1;
    LinearLayout unselectCard2;
    LinearLayout unselectCard3;
    LinearLayout unselectCard4;

    Toolbar toolbar;
    // Whether the layout at each position shows the blurred background
    Boolean[] positionBlurFlags = {true, true, false, false, true, false, false, true};

    /**
     * While true, the back button does nothing at all: no dialog appears and the activity does not
     * finish.
     */
    Boolean saveDisabled = false;

    /**
     * Display height in pixels, read in onCreate. dispatchTouchEvent uses it to map a screen y
     * into the sticker layer.
     */
    int screenHeight;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // Example: with screenHeight 1920 and a sticker layer 1080 high, the offset is 960 -
            // 540 = 420, so a touch at y 600 is tested as y 180 against each sticker's content
            // rectangle. x is used unshifted.
            int actualX = (int) ev.getX();
            // Shift y into the sticker layout, which is centered vertically on screen
            int actualY = (int) ev.getY() - (screenHeight / 2 - stickerLayout.getHeight() / 2);
            // Focus is cleared before each hit. When several stickers contain the point, the last
            // one in the list ends up focused and brought to the front.
            for (StickerView stickerView : stickers) {
                if (stickerView.getContentRect().contains(actualX, actualY)) {
                    clearStickerFocus();
                    stickerView.setFocusable(true);
                    stickerView.bringToFront();
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Every sticker added to stickerLayout, in creation order. Delete listeners remove entries,
     * and focus clearing and hit-testing walk this list.
     */
    List<StickerView> stickers = new ArrayList<StickerView>();

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {


        if (resultCode == RESULT_OK) {

            if (requestCode == 1) {
                if (resultCode == RESULT_OK) {
                    clearStickerFocus();
                    // The text screen sends the rendered text as encoded image bytes. If decoding
                    // yields null, no sticker is added, but the cards and grids are still reset
                    // below.
                    byte[] byteArray = data.getByteArrayExtra("Bitmap");
                    Bitmap bitmap = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
                    if (bitmap != null) {
                        final StickerView stickerView = new StickerView(this.getApplicationContext());
                        // The new sticker view fills stickerLayout. Its content rect, not the view
                        // bounds, is what dispatchTouchEvent hit-tests.
                        RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                        rlParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.StickerLayout);
                        rlParams.addRule(RelativeLayout.ALIGN_TOP, R.id.StickerLayout);
                        stickerLayout.addView(stickerView, rlParams);
                        stickerView.setWaterMark(bitmap);
                        stickers.add(stickerView);

                        // Keeps the stickers list in step with the layer, so focus clearing and
                        // hit-testing skip stickers that were deleted.
                        stickerView.setOnStickerDeleteListener(new StickerView.OnStickerDeleteListener() {
                            @Override
                            public void onStickerDelete(StickerView sticker) {
                                if (stickers.contains(sticker)) {
                                    stickers.remove(sticker);
                                }
                            }
                        });
                    }
                    // Returns every tool card to idle and closes both grids, the same state
                    // onPause and onResume set.
                    unselectCard1.setVisibility(View.VISIBLE);
                    unselectCard2.setVisibility(View.VISIBLE);
                    unselectCard3.setVisibility(View.VISIBLE);
                    unselectCard4.setVisibility(View.VISIBLE);
                    toolOptions.clear();
                    toolItems.clear();
                    overlayOptions.clear();
                    overlayItems.clear();
                    backgroundOptions.clear();
                    backgroundItems.clear();
                    itemGrid.setVisibility(View.GONE);
                    backButton.setVisibility(View.GONE);
                    categoryGrid.setVisibility(View.GONE);
                }
            } else if (requestCode == 10) {
                if (resultCode == RESULT_OK) {
                    // The backdrop drawable is cleared, then replaced by the image at the returned
                    // URI, covering any earlier blur, preset or photo.
                    Uri resultUri = Uri.parse(data.getStringExtra("ImageUri"));
                    blurImageView.setImageDrawable(null);
                    blurImageView.setImageURI(resultUri);
                }
            } else if (requestCode == 11) {
                if (resultCode == RESULT_OK) {
                    Uri resultUri = Uri.parse(data.getStringExtra("ImageUri"));
                    // Only the path part of the returned URI is used, so it has to name a local
                    // file. Copying it onto tempImagePath makes the edited pixels the working
                    // photo for later blurs and edits. A failed copy is only logged, and the old
                    // temp file is reloaded.
                    String fileLocation = resultUri.getPath();
                    File sourceFile = new File(fileLocation);
                    File destFile = new File(tempImagePath);
                    try {
                        FileUtils.copyFile(sourceFile, destFile);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    mainImage.setImage(ImageSource.uri(tempImagePath));
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (!saveDisabled) {
            new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText("Are you sure?")
                    .setContentText("Won't be able to recover this file!")
                    .setConfirmText("Save")
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(final SweetAlertDialog dialog) {
                            clearStickerFocus();
                            // Same save steps as saveCollage, written inline so the open dialog
                            // can be reused afterwards. If the file cannot be opened, a message
                            // appears and the dialog stays as it was.
                            Bitmap bitmap = captureView(fullImageLayout);
                            Date now = new Date();
                            // Names files by local time to the second with the pattern
                            // yyyy-MM-dd_HH-mm-ss. Two saves in the same second write the same
                            // path, and FileOutputStream replaces the earlier file.
                            SimpleDateFormat parser = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");
                            String dateString = parser.format(now);
                            FileOutputStream fos = null;
                            String folderName = "PIPCollage";
                            String file = Environment.getExternalStorageDirectory() + "/" + folderName + "/" + dateString + ".jpeg";
                            // mkdirs creates the folder on the first save and does nothing when it
                            // already exists.
                            new File(Environment.getExternalStorageDirectory() + "/" + folderName).mkdirs();
                            try {
                                fos = new FileOutputStream(file);
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                                Toast.makeText(getApplicationContext(), "Unable to save the image", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            // Quality 100 is the highest JPEG setting. The stream is closed right
                            // after, and a close failure is only logged.
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                            try {
                                fos.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }

                            File imagefile = new File(file);
                            // Asks the media scanner to index the new file so gallery apps list
                            // it.
                            Intent i = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                            Uri uri = Uri.fromFile(imagefile);
                            i.setData(uri);
                            OneCollageFrame.this.sendBroadcast(i);
                            Toast.makeText(OneCollageFrame.this.getApplicationContext(), "Image Saved in " + imagefile.getAbsolutePath(), Toast.LENGTH_LONG).show();
                            // Held as final so the nested share listener can pass the saved path
                            // to the share screen.
                            final String savePath = file;
                            // The same dialog is reused and switched to the success type to
                            // offer sharing. Either choice finishes this activity, then shows the
                            // interstitial only if one has finished loading.
                            dialog.setTitleText("Image Saved")
                                    .setContentText("Share Image?")
                                    .setConfirmText("Share")
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog confirmDialog) {
                                            // Cancels the dialog, starts the share screen with the
                                            // saved path under "ImagePath", then finishes this
                                            // activity. The interstitial shows only if it has
                                            // finished loading.
                                            dialog.cancel();
                                            Intent intent = new Intent(getApplicationContext(), ShareActivitySingle.class);
                                            intent.putExtra("ImagePath", savePath);
                                            startActivity(intent);
                                            OneCollageFrame.this.finish();
                                            if (interstitialAd.isAdLoaded()) {
                                                interstitialAd.show();
                                            }
                                        }
                                    })
                                    .setCancelText("Not now")
                                    .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog confirmDialog) {
                                            OneCollageFrame.this.finish();
                                            if (interstitialAd.isAdLoaded()) {
                                                interstitialAd.show();
                                            }
                                        }
                                    })
                                    .changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                        }
                    })
                    .setCancelText("Exit")
                    .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog confirmDialog) {
                            // Leaves without saving. Nothing else persists the collage, so the
                            // edits are lost.
                            OneCollageFrame.this.finish();
                            if (interstitialAd.isAdLoaded()) {
                                interstitialAd.show();
                            }
                        }
                    })
                    .show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is set, so this runs ahead of
        // setContentView. The fullscreen flag hides the status bar.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        // A missing "Position" extra falls back to 0, the first layout, which has the blur flag
        // set.
        setContentView(layoutIds[getIntent().getIntExtra("Position", 0)]);
        blurEnabled = positionBlurFlags[getIntent().getIntExtra("Position", 0)];
        // Every layout in layoutIds is used with the same view ids here and in bindViews, so each
        // of them must contain all of these ids.
        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Photo Collage");
        // bindViews must follow setContentView, and setupClickListeners must follow bindViews,
        // because the listeners attach to the fields bindViews fills.
        bindViews();
        setupClickListeners();
        AdSettings.addTestDevice("b43c4737a146183675e01f4ab028ba9c");
        // Both ads are created here but not loaded. Loading waits until the photo has decoded in
        // CopyImageTask, and the save and exit paths show the interstitial only once it has
        // loaded.
        interstitialAd = new InterstitialAd(this.getApplicationContext(), getResources().getString(R.string.ad_interstial));
        bannerAd = new AdView(this.getApplicationContext(), getResources().getString(R.string.ad_banner), AdSize.BANNER_HEIGHT_50);
        bannerAdContainer.addView(bannerAd);
        // Path of the photo to edit. CopyImageTask reads it on its background thread, so it must
        // be set before execute is called below.
        sourcePath = getIntent().getStringExtra("Path");
        pickRequestCode = 1000;
        backgroundBlurLayer.setImageResource(CollageAssets.blurLayerImage);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenHeight = displayMetrics.heightPixels;
        backgroundBlurLayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearStickerFocus();
            }
        });
        // Layouts whose blur flag is false hide the whole backdrop container.
        if (!positionBlurFlags[getIntent().getIntExtra("Position", 0)]) {
            backgroundLayout.setVisibility(View.GONE);
        }
        // Starts copying sourcePath into tempImagePath. The gear animation shows until the copied
        // photo has decoded.
        new OneCollageFrame.CopyImageTask().execute();
        selectCard1.setVisibility(View.GONE);
        selectCard2.setVisibility(View.GONE);
        selectCard3.setVisibility(View.GONE);
        selectCard4.setVisibility(View.GONE);
        // Holds the latest gallery result. Both pick callbacks clear and refill it.
        mediaItems = new ArrayList<>();
        mediaItems.clear();
        // Gallery theme, built once here and passed in each time the gallery is set up before
        // opening.
        themeConfig = new ThemeConfig.Builder()
                .a(getApplicationContext().getResources().getDrawable(R.drawable.background_image))
                .b(getApplicationContext().getResources().getDrawable(R.drawable.background_image))
                .a(R.color.transpent)
                .d(R.color.transpent)
                .b(R.color.transpent)
                .a(R.color.white)
                .g(R.color.transpent)
                .c(Color.BLACK)
                .build();
        imageLoader = new DefaultImageLoader();
        // Shared crop settings object. Each gallery open below builds its own CropConfig with the
        // same two flags for its scroll listener.
        cropOptions = new CropConfig(false, true);
        functionConfig = new FunctionConfig.Builder()
                .d(true)
                .a(true)
                .b(true)
                .c(true)
                .h(true)
                .f(false)
                .e(false)
                .g(false)
                .build();
        // All four jump animations load the same resource but as separate objects, so each card's
        // icon runs its own instance.
        stickerAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_jump);
        unselectAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_jump);
        backgroundAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_jump);
        overlayAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_jump);
        // Tapping the placeholder, shown when no photo is displayed, sets the gallery up again and
        // picks a replacement main photo. mainImagePickCallback handles the result.
        mainSelectImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                galleryFunctionConfig = new cn.finalteam.galleryfinal.CoreConfig.Builder(getApplicationContext(), imageLoader, themeConfig).setFunctionConfig(functionConfig).setPauseOnScrollListener(new CropConfig(false, true)).build();
                GalleryFinal.init(galleryFunctionConfig);
                GalleryFinal.openGallerySingle(pickRequestCode, functionConfig, mainImagePickCallback);
            }
        });
        // A long press opens the menu with the blur action in blur layouts, and the shorter menu
        // otherwise.
        final GestureDetector gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public void onLongPress(MotionEvent e) {
                if (blurEnabled) {
                    showImageOptions(0);
                } else {
                    showStickerOptions(0);
                }
            }
        });
        mainImage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // When the detector reports the event unhandled, the zoom view processes it
                // itself, so pan and pinch keep working alongside the long press.
                return gestureDetector.onTouchEvent(event);
            }
        });

    }

    /**
     * Runs the startup copy off the main thread. onPreExecute starts the gears, doInBackground
     * copies sourcePath to tempImagePath, and onPostExecute hands over to onCopied on the main
     * thread to display the result.
     */
    public class CopyImageTask extends AsyncTask<Void, Void, Void> {
        /**
         * A copy failure is only logged. onCopied still points the view at tempImagePath, which
         * then holds whatever was there before, or nothing.
         */
        protected Void copyImageFile(Void... voids) {
            File sourceFile = new File(sourcePath);
            File destFile = new File(tempImagePath);
            try {
                FileUtils.copyFile(sourceFile, destFile);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Called from onPostExecute, so it runs on the main thread and may touch views.
         */
        protected void onCopied(Void result) {
            super.onPostExecute(result);
            mainImage.setImage(ImageSource.uri(tempImagePath));
            mainImage.setVisibility(View.VISIBLE);
            mainSelectImage.setVisibility(View.GONE);
            // Everything after the first decode hangs off onImageLoaded: the blur, hiding the
            // progress layer and loading both ads.
            mainImage.setOnImageEventListener(new SubsamplingScaleImageView.OnImageEventListener() {
                @Override
                public void onReady() {
                }

                @Override
                public void onPreviewLoadError(Exception e) {
                }

                @Override
                public void onImageLoaded() {
                    // The blur reads the same temp file through Picasso with radius 5 and sampling
                    // 5. Skipping the memory cache means a rewritten temp file is not served from
                    // an older cached result.
                    if (blurEnabled) {
                        Picasso.with(getApplicationContext()).load(new File(tempImagePath)).transform(new BlurTransformation(getApplicationContext(), 5, 5)).memoryPolicy(MemoryPolicy.NO_CACHE).into(blurImageView);
                    }
                    bigGearImage.clearAnimation();
                    smallGearImage.clearAnimation();
                    processLayout.setVisibility(View.GONE);
                    // Ads load only once the photo shows. A decode that fails reaches only the
                    // empty error callbacks, so the progress layer stays up and no ads load.
                    bannerAd.loadAd();
                    loadInterstitial();
                }

                @Override
                public void onImageLoadError(Exception e) {

                }

                @Override
                public void onTileLoadError(Exception e) {
                }
            });
        }

        @Override
        protected Void doInBackground(Void... voids) {
            return copyImageFile(voids);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            processLayout.setVisibility(View.VISIBLE);
            Animation anim1 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate_clockwise);
            Animation anim2 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate_anticlockwise);
            bigGearImage.startAnimation(anim1);
            smallGearImage.startAnimation(anim2);
        }

        @Override
        protected void onPostExecute(Void result) {
            onCopied(result);
        }
    }

    /**
     * Starts the interstitial load. Later isAdLoaded checks decide whether the ad is shown on the
     * way out.
     */
    private void loadInterstitial() {
        interstitialAd.loadAd();
    }

    /**
     * Looks up every view this activity uses in the current layout. It must run after
     * setContentView and before any method that touches these fields.
     */
    private void bindViews() {
        mainImage = (SubsamplingScaleImageView) findViewById(R.id.img_main);
        blurImageView = (ImageView) findViewById(R.id.img_blur);
        mainSelectImage = (ImageView) findViewById(R.id.img_main_select);
        overlayImage = (ImageView) findViewById(R.id.Overlay);
        categoryGrid = (TwoWayGridView) findViewById(R.id.gridviewForBOSTCatagory);
        itemGrid = (TwoWayGridView) findViewById(R.id.gridviewForBOSTItem);
        fullImageLayout = (RelativeLayout) findViewById(R.id.rlout_full_img);
        backButton = (ImageView) findViewById(R.id.back);
        selectCard1 = (LinearLayout) findViewById(R.id.card_view_select1);
        selectCard2 = (LinearLayout) findViewById(R.id.card_view_select2);
        selectCard3 = (LinearLayout) findViewById(R.id.card_view_select3);
        selectCard4 = (LinearLayout) findViewById(R.id.card_view_select4);
        unselectCard1 = (LinearLayout) findViewById(R.id.card_view_unselect1);
        unselectCard2 = (LinearLayout) findViewById(R.id.card_view_unselect2);
        unselectCard3 = (LinearLayout) findViewById(R.id.card_view_unselect3);
        unselectCard4 = (LinearLayout) findViewById(R.id.card_view_unselect4);
        backgroundBlurLayer = (ImageView) findViewById(R.id.BackgroundBlurLayer);
        backgroundLayout = (RelativeLayout) findViewById(R.id.rlout_background);
        textLayout = (FrameLayout) findViewById(R.id.TextLayout);
        stickerLayout = (FrameLayout) findViewById(R.id.StickerLayout);
        processLayout = (RelativeLayout) findViewById(R.id.processLout);
        bigGearImage = (ImageView) findViewById(R.id.bigGear);
        smallGearImage = (ImageView) findViewById(R.id.smallGear);
        bannerAdContainer = (LinearLayout) findViewById(R.id.BannerAd);
        stickerIcon = (ImageView) findViewById(R.id.ImageWithoutTextSticker);
        textStickerIcon = (ImageView) findViewById(R.id.ImageWithTextSticker);
        backgroundIcon = (ImageView) findViewById(R.id.ImageWithoutTextBackground);
        textBackgroundIcon = (ImageView) findViewById(R.id.ImageWithTextBackground);
        overlayIcon = (ImageView) findViewById(R.id.ImageWithoutTextOverlay);
        textOverlayIcon = (ImageView) findViewById(R.id.ImageWithTextOverlay);
    }

    private void setupClickListeners() {
        // Back returns from an item grid to the category grid of whichever of cards 1 to 3 is
        // selected, rebuilding that panel. With none of them selected it does nothing.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectCard1.getVisibility() == View.VISIBLE) {
                    itemGrid.setVisibility(View.GONE);
                    backButton.setVisibility(View.GONE);
                    categoryGrid.setVisibility(View.VISIBLE);
                    OneCollageFrame.this.showToolOptions();
                } else if (selectCard2.getVisibility() == View.VISIBLE) {
                    itemGrid.setVisibility(View.GONE);
                    backButton.setVisibility(View.GONE);
                    categoryGrid.setVisibility(View.VISIBLE);
                    OneCollageFrame.this.showOverlayOptions();
                } else if (selectCard3.getVisibility() == View.VISIBLE) {
                    itemGrid.setVisibility(View.GONE);
                    backButton.setVisibility(View.GONE);
                    categoryGrid.setVisibility(View.VISIBLE);
                    OneCollageFrame.this.showBackgroundOptions();
                }
            }
        });
        // Tapping an active card closes its panel: both grids and the back button hide and the
        // idle cards show. Only this tool's icon animates.
        selectCard1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                backgroundIcon.startAnimation(backgroundAnimation);
                selectCard1.setVisibility(View.GONE);
                unselectCard1.setVisibility(View.VISIBLE);
                unselectCard2.setVisibility(View.VISIBLE);
                unselectCard3.setVisibility(View.VISIBLE);
                unselectCard4.setVisibility(View.VISIBLE);
                itemGrid.setVisibility(View.GONE);
                backButton.setVisibility(View.GONE);
                categoryGrid.setVisibility(View.GONE);
            }
        });
        selectCard2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                overlayIcon.startAnimation(overlayAnimation);
                selectCard2.setVisibility(View.GONE);
                unselectCard2.setVisibility(View.VISIBLE);
                unselectCard2.setVisibility(View.VISIBLE);
                unselectCard3.setVisibility(View.VISIBLE);
                unselectCard4.setVisibility(View.VISIBLE);
                itemGrid.setVisibility(View.GONE);
                backButton.setVisibility(View.GONE);
                categoryGrid.setVisibility(View.GONE);
            }
        });
        selectCard3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                stickerIcon.startAnimation(stickerAnimation);
                selectCard3.setVisibility(View.GONE);
                unselectCard3.setVisibility(View.VISIBLE);
                unselectCard2.setVisibility(View.VISIBLE);
                unselectCard3.setVisibility(View.VISIBLE);
                unselectCard4.setVisibility(View.VISIBLE);
                itemGrid.setVisibility(View.GONE);
                backButton.setVisibility(View.GONE);
                categoryGrid.setVisibility(View.GONE);
            }
        });
        // Opens the backdrop panel. It jumps the icons of any panel being closed, shows card 1 as
        // active, fills the category grid with backdrop categories and returns the other cards to
        // idle. Sticker focus is cleared so no sticker stays selected while the backdrop is
        // edited.
        unselectCard1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (selectCard2.getVisibility() == View.VISIBLE) {
                    overlayIcon.startAnimation(overlayAnimation);
                }
                if (selectCard3.getVisibility() == View.VISIBLE) {
                    stickerIcon.startAnimation(stickerAnimation);
                }
                textBackgroundIcon.startAnimation(backgroundAnimation);
                unselectCard1.setVisibility(View.GONE);
                selectCard1.setVisibility(View.VISIBLE);
                itemGrid.setVisibility(View.GONE);
                backButton.setVisibility(View.GONE);
                categoryGrid.setVisibility(View.VISIBLE);
                // The panel is rebuilt on every open, so the shared grids' lists and listeners
                // belong to this panel rather than the one before.
                OneCollageFrame.this.showToolOptions();
                unselectCard2.setVisibility(View.VISIBLE);
                unselectCard3.setVisibility(View.VISIBLE);
                unselectCard4.setVisibility(View.VISIBLE);
                selectCard2.setVisibility(View.GONE);
                selectCard3.setVisibility(View.GONE);
                selectCard4.setVisibility(View.GONE);
                clearStickerFocus();
            }
        });
        // Opens the overlay panel in the same way as card 1: card 2 becomes active, the category
        // grid gets overlay categories, and the other cards return to idle.
        unselectCard2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                overlayIcon.startAnimation(overlayAnimation);
                if (selectCard1.getVisibility() == View.VISIBLE) {
                    backgroundIcon.startAnimation(backgroundAnimation);
                }
                if (selectCard3.getVisibility() == View.VISIBLE) {
                    stickerIcon.startAnimation(stickerAnimation);
                }
                textOverlayIcon.startAnimation(overlayAnimation);
                unselectCard2.setVisibility(View.GONE);
                selectCard2.setVisibility(View.VISIBLE);
                itemGrid.setVisibility(View.GONE);
                backButton.setVisibility(View.GONE);
                categoryGrid.setVisibility(View.VISIBLE);
                OneCollageFrame.this.showOverlayOptions();
                unselectCard1.setVisibility(View.VISIBLE);
                unselectCard3.setVisibility(View.VISIBLE);
                unselectCard4.setVisibility(View.VISIBLE);
                selectCard1.setVisibility(View.GONE);
                selectCard3.setVisibility(View.GONE);
                selectCard4.setVisibility(View.GONE);
                clearStickerFocus();
            }
        });
        // Opens the sticker panel in the same way: card 3 becomes active and showBackgroundOptions
        // fills the category grid with sticker categories.
        unselectCard3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                textStickerIcon.startAnimation(stickerAnimation);
                if (selectCard1.getVisibility() == View.VISIBLE) {
                    backgroundIcon.startAnimation(backgroundAnimation);
                }
                if (selectCard2.getVisibility() == View.VISIBLE) {
                    overlayIcon.startAnimation(overlayAnimation);
                }
                unselectCard3.setVisibility(View.GONE);
                selectCard3.setVisibility(View.VISIBLE);
                itemGrid.setVisibility(View.GONE);
                backButton.setVisibility(View.GONE);
                categoryGrid.setVisibility(View.VISIBLE);
                OneCollageFrame.this.showBackgroundOptions();
                unselectCard1.setVisibility(View.VISIBLE);
                unselectCard2.setVisibility(View.VISIBLE);
                unselectCard4.setVisibility(View.VISIBLE);
                selectCard1.setVisibility(View.GONE);
                selectCard2.setVisibility(View.GONE);
                selectCard4.setVisibility(View.GONE);
                clearStickerFocus();
            }
        });
        // Card 4 has no panel. It plays its jump animation, and when that ends it returns an open
        // item grid to categories, idles the other cards and opens the text screen. Each tap sets
        // the listener again, replacing the previous one on the shared animation.
        unselectCard4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                unselectCard4.startAnimation(unselectAnimation);
                unselectAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // The category grid is brought back only when an item grid is showing;
                        // otherwise grid visibility is left as it is.
                        if (itemGrid.getVisibility() == View.VISIBLE && categoryGrid.getVisibility() == View.GONE) {
                            itemGrid.setVisibility(View.GONE);
                            backButton.setVisibility(View.GONE);
                            categoryGrid.setVisibility(View.VISIBLE);
                        }
                        unselectCard1.setVisibility(View.VISIBLE);
                        unselectCard2.setVisibility(View.VISIBLE);
                        unselectCard3.setVisibility(View.VISIBLE);
                        selectCard1.setVisibility(View.GONE);
                        selectCard2.setVisibility(View.GONE);
                        selectCard3.setVisibility(View.GONE);
                        OneCollageFrame.this.openTextFormat();
                        clearStickerFocus();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });

            }
        });
    }

    /**
     * Handles a pick of a new main photo. It decodes the chosen file, writes it as a quality-100
     * JPEG over the temp file, then reloads the zoom view from tempImagePath. Any format
     * BitmapFactory can read ends up as a JPEG at the fixed path.
     */
    private GalleryFinal.OnHanlderResultCallback mainImagePickCallback = new GalleryFinal.OnHanlderResultCallback() {
        @Override
        public void onHanlderSuccess(int requestCode, List<PhotoInfo> resultList) {
            mediaItems.clear();
            mediaItems.addAll(resultList);
            // Only the first photo is used, because the gallery is opened in single-pick mode.
            String SelectedImagePath = mediaItems.get(0).getPhotoPath();
            if (requestCode == pickRequestCode && resultList != null) {
                // The whole image is decoded at full size in memory before writing. If the file
                // cannot be decoded, the current photo stays and a message appears.
                Bitmap bitmap = BitmapFactory.decodeFile(SelectedImagePath);
                if (bitmap == null) {
                    Toast.makeText(getApplicationContext(), "Unable to load the image", Toast.LENGTH_SHORT).show();
                    return;
                }
                String folderName = ".pipcollagetemp";
                String path = Environment.getExternalStorageDirectory() + File.separator + folderName;
                File directory = new File(path);
                if (!directory.exists()) {
                    // mkdir creates only the last folder level, so the external storage root must
                    // already exist.
                    directory.mkdir();
                }
                // Builds the same path as tempImagePath, so the write lands on the working file
                // that the view reloads below.
                File imagefile = new File(path + File.separator + "IMG1" + ".jpeg");
                FileOutputStream fos = null;
                try {
                    fos = new FileOutputStream(imagefile);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Unable to load the image", Toast.LENGTH_SHORT).show();
                    return;
                }
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                mainSelectImage.setVisibility(View.GONE);
                mainImage.setVisibility(View.VISIBLE);
                // Resets the view and frees its decoded image before loading, because the new file
                // sits at the same path as the old one.
                mainImage.recycle();
                mainImage.setImage(ImageSource.uri(OneCollageFrame.this.tempImagePath));
            }
        }

        @Override
        public void onHanlderFailure(int requestCode, String errorMsg) {
            Toast.makeText(OneCollageFrame.this.getApplicationContext(), errorMsg, Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Handles a pick of a backdrop photo from the category grid. The photo loads unblurred into
     * blurImageView, bypassing Picasso's memory cache. colorChanged is reset because an image now
     * covers the color.
     */
    private GalleryFinal.OnHanlderResultCallback blurImagePickCallback = new GalleryFinal.OnHanlderResultCallback() {
        @Override
        public void onHanlderSuccess(int requestCode, List<PhotoInfo> resultList) {
            mediaItems.clear();
            mediaItems.addAll(resultList);
            String SelectedImagePath = mediaItems.get(0).getPhotoPath();
            if (requestCode == blurRequestId && resultList != null) {
                Picasso.with(getApplicationContext()).load(new File(SelectedImagePath)).memoryPolicy(MemoryPolicy.NO_CACHE).into(blurImageView);
                colorChanged = false;
            }
        }

        @Override
        public void onHanlderFailure(int requestCode, String errorMsg) {
            Toast.makeText(OneCollageFrame.this.getApplicationContext(), errorMsg, Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Renders the full collage into a JPEG under the "PIPCollage" folder and opens the share
     * screen. If writing fails, a message says so and the activity stays open.
     */
    private void saveCollage() {
        // Focus is cleared before capture, so no sticker is drawn in its focused state.
        clearStickerFocus();
        FileOutputStream fos = null;
        try {
            Bitmap bitmap = captureView(fullImageLayout);
            Date now = new Date();
            SimpleDateFormat parser = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");
            String dateString = parser.format(now);
            String folderName = "PIPCollage";
            String file = Environment.getExternalStorageDirectory() + "/" + folderName + "/" + dateString + ".jpeg";
            new File(Environment.getExternalStorageDirectory() + "/" + folderName).mkdirs();
            // One try block covers open, write and close. An error at any of them ends the method
            // with a message and skips the share screen, leaving the activity open.
            fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.close();
            File imagefile = new File(file);
            Intent i = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri uri = Uri.fromFile(imagefile);
            i.setData(uri);
            this.sendBroadcast(i);
            Toast.makeText(getApplicationContext(), "Image Saved in " + imagefile.getAbsolutePath(), Toast.LENGTH_LONG).show();
            Intent intent = new Intent(getApplicationContext(), ShareActivitySingle.class);
            intent.putExtra("ImagePath", file);
            startActivity(intent);
            finish();
            // finish is called first. The interstitial then shows if it has loaded; otherwise the
            // user goes straight to the share screen.
            if (interstitialAd.isAdLoaded()) {
                interstitialAd.show();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "Unable to save the image", Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "Unable to save the image", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds the save action from the menu resource. Returning true makes the menu show.
        getMenuInflater().inflate(R.menu.save, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The save item returns false after saving. Every other item goes to the default handling,
        // whose result is returned.
        boolean log = false;
        int id = item.getItemId();
        switch (id) {
            case R.id.save:
                saveCollage();
                log = false;
                break;
            default:
                log = super.onOptionsItemSelected(item);
                break;
        }
        return log;
    }

    /**
     * Builds the backdrop panel. The category grid is filled from backgroundCategoryIcons, each
     * entry tagged with its index as id. Category 0 opens the gallery for a backdrop photo, 1
     * opens the color picker, and 2 and 3 list the two backdrop sets. The category grid stays up
     * for 0 and 1.
     */
    private void showToolOptions() {
        toolItems.clear();
        toolOptions.clear();
        for (int iterator = 0; iterator < CollageAssets.backgroundCategoryIcons.length; iterator++) {
            toolItem = new CollageItem();
            toolItem.setIcon(CollageAssets.backgroundCategoryIcons[iterator]);
            toolItem.setActive(true);
            toolItem.setId("" + iterator);
            toolItems.add(toolItem);
        }
        categoryGrid.setAdapter(new CollageItemAdapter(getApplicationContext(), toolItems));
        categoryGrid.setOnItemClickListener(new TwoWayAdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(TwoWayAdapterView<?> parent, View view, int position, long id) {
                idText = (TextView) view.findViewById(R.id.IDText);
                toolOptions.clear();
                if (position == 0) {
                    // The gallery is set up the same way as for the main photo. Only the request
                    // code and callback differ, so the result goes to blurImagePickCallback.
                    OneCollageFrame.this.galleryFunctionConfig = new cn.finalteam.galleryfinal.CoreConfig.Builder(getApplicationContext(), imageLoader, themeConfig).setFunctionConfig(functionConfig).setPauseOnScrollListener(new CropConfig(false, true)).build();
                    GalleryFinal.init(galleryFunctionConfig);
                    GalleryFinal.openGallerySingle(blurRequestId, functionConfig, OneCollageFrame.this.blurImagePickCallback);
                } else if (position == 1) {
                    // Dialog id 0 and a black starting color. The choice comes back through
                    // onColorSelected.
                    ColorPickerDialogFragment dialog = ColorPickerDialogFragment.newInstance(0, null, null, Color.BLACK, true);
                    dialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.Theme_AppCompat_Light_Dialog);
                    dialog.show(OneCollageFrame.this.getFragmentManager(), "d");
                } else if (position == 2) {
                    // Thumbs and images are read at the same index, so each set's image array must
                    // be at least as long as its thumb array.
                    for (int iterator = 0; iterator < CollageAssets.backgroundSet1Thumbs.length; iterator++) {
                        toolOption = new CollageSubItem();
                        toolOption.setCategoryId("0");
                        toolOption.setActive(true);
                        toolOption.setThumbnail(CollageAssets.backgroundSet1Thumbs[iterator]);
                        toolOption.setImage(CollageAssets.backgroundSet1Images[iterator]);
                        toolOptions.add(toolOption);
                    }
                    categoryGrid.setVisibility(View.GONE);
                    itemGrid.setAdapter(new CollageSubItemAdapter(getApplicationContext(), toolOptions));
                    itemGrid.setVisibility(View.VISIBLE);
                    backButton.setVisibility(View.VISIBLE);
                } else if (position == 3) {
                    for (int iterator = 0; iterator < CollageAssets.backgroundSet2Thumbs.length; iterator++) {
                        toolOption = new CollageSubItem();
                        toolOption.setCategoryId("1");
                        toolOption.setActive(true);
                        toolOption.setThumbnail(CollageAssets.backgroundSet2Thumbs[iterator]);
                        toolOption.setImage(CollageAssets.backgroundSet2Images[iterator]);
                        toolOptions.add(toolOption);
                        categoryGrid.setVisibility(View.GONE);
                        itemGrid.setAdapter(new CollageSubItemAdapter(getApplicationContext(), toolOptions));
                        itemGrid.setVisibility(View.VISIBLE);
                        backButton.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        // An item tap sets the chosen preset image as the backdrop, replacing a picked photo, blur
        // or color. Inactive options are ignored, but every option built here is active.
        itemGrid.setOnItemClickListener(new TwoWayAdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(TwoWayAdapterView<?> parent, View view, int position, long id) {
                if (toolOptions.get(position).isActive()) {
                    blurImageView.setImageDrawable(null);
                    blurImageView.setImageResource(toolOptions.get(position).getImage());
                }
            }
        });
    }

    /**
     * Builds the overlay panel. Category 0 swaps the overlay for the none drawable, and categories
     * 1 and 2 list the two overlay sets. An item tap puts the chosen image into overlayImage;
     * there is a single overlay view, so it replaces any previous overlay.
     */
    private void showOverlayOptions() {
        overlayItems.clear();
        overlayOptions.clear();
        for (int iterator = 0; iterator < CollageAssets.overlayCategoryIcons.length; iterator++) {
            overlayItem = new CollageItem();
            overlayItem.setIcon(CollageAssets.overlayCategoryIcons[iterator]);
            overlayItem.setActive(true);
            overlayItem.setId("" + iterator);
            overlayItems.add(overlayItem);
        }
        categoryGrid.setAdapter(new CollageItemAdapter(getApplicationContext(), overlayItems));
        categoryGrid.setOnItemClickListener(new TwoWayAdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(TwoWayAdapterView<?> parent, View view, int position, long id) {
                idText = (TextView) view.findViewById(R.id.IDText);
                overlayOptions.clear();
                if (position == 0) {
                    // Clears the overlay by showing the none drawable, and the category grid stays
                    // up.
                    overlayImage.setImageResource(R.drawable.none);
                } else if (position == 1) {
                    for (int iterator = 0; iterator < CollageAssets.overlaySet1Thumbs.length; iterator++) {
                        overlayOption = new CollageSubItem();
                        overlayOption.setCategoryId("0");
                        overlayOption.setActive(true);
                        overlayOption.setThumbnail(CollageAssets.overlaySet1Thumbs[iterator]);
                        overlayOption.setImage(CollageAssets.overlaySet1Images[iterator]);
                        overlayOptions.add(overlayOption);
                        categoryGrid.setVisibility(View.GONE);
                        itemGrid.setAdapter(new CollageSubItemAdapter(getApplicationContext(), overlayOptions));
                        itemGrid.setVisibility(View.VISIBLE);
                        backButton.setVisibility(View.VISIBLE);
                    }
                } else if (position == 2) {
                    for (int iterator = 0; iterator < CollageAssets.overlaySet2Thumbs.length; iterator++) {
                        overlayOption = new CollageSubItem();
                        overlayOption.setCategoryId("1");
                        overlayOption.setActive(true);
                        overlayOption.setThumbnail(CollageAssets.overlaySet2Thumbs[iterator]);
                        overlayOption.setImage(CollageAssets.overlaySet2Images[iterator]);
                        overlayOptions.add(overlayOption);
                        categoryGrid.setVisibility(View.GONE);
                        itemGrid.setAdapter(new CollageSubItemAdapter(getApplicationContext(), overlayOptions));
                        itemGrid.setVisibility(View.VISIBLE);
                        backButton.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        itemGrid.setOnItemClickListener(new TwoWayAdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(TwoWayAdapterView<?> parent, View view, int position, long id) {
                if (overlayOptions.get(position).isActive()) {
                    overlayImage.setImageResource(overlayOptions.get(position).getImage());
                }
            }
        });
    }

    /**
     * Builds the sticker panel. Categories come from stickerCategoryIcons, and categories 0 and 1
     * list the two sticker sets. Each item tap adds a new StickerView to the sticker layer instead
     * of replacing anything.
     */
    private void showBackgroundOptions() {
        backgroundItems.clear();
        backgroundOptions.clear();
        for (int iterator = 0; iterator < CollageAssets.stickerCategoryIcons.length; iterator++) {
            backgroundItem = new CollageItem();
            backgroundItem.setIcon(CollageAssets.stickerCategoryIcons[iterator]);
            backgroundItem.setActive(true);
            backgroundItem.setId("" + iterator);
            backgroundItems.add(backgroundItem);
        }
        categoryGrid.setAdapter(new CollageItemAdapter(getApplicationContext(), backgroundItems));
        categoryGrid.setOnItemClickListener(new TwoWayAdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(TwoWayAdapterView<?> parent, View view, int position, long id) {
                idText = (TextView) view.findViewById(R.id.IDText);
                backgroundOptions.clear();
                if (position == 0) {
                    for (int iterator = 0; iterator < CollageAssets.stickerSet1Thumbs.length; iterator++) {
                        backgroundOption = new CollageSubItem();
                        backgroundOption.setCategoryId("0");
                        backgroundOption.setActive(true);
                        backgroundOption.setThumbnail(CollageAssets.stickerSet1Thumbs[iterator]);
                        backgroundOption.setImage(CollageAssets.stickerSet1Images[iterator]);
                        backgroundOptions.add(backgroundOption);
                        categoryGrid.setVisibility(View.GONE);
                        itemGrid.setAdapter(new CollageSubItemAdapter(getApplicationContext(), backgroundOptions));
                        itemGrid.setVisibility(View.VISIBLE);
                        backButton.setVisibility(View.VISIBLE);
                        Log.e("1", "1");
                    }
                } else if (position == 1) {
                    for (int iterator = 0; iterator < CollageAssets.stickerSet2Thumbs.length; iterator++) {
                        backgroundOption = new CollageSubItem();
                        backgroundOption.setCategoryId("1");
                        backgroundOption.setActive(true);
                        backgroundOption.setThumbnail(CollageAssets.stickerSet2Thumbs[iterator]);
                        backgroundOption.setImage(CollageAssets.stickerSet2Images[iterator]);
                        backgroundOptions.add(backgroundOption);
                        categoryGrid.setVisibility(View.GONE);
                        itemGrid.setAdapter(new CollageSubItemAdapter(getApplicationContext(), backgroundOptions));
                        itemGrid.setVisibility(View.VISIBLE);
                        backButton.setVisibility(View.VISIBLE);
                        Log.e("2", "2");
                    }
                }
            }
        });
        itemGrid.setOnItemClickListener(new TwoWayAdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(TwoWayAdapterView<?> parent, View view, int position, long id) {
                // Each tap adds another sticker, even of the same image. The new one is added
                // last, so it draws on top and wins overlaps in dispatchTouchEvent hit-testing.
                clearStickerFocus();
                final StickerView stickerView = new StickerView(getApplicationContext());
                RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                rlParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.StickerLayout);
                rlParams.addRule(RelativeLayout.ALIGN_TOP, R.id.StickerLayout);
                stickerLayout.addView(stickerView, rlParams);
                // The resource is decoded at full size once for each sticker added.
                stickerView.setWaterMark(BitmapFactory.decodeResource(getResources(), backgroundOptions.get(position).getImage()));
                stickers.add(stickerView);

                stickerView.setOnStickerDeleteListener(new StickerView.OnStickerDeleteListener() {
                    @Override
                    public void onStickerDelete(StickerView sticker) {
                        if (stickers.contains(sticker)) {
                            stickers.remove(sticker);
                        }
                    }
                });
            }
        });
    }

    /**
     * Unfocuses every tracked sticker. It is called before capture, before adding a sticker and
     * when panels change, so at most the most recently touched sticker stays focused.
     */
    private void clearStickerFocus() {
        for (StickerView stickerView : stickers) {
            stickerView.setFocusable(false);
        }
    }

    /**
     * Draws the view as currently laid out into a new ARGB_8888 bitmap of its size. Example: 1080
     * by 1350 pixels takes 1080 * 1350 * 4 = 5,832,000 bytes. The view must already be measured,
     * because a zero width or height makes createBitmap throw.
     */
    public Bitmap captureView(View view) {
        Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnedBitmap);
        view.draw(canvas);
        BitmapDrawable bd = new BitmapDrawable(getResources(), returnedBitmap);
        return bd.getBitmap();
    }

    @Override
    protected void onPause() {
        unselectCard1.setVisibility(View.VISIBLE);
        unselectCard2.setVisibility(View.VISIBLE);
        unselectCard3.setVisibility(View.VISIBLE);
        unselectCard4.setVisibility(View.VISIBLE);
        selectCard1.setVisibility(View.GONE);
        selectCard2.setVisibility(View.GONE);
        selectCard3.setVisibility(View.GONE);
        selectCard4.setVisibility(View.GONE);
        toolOptions.clear();
        toolItems.clear();
        overlayOptions.clear();
        overlayItems.clear();
        backgroundOptions.clear();
        backgroundItems.clear();
        itemGrid.setVisibility(View.GONE);
        backButton.setVisibility(View.GONE);
        categoryGrid.setVisibility(View.GONE);

        super.onPause();
    }

    @Override
    protected void onResume() {
        unselectCard1.setVisibility(View.VISIBLE);
        unselectCard2.setVisibility(View.VISIBLE);
        unselectCard3.setVisibility(View.VISIBLE);
        unselectCard4.setVisibility(View.VISIBLE);
        selectCard1.setVisibility(View.GONE);
        selectCard2.setVisibility(View.GONE);
        selectCard3.setVisibility(View.GONE);
        selectCard4.setVisibility(View.GONE);
        toolOptions.clear();
        toolItems.clear();
        overlayOptions.clear();
        overlayItems.clear();
        backgroundOptions.clear();
        backgroundItems.clear();
        itemGrid.setVisibility(View.GONE);
        backButton.setVisibility(View.GONE);
        categoryGrid.setVisibility(View.GONE);

        super.onResume();
    }

    /**
     * Menu for blur layouts with five entries. selectedIndex follows the order added: 0 edit, 1
     * change, 2 blur backdrop, 3 delete, 4 rotate.
     */
    public void showImageOptions(final int index) {

        List<String> options = new ArrayList<String>();
        options.add("Edit");
        options.add("Change");
        options.add("Set as blur background");
        options.add("Delete");
        options.add("Rotate");
        String[] optionList = options.toArray(new String[options.size()]);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Choose Option");

        builder.setItems(optionList, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int selectedIndex) {

                switch (selectedIndex) {

                    case 0:

                        Intent intent = new Intent(getApplicationContext(), FilterActivity.class);
                        // The filter screen gets the temp path under "image". Its result, under
                        // code 11, overwrites the temp file in onActivityResult.
                        intent.putExtra("image", tempImagePath);
                        Log.e("Path ONE", "" + tempImagePath);
                        startActivityForResult(intent, 11);
                        break;

                    case 1:

                        galleryFunctionConfig = new cn.finalteam.galleryfinal.CoreConfig.Builder(getApplicationContext(), imageLoader, themeConfig).setFunctionConfig(functionConfig).setPauseOnScrollListener(new CropConfig(false, true)).build();
                        GalleryFinal.init(galleryFunctionConfig);
                        // Same path as tapping the placeholder: the result reaches
                        // mainImagePickCallback with pickRequestCode.
                        GalleryFinal.openGallerySingle(pickRequestCode, functionConfig, OneCollageFrame.this.mainImagePickCallback);

                        break;

                    case 2:

                        blurImageView.setImageDrawable(null);

                        // Uses the same blur settings as the automatic blur after loading, and
                        // also skips the memory cache, so an edited temp file is blurred fresh.
                        Picasso.with(getApplicationContext()).load(new File(tempImagePath)).transform(new BlurTransformation(OneCollageFrame.this.getApplicationContext(), 5, 5)).memoryPolicy(MemoryPolicy.NO_CACHE).into(blurImageView);


                        break;

                    case 3:

                        // Delete only hides the photo and brings back the placeholder. The temp
                        // file stays, and tapping the placeholder picks a new photo.
                        mainImage.setVisibility(View.GONE);
                        mainSelectImage.setVisibility(View.VISIBLE);

                        break;

                    case 4:

                        // Steps the orientation by 90 and wraps at 360. Example: 270 + 90 = 360,
                        // and 360 % 360 gives 0.
                        mainImage.setOrientation((mainImage.getOrientation() + 90) % 360);
                        break;


                }


            }
        });


        AlertDialog alertDialog = builder.create();


        alertDialog.show();
    }

    /**
     * Menu for layouts without blur. It has the same actions minus the blur entry, so the indices
     * shift: 2 is delete and 3 is rotate. A change to either option list must keep its switch
     * cases in step.
     */
    public void showStickerOptions(final int index) {

        List<String> options = new ArrayList<String>();
        options.add("Edit");
        options.add("Change");
        options.add("Delete");
        options.add("Rotate");
        String[] optionList = options.toArray(new String[options.size()]);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Choose Option");

        builder.setItems(optionList, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int selectedIndex) {

                switch (selectedIndex) {

                    case 0:

                        Intent intent = new Intent(getApplicationContext(), FilterActivity.class);
                        intent.putExtra("image", tempImagePath);
                        Log.e("Path ONE", "" + tempImagePath);
                        startActivityForResult(intent, 11);
                        break;

                    case 1:

                        galleryFunctionConfig = new cn.finalteam.galleryfinal.CoreConfig.Builder(getApplicationContext(), imageLoader, themeConfig).setFunctionConfig(functionConfig).setPauseOnScrollListener(new CropConfig(false, true)).build();
                        GalleryFinal.init(galleryFunctionConfig);
                        GalleryFinal.openGallerySingle(pickRequestCode, functionConfig, OneCollageFrame.this.mainImagePickCallback);

                        break;

                    case 2:

                        mainImage.setVisibility(View.GONE);
                        mainSelectImage.setVisibility(View.VISIBLE);
                        break;

                    case 3:

                        mainImage.setOrientation((mainImage.getOrientation() + 90) % 360);
                        break;


                }


            }
        });


        AlertDialog alertDialog = builder.create();


        alertDialog.show();
    }
}
