/*
 * Checks the news screens and two share paths. openNews builds NewsActivity, checks its "Please
 * wait..." dialog and waits until the list gets an adapter, which is the sign that the reply has
 * been handled. The tests then read rows, make the request fail through the news.endpoint system
 * property, or open an article page. The privacy policy screen is checked too, as is the share
 * chooser from the drawer and from the lock screen overlay.
 */
package wd.rainy.weatherreport.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

import wd.rainy.weatherreport.AppRunner;
import wd.rainy.weatherreport.MainActivity;
import wd.rainy.weatherreport.R;
import wd.rainy.weatherreport.database.Preference;
import wd.rainy.weatherreport.database.PreferenceHelper;
import wd.rainy.weatherreport.models.Location.Address;
import wd.rainy.weatherreport.models.Location.Geometry;
import wd.rainy.weatherreport.models.Location.Location;
import wd.rainy.weatherreport.service.LockScreen;

@RunWith(RobolectricTestRunner.class)
public class NewsTest {
    /**
     * Both share paths must send exactly this store link built from the app's package.
     */
    private static final String APP_LINK = "https://play.google.com/store/apps/details?id=" + Zeflur_Const.APP_PACKAGE;

    private Application application;

    @Before
    public void setUp() throws IOException {
        AppRunner.start();
        application = RuntimeEnvironment.getApplication();
        // With KEY_REMEMBER "true" the settings screen passes straight to MainActivity, as
        // StartTest shows; it is saved before any screen is built.
        PreferenceHelper.saveStringSPR("KEY_REMEMBER", "true", application);
    }

    @Test
    public void newsRowOpensTheArticlesWithTitleDateDescriptionAndImage() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The home page loads first (with a wait dialog of its own).
        AppRunner.idle(500);
        // Drops activities started while the main screen was set up, so the next one read is the
        // one the news row opens.
        shadowOf(application).clearNextStartedActivities();
        main.findViewById(R.id.llNews).performClick();
        Intent next = shadowOf(application).getNextStartedActivity();
        assertEquals(NewsActivity.class.getName(), next.getComponent().getClassName());
        // The news screen is built from the intent the row sent, so any extras it carries reach
        // NewsActivity.
        ListView list = openNews(next);
        assertEquals(5, list.getAdapter().getCount());
        // Index 1 is the second of the five articles.
        View row = list.getChildAt(1);
        assertEquals("Heatwave warning issued for southern Europe", text(row, R.id.title));
        assertEquals("2024-06-02T16:40:00Z", text(row, R.id.publishedAt));
        assertTrue(text(row, R.id.description).startsWith("Temperatures above 40 °C"));
        // The image arrives after the text, so the test polls for a drawable for up to 10.
        assertTrue(AppRunner.waitFor(() -> ((ImageView) row.findViewById(R.id.img_news)).getDrawable() != null, 10));
    }

    @Test
    public void failingNewsServiceLeavesAnEmptyListAndNoWaitDialog() {
        String endpoint = System.getProperty("news.endpoint");
        // The news request reads this property, and pointing it at this local address makes the
        // request fail.
        System.setProperty("news.endpoint", "http://127.0.0.1:9/v1/articles");
        try {
            // A failed reply still sets an adapter, with no rows, and openNews also checks that
            // the wait dialog has gone.
            assertEquals(0, openNews(new Intent(application, NewsActivity.class)).getAdapter().getCount());
        } finally {
            // Restores the earlier endpoint so later tests are not affected.
            System.setProperty("news.endpoint", endpoint);
        }
    }

    @Test
    public void tappedArticleOpensItsPageAndTheWebViewLoadsItsUrl() {
        ListView list = openNews(new Intent(application, NewsActivity.class));
        // The third row; its page URL ends in /news/2.html, so the row index and the number in the
        // URL match.
        list.getChildAt(2).performClick();
        Intent page = shadowOf(application).getNextStartedActivity();
        String url = page.getStringExtra("url");
        assertTrue(url.endsWith("/news/2.html"));
        // Builds the article screen from the intent the tap started, so it loads that intent's
        // "url" extra.
        Activity_NewsPage newsPage = Robolectric.buildActivity(Activity_NewsPage.class, page).setup().get();
        assertEquals(url, shadowOf((WebView) newsPage.findViewById(R.id.newswebview)).getLastLoadedUrl());
    }

    @Test
    public void privacyPolicyOpensByIntentAndLoadsItsPageUnderTheWaitDialog() {
        Intent intent = new Intent(application, Activity_PrivacyPolicy.class);
        // Non-null only if the manifest declares the screen, so an ordinary intent can open it.
        assertNotNull(application.getPackageManager().resolveActivity(intent, 0));
        Activity_PrivacyPolicy policy = Robolectric.buildActivity(Activity_PrivacyPolicy.class, intent).setup().get();
        WebView webView = policy.findViewById(R.id.webview);
        assertEquals(Zeflur_Const.PRIVACY_POLICY, shadowOf(webView).getLastLoadedUrl());
        Dialog wait = ShadowDialog.getLatestDialog();
        assertTrue(wait.isShowing());
        // Robolectric's WebView loads nothing, so the page-finished callback is called by hand; it
        // must dismiss the wait dialog.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, Zeflur_Const.PRIVACY_POLICY);
        assertFalse(wait.isShowing());
    }

    @Test
    public void drawerShareRowAndLockScreenShareIconOfferTheAppLink() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Clears the activities the main screen started so the chooser is the next one read.
        shadowOf(application).clearNextStartedActivities();
        main.findViewById(R.id.llShare).performClick();
        assertSharesTheAppLink(shadowOf(application).getNextStartedActivity());

        Address address = new Address();
        address.setFormatted_address("Hanoi, Vietnam");
        address.setGeometry(new Geometry(new Location(21.0285, 105.8542)));
        // The overlay shows weather for a saved place, so one is saved first, and overlay drawing
        // is allowed so the service adds its window.
        Preference.saveDataBase(application, Collections.singletonList(address));
        ShadowSettings.setCanDrawOverlays(true);
        Robolectric.buildService(LockScreen.class).create().startCommand(0, 0);
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(application.getSystemService(Context.WINDOW_SERVICE))).getViews();
        // The overlay is the window the service added last.
        View overlay = windows.get(windows.size() - 1);
        // The share icon works once the weather is shown (with the place's name).
        assertTrue(AppRunner.waitFor(() -> ((TextView) overlay.findViewById(R.id.tv_name_lock)).length() > 0, 10));
        overlay.findViewById(R.id.iv_share_details_lock).performClick();
        assertSharesTheAppLink(shadowOf(application).getNextStartedActivity());
    }

    private static void assertSharesTheAppLink(Intent chooser) {
        // The share is wrapped in a chooser whose EXTRA_INTENT is the ACTION_SEND intent carrying
        // APP_LINK as its text.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(APP_LINK, share.getStringExtra(Intent.EXTRA_TEXT));
    }

    /** Builds the news screen and waits for the list it fills; its wait dialog has gone by then. */
    private ListView openNews(Intent intent) {
        // setup runs the whole lifecycle, so the news request has already been sent when this
        // returns.
        NewsActivity news = Robolectric.buildActivity(NewsActivity.class, intent).setup().get();
        // The reply may come while the screen is built: the dialog was shown, and is gone at the end.
        ProgressDialog wait = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals("Please wait...", shadowOf(wait).getMessage().toString());
        ListView list = news.findViewById(R.id.lv);
        // The adapter is only set once the reply is handled, so a non-null adapter means the list
        // is filled; up to 15 is allowed.
        assertTrue(AppRunner.waitFor(() -> list.getAdapter() != null, 15));
        assertFalse(wait.isShowing());
        return list;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
