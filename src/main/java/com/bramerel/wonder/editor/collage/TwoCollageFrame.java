/*
 * Runs a two-photo collage editor: it copies the photos named in the launching intent into two
 * fixed temp files, shows each in a zoomable slot of one of eight layouts, and lets the user
 * change the background, add an overlay, place image and text stickers, and save the composed view
 * as a JPEG. Each photo placed in a slot, whether the initial copy, a gallery pick or a filter
 * result, is first written to that slot's path in imagePaths and then loaded from there. A bottom
 * bar of cards opens the background, overlay and sticker tabs; each tab refills the shared
 * category and item grids and rebinds the item grid's click listener, while the fourth card opens
 * a text editor whose result returns through onActivityResult. Saving captures fullImageLayout
 * with sticker focus cleared, writes it under PIPCollage, asks the media scanner to index it and
 * passes the path to the share screen.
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
 * Implements the colour picker listener so that a colour chosen from the background tab's picker
 * arrives in onColorSelected, where it replaces the background image.
 */
public class TwoCollageFrame extends AppCompatActivity implements ColorPickerDialogFragment.ColorPickerDialogListener {
    /**
     * Shown only while the item grid is open; its click returns to the category grid of whichever
     * tab's select card is visible at that moment.
     */
    private ImageView backButton;

    /**
     * Both grids are shared by the three tabs: each load*Categories call swaps the adapters and
     * rebinds the click listeners, so the grids always act for the tab that was loaded last.
     */
    private TwoWayGridView categoryGrid;
    private TwoWayGridView itemGrid;

    /**
     * Gallery setup built once in onCreate and reused by every gallery opening; each opening
     * builds a fresh galleryTask from these three and re-initialises GalleryFinal with it before
     * opening the picker.
     */
    ImageLoader imageLoader;
    ThemeConfig themeConfig;
    FunctionConfig galleryConfig;
    cn.finalteam.galleryfinal.CoreConfig galleryTask;
    /**
     * Request code for background photo picks; blurPickCallback acts only on this value, while the
     * two photo slots use firstPickCode and secondPickCode instead.
     */
    private static int galleryRequestCode = 150;
    /**
     * Overwritten by both pick callbacks with the latest gallery result; only its first entry is
     * ever read, as the path of the picked photo.
     */
    private List<PhotoInfo> stickerList;

    /**
     * Background image view: it receives a background resource from the item grid, a picked photo,
     * or a blurred copy of a slot photo, or is emptied so that a picked colour shows as its
     * background.
     */
    private ImageView blurImage;
    /**
     * Drawn with the chosen overlay resource; overlay category 0 sets it to R.drawable.none.
     */
    private ImageView overlayImage;
    /**
     * Placeholders shown where a slot has no photo; tapping one opens the gallery for that slot,
     * and a successful pick hides it again and shows the slot.
     */
    private ImageView selectMark1;
    private ImageView selectMark2;

    /**
     * bigGear and smallGear spin in opposite directions while processLayout covers the editor
     * during the initial copy; a click on backgroundBlurLayer only clears sticker focus.
     */
    ImageView backgroundBlurLayer, smallGear, bigGear;
    /**
     * Indexed by the intent extra Position, which defaults to 0; any Position outside 0 to 7 makes
     * the array lookup in onCreate throw. layoutFlags is read with the same index.
     */
    public Integer [] layoutIds = {R.layout.two_collage_frame1, R.layout.two_collage_frame2, R.layout.two_collage_frame3, R.layout.two_collage_frame4,
            R.layout.two_collage_frame5, R.layout.two_collage_frame6, R.layout.two_collage_frame7, R.layout.two_collage_frame8};
    /**
     * The two photo slots; a long press on either opens the options dialog for slot 0 or slot 1
     * respectively.
     */
    SubsamplingScaleImageView mainImage1, mainImage2;
    /**
     * fullImageLayout is the view captured when saving; backgroundLayout is hidden for layouts
     * whose flag is false; processLayout is the progress overlay shown during the initial copy.
     */
    RelativeLayout fullImageLayout, backgroundLayout, processLayout;
    /**
     * stickerLayout hosts every StickerView added from the sticker tab or from the text editor
     * result; its height also sets the vertical touch offset used in dispatchTouchEvent.
     */
    FrameLayout stickerLayout, textLayout;
    /**
     * Each tab has a select card and an unselect card: tapping the unselect card opens that tab
     * and shows its select card, tapping the select card closes the tab again. Card 4 opens the
     * text editor and is never shown as selected.
     */
    LinearLayout selectCard1, selectCard2, selectCard3, selectCard4, unselectCard1, unselectCard2,
            unselectCard3, unselectCard4, bannerAdLayout;
    /**
     * Icons on the tab cards that play the jump animation as a tab opens or closes.
     */
    ImageView imageWithoutTextSticker, imageWithTextSticker, imageWithoutTextBackground,imageWithTextBackground,imageWithoutTextOverlay, imageWithTextOverlay;

    /**
     * Each card gets its own Animation instance loaded from the same resource, so starting one
     * card's animation or replacing its listener leaves the others untouched.
     */
    Animation selectAnim1, selectAnim2, selectAnim3, selectAnim4, unselectAnim1, unselectAnim2;
    /**
     * Fixed working files for slot 0 and slot 1 in a hidden folder on external storage; they are
     * overwritten whenever a slot gets a new photo, and they are what the filter editor and the
     * blur background option read.
     */
    String[] imagePaths = {Environment.getExternalStorageDirectory() + File.separator + ".pipcollagetemp" + File.separator
            + "IMG1.jpeg",
            Environment.getExternalStorageDirectory() + File.separator + ".pipcollagetemp" + File.separator
            + "IMG2.jpeg"};
    /**
     * Source photo paths from the intent extra Path; entry i is copied to imagePaths[i], so the
     * extra must be present and hold at most two entries, one per slot.
     */
    String[] extraPaths;
    TextView idText;
    /**
     * Request codes for slot 0 and slot 1 gallery picks, set to 1000 and 2000 in onCreate;
     * firstPickCallback compares the returned code against them to decide which temp file and slot
     * to update.
     */
    Integer firstPickCode, secondPickCode;
    /**
     * Parallel to layoutIds, true for positions 3 to 7. A true flag keeps backgroundLayout visible
     * and makes a long press open the dialog that includes the blur background option.
     */
    Boolean[] layoutFlags = {false, false, false, true, true, true, true, true};
    /**
     * isBlurLayout caches this Position's flag for the long-press handlers. The back-press dialog
     * is shown only while confirmShown is false. backgroundChanged is set by a colour pick and
     * cleared by a background photo pick.
     */
    Boolean isBlurLayout, confirmShown = false, backgroundChanged = false;
    /**
     * screenHeight is the display height in pixels read in onCreate; backgroundColor keeps the
     * last colour picked, 0 until a colour is chosen.
     */
    int screenHeight, backgroundColor = 0;
    /**
     * Scratch references reused while building the grid lists; after each loop they point at the
     * last item created.
     */
    CollageItem frameItem, overlayItem, textItem;
    CollageSubItem frameOption, overlayOption, textOption;
    /**
     * Live stickers, used for focus clearing and hit testing; each sticker removes itself from
     * this list through its delete listener, so deleted stickers drop out of both.
     */
    List<StickerView> stickers = new ArrayList<StickerView>();

    /**
     * bannerAdView and interstitialAd are created in onCreate but start loading only once the last
     * initial photo has decoded; the interstitial is shown, if loaded, when the activity finishes
     * after a save or an exit.
     */
    private AdView bannerAdView;
    private InterstitialAd interstitialAd;
    Toolbar toolbar;

    /**
     * Backing lists for the category and item adapters of the three tabs; they are cleared on
     * every load of their tab, in onPause, in onResume and after a text editor result.
     */
    private ArrayList<CollageItem> frameItems = new ArrayList<>();
    private ArrayList<CollageSubItem> frameOptions = new ArrayList<>();
    private ArrayList<CollageItem> overlayItems = new ArrayList<>();
    private ArrayList<CollageSubItem> overlayOptions = new ArrayList<>();
    private ArrayList<CollageItem> textItems = new ArrayList<>();
    private ArrayList<CollageSubItem> textOptions = new ArrayList<>();


    /**
     * Copies the intent's photos to the slot temp files off the main thread while the
     * spinning-gear overlay is shown, then loads each filled slot from its temp file on the main
     * thread. The overlay stays up until the last filled slot reports onImageLoaded.
     */
    public class ImageCopyTask extends AsyncTask<Void, Void, Void> {
        /**
         * These initialisers copy the field values when the task is constructed, so the task has
         * to be created after bindViews has run, as onCreate does; created earlier, both arrays
         * would hold nulls.
         */
        SubsamplingScaleImageView[] mainImages = {mainImage1, mainImage2};
        ImageView[] selectMarks = {selectMark1, selectMark2};

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread before the copy starts, covering the editor; only
            // onImageLoaded of the last filled slot removes the overlay again.
            processLayout.setVisibility(View.VISIBLE);
            Animation rotateClockwise = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate_clockwise);
            Animation rotateAntiClockwise = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate_anticlockwise);
            bigGear.startAnimation(rotateClockwise);
            smallGear.startAnimation(rotateAntiClockwise);
        }

        @Override
        protected Void doInBackground(Void... voids) {

            // Path i goes to slot i: with one path only IMG1.jpeg is written, with two both temp
            // files are. A third path would index past imagePaths and throw inside the background
            // thread.
            for (int i = 0; i < extraPaths.length; i++) {
                String path = extraPaths[i];
                File source = new File(path);
                String destPath = imagePaths[i];
                File dest = new File(destPath);
                try {
                    // A failed copy is only logged; onPostExecute still points the slot at the
                    // destination path, so the slot shows whatever that file holds, if anything.
                    FileUtils.copyFile(source, dest);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // Loops over both slots but fills only those that have a source path; a slot without
            // one keeps its select mark visible so the user can pick a photo for it.
            for (int i = 0; i < selectMarks.length; i++) {
                if (i < extraPaths.length) {
                    // Loads from the temp copy, the same file that Edit, Change and the blur
                    // background option later read or overwrite.
                    mainImages[i].setImage(ImageSource.uri(imagePaths[i]));
                    mainImages[i].setVisibility(View.VISIBLE);
                    selectMarks[i].setVisibility(View.GONE);
                    // Only the last filled slot gets the listener, so the overlay closes and the
                    // ads start loading exactly once; with two paths slot 1 carries it, with one
                    // path slot 0 does. With no paths no listener is attached and the overlay is
                    // not hidden by this code.
                    if (i == extraPaths.length - 1) {
                        mainImages[i].setOnImageEventListener(new SubsamplingScaleImageView.OnImageEventListener() {
                            @Override
                            public void onReady() {

                            }

                            @Override
                            public void onImageLoaded() {
                                // Stops both gear animations before hiding the overlay, then
                                // starts the banner and interstitial loads now that a photo is on
                                // screen.
                                bigGear.clearAnimation();
                                smallGear.clearAnimation();
                                processLayout.setVisibility(View.GONE);
                                bannerAdView.loadAd();
                                loadInterstitialAd();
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

                        });

                    }
                }

            }

        }
    }

    /**
     * Advances slot i's display orientation by 90 degrees, wrapping at 360, so repeated calls
     * cycle 0, 90, 180, 270 and back to 0; for example 270 + 90 = 360, and 360 % 360 = 0. Only the
     * view turns, the temp file is not rewritten, so a saved collage shows the rotation only
     * through the captured view. i must be 0 or 1.
     */
    private void rotateImage(int i){
        SubsamplingScaleImageView [] mainImages = {mainImage1, mainImage2};
        SubsamplingScaleImageView image = mainImages[i];
        int newOrientation = (image.getOrientation()+90) % 360;
        image.setOrientation(newOrientation);
    }

    /**
     * Wires the back button and the tab cards. An unselect card opens its tab, puts every other
     * tab back to unselected and clears sticker focus; a select card closes its tab and hides both
     * grids; card 4 opens the text editor once its animation ends.
     */
    private void setupClickListeners(){
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The visible select card identifies the open tab, so the matching category list
                // is reloaded into the category grid; when no select card is visible the click
                // does nothing.
                if (selectCard1.getVisibility() == View.VISIBLE) {
                    itemGrid.setVisibility(View.GONE);
                    backButton.setVisibility(View.GONE);
                    categoryGrid.setVisibility(View.VISIBLE);
                    loadFrameCategories();
                } else if (selectCard2.getVisibility() == View.VISIBLE) {
                    itemGrid.setVisibility(View.GONE);
                    backButton.setVisibility(View.GONE);
                    categoryGrid.setVisibility(View.VISIBLE);
                    loadOverlayCategories();
                } else if (selectCard3.getVisibility() == View.VISIBLE) {
                    itemGrid.setVisibility(View.GONE);
                    backButton.setVisibility(View.GONE);
                    categoryGrid.setVisibility(View.VISIBLE);
                    loadTextCategories();
                }

            }
        });
        //--------------------------------Tab1 Click---------------------------------------------------------
        selectCard1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Closing the background tab plays its icon animation, shows every unselect card
                // and hides both grids and the back button, leaving no tab open.
                imageWithoutTextBackground.startAnimation(selectAnim1);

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

        //--------------------------------Tab2 Click---------------------------------------------------------
        selectCard2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Closing the overlay tab plays its icon animation and hides both grids and the
                // back button; the overlay image already chosen stays on screen.
                imageWithoutTextOverlay.startAnimation(selectAnim2);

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

        //--------------------------------Tab3 Click---------------------------------------------------------
        selectCard3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Closing the sticker tab plays its icon animation and hides both grids; stickers
                // already placed stay where they are.
                imageWithoutTextSticker.startAnimation(selectAnim3);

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
        //----------------------------Unselect Opens 1------------------------------

        unselectCard1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Before the background tab opens, the icon of any other tab that is still open is
                // animated as that tab closes.
                if(selectCard2.getVisibility()==View.VISIBLE){
                    imageWithoutTextOverlay.startAnimation(selectAnim2);
                }
                if(selectCard3.getVisibility()==View.VISIBLE){
                    imageWithoutTextSticker.startAnimation(selectAnim3);
                }

                // Opening the background tab: its select card replaces the unselect card, the
                // category grid is shown with background categories, and the overlay and sticker
                // tabs are put back to unselected.
                imageWithTextBackground.startAnimation(selectAnim1);
                unselectCard1.setVisibility(View.GONE);
                selectCard1.setVisibility(View.VISIBLE);
                itemGrid.setVisibility(View.GONE);
                backButton.setVisibility(View.GONE);
                categoryGrid.setVisibility(View.VISIBLE);
                loadFrameCategories();
                unselectCard2.setVisibility(View.VISIBLE);
                unselectCard3.setVisibility(View.VISIBLE);
                unselectCard4.setVisibility(View.VISIBLE);
                selectCard2.setVisibility(View.GONE);
                selectCard3.setVisibility(View.GONE);
                selectCard4.setVisibility(View.GONE);
                // Every tab opening also drops sticker focus, so no sticker stays marked focusable
                // while the grids are in use.
                clearStickerFocus();
            }
        });
        //--------------------------Unselect Opens 2----------------------------
        unselectCard2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Opening the overlay tab follows the same steps as the background tab but loads
                // overlay categories, after animating whichever other tab was open.
                imageWithoutTextOverlay.startAnimation(selectAnim2);

                if(selectCard1.getVisibility()==View.VISIBLE){
                    imageWithoutTextBackground.startAnimation(selectAnim1);
                }

                if(selectCard3.getVisibility()==View.VISIBLE){
                    imageWithoutTextSticker.startAnimation(selectAnim3);
                }

                imageWithTextOverlay.startAnimation(selectAnim2);
                unselectCard2.setVisibility(View.GONE);
                selectCard2.setVisibility(View.VISIBLE);
                itemGrid.setVisibility(View.GONE);
                backButton.setVisibility(View.GONE);
                categoryGrid.setVisibility(View.VISIBLE);
                loadOverlayCategories();

                unselectCard1.setVisibility(View.VISIBLE);
                unselectCard3.setVisibility(View.VISIBLE);
                unselectCard4.setVisibility(View.VISIBLE);
                selectCard1.setVisibility(View.GONE);
                selectCard3.setVisibility(View.GONE);
                selectCard4.setVisibility(View.GONE);
                clearStickerFocus();
            }
        });

        //------------------------Unselect Opens 3--------------------------------------
        unselectCard3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Opening the sticker tab loads sticker categories; picking an item in it adds a
                // new sticker instead of replacing an image.
                imageWithTextSticker.startAnimation(selectAnim3);

                if(selectCard1.getVisibility()==View.VISIBLE){
                    imageWithoutTextBackground.startAnimation(selectAnim1);
                }

                if(selectCard2.getVisibility()==View.VISIBLE){
                    imageWithoutTextOverlay.startAnimation(selectAnim2);
                }

                unselectCard3.setVisibility(View.GONE);
                selectCard3.setVisibility(View.VISIBLE);
                itemGrid.setVisibility(View.GONE);
                backButton.setVisibility(View.GONE);
                categoryGrid.setVisibility(View.VISIBLE);
                loadTextCategories();

                unselectCard1.setVisibility(View.VISIBLE);
                unselectCard2.setVisibility(View.VISIBLE);
                unselectCard4.setVisibility(View.VISIBLE);
                selectCard1.setVisibility(View.GONE);
                selectCard2.setVisibility(View.GONE);
                selectCard4.setVisibility(View.GONE);
                clearStickerFocus();

            }
        });
        //------------------------Unselect Opens 4----------------------------------------
        unselectCard4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The editor opens only when the jump animation ends; the listener is set again on
                // every click, replacing the previous one, so one click opens the editor once.
                unselectCard4.startAnimation(selectAnim4);
                selectAnim4.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // A showing item grid is collapsed back to the category grid before
                        // the editor opens.
                        if (itemGrid.getVisibility() == View.VISIBLE && categoryGrid.getVisibility() == View.GONE) {
                            itemGrid.setVisibility(View.GONE);
                            backButton.setVisibility(View.GONE);
                            categoryGrid.setVisibility(View.VISIBLE);
                        }
                        // Every tab is reset to unselected and the item grid collapsed before the
                        // editor starts, so the bar is in a known state when the result comes
                        // back.
                        unselectCard2.setVisibility(View.VISIBLE);
                        unselectCard3.setVisibility(View.VISIBLE);
                        unselectCard1.setVisibility(View.VISIBLE);
                        selectCard2.setVisibility(View.GONE);
                        selectCard3.setVisibility(View.GONE);
                        selectCard1.setVisibility(View.GONE);
                        openTextEditor();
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
     * Starts loading the interstitial; the save and exit paths show it only if isAdLoaded reports
     * true at that moment.
     */
    private void loadInterstitialAd(){
        interstitialAd.loadAd();
    }

    /**
     * Looks up every view this class uses in the layout set by onCreate, so it must run after
     * setContentView and before any listener setup. Each layout in layoutIds has to define all
     * these ids; a missing id leaves its field null and the first call on it throws.
     */
    private void bindViews(){
        mainImage1 = (SubsamplingScaleImageView) findViewById(R.id.img_main1);
        mainImage2 = (SubsamplingScaleImageView) findViewById(R.id.img_main2);
        blurImage = (ImageView) findViewById(R.id.img_blur);
        selectMark1 = (ImageView) findViewById(R.id.img_main_select1);
        selectMark2 = (ImageView) findViewById(R.id.img_main_select2);
        overlayImage = (ImageView) findViewById(R.id.Overlay);
        categoryGrid = (TwoWayGridView) findViewById(R.id.gridviewForBOSTCatagory);
        itemGrid = (TwoWayGridView) findViewById(R.id.gridviewForBOSTItem);
        backButton = (ImageView)findViewById(R.id.back);
        fullImageLayout = (RelativeLayout)findViewById(R.id.rlout_full_img);
        selectCard1 = (LinearLayout)findViewById(R.id.card_view_select1);
        selectCard2 = (LinearLayout)findViewById(R.id.card_view_select2);
        selectCard3 = (LinearLayout)findViewById(R.id.card_view_select3);
        selectCard4 = (LinearLayout)findViewById(R.id.card_view_select4);
        unselectCard1 = (LinearLayout)findViewById(R.id.card_view_unselect1);
        unselectCard2 = (LinearLayout)findViewById(R.id.card_view_unselect2);
        unselectCard3 = (LinearLayout)findViewById(R.id.card_view_unselect3);
        unselectCard4 = (LinearLayout)findViewById(R.id.card_view_unselect4);
        backgroundLayout = (RelativeLayout)findViewById(R.id.rlout_background);
        backgroundBlurLayer = (ImageView)findViewById(R.id.BackgroundBlurLayer);
        textLayout = (FrameLayout)findViewById(R.id.TextLayout);
        stickerLayout = (FrameLayout)findViewById(R.id.StickerLayout);
        processLayout = (RelativeLayout)findViewById(R.id.processLout);
        bigGear = (ImageView)findViewById(R.id.bigGear);
        smallGear = (ImageView)findViewById(R.id.smallGear);
        bannerAdLayout = (LinearLayout)findViewById(R.id.BannerAd);
        imageWithoutTextSticker = (ImageView)findViewById(R.id.ImageWithoutTextSticker);
        imageWithTextSticker = (ImageView)findViewById(R.id.ImageWithTextSticker);
        imageWithoutTextBackground = (ImageView)findViewById(R.id.ImageWithoutTextBackground);
        imageWithTextBackground = (ImageView)findViewById(R.id.ImageWithTextBackground);
        imageWithoutTextOverlay = (ImageView)findViewById(R.id.ImageWithoutTextOverlay);
        imageWithTextOverlay = (ImageView)findViewById(R.id.ImageWithTextOverlay);
    }

    /**
     * Captures fullImageLayout, writes it as a quality-100 JPEG under PIPCollage on external
     * storage, named by the current time down to the second, broadcasts a media scan for it, opens
     * the share screen with its path and finishes. Two saves within the same second get the same
     * name, so the second overwrites the first.
     */
    private void saveCollage(){
        // Focus is cleared before the capture so that the saved image is drawn with no sticker
        // marked focusable.
        clearStickerFocus();
        try {
            Bitmap bm = captureView(fullImageLayout);
            Date now = new Date();
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");
            String savePath = Environment
                    .getExternalStorageDirectory() + "/PIPCollage"
                    + "/" + formatter.format(now) + ".jpeg";
            // mkdirs creates PIPCollage and any missing parent folders; when the folder already
            // exists it does nothing.
            new File(Environment.getExternalStorageDirectory() + "/PIPCollage").mkdirs();
            FileOutputStream fos = new FileOutputStream(savePath);
            bm.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.close();
            File file = new File(savePath);
            // The scan broadcast asks the media scanner to index the new file so gallery apps can
            // list it.
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri contentUri = Uri.fromFile(file);
            mediaScanIntent.setData(contentUri);
            this.sendBroadcast(mediaScanIntent);
            Toast.makeText(getApplicationContext(), "Image Saved in " + (file.getAbsolutePath()), Toast.LENGTH_LONG).show();
            Intent intent = new Intent(getApplicationContext(), ShareActivitySingle.class);
            intent.putExtra("ImagePath", savePath);
            startActivity(intent);
            finish();
            // The interstitial is shown after the share screen has been started and finish
            // requested, and only if it has already loaded; otherwise no ad appears.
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

    /**
     * Fills the category grid with one cell per background category icon and binds both grid
     * listeners for the background tab. Category 0 picks a photo from the gallery, 1 opens the
     * colour picker, and 2 and 3 fill the item grid with the two background sets.
     */
    private void loadFrameCategories(){
        frameItems.clear();
        frameOptions.clear();
        for (int i=0;i<CollageAssets.backgroundCategoryIcons.length;i++){
            frameItem = new CollageItem();
            frameItem.setIcon(CollageAssets.backgroundCategoryIcons[i]);
            frameItem.setActive(true);
            // Ids are the index as a string, so a list of four icons gets ids 0 to 3.
            frameItem.setId(i+"");

            frameItems.add(frameItem);
        }

        categoryGrid.setAdapter(new CollageItemAdapter(getApplicationContext(),frameItems));

        categoryGrid.setOnItemClickListener(new TwoWayAdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(TwoWayAdapterView<?> parent, View view, int position, long id) {

                idText = (TextView) view.findViewById(R.id.IDText);
                frameOptions.clear();
                // The tapped position selects the action; positions beyond 3 clear frameOptions
                // and do nothing else.
                if (position == 0)
                {
                    // Builds a fresh gallery config and re-initialises GalleryFinal before opening
                    // it, as every gallery opening in this class does.
                    galleryTask = new cn.finalteam.galleryfinal.CoreConfig.Builder(getApplicationContext(), imageLoader, themeConfig)
                            .setFunctionConfig(galleryConfig)
                            .setPauseOnScrollListener(new CropConfig(false, true))
                            .build();
                    GalleryFinal.init(galleryTask);
                    // Request code 150 routes the pick to blurPickCallback, whose handler acts
                    // only on that code.
                    GalleryFinal.openGallerySingle(galleryRequestCode, galleryConfig, blurPickCallback);
                }
                else if (position ==1)
                {
                    // The picker opens with black preselected. The chosen colour comes back
                    // through onColorSelected below.
                    ColorPickerDialogFragment colorPicker = ColorPickerDialogFragment.newInstance(0, null, null, Color.BLACK, true);
                    colorPicker.setStyle(DialogFragment.STYLE_NORMAL, R.style.Theme_AppCompat_Light_Dialog);
                    colorPicker.show(getFragmentManager(), "d");
                }
                else if (position == 2) {
                    // Entries of this set carry category id 0 although they come from category
                    // position 2; the second set at position 3 uses id 1.
                    for (int i=0;i<CollageAssets.backgroundSet1Images.length;i++){
                        frameOption = new CollageSubItem();
                        frameOption.setCategoryId("0");
                        frameOption.setActive(true);
                        // Image and thumbnail arrays are read with the same index, so each thumbs
                        // array must be at least as long as its images array.
                        frameOption.setImage(CollageAssets.backgroundSet1Images[i]);
                        frameOption.setThumbnail(CollageAssets.backgroundSet1Thumbs[i]);

                        frameOptions.add(frameOption);

                    }

                    // Swaps the category grid for the item grid and shows the back button, which
                    // is how the user returns to the categories.
                    categoryGrid.setVisibility(View.GONE);
                    itemGrid.setAdapter(new CollageSubItemAdapter(getApplicationContext(),frameOptions));
                    itemGrid.setVisibility(View.VISIBLE);
                    backButton.setVisibility(View.VISIBLE);
                }
                else if (position == 3)
                {
                    // Same as position 2 with the second background set; because the grid switch
                    // runs inside the loop, the item grid shows the whole set after the last pass,
                    // and an empty set leaves the category grid in place.
                    for (int i=0;i<CollageAssets.backgroundSet2Images.length;i++){
                        frameOption = new CollageSubItem();
                        frameOption.setCategoryId("1");
                        frameOption.setActive(true);
                        frameOption.setImage(CollageAssets.backgroundSet2Images[i]);
                        frameOption.setThumbnail(CollageAssets.backgroundSet2Thumbs[i]);

                        frameOptions.add(frameOption);
                        categoryGrid.setVisibility(View.GONE);
                        itemGrid.setAdapter(new CollageSubItemAdapter(getApplicationContext(),frameOptions));
                        itemGrid.setVisibility(View.VISIBLE);
                        backButton.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        // Rebound on every load so that item clicks read frameOptions; every option built here is
        // active, so each click replaces the background image.
        itemGrid.setOnItemClickListener(new TwoWayAdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(TwoWayAdapterView<?> parent, View view, int position, long id) {
                if(frameOptions.get(position).isActive()){
                    blurImage.setImageDrawable(null);
                    blurImage.setImageResource(frameOptions.get(position).getImage());
                }
            }
        });

    }

    /**
     * Same grid flow as the background tab, for overlays: category 0 sets the overlay to
     * R.drawable.none, categories 1 and 2 list the two overlay sets, and an item click draws that
     * image on overlayImage.
     */
    private void loadOverlayCategories(){

        overlayItems.clear();
        overlayOptions.clear();
        for (int i=0;i<CollageAssets.overlayCategoryIcons.length;i++){
            overlayItem = new CollageItem();
            overlayItem.setIcon(CollageAssets.overlayCategoryIcons[i]);
            overlayItem.setActive(true);
            overlayItem.setId(i+"");

            overlayItems.add(overlayItem);

        }

        categoryGrid.setAdapter(new CollageItemAdapter(getApplicationContext(),overlayItems));
        categoryGrid.setOnItemClickListener(new TwoWayAdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(TwoWayAdapterView<?> parent, View view, int position, long id) {

                idText = (TextView) view.findViewById(R.id.IDText);
                overlayOptions.clear();
                if (position == 0)
                {
                    overlayImage.setImageResource(R.drawable.none);
                }
                else if (position ==1)
                {
                    for (int i=0;i<CollageAssets.overlaySet1Images.length;i++){
                        overlayOption = new CollageSubItem();
                        overlayOption.setCategoryId("0");
                        overlayOption.setActive(true);
                        overlayOption.setImage(CollageAssets.overlaySet1Images[i]);
                        overlayOption.setThumbnail(CollageAssets.overlaySet1Thumbs[i]);

                        overlayOptions.add(overlayOption);
                        categoryGrid.setVisibility(View.GONE);
                        itemGrid.setAdapter(new CollageSubItemAdapter(getApplicationContext(),overlayOptions));
                        itemGrid.setVisibility(View.VISIBLE);
                        backButton.setVisibility(View.VISIBLE);
                    }
                }
                else if (position == 2)
                {
                    for (int i=0;i<CollageAssets.overlaySet2Images.length;i++){
                        overlayOption = new CollageSubItem();
                        overlayOption.setCategoryId("1");
                        overlayOption.setActive(true);
                        overlayOption.setActive(true);
                        overlayOption.setImage(CollageAssets.overlaySet2Images[i]);
                        overlayOption.setThumbnail(CollageAssets.overlaySet2Thumbs[i]);

                        overlayOptions.add(overlayOption);
                        categoryGrid.setVisibility(View.GONE);
                        itemGrid.setAdapter(new CollageSubItemAdapter(getApplicationContext(),overlayOptions));
                        itemGrid.setVisibility(View.VISIBLE);
                        backButton.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        // Rebinding here points item clicks at overlayOptions until another tab reloads the grids.
        itemGrid.setOnItemClickListener(new TwoWayAdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(TwoWayAdapterView<?> parent, View view, int position, long id) {
                if(overlayOptions.get(position).isActive()){
                    overlayImage.setImageResource(overlayOptions.get(position).getImage());
                }
            }
        });

    }

    /**
     * Same grid flow for image stickers: categories 0 and 1 list the two sticker sets, and each
     * item click adds a new sticker rather than replacing one.
     */
    private void loadTextCategories(){

        textItems.clear();
        textOptions.clear();
        for (int i=0;i<CollageAssets.stickerCategoryIcons.length;i++){
            textItem = new CollageItem();
            textItem.setIcon(CollageAssets.stickerCategoryIcons[i]);
            textItem.setActive(true);
            textItem.setId(i+"");

            textItems.add(textItem);

        }

        categoryGrid.setAdapter(new CollageItemAdapter(getApplicationContext(),textItems));
        categoryGrid.setOnItemClickListener(new TwoWayAdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(TwoWayAdapterView<?> parent, View view, int position, long id) {

                idText = (TextView) view.findViewById(R.id.IDText);
                textOptions.clear();
                if (position == 0)
                {
                    for (int i=0;i<CollageAssets.stickerSet1Images.length;i++){
                        textOption = new CollageSubItem();
                        textOption.setCategoryId("0");
                        textOption.setActive(true);
                        textOption.setImage(CollageAssets.stickerSet1Images[i]);
                        textOption.setThumbnail(CollageAssets.stickerSet1Thumbs[i]);

                        textOptions.add(textOption);
                        categoryGrid.setVisibility(View.GONE);
                        itemGrid.setAdapter(new CollageSubItemAdapter(getApplicationContext(),textOptions));
                        itemGrid.setVisibility(View.VISIBLE);
                        backButton.setVisibility(View.VISIBLE);
                        Log.e("1","1");
                    }
                }
                else if (position ==1)
                {
                    for (int i=0;i<CollageAssets.stickerSet2Images.length;i++){
                        textOption = new CollageSubItem();
                        textOption.setCategoryId("1");
                        textOption.setActive(true);
                        textOption.setImage(CollageAssets.stickerSet2Images[i]);
                        textOption.setThumbnail(CollageAssets.stickerSet2Thumbs[i]);
                        textOptions.add(textOption);
                        categoryGrid.setVisibility(View.GONE);
                        itemGrid.setAdapter(new CollageSubItemAdapter(getApplicationContext(),textOptions));
                        itemGrid.setVisibility(View.VISIBLE);
                        backButton.setVisibility(View.VISIBLE);
                        Log.e("2","2");
                    }
                }
            }
        });
        // Each item click creates and adds a separate StickerView, so picking the same item twice
        // yields two independent stickers.
        itemGrid.setOnItemClickListener(new TwoWayAdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(TwoWayAdapterView<?> parent, View view, int position, long id) {
                // Existing stickers are unfocused before the new one is added.
                clearStickerFocus();
                StickerView stickerView  = new StickerView(getApplicationContext());
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT );
                params.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.StickerLayout);
                params.addRule(RelativeLayout.ALIGN_TOP, R.id.StickerLayout);

                stickerLayout.addView(stickerView,params);
                // Decodes the chosen drawable resource into a new bitmap on every click and hands
                // it to the sticker view.
                Bitmap stickerBitmap=BitmapFactory.decodeResource(getResources(), textOptions.get(position).getImage());
                stickerView.setWaterMark(stickerBitmap);
                stickers.add(stickerView);
                // Removing the sticker from the list on delete keeps it out of focus clearing and
                // out of the hit tests in dispatchTouchEvent.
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
     * Calls setFocusable(false) on each sticker in the list; it runs before every capture, before
     * a sticker is added, on every tab opening and on a tap on the blur layer.
     */
    private void clearStickerFocus(){
        for (StickerView sticker :
                stickers) {
            sticker.setFocusable(false);
        }
    }

    /**
     * Draws view into a new ARGB_8888 bitmap of its current size and returns that same bitmap. The
     * view must already be laid out, since a zero width or height makes createBitmap throw. At
     * 1080 by 1080 pixels the bitmap takes 1080 * 1080 * 4 = 4,665,600 bytes.
     */
    public Bitmap captureView(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), bitmap);
        return bitmapDrawable.getBitmap();
    }

    /**
     * Loads a separate Google ads interstitial and shows it as soon as it loads, independently of
     * the other interstitial; onCreate calls this one second after start.
     */
    public void loadAdmobInterstitial() {
        final com.google.android.gms.ads.InterstitialAd interstitial = new com.google.android.gms.ads.InterstitialAd(getApplicationContext());
        interstitial.setAdUnitId(getResources().getString(R.string.ad_interstial));
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitial.loadAd(adRequest);
        interstitial.setAdListener(new AdLoadListener(getApplicationContext()) {

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // The ad is shown from the load callback after isLoaded confirms it; a failed load
                // only reaches the parent listener.
                if (interstitial.isLoaded()) {
                    interstitial.show();
                }
            }
        });
    }

    /**
     * Nothing happens when the colour picker closes without a pick; the background is left as it
     * was.
     */
    @Override
    public void onDialogDismissed(int dialogId) {

    }

    /**
     * Clears blurImage's drawable so that the new background colour is what shows, then records
     * the colour and sets the change flag.
     */
    @Override
    public void onColorSelected(int dialogId, int color) {
        blurImage.setImageDrawable(null);
        blurImage.setBackgroundColor(color);
        backgroundColor = color;
        backgroundChanged = true;
    }

    /**
     * Starts the text editor with request code 1; onActivityResult decodes its Bitmap extra into a
     * new sticker.
     */
    public void openTextEditor() {
        Intent intent = new Intent(TwoCollageFrame.this.getApplicationContext(), TextFormatActivity.class);
        startActivityForResult(intent, 1);
        overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out);
    }


    /**
     * Options for slot i in layouts with a background layer: Edit opens the filter editor on the
     * slot's temp file, Change opens the gallery, Set as blur background blurs the slot photo into
     * blurImage, Delete hides the slot, and Rotate turns it. The switch cases depend on the order
     * in which the labels are added.
     */
    public void showFullOptionsDialog(final int i) {

        List<String> optionList = new ArrayList<String>();
        optionList.add("Edit");
        optionList.add("Change");
        optionList.add("Set as blur background");
        optionList.add("Delete");
        optionList.add("Rotate");
        CharSequence[] cs = optionList.toArray(new String[optionList.size()]);
        AlertDialog.Builder builder = new AlertDialog.Builder(TwoCollageFrame.this);
        builder.setTitle("Choose Option");
        builder.setItems(cs, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i1) {
                // i1 is the tapped label's index in optionList, 0 to 4 here.
                switch (i1) {

                    case 0:
                        // Request code 10 or 11 tells onActivityResult which temp file to
                        // overwrite with the filtered result and which slot to reload.
                        if (i == 0) {
                            Intent intent = new Intent(getApplicationContext(), FilterActivity.class);
                            intent.putExtra("image", imagePaths[0]);
                            startActivityForResult(intent, 10);

                        }
                        else {
                            Intent intent = new Intent(getApplicationContext(), FilterActivity.class);
                            intent.putExtra("image", imagePaths[1]);
                            startActivityForResult(intent, 11);

                        }
                        break;
                    case 1:
                        // Both slots share firstPickCallback, which tells them apart by the
                        // request code, 1000 or 2000.
                        if (i == 0) {
                            galleryTask = new cn.finalteam.galleryfinal.CoreConfig.Builder(getApplicationContext(), imageLoader, themeConfig)
                                    .setFunctionConfig(galleryConfig)
                                    .setPauseOnScrollListener(new CropConfig(false, true))
                                    .build();
                            GalleryFinal.init(galleryTask);
                            GalleryFinal.openGallerySingle(firstPickCode, galleryConfig, firstPickCallback);
                        }
                        else {
                            galleryTask = new cn.finalteam.galleryfinal.CoreConfig.Builder(getApplicationContext(), imageLoader, themeConfig)
                                    .setFunctionConfig(galleryConfig)
                                    .setPauseOnScrollListener(new CropConfig(false, true))
                                    .build();
                            GalleryFinal.init(galleryTask);
                            GalleryFinal.openGallerySingle(secondPickCode, galleryConfig, firstPickCallback);
                        }
                        break;
                    case 2:
                        // Clears the current background, then Picasso loads the slot's temp file
                        // with a blur of radius 5 and sampling 5, skipping the memory cache so
                        // that a temp file rewritten since the last load is read again.
                        blurImage.setImageDrawable(null);
                        // blurred copy of the photo as background
                        Picasso.with(getApplicationContext())
                                .load(new File(imagePaths[i]))
                                .transform(new BlurTransformation(getApplicationContext(), 5, 5))
                                .memoryPolicy(MemoryPolicy.NO_CACHE)
                                .into(blurImage);
                        break;
                    // Delete hides the slot and shows its select mark, so a tap there picks a new
                    // photo; the temp file itself is left in place.
                    case 3:
                        if (i == 0) {
                            mainImage1.setVisibility(View.GONE);
                            selectMark1.setVisibility(View.VISIBLE);
                        }
                        else {
                            mainImage2.setVisibility(View.GONE);
                            selectMark2.setVisibility(View.VISIBLE);
                        }

                        break;
                    case 4:
                        // Rotate only turns this slot's view by 90 degrees.
                        rotateImage(i);
                        break;
                }
            }
        });
        builder.create().show();
    }

    /**
     * Same as showFullOptionsDialog without the blur option, used when the layout's flag is false;
     * Delete and Rotate therefore sit at indexes 2 and 3 here instead of 3 and 4.
     */
    public void showBasicOptionsDialog(final int i) {

        List<String> optionList = new ArrayList<String>();
        optionList.add("Edit");
        optionList.add("Change");
        optionList.add("Delete");
        optionList.add("Rotate");
        CharSequence[] cs = optionList.toArray(new String[optionList.size()]);
        AlertDialog.Builder builder = new AlertDialog.Builder(TwoCollageFrame.this);
        builder.setTitle("Choose Option");
        builder.setItems(cs, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i1) {
                // i1 is the tapped label's index, 0 to 3 in this shorter list.
                switch (i1) {

                    case 0:
                        if (i == 0) {
                            Intent intent = new Intent(getApplicationContext(), FilterActivity.class);
                            intent.putExtra("image", imagePaths[0]);
                            startActivityForResult(intent, 10);

                        }
                        else {
                            Intent intent = new Intent(getApplicationContext(), FilterActivity.class);
                            intent.putExtra("image", imagePaths[1]);
                            startActivityForResult(intent, 11);

                        }
                        break;
                    case 1:
                        if (i == 0) {
                            galleryTask = new cn.finalteam.galleryfinal.CoreConfig.Builder(getApplicationContext(), imageLoader, themeConfig)
                                    .setFunctionConfig(galleryConfig)
                                    .setPauseOnScrollListener(new CropConfig(false, true))
                                    .build();
                            GalleryFinal.init(galleryTask);
                            GalleryFinal.openGallerySingle(firstPickCode, galleryConfig, firstPickCallback);
                        }
                        else {
                            galleryTask = new cn.finalteam.galleryfinal.CoreConfig.Builder(getApplicationContext(), imageLoader, themeConfig)
                                    .setFunctionConfig(galleryConfig)
                                    .setPauseOnScrollListener(new CropConfig(false, true))
                                    .build();
                            GalleryFinal.init(galleryTask);
                            GalleryFinal.openGallerySingle(secondPickCode, galleryConfig, firstPickCallback);
                        }
                        break;
                    case 2:
                        if (i == 0) {
                            mainImage1.setVisibility(View.GONE);
                            selectMark1.setVisibility(View.VISIBLE);
                        }
                        else {
                            mainImage2.setVisibility(View.GONE);
                            selectMark2.setVisibility(View.VISIBLE);
                        }

                        break;
                    case 3:
                        rotateImage(i);
                        break;

                }
            }
        });
        builder.create().show();
    }

    //------------------Sticker Focus------------------------------------------------------------
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On each finger-down anywhere in the window, before normal dispatch, the sticker under
        // the touch point is focused and brought to the front.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            int x = (int) ev.getX();
            // Converts window y to stickerLayout coordinates by subtracting the top of a layout
            // centred vertically on the screen; x is used unchanged. For example, screenHeight
            // 1920 and a layout 1080 high give 960 - 540 = 420, so a touch at y 1000 is tested at
            // y 580.
            int y = (int) ev.getY() - (((screenHeight / 2 - stickerLayout.getHeight() / 2)));
            for (final StickerView sticker : stickers) {
                if (sticker.getContentRect().contains(x, y)) {


                    // Each hit clears the others first, so when stickers overlap, the last one in
                    // list order ends up focused and in front.
                    clearStickerFocus();
                    sticker.setFocusable(true);
                    sticker.bringToFront();
                }
            }
        }
        // super is always called, so the touch still reaches the views beneath whether or not a
        // sticker was hit.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Handles three results, each only when RESULT_OK: 1 from the text editor, 10 and 11 from the
     * filter editor for slot 0 and slot 1. Other request codes and cancelled results change
     * nothing; gallery picks arrive through the callbacks instead.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {

            if (requestCode == 1) {
                if (resultCode == RESULT_OK) {
                    clearStickerFocus();
                    // The text editor returns its rendered text as image bytes; bytes that cannot
                    // be decoded give a null bitmap and no sticker is added.
                    byte[] bytes = data.getByteArrayExtra("Bitmap");
                    Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                    if (bitmap != null) {
                        StickerView sticker = new StickerView(getApplicationContext());
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT);
                        params.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.StickerLayout);
                        params.addRule(RelativeLayout.ALIGN_TOP, R.id.StickerLayout);

                        stickerLayout.addView(sticker, params);
                        sticker.setWaterMark(bitmap);
                        stickers.add(sticker);
                        sticker.setOnStickerDeleteListener(new StickerView.OnStickerDeleteListener() {
                            @Override
                            public void onStickerDelete(StickerView sticker) {
                                if (stickers.contains(sticker)) {
                                    stickers.remove(sticker);
                                }
                            }
                        });
                    }

                    // The tab bar and grids are reset after a text result whether or not a sticker
                    // was added.
                    unselectCard1.setVisibility(View.VISIBLE);
                    unselectCard2.setVisibility(View.VISIBLE);
                    unselectCard3.setVisibility(View.VISIBLE);
                    unselectCard4.setVisibility(View.VISIBLE);
                    frameItems.clear();
                    overlayItems.clear();
                    frameOptions.clear();
                    textOptions.clear();
                    textItems.clear();
                    overlayOptions.clear();
                    itemGrid.setVisibility(View.GONE);
                    backButton.setVisibility(View.GONE);
                    categoryGrid.setVisibility(View.GONE);


                }


            }

            else if (requestCode == 10) {
                if (resultCode == RESULT_OK) {

                    // The filter editor returns a URI string in ImageUri; the file at its path is
                    // copied over slot 0's temp file, which is then reloaded into the slot.
                    String resultUriString = data.getStringExtra("ImageUri");
                    Uri resultUri = Uri.parse(resultUriString);
                    String pickSelectedFilePath = resultUri.getPath();
                    File sourceFile = new File(pickSelectedFilePath);
                    String filePath = imagePaths[0];
                    File destFile = new File(filePath);
                    try {
                        // A failed copy is only logged, and the slot reloads whatever its temp
                        // file holds.
                        FileUtils.copyFile(sourceFile, destFile);

                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    mainImage1.setImage(ImageSource.uri(imagePaths[0]));

                }
            }
            else if (requestCode == 11) {
                if (resultCode == RESULT_OK) {

                    // Same as request code 10, for slot 1's temp file and view.
                    String resultUriString = data.getStringExtra("ImageUri");
                    Uri resultUri = Uri.parse(resultUriString);
                    String pickSelectedFilePath = resultUri.getPath();
                    File sourceFile = new File(pickSelectedFilePath);
                    String filePath = imagePaths[1];
                    File destFile = new File(filePath);
                    try {
                        FileUtils.copyFile(sourceFile, destFile);

                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    mainImage2.setImage(ImageSource.uri(imagePaths[1]));

                }
            }
        }
    }

    /**
     * Back never closes the activity directly: it shows a warning dialog whose Save button saves
     * the collage and turns the dialog into a share prompt, and whose Exit button finishes without
     * saving. Nothing happens while confirmShown is true.
     */
    @Override
    public void onBackPressed() {
        if (confirmShown == false) {
            new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText("Are you sure?")
                    .setContentText("Won't be able to recover this file!")
                    .setConfirmText("Save")
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(final SweetAlertDialog alertDialog) {
                            // Repeats saveCollage's capture and write, but keeps the dialog open
                            // to ask about sharing instead of going straight to the share screen.
                            clearStickerFocus();
                            Bitmap bm = captureView(fullImageLayout);
                            Date now = new Date();
                            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");
                            // Declared final so the share listener below can pass this same path
                            // to the share screen.
                            final String savePath = Environment
                                    .getExternalStorageDirectory() + "/PIPCollage"
                                    + "/" + formatter.format(now) + ".jpeg";
                            new File(Environment.getExternalStorageDirectory() + "/PIPCollage").mkdirs();
                            FileOutputStream fos;
                            try {
                                fos = new FileOutputStream(savePath);
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                                // If the file cannot be opened, the dialog stays as it was,
                                // nothing is written and only a toast appears.
                                fos = null;
                                Toast.makeText(getApplicationContext(), "Unable to save the image", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            // Close errors are only logged; the save still goes on to the scan
                            // broadcast and the success prompt.
                            bm.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                            try {
                                fos.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            File file = new File(savePath);
                            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                            Uri contentUri = Uri.fromFile(file);
                            mediaScanIntent.setData(contentUri);
                            TwoCollageFrame.this.sendBroadcast(mediaScanIntent);
                            Toast.makeText(TwoCollageFrame.this.getApplicationContext(), "Image Saved in " + (file.getAbsolutePath()), Toast.LENGTH_LONG).show();

                            // The same dialog object is reused: its texts and buttons are replaced
                            // and it switches to the success style, so no second dialog opens.
                            alertDialog.setTitleText("Image Saved")
                                    .setContentText("Share Image?")
                                    .setConfirmText("Share")
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog shareDialog) {
                                            // Share closes the dialog, opens the share screen with
                                            // the saved path and finishes, then shows the
                                            // interstitial if it has loaded.
                                            alertDialog.cancel();
                                            Intent intent = new Intent(getApplicationContext(), ShareActivitySingle.class);
                                            intent.putExtra("ImagePath", savePath);
                                            startActivity(intent);
                                            finish();
                                            if (interstitialAd.isAdLoaded()) {
                                                interstitialAd.show();
                                            }
                                        }
                                    })
                                    .setCancelText("Not now")
                                    .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog shareDialog) {
                                            // Not now finishes without sharing; the saved file
                                            // stays on storage.
                                            finish();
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
                        public void onClick(SweetAlertDialog exitDialog) {
                            // Exit finishes without saving, then shows the interstitial if it has
                            // loaded.
                            finish();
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
        // Window features must be requested before the content view is set, so these two calls
        // come before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        // Position picks both the layout and its flag; for example Position 4 loads
        // two_collage_frame5 with isBlurLayout true, while a missing extra gives
        // two_collage_frame1 and false.
        setContentView(layoutIds[getIntent().getIntExtra("Position", 0)]);
        isBlurLayout = layoutFlags[getIntent().getIntExtra("Position", 0)];

        toolbar = (Toolbar)findViewById(R.id.tool_bar);
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Photo Collage");
        // Views are bound before listeners are set, because setupClickListeners calls methods on
        // the card, grid and button fields.
        bindViews();
        setupClickListeners();

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Full display height in pixels, used by dispatchTouchEvent to place touches inside
        // stickerLayout.
        screenHeight = displayMetrics.heightPixels;
        backgroundBlurLayer.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        clearStickerFocus();
                    }
                });

        //----------------------Ad Setup------------------------------------------------------------------------
        AdSettings.addTestDevice("YOUR_TEST_DEVICE_HASH");
        // The interstitial and banner are only created and attached here; their loads start once
        // the last initial photo has decoded.
        interstitialAd = new InterstitialAd(getApplicationContext(), getResources().getString(R.string.ad_interstial));
        bannerAdView = new AdView(getApplicationContext(), getResources().getString(R.string.ad_banner), AdSize.BANNER_HEIGHT_50);
        bannerAdLayout.addView(bannerAdView);
        // Read before the copy task starts, since doInBackground and onPostExecute both iterate
        // over it.
        extraPaths = getIntent().getStringArrayExtra("Path");
        backgroundBlurLayer.setImageResource(CollageAssets.blurLayerImage);

        // Layouts with a false flag hide backgroundLayout entirely.
        if(!layoutFlags[getIntent().getIntExtra("Position", 0)]){
            backgroundLayout.setVisibility(View.GONE);
        }

        // Created before any gallery callback can run, since both callbacks clear and fill it.
        stickerList = new ArrayList<>();
        stickerList.clear();

        // Runs after bindViews and after extraPaths is set, both of which the task reads.
        new ImageCopyTask().execute();

        // Assigned before any select mark or dialog can open the gallery with them.
        firstPickCode = 1000;
        secondPickCode = 2000;

        // Every select card starts hidden, so no tab is open when the editor appears.
        selectCard1.setVisibility(View.GONE);
        selectCard2.setVisibility(View.GONE);
        selectCard3.setVisibility(View.GONE);
        selectCard4.setVisibility(View.GONE);
        //----------------------------------Lib1 setup-----------------------------------------------------------------------------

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
        // imageLoader, themeConfig and galleryConfig are reused by every later gallery opening.
        imageLoader = new DefaultImageLoader();
        galleryConfig = new FunctionConfig.Builder()
                .d(true)
                .a(true)
                .b(true)
                .c(true)
                .h(true)
                .f(false)
                .e(false)
                .g(false)
                .build();

        //---------------------Animation Setup-------------------------------------------
        selectAnim3 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_jump);
        // These are loaded before any card can be tapped, since the card handlers start them and
        // card 4 attaches its listener to selectAnim4.
        selectAnim4 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_jump);
        selectAnim1 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_jump);
        selectAnim2 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_jump);
        unselectAnim1 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_jump);
        unselectAnim2 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_jump);

        // Tapping an empty slot's placeholder opens a single-photo gallery with that slot's
        // request code; both placeholders share firstPickCallback.
        selectMark1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                galleryTask = new cn.finalteam.galleryfinal.CoreConfig.Builder(getApplicationContext(), imageLoader, themeConfig).setFunctionConfig(galleryConfig)
                        .setPauseOnScrollListener(new CropConfig(false, true))
                        .build();
                GalleryFinal.init(galleryTask);
                GalleryFinal.openGallerySingle(firstPickCode, galleryConfig, firstPickCallback);
            }
        });

        selectMark2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                galleryTask = new cn.finalteam.galleryfinal.CoreConfig.Builder(getApplicationContext(), imageLoader, themeConfig).setFunctionConfig(galleryConfig)
                        .setPauseOnScrollListener(new CropConfig(false, true))
                        .build();
                GalleryFinal.init(galleryTask);
                GalleryFinal.openGallerySingle(secondPickCode, galleryConfig, firstPickCallback);
            }
        });

        // One detector per slot, each bound to its slot index, so a long press opens the options
        // dialog for that slot; isBlurLayout decides whether the dialog includes the blur option.
        final GestureDetector gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {

            @Override
            public void onLongPress(MotionEvent motionEvent) {

                if(isBlurLayout){
                    showFullOptionsDialog(0);
                }
                else {
                    showBasicOptionsDialog(0);
                }

            }
        });

        final GestureDetector detector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {

            @Override
            public void onLongPress(MotionEvent motionEvent) {

                if(isBlurLayout){
                    showFullOptionsDialog(1);
                }
                else {
                    showBasicOptionsDialog(1);
                }

            }
        });

        // Each touch on the slot goes to that slot's detector, and the detector's result is
        // returned as the listener's result.
        mainImage1.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                return gestureDetector.onTouchEvent(motionEvent);
            }
        });

        mainImage2.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return detector.onTouchEvent(motionEvent);
            }
        });

        // After a one-second delay on the main thread, loads the Google ads interstitial, which
        // shows itself once loaded.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadAdmobInterstitial();
            }
        }, 1000);
    }

    // Copies the picked photo into the temp slot of the chosen frame and shows it
    private GalleryFinal.OnHanlderResultCallback firstPickCallback = new GalleryFinal.OnHanlderResultCallback() {

        // Handles picks for both slots: the returned request code selects slot 0 or slot 1, and
        // the picked photo is re-encoded into that slot's temp file before the slot reloads.
        @Override
        public void onHanlderSuccess(int requestCode, List<PhotoInfo> infoList) {
            FileOutputStream fileOutputStream;
            // Only the first returned photo is used; the whole list is kept in stickerList.
            stickerList.clear();
            stickerList.addAll(infoList);
            String imagePath = stickerList.get(0).getPhotoPath();
            // firstPickCode writes IMG1.jpeg and secondPickCode writes IMG2.jpeg in
            // .pipcollagetemp, the same files as imagePaths[0] and imagePaths[1].
            if (requestCode == firstPickCode) {

                if (infoList != null) {

                    // The photo is decoded and re-encoded as a quality-100 JPEG rather than
                    // copied, so the temp file is always JPEG; a file that cannot be decoded stops
                    // here with a toast and leaves the slot unchanged.
                    Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
                    if (bitmap == null) {
                        Toast.makeText(getApplicationContext(), "Unable to load the image", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    String filepath = Environment.getExternalStorageDirectory() + File.separator + ".pipcollagetemp";
                    File dir = new File(filepath);
                    if (!dir.exists()) {
                        // mkdir creates only the last folder, which sits directly under the
                        // external storage root.
                        dir.mkdir();
                    }
                    File file = new File(filepath + File.separator + "IMG1.jpeg");
                    fileOutputStream = null;
                    try {
                        fileOutputStream = new FileOutputStream(file);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        Toast.makeText(getApplicationContext(), "Unable to load the image", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                    try {
                        fileOutputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    selectMark1.setVisibility(View.GONE);
                    mainImage1.setVisibility(View.VISIBLE);
                    // recycle releases the slot's current image before the rewritten file is set.
                    mainImage1.recycle();
                    mainImage1.setImage(ImageSource.uri(imagePaths[0]));
                }
            }
            else if (requestCode == secondPickCode) {

                // Same steps as slot 0, writing IMG2.jpeg and reloading mainImage2.
                Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
                if (bitmap == null) {
                    Toast.makeText(getApplicationContext(), "Unable to load the image", Toast.LENGTH_SHORT).show();
                    return;
                }
                String filepath = Environment.getExternalStorageDirectory() + File.separator + ".pipcollagetemp";
                File dir = new File(filepath);
                if (!dir.exists()) {
                    dir.mkdir();
                }
                File file = new File(filepath + File.separator + "IMG2.jpeg");
                fileOutputStream = null;
                try {
                    fileOutputStream = new FileOutputStream(file);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Unable to load the image", Toast.LENGTH_SHORT).show();
                    return;
                }

                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                selectMark2.setVisibility(View.GONE);
                mainImage2.setVisibility(View.VISIBLE);
                mainImage2.recycle();
                mainImage2.setImage(ImageSource.uri(imagePaths[1]));

            }


        }

        @Override
        public void onHanlderFailure(int errorCode, String errorMsg) {

            // A failed pick only shows the gallery's error message; the slot is unchanged.
            Toast.makeText(getApplicationContext(), errorMsg, Toast.LENGTH_SHORT).show();
        }
    };

    // Shows the picked photo as the background image
    private GalleryFinal.OnHanlderResultCallback blurPickCallback = new GalleryFinal.OnHanlderResultCallback() {

        // Loads the picked photo unblurred into blurImage, skipping Picasso's memory cache, and
        // clears backgroundChanged.
        @Override
        public void onHanlderSuccess(int requestCode, List<PhotoInfo> infoList) {

            stickerList.clear();
            stickerList.addAll(infoList);
            String imagePath = stickerList.get(0).getPhotoPath();
            // Acts only on request code 150, the code used by the background tab's gallery
            // category.
            if (requestCode == galleryRequestCode) {
                if (infoList != null) {
                    Picasso.with(getApplicationContext())
                            .load(new File(imagePath))
                            .memoryPolicy(MemoryPolicy.NO_CACHE)
                            .into(blurImage);
                    backgroundChanged = false;
                }
            }

        }

        @Override
        public void onHanlderFailure(int errorCode, String errorMsg) {

            Toast.makeText(getApplicationContext(), errorMsg, Toast.LENGTH_SHORT).show();
        }
    };

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the save menu; its save item runs saveCollage.
        getMenuInflater().inflate(R.menu.save, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id){

            // Save is handled here; other items fall through to the default handling.
            case R.id.save:
                saveCollage();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return false;
    }

    /**
     * Resets the tab bar to all unselected, empties the grid lists and hides both grids whenever
     * the activity leaves the foreground, for example when the text editor or filter editor
     * starts.
     */
    @Override
    protected void onPause() {
        Log.i("ON_PAUSE","CALLED-------------------------");
        unselectCard1.setVisibility(View.VISIBLE);
        unselectCard2.setVisibility(View.VISIBLE);
        unselectCard3.setVisibility(View.VISIBLE);
        unselectCard4.setVisibility(View.VISIBLE);
        selectCard1.setVisibility(View.GONE);
        selectCard2.setVisibility(View.GONE);
        selectCard3.setVisibility(View.GONE);
        selectCard4.setVisibility(View.GONE);
        frameItems.clear();
        frameOptions.clear();
        overlayOptions.clear();
        overlayItems.clear();
        textOptions.clear();
        textItems.clear();
        itemGrid.setVisibility(View.GONE);
        backButton.setVisibility(View.GONE);
        categoryGrid.setVisibility(View.GONE);
        super.onPause();
    }

    /**
     * Applies the same reset on return; onActivityResult runs before this, so the editor comes
     * back with no tab open even after a text result has been handled.
     */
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
        frameItems.clear();
        frameOptions.clear();
        overlayOptions.clear();
        overlayItems.clear();
        textOptions.clear();
        textItems.clear();
        itemGrid.setVisibility(View.GONE);
        backButton.setVisibility(View.GONE);
        categoryGrid.setVisibility(View.GONE);

    super.onResume();
    }
}
