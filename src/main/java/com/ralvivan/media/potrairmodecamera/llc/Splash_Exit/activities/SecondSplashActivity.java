/*
 * Post-splash home screen: its buttons start the camera, pick a gallery image and pass it to
 * cropping, open saved creations, share the app, show the privacy page or open the more-apps link,
 * and a gift icon shows an interstitial ad. A horizontal list of promoted apps is filled from the
 * parser callback when online, or from cached JSON when offline. A connectivity receiver is
 * registered in onResume and unregistered in onPause. Back presses open ExitActivity for a result
 * instead of closing, and only an OK result from it finishes this screen.
 */
package com.ralvivan.media.potrairmodecamera.llc.Splash_Exit.activities;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.ralvivan.media.potrairmodecamera.llc.Potrait_Camera.Activities.CropActivity;
import com.ralvivan.media.potrairmodecamera.llc.Potrait_Camera.CameraIntent.CameraActivity;
import com.ralvivan.media.potrairmodecamera.llc.Potrait_Camera.Glob.glob;
import com.ralvivan.media.potrairmodecamera.llc.R;
import com.ralvivan.media.potrairmodecamera.llc.Splash_Exit.Global.Globals;
import com.ralvivan.media.potrairmodecamera.llc.Splash_Exit.Receiver.NetworkChangeReceiver;
import com.ralvivan.media.potrairmodecamera.llc.Splash_Exit.adapter.SplashAdapter;
import com.ralvivan.media.potrairmodecamera.llc.Splash_Exit.modal.AppList;
import com.ralvivan.media.potrairmodecamera.llc.Splash_Exit.parser.AppListJSONParser;
import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SecondSplashActivity extends AppCompatActivity implements View.OnClickListener, AppListJSONParser.AppListListener {
    /**
     * Request code for ExitActivity, started from onBackPressed and matched in onActivityResult.
     */
    private static final int REQ_LAST = 3;
    private Globals pref;
    /**
     * One parser instance serves both the network fetches, whose results come back through
     * OnAppListReceived, and the conversion of cached JSON in showMoreApps.
     */
    private AppListJSONParser objAppListJSONParser;

    private SplashAdapter objAppListAdapter;
    RecyclerView.LayoutManager layoutManager;
    RecyclerView recyclerView;
    private InterstitialAd mInterstitialAd;
    private FrameLayout ll_ad;
    private ImageView iv_privacy, iv_share;
    private LinearLayout ll_Start, ll_Blurry, ll_Creation, ll_More;
    private ImageView iv_ad;
    private Uri urishare;
    /**
     * Recreated on each onResume and unregistered in onPause, so each foreground period has
     * exactly one registration to pair with.
     */
    private NetworkChangeReceiver mNetworkBroadcastReceiver;
    private ImageView banner;
    /**
     * Kept in a field because the load listener reads the ad's metadata from here instead of from
     * a local.
     */
    private NativeAd nativeAd;
    private LinearLayout nativeAdContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to run before setContentView, so the title and fullscreen setup
        // come first.
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_second_splash);
        objAppListJSONParser = new AppListJSONParser();
        pref = Globals.getInstance(this);
        ll_ad = findViewById(R.id.ll_ad);
        iv_ad = findViewById(R.id.iv_ad);

        // Glide decodes the raw gift resource into the image inside the ad button.
        Glide.with(this).load(R.raw.gift).into(iv_ad);
        ll_ad.setOnClickListener(this);
        iv_privacy = findViewById(R.id.iv_privacy);
        iv_privacy.setOnClickListener(this);
        iv_share = findViewById(R.id.iv_share);
        iv_share.setOnClickListener(this);
        ll_Start = findViewById(R.id.ll_Start);
        ll_Start.setOnClickListener(this);
        ll_Blurry = findViewById(R.id.ll_Blurry);
        ll_Blurry.setOnClickListener(this);
        ll_Creation = findViewById(R.id.ll_Creation);
        ll_Creation.setOnClickListener(this);
        ll_More = findViewById(R.id.ll_More);
        ll_More.setOnClickListener(this);
        // The layout manager is attached now, before any adapter arrives through setRecyclerView.
        setRecyclerViewLayout();
        // The interstitial is created and its first load is requested at startup, because
        // showAdmobInterstitial does nothing until an ad has loaded.
        initAdmobInterstitial(this);
        loadAdmobInterstitial();




    }

    /**
     * Builds the interstitial with the unit id from string resources. The listener requests a
     * fresh ad after each close, so a later tap on the gift button has another loaded ad to show.
     */
    private void initAdmobInterstitial(Context applicationContext) {

        mInterstitialAd = new InterstitialAd(applicationContext);
        mInterstitialAd.setAdUnitId(applicationContext.getResources().getString(R.string.admob_interstitial));

        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                loadAdmobInterstitial();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }
        });
    }

    /**
     * The null guard covers calls made before initAdmobInterstitial has run.
     */
    private void loadAdmobInterstitial() {
        if (mInterstitialAd != null) {
            mInterstitialAd.loadAd(new AdRequest.Builder().build());
        }
    }

    /**
     * Opens Globals.accountLink with ACTION_VIEW and does nothing when the link is null or empty;
     * showMoreApps can fill that link from cached JSON. When no app can handle the link, a toast
     * is shown instead of crashing.
     */
    private void moreapp()
    {
        try {
            if (Globals.accountLink != null && !Globals.accountLink.equals("")) {
                Uri appPackage = Uri.parse(Globals.accountLink);
                Intent marketI = new Intent(Intent.ACTION_VIEW, appPackage);
                startActivity(marketI);

            }

        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
        }
    }

    private void openCamera() {
        startActivity(new Intent(this, CameraActivity.class));
    }

    /**
     * Request code for the gallery pick, matched in onActivityResult.
     */
    private static final int PICK_IMAGE_REQUEST = 111;
    /**
     * Static, so the most recently picked image URI outlives this activity instance.
     */
    public static Uri uri;

    private void openGallery() {
        // ACTION_PICK on the external images collection returns the chosen image as the result
        // intent's data URI.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, PICK_IMAGE_REQUEST);
    }



    /**
     * Requests the splash list. The false flag makes OnAppListReceived store the result as the
     * splash list and display it.
     */
    private void requestAppList() {
        objAppListJSONParser.SelectAllApps(SecondSplashActivity.this, "/app_link/eastern_media_llc_splash/", false);
    }

    /**
     * Requests the exit list from a different path. The true flag routes the result to
     * Globals.exitAppList without showing it.
     */
    private void requestAppListExit() {
        objAppListJSONParser.SelectAllApps(SecondSplashActivity.this, "/app_link/eastern_media_llc_exit/", true);
    }

    /**
     * A null list is replaced with an empty one, so neither global list is ever left null by this
     * callback. Only the splash list is rendered here.
     */
    @Override
    public void OnAppListReceived(ArrayList<AppList> arlApps, boolean isExit) {
        if (isExit) {
            if (arlApps == null) {
                arlApps = new ArrayList<>();
            }
            Globals.exitAppList = arlApps;
        } else {
            if (arlApps == null) {
                arlApps = new ArrayList<>();
            }
            Globals.splashAppList = arlApps;
            setRecyclerView(Globals.splashAppList);
        }

    }

    public void gotoStore() {
        // Builds a market: URI for this app's own package. A missing store app leads to the toast
        // below instead of an exception.
        Uri appPackage = Uri.parse("market://details?id=" + getPackageName());
        Intent marketI = new Intent(Intent.ACTION_VIEW, appPackage);
        try {
            startActivity(marketI);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
        }
    }

    private void setRecyclerView(ArrayList<AppList> mData) {
        // Shuffles the passed list in place, so Globals.splashAppList itself is reordered on each
        // call; for example, [A, B, C] might become [C, A, B].
        Collections.shuffle(mData);
        recyclerView.setVisibility(View.VISIBLE);
        // A new adapter is built on every call instead of the old one being updated.
        objAppListAdapter = new SplashAdapter(SecondSplashActivity.this, mData);
        recyclerView.setAdapter(objAppListAdapter);
    }


    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Back press does not finish directly. ExitActivity decides, and only its RESULT_OK ends
        // this screen with RESULT_OK for its caller.
        if (resultCode == RESULT_OK) if (requestCode == REQ_LAST) {
            setResult(RESULT_OK);
            finish();
        }
        // A cancelled pick, or a result without a data URI, does nothing. Otherwise the URI is
        // stored and handed to CropActivity as a string under the "image_Uri" key.
        if (requestCode == PICK_IMAGE_REQUEST && resultCode == RESULT_OK && intent != null && intent.getData() != null) {
            uri = intent.getData();
            Intent crop = new Intent(SecondSplashActivity.this, CropActivity.class);
            crop.putExtra("image_Uri", uri.toString());
            startActivity(crop);
        }
    }

    /**
     * super.onBackPressed is not called, so the activity stays until ExitActivity returns
     * RESULT_OK to onActivityResult.
     */
    public void onBackPressed() {
        startActivityForResult(new Intent(this, ExitActivity.class), REQ_LAST);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_privacy:
                // Both a connection and a non-null privacy link are required. If only the link is
                // missing, the same internet toast is still shown.
                if (Globals.CheckNet(SecondSplashActivity.this) && (Globals.privacyPolicy != null)) {
                    Intent i = new Intent(SecondSplashActivity.this, WebActivity.class);
                    startActivity(i);
                } else Toast.makeText(getApplicationContext(), "Please Check Internet Connection", Toast.LENGTH_SHORT).show();
                break;
            case R.id.iv_share:
                share();
                break;
            case R.id.ll_Start:
                // The shared glob.DSLRArt mode is set to the camera value before the camera
                // starts; the gallery case below sets the gallery value the same way.
                glob.DSLRArt = glob.DSLRCamera;
                openCamera();
                break;
            case R.id.ll_Creation:
                Intent i = new Intent(SecondSplashActivity.this, MyCreationActivity.class);
                startActivity(i);
                break;

            case R.id.ll_More:
                // The more-apps link is opened only while online; otherwise a toast is shown.
                if (Globals.CheckNet(SecondSplashActivity.this)) moreapp();
                else Toast.makeText(this, "Please Check Internet Connenction", Toast.LENGTH_SHORT).show();
                break;

            case R.id.ll_Blurry:
                glob.DSLRArt = glob.DSLRGallery;
                openGallery();
                break;

            case R.id.ll_ad:
                // A tap before the interstitial has loaded has no effect.
                showAdmobInterstitial();
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Matches the registration made in onResume; each pause removes the receiver created by
        // the previous resume.
        unregisterReceiver(mNetworkBroadcastReceiver);
    }

    @Override
    protected void onResume() {

        super.onResume();
        mNetworkBroadcastReceiver = new NetworkChangeReceiver(SecondSplashActivity.this);
        // Listens for connectivity-change broadcasts while the screen is in the foreground.
        SecondSplashActivity.this.registerReceiver(mNetworkBroadcastReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }



    private void setRecyclerViewLayout() {
        recyclerView = findViewById(R.id.rv_splash_apps);
        recyclerView.setHasFixedSize(true);
        // A span count of 1 with HORIZONTAL orientation gives a single scrolling row.
        layoutManager = new GridLayoutManager(this, 1, GridLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
    }

    /**
     * Looks up the fallback banner and the native ad container first, because the native ad
     * listener uses both. When online, it requests the splash list, loads a native ad, requests
     * the exit list only when that cache is empty, and shows the cached splash list if it has
     * entries. When offline, it falls back to the JSON cached in preferences.
     */
    public void setNetworkdetail() {
        banner = findViewById(R.id.banner);
        nativeAdContainer = findViewById(R.id.native_ad_container);

        if (Globals.CheckNet(SecondSplashActivity.this)) {
            requestAppList();
            showNativeAd(this, nativeAdContainer);

            if (Globals.exitAppList.size() <= 0) {
                requestAppListExit();
            }
            if (Globals.splashAppList.size() > 0) {
                setRecyclerView(Globals.splashAppList);
            } else {
                requestAppList();
            }
        } else showMoreApps();
    }

    private void share() {
        // Decodes the banner mipmap and writes it as PNG to image.png in the external cache,
        // overwriting the previous copy on each share.
        Bitmap icon = BitmapFactory.decodeResource(getResources(),
                R.mipmap.banner);
        File file = new File(getExternalCacheDir() + "/image.png");

        FileOutputStream outStream;

        try {
            outStream = new FileOutputStream(file);
            icon.compress(Bitmap.CompressFormat.PNG, 100, outStream);
            outStream.flush();
            outStream.close();
        } catch (Exception ex) {
            // Any failure while writing is rethrown unchecked, so the share intent is never sent
            // without the file.
            throw new RuntimeException(ex);
        }
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/*");
        // The text extra carries the store page for this package; the stream extra, added below,
        // carries the image.
        share.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id="
                + getPackageName());
        // On API 23 and above the file is exposed through a FileProvider with the authority
        // package name + ".provider", which must match a provider declared in the manifest. Older
        // versions pass a plain file URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            urishare = FileProvider.getUriForFile(this, this.getPackageName() + ".provider", file);
        } else {
            urishare = Uri.fromFile(file);
        }

        share.putExtra(Intent.EXTRA_STREAM, urishare);
        startActivity(Intent.createChooser(share, "Share Image using"));
    }

    public static final String EXTRA_VIDEO_PATH = "EXTRA_VIDEO_PATH";
    public static final String VIDEO_TOTAL_DURATION = "VIDEO_TOTAL_DURATION";

    private void showAdmobInterstitial() {
        // Shows the ad only when one is loaded; otherwise the call does nothing, and the close
        // listener requests the next ad.
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }

    /**
     * Reads the cached "splash_json" preference. The account and privacy links are overwritten
     * only when the cache has non-empty values, so earlier values survive otherwise. The "data"
     * array is converted by the parser and displayed only when it is non-empty.
     */
    private void showMoreApps() {
        String prefString = Globals.getPrefString(this, "splash_json");
        if (!TextUtils.isEmpty(prefString)) {
            try {
                JSONObject responseJsonObject = new JSONObject(prefString);
                // optString returns an empty string, not null, for a missing key, so the isEmpty
                // test is what decides here.
                if (responseJsonObject.optString("ac_link") != null && !TextUtils.isEmpty(responseJsonObject.optString("ac_link"))) {
                    Globals.accountLink = responseJsonObject.optString("ac_link");
                }
                if (responseJsonObject.optString("privacy_link") != null && !TextUtils.isEmpty(responseJsonObject.optString("privacy_link"))) {
                    Globals.privacyPolicy = responseJsonObject.optString("privacy_link");
                }
                // getJSONArray throws when "data" is absent. The catch below then only logs the
                // error, and no list is shown.
                JSONArray jsonArray = responseJsonObject.getJSONArray("data");
                if (jsonArray.length() != 0) {
                    ArrayList<AppList> arlApps = objAppListJSONParser.SetAppListPropertiesFromJSONArray(jsonArray);
                    setRecyclerView(arlApps);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Creates a native ad for the placement id in string resources and loads it asynchronously. On
     * load, the fallback banner is hidden and the ad layout is inflated and filled. On error, the
     * banner is shown.
     */
    public void showNativeAd(final Context context, final LinearLayout adContainer) {
        nativeAd = new NativeAd(context, getString(R.string.fb_native));
        
        nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onAdLoaded(Ad ad) {
                // Relies on banner having been looked up already, which setNetworkdetail does
                // before calling this method.
                banner.setVisibility(View.GONE);
                adContainer.setVisibility(View.VISIBLE);

                // Add the Ad view into the ad container.
                LayoutInflater inflater = LayoutInflater.from(context);
                // Inflate the Ad view.
                LinearLayout adView = (LinearLayout) inflater.inflate(R.layout.ad_unit_fb, adContainer, false);
                if(adContainer!=null)
                {
                    // Clears the container first, so a repeated load replaces the previous ad view
                    // instead of stacking a second one.
                    adContainer.removeAllViews();
                }

                adContainer.addView(adView);
                // Create native UI using the ad metadata.
                AdIconView nativeAdIcon = adView.findViewById(R.id.native_ad_icon);
                TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
                TextView sponsoredLabel = adView.findViewById(R.id.sponsored_label);
                MediaView nativeAdMedia = adView.findViewById(R.id.native_ad_media);
                TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
                TextView nativeAdBody = adView.findViewById(R.id.native_ad_body);
                Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

                // Set the Text.
                nativeAdTitle.setText(nativeAd.getAdvertiserName());
                nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
                nativeAdBody.setText(nativeAd.getAdBodyText());
                // INVISIBLE rather than GONE keeps the button's space in the layout when the ad
                // has no call to action.
                nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
                nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
                sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

                // Create an AdChoicesView to add to the AdChoices container.
                AdChoicesView adChoicesView = new AdChoicesView(context, nativeAd, true);
                LinearLayout adChoicesContainer = adView.findViewById(R.id.ad_choices_container);
                // The AdChoices view is added into its own container inside the inflated ad
                // layout.
                adChoicesContainer.addView(adChoicesView);

                // Register the Title and CTA button to listen for clicks.
                List<View> clickableViews = new ArrayList<>();
                clickableViews.add(nativeAdTitle);
                clickableViews.add(nativeAdCallToAction);
                // Registers the whole ad view with its media and icon views; only the title and
                // the call-to-action button are passed as clickable.
                nativeAd.registerViewForInteraction(adView, nativeAdMedia, nativeAdIcon, Arrays.asList(nativeAdTitle, nativeAdCallToAction));

            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Logs the error code and message, then shows the static banner in place of the
                // ad.
                Log.i("hr", "onError:n " + adError.getErrorCode() + " " + adError.getErrorMessage());
                banner.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }

            @Override
            public void onMediaDownloaded(Ad ad) {

            }
        });

        // Loading is asynchronous; the listener callbacks above run later, when the load finishes.
        nativeAd.loadAd();
    }
}
