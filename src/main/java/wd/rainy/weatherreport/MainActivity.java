package wd.rainy.weatherreport;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.graphics.drawable.DrawerArrowDrawable;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

import wd.rainy.weatherreport.activities.Activity_MyLocation;
import wd.rainy.weatherreport.activities.BaseActivity;
import wd.rainy.weatherreport.activities.MyLocalAdsService;
import wd.rainy.weatherreport.adapters.AdapterPagerWeather;
import wd.rainy.weatherreport.database.Preference;
import wd.rainy.weatherreport.database.PreferenceHelper;
import wd.rainy.weatherreport.fragments.NavigationDrawerFragment;
import wd.rainy.weatherreport.fragments.WeatherListDayFragment;
import wd.rainy.weatherreport.fragments.WeatherListHourFragment;
import wd.rainy.weatherreport.models.Location.Address;
import wd.rainy.weatherreport.models.LocationPrefereceHelper;
import wd.rainy.weatherreport.service.LocationService;
import wd.rainy.weatherreport.service.LockScreen;
import wd.rainy.weatherreport.utils.Utils;
import wd.rainy.weatherreport.weather.OnStateLockScreenListener;

/**
 * The main screen: one weather page per place in a wrap-around pager (the current location first,
 * then the saved places), the drawer, and the hourly and daily lists pushed over the pager.
 */
public class MainActivity extends BaseActivity implements NavigationDrawerFragment.NavigationDrawerCallbacks, OnStateLockScreenListener {
    private static final int REQUEST_MY_LOCATION = 1201;
    private static final String LOCK_HOME = "LOCK_HOME";
    /**
     * The most recently created MainActivity. It is set in onCreate.
     */
    private static MainActivity instances;

    public WeatherListHourFragment weatherListHourFragment;
    public WeatherListDayFragment weatherListDayFragment;

    private Toolbar toolbar;
    private TextView tvTitle;
    private TextView tvLockHome;
    private ImageView ivBackground;
    private ViewPager viewPager;
    private FrameLayout container;
    private DrawerArrowDrawable homeIcon;
    /**
     * This is used until a weather page sets its own background.
     */
    private int backgroundHome = R.drawable.bg1;
    private AdapterPagerWeather adapterPagerWeather;
    private ArrayList<Address> arrAddress = new ArrayList<>();
    private LocationPrefereceHelper locationPrefereceHelper = new LocationPrefereceHelper();
    private OnStateLockScreenListener lockHomeListener;
    /**
     * The receiver is registered in onCreate and unregistered in onDestroy.
     */
    private BroadcastReceiver receiverLocation = new LocationReceiver();

    public static MainActivity getIntances() {
        return instances;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before the layout builds the drawer fragment: fragments take this instance when
        // they are constructed.
        instances = this;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        toolbar = findViewById(R.id.toolbar);
        tvTitle = findViewById(R.id.tv_title_toolbar);
        tvLockHome = findViewById(R.id.tvLockHome);
        ivBackground = findViewById(R.id.iv_background_main);
        viewPager = findViewById(R.id.viewpager_main);
        container = findViewById(R.id.container_main);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        homeIcon = new DrawerArrowDrawable(this);
        homeIcon.setColor(Color.WHITE);
        // The drawer toggle keeps the navigation icon the toolbar has when it is built.
        toolbar.setNavigationIcon(homeIcon);
        NavigationDrawerFragment navigationDrawerFragment = (NavigationDrawerFragment) getSupportFragmentManager()
                .findFragmentById(R.id.navigation_drawer);
        navigationDrawerFragment.setUpNavigationDrawer(R.id.navigation_drawer,
                (DrawerLayout) findViewById(R.id.drawer_layout), toolbar);
        navigationDrawerFragment.addListenerSateLockScreen(this);
        // Set after the drawer toggle, which puts its own listener on the toolbar.
        toolbar.setNavigationOnClickListener(new NavigationClickListener());
        tvTitle.setOnClickListener(new TitleClickListener());
        tvLockHome.setOnClickListener(new LockHomeClickListener());
        viewPager.addOnPageChangeListener(new PageChangeListener());
        getSupportFragmentManager().addOnBackStackChangedListener(new BackStackListener());

        // It is registered before LocationService starts, so the service's first broadcast is not
        // missed.
        registerReceiver(receiverLocation, new IntentFilter(LocationService.BROADCAST_ACTION));
        loadPages(getIntent().getStringExtra("KEY_LOCATION_WIDGET"));
        startService(new Intent(this, LocationService.class));
        startService(new Intent(this, MyLocalAdsService.class));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The setting is read again on every resume, because it can change while another screen is
        // showing.
        tvLockHome.setEnabled(!PreferenceHelper.getBooleanSPR("KEY_LOCK_SCREEN", this));
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(receiverLocation);
        super.onDestroy();
    }

    /**
     * Builds the pages again from the stored places and shows the page of the place with that
     * name, or the page shown last when the name is null or not found.
     */
    private void loadPages(String formattedAddress) {
        // Each call makes a new list, and the adapter built below receives this list.
        arrAddress = new ArrayList<>();
        if (PreferenceHelper.getBooleanSPR("KEY_CURRENT_LOCATION", this)) {
            Address address = (Address) PreferenceHelper.getObjectSPR("KEY_OBJECT_ADDRESS", Address.class, this);
            // Nothing is stored until LocationService has found the place.
            if (address != null) {
                arrAddress.add(address);
            }
        }
        if (Preference.getAndress(this) != null) {
            arrAddress.addAll(Preference.getAndress(this));
        }
        adapterPagerWeather = new AdapterPagerWeather(getSupportFragmentManager(), arrAddress);
        viewPager.setAdapter(adapterPagerWeather);

        // With count pages, the places are on pages 1 to count - 2. For three places that is 5
        // pages: places on 1 to 3, copies on 0 and 4. Place i is on page i + 1.
        int count = adapterPagerWeather.getCount();
        // This is the page index saved by loadPage when a page was last selected.
        int position = locationPrefereceHelper.getLocationPosition(this);
        for (int i = 0; i < arrAddress.size(); i++) {
            // A null name never matches, so the stored position is kept.
            if (arrAddress.get(i).getFormatted_address().equals(formattedAddress)) {
                position = i + 1;
                break;
            }
        }
        // Page 0 and the last page are the wrap-around copies; a single place has page 0 only.
        if (count <= 1) {
            position = 0;
        } else if (position < 1 || position > count - 2) {
            // A stored position that no longer exists falls back to the first place. For example,
            // stored page 4 with only 4 pages becomes page 1.
            position = 1;
        }
        viewPager.setCurrentItem(position, false);
        // The pages exist once the pager has been laid out.
        viewPager.post(new LoadPageRunnable());
    }

    private void loadPage(int position) {
        // This runs for every selected page, including the copies, which are then left for the
        // real page.
        adapterPagerWeather.loadData(position);
        // It is stored so the next loadPages opens on this page.
        locationPrefereceHelper.setLocationPosition(position, this);
    }

    public void changeTitleToolbar(String title) {
        getSupportActionBar().setTitle(title);
    }

    public void setTitleToolbar(String title) {
        tvTitle.setText(title);
    }

    /**
     * true shows the toolbar's own title (the pushed lists), false the place's name.
     */
    public void enableTextTitle(boolean isEnable) {
        getSupportActionBar().setDisplayShowTitleEnabled(isEnable);
        tvTitle.setVisibility(isEnable ? View.GONE : View.VISIBLE);
    }

    public void changeToobarIcon(Drawable icon) {
        toolbar.setNavigationIcon(icon);
    }

    public void setBackground(int resource) {
        ivBackground.setImageResource(resource);
    }

    /**
     * The weather pages' background; kept while a list is pushed and shown again on return.
     */
    public void setBackGroundHomeWeather(int resource) {
        backgroundHome = resource;
        // While a list is pushed, the list owns the background. The value is kept and shown again
        // by showHome.
        if (container.getVisibility() != View.VISIBLE) {
            ivBackground.setImageResource(resource);
        }
    }

    /**
     * Whether a tap on the place's name opens the saved places screen.
     */
    public void clickLocation(boolean isClick) {
        tvTitle.setClickable(isClick);
    }

    public TextView getTvLockHome() {
        return tvLockHome;
    }

    public ViewPager getViewpager() {
        return viewPager;
    }

    public void addLockHomeListener(OnStateLockScreenListener lockHomeListener) {
        this.lockHomeListener = lockHomeListener;
    }

    public void pushFragment(Fragment fragment, boolean addToBackStack) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // showHome runs only when the back stack becomes empty, so the pager returns when the last
        // list added to the back stack is popped.
        transaction.replace(R.id.container_main, fragment);
        if (addToBackStack) {
            transaction.addToBackStack(null);
        }
        transaction.commit();
        // The pager is hidden at once, although commit runs the transaction later.
        viewPager.setVisibility(View.GONE);
        container.setVisibility(View.VISIBLE);
    }

    public void startMyLocationActivity() {
        startActivityForResult(new Intent(this, Activity_MyLocation.class), REQUEST_MY_LOCATION);
    }

    /**
     * Back on the pager once the pushed lists are gone.
     */
    private void showHome() {
        container.setVisibility(View.GONE);
        viewPager.setVisibility(View.VISIBLE);
        enableTextTitle(false);
        toolbar.setNavigationIcon(homeIcon);
        ivBackground.setImageResource(backgroundHome);
        // This lets the drawer be swiped open again on the pager.
        NavigationDrawerFragment.mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
    }

    @Override
    protected synchronized void back() {
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
        } else {
            super.back();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_MY_LOCATION) {
            // The drawer locks itself closed when it opens the saved places screen.
            NavigationDrawerFragment.mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            // RESULT_OK: the places changed or one was tapped (its name in KEY_MY_LOCATION).
            if (resultCode == RESULT_OK) {
                // Activity_MyLocation always sends an Intent with RESULT_OK, so data is not null.
                // The name is null after a change, which keeps the page shown last.
                loadPages(data.getStringExtra("KEY_MY_LOCATION"));
            }
        }
    }

    @Override
    public void onNavigationDrawerItemSelected(int position) {
        // Only rows 0 and 1 act; any other position does nothing.
        switch (position) {
            case 0:
                startMyLocationActivity();
                break;
            case 1:
                // Home is the first place's page.
                viewPager.setCurrentItem(adapterPagerWeather.getCount() > 1 ? 1 : 0, false);
                break;
        }
    }

    @Override
    public void onStateLock(boolean state, String tag) {
        // The label only turns the lock screen on, so it is off while the lock screen is on.
        tvLockHome.setEnabled(!state);
    }

    class LoadPageRunnable implements Runnable {
        @Override
        public void run() {
            // This is the page chosen by setCurrentItem in loadPages.
            loadPage(viewPager.getCurrentItem());
        }
    }

    class PageChangeListener extends ViewPager.SimpleOnPageChangeListener {
        @Override
        public void onPageSelected(int position) {
            // This is also called for the jumps made with setCurrentItem, so after a wrap the
            // stored position is the real page, not the copy.
            loadPage(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // Once a swipe ends on a copy, the page it copies takes its place, so the pages wrap
            // around at both ends.
            int count = adapterPagerWeather.getCount();
            if (state == ViewPager.SCROLL_STATE_IDLE && count > 1) {
                if (viewPager.getCurrentItem() == 0) {
                    // With 5 pages, page 0 copies the third place on page 3, and page 4 copies the
                    // first place on page 1.
                    viewPager.setCurrentItem(count - 2, false);
                } else if (viewPager.getCurrentItem() == count - 1) {
                    viewPager.setCurrentItem(1, false);
                }
            }
        }
    }

    class BackStackListener implements FragmentManager.OnBackStackChangedListener {
        @Override
        public void onBackStackChanged() {
            // This covers pops from both the back key and the navigation icon.
            if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                showHome();
            }
        }
    }

    class NavigationClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // The icon is the back arrow while a list is pushed, and opens the drawer otherwise.
            if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                getSupportFragmentManager().popBackStack();
            } else {
                NavigationDrawerFragment.mDrawerLayout.openDrawer(NavigationDrawerFragment.mFragmentContainerView);
            }
        }
    }

    class TitleClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            startMyLocationActivity();
        }
    }

    class LockHomeClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Without the overlay permission the lock screen cannot show; the settings page for it
            // opens instead.
            if (Utils.checkOverlayPermission(MainActivity.this)) {
                PreferenceHelper.saveBooleanSPR("KEY_LOCK_SCREEN", true, MainActivity.this);
                startService(new Intent(MainActivity.this, LockScreen.class));
                Toast.makeText(MainActivity.this, R.string.msg_lock_screen_on, Toast.LENGTH_LONG).show();
                tvLockHome.setEnabled(false);
                lockHomeListener.onStateLock(true, LOCK_HOME);
            } else {
                Utils.requestOverlayPermission(MainActivity.this);
            }
        }
    }

    class LocationReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The current location may have a new name or place: its page is built again.
            loadPages(null);
        }
    }
}
