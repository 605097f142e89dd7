/*
 * Exercises Utilities and MiLinearLayoutParams under Robolectric against a freshly built Activity.
 * The tests cover XOR unmasking of streams, dialogs with one to three buttons, store and share
 * intents, installed-package checks, text and coin toasts, view helpers and the Play services
 * check. Installed packages and resolvable intents are faked through the shadow package manager,
 * so each result follows from what the test registered.
 */
package telvavan.util;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import telvavan.sound.SoundManager;

@RunWith(RobolectricTestRunner.class)
public class UtilitiesTest {
    Activity act;

    @Before
    public void setUp() {
        // A new activity per test keeps started intents, dialogs and installed packages from
        // leaking between tests.
        act = Robolectric.buildActivity(Activity.class).setup().get();
    }

    void install(String pn) {
        PackageInfo p = new PackageInfo();
        p.packageName = pn;
        // Registering a PackageInfo with the shadow package manager is enough for name lookups to
        // find the package.
        shadowOf(act.getPackageManager()).installPackage(p);
    }

    @Test
    public void maskIsAppliedAcrossReadsAndNullCopies() throws IOException {
        // 3000 bytes, so the unmasking must span more than a single small read while the mask
        // position keeps running.
        byte[] data = new byte[3000];
        for (int i = 0; i < data.length; i++) data[i] = (byte) i;
        byte[] mask = { 1, 2, 4 };
        byte[] out = Utilities.desencriptaIsToBa(new ByteArrayInputStream(data), mask);
        // The three-byte mask cycles by absolute position: byte 4, for example, is XORed with
        // mask[1], 2.
        for (int i = 0; i < data.length; i++) assertEquals(data[i] ^ mask[i % 3], out[i]);
        // A null mask copies the bytes through unchanged.
        assertArrayEquals(data, Utilities.desencriptaIsToIs(new ByteArrayInputStream(data), null).readAllBytes());
        InputStream broken = new InputStream() {
            public int read() throws IOException {
                throw new IOException("broken");
            }
        };
        // An IOException while reading is turned into a null result instead of being thrown.
        assertNull(Utilities.desencriptaIsToIs(broken, mask));
    }

    @Test
    public void dialogsHaveTheButtonsGiven() {
        List<Integer> clicked = new ArrayList<Integer>();
        AlertDialog one = Utilities.creaDialogo(act, true, "t", "m", "ok", null);
        one.show();
        // With only a positive label, the negative button is hidden.
        assertEquals(View.GONE, one.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
        one.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Dismissal is posted to the main looper, so it runs only once the looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse("the default listener dismisses", one.isShowing());
        // With two labels the neutral button is hidden, and the listener given last receives the
        // negative click.
        AlertDialog two = Utilities.creaDialogo(act, false, "t", "m", "a", "b", null, (d, w) -> clicked.add(w));
        two.show();
        assertEquals(View.GONE, two.getButton(AlertDialog.BUTTON_NEUTRAL).getVisibility());
        two.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // With three labels, the listener in the last position receives the neutral click.
        AlertDialog three = Utilities.creaDialogo(act, false, "t", "m", "a", "b", "c", null, null, (d, w) -> clicked.add(w));
        three.show();
        three.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Listeners receive the button constant, so the list shows which button of each dialog was
        // clicked, in order.
        assertEquals(List.of(AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL), clicked);
        assertEquals("t", shadowOf(three).getTitle().toString());
    }

    @Test
    public void storeFallsBackToTheWebAndShareUsesAChooser() {
        Utilities.showOnMarket(act, "com.example");
        // By default Robolectric does not check that an activity exists, so the market: URI is
        // started as is.
        assertEquals("market://details?id=com.example", shadowOf(act).getNextStartedActivity().getData().toString());
        // From here, starting an intent nothing resolves throws, which makes the market: intent
        // fail and exposes the fallback.
        shadowOf(act.getApplication()).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse(Utilities.GOOGLE_PLAY_ID_HTTP + "com.example"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new android.content.pm.ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(act.getPackageManager()).addResolveInfoForIntent(web, browser);
        Utilities.showOnMarket(act, "com.example");
        // With only a browser able to open it, the web store address is started instead.
        assertEquals(web.getData(), shadowOf(act).getNextStartedActivity().getData());
        shadowOf(act.getPackageManager()).removeResolveInfosForIntent(web, "browser");
        // When neither intent resolves, the ActivityNotFoundException reaches the caller.
        assertThrows(ActivityNotFoundException.class, () -> Utilities.showOnMarket(act, "com.example"));
        shadowOf(act.getApplication()).checkActivities(false);
        Utilities.showShare(act, "Share", "s", "text");
        Intent chooser = shadowOf(act).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps an ACTION_SEND intent that carries the text passed in.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void installedAppsAreFound() {
        assertFalse(Utilities.appYaInstaladaEnDispositivo(act, "com.example.x"));
        assertFalse(Utilities.checkIfAppInstalled(act, "com.example.x"));
        // A null context gives false rather than throwing.
        assertFalse(Utilities.checkIfAppInstalled(null, "com.example.x"));
        install("com.example.x");
        assertTrue(Utilities.appYaInstaladaEnDispositivo(act, "com.example.x"));
        assertTrue(Utilities.checkIfAppInstalled(act, "com.example.x"));
    }

    @Test
    public void toastsShowTextAndCoins() {
        SoundManager.initSoundPool(act);
        // The pool is static, so earlier plays are cleared before coins are counted.
        shadowOf(SoundManager.soundPool).clearPlayed();
        Utilities.muestraToast(act, "hello", true);
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
        String[] expected = { "1 X-Coin", "2 X-Coins", "1.0 X-Coin", "2.5 X-Coins" };
        float[] amounts = { 1.9f, 2f, 1f, 2.5f };
        for (int i = 0; i < 4; i++) {
            // true for the first two amounts shows whole coins, truncating 1.9 to 1; false shows
            // the float as is. The word is singular for 1 and 1.0.
            Utilities.muestraToastCoins(act, amounts[i], i < 2);
            LinearLayout v = (LinearLayout) ShadowToast.getLatestToast().getView();
            assertEquals(expected[i], ((TextView) v.getChildAt(0)).getText().toString());
            // Each coin toast is a horizontal layout holding the text first and a bitmap image
            // second.
            assertNotNull(((BitmapDrawable) ((ImageView) v.getChildAt(1)).getDrawable()).getBitmap());
        }
        // Four coin playbacks in all are expected after these five toasts.
        assertEquals(4, shadowOf(SoundManager.soundPool).getResourcePlaybacks(libutil.util.R.raw.coin).size());
    }

    @Test
    public void viewHelpers() {
        ImageView iv = new ImageView(act);
        ColorDrawable nor = new ColorDrawable(1), pre = new ColorDrawable(2), off = new ColorDrawable(3);
        Utilities.setStateListDrawable(iv, nor, pre, off);
        StateListDrawable states = (StateListDrawable) iv.getDrawable();
        int[][] sets = { { android.R.attr.state_pressed }, {}, { android.R.attr.state_enabled } };
        // A pressed state shows the pressed drawable, an enabled one the normal drawable, and no
        // state at all the disabled one.
        ColorDrawable[] shown = { pre, off, nor };
        for (int i = 0; i < 3; i++) {
            states.setState(sets[i]);
            assertSame(shown[i], states.getCurrent());
        }
        RelativeLayout parent = new RelativeLayout(act);
        ImageView placed = Utilities.creaFitScaledImageView(act, 5, 6, 70, 80, new BitmapDrawable(), parent);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) placed.getLayoutParams();
        // The first two numbers become left and top margins and the next two the width and height.
        assertEquals(List.of(5, 6, 70, 80), List.of(lp.leftMargin, lp.topMargin, lp.width, lp.height));
        assertSame(parent, placed.getParent());
        assertEquals(ImageView.ScaleType.FIT_XY, placed.getScaleType());
        View[] views = { iv, placed };
        assertEquals(1, Utilities.getViewIndex(placed, views));
        // A view not in the array gives 0, the same as the first position.
        assertEquals(0, Utilities.getViewIndex(parent, views));
        // A null array also gives 0.
        assertEquals(0, Utilities.getViewIndex(placed, null));
        assertEquals(2f, MiLinearLayoutParams.wrapWeight(2f).weight, 0);
        assertEquals(LinearLayout.LayoutParams.MATCH_PARENT, MiLinearLayoutParams.matchParent().width);
        assertEquals(LinearLayout.LayoutParams.WRAP_CONTENT, MiLinearLayoutParams.wrap().height);
    }

    @Test
    public void playServicesCheckShowsAnErrorDialogThatCallsBackOnCancel() {
        List<String> cancelled = new ArrayList<String>();
        Utilities u = new Utilities();
        // Without the Play services package the check fails, and with the dialog flag false no
        // dialog appears.
        assertFalse(u.isGooglePlayServicesAvailableCheck(act, false, null));
        assertNull(ShadowAlertDialog.getLatestDialog());
        assertFalse(u.isGooglePlayServicesAvailableCheck(act, true, () -> cancelled.add("c")));
        // Cancelling the error dialog runs the callback passed in, once the main looper is idled.
        ShadowAlertDialog.getLatestDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("c"), cancelled);
        install("com.google.android.gms");
        // Once the package is installed the check passes, and no callback is needed.
        assertTrue(u.isGooglePlayServicesAvailableCheck(act, true, null));
    }
}
