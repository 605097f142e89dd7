/*
 * Tests Publi, the static front for the ad networks held by ManagerPubli, with Robolectric and
 * Mockito. Each test starts from TestAds.reset, then either builds real networks from crea's rows
 * or registers mocks with TestAds.add after an empty crea. draws swaps the manager's Random for a
 * fixed sequence, so each weighted pick can be traced. Shared state such as listeners and UsoPubli
 * flags is put back before each test ends.
 */
package velrinia.misads;

import static org.junit.Assert.*;
import static org.mockito.Mockito.*;

import android.app.Activity;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import velrinia.store.UsoPubli;

@RunWith(RobolectricTestRunner.class)
public class PubliTest {
    Activity act;

    @Before
    public void setUp() throws Exception {
        // Static ad state must be cleared before the activity is built so that nothing from an
        // earlier test survives.
        TestAds.reset();
        act = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** The manager's draws, in order, in place of its random numbers. */
    static void draws(int total, int... values) throws Exception {
        TestAds.set(ManagerPubli.class, Publi.managerPubli, "rd", new Random() {
            int i;

            @Override
            public int nextInt(int bound) {
                // Every draw must be made over the sum of the weights in play, given as total.
                assertEquals(total, bound);
                return values[i++];
            }
        });
    }

    @Test
    public void creaRegistersTheNetworksOfItsRowsOnce() throws Exception {
        // Four rows are given: AdMob, Tappx, CPAds and one MOBILECORE row.
        Publi.crea(act, 1, 0, 0, new Object[][] { { Publi.ADMOB, "a,b", "banner", 1, 1 },
                { Publi.TAPPX, "t", 1, 1 }, { Publi.CPADS, "none", 1 }, { Publi.MOBILECORE, "x" } });
        ManagerPubli m = Publi.managerPubli;
        assertNotNull(m.getAdmob());
        assertNotNull(m.getTappx());
        assertNotNull(m.getCpAds());
        // Only three networks end up in the list; the MOBILECORE row adds none.
        assertEquals(3, ((List<?>) TestAds.get(ManagerPubli.class, m, "lista")).size());
        assertTrue(m.getAdmob().interstEstaListo());
        assertTrue(m.getTappx().interstEstaListo());
        Publi.crea(act, 1, 0, 0, new Object[][] { { Publi.TAPPX, "t", 1, 1 } });
        // A second crea leaves the existing manager in place.
        assertSame(m, Publi.managerPubli);
    }

    @Test
    public void interstitialIsChosenByWeightAndThrottled() throws Exception {
        Publi.crea(act, 3, 1, 0, new Object[0][]);
        InterfazPubli a = mock(InterfazPubli.class), b = mock(InterfazPubli.class);
        for (InterfazPubli n : new InterfazPubli[] { a, b }) {
            when(n.interstEstaListo()).thenReturn(true);
            when(n.muestraInterst(act, true)).thenReturn(true);
        }
        TestAds.add(a, 1, 0);
        TestAds.add(b, 3, 0);
        // Weights 1 and 3 sum to 4: draw 0 falls in a's range [0,1), while 1 and 3 fall in b's
        // [1,4).
        draws(4, 0, 1, 3);
        // No draw is consumed while the attempt count blocks the show, so the first draw waits for
        // the next call.
        assertFalse(Publi.muestraIntersticial(act, null));
        Publi.aumentaIntentosIntersticial(act);
        assertTrue(Publi.muestraIntersticial(act, null));
        verify(a).muestraInterst(act, true);
        // The extra attempts don't help while the minimum time since the last show has not passed.
        for (int i = 0; i < 3; i++) Publi.aumentaIntentosIntersticial(act);
        assertFalse("within the minimum time", Publi.muestraIntersticial(act, null));
        Thread.sleep(1100);
        // After more than a second the gate opens again and the second draw, 1, picks b.
        assertTrue(Publi.muestraIntersticial(act, null));
        // The forced show ignores the time just set and uses the third draw, 3, again picking b.
        assertTrue(Publi.muestraIntersticialForzado(act, null));
        verify(b, times(2)).muestraInterst(act, true);
        verify(a, times(1)).muestraInterst(act, true);
    }

    @Test
    public void bannerComesFromAReadyNetworkByWeightAndHidesEverywhere() throws Exception {
        // Without crea there is no manager, so no banner.
        assertNull(Publi.getBanner(act));
        Publi.crea(act, 1, 0, 0, new Object[][] { { Publi.ADMOB, "i", "banner", 1, 1 }, { Publi.TAPPX, "t", 0, 1 } });
        View admob = Publi.managerPubli.getAdmob().getBanner();
        View tappx = Publi.managerPubli.getTappx().getBanner();
        // Banners start hidden, so the visibility checked below is set by getBanner.
        Publi.escondeBanner();
        // Both banner weights are 1, so the total is 2; draw 1 picks Tappx, listed second, and
        // draw 0 picks AdMob.
        draws(2, 1, 0);
        assertSame(tappx, Publi.getBanner(act));
        assertEquals(View.VISIBLE, tappx.getVisibility());
        assertSame(admob, Publi.getBanner(act));
        // Hiding reaches every network's banner, not only the last one handed out.
        Publi.escondeBanner();
        assertEquals(View.GONE, admob.getVisibility());
        assertEquals(View.GONE, tappx.getVisibility());
    }

    @Test
    public void otherFormatsAskEveryNetworkAndAnswerAsTheyDo() throws Exception {
        // Before crea every one of these calls answers false.
        assertFalse(Publi.hayVideo() || Publi.muestraVideo(act, "c", null) || Publi.pideOfferwallCredits());
        Publi.crea(act, 1, 0, 0, new Object[0][]);
        InterfazPubli idle = mock(InterfazPubli.class), ready = mock(InterfazPubli.class);
        when(ready.videoEstaListo()).thenReturn(true);
        when(ready.rewardedVideoEstaListo()).thenReturn(true);
        when(ready.moreAppsEstaListo()).thenReturn(true);
        when(ready.offerwallEstaListo()).thenReturn(true);
        when(ready.muestraVideo(true, "c")).thenReturn(true);
        when(ready.muestraRewardedVideo(true, "c")).thenReturn(true);
        when(ready.muestraMoreApps(act, true)).thenReturn(true);
        when(ready.muestraOfferwall(act, true, "c")).thenReturn(false);
        when(idle.getTotalRecompensaVideo()).thenReturn(15f);
        when(ready.getTotalRecompensaVideo()).thenReturn(30f);
        when(ready.getTotalRecompensaOfferwall()).thenReturn(2f);
        TestAds.add(idle, 0, 1);
        // Both mocks get weight 0 for interstitials and 1 for every other format.
        TestAds.add(ready, 0, 1);
        assertTrue(Publi.hayVideo() && Publi.hayRewardedVideo());
        // The show succeeds through the ready network; idle is never asked to show.
        assertTrue(Publi.muestraVideo(act, "c", null));
        assertTrue(Publi.muestraRewardedVideo(act, "c", null));
        assertTrue(Publi.muestraMoreApps(act));
        // The offerwall answer is the network's own, here false even though it was ready.
        assertFalse(Publi.muestraOfferwall(act, "c"));
        // Excluding the ready network's class leaves nothing to show.
        assertFalse("excluded by class", Publi.muestraVideo(act, "c", new java.util.HashSet<Class>(List.of(ready.getClass()))));
        // Rewards are summed over all networks, ready or not: 15 plus 30 gives 45.
        assertEquals(45f, Publi.getTotalRecompensaVideos(), 0);
        assertEquals(2f, Publi.getTotalRecompensaOfferwall(), 0);
        // Every network is asked for its offerwall credits.
        assertTrue(Publi.pideOfferwallCredits());
        verify(idle).pideOfferwallCredits();
        verify(ready).pideOfferwallCredits();
        verify(idle, never()).muestraVideo(anyBoolean(), any());
    }

    @Test
    public void completedVideoPaysCoinsAndTellsEveryListener() {
        Publi.crea(act, 1, 0, 0, new Object[0][]);
        List<String> heard = new ArrayList<String>();
        Publi.PubListener l = (where, valor, m) -> heard.add(where + " " + valor + " " + m);
        Publi.registraCallbacker(l);
        // Registering the same listener twice keeps two entries, so each message is heard twice.
        Publi.registraCallbacker(l);
        // An uncompleted video reaches no listener.
        Publi.managerPubli.distribuyeMensaje(InterfazPubli.VIDEO_UNCOMPLETE, 3f, "no");
        // A completed video is passed on as place 0, the value unrounded and the message.
        Publi.managerPubli.distribuyeMensaje(InterfazPubli.VIDEO_COMPLETE, 15.9f, "v");
        Publi.quitaCallbacker(l);
        // Removing twice clears both registrations, since the listener list is static.
        Publi.quitaCallbacker(l);
        assertEquals(List.of("0 15.9 v", "0 15.9 v"), heard);
        // The stored coins are the value truncated: 15.9 gives 15, and the toast shows the same
        // number.
        assertEquals(15, PreferenceManager.getDefaultSharedPreferences(act).getInt(Publi.KEY_COINS_VIDEOS, 0));
        LinearLayout toast = (LinearLayout) ShadowToast.getLatestToast().getView();
        assertEquals("15 X-Coins", ((TextView) toast.getChildAt(0)).getText().toString());
    }

    @Test
    public void lifecycleReachesEveryNetworkAndBackStopsAtTheFirstThatTakesIt() throws Exception {
        // Without a manager, back is not taken.
        assertFalse(Publi.onBackPressed(act));
        Publi.crea(act, 1, 0, 0, new Object[0][]);
        InterfazPubli a = mock(InterfazPubli.class), b = mock(InterfazPubli.class);
        when(a.onBackPressed(act)).thenReturn(true);
        TestAds.add(a, 0, 0);
        TestAds.add(b, 0, 0);
        Publi.onCreate(act);
        Publi.onStart(act);
        Publi.onResume(act);
        Publi.onPause(act);
        Publi.onStop(act);
        Publi.onDestroy(act);
        // a takes the back press, so true comes back and b is never asked.
        assertTrue(Publi.onBackPressed(act));
        for (InterfazPubli n : new InterfazPubli[] { a, b }) {
            verify(n).onCreate(act);
            verify(n).onStart(act);
            verify(n).onResume(act);
            verify(n).onPause(act);
            verify(n).onStop(act);
            verify(n).onDestroy(act);
        }
        verify(b, never()).onBackPressed(act);
    }

    @Test
    public void appRowsHaveBothNetworksOff() throws Exception {
        // With both network flags off, no rows are produced.
        assertEquals(0, UsoPubli.usoPubli().length);
        TestAds.set(UsoPubli.class, null, "Admob", true);
        TestAds.set(UsoPubli.class, null, "Tappx", true);
        try {
            Object[][] rows = UsoPubli.usoPubli();
            // The AdMob row has five entries and the Tappx row four, the same shapes crea accepts.
            assertEquals(Publi.ADMOB, rows[0][0]);
            assertEquals(5, rows[0].length);
            assertEquals(Publi.TAPPX, rows[1][0]);
            assertEquals(4, rows[1].length);
        } finally {
            // The flags are static, so they are switched off again even if an assertion fails.
            TestAds.set(UsoPubli.class, null, "Admob", false);
            TestAds.set(UsoPubli.class, null, "Tappx", false);
        }
    }
}
