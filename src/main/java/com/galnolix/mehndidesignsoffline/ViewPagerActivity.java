/*
 * Shows a swipeable gallery of design images picked by the intent's "type" extra, opening at the
 * page named by the "id2" extra, and lets the user save or share the current image from a floating
 * action menu. onCreate starts the ad SDKs and a banner, picks a TypedArray of images and hands it
 * to a MyPager adapter on the ViewPager. The save and share buttons get the current page's image
 * either as a resource id or, for types containing "online", as a URL string, then call SaveDesign
 * or ShareDesign. Local images are decoded and stored on the spot, while URLs go through
 * AsyncTaskLoadImage, which learns whether to save or share from the "action" extra put on the
 * activity's intent.
 */
package com.galnolix.mehndidesignsoffline;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.facebook.ads.AudienceNetworkAds;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.tapdaq.sdk.STATUS;
import com.tapdaq.sdk.TMBannerAdView;
import com.tapdaq.sdk.Tapdaq;
import com.tapdaq.sdk.TapdaqConfig;
import com.tapdaq.sdk.common.TMBannerAdSizes;
import com.tapdaq.sdk.listeners.TMAdListener;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Date;

/**
 * The ad listener interface is implemented, but all four of its callbacks have empty bodies, so ad
 * events change nothing here.
 */
public class ViewPagerActivity extends AppCompatActivity implements IUnityAdsListener {

    private ViewPager viewPager;
    private MyPager myPager;
    /**
     * Set once in onCreate and passed to the MyPager constructor, so the pager pages through this
     * same array.
     */
    TypedArray imgs = null;
    /**
     * Each online save or share puts a new spinner dialog here, and onPostExecute dismisses the
     * dialog held in this field.
     */
    private ProgressDialog loading;
    private FloatingActionButton fab1_save, fab2_share;
    private Animation   fab_open, fab_close, fab_clock, fab_anticlock;
    /**
     * Whether the save and share sub-buttons are expanded. Only fab_main's click handler flips it,
     * and it starts false, so the first tap opens the menu.
     */
    Boolean isOpen = false;
    TextView textview_save, textview_share;
    private FloatingActionButton fab_main;
    /**
     * Loads a smart-sized banner into banner_container3 with a listener that adds no handling.
     * onCreate calls it right after the ad SDKs are set up.
     */
    public void DisplayBanner(){
        TMBannerAdView bannerAdView = findViewById(R.id.banner_container3);
        bannerAdView.load(this, "abc", TMBannerAdSizes.SMART, new TMAdListener() );
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_pager);
        AudienceNetworkAds.initialize(this);
        // The consent and age settings go on the config before initialize, which receives that
        // config.
        TapdaqConfig config = Tapdaq.getInstance().config();
        config.setUserSubjectToGDPR(STATUS.TRUE);
        config.setConsentStatus(STATUS.TRUE);
        config.setAgeRestrictedUserStatus(STATUS.FALSE);
        Tapdaq.getInstance().initialize(this, "YOUR_TAPDAQ_APP_ID", "YOUR_TAPDAQ_CLIENT_KEY", config, new TapdaqInitListener(this, ""));
        DisplayBanner();
        // Decides both which image array is shown and whether images are handled as URLs. It is
        // final so the click listeners below can capture it.
        final String type = getIntent().getStringExtra("type");

        // Any value other than the seven names checked falls through to the tiki array. For
        // example, "hand" gives R.array.hand and "flowers" gives R.array.tiki.
        if (type.equals("babygirl")){
            imgs = getResources().obtainTypedArray(R.array.babygirl);
        }else if (type.equals("backhand")){
            imgs = getResources().obtainTypedArray(R.array.backhand);
        }else if (type.equals("finger")){
            imgs = getResources().obtainTypedArray(R.array.finger);
        }else if (type.equals("foot")){
            imgs = getResources().obtainTypedArray(R.array.foot);
        }else if (type.equals("hand")){
            imgs = getResources().obtainTypedArray(R.array.hand);
        }else if (type.equals("simpleonline")){
            imgs = getResources().obtainTypedArray(R.array.simpleonline);
        }else if (type.equals("kidsonline")){
            imgs = getResources().obtainTypedArray(R.array.kidsonline);
        }else{
            imgs = getResources().obtainTypedArray(R.array.tiki);
        }
        String id = getIntent().getStringExtra("id2");
        // id2 takes the form "Image#<n>": the prefix is removed and the rest is parsed as the page
        // index, so "Image#5" opens page 5. If the rest is not an integer, parseInt throws
        // NumberFormatException.
        int page = Integer.parseInt(id.replace("Image#",""));
        myPager = new MyPager(this, imgs, type);
        viewPager = findViewById(R.id.view_pager);

        viewPager.setAdapter(myPager);

        // This is called after setAdapter so that page refers to a position in the chosen imgs array.
        viewPager.setCurrentItem(page);

        fab_main = findViewById(R.id.fab);
        fab1_save   = findViewById(R.id.fab1);
        fab2_share  = findViewById(R.id.fab2);

        fab_close = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.fab_close);
        fab_open = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.fab_open);

        fab_clock = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.fab_rotate_clock);
        fab_anticlock   = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.fab_rotate_anticlock);
        textview_save = findViewById(R.id.textview_save);
        textview_share = findViewById(R.id.textview_share);

        // Opening the menu shows the labels, plays the open animation on both sub-buttons, rotates
        // the main button clockwise and makes the sub-buttons clickable. Closing undoes each step,
        // so the hidden buttons stop taking taps.
        fab_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isOpen){
                    textview_save.setVisibility(View.INVISIBLE);
                    textview_share.setVisibility(View.INVISIBLE);
                    fab2_share.startAnimation(fab_close);
                    fab1_save.startAnimation(fab_close);
                    fab_main.startAnimation(fab_anticlock);
                    fab2_share.setClickable(false);
                    fab1_save.setClickable(false);
                    isOpen = false;
                }else{
                    textview_save.setVisibility(View.VISIBLE);
                    textview_share.setVisibility(View.VISIBLE);
                    fab2_share.startAnimation(fab_open);
                    fab1_save.startAnimation(fab_open);
                    fab_main.startAnimation(fab_clock);
                    fab2_share.setClickable(true);
                    fab1_save.setClickable(true);
                    isOpen = true;
                }

            }
        });
        fab2_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For online types the pager gives a URL string. Otherwise it gives an int
                // resource id, turned into text here and parsed back later, so an id of 42 travels
                // as "42".
                String currentImage = "";
                if (type.contains("online")){
                   currentImage = myPager.getCurrentImageResourceString(viewPager.getCurrentItem());
                }else{
                    currentImage = myPager.getCurrentImageResource(viewPager.getCurrentItem()) + "";
                }
                // On API 23 and later the storage permission is checked at runtime. If it is
                // missing, it is requested with request code 1 and this tap ends without sharing,
                // so a share only happens on a tap made once the permission is granted.
                if (Build.VERSION.SDK_INT >=  Build.VERSION_CODES.M) {
                    if (PackageManager.PERMISSION_GRANTED != checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        requestPermissions(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                    } else {
                       ShareDesign(currentImage);
                    }
                }else{
                    ShareDesign(currentImage);
                }

            }
        });
        fab1_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Gets the image the same way as the share button and goes through the same
                // permission check, ending in SaveDesign.
                String currentImage = "";
                if (type.contains("online")){
                    currentImage = myPager.getCurrentImageResourceString(viewPager.getCurrentItem());
                }else{
                    currentImage = myPager.getCurrentImageResource(viewPager.getCurrentItem()) + "";
                }
                if (Build.VERSION.SDK_INT >=  Build.VERSION_CODES.M) {
                    if (PackageManager.PERMISSION_GRANTED != checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        requestPermissions(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                    } else {
                        SaveDesign(currentImage);
                    }
                }else {
                    SaveDesign(currentImage);
                }

            }
        });


        // All three callbacks are empty. The current page is read from getCurrentItem() when a
        // button is tapped.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }
    private void SaveDesign(String currentImage){
        // The "action" extra is stored on the activity's own intent so AsyncTaskLoadImage can read
        // it when it is created. It must be set before the task starts, and each save or share
        // overwrites the previous value.
        getIntent().putExtra("action","save");
        // Reads type from the intent again, which is the same value onCreate captured.
        if (getIntent().getStringExtra("type").contains("online")){
            // The dialog is cancelable, and onPostExecute dismisses it on every path.
            loading = new ProgressDialog(this);
            loading.setCancelable(true);
            loading.setMessage("Loading");
            loading.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            // show it
            loading.show();
            new AsyncTaskLoadImage().execute(currentImage);
        }else{
            // The resource is decoded and stored on the UI thread. Using new Date().toString() as
            // the title gives each stored image a title based on the current time.
            Bitmap bitmap= BitmapFactory.decodeResource(getResources(),
                    Integer.parseInt(currentImage));
            MediaStore.Images.Media.insertImage(
                    getContentResolver(),
                    bitmap,
                    new Date().toString(),
                    null);
            Toast.makeText(this, "Image is saved successfully.", Toast.LENGTH_LONG).show();
        }
    }
    private void ShareDesign(String currentImage){
        // Hands "share" to AsyncTaskLoadImage through the intent, in the same way SaveDesign hands
        // over "save".
        getIntent().putExtra("action","share");
        if (getIntent().getStringExtra("type").contains("online")){
            loading = new ProgressDialog(this);
            loading.setCancelable(true);
            loading.setMessage("Loading");
            loading.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            // show it
            loading.show();
            new AsyncTaskLoadImage().execute(currentImage);
        }else{
            Bitmap bitmap=BitmapFactory.decodeResource(getResources(),
                    Integer.parseInt(currentImage));

            // insertImage returns the content URI string of the stored copy, which is parsed and
            // attached as EXTRA_STREAM. So sharing also leaves the image in the device's media
            // store.
            Uri uri = Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, new Date().toString(), null));
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/*");
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            // The chooser lets the user pick the receiving app each time.
            startActivity(Intent.createChooser(shareIntent, "Share Image using"));
        }
    }
    /**
     * None of the ad listener callbacks react to events.
     */
    @Override
    public void onUnityAdsReady(String s) {

    }

    @Override
    public void onUnityAdsStart(String s) {

    }

    @Override
    public void onUnityAdsFinish(String s, UnityAds.FinishState finishState) {

    }

    @Override
    public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {

    }
    /**
     * Downloads the image at the given URL on a background thread, then saves or shares it on the
     * UI thread. It is an inner class, so it uses the activity's loading dialog, content resolver
     * and startActivity.
     */
    public class AsyncTaskLoadImage  extends AsyncTask<String, String, Bitmap> {
        private final static String TAG = "AsyncTaskLoadImage";
        /**
         * Captured when the task object is built, which is right after SaveDesign or ShareDesign
         * set the extra. A later tap that changes the extra does not change this task's action.
         */
        private final String action = getIntent().getStringExtra("action");
        @Override
        protected Bitmap doInBackground(String... params) {
            Bitmap bitmap = null;
            try {
                // params[0] is the pager's URL string. A malformed URL throws
                // MalformedURLException, a subclass of IOException, so it is logged and null is
                // returned like a failed read.
                URL url = new URL(params[0]);
                InputStream in = (InputStream)url.getContent();
                // decodeStream returns null when the data is not a decodable image, which leads to
                // the same error toast as a failed download.
                bitmap = BitmapFactory.decodeStream(in);
                in.close();
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
            }
            return bitmap;
        }

        // The "action" extra set by SaveDesign/ShareDesign decides what happens to the downloaded image
        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // A null bitmap from either failure path dismisses the dialog and reports the failure
            // instead of storing anything.
            if (bitmap == null){
                loading.dismiss();
                Toast.makeText(ViewPagerActivity.this, "Image could not be loaded.", Toast.LENGTH_LONG).show();
            }else if (action.equals("save")){
                MediaStore.Images.Media.insertImage(
                        getContentResolver(),
                        bitmap,
                        new Date().toString(),
                        null);
                loading.dismiss();
                Toast.makeText(ViewPagerActivity.this, "Image saved successfully.", Toast.LENGTH_LONG).show();
            }else{
                Uri uri = Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, new Date().toString(), null));
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/*");
                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                // The dialog is dismissed before the chooser opens, so it is not left showing
                // behind the share screen.
                loading.dismiss();
                startActivity(Intent.createChooser(shareIntent, "Share Image using"));
            }

        }
    }
}
