/*
 * Shows a grid of ten picture-in-picture thumbnails. Tapping one opens a single-photo gallery
 * picker, and the chosen photo's path and the tapped index are sent on to PIPFrame. onCreate
 * builds the toolbar, banner ad, blurred background and the picker's theme and function settings
 * once, and each tap reuses them to set up GalleryFinal again. The tap handler stores the index in
 * the position field, which galleryCallback reads when a result arrives. One second after creation
 * an interstitial ad is requested and shown once it loads.
 */
package com.bramerel.wonder.editor.pip;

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

public class PIPGrid extends AppCompatActivity {

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    GridView artGridView;
    Toolbar toolbar;
    ImageView backgroundBlurView;

    Integer requestCode;
    CoreConfig galleryRequest;
    ThemeConfig themeConfig;
    ImageLoader imageLoader;
    FunctionConfig functionConfig;
    /**
     * Grid index of the last tapped thumbnail, forwarded as the "position" extra; it is null until
     * the first tap.
     */
    Integer position;

    CropConfig mediaSettings;
    private List<PhotoInfo> mediaList;

    /**
     * Array order is grid order, so tapping thumb_pip_3 sends position 2 to PIPFrame.
     */
    public Integer[] pipThumbnails = {
            R.drawable.thumb_pip_1, R.drawable.thumb_pip_2, R.drawable.thumb_pip_3, R.drawable.thumb_pip_4, R.drawable.thumb_pip_5,
            R.drawable.thumb_pip_6, R.drawable.thumb_pip_7, R.drawable.thumb_pip_8, R.drawable.thumb_pip_9, R.drawable.thumb_pip_10};

    private GalleryFinal.OnHanlderResultCallback galleryCallback = new GalleryFinal.OnHanlderResultCallback() {
        @Override
        public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {
            // A null result is ignored. The list is cleared first so it holds only the latest
            // selection, and only the first entry's path is forwarded, which suits the
            // single-photo picker.
            if (null != resultList) {
                mediaList.clear();
                mediaList.addAll(resultList);
                String photoPath = mediaList.get(0).getPhotoPath();
                Intent in = new Intent(getApplicationContext(), PIPFrame.class);
                in.putExtra("position", position);
                in.putExtra("Path", photoPath);
                startActivity(in);
            }

        }

        @Override
        public void onHanlderFailure(int reqeustCode, String errorMsg) {
            // The picker's error text is shown as a short toast, and the user stays on the grid.
            Toast.makeText(getApplicationContext(), errorMsg, Toast.LENGTH_SHORT).show();
        }
    };

    AdView bannerAdView;
    LinearLayout bannerAdContainer;

    private void initViews() {
        bannerAdContainer = (LinearLayout) findViewById(R.id.BannerAd);
        artGridView = (GridView) findViewById(R.id.art_grid_view);
        backgroundBlurView = (ImageView) findViewById(R.id.BackgroundBlurLayer);
    }

    /**
     * Builds and loads a new interstitial on each call. The listener shows it as soon as it
     * reports loaded, and the isLoaded check keeps show from running on an ad that is not ready.
     */
    public void showInterstitialAd(){
        final InterstitialAd interstitialAd=new InterstitialAd(getApplicationContext());
        interstitialAd.setAdUnitId(getResources().getString(R.string.ad_interstial));
        interstitialAd.loadAd(new AdRequest.Builder().build());

        interstitialAd.setAdListener(new AdLoadListener(getApplicationContext()){
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Load failures get no handling beyond the AdLoadListener base class, so nothing
                // is shown.
                super.onAdFailedToLoad(errorCode);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();

                if(interstitialAd.isLoaded() ){
                    interstitialAd.show();
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // No title bar and a fullscreen window must be set before super.onCreate and
        // setContentView, or requestWindowFeature throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_art_grid);

        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("PIP Photo");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        initViews(); // Initialization goes here

        //Facebook Banner Ad
        bannerAdView = new AdView(this, getResources().getString(R.string.ad_banner), AdSize.BANNER_HEIGHT_50);
        // The banner goes into the layout container before loading, so it appears in place once
        // filled.
        bannerAdContainer.addView(bannerAdView);
        bannerAdView.loadAd();

        // Passed to the picker and echoed back to galleryCallback, which does not check it.
        requestCode = 1000;

        backgroundBlurView = (ImageView) findViewById(R.id.BackgroundBlurLayer);
        // The background image comes from the shared CollageAssets.blurBackground resource.
        backgroundBlurView.setImageResource(CollageAssets.blurBackground);

        // Picker theme, built once here and reused by every tap's CoreConfig.
        themeConfig = new ThemeConfig.Builder()
                .a(getApplicationContext().getResources().getDrawable(R.drawable.background_image))
                .b(getApplicationContext().getResources().getDrawable(R.drawable.background_image))
                .a(R.color.transpent).d(R.color.transpent)
                .b(R.color.transpent).a(R.color.white)
                .g(R.color.transpent).c(Color.BLACK).build();

        imageLoader = new DefaultImageLoader();
        mediaSettings = new CropConfig(false, true);

        functionConfig = new FunctionConfig.Builder()
                .d(true).a(true).b(true)
                .c(true).h(true).f(false)
                .e(false).g(false).build();

        mediaList = new ArrayList<PhotoInfo>();

        artGridView.setAdapter(new ArtGridAdapter(getApplicationContext(), pipThumbnails));

        artGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The core config is rebuilt and GalleryFinal set up again on every tap, so the
                // picker always starts from these settings.
                galleryRequest = new CoreConfig.Builder(getApplicationContext(), imageLoader, themeConfig)
                        .setFunctionConfig(functionConfig).setPauseOnScrollListener(new CropConfig(false, true)).build();
                GalleryFinal.init(galleryRequest);
                GalleryFinal.openGallerySingle(requestCode, galleryCallback);
                // The listener's position parameter hides the field, so PIPGrid.this is needed to
                // store it.
                PIPGrid.this.position = position;
            }
        });

        // The Handler posts to the main thread, so showInterstitialAd runs on the UI thread 1000
        // ms after onCreate.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showInterstitialAd();
            }
        },1000);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating a menu, so the toolbar shows only the up arrow.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The up arrow closes this screen and goes back to the previous one.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
