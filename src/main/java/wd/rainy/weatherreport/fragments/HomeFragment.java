/*
 * Shows the weather page for one address: it renders cached data when that data is under 30
 * minutes old, and otherwise fetches new data through GetWeatherDataHelper, caches it and fills
 * the current-conditions views and the hourly and daily lists. reLoadData is the entry point. A
 * network result reaches onSuccess, which parses it, stores it in DataCache under the formatted
 * address and calls updateUI. updateUI stores the current conditions, time zone and day/hour lists
 * in fields so that updateTemperature, updateDistance and updateTimeFormat can redraw after a
 * settings change without fetching again. The page also loads native ads and two interstitials; a
 * tap on the hourly or daily "more" link may show an interstitial first and open the list screen
 * only when that ad closes. A clock receiver, registered in onCreateView and unregistered in
 * onDestroy, refreshes the shown time every minute.
 */
package wd.rainy.weatherreport.fragments;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.VolleyError;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.startapp.android.publish.ads.nativead.NativeAdDetails;
import com.startapp.android.publish.ads.nativead.NativeAdPreferences;
import com.startapp.android.publish.ads.nativead.StartAppNativeAd;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import wd.rainy.weatherreport.R;
import wd.rainy.weatherreport.activities.Zeflur_Const;
import wd.rainy.weatherreport.adapters.AdapterWeatherDay;
import wd.rainy.weatherreport.adapters.AdapterWeatherHour;
import wd.rainy.weatherreport.database.DataCache;
import wd.rainy.weatherreport.database.Preference;
import wd.rainy.weatherreport.database.PreferenceHelper;
import wd.rainy.weatherreport.models.Location.Address;
import wd.rainy.weatherreport.models.Weather.Currently;
import wd.rainy.weatherreport.models.Weather.DataDay;
import wd.rainy.weatherreport.models.Weather.DataHour;
import wd.rainy.weatherreport.models.Weather.WeatherEntity;
import wd.rainy.weatherreport.models.WeatherUpdate;
import wd.rainy.weatherreport.network.GetWeatherDataHelper;
import wd.rainy.weatherreport.network.TaskType;
import wd.rainy.weatherreport.utility.DebugLog;
import wd.rainy.weatherreport.utility.UtilsLib;
import wd.rainy.weatherreport.utils.Utils;
import wd.rainy.weatherreport.weather.OnMenuClickListener;
import wd.rainy.weatherreport.weather.OnMenuTouchListener;

public class HomeFragment extends BaseFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener,
        OnMenuClickListener, OnMenuTouchListener {


    /**
     * Static, so one list is shared by every HomeFragment instance. setRemoveLocation appends to
     * it without checking for duplicates, and reLoadData removes an address when it shows cached
     * data for it. List.remove(Object) drops only the first match, so an address added twice needs
     * two cached renders before it is gone.
     */
    private static List<String> locationToRefresh = new ArrayList<>();
    private TextView tvTypeTime, tvDate, tvHour, tvTemperrature, tvTypeTemperrature, tvMaxTemperature,
            tvMinTemperature, tvWindSpeed, tvWind, tvSpeed, tvSummary, tvHumidityHome, tvSunsetHome,
            tvSunriseHome, tvDewPointHome, tvPrecipitationHome, tvCloudCoverHome, tvPressureHome,
            tvWindchillHome;
    private ImageView ivPrecipType, ivWeatherHome, ivRateHome, ivShareHome;

    private ScrollView scrollWeather, scrollPageAds;
    /**
     * Replaced by updateUI with the lists from the weather data, and put into the list fragments'
     * bundles. It stays empty until the first render, so the "more" links do nothing before then.
     */
    private ArrayList<DataDay> arrDataDay = new ArrayList<>();
    private ArrayList<DataHour> arrDataHour = new ArrayList<>();
    private Calendar calendar = Calendar.getInstance();
    /**
     * First daily entry, kept so that updateTemperature can redraw today's minimum and maximum
     * without the full entity.
     */
    private DataDay dataDay = new DataDay();
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerViewHour, recyclerViewDay;
    private AdapterWeatherHour hourAdapter;
    private AdapterWeatherDay dayAdapter;
    /**
     * Set only by reLoadData. When it is true, updateUI also saves the rendered entity to
     * preferences under KEY_ADD_DATABASE_WEATHER.
     */
    private boolean isPageFirst;
    /**
     * Null until the first updateUI; updateTimeFormat checks for null to skip redrawing before any
     * data exists.
     */
    private String mTimezone;
    private Context mContext;
    private View view;
    /**
     * Set to the current time just before the cache age is compared in reLoadData.
     */
    private long longInMillis = 0;
    /**
     * Replaced in onCreateView by the "Address" argument and again on every reLoadData call;
     * request and onSuccess read its formatted address and coordinates.
     */
    private Address mAddress = new Address();
    /**
     * Current conditions from the last render; the unit and time-format update methods read this.
     */
    private Currently mCurrently = new Currently();
    /**
     * Created in onCreateView with this fragment as its argument. The result handlers below call
     * setRequesting(false) on it when a weather request finishes.
     */
    private GetWeatherDataHelper getWeatherDataHelper;
    private LinearLayout llHomeWeather;
    private LinearLayout llAddToLocation;
    private RelativeLayout llAdview;
    private LinearLayout llNativeAdTwo;
    private LinearLayout llNativeBottom;
    private LinearLayout llAdBannerBottom;
    private LinearLayout llNativeHome;
    private LinearLayout llNativeAdView;
    private ProgressDialog progressDialog;
    /**
     * AdMob interstitial. It gets a listener and is loaded only when Zeflur_Const.isActive_adMob
     * is set; otherwise isLoaded stays false and onClick navigates directly.
     */
    private com.google.android.gms.ads.InterstitialAd mInterstitialAd;
    /**
     * Facebook interstitial, loaded and wired under the same flag as the AdMob one.
     */
    private InterstitialAd interstitialAd;
    // Which list to open once an interstitial is closed: 0 = hourly, 1 = daily
    private int ad_no;
    /**
     * Registered for minute ticks in onCreateView and unregistered in onDestroy.
     */
    private BroadcastReceiver receiverClock = new ClockReceiver();
    /**
     * Last parsed weather; onSuccess overwrites it even when parsing returns null.
     */
    private WeatherEntity weatherEntity = new WeatherEntity();
    /**
     * First StartApp native ad received. It stays null until an ad arrives, and freeAppclick
     * reports clicks against it.
     */
    private NativeAdDetails startAppAdDetails;
    private LinearLayout ll_native;
    private StartAppNativeAd startAppNativeAd;
    private NativeAd nativeAd;
    private LinearLayout nativeAdContainer;
    private LinearLayout adView;


    private ImageView imgFreeApp;
    private TextView txtFreeApp;

    /**
     * Loads a fresh ad into the AdMob interstitial. It is called once at setup and again after
     * every close, so the next "more" tap can find an ad ready.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = (new AdRequest.Builder())
                .addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID").build();
        mInterstitialAd.loadAd(adRequest);

    }

    /**
     * Requests up to three StartApp native ads. On success it shows ll_native and binds the first
     * ad's bitmap and title to the free-app image and text; on failure it hides the container.
     */
    private void showStartAppNative() {

        AdEventListener nativeAdListener = new AdEventListener() {
            @Override
            public void onReceiveAd(Ad ad) {
                ll_native.setVisibility(View.VISIBLE);
                // When the returned list is empty, startAppAdDetails keeps whatever value it
                // already had, so an earlier ad may be bound again.
                ArrayList<NativeAdDetails> ads = startAppNativeAd.getNativeAds();    // get NativeAds list
                if (ads.size() > 0) {
                    startAppAdDetails = ads.get(0);

                }
                if (startAppAdDetails != null) {

                    // The impression is reported as soon as an ad is chosen, before its bitmap and
                    // title are put on screen.
                    startAppAdDetails.sendImpression(mContext);

                    // The views are looked up in onCreateView and may be null if the layout lacks
                    // them; the ad is then counted but not shown.
                    if (imgFreeApp != null && txtFreeApp != null) {
                        imgFreeApp.setEnabled(true);
                        txtFreeApp.setEnabled(true);
                        imgFreeApp.setImageBitmap(startAppAdDetails.getImageBitmap());
                        txtFreeApp.setText(startAppAdDetails.getTitle());
                    }

                }
            }

            @Override
            public void onFailedToReceiveAd(Ad ad) {
                ll_native.setVisibility(View.GONE);
                Log.e("MyApplication", "Error while loading Ad");
            }
        };

        NativeAdPreferences basicPrefs = new NativeAdPreferences()
                .setAdsNumber(3)                // Number of ads preferred
                .setAutoBitmapDownload(true)    // Retrieve Bitmaps automatically
                .setPrimaryImageSize(3);
        // Loading runs asynchronously; the listener above runs when the request finishes.
        startAppNativeAd.loadAd(basicPrefs, nativeAdListener);

    }

    /**
     * Builds an AdMob loader that accepts both app-install and content native formats. Whichever
     * arrives is inflated into its layout, filled by the matching populate method and placed in
     * fl_adplaceholder. A load failure falls through to StartApp, and the error code is not used.
     */
    private void showADmobNativeAd() {
        ll_native.setVisibility(View.GONE);
        AdLoader.Builder builder = new AdLoader.Builder(view.getContext(), Zeflur_Const.ADMOB_NATIVE_PUB_ID1);

        builder.forAppInstallAd(
                new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
                    @Override
                    public void onAppInstallAdLoaded(NativeAppInstallAd appInstallAd) {
                        FrameLayout frameLayout =
                                (FrameLayout) view.findViewById(R.id.fl_adplaceholder);
                        NativeAppInstallAdView adView = (NativeAppInstallAdView) getLayoutInflater()
                                .inflate(R.layout.ad_app_install, null);
                        populateAppInstallAdView(appInstallAd, adView);
                        // Clearing the placeholder first keeps only the latest ad in it instead of
                        // stacking one view per load.
                        frameLayout.removeAllViews();
                        frameLayout.addView(adView);
                    }
                });
        builder.forContentAd(
                new NativeContentAd.OnContentAdLoadedListener() {
                    @Override
                    public void onContentAdLoaded(NativeContentAd contentAd) {
                        FrameLayout frameLayout =
                                (FrameLayout) view.findViewById(R.id.fl_adplaceholder);
                        NativeContentAdView adView = (NativeContentAdView) getLayoutInflater()
                                .inflate(R.layout.ad_content, null);
                        populateContentAdView(contentAd, adView);
                        frameLayout.removeAllViews();
                        frameLayout.addView(adView);
                    }
                });

        VideoOptions videoOptions = new VideoOptions.Builder()
                .build();

        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build();

        // The options carry default video settings only; the builder needs them before build.
        builder.withNativeAdOptions(adOptions);
        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                showStartAppNative();
            }
        })
                .build();

        adLoader.loadAd(new AdRequest.Builder().build());
    }


    /**
     * Registers each child view with the content ad view so the SDK knows which view plays which
     * role, then copies the ad's text into them. The main image is set only when the ad has at
     * least one image, and the logo view is made INVISIBLE, which keeps its space, when the ad has
     * no logo.
     */
    private void populateContentAdView(NativeContentAd nativeContentAd,
                                       NativeContentAdView adView) {
        NativeContentAdView contentAdView = adView;
        contentAdView.setHeadlineView(adView.findViewById(R.id.contentad_headline));
        contentAdView.setImageView(adView.findViewById(R.id.contentad_image));
        contentAdView.setBodyView(adView.findViewById(R.id.contentad_body));
        contentAdView.setCallToActionView(adView.findViewById(R.id.contentad_call_to_action));
        contentAdView.setLogoView(adView.findViewById(R.id.contentad_logo));
        contentAdView.setAdvertiserView(adView.findViewById(R.id.contentad_advertiser));
        ((TextView) contentAdView.getHeadlineView()).setText(nativeContentAd.getHeadline());
        ((TextView) contentAdView.getBodyView()).setText(nativeContentAd.getBody());
        ((TextView) contentAdView.getCallToActionView()).setText(nativeContentAd.getCallToAction());
        ((TextView) contentAdView.getAdvertiserView()).setText(nativeContentAd.getAdvertiser());
        List<com.google.android.gms.ads.formats.NativeAd.Image> images = nativeContentAd.getImages();

        // With an empty image list the image view keeps its layout placeholder.
        if (images.size() > 0) {
            ((ImageView) contentAdView.getImageView()).setImageDrawable(images.get(0).getDrawable());
        }

        com.google.android.gms.ads.formats.NativeAd.Image logoImage = nativeContentAd.getLogo();
        if (logoImage == null) {
            contentAdView.getLogoView().setVisibility(View.INVISIBLE);
        } else {
            ((ImageView) contentAdView.getLogoView()).setImageDrawable(logoImage.getDrawable());
            contentAdView.getLogoView().setVisibility(View.VISIBLE);
        }

        // Binding the ad happens last, after every asset view has been set and filled.
        contentAdView.setNativeAd(nativeContentAd);
    }



    /**
     * Fills an app-install ad view. When the ad has video, the MediaView shows it and the static
     * image is removed; otherwise the first image is shown and the MediaView is removed. Price,
     * store and star rating are each made INVISIBLE when the ad gives null for them.
     */
    private void populateAppInstallAdView(NativeAppInstallAd nativeAppInstallAd,
                                          NativeAppInstallAdView adView) {
        VideoController vc = nativeAppInstallAd.getVideoController();

        // The end-of-video callback only calls the default implementation; nothing else reacts to
        // playback.
        vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                super.onVideoEnd();

            }
        });
        NativeAppInstallAdView installAdView = adView;
        installAdView.setHeadlineView(adView.findViewById(R.id.appinstall_headline));
        installAdView.setBodyView(adView.findViewById(R.id.appinstall_body));
        installAdView.setCallToActionView(adView.findViewById(R.id.appinstall_call_to_action));
        installAdView.setIconView(adView.findViewById(R.id.appinstall_app_icon));
        installAdView.setPriceView(adView.findViewById(R.id.appinstall_price));
        installAdView.setStarRatingView(adView.findViewById(R.id.appinstall_stars));
        installAdView.setStoreView(adView.findViewById(R.id.appinstall_store));

        ((TextView) installAdView.getHeadlineView()).setText(nativeAppInstallAd.getHeadline());
        ((TextView) installAdView.getBodyView()).setText(nativeAppInstallAd.getBody());
        ((Button) installAdView.getCallToActionView()).setText(nativeAppInstallAd.getCallToAction());
        ((ImageView) installAdView.getIconView()).setImageDrawable(
                nativeAppInstallAd.getIcon().getDrawable());

        MediaView mediaView = (MediaView) adView.findViewById(R.id.appinstall_media);
        ImageView mainImageView = (ImageView) adView.findViewById(R.id.appinstall_image);

        // GONE removes the unused view from layout, so only the media or only the image takes
        // space.
        if (vc.hasVideoContent()) {
            adView.setMediaView(mediaView);
            mainImageView.setVisibility(View.GONE);
        } else {
            adView.setImageView(mainImageView);
            mediaView.setVisibility(View.GONE);
            // Without video, the ad's first image is read directly.
            mainImageView.setImageDrawable(nativeAppInstallAd.getImages().get(0).getDrawable());
        }

        if (nativeAppInstallAd.getPrice() == null) {
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(nativeAppInstallAd.getPrice());
        }

        if (nativeAppInstallAd.getStore() == null) {
            adView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(nativeAppInstallAd.getStore());
        }

        if (nativeAppInstallAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView())
                    .setRating(nativeAppInstallAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        // As with content ads, binding happens only after all views are filled.
        adView.setNativeAd(nativeAppInstallAd);
    }

    /**
     * Requests a Facebook native ad. On load it inflates ad_unit into native_ad_container, fills
     * title, social context, body and call-to-action, adds the AdChoices icon and registers only
     * the title and call-to-action button as clickable. On error it starts the StartApp request,
     * but only while Zeflur_Const.isActive_adMob is set.
     */
    private void showFBNativeAd() {

        ll_native.setVisibility(View.GONE);
        nativeAd = new NativeAd(view.getContext(), Zeflur_Const.FB_NATIVE_PUB_ID1);
        nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onError(com.facebook.ads.Ad ad, AdError adError) {
                if (Zeflur_Const.isActive_adMob) {
                    showStartAppNative();

                }
            }

            @Override
            public void onAdLoaded(com.facebook.ads.Ad ad) {
                if (nativeAd.isAdLoaded()) {
                    // Drops any view registration the ad already holds before it is registered
                    // again with the new layout below.
                    nativeAd.unregisterView();
                }
                // Add the Ad view into the ad container.
                nativeAdContainer = view.findViewById(R.id.native_ad_container);
                LayoutInflater inflater = LayoutInflater.from(view.getContext());
                // Inflate the Ad view.
                adView = (LinearLayout) inflater.inflate(R.layout.ad_unit, nativeAdContainer, false);
                // The inflated unit is attached with attachToRoot false and added here, so the
                // container's layout params apply.
                nativeAdContainer.addView(adView);

                // Create native UI using the ad metadata.
                ImageView nativeAdIcon = adView.findViewById(R.id.native_ad_icon);
                TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
                com.facebook.ads.MediaView nativeAdMedia = adView.findViewById(R.id.native_ad_media);
                TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
                TextView nativeAdBody = adView.findViewById(R.id.native_ad_body);
                Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

                // Set the Text.
                nativeAdTitle.setText(nativeAd.getAdvertiserName());
                nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
                nativeAdBody.setText(nativeAd.getAdBodyText());
                nativeAdCallToAction.setText(nativeAd.getAdCallToAction());

                // Add adChoices icon
                LinearLayout adChoicesContainer = view.findViewById(R.id.ad_choices_container);
                AdChoicesView adChoicesView = new AdChoicesView(view.getContext(), nativeAd, true);
                // The AdChoices icon goes into its own container in the fragment layout, not
                // inside the ad unit.
                adChoicesContainer.addView(adChoicesView);

                // Create a list of clickable views
                List<View> clickableViews = new ArrayList<>();
                clickableViews.add(nativeAdTitle);
                clickableViews.add(nativeAdCallToAction);

                // Register the Title and CTA button to listen for clicks.
                nativeAd.registerViewForInteraction(
                        adView,
                        nativeAdMedia,
                        nativeAdIcon,
                        clickableViews);
            }

            @Override
            public void onAdClicked(com.facebook.ads.Ad ad) {

            }

            @Override
            public void onLoggingImpression(com.facebook.ads.Ad ad) {

            }

            @Override
            public void onMediaDownloaded(com.facebook.ads.Ad ad) {
                // Native ad finished downloading all assets.
            }
        });
        nativeAd.loadAd();
    }

    /**
     * Reports a click on the StartApp ad through the tapped view's context. It does nothing until
     * showStartAppNative has stored an ad.
     */
    public void freeAppclick(View view){
        if(startAppAdDetails!=null){

            startAppAdDetails.sendClick(view.getContext());

        }

    }



    /**
     * Creates the fragment with its address and first-page flag stored as arguments; onCreateView
     * reads "Address" back with the same key. The address must be Serializable to go into the
     * Bundle.
     */
    public static HomeFragment newIntances(Address mAddress, boolean isPageFirst) {
        HomeFragment homeFragment = new HomeFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("Load", isPageFirst);
        bundle.putSerializable("Address", mAddress);
        homeFragment.setArguments(bundle);
        return homeFragment;
    }

    /**
     * Can be called any number of times: it dismisses only a dialog that is showing, then drops
     * the reference so later calls do nothing.
     */
    private void closeLoadingView() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            progressDialog = null;
        }
    }




    /**
     * Inflates the page, starts ad loading, binds views through init, sets the lock text, reads
     * the address argument, creates the network helper and starts the clock receiver. No weather
     * is loaded here; reLoadData does that after the views exist. init must run before anything
     * that touches the weather views.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_home, container, false);
        mContext = view.getContext();
        startAppNativeAd = new StartAppNativeAd(view.getContext());
        ll_native = view.findViewById(R.id.ll_native);
        // Hidden until a StartApp ad actually arrives.
        ll_native.setVisibility(View.GONE);
        imgFreeApp=view.findViewById(R.id.imgFreeApp);
        txtFreeApp=view.findViewById(R.id.txtFreeApp);

        if (Zeflur_Const.isActive_adMob) {

            showFBNativeAd();
            // The Facebook request is asynchronous, so the container stays hidden here; the ad
            // callbacks decide later whether it shows.
            ll_native.setVisibility(View.GONE);
        }

        mInterstitialAd = new com.google.android.gms.ads.InterstitialAd(getContext());
        if (Zeflur_Const.isActive_adMob) {
            try {
                mInterstitialAd.setAdUnitId((Zeflur_Const.ADMOB_INTRESTITIAL_AD_PUB_ID1));
                mInterstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {

                        // ad_no is set by onClick just before an ad is shown, so this picks the
                        // list the user tapped. For example, a tap on llMoreDay sets 1, and
                        // closing the ad opens the daily list. Nothing opens when that list is
                        // still empty.
                        if (ad_no == 0) {
                            if (arrDataHour.size() != 0) {
                                mainActivity.weatherListHourFragment = new WeatherListHourFragment();
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("KEY_HOURLY", arrDataHour);
                                bundle.putString("KEY_TIMEZONE", mTimezone);
                                mainActivity.weatherListHourFragment.setArguments(bundle);
                                mainActivity.enableTextTitle(true);
                                // The navigation drawer is locked closed while a list screen is
                                // pushed.
                                NavigationDrawerFragment.mDrawerLayout
                                        .setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                                mainActivity
                                        .pushFragment(mainActivity.weatherListHourFragment, true);
                            }
                        } else if (ad_no == 1) {
                            if (arrDataDay.size() != 0) {
                                mainActivity.weatherListDayFragment = new WeatherListDayFragment();
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("KEY_DAY", arrDataDay);
                                bundle.putString("KEY_TIMEZONE", mTimezone);
                                mainActivity.weatherListDayFragment.setArguments(bundle);
                                mainActivity.enableTextTitle(true);
                                NavigationDrawerFragment.mDrawerLayout
                                        .setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                                mainActivity
                                        .pushFragment(mainActivity.weatherListDayFragment, true);
                            }
                        }
                        // Reloading right after a close prepares an ad for the next tap.
                        requestNewInterstitial();
                    }
                });
                // The first load starts here; an exception during setup is swallowed and leaves
                // the interstitial unloaded.
                requestNewInterstitial();
            } catch (Exception e) {}
        }

        interstitialAd = new InterstitialAd(getContext(), Zeflur_Const.FB_INTRESTITIAL_AD_PUB_ID1);
        if (Zeflur_Const.isActive_adMob) {
            try {
                interstitialAd.setAdListener(new InterstitialAdListener() {
                    @Override
                    public void onInterstitialDisplayed(com.facebook.ads.Ad ad) {

                    }

                    @Override
                    public void onInterstitialDismissed(com.facebook.ads.Ad ad) {

                        // Same choice as in the AdMob close handler, driven by the same ad_no
                        // field.
                        if (ad_no == 0) {
                            if (arrDataHour.size() != 0) {
                                mainActivity.weatherListHourFragment = new WeatherListHourFragment();
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("KEY_HOURLY", arrDataHour);
                                bundle.putString("KEY_TIMEZONE", mTimezone);
                                mainActivity.weatherListHourFragment.setArguments(bundle);
                                mainActivity.enableTextTitle(true);
                                NavigationDrawerFragment.mDrawerLayout
                                        .setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                                mainActivity
                                        .pushFragment(mainActivity.weatherListHourFragment, true);
                            }
                        } else if (ad_no == 1) {
                            if (arrDataDay.size() != 0) {
                                mainActivity.weatherListDayFragment = new WeatherListDayFragment();
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("KEY_DAY", arrDataDay);
                                bundle.putString("KEY_TIMEZONE", mTimezone);
                                mainActivity.weatherListDayFragment.setArguments(bundle);
                                mainActivity.enableTextTitle(true);
                                NavigationDrawerFragment.mDrawerLayout
                                        .setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                                mainActivity
                                        .pushFragment(mainActivity.weatherListDayFragment, true);
                            }
                        }
                        // Loads the next Facebook interstitial once the current one is dismissed.
                        interstitialAd.loadAd();
                    }

                    @Override
                    public void onError(com.facebook.ads.Ad ad, AdError adError) {

                    }

                    @Override
                    public void onAdLoaded(com.facebook.ads.Ad ad) {

                    }

                    @Override
                    public void onAdClicked(com.facebook.ads.Ad ad) {

                    }

                    @Override
                    public void onLoggingImpression(com.facebook.ads.Ad ad) {

                    }
                });
                interstitialAd.loadAd();
            } catch (Exception e) {}
        }
        init();
        // The lock text is hidden only when more than three addresses are saved. For example, four
        // saved addresses hide it; three, or none stored, show it.
        if ((Preference.getAndress(getContext()) != null)
                && (Preference.getAndress(getContext()).size() > 3)) {
            mainActivity.getTvLockHome().setVisibility(View.GONE);
        } else {
            mainActivity.getTvLockHome().setVisibility(View.VISIBLE);
        }
        // getArguments must be non-null here, so the fragment is expected to come from
        // newIntances.
        mAddress = (Address) getArguments().getSerializable("Address");
        getWeatherDataHelper = new GetWeatherDataHelper(this);
        // ACTION_TIME_TICK is sent once a minute and can only be received by a receiver registered
        // at runtime, as this one is.
        getContext().registerReceiver(receiverClock, new IntentFilter(Intent.ACTION_TIME_TICK));
        return view;
    }

    /**
     * Appends every given name to the shared list; calling it with no arguments changes nothing.
     */
    public static void setRemoveLocation(String... locations) {
        for (String location : locations) {
            locationToRefresh.add(location);
        }
    }

    /**
     * Entry point for showing an address. Addresses flagged as ad views show the ad page and skip
     * all weather work. Otherwise the cached WeatherUpdate for the formatted address is rendered
     * when it is fresh, and a request is made when it is stale or missing. The title is set before
     * the branch, so ad pages get it too.
     */
    public void reLoadData(Address mAddress, boolean isPageFirst) {
        this.mAddress = mAddress;
        this.isPageFirst = isPageFirst;
        boolean isAdView = this.mAddress.isAdView();
        if ((Preference.getAndress(getContext()) != null)
                && (Preference.getAndress(getContext()).size() > 3)) {
            mainActivity.getTvLockHome().setVisibility(View.GONE);
        } else {
            mainActivity.getTvLockHome().setVisibility(View.VISIBLE);
        }
        mainActivity.setTitleToolbar(this.mAddress.getFormatted_address());

        // The page scrolls to the top each time it is shown.
        if (isAdView) {
            llHomeWeather.setVisibility(View.GONE);
            llAdview.setVisibility(View.VISIBLE);
            scrollPageAds.fullScroll(ScrollView.FOCUS_UP);

        } else {
            llHomeWeather.setVisibility(View.VISIBLE);
            llAdview.setVisibility(View.GONE);
            scrollWeather.fullScroll(ScrollView.FOCUS_UP);
            WeatherUpdate weatherUpdate = null;
            try {
                // A missing key or failed cast is swallowed, leaves weatherUpdate null and leads
                // to a request.
                weatherUpdate = (WeatherUpdate) DataCache.getInstance()
                        .get(this.mAddress.getFormatted_address());
            } catch (Exception e) {}
            longInMillis = System.currentTimeMillis();
            // Worked example: data cached 20 minutes ago gives 1,200,000 ms, which is not over
            // 1,800,000 ms, so the cached data is drawn; data cached 31 minutes ago gives
            // 1,860,000 ms and triggers a request.
            if (weatherUpdate != null) {
                // Cached data older than 30 minutes is fetched again
                if (longInMillis - weatherUpdate.getTime() > 1800000L) {
                    request();
                } else {
                    mainActivity.setBackGroundHomeWeather(
                            Utils.getBackground(weatherUpdate.getWeatherData().getCurrently()
                                    .getIcon()));
                    // Cached data goes through the same updateUI as fresh data, so with
                    // isPageFirst set it is saved to preferences again.
                    updateUI(weatherUpdate.getWeatherData());
                    // The address leaves locationToRefresh only on this cached path; a stale cache
                    // that leads to a request leaves it in the list.
                    if (locationToRefresh
                            .contains(this.mAddress.getFormatted_address())) {
                        locationToRefresh.remove(this.mAddress.getFormatted_address());
                    }
                }
            } else {
                request();
            }
        }
    }

    /**
     * Starts a weather fetch for the current address, and only when the address has geometry with
     * a location; otherwise nothing happens. Offline, it resets the background, stops the refresh
     * spinner and shows a network toast. Any exception in this path is swallowed.
     */
    private void request() {
        if ((mAddress != null) && (mAddress.getGeometry() != null)
                && (mAddress.getGeometry().getLocation() != null)) {
            double lng = mAddress.getGeometry().getLocation().getLng();
            double lat = mAddress.getGeometry().getLocation().getLat();
            try {
                if (Utils.isNetworkConnected(getContext())) {
                    // Stays 0 when the cache has no usable entry for this address; otherwise it is
                    // the time onSuccess stamped on the cached entity.
                    long lastUpdatedTime = 0;
                    try {
                        lastUpdatedTime = ((WeatherUpdate) DataCache.getInstance()
                                .get(mAddress.getFormatted_address()))
                                .getWeatherData().getUpdatedTime();
                    } catch (Exception e) {}
                    // The progress dialog shown here is closed by Utils.dismissCurrentDialog in
                    // onSuccess and onError.
                    Utils.showProgress(getContext(), getContext().getString(R.string.alert_loading_data));
                    getWeatherDataHelper.getWeatherData(lat, lng, lastUpdatedTime);
                } else {
                    mainActivity.setBackGroundHomeWeather(R.drawable.bg1);
                    swipeRefreshLayout.setRefreshing(false);
                    UtilsLib.showToast(getContext(), getContext().getString(R.string.network));
                }
            } catch (Exception e) {}
        }
    }

    /**
     * Pull-to-refresh always fetches again, whatever the age of the cache, because it calls
     * request directly.
     */
    @Override
    public void onRefresh() {
        swipeRefreshLayout.setRefreshing(true);
        request();
        mainActivity.clickLocation(true);
    }

    /**
     * Looks up every view and wires the listeners; it must run before reLoadData or updateUI. The
     * hourly and daily "more" links and both lists send taps to onClick(View).
     */
    public void init() {
        llAddToLocation = (LinearLayout) view.findViewById(R.id.ll_click_location);
        llAddToLocation.setOnClickListener(new AddLocationClickListener());
        llNativeHome = (LinearLayout) view.findViewById(R.id.ll_native_home_page);
        llHomeWeather = (LinearLayout) view.findViewById(R.id.ll_home_weather);
        llAdview = (RelativeLayout) view.findViewById(R.id.ll_adsview);

        llHomeWeather.setVisibility(View.VISIBLE);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(R.color.red_strip);
        scrollWeather = (ScrollView) view.findViewById(R.id.scrollWeather);
        scrollPageAds = (ScrollView) view.findViewById(R.id.scroll_page_ads);
        tvTypeTime = (TextView) view.findViewById(R.id.tv_type_time);
        tvDate = (TextView) view.findViewById(R.id.tvDate);
        tvHour = (TextView) view.findViewById(R.id.tvHour);
        tvTemperrature = (TextView) view.findViewById(R.id.tvTemperature);
        tvTypeTemperrature = (TextView) view.findViewById(R.id.tvTypeTemperature);
        tvMaxTemperature = (TextView) view.findViewById(R.id.tvMaxTemperature);
        tvMinTemperature = (TextView) view.findViewById(R.id.tvMinTemperature);
        tvWindSpeed = (TextView) view.findViewById(R.id.tvWindSpeed);
        tvWind = (TextView) view.findViewById(R.id.tvWind);
        tvSpeed = (TextView) view.findViewById(R.id.tvSpeed);
        tvSummary = (TextView) view.findViewById(R.id.tvSummary);
        ivPrecipType = (ImageView) view.findViewById(R.id.ivPrecipType);
        tvHumidityHome = (TextView) view.findViewById(R.id.tvHumidity);
        tvPrecipitationHome = (TextView) view.findViewById(R.id.tvPrecipitation);
        tvWindchillHome = (TextView) view.findViewById(R.id.tvWillHome);
        tvSunriseHome = (TextView) view.findViewById(R.id.tvSunrise);
        tvDewPointHome = (TextView) view.findViewById(R.id.tvDewPoint);
        tvCloudCoverHome = (TextView) view.findViewById(R.id.tvCloudCover);
        tvPressureHome = (TextView) view.findViewById(R.id.tvPressure);
        tvSunsetHome = (TextView) view.findViewById(R.id.tvSunset);
        ivWeatherHome = (ImageView) view.findViewById(R.id.ivWeatherHome);

        recyclerViewDay = (RecyclerView) view.findViewById(R.id.rvDay);
        recyclerViewHour = (RecyclerView) view.findViewById(R.id.rvHour);
        TextView weather_home_llMoreHour = (TextView) view.findViewById(R.id.llMoreHour);
        TextView weather_home_llMore_day = (TextView) view.findViewById(R.id.llMoreDay);
        weather_home_llMoreHour.setOnClickListener(this);
        weather_home_llMore_day.setOnClickListener(this);
        recyclerViewHour.setOnClickListener(this);
        recyclerViewDay.setOnClickListener(this);
        scrollWeather.fullScroll(ScrollView.FOCUS_UP);
        // The touch listener lets the swipe layout take touches again, and the scroll listener
        // enables pull-to-refresh only at the very top. For example, scrollY 0 enables it and
        // scrollY 120 disables it.
        scrollWeather.setOnTouchListener(new InitTouchListener());
        scrollWeather.getViewTreeObserver().addOnScrollChangedListener(new InitScrollListener());
    }

    /**
     * Opens the app's store page through the store app, and falls back to the web page when no
     * activity handles the store link.
     */
    private void rateApps() {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=com.example.skyapp")));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=com.example.skyapp")));
        }
    }

    /**
     * Closes both loading dialogs and stops the spinner for every task type. For a weather result
     * it parses the data; a null parse keeps the current screen, while a valid entity is stamped
     * with the address and time, cached and drawn. The base handler runs last.
     */
    @Override
    public void onSuccess(TaskType taskType, String data) {
        Log.e(getClass().getSimpleName(), "onSuccess: " + mAddress.getFormatted_address());
        closeLoadingView();
        Utils.dismissCurrentDialog();
        swipeRefreshLayout.setRefreshing(false);
        if (taskType.equals(TaskType.WEATHER_REQUEST)) {
            getWeatherDataHelper.setRequesting(false);
            weatherEntity = Utils.parseJsonData(data);
            if (weatherEntity != null) {
                weatherEntity.setAddressFormatted(mAddress.getFormatted_address());
                // The entity's updated time is later read back by request as lastUpdatedTime.
                weatherEntity.setUpdatedTime(System.currentTimeMillis());
                WeatherUpdate weatherUpdate = new WeatherUpdate();
                weatherUpdate.setWeatherData(weatherEntity);
                // This time drives the 30-minute freshness check in reLoadData.
                weatherUpdate.setTime(System.currentTimeMillis());
                weatherUpdate.setLocation_name(mAddress.getFormatted_address());
                // Stored under the same formatted-address key that reLoadData and request read.
                DataCache.getInstance().push(mAddress.getFormatted_address(), weatherUpdate);
                updateUI(weatherEntity);
            }
            swipeRefreshLayout.setRefreshing(false);
            mainActivity.clickLocation(true);
        }
        super.onSuccess(taskType, data);
    }

    /**
     * Draws one weather entity. It expects hourly and daily data with at least one daily entry,
     * since index 0 supplies today's sunrise, sunset, minimum and maximum. It first stores the
     * current conditions, time zone and lists in fields, because setTimeClock and the update
     * methods read them later.
     */
    private void updateUI(final WeatherEntity data) {
        if (isPageFirst) {
            PreferenceHelper.saveObjectSPR(data, "KEY_ADD_DATABASE_WEATHER", getContext());
        }
        scrollWeather.fullScroll(ScrollView.FOCUS_UP);
        scrollPageAds.fullScroll(ScrollView.FOCUS_UP);
        mCurrently = data.getCurrently();
        mTimezone = data.getTimezone();
        tvDate.setText(
                Utils.getDayOfWeekStringForDetailWeather(calendar.getTimeInMillis(), mTimezone));
        // setTimeClock below rewrites this view with the clock time in mTimezone.
        tvHour.setText(Utils.getHourAndMutine(mCurrently.getTime(), mTimezone));
        tvSummary.setText(Utils.getTextWeather(mCurrently.getSummary(), getContext()));
        arrDataHour = data.getHourly().getData();
        arrDataDay = data.getDaily().getData();
        dataDay = arrDataDay.get(0);
        // The 12-hour branch joins the hour text and the marker from formatTimeHour with a space;
        // the other branch shows the plain hour text.
        if (isStatusTimeFormat()) {
            String sunriseAmPm = Utils.formatTimeHour(arrDataDay.get(0).getSunriseTime(), mTimezone);
            String sunsetAmPm = Utils.formatTimeHour(arrDataDay.get(0).getSunsetTime(), mTimezone);
            tvSunriseHome.setText(Utils
                    .getHourAndMutineFormat(data.getDaily().getData().get(0).getSunriseTime(), mTimezone) + " "
                    + sunriseAmPm);
            tvSunsetHome.setText(Utils
                    .getHourAndMutineFormat(data.getDaily().getData().get(0).getSunsetTime(), mTimezone) + " "
                    + sunsetAmPm);
        } else {
            tvSunriseHome.setText("" + Utils
                    .getHourAndMutine(data.getDaily().getData().get(0).getSunriseTime(), mTimezone));
            tvSunsetHome.setText("" + Utils
                    .getHourAndMutine(data.getDaily().getData().get(0).getSunsetTime(), mTimezone));
        }

        setTimeClock();

        // Values are shown as received and labelled F when isStatusTemperature is true; otherwise
        // each is converted with convertFtoC and labelled C.
        if (isStatusTemperature()) {
            tvTemperrature.setText("" + Math.round(mCurrently.getTemperature()));
            tvMinTemperature.setText("" + Math.round(dataDay.getTemperatureMin()));
            tvMaxTemperature.setText("" + Math.round(dataDay.getTemperatureMax()));
            tvTypeTemperrature.setText("F");
        } else {
            // Only rounded Celsius values from 1 to 9 get a leading zero: 7 becomes "07", while 0,
            // -3 and 12 are shown as they are. The single & evaluates both comparisons, which does
            // not change the result here.
            if ((Math.round(Utils.convertFtoC(mCurrently.getTemperature())) < 10) & (
                    Math.round(Utils.convertFtoC(mCurrently.getTemperature())) > 0)) {
                tvTemperrature
                        .setText("0" + Math.round(Utils.convertFtoC(mCurrently.getTemperature())));
            } else {
                tvTemperrature.setText("" + Math.round(Utils.convertFtoC(mCurrently.getTemperature())));
            }

            tvMinTemperature.setText("" + Math.round(Utils.convertFtoC(dataDay.getTemperatureMin())));
            tvMaxTemperature.setText("" + Math.round(Utils.convertFtoC(dataDay.getTemperatureMax())));
            tvTypeTemperrature.setText("C");

        }

        // Wind speed is converted to km with a km label when isStatusDistance is true; otherwise
        // it is shown as received with a mi label.
        if (isStatusDistance()) {
            tvWindSpeed.setText("" + Math.round(Utils.convertMitoKm(mCurrently.getWindSpeed())));
            tvSpeed.setText(R.string.distance_km);
        } else {
            tvWindSpeed.setText("" + Math.round(mCurrently.getWindSpeed()));
            tvSpeed.setText(R.string.distance_mi);
        }
        // Cloud cover comes as a fraction. For example, 0.43 times 100 is 43 and shows as "43%".
        tvCloudCoverHome.setText(Math.round(mCurrently.getCloudCover() * 100.0) + "%");
        ivWeatherHome.setImageResource(Utils.getIconWeatherDay(mCurrently.getIcon()));
        // Humidity uses the same scaling: 0.875 gives 87.5, which Math.round turns into 88, shown
        // as "88%".
        tvHumidityHome.setText(Math.round(mCurrently.getHumidity() * 100.0) + "%");
        tvPressureHome.setText(Math.round(mCurrently.getPressure()) + " mbar");
        // Dew point follows the same unit choice as the main temperature.
        tvDewPointHome.setText("" + Math.round(isStatusTemperature() ? mCurrently.getDewPoint() : Utils.convertFtoC(mCurrently.getDewPoint())));
        if (isStatusTemperature()) {
            tvWindchillHome.setText("" + Math.round(mCurrently.getApparentTemperature()));
        } else {
            tvWindchillHome.setText("" + Math.round(Utils.convertFtoC(mCurrently.getApparentTemperature())));
        }
        if (isStatusDistance()) {
            // The pattern keeps up to six decimals and drops trailing zeros, with a leading zero
            // below one. For example, 0.01 in is shown as 0.254 mm.
            tvPrecipitationHome.setText(String.valueOf(new DecimalFormat("0.######")
                    .format(Utils.convertInToMillimet(mCurrently.getPrecipIntensity())) + " mm"));
        } else {
            // Inches are printed with Double.toString, so 0.02 shows as "0.02 in" and 0 as "0.0
            // in".
            tvPrecipitationHome.setText(mCurrently.getPrecipIntensity() + " in");
        }

        // The adapters take the unit and time-format flags in their constructors, so a new adapter
        // is built for each render rather than only notified.
        hourAdapter = new AdapterWeatherHour(getContext(), arrDataHour, mTimezone, isStatusTemperature(), isStatusTimeFormat(),
                this, this);
        recyclerViewHour.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        recyclerViewHour.setItemAnimator(new DefaultItemAnimator());
        recyclerViewHour.setAdapter(hourAdapter);
        hourAdapter.notifyDataSetChanged();
        dayAdapter = new AdapterWeatherDay(getContext(), arrDataDay, mTimezone, isStatusTemperature(), this, this);
        recyclerViewDay.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        recyclerViewDay.setItemAnimator(new DefaultItemAnimator());
        // With nested scrolling off, the daily list moves with the outer ScrollView instead of
        // scrolling on its own.
        recyclerViewDay.setNestedScrollingEnabled(false);
        // setMinimumHeight takes pixels; here it is applied only on API 23 and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            recyclerViewDay.setMinimumHeight(600);
        }
        recyclerViewDay.setAdapter(dayAdapter);
        dayAdapter.notifyDataSetChanged();
        tvWind.setText(Utils.windDirectionFromDegress(mCurrently.getWindBearing(), getContext()));
        ivPrecipType.setImageResource(Utils.getIconWeatherDay(mCurrently.getIcon()));
        // The page background follows the current weather icon.
        mainActivity.setBackGroundHomeWeather(Utils.getBackground(mCurrently.getIcon()));
        scrollWeather.setOnTouchListener(new UpdateTouchListener());
        // This listener asks the swipe layout not to intercept touches on the scroll view;
        // returning false lets the ScrollView handle the touch as usual.
        scrollWeather.setOnTouchListener(new DisallowInterceptTouchListener());
        scrollWeather.getViewTreeObserver().addOnScrollChangedListener(new UpdateScrollListener());
    }

    /**
     * Redraws every temperature field from the stored current conditions and first daily entry,
     * without fetching. Both adapters are rebuilt because each gets the temperature flag at
     * construction.
     */
    @Override
    public void updateTemperature() {
        super.updateTemperature();
        if (isStatusTemperature()) {
            tvWindchillHome.setText("" + Math.round(mCurrently.getApparentTemperature()));
            tvTemperrature.setText("" + Math.round(mCurrently.getTemperature()));
            tvMinTemperature.setText("" + Math.round(dataDay.getTemperatureMin()));
            tvMaxTemperature.setText("" + Math.round(dataDay.getTemperatureMax()));
            tvTypeTemperrature.setText("F");

        } else {
            tvWindchillHome.setText("" + Math.round(Utils.convertFtoC(mCurrently.getApparentTemperature())));
            tvMinTemperature.setText("" + Math.round(Utils.convertFtoC(dataDay.getTemperatureMin())));
            tvMaxTemperature.setText("" + Math.round(Utils.convertFtoC(dataDay.getTemperatureMax())));
            tvTypeTemperrature.setText("C");
            // Same zero padding as in updateUI: only rounded Celsius values from 1 to 9 gain a
            // leading zero.
            if ((Math.round(Utils.convertFtoC(mCurrently.getTemperature())) < 10) & (
                    Math.round(Utils.convertFtoC(mCurrently.getTemperature())) > 0)) {
                tvTemperrature
                        .setText("0" + Math.round(Utils.convertFtoC(mCurrently.getTemperature())));
            } else {
                tvTemperrature.setText("" + Math.round(Utils.convertFtoC(mCurrently.getTemperature())));
            }
        }
        tvDewPointHome.setText("" + Math.round(isStatusTemperature() ? mCurrently.getDewPoint() : Utils.convertFtoC(mCurrently.getDewPoint())));
        hourAdapter = new AdapterWeatherHour(getContext(), arrDataHour, mTimezone, isStatusTemperature(), isStatusTimeFormat(),
                this, this);
        dayAdapter = new AdapterWeatherDay(getContext(), arrDataDay, mTimezone, isStatusTemperature(), this, this);
        recyclerViewHour.setAdapter(hourAdapter);
        recyclerViewDay.setAdapter(dayAdapter);
        hourAdapter.notifyDataSetChanged();
        dayAdapter.notifyDataSetChanged();
    }

    /**
     * Redraws precipitation and wind speed in the chosen unit from the stored current conditions,
     * using the same formats as updateUI.
     */
    @Override
    public void updateDistance() {
        super.updateDistance();
        if (isStatusDistance()) {
            tvPrecipitationHome.setText(String.valueOf(new DecimalFormat("0.######")
                    .format(Utils.convertInToMillimet(mCurrently.getPrecipIntensity())) + " mm"));
            tvWindSpeed.setText(String.valueOf(Math.round(Utils.convertMitoKm(mCurrently.getWindSpeed()))));
            tvSpeed.setText(R.string.distance_km);
        } else {
            tvPrecipitationHome.setText(mCurrently.getPrecipIntensity() + " in");
            tvWindSpeed.setText(String.valueOf(Math.round(mCurrently.getWindSpeed())));
            tvSpeed.setText(R.string.distance_mi);
        }
    }

    /**
     * Redraws sunrise, sunset, the clock and the hourly list in the chosen format. It does nothing
     * while mTimezone is null, that is, before the first render. Only the hourly adapter is
     * rebuilt, because only it receives the time-format flag.
     */
    @Override
    public void updateTimeFormat() {
        super.updateTimeFormat();
        if (mTimezone != null) {
            if (isStatusTimeFormat()) {
                String sunriseAmPm = Utils.formatTimeHour(arrDataDay.get(0).getSunriseTime(), mTimezone);
                String sunsetAmPm = Utils.formatTimeHour(arrDataDay.get(0).getSunsetTime(), mTimezone);
                tvSunriseHome.setText(
                        Utils.getHourAndMutineFormat(arrDataDay.get(0).getSunriseTime(), mTimezone) + " " + sunriseAmPm);
                tvSunsetHome.setText(
                        Utils.getHourAndMutineFormat(arrDataDay.get(0).getSunsetTime(), mTimezone) + " " + sunsetAmPm);
            } else {
                tvSunriseHome.setText("" + Utils.getHourAndMutine(arrDataDay.get(0).getSunriseTime(), mTimezone));
                tvSunsetHome.setText("" + Utils.getHourAndMutine(arrDataDay.get(0).getSunsetTime(), mTimezone));
            }
            setTimeClock();
            hourAdapter = new AdapterWeatherHour(getContext(), arrDataHour, mTimezone, isStatusTemperature(), isStatusTimeFormat(),
                    this, this);
            recyclerViewHour.setAdapter(hourAdapter);
            hourAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The base handler runs first, then the page closes its dialogs, resets the background, stops
     * the spinner and shows the message.
     */
    @Override
    public void onFailure(TaskType taskType, int resultCode, String message) {
        super.onFailure(taskType, resultCode, message);
        closeLoadingView();
        Utils.dismissCurrentDialog();
        mainActivity.clickLocation(true);
        mainActivity.setBackGroundHomeWeather(R.drawable.bg1);
        swipeRefreshLayout.setRefreshing(false);
        showToast(message);
    }

    /**
     * Dialogs and the spinner are cleared for every task type. For weather requests it also clears
     * the helper's requesting flag, keeps the background when the result code is -101 and resets
     * it for any other code, and shows a toast only for a non-empty error.
     */
    @Override
    public void onError(TaskType taskType, int resultCode, String error) {
        closeLoadingView();
        Utils.dismissCurrentDialog();
        swipeRefreshLayout.setRefreshing(false);
        Log.e(getClass().getSimpleName(), "onError: " + mAddress.getFormatted_address());
        switch (taskType) {
            case WEATHER_REQUEST:
                getWeatherDataHelper.setRequesting(false);
                mainActivity.clickLocation(true);
                if (resultCode != -101) {
                    mainActivity.setBackGroundHomeWeather(R.drawable.bg1);
                }
                swipeRefreshLayout.setRefreshing(false);
                if (!error.isEmpty()) {
                    showToast(error);
                }
                break;
        }
        super.onError(taskType, resultCode, error);
    }

    /**
     * Handles a Volley failure by closing the progress dialog, resetting the background and
     * stopping the spinner.
     */
    @Override
    public void onErrorResponse(VolleyError err) {
        super.onErrorResponse(err);
        closeLoadingView();
        mainActivity.setBackGroundHomeWeather(R.drawable.bg1);
        swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * ad_no records the tapped list before any ad is shown, so the close handlers know which list
     * to open. The hourly link tries AdMob first and Facebook second, and the daily link tries
     * them in the reverse order. With neither ad loaded, the list opens directly, but only when it
     * has data.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llMoreHour:
                ad_no = 0;
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                } else if (interstitialAd.isAdLoaded()) {
                    interstitialAd.show();
                } else {
                    if (arrDataHour.size() != 0) {
                        mainActivity.weatherListHourFragment = new WeatherListHourFragment();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("KEY_HOURLY", arrDataHour);
                        bundle.putString("KEY_TIMEZONE", mTimezone);
                        mainActivity.weatherListHourFragment.setArguments(bundle);
                        mainActivity.enableTextTitle(true);
                        NavigationDrawerFragment.mDrawerLayout
                                .setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                        mainActivity.pushFragment(mainActivity.weatherListHourFragment, true);
                    }
                }
                break;
            case R.id.llMoreDay:
                ad_no = 1;
                if (interstitialAd.isAdLoaded()) {
                    interstitialAd.show();
                } else if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                } else {
                    if (arrDataDay.size() != 0) {
                        mainActivity.weatherListDayFragment = new WeatherListDayFragment();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("KEY_DAY", arrDataDay);
                        bundle.putString("KEY_TIMEZONE", mTimezone);
                        mainActivity.weatherListDayFragment.setArguments(bundle);
                        mainActivity.enableTextTitle(true);
                        NavigationDrawerFragment.mDrawerLayout
                                .setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                        mainActivity.pushFragment(mainActivity.weatherListDayFragment, true);
                    }
                }
                break;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Taps on items inside the hourly or daily list open the full list at once, with no
     * interstitial and no empty check. isLongClick is not used.
     */
    @Override
    public void onClick(View view, boolean isLongClick) {
        switch (view.getId()) {
            case R.id.ll_hour:
                mainActivity.weatherListHourFragment = new WeatherListHourFragment();
                Bundle bundle = new Bundle();
                bundle.putSerializable("KEY_HOURLY", arrDataHour);
                bundle.putString("KEY_TIMEZONE", mTimezone);
                mainActivity.weatherListHourFragment.setArguments(bundle);
                mainActivity.enableTextTitle(true);
                NavigationDrawerFragment.mDrawerLayout
                        .setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                mainActivity.pushFragment(mainActivity.weatherListHourFragment, true);
                break;
            case R.id.ll_day:
                mainActivity.weatherListDayFragment = new WeatherListDayFragment();
                Bundle bundle1 = new Bundle();
                bundle1.putSerializable("KEY_DAY", arrDataDay);
                bundle1.putString("KEY_TIMEZONE", mTimezone);
                mainActivity.weatherListDayFragment.setArguments(bundle1);
                mainActivity.enableTextTitle(true);
                NavigationDrawerFragment.mDrawerLayout
                        .setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                mainActivity.pushFragment(mainActivity.weatherListDayFragment, true);
                break;
        }
    }

    /**
     * Touching an hour or day item stops the activity's view pager from taking the gesture, so
     * swipes inside the lists are not read as page changes. position is not used.
     */
    @Override
    public void onTouch(View view, int position) {
        switch (view.getId()) {
            case R.id.ll_hour:
                mainActivity.getViewpager().requestDisallowInterceptTouchEvent(true);
                break;
            case R.id.ll_day:
                mainActivity.getViewpager().requestDisallowInterceptTouchEvent(true);
                break;
        }
    }

    @Override
    public void onDestroy() {
        // The exception is caught and logged, for example when the receiver is not registered or
        // the context is already gone.
        try {
            getContext().unregisterReceiver(receiverClock);
        } catch (Exception ex) {
            DebugLog.loge(ex);
        }

        super.onDestroy();
    }

    /**
     * Shows the current time in the page's time zone. In 12-hour mode the hour uses "hh:mm" and a
     * separate view shows the "a" marker; otherwise "HH:mm" is used and the marker is hidden. For
     * example, 14:05 is shown as "02:05" with "PM", or as "14:05". Failures, such as a missing
     * time zone, are logged and leave the old text.
     */
    private void setTimeClock() {
        try {
            if (isStatusTimeFormat()) {
                tvHour.setText(Utils.getDateTime(mTimezone, "hh:mm"));
                tvTypeTime.setText(Utils.getDateTime(mTimezone, "a"));
                tvTypeTime.setVisibility(View.VISIBLE);
            } else {
                tvHour.setText(Utils.getDateTime(mTimezone, "HH:mm"));
                tvTypeTime.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            DebugLog.loge(ex);
        }
    }

    /**
     * Receives the minute tick registered in onCreateView and refreshes the clock.
     */
    class ClockReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            setTimeClock();
        }
    }

    /**
     * Opens the location screen from the add-location row.
     */
    class AddLocationClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            mainActivity.startMyLocationActivity();
        }
    }

    /**
     * Enables pull-to-refresh only while the weather scroll view is at scrollY 0. updateUI adds
     * this listener on every render.
     */
    class UpdateScrollListener implements ViewTreeObserver.OnScrollChangedListener {
        @Override
        public void onScrollChanged() {
            if (scrollWeather.getScrollY() == 0) {
                swipeRefreshLayout.setEnabled(true);
            } else {
                swipeRefreshLayout.setEnabled(false);
            }
        }
    }

    /**
     * Asks the swipe layout not to intercept; returning false leaves the touch for the scroll
     * view.
     */
    class DisallowInterceptTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            swipeRefreshLayout.requestDisallowInterceptTouchEvent(true);
            return false;
        }
    }

    /**
     * Lets the swipe layout intercept again; returning false leaves the touch for the scroll view.
     */
    class UpdateTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            swipeRefreshLayout.requestDisallowInterceptTouchEvent(false);
            return false;
        }
    }

    /**
     * Same top-only rule as UpdateScrollListener; init adds it once.
     */
    class InitScrollListener implements ViewTreeObserver.OnScrollChangedListener {
        @Override
        public void onScrollChanged() {
            if (scrollWeather.getScrollY() == 0) {
                swipeRefreshLayout.setEnabled(true);
            } else {
                swipeRefreshLayout.setEnabled(false);
            }
        }
    }

    /**
     * Lets the swipe layout intercept touches; init sets it as the first touch listener.
     */
    class InitTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            swipeRefreshLayout.requestDisallowInterceptTouchEvent(false);
            return false;
        }
    }
}
