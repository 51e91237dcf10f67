/*
 * Shows eight six-photo collage layouts in a grid and, after a tap, lets the user pick up to six
 * gallery photos that are handed to SixCollageFrame. onCreate sets up the full-screen toolbar,
 * blurred background, banner ad and the gallery theme and function settings held in fields. Each
 * tap saves its position, rebuilds and initialises the gallery configuration from those fields and
 * opens a multi-select picker. The result arrives in photoCallback, which builds a path array and
 * starts the frame activity, and an interstitial is requested one second after creation.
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
import cn.finalteam.galleryfinal.FunctionConfig;
import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.ImageLoader;
import cn.finalteam.galleryfinal.ThemeConfig;
import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.bramerel.wonder.editor.AdLoadListener;
import com.bramerel.wonder.editor.R;
import com.bramerel.wonder.editor.edit.ArtGridAdapter;
import com.bramerel.wonder.editor.data.CollageAssets;
import com.bramerel.wonder.editor.gallery.CropConfig;
import com.bramerel.wonder.editor.gallery.DefaultImageLoader;

import java.util.ArrayList;
import java.util.List;

public class SixCollageGrid extends AppCompatActivity {

    /**
     * Stores the tapped grid position for photoCallback to pass on; null before the first tap.
     */
    Integer selectedPosition;

    /**
     * Eight layout thumbnails in display order; a tap on the last tile is position 7,
     * thumb_collage_6_8.
     */
    public Integer[] thumbIds = {
            R.drawable.thumb_collage_6_1, R.drawable.thumb_collage_6_2,
            R.drawable.thumb_collage_6_3, R.drawable.thumb_collage_6_4,
            R.drawable.thumb_collage_6_5, R.drawable.thumb_collage_6_6,
            R.drawable.thumb_collage_6_7, R.drawable.thumb_collage_6_8
    };

    LinearLayout bannerContainer;
    private AdView bannerAd;
    ImageView backgroundBlurView;
    Toolbar toolbar;
    /**
     * Result list of the latest pick; created in onCreate and refilled by photoCallback.
     */
    private List<PhotoInfo> selectedPhotos;
    ThemeConfig themeConfig;
    Integer requestCode;
    ImageLoader imageLoader;
    CropConfig filter;
    FunctionConfig functionConfig;
    CoreConfig gallerySession;

    /**
     * A fresh interstitial is built and loaded per call; it is shown from onAdLoaded, once loading
     * has completed.
     */
    public void showInterstitialAd() {
        final InterstitialAd interstitialAd;
        interstitialAd = new InterstitialAd(getApplicationContext());
        interstitialAd.setAdUnitId(getResources().getString(R.string.ad_interstial));
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
        interstitialAd.setAdListener(new AdLoadListener(getApplicationContext()) {
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
            }

            public void onAdLoaded() {
                super.onAdLoaded();
                // Shows only a loaded ad; a failed load only runs AdLoadListener's handling.
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                }
            }
        });
    }

    protected void onCreate(Bundle bundle) {
        // The no-title feature must be requested before content is set, so this precedes
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(bundle);
        setContentView(R.layout.collage_grid_six);
        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        toolbar.setTitleTextColor(Color.WHITE);
        // Sets the toolbar as the action bar so getSupportActionBar can set the title and up
        // arrow.
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Six Frame");
        // The up arrow returns as android.R.id.home and is handled in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.backgroundBlurView = (ImageView) findViewById(R.id.BackgroundBlurLayer);
        backgroundBlurView.setImageResource(CollageAssets.blurBackground);

        bannerContainer = (LinearLayout) findViewById(R.id.BannerAd);
        // The banner is built in code, placed in the BannerAd container and loaded at once.
        bannerAd = new AdView(this, getResources().getString(R.string.ad_banner), AdSize.BANNER_HEIGHT_50);
        bannerContainer.addView(bannerAd);
        bannerAd.loadAd();

        requestCode = 1000;
        // Built once and shared by all gallery configurations the click listener builds.
        themeConfig = new ThemeConfig.Builder().a(getApplicationContext().getResources().getDrawable(R.drawable.background_image)).b(this
                .getApplicationContext().getResources().getDrawable(R.drawable.background_image)).a(R.color.transpent).d(R.color.transpent)
                .b(R.color.transpent).a(R.color.white).g(R.color.transpent).c(Color.BLACK).build();
        imageLoader = new DefaultImageLoader();
        filter = new CropConfig(false, true);
        functionConfig = new FunctionConfig.Builder().d(true).a(true).b(true).c(true).h(true).f(false).e(false).g(false).build();
        selectedPhotos = new ArrayList<>();
        GridView gridview = (GridView) findViewById(R.id.art_grid_view);
        gridview.setAdapter(new ArtGridAdapter(getApplicationContext(), thumbIds));
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
                selectedPosition = i;
                // Each tap reinitialises the gallery, so it opens with this screen's loader, theme
                // and function settings.
                gallerySession = new CoreConfig.Builder(getApplicationContext(), imageLoader, themeConfig).setFunctionConfig(functionConfig).setPauseOnScrollListener(new CropConfig(false, true)).build();
                GalleryFinal.init(gallerySession);
                // Multi-select with a maximum of six photos under request code 1000; results go to
                // photoCallback.
                GalleryFinal.openGalleryMuti(requestCode, 6, photoCallback);
            }
        });
        // The Handler belongs to the main thread, so the interstitial request runs on the UI
        // thread about 1000 ms after onCreate.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                showInterstitialAd();
            }
        }, 1000);
    }

    /**
     * Assigned at construction, ahead of onCreate, so it is never null when a grid tap uses it.
     */
    private GalleryFinal.OnHanlderResultCallback photoCallback = new GalleryFinal.OnHanlderResultCallback() {
        @Override
        public void onHanlderFailure(int i, String str) {
            // Shows the failure message reported by the gallery; no screen is started.
            Toast.makeText(getApplicationContext(), str, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onHanlderSuccess(int i, List<PhotoInfo> list) {
            if (list != null) {
                // Clearing before adding keeps only the current pick in the list.
                selectedPhotos.clear();
                selectedPhotos.addAll(list);
                // The array matches the number returned; picking six photos fills indexes 0 to 5
                // in returned order.
                String[] paths = new String[selectedPhotos.size()];
                for (int i2 = 0; i2 < paths.length; i2++) {
                    paths[i2] = selectedPhotos.get(i2).getPhotoPath();
                }
                Intent intent = new Intent(getApplicationContext(), SixCollageFrame.class);
                // Position holds the grid index and Path the array of photo paths.
                intent.putExtra("Position", selectedPosition);
                intent.putExtra("Path", paths);
                startActivity(intent);
            }
        }
    };

    /**
     * Adds no items; returning true keeps the menu enabled.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow finishes this screen; all items still go to the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
