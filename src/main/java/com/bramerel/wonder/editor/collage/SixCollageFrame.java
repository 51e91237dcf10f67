/*
 * Runs a collage editor that puts up to six photos into one of eight frame layouts and adds a
 * background, an overlay, stickers and text. onCreate picks the layout from the "Position" extra
 * and binds the views. It then starts LoadPhotosTask, which copies the "Path" files into six fixed
 * working files and shows them. Each slot's working file in tempPaths is what later edits read and
 * overwrite: the filter screen, the gallery replacement, the blurred background and rotation. Four
 * bottom cards switch one shared pair of grids between background, overlay and sticker sets, and
 * the fourth card opens a text screen whose bitmap comes back as a sticker. Saving draws the whole
 * collage layer into a timestamped JPEG, asks the media scanner to index it, and hands the path to
 * the share screen.
 */
package com.bramerel.wonder.editor.collage;

import android.app.Activity;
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
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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
import cn.finalteam.toolsfinal.io.FileUtils;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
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
 * The activity registers itself as the colour picker's listener, so a colour chosen from the
 * background category arrives in onColorSelected and a closed dialog arrives in onDialogDismissed.
 * Slot index i from 0 to 5 is used across the fields below to line up photoView(i+1),
 * selectImage(i+1), tempPaths[i], requestCode(i+1) and the filter request code 11+i.
 */
public class SixCollageFrame extends AppCompatActivity implements ColorPickerDialogFragment.ColorPickerDialogListener {

    /**
     * The six photo slots. A slot is shown once it has a picture and hidden again when the Delete
     * option is used. Its pan and zoom handling stays active because its touch listener only adds
     * a long-press detector.
     */
    SubsamplingScaleImageView photoView1, photoView2, photoView3, photoView4, photoView5, photoView6;
    /**
     * Root of everything that is saved. captureView draws this view, so only content placed inside
     * it ends up in the JPEG.
     */
    RelativeLayout fullImageLayer;
    private ImageView overlayImage;
    /**
     * blurImage is the collage background, filled in one of four ways: from a resource, from a
     * solid colour, from a picked photo, or from a blurred copy of a slot. The six selectImage
     * views are placeholders in empty slots, and tapping one opens the gallery picker for that
     * slot.
     */
    private ImageView blurImage, selectImage1, selectImage2, selectImage3, selectImage4, selectImage5, selectImage6, backButton;

    /**
     * A single pair of grids serves all three tools. Each load method swaps in its own adapters
     * and click listeners, so whichever tool was opened last decides what a tap on an item does.
     */
    private TwoWayGridView categoryGrid, itemGrid;
    /**
     * For each of the four tool cards, the select card is visible while that tool is open and the
     * unselect card is visible while it is closed. The back button and the other cards read these
     * visibilities to find out which tool is open.
     */
    LinearLayout selectCard1, selectCard2, selectCard3, selectCard4, unselectCard1, unselectCard2, unselectCard3, unselectCard4;
    /**
     * Set to the ID text view of the last tapped category cell. It is only assigned in this class.
     */
    TextView selectedIdText;
    FrameLayout textLayer, stickerLayer;
    /**
     * Loading screen with two counter-rotating gears. It is shown in LoadPhotosTask.onPreExecute
     * and hidden when the last filled slot finishes loading.
     */
    RelativeLayout processLayer;
    ImageView blurLayer, bigGear, smallGear, stickerIconNoText, stickerIconText, backgroundIconNoText, backgroundIconText, overlayIconNoText, overlayIconText;
    /**
     * Four separate Animation objects are loaded from one resource so each icon can bounce on its
     * own. unselectAnim also carries the listener that opens the text editor.
     */
    Animation  unselectAnim, stickerAnim, backgroundAnim, overlayAnim;
    LinearLayout bannerContainer;

    Toolbar toolbar;

    /**
     * Display height in pixels, read once in onCreate. dispatchTouchEvent uses it to move touch
     * points into sticker layer coordinates.
     */
    int screenHeight;

    /**
     * Source photo paths from the "Path" extra. Its length sets how many slots LoadPhotosTask
     * fills. It must hold at most six entries, because each index is also used to read tempPaths.
     */
    String[] extraPaths;
    /**
     * Scratch references that the load methods reassign on every loop pass. Only the lists below
     * keep the built objects.
     */
    CollageItem filterItem, overlayItem, frameItem;
    CollageSubItem filterDecor, overlayDecor, frameDecor;

    CropConfig pickOptions;
    /**
     * These configs, together with themeConfig and pickImageLoader, are built once in onCreate and
     * passed into every CoreConfig built before a gallery picker opens.
     */
    FunctionConfig functionConfig;
    cn.finalteam.galleryfinal.ThemeConfig themeConfig;
    cn.finalteam.galleryfinal.ImageLoader pickImageLoader;

    /**
     * Slot request codes for the gallery picker, set to 1000 through 6000 in onCreate.
     * framePhotoCallback compares the returned code with each one to pick the slot, so the six
     * values must stay distinct from one another.
     */
    Integer requestCode1, requestCode2, requestCode3, requestCode4, requestCode5, requestCode6;

    /**
     * Rebuilt and passed to GalleryFinal.init right before each picker launch in this class, so
     * the library's global setup matches this screen each time a picker opens.
     */
    cn.finalteam.galleryfinal.CoreConfig galleryConfig;

    /**
     * Request code for picking a background photo. blurPhotoCallback acts only on results that
     * carry this code.
     */
    private static int blurRequestCode = 150;

    /**
     * Indexed by the "Position" extra, which must be 0 to 7; index 0 is used when the extra is
     * missing. Each of these layouts must contain every id that bindViews and onCreate look up.
     */
    public Integer[] layoutIds = new Integer[]{
            R.layout.six_collage_frame1, R.layout.six_collage_frame2, R.layout.six_collage_frame3,
            R.layout.six_collage_frame4, R.layout.six_collage_frame5, R.layout.six_collage_frame6,
            R.layout.six_collage_frame7, R.layout.six_collage_frame8
    };

    /**
     * Set by onColorSelected when a solid colour becomes the background. colorChanged is set back
     * to false when a photo background is picked through blurPhotoCallback.
     */
    int selectedColor = 0;
    Boolean colorChanged = false;

    /**
     * Both ads are created in onCreate. The banner and the interstitial start loading only after
     * the last photo has loaded, and the interstitial is shown only if isAdLoaded reports true
     * when the screen closes.
     */
    private AdView bannerAd;
    private InterstitialAd interstitialAd;

    /**
     * Holds the latest gallery result. Both callbacks clear it and refill it, then read only entry
     * 0, because the picker is opened in single mode.
     */
    private List<PhotoInfo> selectedPhotos;

    /**
     * Category lists feed categoryGrid and decor lists feed itemGrid. The item click handlers
     * index the decor list by grid position, so each list must be the same one its adapter was
     * built from. The text result, onPause and onResume empty all six lists.
     */
    private ArrayList<CollageItem> filterItems = new ArrayList<CollageItem>();
    private ArrayList<CollageSubItem> filterDecors = new ArrayList<CollageSubItem>();
    private ArrayList<CollageItem> overlayItems = new ArrayList<CollageItem>();
    private ArrayList<CollageSubItem> overlayDecors = new ArrayList<CollageSubItem>();
    private ArrayList<CollageItem> frameItems = new ArrayList<CollageItem>();
    private ArrayList<CollageSubItem> frameDecors = new ArrayList<CollageSubItem>();

    /**
     * Fixed working copies, one per slot, kept in a hidden folder on external storage. Index i
     * belongs to slot i+1, and the IMGn file names must match the names written in
     * framePhotoCallback.
     */
    String[] tempPaths = new String[]{
            Environment.getExternalStorageDirectory() + File.separator + ".pipcollagetemp" + File.separator + "IMG1.jpeg",    // 0
            Environment.getExternalStorageDirectory() + File.separator + ".pipcollagetemp" + File.separator + "IMG2.jpeg",    // 1
            Environment.getExternalStorageDirectory() + File.separator + ".pipcollagetemp" + File.separator + "IMG3.jpeg",    // 2
            Environment.getExternalStorageDirectory() + File.separator + ".pipcollagetemp" + File.separator + "IMG4.jpeg",    // 3
            Environment.getExternalStorageDirectory() + File.separator + ".pipcollagetemp" + File.separator + "IMG5.jpeg",    // 4
            Environment.getExternalStorageDirectory() + File.separator + ".pipcollagetemp" + File.separator + "IMG6.jpeg"     // 5

    };

    /**
     * Every sticker added to stickerLayer, from the sticker sets or from the text editor. A
     * sticker's delete listener removes it, so focus clearing and hit testing only visit stickers
     * that still exist.
     */
    List<StickerView> stickers = new ArrayList<StickerView>();

    /**
     * Read only by onBackPressed. While it is false, back shows the save or exit prompt. While it
     * is true, the override returns without calling super.
     */
    Boolean saved = false;

    /**
     * Turns one slot a quarter turn clockwise; position is 0 to 5. Example: an orientation of 270
     * gives (270 + 90) % 360 = 0, so four turns bring the photo back to where it started.
     */
    private void rotatePhoto(int position){
        SubsamplingScaleImageView[] photoViews = new SubsamplingScaleImageView[] {
                photoView1, photoView2, photoView3, photoView4, photoView5, photoView6
        };

        int currentRotation = photoViews[position].getOrientation();
        int rotation = (currentRotation + 90) % 360;
        photoViews[position].setOrientation(rotation);
    }

    /**
     * Copies the incoming photos off the main thread and then binds them on it. The two arrays are
     * field initializers that run when the task is constructed, so the task must be created after
     * bindViews, as onCreate does, or it would capture null views.
     */
    public class LoadPhotosTask extends AsyncTask<Void, Void, Void> {
        SubsamplingScaleImageView[] photoViews = new SubsamplingScaleImageView[]{
                photoView1, photoView2, photoView3, photoView4, photoView5, photoView6
        };
        ImageView[] selectIcons = new ImageView[] {
                selectImage1, selectImage2, selectImage3, selectImage4, selectImage5, selectImage6
        };
        @Override
        protected Void doInBackground(Void... params) {
            // Copies each source into the working file with the same index. A failed copy is only
            // printed, so that slot may then show an older working file or nothing at all.
            for(int i=0; i<extraPaths.length; i++){
                File oldFile = new File(extraPaths[i]);
                File newFile = new File(tempPaths[i]);
                try {
                    FileUtils.copyFile(oldFile, newFile);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Walks all six slots but fills only the first extraPaths.length of them. Example:
            // with four paths, slots 0 to 3 get their photos and hide their placeholders, while
            // slots 4 and 5 keep showing the select icons.
            for(int i=0; i<selectIcons.length; i++){
                if(i<extraPaths.length) {
                    photoViews[i].setImage(ImageSource.uri(tempPaths[i]));
                    photoViews[i].setVisibility(View.VISIBLE);
                    selectIcons[i].setVisibility(View.GONE);

                    // Only the last filled slot gets the listener that closes the loading screen.
                    // With an empty path array no listener is attached, and the process layer
                    // stays visible.
                    if(i ==(extraPaths.length -1)){
                        photoViews[i].setOnImageEventListener(new SubsamplingScaleImageView.OnImageEventListener() {
                            @Override
                            public void onReady() {

                            }

                            @Override
                            public void onImageLoaded() {
                                // Runs once the full image of the last slot has been decoded.
                                // Earlier slots may still be loading at this point, since each
                                // slot loads on its own.
                                bigGear.clearAnimation();
                                smallGear.clearAnimation();
                                processLayer.setVisibility(View.GONE);
                                // bannerAd and interstitialAd are created in onCreate before the
                                // task starts, so both exist by the time this callback runs.
                                bannerAd.loadAd();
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

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread before the copy starts. It covers the editor and spins the
            // gears in opposite directions until onImageLoaded clears both animations.
            processLayer.setVisibility(View.VISIBLE);
            Animation clockwiseRotate = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate_clockwise);
            Animation anticlockwiseRotate = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate_anticlockwise);
            bigGear.startAnimation(clockwiseRotate);
            smallGear.startAnimation(anticlockwiseRotate);
        }
    }

    /**
     * One callback serves all six slots, and the request code chooses the slot. For that slot it
     * decodes the picked file, re-encodes it as a JPEG at quality 100 into the slot's working
     * file, and swaps the placeholder for the photo view. Decode or open failures show a toast and
     * leave the slot as it was.
     */
    private GalleryFinal.OnHanlderResultCallback framePhotoCallback = new GalleryFinal.OnHanlderResultCallback() {
        @Override
        public void onHanlderFailure(int requestCode, String errorMsg) {
            Toast.makeText(getApplicationContext(), errorMsg, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onHanlderSuccess(int requestCode, List<PhotoInfo> resultList) {
            selectedPhotos.clear();
            selectedPhotos.addAll(resultList);
            String photoPath = selectedPhotos.get(0).getPhotoPath();
            // requestCode is an int and requestCode1 is an Integer, so the comparison unboxes and
            // compares numbers. Example: a pick opened with requestCode3 comes back as 3000 and
            // falls through to the third branch.
            if(requestCode==requestCode1){
                if(resultList!=null){
                    // Decodes the picked file at full size. A null result means the file could not
                    // be decoded, so the method returns before anything is overwritten.
                    Bitmap bitmap = BitmapFactory.decodeFile(photoPath);
                    if (bitmap == null) {
                        Toast.makeText(getApplicationContext(), "Unable to load the image", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // mkdir creates one level only, which is enough because the parent is the
                    // external storage root.
                    String photoFolderName = ".pipcollagetemp";
                    String folder  = Environment.getExternalStorageDirectory()+File.separator+photoFolderName;
                    File photoFolder = new File(folder);
                    if(!photoFolder.exists()){
                        photoFolder.mkdir();
                    }

                    // This name must match tempPaths[0], because the photo view below and later
                    // Edit, Blur and Save steps all read through tempPaths.
                    File photoFile = new File(folder+File.separator+"IMG1.jpeg");
                    FileOutputStream outputStream = null;
                    try {
                        outputStream = new FileOutputStream(photoFile);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        Toast.makeText(getApplicationContext(), "Unable to load the image", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Re-encodes even a JPEG source. Quality 100 keeps loss lowest at the cost of
                    // file size.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);

                    try {
                        outputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    selectImage1.setVisibility(View.GONE);
                    photoView1.setVisibility(View.VISIBLE);
                    // The new image has the same URI as before but different file contents.
                    // recycle drops the old image and tiles so setImage decodes the file again.
                    photoView1.recycle();
                    photoView1.setImage(ImageSource.uri(tempPaths[0]));
                }
            }
            else if(requestCode==requestCode2){
                // This branch and the four after it repeat the first one with IMG2 to IMG6,
                // tempPaths[1] to tempPaths[5] and the matching views. A change to one branch has
                // to be made in each of them.
                if(resultList!=null){
                    Bitmap bitmap = BitmapFactory.decodeFile(photoPath);
                    if (bitmap == null) {
                        Toast.makeText(getApplicationContext(), "Unable to load the image", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    String photoFolderName = ".pipcollagetemp";
                    String folder  = Environment.getExternalStorageDirectory()+File.separator+photoFolderName;
                    File photoFolder = new File(folder);
                    if(!photoFolder.exists()){
                        photoFolder.mkdir();
                    }

                    // The file name here must match tempPaths[1], which the view reads below.
                    File photoFile = new File(folder+File.separator+"IMG2.jpeg");
                    FileOutputStream outputStream = null;
                    try {
                        outputStream = new FileOutputStream(photoFile);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        Toast.makeText(getApplicationContext(), "Unable to load the image", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);

                    try {
                        outputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    selectImage2.setVisibility(View.GONE);
                    photoView2.setVisibility(View.VISIBLE);
                    photoView2.recycle();
                    photoView2.setImage(ImageSource.uri(tempPaths[1]));
                }
            }
            else if(requestCode==requestCode3){
                if(resultList!=null){
                    Bitmap bitmap = BitmapFactory.decodeFile(photoPath);
                    if (bitmap == null) {
                        Toast.makeText(getApplicationContext(), "Unable to load the image", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    String photoFolderName = ".pipcollagetemp";
                    String folder  = Environment.getExternalStorageDirectory()+File.separator+photoFolderName;
                    File photoFolder = new File(folder);
                    if(!photoFolder.exists()){
                        photoFolder.mkdir();
                    }

                    // Same write for slot three; the name must match tempPaths[2].
                    File photoFile = new File(folder+File.separator+"IMG3.jpeg");
                    FileOutputStream outputStream = null;
                    try {
                        outputStream = new FileOutputStream(photoFile);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        Toast.makeText(getApplicationContext(), "Unable to load the image", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);

                    try {
                        outputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    selectImage3.setVisibility(View.GONE);
                    photoView3.setVisibility(View.VISIBLE);
                    photoView3.recycle();
                    photoView3.setImage(ImageSource.uri(tempPaths[2]));
                }
            }
            else if(requestCode==requestCode4){
                if(resultList!=null){
                    Bitmap bitmap = BitmapFactory.decodeFile(photoPath);
                    if (bitmap == null) {
                        Toast.makeText(getApplicationContext(), "Unable to load the image", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    String photoFolderName = ".pipcollagetemp";
                    String folder  = Environment.getExternalStorageDirectory()+File.separator+photoFolderName;
                    File photoFolder = new File(folder);
                    if(!photoFolder.exists()){
                        photoFolder.mkdir();
                    }

                    // Same write for slot four; the name must match tempPaths[3].
                    File photoFile = new File(folder+File.separator+"IMG4.jpeg");
                    FileOutputStream outputStream = null;
                    try {
                        outputStream = new FileOutputStream(photoFile);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        Toast.makeText(getApplicationContext(), "Unable to load the image", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);

                    try {
                        outputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    selectImage4.setVisibility(View.GONE);
                    photoView4.setVisibility(View.VISIBLE);
                    photoView4.recycle();
                    photoView4.setImage(ImageSource.uri(tempPaths[3]));
                }
            }
            else if(requestCode==requestCode5){
                if(resultList!=null){
                    Bitmap bitmap = BitmapFactory.decodeFile(photoPath);
                    if (bitmap == null) {
                        Toast.makeText(getApplicationContext(), "Unable to load the image", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    String photoFolderName = ".pipcollagetemp";
                    String folder  = Environment.getExternalStorageDirectory()+File.separator+photoFolderName;
                    File photoFolder = new File(folder);
                    if(!photoFolder.exists()){
                        photoFolder.mkdir();
                    }

                    // Same write for slot five; the name must match tempPaths[4].
                    File photoFile = new File(folder+File.separator+"IMG5.jpeg");
                    FileOutputStream outputStream = null;
                    try {
                        outputStream = new FileOutputStream(photoFile);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        Toast.makeText(getApplicationContext(), "Unable to load the image", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);

                    try {
                        outputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    selectImage5.setVisibility(View.GONE);
                    photoView5.setVisibility(View.VISIBLE);
                    photoView5.recycle();
                    photoView5.setImage(ImageSource.uri(tempPaths[4]));
                }
            }
            else if(requestCode==requestCode6){
                if(resultList!=null){
                    Bitmap bitmap = BitmapFactory.decodeFile(photoPath);
                    if (bitmap == null) {
                        Toast.makeText(getApplicationContext(), "Unable to load the image", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    String photoFolderName = ".pipcollagetemp";
                    String folder  = Environment.getExternalStorageDirectory()+File.separator+photoFolderName;
                    File photoFolder = new File(folder);
                    if(!photoFolder.exists()){
                        photoFolder.mkdir();
                    }

                    // Same write for slot six; the name must match tempPaths[5].
                    File photoFile = new File(folder+File.separator+"IMG6.jpeg");
                    FileOutputStream outputStream = null;
                    try {
                        outputStream = new FileOutputStream(photoFile);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        Toast.makeText(getApplicationContext(), "Unable to load the image", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);

                    try {
                        outputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    selectImage6.setVisibility(View.GONE);
                    photoView6.setVisibility(View.VISIBLE);
                    photoView6.recycle();
                    photoView6.setImage(ImageSource.uri(tempPaths[5]));
                }
            }
        }
    };

    /**
     * Draws a view into a new ARGB_8888 bitmap of its current size. The view must already be laid
     * out, because Bitmap.createBitmap rejects a width or height of zero.
     */
    public Bitmap captureView(View v) {
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);

        // draw renders the view and all of its children, so whatever sits inside the captured
        // layer at this moment goes into the bitmap.
        v.draw(c);

        // BitmapDrawable.getBitmap returns the bitmap it wraps, so the result is b itself.
        BitmapDrawable drawable = new BitmapDrawable(getResources(), b);
        Bitmap bitmap = drawable.getBitmap();

        return bitmap;
    }

    /**
     * Looks up every view used later in the class. It must run after setContentView, and each of
     * the eight layouts has to contain these ids, otherwise findViewById returns null and the
     * first use of that field fails.
     */
    private void bindViews() {
        photoView1 = (SubsamplingScaleImageView) findViewById(R.id.img_main1);
        photoView2 = (SubsamplingScaleImageView) findViewById(R.id.img_main2);
        photoView3 = (SubsamplingScaleImageView) findViewById(R.id.img_main3);
        photoView4 = (SubsamplingScaleImageView) findViewById(R.id.img_main4);
        photoView5 = (SubsamplingScaleImageView) findViewById(R.id.img_main5);
        photoView6 = (SubsamplingScaleImageView) findViewById(R.id.img_main6);
        blurImage = (ImageView) findViewById(R.id.img_blur);
        overlayImage = (ImageView) findViewById(R.id.Overlay);
        selectImage1 = (ImageView) findViewById(R.id.img_main_select1);
        selectImage2 = (ImageView) findViewById(R.id.img_main_select2);
        selectImage3 = (ImageView) findViewById(R.id.img_main_select3);
        selectImage4 = (ImageView) findViewById(R.id.img_main_select4);
        selectImage5 = (ImageView) findViewById(R.id.img_main_select5);
        selectImage6 = (ImageView) findViewById(R.id.img_main_select6);
        categoryGrid = (TwoWayGridView) findViewById(R.id.gridviewForBOSTCatagory);
        itemGrid = (TwoWayGridView) findViewById(R.id.gridviewForBOSTItem);
        backButton = (ImageView) findViewById(R.id.back);
        fullImageLayer = (RelativeLayout) findViewById(R.id.rlout_full_img);
        selectCard1 = (LinearLayout) findViewById(R.id.card_view_select1);
        selectCard2 = (LinearLayout) findViewById(R.id.card_view_select2);
        selectCard3 = (LinearLayout) findViewById(R.id.card_view_select3);
        selectCard4 = (LinearLayout) findViewById(R.id.card_view_select4);
        unselectCard1 = (LinearLayout) findViewById(R.id.card_view_unselect1);
        unselectCard2 = (LinearLayout) findViewById(R.id.card_view_unselect2);
        unselectCard3 = (LinearLayout) findViewById(R.id.card_view_unselect3);
        unselectCard4 = (LinearLayout) findViewById(R.id.card_view_unselect4);
        blurLayer = (ImageView) findViewById(R.id.BackgroundBlurLayer);
        textLayer = (FrameLayout) findViewById(R.id.TextLayout);
        stickerLayer = (FrameLayout) findViewById(R.id.StickerLayout);
        processLayer = (RelativeLayout) findViewById(R.id.processLout);
        bigGear = (ImageView) findViewById(R.id.bigGear);
        smallGear = (ImageView) findViewById(R.id.smallGear);
        bannerContainer = (LinearLayout) findViewById(R.id.BannerAd);

        stickerIconNoText = (ImageView) findViewById(R.id.ImageWithoutTextSticker);
        stickerIconText = (ImageView) findViewById(R.id.ImageWithTextSticker);
        backgroundIconNoText = (ImageView) findViewById(R.id.ImageWithoutTextBackground);
        backgroundIconText = (ImageView) findViewById(R.id.ImageWithTextBackground);
        overlayIconNoText = (ImageView) findViewById(R.id.ImageWithoutTextOverlay);
        overlayIconText = (ImageView) findViewById(R.id.ImageWithTextOverlay);

    }

    /**
     * Wires the back button and the eight tool cards. It runs after bindViews, and the animations
     * it uses are loaded later in onCreate, which works because they are only read when a card is
     * tapped.
     */
    private void bindClickListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The visible select card tells which tool is open, and that tool's category list
                // is rebuilt. This takes the user from the item grid back to the category grid of
                // the same tool.
                if (selectCard1.getVisibility() == View.VISIBLE) {
                    itemGrid.setVisibility(View.GONE);
                    backButton.setVisibility(View.GONE);
                    categoryGrid.setVisibility(View.VISIBLE);
                    loadFilterItems();
                } else if (selectCard2.getVisibility() == View.VISIBLE) {
                    itemGrid.setVisibility(View.GONE);
                    backButton.setVisibility(View.GONE);
                    categoryGrid.setVisibility(View.VISIBLE);
                    loadOverlayItems();
                } else if (selectCard3.getVisibility() == View.VISIBLE) {
                    itemGrid.setVisibility(View.GONE);
                    backButton.setVisibility(View.GONE);
                    categoryGrid.setVisibility(View.VISIBLE);
                    loadFrameItems();
                }
            }
        });

        // Tapping an open tool's card closes it: the icon bounces, every tool returns to its
        // closed card, and both grids and the back button are hidden.
        selectCard1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backgroundIconNoText.startAnimation(backgroundAnim);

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
            public void onClick(View v) {
                overlayIconNoText.startAnimation(overlayAnim);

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
            public void onClick(View v) {
                stickerIconNoText.startAnimation(stickerAnim);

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

        // Opens the background tool. Icons of any other open tool bounce as they close, the
        // background category grid is loaded, the other select cards are hidden, and sticker focus
        // is dropped.
        unselectCard1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectCard2.getVisibility() == View.VISIBLE){
                    overlayIconNoText.startAnimation(overlayAnim);
                }
                if (selectCard3.getVisibility() == View.VISIBLE){
                    stickerIconNoText.startAnimation(stickerAnim);
                }
                backgroundIconText.startAnimation(backgroundAnim);

                unselectCard1.setVisibility(View.GONE);
                selectCard1.setVisibility(View.VISIBLE);
                itemGrid.setVisibility(View.GONE);
                backButton.setVisibility(View.GONE);
                categoryGrid.setVisibility(View.VISIBLE);

                // Besides filling the category grid, this replaces both grid click listeners, so
                // from here on an item tap sets the background image.
                loadFilterItems();

                unselectCard2.setVisibility(View.VISIBLE);
                unselectCard3.setVisibility(View.VISIBLE);
                unselectCard4.setVisibility(View.VISIBLE);
                selectCard2.setVisibility(View.GONE);
                selectCard3.setVisibility(View.GONE);
                selectCard4.setVisibility(View.GONE);

                clearStickerFocus();
            }
        });

        // Opens the overlay tool in the same way as the background card, then loads overlay
        // categories into the shared grids.
        unselectCard2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                overlayIconNoText.startAnimation(overlayAnim);

                if (selectCard1.getVisibility() == View.VISIBLE){
                    backgroundIconNoText.startAnimation(backgroundAnim);
                }
                if (selectCard3.getVisibility() == View.VISIBLE){
                    stickerIconNoText.startAnimation(stickerAnim);
                }
                overlayIconText.startAnimation(overlayAnim);

                unselectCard2.setVisibility(View.GONE);
                selectCard2.setVisibility(View.VISIBLE);
                itemGrid.setVisibility(View.GONE);
                backButton.setVisibility(View.GONE);
                categoryGrid.setVisibility(View.VISIBLE);

                loadOverlayItems();

                unselectCard1.setVisibility(View.VISIBLE);
                unselectCard3.setVisibility(View.VISIBLE);
                unselectCard4.setVisibility(View.VISIBLE);
                selectCard1.setVisibility(View.GONE);
                selectCard3.setVisibility(View.GONE);
                selectCard4.setVisibility(View.GONE);

                clearStickerFocus();
            }
        });

        // Opens the sticker tool. loadFrameItems points the item grid's click at adding a new
        // sticker.
        unselectCard3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stickerIconText.startAnimation(stickerAnim);

                if (selectCard1.getVisibility() == View.VISIBLE){
                    backgroundIconNoText.startAnimation(backgroundAnim);
                }
                if (selectCard2.getVisibility() == View.VISIBLE){
                    overlayIconNoText.startAnimation(overlayAnim);
                }
                unselectCard3.setVisibility(View.GONE);
                selectCard3.setVisibility(View.VISIBLE);
                itemGrid.setVisibility(View.GONE);
                backButton.setVisibility(View.GONE);
                categoryGrid.setVisibility(View.VISIBLE);
                loadFrameItems();

                unselectCard2.setVisibility(View.VISIBLE);
                unselectCard1.setVisibility(View.VISIBLE);
                unselectCard4.setVisibility(View.VISIBLE);
                selectCard2.setVisibility(View.GONE);
                selectCard1.setVisibility(View.GONE);
                selectCard4.setVisibility(View.GONE);

                clearStickerFocus();
            }
        });

        // The text card waits for its bounce to finish before it acts. setAnimationListener
        // replaces any listener from an earlier tap, and the animation only starts on the next
        // frame, so the listener is in place before it ends.
        unselectCard4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unselectCard4.startAnimation(unselectAnim);
                unselectAnim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Only when the item grid is showing is it closed and the
                        // category grid shown. Otherwise their state is left as it is.
                        if (itemGrid.getVisibility() == View.VISIBLE && categoryGrid.getVisibility() == View.GONE) {
                            itemGrid.setVisibility(View.GONE);
                            backButton.setVisibility(View.GONE);
                            categoryGrid.setVisibility(View.VISIBLE);
                        }
                        unselectCard2.setVisibility(View.VISIBLE);
                        unselectCard3.setVisibility(View.VISIBLE);
                        unselectCard1.setVisibility(View.VISIBLE);
                        selectCard2.setVisibility(View.GONE);
                        selectCard3.setVisibility(View.GONE);
                        selectCard1.setVisibility(View.GONE);

                        // Opens the text screen with request code 1. The returned bitmap is turned
                        // into a sticker in onActivityResult.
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

    private void loadInterstitialAd() {
        interstitialAd.loadAd();
    }

    /**
     * Writes the collage to a new JPEG, announces it to the media scanner, opens the share screen
     * with the path, and closes this screen. Sticker focus is cleared first so stickers are
     * captured in their unfocused state. Any open or write failure shows a toast and leaves the
     * editor open.
     */
    private void saveCollage() {
        clearStickerFocus();
        FileOutputStream outputStream = null;
        try {
            Bitmap bitmap = captureView(fullImageLayer);
            Date myDate = new Date();
            // Names the file by the current time down to the second. Two saves within the same
            // second share one name, and the second save overwrites the first.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");
            String photoName = Environment.getExternalStorageDirectory() + "/PIPCollage/"
                    + sdf.format(myDate) + ".jpeg";

            // The result of mkdirs is ignored. If the folder cannot be made, opening the stream
            // throws FileNotFoundException, which the first catch handles.
            new File(Environment.getExternalStorageDirectory() + "/PIPCollage").mkdirs();
            outputStream = new FileOutputStream(photoName);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            outputStream.close();

            File photoFile = new File(photoName);
            // Asks the media scanner to index the new file so that gallery apps list it.
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri contentUri = Uri.fromFile(photoFile);
            mediaScanIntent.setData(contentUri);
            sendBroadcast(mediaScanIntent);

            Toast.makeText(getApplicationContext(), "Image Saved in " + photoFile.getAbsolutePath(), Toast.LENGTH_LONG).show();
            Intent takeIntent = new Intent(getApplicationContext(), ShareActivitySingle.class);
            takeIntent.putExtra("ImagePath", photoName);
            startActivity(takeIntent);
            // The screen is finished first, and the interstitial is shown only if it has already
            // loaded.
            finish();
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
     * Builds the background categories; each item's id is its index as a string. Category 0 picks
     * a photo from the gallery, 1 opens the colour picker, and 2 and 3 list two sets of bundled
     * images. Both grid click listeners are replaced here.
     */
    private void loadFilterItems() {
        filterItems.clear();
        filterDecors.clear();

        for(int i=0; i<CollageAssets.backgroundCategoryIcons.length; i++){
            filterItem = new CollageItem();
            filterItem.setIcon(CollageAssets.backgroundCategoryIcons[i]);
            filterItem.setActive(true);
            filterItem.setId(Integer.toString(i));
            filterItems.add(filterItem);
        }

        categoryGrid.setAdapter(new CollageItemAdapter(SixCollageFrame.this.getApplicationContext(), filterItems));
        categoryGrid.setOnItemClickListener(new TwoWayAdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(TwoWayAdapterView<?> parent, View view, int position, long id) {
                selectedIdText = (TextView) view.findViewById(R.id.IDText);
                filterDecors.clear();
                if(position==0){

                    // Opens the picker with blurRequestCode and blurPhotoCallback, so the picked
                    // photo becomes the background instead of filling a slot.
                    galleryConfig = new cn.finalteam.galleryfinal.CoreConfig.Builder(SixCollageFrame.this.getApplicationContext(), pickImageLoader, themeConfig)
                            .setFunctionConfig(functionConfig).setPauseOnScrollListener(new CropConfig(false, true)).build();
                    GalleryFinal.init(galleryConfig);
                    GalleryFinal.openGallerySingle(blurRequestCode, functionConfig, blurPhotoCallback);

                }
                else if(position==1){

                    // The dialog reports back through this activity's onColorSelected, because the
                    // activity implements the listener type.
                    ColorPickerDialogFragment cpd = ColorPickerDialogFragment.newInstance(
                            0,
                            null,
                            null,
                            Color.BLACK,
                            true
                    );
                    // Shown through the platform fragment manager, which matches the platform
                    // DialogFragment style constant used here.
                    cpd.setStyle(DialogFragment.STYLE_NORMAL, R.style.Theme_AppCompat_Light_Dialog);
                    cpd.show(getFragmentManager(), "d");

                }
                else if(position==2){

                    // Set A is tagged "0", set B "1". backgroundSet1Thumbs and backgroundSet1Images
                    // must have the same length, since both are read at index i.
                    for(int i=0; i<CollageAssets.backgroundSet1Thumbs.length; i++){
                        filterDecor = new CollageSubItem();
                        filterDecor.setCategoryId("0");
                        filterDecor.setActive(true);
                        filterDecor.setThumbnail(CollageAssets.backgroundSet1Thumbs[i]);
                        filterDecor.setImage(CollageAssets.backgroundSet1Images[i]);
                        filterDecors.add(filterDecor);
                    }
                    // Moves from categories to items. The back button is shown so backButton's
                    // handler can return to this category list.
                    categoryGrid.setVisibility(View.GONE);

                    itemGrid.setAdapter(new CollageSubItemAdapter(SixCollageFrame.this.getApplicationContext(), filterDecors));
                    itemGrid.setVisibility(View.VISIBLE);
                    backButton.setVisibility(View.VISIBLE);

                }
                else if(position==3){

                    for(int i=0; i<CollageAssets.backgroundSet2Thumbs.length; i++){
                        filterDecor = new CollageSubItem();
                        filterDecor.setCategoryId("1");
                        filterDecor.setActive(true);
                        filterDecor.setThumbnail(CollageAssets.backgroundSet2Thumbs[i]);
                        filterDecor.setImage(CollageAssets.backgroundSet2Images[i]);
                        filterDecors.add(filterDecor);

                        categoryGrid.setVisibility(View.GONE);

                        itemGrid.setAdapter(new CollageSubItemAdapter(SixCollageFrame.this.getApplicationContext(), filterDecors));
                        itemGrid.setVisibility(View.VISIBLE);
                        backButton.setVisibility(View.VISIBLE);
                    }
                }

            }
        });

        // Applies the tapped background image. Every item built here is marked active, so the
        // check passes for these sets. Clearing the drawable first drops the previous background
        // before the new resource is set.
        itemGrid.setOnItemClickListener(new TwoWayAdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(TwoWayAdapterView<?> parent, View view, int position, long id) {
                if(filterDecors.get(position).isActive()){
                    blurImage.setImageDrawable(null);
                    blurImage.setImageResource(filterDecors.get(position).getImage());
                }
            }
        });
    }

    /**
     * Builds the overlay categories in the same way as the background ones. Category 0 clears the
     * overlay by showing R.drawable.none, and 1 and 2 list overlay image sets.
     */
    private void loadOverlayItems() {
        overlayItems.clear();
        overlayDecors.clear();

        for(int i=0; i< CollageAssets.overlayCategoryIcons.length; i++){
            overlayItem = new CollageItem();
            overlayItem.setIcon(CollageAssets.overlayCategoryIcons[i]);
            overlayItem.setActive(true);
            overlayItem.setId(Integer.toString(i));
            overlayItems.add(overlayItem);
        }

        categoryGrid.setAdapter(new CollageItemAdapter(SixCollageFrame.this.getApplicationContext(), overlayItems));
        categoryGrid.setOnItemClickListener(new TwoWayAdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(TwoWayAdapterView<?> parent, View view, int position, long id) {
                selectedIdText = (TextView) view.findViewById(R.id.IDText);
                overlayDecors.clear();
                if(position==0){

                    overlayImage.setImageResource(R.drawable.none);

                }
                else if(position==1){
                    // overlaySet1Thumbs and overlaySet1Images are read at one index, so they must
                    // have the same length.
                    for(int i=0; i<CollageAssets.overlaySet1Thumbs.length; i++){
                        overlayDecor = new CollageSubItem();
                        overlayDecor.setCategoryId("0");
                        overlayDecor.setActive(true);
                        overlayDecor.setThumbnail(CollageAssets.overlaySet1Thumbs[i]);
                        overlayDecor.setImage(CollageAssets.overlaySet1Images[i]);
                        overlayDecors.add(overlayDecor);
                        categoryGrid.setVisibility(View.GONE);

                        itemGrid.setAdapter(new CollageSubItemAdapter(SixCollageFrame.this.getApplicationContext(), overlayDecors));
                        itemGrid.setVisibility(View.VISIBLE);
                        backButton.setVisibility(View.VISIBLE);
                    }
                }
                else if(position==2){

                    for(int i=0; i<CollageAssets.overlaySet2Thumbs.length; i++){
                        overlayDecor = new CollageSubItem();
                        overlayDecor.setCategoryId("1");
                        overlayDecor.setActive(true);
                        overlayDecor.setActive(true);
                        overlayDecor.setThumbnail(CollageAssets.overlaySet2Thumbs[i]);
                        overlayDecor.setImage(CollageAssets.overlaySet2Images[i]);
                        overlayDecors.add(overlayDecor);
                        categoryGrid.setVisibility(View.GONE);

                        itemGrid.setAdapter(new CollageSubItemAdapter(SixCollageFrame.this.getApplicationContext(), overlayDecors));
                        itemGrid.setVisibility(View.VISIBLE);
                        backButton.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        // Sets the overlay image from the tapped item. The position indexes overlayDecors, the
        // list the current item adapter was built from.
        itemGrid.setOnItemClickListener(new TwoWayAdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(TwoWayAdapterView<?> parent, View view, int position, long id) {
                if(overlayDecors.get(position).isActive()){
                    overlayImage.setImageResource(overlayDecors.get(position).getImage());
                }
            }
        });
    }

    /**
     * Builds the sticker categories: two sets, tagged "0" and "1". The thumb and image arrays of
     * each set are read at one index, so their lengths must match.
     */
    private void loadFrameItems() {
        frameItems.clear();
        frameDecors.clear();

        for(int i=0; i< CollageAssets.stickerCategoryIcons.length; i++){
                frameItem = new CollageItem();
                frameItem.setIcon(CollageAssets.stickerCategoryIcons[i]);
                frameItem.setActive(true);
                frameItem.setId(Integer.toString(i));
                frameItems.add(frameItem);
        }

        categoryGrid.setAdapter(new CollageItemAdapter(SixCollageFrame.this.getApplicationContext(), frameItems));
        categoryGrid.setOnItemClickListener(new TwoWayAdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(TwoWayAdapterView<?> parent, View view, int position, long id) {
                selectedIdText = (TextView) view.findViewById(R.id.IDText);
                frameDecors.clear();
                if(position==0){

                    for(int i=0; i<CollageAssets.stickerSet1Thumbs.length; i++){
                        frameDecor = new CollageSubItem();
                        frameDecor.setCategoryId("0");
                        frameDecor.setActive(true);
                        frameDecor.setThumbnail(CollageAssets.stickerSet1Thumbs[i]);
                        frameDecor.setImage(CollageAssets.stickerSet1Images[i]);
                        frameDecors.add(frameDecor);
                        categoryGrid.setVisibility(View.GONE);

                        itemGrid.setAdapter(new CollageSubItemAdapter(SixCollageFrame.this.getApplicationContext(), frameDecors));
                        itemGrid.setVisibility(View.VISIBLE);
                        backButton.setVisibility(View.VISIBLE);
                    }
                }
                else if(position==1){

                    for(int i=0; i<CollageAssets.stickerSet2Thumbs.length; i++){
                        frameDecor = new CollageSubItem();
                        frameDecor.setCategoryId("1");
                        frameDecor.setActive(true);
                        frameDecor.setThumbnail(CollageAssets.stickerSet2Thumbs[i]);
                        frameDecor.setImage(CollageAssets.stickerSet2Images[i]);
                        frameDecors.add(frameDecor);

                        categoryGrid.setVisibility(View.GONE);

                        itemGrid.setAdapter(new CollageSubItemAdapter(SixCollageFrame.this.getApplicationContext(), frameDecors));
                        itemGrid.setVisibility(View.VISIBLE);
                        backButton.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        // Each item tap adds a new sticker instead of replacing one. Focus is cleared first, so
        // only the new sticker ends up as the current one.
        itemGrid.setOnItemClickListener(new TwoWayAdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(TwoWayAdapterView<?> parent, View view, int position, long id) {
                clearStickerFocus();
                StickerView stickerView = new StickerView(getApplicationContext());
                RelativeLayout.LayoutParams stickerParams = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                );

                stickerParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.StickerLayout);
                stickerParams.addRule(RelativeLayout.ALIGN_TOP, R.id.StickerLayout);
                // Matches the parent in both directions, so each sticker view covers the whole
                // sticker layer and positions its image inside itself.
                stickerLayer.addView(stickerView, stickerParams);

                // Decodes the tapped sticker resource at full size and hands it to the new sticker
                // as its image.
                Bitmap stickerBitmap = BitmapFactory.decodeResource(getResources(), frameDecors.get(position).getImage());
                stickerView.setWaterMark(stickerBitmap);
                stickers.add(stickerView);
                // Keeps stickers in step with the views. The contains check makes a repeated
                // delete call for the same sticker do nothing.
                stickerView.setOnStickerDeleteListener(new StickerView.OnStickerDeleteListener() {
                    @Override
                    public void onStickerDelete(StickerView stickerView) {
                        if (stickers.contains(stickerView)) {
                            stickers.remove(stickerView);
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onDialogDismissed(int dialogId) {
    }

    /**
     * Clears any image so the colour shows across the whole background, then records the colour.
     */
    @Override
    public void onColorSelected(int dialogId, int color) {
        blurImage.setImageDrawable(null);
        blurImage.setBackgroundColor(color);
        selectedColor = color;
        colorChanged = true;
    }

    /**
     * Drops focus on every tracked sticker. It runs before saving, before adding a sticker, when a
     * tool card opens and when the background layer is tapped.
     */
    private void clearStickerFocus(){
        for(StickerView stickerView: stickers){
            stickerView.setFocusable(false);
        }
    }

    /**
     * Handles only background photo picks. The photo is loaded with Picasso's NO_CACHE memory
     * policy, so repeated picks of the same path are read again from disk instead of being served
     * from memory.
     */
    private GalleryFinal.OnHanlderResultCallback blurPhotoCallback = new GalleryFinal.OnHanlderResultCallback() {
        @Override
        public void onHanlderFailure(int requestCode, String errorMsg) {
            Toast.makeText(getApplicationContext(), errorMsg, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onHanlderSuccess(int requestCode, List<PhotoInfo> resultList) {
            selectedPhotos.clear();
            selectedPhotos.addAll(resultList);
            String photoPath = selectedPhotos.get(0).getPhotoPath();
            if(requestCode==blurRequestCode){
                if(resultList!=null){
                    Picasso.with(getApplicationContext()).load(new File(photoPath))
                            .memoryPolicy(MemoryPolicy.NO_CACHE)
                            .into(blurImage);

                    colorChanged = false;
                }
            }

        }
    };

    /**
     * Opens the long-press menu for slot position 0 to 5. The order of the list decides the value
     * of which in the switch: 0 Edit, 1 Change, 2 Blur background, 3 Delete, 4 Rotate. Reordering
     * the strings means reordering the cases as well.
     */
    public void showEditMenu(final int position){
        List<String> editOption = new ArrayList<String>();
        editOption.add("Edit");
        editOption.add("Change");
        editOption.add("Set as blur background");
        editOption.add("Delete");
        editOption.add("Rotate");

        final CharSequence[] options = editOption.toArray(new String[editOption.size()]);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Choose Option");
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        if(position==0){
                            // Edit opens the filter screen on the slot's working file with request
                            // code 11 plus the position. onActivityResult copies the filtered
                            // result back over the same file.
                            Intent intent = new Intent(getApplicationContext(), FilterActivity.class);
                            intent.putExtra("image", tempPaths[0]);
                            startActivityForResult(intent, 11);
                        }
                        else if(position==1){
                            Intent intent = new Intent(getApplicationContext(), FilterActivity.class);
                            intent.putExtra("image", tempPaths[1]);
                            startActivityForResult(intent, 12);
                        }
                        else if(position==2){
                            Intent intent = new Intent(getApplicationContext(), FilterActivity.class);
                            intent.putExtra("image", tempPaths[2]);
                            startActivityForResult(intent, 13);
                        }
                        else if(position==3){
                            Intent intent = new Intent(getApplicationContext(), FilterActivity.class);
                            intent.putExtra("image", tempPaths[3]);
                            startActivityForResult(intent, 14);
                        }
                        else if(position==4){
                            Intent intent = new Intent(getApplicationContext(), FilterActivity.class);
                            intent.putExtra("image", tempPaths[4]);
                            startActivityForResult(intent, 15);
                        }
                        else if(position==5){
                            Intent intent = new Intent(getApplicationContext(), FilterActivity.class);
                            intent.putExtra("image", tempPaths[5]);
                            startActivityForResult(intent, 16);
                        }
                        break;
                    case 1:
                        if(position==0){
                            // Change opens the picker again with this slot's request code, so
                            // framePhotoCallback overwrites the slot's working file.
                            galleryConfig = new cn.finalteam.galleryfinal.CoreConfig.Builder(SixCollageFrame.this.getApplicationContext(), pickImageLoader, themeConfig)
                                    .setFunctionConfig(functionConfig).setPauseOnScrollListener(new CropConfig(false, true)).build();
                            GalleryFinal.init(galleryConfig);
                            GalleryFinal.openGallerySingle(requestCode1, functionConfig, framePhotoCallback);
                        }
                        else if(position==1){
                            galleryConfig = new cn.finalteam.galleryfinal.CoreConfig.Builder(SixCollageFrame.this.getApplicationContext(), pickImageLoader, themeConfig)
                                    .setFunctionConfig(functionConfig).setPauseOnScrollListener(new CropConfig(false, true)).build();
                            GalleryFinal.init(galleryConfig);
                            GalleryFinal.openGallerySingle(requestCode2, functionConfig, framePhotoCallback);
                        }
                        else if(position==2){
                            galleryConfig = new cn.finalteam.galleryfinal.CoreConfig.Builder(SixCollageFrame.this.getApplicationContext(), pickImageLoader, themeConfig)
                                    .setFunctionConfig(functionConfig).setPauseOnScrollListener(new CropConfig(false, true)).build();
                            GalleryFinal.init(galleryConfig);
                            GalleryFinal.openGallerySingle(requestCode3, functionConfig, framePhotoCallback);
                        }
                        else if(position==3){
                            galleryConfig = new cn.finalteam.galleryfinal.CoreConfig.Builder(SixCollageFrame.this.getApplicationContext(), pickImageLoader, themeConfig)
                                    .setFunctionConfig(functionConfig).setPauseOnScrollListener(new CropConfig(false, true)).build();
                            GalleryFinal.init(galleryConfig);
                            GalleryFinal.openGallerySingle(requestCode4, functionConfig, framePhotoCallback);
                        }
                        else if(position==4){
                            galleryConfig = new cn.finalteam.galleryfinal.CoreConfig.Builder(SixCollageFrame.this.getApplicationContext(), pickImageLoader, themeConfig)
                                    .setFunctionConfig(functionConfig).setPauseOnScrollListener(new CropConfig(false, true)).build();
                            GalleryFinal.init(galleryConfig);
                            GalleryFinal.openGallerySingle(requestCode5, functionConfig, framePhotoCallback);
                        }
                        else if(position==5){
                            galleryConfig = new cn.finalteam.galleryfinal.CoreConfig.Builder(SixCollageFrame.this.getApplicationContext(), pickImageLoader, themeConfig)
                                    .setFunctionConfig(functionConfig).setPauseOnScrollListener(new CropConfig(false, true)).build();
                            GalleryFinal.init(galleryConfig);
                            GalleryFinal.openGallerySingle(requestCode6, functionConfig, framePhotoCallback);
                        }
                        break;
                    case 2:
                        // Uses the slot's working file as a blurred background, passing 5 and 5 to
                        // BlurTransformation. The memory cache is skipped so edits written to the
                        // same path show up.
                        blurImage.setImageDrawable(null);
                        Picasso.with(SixCollageFrame.this.getApplicationContext()).load(new File(tempPaths[position]))
                                .transform(new jp.wasabeef.picasso.transformations.BlurTransformation(SixCollageFrame.this.getApplicationContext(), 5,5))
                                .memoryPolicy(MemoryPolicy.NO_CACHE)
                                .into(blurImage);
                        break;
                    case 3:
                        // Delete only swaps the slot back to its placeholder. The working file
                        // stays in place, so Edit and Blur for that position still read the
                        // earlier image.
                        if(position==0){
                            photoView1.setVisibility(View.GONE);
                            selectImage1.setVisibility(View.VISIBLE);
                        }
                        else if(position==1){
                            photoView2.setVisibility(View.GONE);
                            selectImage2.setVisibility(View.VISIBLE);
                        }
                        else if(position==2){
                            photoView3.setVisibility(View.GONE);
                            selectImage3.setVisibility(View.VISIBLE);
                        }
                        else if(position==3){
                            photoView4.setVisibility(View.GONE);
                            selectImage4.setVisibility(View.VISIBLE);
                        }
                        else if(position==4){
                            photoView5.setVisibility(View.GONE);
                            selectImage5.setVisibility(View.VISIBLE);
                        }
                        else if(position==5){
                            photoView6.setVisibility(View.GONE);
                            selectImage6.setVisibility(View.VISIBLE);
                        }
                        break;
                    case 4:
                        // Rotation changes only how the view displays the image; the working file
                        // is left as it is.
                        rotatePhoto(position);
                        break;
                    default:
                        break;
                }
            }
        });
        builder.create().show();
    }

    /**
     * Runs before any child view sees the touch. On ACTION_DOWN it gives focus to stickers under
     * the finger, and the event is then dispatched as normal, so stickers still receive it.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            int x = (int) ev.getX();
            int y = (int) ev.getY();

            // Shift the touch point into the vertically centred sticker layer before hit-testing.
            int heightDiff = (screenHeight/2) - (stickerLayer.getHeight()/2);
            // Converts the screen y into sticker layer coordinates, assuming the layer is centred
            // vertically. Example: screenHeight 1920 and layer height 1200 give heightDiff = 960 −
            // 600 = 360, so a touch at y = 1000 is tested at 640.
            int updatedTop = y - heightDiff;

            // Each sticker whose content contains the point takes focus in turn, and each pass
            // clears the others first. When stickers overlap, the last matching one in the list
            // ends up focused and on top.
            for(StickerView stickerView : stickers){
                if(stickerView.getContentRect().contains(x,updatedTop)){
                    clearStickerFocus();
                    stickerView.setFocusable(true);
                    stickerView.bringToFront();
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Request code 1 routes the result to the text branch of onActivityResult. The pending
     * transition fades between the screens.
     */
    public void openTextEditor(){
        Intent intent = new Intent(getApplicationContext(), TextFormatActivity.class);
        startActivityForResult(intent, 1);
        overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Results that are not RESULT_OK are ignored entirely. Code 1 adds a text sticker, 10 sets
        // the background from an "ImageUri" extra, and 11 to 16 replace slots one to six with a
        // filtered image.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                if(resultCode == Activity.RESULT_OK){
                    clearStickerFocus();
                    // The text screen returns the bitmap as encoded bytes under "Bitmap". If
                    // decoding gives null, no sticker is added, but the tool panels are still
                    // reset below.
                    byte[] byteArray = data.getByteArrayExtra("Bitmap");
                    Bitmap bmp = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);

                    if (bmp != null) {

                        StickerView stickerView = new StickerView(getApplicationContext());
                        RelativeLayout.LayoutParams stickerParams = new RelativeLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT
                        );

                        stickerParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.StickerLayout);
                        stickerParams.addRule(RelativeLayout.ALIGN_TOP, R.id.StickerLayout);
                        stickerLayer.addView(stickerView, stickerParams);

                        stickerView.setWaterMark(bmp);
                        stickers.add(stickerView);
                        stickerView.setOnStickerDeleteListener(new StickerView.OnStickerDeleteListener() {
                            @Override
                            public void onStickerDelete(StickerView stickerView) {
                                if (stickers.contains(stickerView)) {
                                    stickers.remove(stickerView);
                                }
                            }
                        });
                    }
                    // Every tool returns to its closed state and all six lists are emptied, so the
                    // grids are rebuilt the next time a tool opens.
                    unselectCard1.setVisibility(View.VISIBLE);
                    unselectCard2.setVisibility(View.VISIBLE);
                    unselectCard3.setVisibility(View.VISIBLE);
                    unselectCard4.setVisibility(View.VISIBLE);

                    filterDecors.clear();
                    filterItems.clear();
                    overlayDecors.clear();
                    overlayItems.clear();
                    frameDecors.clear();
                    frameItems.clear();

                    itemGrid.setVisibility(View.GONE);
                    backButton.setVisibility(View.GONE);
                    categoryGrid.setVisibility(View.GONE);
                }
            }
            else if(requestCode == 10){
                if(resultCode == Activity.RESULT_OK){
                    Uri path = Uri.parse(data.getStringExtra("ImageUri"));
                    blurImage.setImageDrawable(null);
                    blurImage.setImageURI(path);
                }
            }
            else if(requestCode == 11){
                if(resultCode == Activity.RESULT_OK){
                    // The filter screen returns its output as an "ImageUri" string. Its path is
                    // copied over the slot's working file so that later Edit, Blur and Save steps
                    // see the filtered version.
                    String newPath = Uri.parse(data.getStringExtra("ImageUri")).getPath();
                    File originalFile = new File(newPath);
                    // replace with filtered image
                    File replaceWith = new File(tempPaths[0]);
                    try {
                        FileUtils.copyFile(originalFile, replaceWith);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // Reloads from the working file. If the copy failed, the file is unchanged and
                    // the earlier image is shown again.
                    photoView1.setImage(ImageSource.uri(tempPaths[0]));
                }
            }
            else if(requestCode == 12){
                if(resultCode == Activity.RESULT_OK){
                    String newPath = Uri.parse(data.getStringExtra("ImageUri")).getPath();
                    File originalFile = new File(newPath);
                    // replace with filtered image
                    File replaceWith = new File(tempPaths[1]);
                    try {
                        FileUtils.copyFile(originalFile, replaceWith);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    photoView2.setImage(ImageSource.uri(tempPaths[1]));
                }
            }
            else if(requestCode == 13){
                if(resultCode == Activity.RESULT_OK){
                    String newPath = Uri.parse(data.getStringExtra("ImageUri")).getPath();
                    File originalFile = new File(newPath);
                    // replace with filtered image
                    File replaceWith = new File(tempPaths[2]);
                    try {
                        FileUtils.copyFile(originalFile, replaceWith);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    photoView3.setImage(ImageSource.uri(tempPaths[2]));
                }
            }
            else if(requestCode == 14){
                if(resultCode == Activity.RESULT_OK){
                    String newPath = Uri.parse(data.getStringExtra("ImageUri")).getPath();
                    File originalFile = new File(newPath);
                    // replace with filtered image
                    File replaceWith = new File(tempPaths[3]);
                    try {
                        FileUtils.copyFile(originalFile, replaceWith);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    photoView4.setImage(ImageSource.uri(tempPaths[3]));
                }
            }
            else if(requestCode == 15){
                if(resultCode == Activity.RESULT_OK){
                    String newPath = Uri.parse(data.getStringExtra("ImageUri")).getPath();
                    File originalFile = new File(newPath);
                    // replace with filtered image
                    File replaceWith = new File(tempPaths[4]);
                    try {
                        FileUtils.copyFile(originalFile, replaceWith);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    photoView5.setImage(ImageSource.uri(tempPaths[4]));
                }
            }
            else if(requestCode == 16){
                if(resultCode == Activity.RESULT_OK){
                    String newPath = Uri.parse(data.getStringExtra("ImageUri")).getPath();
                    File originalFile = new File(newPath);
                    // replace with filtered image
                    File replaceWith = new File(tempPaths[5]);
                    try {
                        FileUtils.copyFile(originalFile, replaceWith);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    photoView6.setImage(ImageSource.uri(tempPaths[5]));
                }
            }
        }
    }

    /**
     * Shows a prompt offering Save or Exit instead of closing straight away. Exit finishes the
     * screen. Save writes the collage in the same way as saveCollage and then turns the same
     * dialog into a share prompt.
     */
    @Override
    public void onBackPressed() {

        if(!saved) {
            // The warning type and the button labels set up the "save or exit" prompt. Save writes the
            // collage in the same way as saveCollage and then offers to share it.
            new cn.pedant.SweetAlert.SweetAlertDialog(this, cn.pedant.SweetAlert.SweetAlertDialog.WARNING_TYPE)
                    .setTitleText("Are you sure?")
                    .setContentText("Won't be able to recover this file!")
                    .setConfirmText("Save")
                    .setConfirmClickListener(new cn.pedant.SweetAlert.SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(final cn.pedant.SweetAlert.SweetAlertDialog sweetAlertDialog) {

                            // Focus is cleared before capture so no sticker is drawn in its
                            // focused state.
                            clearStickerFocus();
                            FileOutputStream outputStream = null;

                            Bitmap bitmap = captureView(fullImageLayer);
                            Date myDate = new Date();
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");
                            final String photoName = Environment.getExternalStorageDirectory() + "/PIPCollage/"
                                    + sdf.format(myDate) + ".jpeg";

                            new File(Environment.getExternalStorageDirectory() + "/PIPCollage").mkdirs();
                            try {
                                // If the file cannot be opened, a toast appears and the dialog
                                // stays open with its Save and Exit buttons.
                                outputStream = new FileOutputStream(photoName);
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                                Toast.makeText(getApplicationContext(), "Unable to save the image", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);

                            try {
                                outputStream.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }

                            File photoFile = new File(photoName);
                            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                            Uri contentUri = Uri.fromFile(photoFile);
                            mediaScanIntent.setData(contentUri);
                            sendBroadcast(mediaScanIntent);

                            Toast.makeText(getApplicationContext(), "Image Saved in " + photoFile.getAbsolutePath(), Toast.LENGTH_LONG).show();

                            // The same dialog is reused and set to the success type
                            // instead of opening a new one. Its buttons are then rebound to Share
                            // and Not now.
                            sweetAlertDialog.setTitleText("Image Saved")
                                    .setContentText("Share Image?")
                                    .setConfirmText("Share")
                                    .setConfirmClickListener(new cn.pedant.SweetAlert.SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(cn.pedant.SweetAlert.SweetAlertDialog d){
                                            // The dialog is cancelled before the share screen
                                            // starts, so it is not left attached to a finishing
                                            // activity.
                                            sweetAlertDialog.cancel();
                                            // go to share activity
                                            Intent takeIntent = new Intent(getApplicationContext(), ShareActivitySingle.class);
                                            takeIntent.putExtra("ImagePath", photoName);
                                            startActivity(takeIntent);
                                            finish();
                                            if (interstitialAd.isAdLoaded()) {
                                                interstitialAd.show();
                                            }
                                        }
                                    })
                                    .setCancelText("Not now")
                                    .setCancelClickListener(new cn.pedant.SweetAlert.SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(cn.pedant.SweetAlert.SweetAlertDialog sDialog) {
                                            // Not now closes the editor without sharing. The file
                                            // has already been written and scanned at this point.
                                            finish();
                                            if (interstitialAd.isAdLoaded()) {
                                                interstitialAd.show();
                                            }
                                        }
                                    })
                                    .changeAlertType(cn.pedant.SweetAlert.SweetAlertDialog.SUCCESS_TYPE);
                        }
                    })
                    .setCancelText("Exit").setCancelClickListener(new cn.pedant.SweetAlert.SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(cn.pedant.SweetAlert.SweetAlertDialog sDialog) {
                    finish();
                    if (interstitialAd.isAdLoaded()) {
                        interstitialAd.show();
                    }
                }
            }).show();
        }
    }

    /**
     * Sets up the whole editor. Window features must be requested before the content view is set.
     * The task that loads photos is started only after views, listeners and ads exist. The later
     * setup only has to be in place before the first tap, which it is.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);
        // A "Position" outside 0 to 7 throws ArrayIndexOutOfBoundsException here, before any view
        // is bound.
        setContentView(layoutIds[getIntent().getIntExtra("Position", 0)]);

        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Photo Collage");

        bindViews();
        bindClickListeners();

        AdSettings.addTestDevice("YOUR_TEST_DEVICE_HASH");

        // Created here, but only loaded once the last photo is ready.
        interstitialAd = new InterstitialAd(getApplicationContext(), getResources().getString(R.string.ad_interstial));

        bannerAd = new AdView(getApplicationContext(), getResources().getString(R.string.ad_banner), AdSize.BANNER_HEIGHT_50);
        bannerContainer.addView(bannerAd);

        // Must be read before the task below starts, since the task reads it in doInBackground.
        extraPaths = getIntent().getStringArrayExtra("Path");
        blurLayer.setImageResource(CollageAssets.blurLayerImage);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // The full display height from the default display, used for the sticker hit-test offset.
        screenHeight = displayMetrics.heightPixels;

        // Tapping the background layer drops sticker focus, so the user can deselect by tapping an
        // empty area.
        blurLayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearStickerFocus();
            }
        });

        // Started here so the loading screen comes up at once. Picker request codes are assigned
        // next, which is early enough because no slot can be tapped before they exist.
        LoadPhotosTask task = new LoadPhotosTask();
        task.execute();

        // Each value must match the slot branch in framePhotoCallback and stay distinct from the
        // others.
        requestCode1 = 1000;
        requestCode2 = 2000;
        requestCode3 = 3000;
        requestCode4 = 4000;
        requestCode5 = 5000;
        requestCode6 = 6000;

        selectedPhotos = new ArrayList<>();
        selectedPhotos.clear();

        // All tools start closed. onResume repeats this each time the screen returns.
        selectCard1.setVisibility(View.GONE);
        selectCard2.setVisibility(View.GONE);
        selectCard3.setVisibility(View.GONE);
        selectCard4.setVisibility(View.GONE);

        themeConfig = new cn.finalteam.galleryfinal.ThemeConfig.Builder()
                .a(getApplicationContext().getResources().getDrawable(R.drawable.background_image))
                .b(getApplicationContext().getResources().getDrawable(R.drawable.background_image))
                .a(R.color.transpent)
                .d(R.color.transpent)
                .b(R.color.transpent)
                .a(R.color.white)
                .g(R.color.transpent)
                .c(Color.BLACK)
                .build();

        pickImageLoader = new DefaultImageLoader();
        pickOptions = new CropConfig(false, true);
        // Built once and reused by every picker launch, in the gallery and Change paths alike.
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

        // Four separate instances of one animation resource, so several icons can bounce at the
        // same time without sharing state.
        stickerAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_jump);
        unselectAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_jump);
        backgroundAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_jump);
        overlayAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_jump);

        // The six placeholder listeners differ only in request code. Each rebuilds and installs
        // the gallery config before opening the picker for its slot.
        selectImage1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                galleryConfig = new cn.finalteam.galleryfinal.CoreConfig.Builder(SixCollageFrame.this.getApplicationContext(), pickImageLoader, themeConfig)
                        .setFunctionConfig(functionConfig).setPauseOnScrollListener(new CropConfig(false, true)).build();
                GalleryFinal.init(galleryConfig);
                GalleryFinal.openGallerySingle(requestCode1, functionConfig, framePhotoCallback);
            }
        });

        selectImage2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                galleryConfig = new cn.finalteam.galleryfinal.CoreConfig.Builder(SixCollageFrame.this.getApplicationContext(), pickImageLoader, themeConfig)
                        .setFunctionConfig(functionConfig).setPauseOnScrollListener(new CropConfig(false, true)).build();
                GalleryFinal.init(galleryConfig);
                GalleryFinal.openGallerySingle(requestCode2, functionConfig, framePhotoCallback);
            }
        });

        selectImage3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                galleryConfig = new cn.finalteam.galleryfinal.CoreConfig.Builder(SixCollageFrame.this.getApplicationContext(), pickImageLoader, themeConfig)
                        .setFunctionConfig(functionConfig).setPauseOnScrollListener(new CropConfig(false, true)).build();
                GalleryFinal.init(galleryConfig);
                GalleryFinal.openGallerySingle(requestCode3, functionConfig, framePhotoCallback);
            }
        });

        selectImage4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                galleryConfig = new cn.finalteam.galleryfinal.CoreConfig.Builder(SixCollageFrame.this.getApplicationContext(), pickImageLoader, themeConfig)
                        .setFunctionConfig(functionConfig).setPauseOnScrollListener(new CropConfig(false, true)).build();
                GalleryFinal.init(galleryConfig);
                GalleryFinal.openGallerySingle(requestCode4, functionConfig, framePhotoCallback);
            }
        });

        selectImage5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                galleryConfig = new cn.finalteam.galleryfinal.CoreConfig.Builder(SixCollageFrame.this.getApplicationContext(), pickImageLoader, themeConfig)
                        .setFunctionConfig(functionConfig).setPauseOnScrollListener(new CropConfig(false, true)).build();
                GalleryFinal.init(galleryConfig);
                GalleryFinal.openGallerySingle(requestCode5, functionConfig, framePhotoCallback);
            }
        });

        selectImage6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                galleryConfig = new cn.finalteam.galleryfinal.CoreConfig.Builder(SixCollageFrame.this.getApplicationContext(), pickImageLoader, themeConfig)
                        .setFunctionConfig(functionConfig).setPauseOnScrollListener(new CropConfig(false, true)).build();
                GalleryFinal.init(galleryConfig);
                GalleryFinal.openGallerySingle(requestCode6, functionConfig, framePhotoCallback);
            }
        });

        // Each slot has its own detector whose long press opens the edit menu for that slot's
        // index. Slot n maps to position n − 1.
        final GestureDetector gestureDetector1 = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener(){
            @Override
            public void onLongPress(MotionEvent e){
                showEditMenu(0);
            }
        });

        final GestureDetector gestureDetector2 = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener(){
            @Override
            public void onLongPress(MotionEvent e){
                showEditMenu(1);
            }
        });

        final GestureDetector gestureDetector3 = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener(){
            @Override
            public void onLongPress(MotionEvent e){
                showEditMenu(2);
            }
        });

        final GestureDetector gestureDetector4 = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener(){
            @Override
            public void onLongPress(MotionEvent e){
                showEditMenu(3);
            }
        });

        final GestureDetector gestureDetector5 = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener(){
            @Override
            public void onLongPress(MotionEvent e){
                showEditMenu(4);
            }
        });

        final GestureDetector gestureDetector6 = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener(){
            @Override
            public void onLongPress(MotionEvent e){
                showEditMenu(5);
            }
        });

        // Returning the detector's result lets the photo view's own onTouchEvent still run
        // whenever the detector reports the event as unhandled. Pan and zoom keep working
        // alongside the long press.
        photoView1.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector1.onTouchEvent(event);
            }
        });

        photoView2.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector2.onTouchEvent(event);
            }
        });

        photoView3.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector3.onTouchEvent(event);
            }
        });

        photoView4.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector4.onTouchEvent(event);
            }
        });

        photoView5.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector5.onTouchEvent(event);
            }
        });

        photoView6.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector6.onTouchEvent(event);
            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // The save item in this menu is handled in onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.save, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.save:
                // saveCollage finishes the activity on success and stays on this screen on
                // failure.
                saveCollage();
                return false;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Closes every tool and empties all grid lists whenever the screen leaves the foreground, for
     * example for the text editor, filter screen or picker. This way no tool panel is left open on
     * return.
     */
    @Override
    protected void onPause() {
        unselectCard1.setVisibility(View.VISIBLE);
        unselectCard2.setVisibility(View.VISIBLE);
        unselectCard3.setVisibility(View.VISIBLE);
        unselectCard4.setVisibility(View.VISIBLE);
        frameDecors.clear();
        filterItems.clear();
        overlayItems.clear();
        frameItems.clear();
        filterDecors.clear();
        overlayDecors.clear();

        itemGrid.setVisibility(View.GONE);
        backButton.setVisibility(View.GONE);
        categoryGrid.setVisibility(View.GONE);
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Also hides every select card, which onPause leaves alone, so the screen resumes with all
        // four tools closed and both grids hidden.
        unselectCard1.setVisibility(View.VISIBLE);
        unselectCard2.setVisibility(View.VISIBLE);
        unselectCard3.setVisibility(View.VISIBLE);
        unselectCard4.setVisibility(View.VISIBLE);
        selectCard1.setVisibility(View.GONE);
        selectCard2.setVisibility(View.GONE);
        selectCard3.setVisibility(View.GONE);
        selectCard4.setVisibility(View.GONE);
        frameDecors.clear();
        filterItems.clear();
        overlayItems.clear();
        frameItems.clear();
        filterDecors.clear();
        overlayDecors.clear();

        itemGrid.setVisibility(View.GONE);
        backButton.setVisibility(View.GONE);
        categoryGrid.setVisibility(View.GONE);
        super.onResume();
    }
}
