/*
 * Tests the manager of own ads against a local HTTP server that returns a config text for /conf
 * and one PNG for every other path. The config lists two apps, each with its image URLs, and a
 * referrer given only once. The tests load and show an interstitial, check the intent that starts
 * AdActivity and that activity's layout and clicks, skip an installed app, and close the ad screen
 * when it has no image.
 */
package cp.ads;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import velrinia.misads.TestAds;

@RunWith(RobolectricTestRunner.class)
public class CPManagerTest {
    HttpServer server;
    String base;
    Activity act;

    /** Serves the configuration file and the ad images on this machine's loopback. */
    @Before
    public void serve() throws Exception {
        TestAds.reset();
        act = Robolectric.buildActivity(Activity.class).setup().get();
        byte[] png = act.getAssets().open("red_key.png").readAllBytes();
        // Port 0 lets the system pick a free port, and base is built from it.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        // The referrer appears only after the first app; the second test expects the second app to
        // carry it too.
        String conf = "# own ads\npn:com.example.a\nutm:&referrer=x\ni:" + base + "/a.png\nm:" + base
                + "/m.png\npn:com.example.b\ni:" + base + "/b.png\nm:" + base + "/m.png\n";
        server.createContext("/", ex -> {
            byte[] body = ex.getRequestURI().getPath().equals("/conf") ? conf.getBytes() : png;
            ex.sendResponseHeaders(200, body.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(body);
            }
        });
        server.start();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    static void waitReady() throws InterruptedException {
        // Downloads run off the test thread, so this polls up to 200 times at 25 ms, 5 s in all.
        for (int i = 0; i < 200 && !CPManager.interstIsReady(); i++) Thread.sleep(25);
        assertTrue(CPManager.interstIsReady());
    }

    Intent shown() throws InterruptedException {
        waitReady();
        CPManager.interstShow();
        // Showing uses up the loaded ad until the next load.
        assertFalse("each download shows once", CPManager.interstIsReady());
        return shadowOf(act).getNextStartedActivity();
    }

    @Test
    public void interstitialDownloadsAndOpensFullScreenLeadingToTheStore() throws Exception {
        CPManager.init(act, base + "/conf");
        CPManager.interstLoad();
        Intent i = shown();
        assertEquals(AdActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(60, i.getIntExtra("w", 0));
        assertEquals(96, i.getIntExtra("h", 0));
        assertEquals("com.example.a&referrer=x", i.getStringExtra("gpurl"));

        AdActivity ad = Robolectric.buildActivity(AdActivity.class, i).setup().get();
        assertTrue((ad.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        RelativeLayout layout = (RelativeLayout) ((android.view.ViewGroup) ad.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(2, layout.getChildCount());
        ImageView image = (ImageView) layout.getChildAt(0), close = (ImageView) layout.getChildAt(1);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) image.getLayoutParams();
        // The image is scaled to the 320 width, so its height is 96 * 320 / 60 = 512. It is
        // centred in the 470 height, which gives a top margin of (470 - 512) / 2 = -21.
        assertEquals(320, lp.width);
        assertEquals(96 * 320 / 60, lp.height);
        assertEquals((470 - 96 * 320 / 60) / 2, lp.topMargin);
        lp = (RelativeLayout.LayoutParams) close.getLayoutParams();
        // The close button is 6% of the width, 19 pixels, with a left margin of 2%, 6 pixels.
        assertEquals(320 * 6 / 100, lp.width);
        assertEquals(320 * 2 / 100, lp.leftMargin);
        assertNotNull(close.getDrawable());

        close.performClick();
        assertTrue(ad.isFinishing());
        // Closing finishes the ad without opening anything.
        assertNull(shadowOf(ad).getNextStartedActivity());
        // Both the image and the rest of the layout open the store page for the app and its
        // referrer.
        for (android.view.View v : new android.view.View[] { image, layout }) {
            v.performClick();
            assertEquals("market://details?id=com.example.a&referrer=x",
                    shadowOf(ad).getNextStartedActivity().getData().toString());
        }
    }

    @Test
    public void nextLoadSkipsInstalledAppsAndKeepsTheReferrer() throws Exception {
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.a";
        shadowOf(act.getPackageManager()).installPackage(installed);
        CPManager.init(act, base + "/conf");
        CPManager.interstLoad();
        // The installed first app is skipped, and the second app still gets the referrer.
        assertEquals("com.example.b&referrer=x", shown().getStringExtra("gpurl"));
        CPManager.interstLoad();
        assertEquals("com.example.b&referrer=x", shown().getStringExtra("gpurl"));
        CPManager.loadMiniAd();
        CPManager.loadMiniAd();
        CPManager.loadMiniAd();
        assertEquals(0, TestAds.get(CPManager.class, null, "lastMiniAdLoaded"));
    }

    @Test
    public void adScreenClosesWithoutAnImage() {
        Intent i = new Intent(act, AdActivity.class).putExtra("w", 60).putExtra("h", 96).putExtra("gpurl", "p");
        // With no image to load, the ad screen finishes at once.
        assertTrue(Robolectric.buildActivity(AdActivity.class, i).setup().get().isFinishing());
    }
}
