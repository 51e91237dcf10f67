/*
 * Runs a three-photo collage editor. The photo paths passed in are copied into three fixed temp
 * files and shown in zoomable slots, layered with a background, an overlay and movable stickers,
 * and the laid-out view is saved as a JPEG. onCreate inflates one of eight layouts, binds views
 * and listeners, and then starts ImageCopyTask; when the last filled slot loads, the progress
 * gears stop and ads load. The background, overlay and sticker panels share two grids that each
 * show method rebinds, and each panel's open or closed state is held in the visibility of a paired
 * select and unselect layout. Gallery picks and editor results come back through callbacks keyed
 * by request code.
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
import android.os.Handler;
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

import cn.finalteam.galleryfinal.CoreConfig;
import cn.finalteam.galleryfinal.FunctionConfig;
import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.ImageLoader;
import cn.finalteam.galleryfinal.ThemeConfig;
import cn.finalteam.galleryfinal.model.PhotoInfo;
import cn.finalteam.toolsfinal.io.FileUtils;
import cn.pedant.SweetAlert.SweetAlertDialog;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.google.android.gms.ads.AdRequest;
import com.jess.ui.TwoWayAdapterView;
import com.jess.ui.TwoWayGridView;
import com.bramerel.wonder.editor.AdLoadListener;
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
 * Implements the color picker listener, so a color chosen from the background panel arrives in
 * onColorSelected. One instance handles one collage. Its fields hold the bound views, the lists
 * behind the shared grids and the stickers placed so far.
 */
public class ThreeCollageFrame extends AppCompatActivity implements ColorPickerDialogFragment.ColorPickerDialogListener {

    /**
     * Photo paths from the "Path" intent extra, read in onCreate before ImageCopyTask starts. The
     * array's length decides how many slots that task fills. Slots past its length are left as the
     * layout drew them, with their select hint showing.
     */
    String[] imagePaths;
    /**
     * Scratch list that both gallery callbacks clear and refill with each result. Only the path of
     * its first entry is ever read.
     */
    private List<PhotoInfo> selectedPhotos;
    ImageLoader imageLoader;
    CropConfig editOptions;
    ThemeConfig galleryTheme;
    FunctionConfig galleryConfig;
    CoreConfig gallerySession;
    /**
     * Gallery request codes for slots 1 to 3, set to 1000, 2000 and 3000 in onCreate.
     * galleryCallback compares them with the returned int by unboxing, so they must be assigned
     * before any slot pick can return.
     */
    Integer requestId1, requestId2, requestId3;
    /**
     * Request code for a gallery photo used as the background. Only singleCallback checks it, and
     * it differs from the slot codes 1000 to 3000.
     */
    private static int galleryRequestCode = 150;
    /**
     * Two grids shared by the background, overlay and sticker panels. Each show method sets the
     * category adapter and replaces the click listeners of both grids, so whichever panel was
     * opened last owns them.
     */
    private TwoWayGridView categoryGrid, itemGrid;
    private ImageView blurView;
    private ImageView selectHint1, selectHint2, selectHint3;
    private ImageView overlayView;
    LinearLayout selectLayout1,selectLayout2,selectLayout3,selectLayout4;
    LinearLayout unselectLayout1,unselectLayout2,unselectLayout3,unselectLayout4;
    private ImageView backButton;
    RelativeLayout fullImageLayout, processLayout;
    FrameLayout stickerLayout, textLayout;
    ImageView backgroundBlurLayer;
    ImageView bigGearView, smallGearView;
    LinearLayout bannerAdLayout;
    SubsamplingScaleImageView mainImageView1,mainImageView2,mainImageView3;
    /**
     * Display height in pixels, read once in onCreate. dispatchTouchEvent uses it to shift touch
     * points into sticker layout coordinates.
     */
    int screenHeight;
    Toolbar toolbar;
    /**
     * All four load the same jump animation, but each is a separate instance, so every icon group
     * runs its own copy. unselectAnimation is the one whose listener the text button replaces on
     * each click.
     */
    Animation stickerAnimation, overlayAnimation, unselectAnimation, backgroundAnimation;
    ImageView stickerWithoutTextIcon, stickerWithTextIcon, backgroundWithoutTextIcon,
            backgroundWithTextIcon, overlayWithoutTextIcon, overlayWithTextIcon;

    /**
     * Scratch references reused by the list-building loops. Each iteration assigns a freshly made
     * object before adding it, so no two list entries are the same object.
     */
    CollageItem frameItem,overlayItem,stickerItem;
    CollageSubItem frameOption,overlayOption,stickerOption;
    /**
     * Lists behind the grid adapters. The show methods fill the category lists, and a category
     * click fills the item list. onPause, onResume and the text result clear all six.
     */
    private ArrayList<CollageItem> frameCategories = new ArrayList<CollageItem>();
    private ArrayList<CollageSubItem> frameItems = new ArrayList<CollageSubItem>();
    private ArrayList<CollageItem> overlayCategories = new ArrayList<CollageItem>();
    private ArrayList<CollageSubItem> overlayItems = new ArrayList<CollageSubItem>();
    private ArrayList<CollageItem> stickerCategories = new ArrayList<CollageItem>();
    private ArrayList<CollageSubItem> stickerItems = new ArrayList<CollageSubItem>();

    TextView idTextView;
    private AdView bannerAd;
    private InterstitialAd interstitialAd;
    /**
     * Layouts for the eight frame designs, indexed by the "Position" extra in onCreate, so that
     * index must be 0 to 7. Each layout must carry every id that bindViews looks up, because those
     * views are used without null checks.
     */
    public Integer[] frameLayoutIds = {R.layout.three_collage_frame1, R.layout.three_collage_frame2,
            R.layout.three_collage_frame3, R.layout.three_collage_frame4, R.layout.three_collage_frame5,
            R.layout.three_collage_frame6, R.layout.three_collage_frame7, R.layout.three_collage_frame8};
    /**
     * The last color from the picker, and a flag telling whether the background was last set from
     * a color. onColorSelected sets both, and singleCallback clears the flag.
     */
    int blurColor = 0;
    Boolean blurChanged = false, exitPrompted = false;

    /**
     * Three fixed working files, one per photo slot. Each session overwrites them, and every slot
     * action reads from and writes to them.
     */
    String[] tempImagePaths = {Environment.getExternalStorageDirectory() + File.separator + ".pipcollagetemp" + File.separator + "IMG1.jpeg",
            Environment.getExternalStorageDirectory() + File.separator + ".pipcollagetemp" + File.separator + "IMG2.jpeg",
            Environment.getExternalStorageDirectory() + File.separator + ".pipcollagetemp" + File.separator + "IMG3.jpeg"};
    /**
     * Stickers placed on stickerLayout, in the order they were added. The delete listener removes
     * a deleted view from this list, which keeps clearStickerFocus and dispatchTouchEvent working
     * on stickers that are still placed.
     */
    List<StickerView> stickerViews = new ArrayList<>();

    /**
     * Copies the incoming photos into the slot temp files off the main thread, then shows them.
     * The progress layout with its two turning gears is visible from onPreExecute until the last
     * filled slot reports its image loaded.
     */
    public class ImageCopyTask extends AsyncTask<Void, Void, Void> {

        /**
         * Field initializers run when the task is constructed, so the view references are captured
         * at that moment. The task must be created after bindViews, as onCreate does, or these
         * arrays hold nulls.
         */
        SubsamplingScaleImageView[] mainViews = {mainImageView1,mainImageView2,mainImageView3,};
        ImageView[] selectViews={selectHint1, selectHint2, selectHint3};

        /**
         * Copies each chosen photo into the fixed temp slot with the same index, so imagePaths
         * must hold at most three entries. A failed copy is only logged, and the loop moves on to
         * the next slot.
         */
        protected Void doInBackground(Void... voids) {
            for(int i=0;i<imagePaths.length;i++) {
                String imagePath = imagePaths[i];
                File sourceFile = new File(imagePath);
                String tempFilePath=tempImagePaths[i];
                File tempFile=new File(tempFilePath);
                try {
                    FileUtils.copyFile(sourceFile, tempFile);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        /**
         * Runs on the main thread after every copy has been attempted. Example with two paths:
         * slots 0 and 1 get their temp file and lose their hint, slot 2 is left untouched, and
         * only slot 1 gets the load listener.
         */
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            for(int i=0;i<selectViews.length;i++) {
                if (i<imagePaths.length){
                    mainViews[i].setImage(ImageSource.uri(tempImagePaths[i]));
                    mainViews[i].setVisibility(View.VISIBLE);
                    selectViews[i].setVisibility(View.GONE);
                    // Only the last filled slot gets a listener, so the gears stop and the ads
                    // load once that slot reports its image loaded, which can happen before an
                    // earlier slot finishes. With an empty path array no listener is attached, and
                    // the progress layout stays visible.
                    if (i==imagePaths.length-1){
                        mainViews[i].setOnImageEventListener(new SubsamplingScaleImageView.OnImageEventListener(){
                            @Override
                            public void onReady() {

                            }

                            @Override
                            public void onPreviewLoadError(Exception e) {

                            }

                            @Override
                            public void onImageLoadError(Exception e) {

                            }

                            @Override
                            public void onTileLoadError(Exception e) {

                            }

                            @Override
                            public void onImageLoaded() {
                                //animation cancel
                                bigGearView.clearAnimation();
                                smallGearView.clearAnimation();
                                processLayout.setVisibility(View.GONE);
                                //Load Ad
                                bannerAd.loadAd();
                                loadInterstitialAd();
                            }
                        });
                    }
                }
            }
        }

        /**
         * Shows the progress layout and starts the clockwise and anticlockwise rotations before
         * doInBackground begins. onImageLoaded clears both animations.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            //animation start
            processLayout.setVisibility(View.VISIBLE);
            Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate_clockwise);
            Animation animation1 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate_anticlockwise);
            bigGearView.startAnimation(animation);
            smallGearView.startAnimation(animation1);
        }
    }

    private void rotateImage(int i){
        // The index maps to slots 0 to 2 in the same order as tempImagePaths.
        SubsamplingScaleImageView[] views  = {mainImageView1,mainImageView2,mainImageView3};
        // Adds a quarter turn and wraps at 360, so repeated taps go 0, 90, 180, 270 and back to 0.
        // The temp file on disk is not changed, only how the view shows it. A save still includes
        // the turn because saving draws the views.
        views[i].setOrientation((views[i].getOrientation() + 90) % 360);
    }

    /**
     * Loads the interstitial held in interstitialAd. saveCollage and the back dialog show it only
     * when isAdLoaded reports true.
     */
    private void loadInterstitialAd(){
        interstitialAd.loadAd();
    }

    /**
     * Wires the panel buttons. A panel is open while its select layout is visible and closed while
     * its unselect layout is. Opening a panel closes the others, shows its category grid and
     * clears sticker focus. Tapping the open panel's select layout hides both grids. The fourth
     * button opens the text editor instead of a panel.
     */
    private void setupClickListeners(){
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back button returns from the item grid to the category grid of whichever
                // panel is open, found by checking the select layouts in order. With no panel open
                // it does nothing.
                if(selectLayout1.getVisibility() == View.VISIBLE){
                    itemGrid.setVisibility(View.GONE);
                    backButton.setVisibility(View.GONE);
                    categoryGrid.setVisibility(View.VISIBLE);
                    showFrameCategories();
                }
                else if(selectLayout2.getVisibility() == View.VISIBLE){
                    itemGrid.setVisibility(View.GONE);
                    backButton.setVisibility(View.GONE);
                    categoryGrid.setVisibility(View.VISIBLE);
                    showOverlayCategories();
                }
                else if(selectLayout3.getVisibility() == View.VISIBLE){
                    itemGrid.setVisibility(View.GONE);
                    backButton.setVisibility(View.GONE);
                    categoryGrid.setVisibility(View.VISIBLE);
                    showStickerCategories();
                }
            }
        });
        //collage frame select click listener
        selectLayout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping an open panel closes it: its select layout hides, the unselect buttons
                // return, and both grids and the back button hide.
                backgroundWithoutTextIcon.startAnimation(backgroundAnimation);
                selectLayout1.setVisibility(View.GONE);
                unselectLayout1.setVisibility(View.VISIBLE);
                unselectLayout2.setVisibility(View.VISIBLE);
                unselectLayout3.setVisibility(View.VISIBLE);
                unselectLayout4.setVisibility(View.VISIBLE);
                itemGrid.setVisibility(View.GONE);
                backButton.setVisibility(View.GONE);
                categoryGrid.setVisibility(View.GONE);
            }
        });
        //overlay select click listener
        selectLayout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                overlayWithoutTextIcon.startAnimation(overlayAnimation);
                selectLayout2.setVisibility(View.GONE);
                unselectLayout2.setVisibility(View.VISIBLE);
                unselectLayout2.setVisibility(View.VISIBLE);
                unselectLayout3.setVisibility(View.VISIBLE);
                unselectLayout4.setVisibility(View.VISIBLE);
                itemGrid.setVisibility(View.GONE);
                backButton.setVisibility(View.GONE);
                categoryGrid.setVisibility(View.GONE);
            }
        });
        //sticker select click listener
        selectLayout3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stickerWithoutTextIcon.startAnimation(stickerAnimation);
                selectLayout3.setVisibility(View.GONE);
                unselectLayout2.setVisibility(View.VISIBLE);
                unselectLayout3.setVisibility(View.VISIBLE);
                unselectLayout3.setVisibility(View.VISIBLE);
                unselectLayout4.setVisibility(View.VISIBLE);
                itemGrid.setVisibility(View.GONE);
                backButton.setVisibility(View.GONE);
                categoryGrid.setVisibility(View.GONE);
            }
        });
        //un select frame click listener
        unselectLayout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If another panel is open when this one opens, its icon also plays the jump
                // animation before its select layout is hidden below.
                if (selectLayout2.getVisibility()==View.VISIBLE){
                    overlayWithoutTextIcon.startAnimation(overlayAnimation);
                }
                if (selectLayout3.getVisibility()==View.VISIBLE){
                    stickerWithoutTextIcon.startAnimation(stickerAnimation);
                }
                backgroundWithTextIcon.startAnimation(backgroundAnimation);
                unselectLayout1.setVisibility(View.GONE);
                selectLayout1.setVisibility(View.VISIBLE);
                itemGrid.setVisibility(View.GONE);
                backButton.setVisibility(View.GONE);
                categoryGrid.setVisibility(View.VISIBLE);
                // showFrameCategories rebuilds the category list and rebinds both grid listeners.
                // After this call, item clicks read the background list and not the list of the
                // panel that was open before.
                showFrameCategories();
                unselectLayout2.setVisibility(View.VISIBLE);
                unselectLayout3.setVisibility(View.VISIBLE);
                unselectLayout4.setVisibility(View.VISIBLE);
                selectLayout2.setVisibility(View.GONE);
                selectLayout3.setVisibility(View.GONE);
                selectLayout4.setVisibility(View.GONE);
                clearStickerFocus();
            }
        });
        //unselect overlay frame click listener
        unselectLayout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                overlayWithoutTextIcon.startAnimation(overlayAnimation);
                if (selectLayout1.getVisibility()==View.VISIBLE){
                    backgroundWithoutTextIcon.startAnimation(backgroundAnimation);
                }
                if (selectLayout3.getVisibility()==View.VISIBLE){
                    stickerWithoutTextIcon.startAnimation(stickerAnimation);
                }
                overlayWithTextIcon.startAnimation(overlayAnimation);
                unselectLayout2.setVisibility(View.GONE);
                selectLayout2.setVisibility(View.VISIBLE);
                itemGrid.setVisibility(View.GONE);
                backButton.setVisibility(View.GONE);
                categoryGrid.setVisibility(View.VISIBLE);
                showOverlayCategories();
                unselectLayout1.setVisibility(View.VISIBLE);
                unselectLayout3.setVisibility(View.VISIBLE);
                unselectLayout4.setVisibility(View.VISIBLE);
                selectLayout1.setVisibility(View.GONE);
                selectLayout3.setVisibility(View.GONE);
                selectLayout4.setVisibility(View.GONE);
                clearStickerFocus();
            }
        });
        //unselect sticker frame click listener
        unselectLayout3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stickerWithTextIcon.startAnimation(stickerAnimation);
                if (selectLayout1.getVisibility()==View.VISIBLE){
                    backgroundWithoutTextIcon.startAnimation(backgroundAnimation);
                }
                if (selectLayout2.getVisibility()==View.VISIBLE){
                    overlayWithoutTextIcon.startAnimation(overlayAnimation);
                }
                unselectLayout3.setVisibility(View.GONE);
                selectLayout3.setVisibility(View.VISIBLE);
                itemGrid.setVisibility(View.GONE);
                backButton.setVisibility(View.GONE);
                categoryGrid.setVisibility(View.VISIBLE);
                showStickerCategories();
                unselectLayout2.setVisibility(View.VISIBLE);
                unselectLayout1.setVisibility(View.VISIBLE);
                unselectLayout4.setVisibility(View.VISIBLE);
                selectLayout2.setVisibility(View.GONE);
                selectLayout1.setVisibility(View.GONE);
                selectLayout4.setVisibility(View.GONE);
                clearStickerFocus();
            }
        });
        //un select text frame click listener
        unselectLayout4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text editor opens from the animation's end callback, so the jump plays
                // first. The listener is attached just after startAnimation, which still works
                // because the animation cannot end during this call. Each click replaces the
                // listener on the shared unselectAnimation.
                unselectLayout4.startAnimation(unselectAnimation);
                Animation.AnimationListener listener = new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation arg0) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation arg0) {
                    }

                    @Override
                    public void onAnimationEnd(Animation arg0) {
                        // If the item grid is showing, falls back to the category view before the
                        // text editor opens.
                        if (itemGrid.getVisibility()==View.VISIBLE && categoryGrid.getVisibility()==View.GONE){
                            itemGrid.setVisibility(View.GONE);
                            backButton.setVisibility(View.GONE);
                            categoryGrid.setVisibility(View.VISIBLE);
                        }
                        unselectLayout2.setVisibility(View.VISIBLE);
                        unselectLayout3.setVisibility(View.VISIBLE);
                        unselectLayout1.setVisibility(View.VISIBLE);
                        selectLayout2.setVisibility(View.GONE);
                        selectLayout3.setVisibility(View.GONE);
                        selectLayout1.setVisibility(View.GONE);
                        openTextFormat();
                        clearStickerFocus();
                    }
                };
                unselectAnimation.setAnimationListener(listener);
            }
        });
    }

    /**
     * Looks up every view this activity uses in the layout inflated by onCreate. It must run after
     * setContentView and before any code touches these fields.
     */
    private void bindViews(){
        mainImageView1 = (SubsamplingScaleImageView)findViewById(R.id.img_main1);
        mainImageView2 = (SubsamplingScaleImageView)findViewById(R.id.img_main2);
        mainImageView3 = (SubsamplingScaleImageView)findViewById(R.id.img_main3);
        blurView = (ImageView)findViewById(R.id.img_blur);
        selectHint1 = (ImageView)findViewById(R.id.img_main_select1);
        selectHint2 = (ImageView)findViewById(R.id.img_main_select2);
        selectHint3 = (ImageView)findViewById(R.id.img_main_select3);
        overlayView = (ImageView)findViewById(R.id.Overlay);
        categoryGrid = (TwoWayGridView)findViewById(R.id.gridviewForBOSTCatagory);
        itemGrid = (TwoWayGridView)findViewById(R.id.gridviewForBOSTItem);
        backButton = (ImageView)findViewById(R.id.back);
        fullImageLayout = (RelativeLayout)findViewById(R.id.rlout_full_img);
        selectLayout1 = (LinearLayout)findViewById(R.id.card_view_select1);
        selectLayout2 = (LinearLayout)findViewById(R.id.card_view_select2);
        selectLayout3 = (LinearLayout)findViewById(R.id.card_view_select3);
        selectLayout4 = (LinearLayout)findViewById(R.id.card_view_select4);
        unselectLayout1 = (LinearLayout)findViewById(R.id.card_view_unselect1);
        unselectLayout2 = (LinearLayout)findViewById(R.id.card_view_unselect2);
        unselectLayout3 = (LinearLayout)findViewById(R.id.card_view_unselect3);
        unselectLayout4 = (LinearLayout)findViewById(R.id.card_view_unselect4);
        backgroundBlurLayer = (ImageView)findViewById(R.id.BackgroundBlurLayer);
        textLayout = (FrameLayout)findViewById(R.id.TextLayout);
        stickerLayout = (FrameLayout)findViewById(R.id.StickerLayout);
        processLayout = (RelativeLayout)findViewById(R.id.processLout);
        bigGearView = (ImageView)findViewById(R.id.bigGear);
        smallGearView = (ImageView)findViewById(R.id.smallGear);
        bannerAdLayout = (LinearLayout)findViewById(R.id.BannerAd);
        stickerWithoutTextIcon = (ImageView)findViewById(R.id.ImageWithoutTextSticker);
        stickerWithTextIcon = (ImageView)findViewById(R.id.ImageWithTextSticker);
        backgroundWithoutTextIcon = (ImageView)findViewById(R.id.ImageWithoutTextBackground);
        backgroundWithTextIcon = (ImageView)findViewById(R.id.ImageWithTextBackground);
        overlayWithoutTextIcon = (ImageView)findViewById(R.id.ImageWithoutTextOverlay);
        overlayWithTextIcon = (ImageView)findViewById(R.id.ImageWithTextOverlay);
    }

    /**
     * Saves the collage from the menu. Sticker focus is cleared first, so the capture is drawn
     * with no sticker focused. The capture, file write, media scan and share hand-off run in that
     * order, and the activity finishes once the share screen has been started.
     */
    private void saveCollage() {
        clearStickerFocus();
        Bitmap finalBitmap =null;
        try {
            finalBitmap = captureView(fullImageLayout);
            final Date date = new Date();
            // The file name is the local time to the second, so two saves within the same second
            // write the same path and the later one replaces the earlier.
            final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");
            final String path = android.os.Environment.getExternalStorageDirectory() + "/PIPCollage/" +
                    format.format(date) + ".jpeg";

            // mkdirs creates the folder if it is missing, and its result is not checked. If the
            // folder still cannot be used, the stream below throws FileNotFoundException and the
            // toast reports the failure.
            new File(android.os.Environment.getExternalStorageDirectory() + "/PIPCollage").mkdirs();
            FileOutputStream out = new FileOutputStream(path);
            // Writes a JPEG at quality 100. The format has no alpha channel, so the transparency
            // of the ARGB capture is not kept.
            finalBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.close();

            File file = new File(path);
            // The media scan broadcast lets gallery apps list the new file without waiting for a
            // later scan.
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            intent.setData(Uri.fromFile(file));
            sendBroadcast(intent);

            Toast.makeText(getApplicationContext(), "Image Saved in "+file.getAbsolutePath(),
                    Toast.LENGTH_LONG).show();
            Intent shareIntent = new Intent(getApplicationContext(), ShareActivitySingle.class);
            shareIntent.putExtra("ImagePath", path);
            startActivity(shareIntent);
            finish();

            // The interstitial is shown after finish() has been called, and only if it has already
            // loaded. Otherwise the user leaves without seeing an ad.
            if(interstitialAd.isAdLoaded()){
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

    /**
     * Fills the category grid with the background categories and routes their clicks. Position 0
     * picks a photo from the gallery, 1 opens the color picker, and 2 and 3 list the two built-in
     * background sets in the item grid. Any other position only clears the item list.
     */
    private void showFrameCategories(){
        frameCategories.clear();
        frameItems.clear();
        for (int i=0;i<CollageAssets.backgroundCategoryIcons.length;i++){
            frameItem = new CollageItem();
            frameItem.setIcon(CollageAssets.backgroundCategoryIcons[i]);
            frameItem.setActive(true);
            // Each id is the index as text, for example "2" for the third icon.
            frameItem.setId(""+i);
            frameCategories.add(frameItem);
        }
        categoryGrid.setAdapter(new CollageItemAdapter(getApplicationContext(),frameCategories));
        categoryGrid.setOnItemClickListener(new TwoWayAdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(TwoWayAdapterView<?> parent, View view, int position, long id) {
                idTextView = (TextView)view.findViewById(R.id.IDText);
                frameItems.clear();
                if (position==0){
                    //Gallery
                    gallerySession = new CoreConfig.Builder(getApplicationContext(),
                            imageLoader, galleryTheme)
                            .setFunctionConfig(galleryConfig)
                            .setPauseOnScrollListener(new CropConfig(false,true))
                            .build();
                    // GalleryFinal is given a new session before each open, built from the same
                    // loader, theme and config. The library is therefore set up no matter which
                    // button opened it.
                    GalleryFinal.init(gallerySession);
                    GalleryFinal.openGallerySingle(galleryRequestCode, galleryConfig, singleCallback);
                }
                else if (position==1){
                    //Color
                    ColorPickerDialogFragment dialogFragment = ColorPickerDialogFragment.newInstance(0,
                            null,null, Color.BLACK, true);
                    // The picker starts at black. Its choice comes back through onColorSelected
                    // because this activity is the picker's listener.
                    dialogFragment.setStyle(DialogFragment.STYLE_NORMAL,
                            R.style.Theme_AppCompat_Light_Dialog);
                    dialogFragment.show(getFragmentManager(), "d");
                }
                else if (position==2){
                    // Each item pairs a grid thumbnail with its full image, read at the same
                    // index. The image array must be at least as long as the thumbnail array.
                    for(int i=0;i<CollageAssets.backgroundSet1Thumbs.length;i++){
                        frameOption = new CollageSubItem();
                        frameOption.setCategoryId("0");
                        frameOption.setActive(true);
                        frameOption.setThumbnail(CollageAssets.backgroundSet1Thumbs[i]);
                        frameOption.setImage(CollageAssets.backgroundSet1Images[i]);
                        frameItems.add(frameOption);
                    }
                    categoryGrid.setVisibility(View.GONE);
                    itemGrid.setAdapter(new CollageSubItemAdapter(getApplicationContext(),
                            frameItems));
                    itemGrid.setVisibility(View.VISIBLE);
                    backButton.setVisibility(View.VISIBLE);
                }
                else if (position==3){
                    for(int i=0;i<CollageAssets.backgroundSet2Thumbs.length;i++){
                        frameOption = new CollageSubItem();
                        frameOption.setCategoryId("1");
                        frameOption.setActive(true);
                        frameOption.setThumbnail(CollageAssets.backgroundSet2Thumbs[i]);
                        frameOption.setImage(CollageAssets.backgroundSet2Images[i]);
                        frameItems.add(frameOption);
                        categoryGrid.setVisibility(View.GONE);
                        itemGrid.setAdapter(new CollageSubItemAdapter(getApplicationContext(),
                                frameItems));
                        itemGrid.setVisibility(View.VISIBLE);
                        backButton.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        // An item click sets the chosen background picture by resource id. The active check skips
        // inactive entries, although every entry built above is marked active.
        itemGrid.setOnItemClickListener(new TwoWayAdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(TwoWayAdapterView<?> parent, View view, int position, long id) {
                if (frameItems.get(position).isActive()){
                    blurView.setImageDrawable(null);
                    blurView.setImageResource(frameItems.get(position).getImage());
                }
            }
        });
    }

    /**
     * Follows the background panel's pattern for overlays. Position 0 resets overlayView to the
     * none drawable, 1 and 2 list the two overlay sets, and an item click sets overlayView's
     * picture.
     */
    private void showOverlayCategories(){
        overlayCategories.clear();
        overlayItems.clear();
        for (int i=0;i<CollageAssets.overlayCategoryIcons.length;i++){
            overlayItem = new CollageItem();
            overlayItem.setIcon(CollageAssets.overlayCategoryIcons[i]);
            overlayItem.setActive(true);
            overlayItem.setId(""+i);
            overlayCategories.add(overlayItem);
        }
        categoryGrid.setAdapter(new CollageItemAdapter(getApplicationContext(),overlayCategories));
        categoryGrid.setOnItemClickListener(new TwoWayAdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(TwoWayAdapterView<?> parent, View view, int position, long id) {
                idTextView = (TextView)view.findViewById(R.id.IDText);
                overlayItems.clear();
                if (position==0){
                    //None
                    overlayView.setImageResource(R.drawable.none);
                }
                else if (position==1){
                    for(int i=0;i<CollageAssets.overlaySet1Thumbs.length;i++){
                        overlayOption = new CollageSubItem();
                        overlayOption.setCategoryId("0");
                        overlayOption.setActive(true);
                        overlayOption.setThumbnail(CollageAssets.overlaySet1Thumbs[i]);
                        overlayOption.setImage(CollageAssets.overlaySet1Images[i]);
                        overlayItems.add(overlayOption);
                        categoryGrid.setVisibility(View.GONE);
                        itemGrid.setAdapter(new CollageSubItemAdapter(getApplicationContext(),
                                overlayItems));
                        itemGrid.setVisibility(View.VISIBLE);
                        backButton.setVisibility(View.VISIBLE);
                    }
                }
                else if (position==2){
                    for(int i=0;i<CollageAssets.overlaySet2Thumbs.length;i++){
                        overlayOption = new CollageSubItem();
                        overlayOption.setCategoryId("1");
                        overlayOption.setActive(true);
                        overlayOption.setThumbnail(CollageAssets.overlaySet2Thumbs[i]);
                        overlayOption.setImage(CollageAssets.overlaySet2Images[i]);
                        overlayItems.add(overlayOption);
                        categoryGrid.setVisibility(View.GONE);
                        itemGrid.setAdapter(new CollageSubItemAdapter(getApplicationContext(),
                                overlayItems));
                        itemGrid.setVisibility(View.VISIBLE);
                        backButton.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        itemGrid.setOnItemClickListener(new TwoWayAdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(TwoWayAdapterView<?> parent, View view, int position, long id) {
                if (overlayItems.get(position).isActive()){
                    overlayView.setImageResource(overlayItems.get(position).getImage());
                }
            }
        });
    }

    /**
     * Sticker panel: positions 0 and 1 list the two sticker sets. Each item click adds a new
     * sticker instead of replacing one, so repeated clicks stack copies.
     */
    private void showStickerCategories(){
        stickerCategories.clear();
        stickerItems.clear();
        for (int i=0;i<CollageAssets.stickerCategoryIcons.length;i++){
            stickerItem = new CollageItem();
            stickerItem.setIcon(CollageAssets.stickerCategoryIcons[i]);
            stickerItem.setActive(true);
            stickerItem.setId(""+i);
            stickerCategories.add(stickerItem);
        }
        categoryGrid.setAdapter(new CollageItemAdapter(getApplicationContext(),stickerCategories));
        categoryGrid.setOnItemClickListener(new TwoWayAdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(TwoWayAdapterView<?> parent, View view, int position, long id) {
                idTextView = (TextView)view.findViewById(R.id.IDText);
                stickerItems.clear();
                if (position==0){
                    for(int i=0;i<CollageAssets.stickerSet1Thumbs.length;i++){
                        stickerOption = new CollageSubItem();
                        stickerOption.setCategoryId("0");
                        stickerOption.setActive(true);
                        stickerOption.setThumbnail(CollageAssets.stickerSet1Thumbs[i]);
                        stickerOption.setImage(CollageAssets.stickerSet1Images[i]);
                        stickerItems.add(stickerOption);
                        categoryGrid.setVisibility(View.GONE);
                        itemGrid.setAdapter(new CollageSubItemAdapter(getApplicationContext(),
                                stickerItems));
                        itemGrid.setVisibility(View.VISIBLE);
                        backButton.setVisibility(View.VISIBLE);
                        Log.e("1","1");
                    }
                }
                else if (position==1){
                    for(int i=0;i<CollageAssets.stickerSet2Thumbs.length;i++){
                        stickerOption = new CollageSubItem();
                        stickerOption.setCategoryId("1");
                        stickerOption.setActive(true);
                        stickerOption.setThumbnail(CollageAssets.stickerSet2Thumbs[i]);
                        stickerOption.setImage(CollageAssets.stickerSet2Images[i]);
                        stickerItems.add(stickerOption);
                        categoryGrid.setVisibility(View.GONE);
                        itemGrid.setAdapter(new CollageSubItemAdapter(getApplicationContext(),
                                stickerItems));
                        itemGrid.setVisibility(View.VISIBLE);
                        backButton.setVisibility(View.VISIBLE);
                        Log.e("2","2");
                    }
                }
            }
        });
        itemGrid.setOnItemClickListener(new TwoWayAdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(TwoWayAdapterView<?> parent, View view, int position, long id) {
                clearStickerFocus();
                // A new StickerView fills the sticker layout and draws the chosen picture. Earlier
                // stickers lose focus first.
                StickerView stickerView = new StickerView(getApplicationContext());
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT);
                layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.StickerLayout);
                layoutParams.addRule(RelativeLayout.ALIGN_TOP, R.id.StickerLayout);
                stickerLayout.addView(stickerView, layoutParams);
                // decodeResource loads the full-size sticker image, not the grid thumbnail.
                stickerView.setWaterMark(BitmapFactory.decodeResource(getResources(),
                        stickerItems.get(position).getImage()));
                stickerViews.add(stickerView);
                stickerView.setOnStickerDeleteListener(new StickerView.OnStickerDeleteListener() {
                    @Override
                    public void onStickerDelete(StickerView stickerView) {
                        // Dropping the deleted view from the list means later focus passes and
                        // touch tests skip it.
                        if (stickerViews.contains(stickerView)){
                            stickerViews.remove(stickerView);
                        }
                    }
                });
            }
        });
    }

    /**
     * Makes every placed sticker non-focusable. It runs before saving, before a sticker is added,
     * when a panel opens and when the background layer is tapped. dispatchTouchEvent calls it
     * before focusing the sticker that was touched.
     */
    private void clearStickerFocus(){
        for (StickerView sticker: stickerViews){
            sticker.setFocusable(false);
        }
    }

    /**
     * Handles picks for photo slots 1 to 3. The request code chooses which temp file and which
     * view receive the photo.
     */
    private GalleryFinal.OnHanlderResultCallback galleryCallback = new GalleryFinal.OnHanlderResultCallback() {
        @Override
        public void onHanlderFailure(int taskId, String errorMsg) {
            Toast.makeText(getApplicationContext(), errorMsg, Toast.LENGTH_SHORT)
                    .show();
        }

        // Each branch decodes the picked file fully into memory, then re-encodes it as a JPEG at
        // quality 100 into the slot's temp file. The slot therefore holds a JPEG at its fixed path
        // whatever format was picked. If the file does not decode, the branch shows a toast and
        // stops before the temp file is touched.
        @Override
        public void onHanlderSuccess(int requestCode, List<PhotoInfo> resultList) {
            selectedPhotos.clear();
            selectedPhotos.addAll(resultList);
            FileOutputStream out = null;
            String imagePath = selectedPhotos.get(0).getPhotoPath();

            if (requestCode==requestId1) {
                if (resultList != null) {
                    Bitmap bmp = BitmapFactory.decodeFile(imagePath);
                    if (bmp == null) {
                        Toast.makeText(getApplicationContext(), "Unable to load the image", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    String fileName = "IMG1.jpeg";
                    String pathName=Environment.getExternalStorageDirectory() + File.separator + ".pipcollagetemp";
                    File file=new File(pathName);
                    // mkdir creates only this one folder level under external storage.
                    // ImageCopyTask and the filter results write into the same folder.
                    if(!file.exists())
                        file.mkdir();
                    String imagePath1=pathName+File.separator+fileName;
                    File imageFile=new File(imagePath1);
                    out = null;
                    try{
                        out = new FileOutputStream(imageFile);
                    }
                    catch (FileNotFoundException e) {
                        e.printStackTrace();
                        Toast.makeText(getApplicationContext(), "Unable to load the image", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    try {
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    selectHint1.setVisibility(View.GONE);
                    mainImageView1.setVisibility(View.VISIBLE);
                    // recycle drops the view's current image before the rewritten file is loaded
                    // again from the same path.
                    mainImageView1.recycle();
                    mainImageView1.setImage(ImageSource.uri(tempImagePaths[0]));
                }
            }
            else if (requestCode==requestId2) {
                if (resultList != null) {
                    Bitmap bmp = BitmapFactory.decodeFile(imagePath);
                    if (bmp == null) {
                        Toast.makeText(getApplicationContext(), "Unable to load the image", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    String fileName = "IMG2.jpeg";
                    String pathName=Environment.getExternalStorageDirectory() + File.separator + ".pipcollagetemp";
                    File file=new File(pathName);
                    if(!file.exists())
                        file.mkdir();
                    String imagePath1=pathName+File.separator+fileName;
                    File imageFile=new File(imagePath1);
                    try{
                        out = new FileOutputStream(imageFile);
                    }
                    catch (FileNotFoundException e) {
                        e.printStackTrace();
                        Toast.makeText(getApplicationContext(), "Unable to load the image", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    try {
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    selectHint2.setVisibility(View.GONE);
                    mainImageView2.setVisibility(View.VISIBLE);
                    mainImageView2.recycle();
                    mainImageView2.setImage(ImageSource.uri(tempImagePaths[1]));
                }
            }
            else if (requestCode==requestId3) {
                if (resultList != null) {
                    Bitmap bmp = BitmapFactory.decodeFile(imagePath);
                    if (bmp == null) {
                        Toast.makeText(getApplicationContext(), "Unable to load the image", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    String fileName = "IMG3.jpeg";
                    String pathName=Environment.getExternalStorageDirectory() + File.separator + ".pipcollagetemp";
                    File file=new File(pathName);
                    if(!file.exists())
                        file.mkdir();
                    String imagePath1=pathName+File.separator+fileName;
                    File imageFile=new File(imagePath1);
                    try{
                        out = new FileOutputStream(imageFile);
                    }
                    catch (FileNotFoundException e) {
                        e.printStackTrace();
                        Toast.makeText(getApplicationContext(), "Unable to load the image", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    try {
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    selectHint3.setVisibility(View.GONE);
                    mainImageView3.setVisibility(View.VISIBLE);
                    mainImageView3.recycle();
                    mainImageView3.setImage(ImageSource.uri(tempImagePaths[2]));
                }
            }
        }
    };

    /**
     * The color becomes blurView's background and its picture is removed, so the color shows in
     * place of any earlier picture.
     */
    @Override
    public void onColorSelected(int dialogId, int color) {
        blurView.setImageDrawable(null);
        blurView.setBackgroundColor(color);
        blurColor=color;
        blurChanged=true;
    }

    @Override
    public void onDialogDismissed(int dialogId) {

    }

    /**
     * Each call loads a separate interstitial from the Google ads library and shows it as soon as
     * it loads. onCreate calls this once, one second after start. It does not use the
     * interstitialAd field.
     */
    public void showInterstitialAd(){
        final com.google.android.gms.ads.InterstitialAd interstitial =
                new com.google.android.gms.ads.InterstitialAd(getApplicationContext());
        interstitial.setAdUnitId(getResources().getString(R.string.ad_interstial));
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitial.loadAd(adRequest);
        interstitial.setAdListener(new AdLoadListener(getApplicationContext()){
            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                if (interstitial.isLoaded()) {
                    interstitial.show();
                }
            }
        });
    }

    /**
     * Handles the gallery pick for the background panel. A result carrying any request code other
     * than 150 is ignored.
     */
    private GalleryFinal.OnHanlderResultCallback singleCallback = new GalleryFinal.OnHanlderResultCallback() {
        @Override
        public void onHanlderFailure(int taskId, String errorMsg) {
            Toast.makeText(getApplicationContext(), errorMsg, Toast.LENGTH_SHORT)
                    .show();
        }

        @Override
        public void onHanlderSuccess(int requestCode, List<PhotoInfo> resultList) {
            selectedPhotos.clear();
            selectedPhotos.addAll(resultList);
            String imagePath = selectedPhotos.get(0).getPhotoPath();
            if (requestCode==galleryRequestCode) {
                if (resultList != null) {
                    // NO_CACHE makes Picasso skip its memory cache, so the picked file is read
                    // again each time. The photo is set as blurView's picture without blurring,
                    // and the flag is cleared because the background was last set from a picture.
                    Picasso.with(getApplicationContext()).load(new File(imagePath)).memoryPolicy(MemoryPolicy.NO_CACHE).into(blurView);
                    blurChanged=false;
                }
            }
        }
    };

    /**
     * Opens the text editor with request code 1. onActivityResult turns the bitmap bytes it
     * returns into a sticker.
     */
    public void openTextFormat(){
        Intent intent = new Intent(getApplicationContext(), TextFormatActivity.class);
        startActivityForResult(intent,1);
        overridePendingTransition(R.anim.activity_fade_in,R.anim.activity_fade_out);
    }

    /**
     * Draws the view and its children into a new ARGB_8888 bitmap of the view's current size and
     * returns that same bitmap. The view must already be laid out, because a width or height of 0
     * makes createBitmap throw. A 1080 by 1080 view needs about 4.7 MB at four bytes per pixel.
     */
    public  Bitmap captureView(View v) {
        Bitmap screenshot = Bitmap.createBitmap(v.getWidth(), v.getHeight(),Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(screenshot);
        v.draw(c);
        return new BitmapDrawable(getResources(), screenshot).getBitmap();
    }

    /**
     * Long-press menu for photo slot index 0 to 2. The case numbers below follow the order of this
     * list, so the two must be changed together.
     */
    public void showEditOptions(final int index){
        List<String> list=new ArrayList<>();
        list.add("Edit");
        list.add("Change");
        list.add("Set as blur background");
        list.add("Delete");
        list.add("Rotate");
        CharSequence[] itemsArray = list.toArray(new String[list.size()]);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Choose Option");
        builder.setItems(itemsArray, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Edit sends the slot's temp path to FilterActivity with request code 11 plus the
                // slot index, for example 12 for index 1. onActivityResult uses that code to write
                // the result back to the same slot.
                switch (which){
                    case 0:
                        //Edit
                        if (index==0){
                            Intent intent = new Intent(getApplicationContext(), FilterActivity.class);
                            intent.putExtra("image",tempImagePaths[0]);
                            startActivityForResult(intent,11);
                        }
                        else if (index==1){
                            Intent intent = new Intent(getApplicationContext(), FilterActivity.class);
                            intent.putExtra("image",tempImagePaths[1]);
                            startActivityForResult(intent,12);
                        }
                        else if (index==2){
                            Intent intent = new Intent(getApplicationContext(), FilterActivity.class);
                            intent.putExtra("image",tempImagePaths[2]);
                            startActivityForResult(intent,13);
                        }
                        break;
                    case 1:
                        //Change
                        if (index==0) {
                            //Gallery
                            gallerySession = new CoreConfig.Builder(getApplicationContext(),
                                    imageLoader, galleryTheme)
                                    .setFunctionConfig(galleryConfig)
                                    .setPauseOnScrollListener(new CropConfig(false,true))
                                    .build();
                            GalleryFinal.init(gallerySession);
                            // Change reopens the gallery with the slot's request code, so
                            // galleryCallback rewrites that slot's temp file and view.
                            GalleryFinal.openGallerySingle(requestId1, galleryConfig, galleryCallback);
                        }
                        else if (index==1) {
                            //Gallery
                            gallerySession = new CoreConfig.Builder(getApplicationContext(),
                                    imageLoader, galleryTheme)
                                    .setFunctionConfig(galleryConfig)
                                    .setPauseOnScrollListener(new CropConfig(false,true))
                                    .build();
                            GalleryFinal.init(gallerySession);
                            GalleryFinal.openGallerySingle(requestId2, galleryConfig, galleryCallback);
                        }
                        else if (index==2) {
                            //Gallery
                            gallerySession = new CoreConfig.Builder(getApplicationContext(),
                                    imageLoader, galleryTheme)
                                    .setFunctionConfig(galleryConfig)
                                    .setPauseOnScrollListener(new CropConfig(false,true))
                                    .build();
                            GalleryFinal.init(gallerySession);
                            GalleryFinal.openGallerySingle(requestId3, galleryConfig, galleryCallback);
                        }
                        break;
                    case 2:
                        //Set as blur background
                        blurView.setImageDrawable(null);
                        // The blur reads the slot's temp file, not the view, so a rotation applied
                        // in the view is not carried over. A hidden slot still gives its last
                        // photo. The values 5 and 5 are passed to the library's
                        // BlurTransformation.
                        Picasso.with(getApplicationContext())
                                .load(new File(tempImagePaths[index]))
                                .transform(new jp.wasabeef.picasso.transformations.BlurTransformation(getApplicationContext(),5,5))
                                .memoryPolicy(MemoryPolicy.NO_CACHE)
                                .into(blurView);
                        break;
                    case 3:
                        //Delete
                        if (index==0) {
                            // Delete only hides the photo view and shows the select hint again.
                            // The temp file stays on disk and is overwritten when a new photo is
                            // picked for that slot.
                            mainImageView1.setVisibility(View.GONE);
                            selectHint1.setVisibility(View.VISIBLE);
                        }
                        else if (index==1) {
                            mainImageView2.setVisibility(View.GONE);
                            selectHint2.setVisibility(View.VISIBLE);
                        }
                        else if (index==2) {
                            mainImageView3.setVisibility(View.GONE);
                            selectHint3.setVisibility(View.VISIBLE);
                        }
                        break;
                    case 4:
                        //Rotate
                        rotateImage(index);
                        break;
                }
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * A finger-down event first focuses the sticker under it, then normal dispatch runs. x is used
     * as is, and y is shifted by the gap above stickerLayout, assuming the layout is centered
     * vertically on the screen. Every sticker whose content rectangle holds the point is focused
     * in turn, with the others cleared each time. Among overlapping stickers, the last matching
     * one in the list ends focused and brought to front.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if(event.getAction() == MotionEvent.ACTION_DOWN){
            int x = (int) event.getX();
            int y = (int) event.getY();
            // Example: a screenHeight of 1920 and a stickerLayout 1000 tall give an offset of 960
            // minus 500, which is 460, so a touch at y 700 is tested at y 240.
            y-=(screenHeight/2-stickerLayout.getHeight()/2);
            for (StickerView sticker: stickerViews){
                if (sticker.getContentRect().contains(x, y))
                {
                    clearStickerFocus();
                    sticker.setFocusable(true);
                    sticker.bringToFront();
                }
            }
        }
        // The event is passed on every time, so the touched sticker or slot still gets it after
        // the focus change.
        return super.dispatchTouchEvent(event);
    }

    /**
     * Only RESULT_OK results are handled. A cancelled editor leaves the collage as it was.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode==RESULT_OK){
            if (requestCode==10){
                if(resultCode == RESULT_OK){
                    // Code 10 sets blurView's picture from the URI string in the "ImageUri" extra.
                    Uri imageUri = Uri.parse(data.getStringExtra("ImageUri"));
                    blurView.setImageDrawable(null);
                    blurView.setImageURI(imageUri);
                }
            }
            else if (requestCode==1){
                if(resultCode == RESULT_OK){
                    // Code 1 is the text editor. Its "Bitmap" extra holds encoded image bytes,
                    // which become a new sticker placed the same way as stickers from the sticker
                    // panel.
                    clearStickerFocus();
                    byte[] bytes= data.getByteArrayExtra("Bitmap");
                    Bitmap stickerBitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                    // Bytes that do not decode give null, so no sticker is added, but the panel
                    // reset below still runs.
                    if (stickerBitmap!=null){
                        StickerView stickerView = new StickerView(getApplicationContext());
                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT);
                        layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.StickerLayout);
                        layoutParams.addRule(RelativeLayout.ALIGN_TOP, R.id.StickerLayout);
                        stickerLayout.addView(stickerView, layoutParams);
                        stickerView.setWaterMark(stickerBitmap);
                        stickerViews.add(stickerView);
                        stickerView.setOnStickerDeleteListener(new StickerView.OnStickerDeleteListener() {
                            @Override
                            public void onStickerDelete(StickerView stickerView) {
                                if (stickerViews.contains(stickerView)){
                                    stickerViews.remove(stickerView);
                                }
                            }
                        });
                    }
                    // The reset shows every unselect button, empties all six grid lists and hides
                    // both grids and the back button.
                    unselectLayout1.setVisibility(View.VISIBLE);
                    unselectLayout2.setVisibility(View.VISIBLE);
                    unselectLayout3.setVisibility(View.VISIBLE);
                    unselectLayout4.setVisibility(View.VISIBLE);
                    stickerItems.clear();
                    stickerCategories.clear();
                    overlayItems.clear();
                    overlayCategories.clear();
                    frameItems.clear();
                    frameCategories.clear();
                    itemGrid.setVisibility(View.GONE);
                    backButton.setVisibility(View.GONE);
                    categoryGrid.setVisibility(View.GONE);
                }
            }
            else if (requestCode==11){
                if(resultCode == RESULT_OK){
                    // Filter results for slots 1 to 3, on codes 11 to 13. The edited file is
                    // copied over the slot's temp file, then reloaded from that path.
                    String filePath=Uri.parse(data.getStringExtra("ImageUri")).getPath();
                    File sourceFile=new File(filePath);
                    String tempPath=tempImagePaths[0];
                    File tempFile=new File(tempPath);
                    try {
                        FileUtils.copyFile(sourceFile,tempFile);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    mainImageView1.setImage(ImageSource.uri(tempImagePaths[0]));
                }
            }
            else if (requestCode==12){
                if(resultCode == RESULT_OK){
                    String filePath=Uri.parse(data.getStringExtra("ImageUri")).getPath();
                    File sourceFile=new File(filePath);
                    String tempPath=tempImagePaths[1];
                    File tempFile=new File(tempPath);
                    try {
                        FileUtils.copyFile(sourceFile,tempFile);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    mainImageView2.setImage(ImageSource.uri(tempImagePaths[1]));
                }
            }
            else if (requestCode==13){
                if(resultCode == RESULT_OK){
                    String filePath=Uri.parse(data.getStringExtra("ImageUri")).getPath();
                    File sourceFile=new File(filePath);
                    String tempPath=tempImagePaths[2];
                    File tempFile=new File(tempPath);
                    try {
                        FileUtils.copyFile(sourceFile,tempFile);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    mainImageView3.setImage(ImageSource.uri(tempImagePaths[2]));
                }
            }
        }
    }

    /**
     * Back never closes the activity directly. While exitPrompted is false it shows a dialog whose
     * Share, Not now and Exit paths call finish(). Save writes the collage and then turns the same
     * dialog into a success prompt, instead of going straight to the share screen.
     */
    @Override
    public void onBackPressed() {
        if (!exitPrompted) {
            new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText("Are you sure?")
                    .setContentText("Won't be able to recover this file!")
                    .setConfirmText("Save")
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(final SweetAlertDialog dialog) {
                            // The capture and write steps, and the way the path is built, match
                            // saveCollage. A change to where or how collages are saved must be
                            // made in both places.
                            clearStickerFocus();
                            Bitmap finalBitmap;
                            FileOutputStream out=null;
                            final String path;
                            finalBitmap = captureView(fullImageLayout);
                            final Date date = new Date();
                            final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");
                            path = android.os.Environment.getExternalStorageDirectory() + "/PIPCollage/" +
                                    format.format(date) + ".jpeg";

                            new File(android.os.Environment.getExternalStorageDirectory() + "/PIPCollage").mkdirs();
                            try {
                                out = new FileOutputStream(path);
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                                Toast.makeText(getApplicationContext(), "Unable to save the image", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            finalBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                            try {
                                out.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }

                            File file = new File(path);
                            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                            intent.setData(Uri.fromFile(file));
                            sendBroadcast(intent);

                            Toast.makeText(getApplicationContext(), "Image Saved in "+file.getAbsolutePath(),
                                    Toast.LENGTH_LONG).show();

                            // The same dialog instance is reused: its texts and buttons are
                            // replaced, and changeAlertType switches it to the success style.
                            // Share opens ShareActivitySingle with the saved path before
                            // finishing, and Not now only finishes.
                            dialog
                                    .setTitleText("Image Saved")
                                    .setContentText("Share Image?")
                                    .setConfirmText("Share")
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            dialog.cancel();
                                            Intent shareIntent = new Intent(getApplicationContext(), ShareActivitySingle.class);
                                            shareIntent.putExtra("ImagePath", path);
                                            startActivity(shareIntent);
                                            finish();

                                            if(interstitialAd.isAdLoaded()){
                                                interstitialAd.show();
                                            }
                                        }
                                    })
                                    .setCancelText("Not now")
                                    .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            finish();

                                            if(interstitialAd.isAdLoaded()){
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
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            // Exit finishes without saving, so the collage on screen is lost. The
                            // temp files stay on disk until a later session overwrites them.
                            finish();

                            if(interstitialAd.isAdLoaded()){
                                interstitialAd.show();
                            }
                        }
                    })
                    .show();
        }
    }

    /**
     * Order matters here. The window feature and fullscreen flag come before setContentView, and
     * bindViews runs before setupClickListeners and before the copy task is built. Both ad objects
     * exist before the task starts, because its load callback calls them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // requestWindowFeature must be called before setContentView, which is why it comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);

        // Position selects the frame layout and defaults to 0 when the extra is missing. A value
        // outside 0 to 7 throws when frameLayoutIds is indexed.
        int index=getIntent().getIntExtra("Position",0);
        setContentView(frameLayoutIds[index]);

        toolbar=(Toolbar)findViewById(R.id.tool_bar);
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Photo Collage");

        bindViews();
        setupClickListeners();

        AdSettings.addTestDevice("YOUR_TEST_DEVICE_HASH");
        interstitialAd = new InterstitialAd(getApplicationContext(),
                getResources().getString(R.string.ad_interstial));
        bannerAd = new AdView(getApplicationContext(),
                getResources().getString(R.string.ad_banner), AdSize.BANNER_HEIGHT_50);
        // The banner view is added to its container now, but it loads only after the photos
        // appear.
        bannerAdLayout.addView(bannerAd);

        // Read before the copy task starts, because the task iterates this array in the background
        // and reads it again in onPostExecute.
        imagePaths=getIntent().getStringArrayExtra("Path");

        backgroundBlurLayer.setImageResource(CollageAssets.blurLayerImage);
        DisplayMetrics pxMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(pxMetrics);
        screenHeight = pxMetrics.heightPixels;

        // Tapping the blur layer removes focus from every sticker.
        backgroundBlurLayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearStickerFocus();
            }
        });

        ImageCopyTask task=new ImageCopyTask();
        task.execute();

        // Set after the task starts but before any listener below can fire. Only gallery picks
        // read these codes, so this order is enough.
        requestId1=1000;requestId2=2000;requestId3=3000;
        selectedPhotos = new ArrayList<>();
        selectedPhotos.clear();
        // All panels start closed. onResume, which runs after onCreate, is what shows the unselect
        // buttons.
        selectLayout1.setVisibility(View.GONE);
        selectLayout2.setVisibility(View.GONE);
        selectLayout3.setVisibility(View.GONE);
        selectLayout4.setVisibility(View.GONE);

        ThemeConfig.Builder builder = new ThemeConfig.Builder()
                .a(getApplicationContext().getResources().getDrawable(R.drawable.background_image))
                .b(getApplicationContext().getResources().getDrawable(R.drawable.background_image))
                .a(R.color.transpent)
                .d(R.color.transpent)
                .b(R.color.transpent)
                .a(R.color.white)
                .g(R.color.transpent)
                .c(Color.BLACK);
        galleryTheme = builder.build();
        stickerAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_jump);
        unselectAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_jump);
        backgroundAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_jump);
        overlayAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_jump);

        // The loader, theme and config set up here are used by every gallery open. They must exist
        // before any hint or panel button can be tapped.
        imageLoader = new DefaultImageLoader();
        editOptions = new CropConfig(false, true);
        FunctionConfig.Builder builder1 = new FunctionConfig.Builder()
                .d(true)
                .a(true)
                .b(true)
                .c(true)
                .h(true)
                .f(false)
                .e(false)
                .g(false);
        galleryConfig = builder1.build();

        // Tapping an empty slot's hint opens the gallery with that slot's request code.
        // galleryCallback then writes the temp file and replaces the hint with the photo view.
        selectHint1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Gallery
                gallerySession = new CoreConfig.Builder(getApplicationContext(),
                        imageLoader, galleryTheme)
                        .setFunctionConfig(galleryConfig)
                        .setPauseOnScrollListener(new CropConfig(false,true))
                        .build();
                GalleryFinal.init(gallerySession);
                GalleryFinal.openGallerySingle(requestId1, galleryConfig, galleryCallback);
            }
        });

        selectHint2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Gallery
                gallerySession = new CoreConfig.Builder(getApplicationContext(),
                        imageLoader, galleryTheme)
                        .setFunctionConfig(galleryConfig)
                        .setPauseOnScrollListener(new CropConfig(false,true))
                        .build();
                GalleryFinal.init(gallerySession);
                GalleryFinal.openGallerySingle(requestId2, galleryConfig, galleryCallback);
            }
        });

        selectHint3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Gallery
                gallerySession = new CoreConfig.Builder(getApplicationContext(),
                        imageLoader, galleryTheme)
                        .setFunctionConfig(galleryConfig)
                        .setPauseOnScrollListener(new CropConfig(false,true))
                        .build();
                GalleryFinal.init(gallerySession);
                GalleryFinal.openGallerySingle(requestId3, galleryConfig, galleryCallback);
            }
        });

        // A long press on a photo slot opens showEditOptions with that slot's index, which runs
        // from 0 to 2.
        final GestureDetector mGestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public void onLongPress(MotionEvent e) {
                showEditOptions(0);
            } });

        final GestureDetector mGestureDetector1 = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public void onLongPress(MotionEvent e) {
                showEditOptions(1);
            } });

        final GestureDetector mGestureDetector2 = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public void onLongPress(MotionEvent e) {
                showEditOptions(2);
            } });

        // Each slot view passes its touches to its own detector. When the detector does not
        // consume an event, the view's own touch handling still runs, so pan and zoom keep
        // working.
        mainImageView1.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return mGestureDetector.onTouchEvent(event);
            }
        });

        mainImageView2.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return mGestureDetector1.onTouchEvent(event);
            }
        });

        mainImageView3.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return mGestureDetector2.onTouchEvent(event);
            }
        });

        // One second after creation, a separate interstitial is requested and then shown once it
        // loads.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showInterstitialAd();
            }
        },1000);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.save, menu);
        return true;
    }

    /**
     * Save runs saveCollage and returns false. Any other item goes to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.save:
                saveCollage();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return false;
    }

    /**
     * Pause and resume both close every panel and clear the grid lists. Returning from the
     * gallery, filter or text screen therefore starts with all panels closed.
     */
    @Override
    protected void onPause() {
        unselectLayout1.setVisibility(View.VISIBLE);
        unselectLayout2.setVisibility(View.VISIBLE);
        unselectLayout3.setVisibility(View.VISIBLE);
        unselectLayout4.setVisibility(View.VISIBLE);
        selectLayout1.setVisibility(View.GONE);
        selectLayout2.setVisibility(View.GONE);
        selectLayout3.setVisibility(View.GONE);
        selectLayout4.setVisibility(View.GONE);
        frameItems.clear();
        frameCategories.clear();
        overlayItems.clear();
        overlayCategories.clear();
        stickerItems.clear();
        stickerCategories.clear();
        itemGrid.setVisibility(View.GONE);
        backButton.setVisibility(View.GONE);
        categoryGrid.setVisibility(View.GONE);
        super.onPause();
    }

    /**
     * Runs the same reset as onPause. Right after onCreate, this is what first shows the unselect
     * buttons.
     */
    @Override
    protected void onResume() {
        unselectLayout1.setVisibility(View.VISIBLE);
        unselectLayout2.setVisibility(View.VISIBLE);
        unselectLayout3.setVisibility(View.VISIBLE);
        unselectLayout4.setVisibility(View.VISIBLE);
        selectLayout1.setVisibility(View.GONE);
        selectLayout2.setVisibility(View.GONE);
        selectLayout3.setVisibility(View.GONE);
        selectLayout4.setVisibility(View.GONE);
        frameItems.clear();
        frameCategories.clear();
        overlayItems.clear();
        overlayCategories.clear();
        stickerItems.clear();
        stickerCategories.clear();
        itemGrid.setVisibility(View.GONE);
        backButton.setVisibility(View.GONE);
        categoryGrid.setVisibility(View.GONE);
        super.onResume();
    }
}
