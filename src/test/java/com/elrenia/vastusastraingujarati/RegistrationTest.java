/*
 * Checks that starting MainActivity posts the device registration to the server that
 * ApiClient.BASE_URL names and stores the device id; the URL is pointed at a local MockWebServer
 * before the activity starts and restored afterwards.
 */
package com.elrenia.vastusastraingujarati;

import static org.junit.Assert.assertEquals;

import android.provider.Settings;

import com.elrenia.vastusastraingujarati.utils.PrefUtils;
import com.elrenia.vastusastraingujarati.webapi.ApiClient;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {

    private final MockWebServer server = new MockWebServer();
    /**
     * Read when the test object is built, before the test changes the static, so tearDown can put
     * the original back.
     */
    private final String baseUrl = ApiClient.BASE_URL;

    @After
    public void tearDown() throws Exception {
        ApiClient.BASE_URL = baseUrl;
        server.shutdown();
    }

    @Test
    public void startRegistersTheDevice() throws Exception {
        server.enqueue(new MockResponse());
        server.start();
        ApiClient.BASE_URL = server.url("/").toString();
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "a1b2c3d4");

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        // The post runs off the main thread, so this waits up to ten seconds; a timeout returns
        // null and the test then fails.
        RecordedRequest request = server.takeRequest(10, TimeUnit.SECONDS);
        assertEquals("POST", request.getMethod());
        assertEquals("/save_device_info", request.getPath());
        // no token is stored, so none is sent
        assertEquals("device_id=a1b2c3d4&device_type=1&app_id=1", request.getBody().readUtf8());
        assertEquals("a1b2c3d4", PrefUtils.getDeviceId(main));
    }
}
