/*
 * Shows a grid of eight three-photo collage layouts and, on a tap, opens the GalleryFinal
 * multi-picker for up to three photos, then starts ThreeCollageFrame with the tapped index and the
 * picked paths. onCreate builds the theme, loader and function configs once, and every tap reuses
 * them to build a new CoreConfig, passing it to GalleryFinal.init before openGalleryMuti.
 * selectedPosition links the click listener to galleryCallback, so a result is always paired with
 * the most recently tapped layout. A banner ad loads with the layout, and an interstitial is
 * requested one second after creation.
 */
package com.bramerel.wonder.editor.collage;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.finalteam.galleryfinal.CoreConfig;
import cn.finalteam.galleryfinal.model.PhotoInfo;
import cn.finalteam.galleryfinal.FunctionConfig;
import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.ImageLoader;
import cn.finalteam.galleryfinal.ThemeConfig;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.bramerel.wonder.editor.AdLoadListener;
import com.bramerel.wonder.editor.R;
import com.bramerel.wonder.editor.data.CollageAssets;
import com.bramerel.wonder.editor.edit.ArtGridAdapter;
import com.bramerel.wonder.editor.gallery.DefaultImageLoader;
import com.bramerel.wonder.editor.gallery.CropConfig;

import java.util.ArrayList;
import java.util.List;

public class ThreeCollageGrid extends AppCompatActivity {

    Toolbar toolbar;
    ImageView backgroundLayer;
    LinearLayout bannerContainer;
    /**
     * Index of the last tapped thumbnail, written by the click listener and read by
     * galleryCallback as the Position extra; it is null until the first tap.
     */
    Integer selectedPosition;
    ThemeConfig themeConfig;
    ImageLoader imageLoader;
    CropConfig editorOptions;
    FunctionConfig galleryConfig;
    CoreConfig galleryTask;
    /**
     * Set to 1000 in onCreate and passed to openGalleryMuti; galleryCallback receives it back but
     * does not check it.
     */
    Integer requestCode;
    /**
     * Holds the photos from the latest successful pick; it is cleared before each refill, so paths
     * from earlier picks never carry over.
     */
    private List<PhotoInfo> photoList;
    //    stuff for advertisement
    private com.facebook.ads.AdView bannerAd;

    /**
     * Drawable ids in grid order; the tapped index into this array is the Position sent to
     * ThreeCollageFrame, so reordering entries changes which index means which layout there.
     */
    public Integer[] thumbs =
            {
                    R.drawable.thumb_collage_3_1,
                    R.drawable.thumb_collage_3_2,
                    R.drawable.thumb_collage_3_3,
                    R.drawable.thumb_collage_3_4,
                    R.drawable.thumb_collage_3_5,
                    R.drawable.thumb_collage_3_6,
                    R.drawable.thumb_collage_3_7,
                    R.drawable.thumb_collage_3_8,
            };

    /**
     * Builds a new interstitial on every call and calls show only from onAdLoaded, so the ad
     * appears only after its load completes.
     */
    public void showInterstitialAd() {
        final InterstitialAd interstitialAd = new InterstitialAd(getApplicationContext());
        interstitialAd.setAdUnitId(getResources().getString(R.string.ad_interstial));
        interstitialAd.loadAd(new AdRequest.Builder().build());
        interstitialAd.setAdListener(new AdLoadListener(getApplicationContext()) {
            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                }
            }

        });
    }

    /**
     * Handles the picker's outcome: a failure shows the error message as a toast, and a success
     * turns the picked photos into paths and opens the frame editor.
     */
    private GalleryFinal.OnHanlderResultCallback galleryCallback = new GalleryFinal.OnHanlderResultCallback() {
        @Override
        public void onHanlderFailure(int errorCode, String errorMessage) {
            Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onHanlderSuccess(int requestCode, List<PhotoInfo> resultList) {
            // A null result does nothing and leaves the user on this grid; an empty list still
            // starts ThreeCollageFrame, with a zero-length Path array.
            if (resultList != null) {
                photoList.clear();
                photoList.addAll(resultList);
                // Paths keep the picker's order; for example, three picked photos fill Path[0],
                // Path[1] and Path[2] in the order returned.
                String[] pathArray = new String[photoList.size()];
                for (int i = 0; i < pathArray.length; i++) {
                    pathArray[i] = photoList.get(i).getPhotoPath();
                }
                Intent intent = new Intent(getApplicationContext(), ThreeCollageFrame.class);
                intent.putExtra("Position", selectedPosition);
                intent.putExtra("Path", pathArray);
                startActivity(intent);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title feature has to be requested before setContentView, so these window settings
        // come ahead of super.onCreate and the layout.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.collage_grid_three);

        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Three Frame");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        backgroundLayer = (ImageView) findViewById(R.id.BackgroundBlurLayer);
        // The blurred backdrop comes from the shared CollageAssets value, not a per-screen
        // drawable.
        backgroundLayer.setImageResource(CollageAssets.blurBackground);

        bannerContainer = (LinearLayout) findViewById(R.id.BannerAd);
        // The banner takes this activity as its context, while the interstitial and the grid
        // adapter take the application context.
        bannerAd = new AdView(this, getResources().getString(R.string.ad_banner), AdSize.BANNER_HEIGHT_50);
        bannerContainer.addView(bannerAd);
        bannerAd.loadAd();

        requestCode = 1000;
        // Built once here and reused by every CoreConfig made in the click listener; the chained
        // settings are passed as they stand.
        themeConfig  = new ThemeConfig.Builder()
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
        editorOptions = new CropConfig(false, true);
        // Passed to each CoreConfig through setFunctionConfig, so every picker opened from this
        // screen shares these flags.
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
        photoList = new ArrayList<>();

        GridView gridView = (GridView) findViewById(R.id.art_grid_view);
        // The adapter receives the same thumbs array, so grid position i shows thumbs[i] and
        // reports i on a tap.
        gridView.setAdapter(new ArtGridAdapter(getApplicationContext(), thumbs));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                selectedPosition = i;
                // A new CoreConfig is built and handed to the static GalleryFinal.init on every
                // tap, so the picker runs with this screen's settings even after another screen
                // has initialised GalleryFinal with its own.
                galleryTask = new CoreConfig.Builder(getApplicationContext(), imageLoader, themeConfig)
                        .setFunctionConfig(galleryConfig)
                        .setPauseOnScrollListener(new CropConfig(false, true))
                        .build();
                GalleryFinal.init(galleryTask);
                // Passes 3 as the picker's limit, matching the three-frame layouts; results arrive
                // in galleryCallback.
                GalleryFinal.openGalleryMuti(requestCode, 3, galleryCallback);
            }
        });

        // The Handler is made on the main thread here, so showInterstitialAd runs on that thread
        // 1000 ms after onCreate.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showInterstitialAd();
            }
        }, 1000);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // Handles the toolbar's up arrow, enabled in onCreate, by closing this screen and
            // going back to the previous activity.
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
