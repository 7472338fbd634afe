/*
 * Checks LocationHelper.getAddressFromNetwork, which needs a key from the proxy before it can look
 * up the place by IP. lookUp turns each callback into a "type code text" string and waits for the
 * first one. The key is read back from PreferenceHelper to see whether it was fetched, saved and
 * kept. The error test changes the proxy status for "1", and it is reset after each test.
 */
package wd.rainy.weatherreport.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stubserver.StubServer;
import wd.rainy.weatherreport.AppRunner;
import wd.rainy.weatherreport.database.PreferenceHelper;

/**
 * The IP location lookup: the key from the proxy, then the lookup.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationHelperTest {
    private Application application;
    private StubServer server;

    @Before
    public void setUp() throws IOException {
        server = AppRunner.start();
        application = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        // Clears the status set by the error test so other tests get the proxy's normal reply.
        server.setProxyStatus("1", null);
    }

    @Test
    public void withoutAKeyItFetchesAndSavesOneThenLooksUpAtOnceWithIt() {
        List<String> replies = lookUp();
        assertTrue(replies.get(0), replies.get(0).startsWith("CURRENT_LOCATION_IP 0 {"));
        assertTrue(replies.get(0).contains("\"city\":\"Hanoi\""));
        String key = PreferenceHelper.getApiKeyFindLocation(application);
        // The first lookup fetched a key and saved it.
        assertFalse(key.isEmpty());

        List<String> again = lookUp();
        // A second lookup gives the same reply and leaves the saved key unchanged.
        assertEquals(replies, again);
        assertEquals(key, PreferenceHelper.getApiKeyFindLocation(application));
    }

    @Test
    public void anEmptyKeyOrAFailedKeyRequestEndsInError() {
        // With status 200 the proxy answers with an empty key, and with 503 the key request fails;
        // both must end in code -101 with the saved key still empty.
        for (int status : new int[] {200, 503}) {
            server.setProxyStatus("1", status);
            List<String> replies = lookUp();
            assertEquals("CURRENT_LOCATION_IP -101 Detect current location failed.", replies.get(0));
            assertEquals("", PreferenceHelper.getApiKeyFindLocation(application));
        }
    }

    /** Calls the lookup and waits for its first answer: "type code text", code 0 for success. */
    private List<String> lookUp() {
        // The callbacks may run on another thread while the test polls, so the list must be
        // thread-safe.
        List<String> replies = new CopyOnWriteArrayList<>();
        new LocationHelper(new RequestCallback() {
            @Override
            public void onSuccess(TaskType taskType, String result) {
                // Success is written with code 0 so it has the same shape as the error replies.
                replies.add(taskType + " 0 " + result);
            }

            @Override
            public void onError(TaskType taskType, int code, String content) {
                replies.add(taskType + " " + code + " " + content);
            }

            @Override
            public void onProgress(TaskType taskType, long bytesRead, int totalSize) {
            }

            @Override
            public void onFailure(TaskType taskType, int code, String content) {
                replies.add(taskType + " " + code + " " + content);
            }
        }).getAddressFromNetwork(application);
        // Waits up to 20 for the first reply; later replies may still be added to the same list.
        assertTrue(AppRunner.waitFor(() -> !replies.isEmpty(), 20));
        return replies;
    }
}
