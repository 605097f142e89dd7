/*
 * Robolectric tests that run the real activity through its dialogs, tap keys by sending touch
 * events to the GL view, and move the main looper's clock forward by chosen milliseconds so the
 * game's scheduled steps run. Helpers find keys by tag (the key to tap next has tag m_iCurrentStep
 * + 1), a white key in the same row, the end screen's result label and the sounds the pool played.
 * Each test first resets the static state in Global, BlackSprite and the ads, because it outlives
 * each activity. The tests cover each mode's scoring and ending, mistakes, the song, the banner,
 * the end screen, back, pause and the lifecycle.
 */
package com.lorlenor.key;

import static org.junit.Assert.*;
import static org.mockito.Mockito.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.opengl.CCGLSurfaceView;
import org.cocos2d.types.CGPoint;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSoundPool;

import telvavan.sound.SoundManager;
import velrinia.misads.InterfazPubli;
import velrinia.misads.Publi;
import velrinia.misads.TestAds;

@RunWith(RobolectricTestRunner.class)
public class GameTest {
    ActivityController<MainActivity> controller;
    MainActivity act;
    SceneGame game;

    @Before
    public void reset() throws Exception {
        // A previous test could leave ignoraTouch true or the scene at 4; without this reset, taps
        // or back presses in the next test would be ignored or misrouted.
        Global.g_curGameScene = 0;
        BlackSprite.ignoraTouch = false;
        TestAds.reset();
    }

    void start() {
        // setup runs create, start and resume, so the mode dialog is already showing when this
        // returns.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        act = controller.get();
    }

    void play(int mode, int level) {
        start();
        choose(mode, level);
    }

    void choose(int mode, int level) {
        // Dialog buttons are numbered -1, -2 and -3. For example, mode 0 clicks -1 (positive) and
        // level 2 clicks -2 (negative).
        click(-1 - mode);
        click(-level);
        game = SceneGame.sharedGameLayer();
    }

    static AlertDialog dialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    static void click(int which) {
        dialog().getButton(which).performClick();
        // idle(0) runs the tasks already due without moving the clock forward.
        idle(0);
    }

    static void idle(long ms) {
        // The paused main looper runs every task scheduled within the given time, and this drives
        // the game's timers.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    View view() {
        // The content view holds the activity's frame layout, and its first child is the GL view
        // added in onCreate.
        return ((ViewGroup) ((ViewGroup) act.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
    }

    void tap(CCNode node) {
        CGPoint p = node.getPosition();
        // Engine y counts from the bottom and touch y from the top, so the node's y is subtracted
        // from the window height. For example, a node at y 100 in a 960-high window is touched at
        // 860.
        float y = CCDirector.sharedDirector().winSize().height - p.y;
        long t = SystemClock.uptimeMillis();
        // The down event reaches the keys' ccTouchBegan, and the up event reaches the end screen's
        // ccTouchesEnded, so one tap helper serves both.
        view().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p.x, y, 0));
        view().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, p.x, y, 0));
    }

    BlackSprite key(int tag) {
        for (BlackSprite b : game.m_aBlackTile) if (b.getTag() == tag) return b;
        throw new AssertionError("no key " + tag);
    }

    BlackSprite next() {
        return key(game.m_iCurrentStep + 1);
    }

    /** A white key in the same row as the given key, in another column. */
    BlackSprite whiteBeside(BlackSprite k) {
        for (BlackSprite w : game.m_aWhiteTile)
            if (w.getPosition().y == k.getPosition().y && w.getPosition().x != k.getPosition().x) return w;
        throw new AssertionError("no white key beside " + k);
    }

    void tapKeys(int n) {
        for (int i = 0; i < n; i++) {
            tap(next());
            // The 100 ms pause lets each tap's step of the board run before the next tap.
            idle(100);
        }
    }

    String endText() {
        // The end layer is the running scene's first child. Its first label is the result, because
        // SceneGameEnd creates it before the prompt label.
        CCNode end = CCDirector.sharedDirector().getRunningScene().getChildren().get(0);
        assertTrue(end instanceof SceneGameEnd);
        for (CCNode n : end.getChildren()) if (n instanceof CCLabel) return ((CCLabel) n).getString();
        return null;
    }

    static void assertYellow(BlackSprite k) {
        // Red 255, green 255, blue 0 is the yellow that a missed key flashes.
        assertEquals(255, k.getColor().r);
        assertEquals(255, k.getColor().g);
        assertEquals(0, k.getColor().b);
    }

    ShadowSoundPool sounds() {
        return shadowOf(SoundManager.soundPool);
    }

    @Test
    public void startOpensFullScreenWithSoundsAdsAndTheChoice() {
        start();
        assertTrue((act.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertTrue(view() instanceof CCGLSurfaceView);
        assertSame(act, CCDirector.sharedDirector().getContext());
        for (int id : MainActivity.SOUNDS_ID) assertTrue(SoundManager.soundPoolMap.containsKey(id));
        assertNotNull(Publi.managerPubli);
        assertTrue(dialog().isShowing());
        assertEquals("Survival", dialog().getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        assertEquals("Distance", dialog().getButton(AlertDialog.BUTTON_NEUTRAL).getText().toString());
    }

    @Test
    public void survivalRoundAtEachLevelScoresUntilAKeyIsMissed() {
        for (int level = 1; level <= 3; level++) {
            play(0, level);
            assertEquals(2 + level, game.m_nRow);
            // Six rows, each with one white key per column; level 1 has 3 columns and so 18 white
            // keys.
            assertEquals(6 * (2 + level), game.m_aWhiteTile.size());
            BlackSprite third = key(3);
            float y = third.getPosition().y;
            idle(500);
            assertEquals("no scrolling before the first tap", y, third.getPosition().y, 0);
            tapKeys(2);
            assertEquals(2, game.m_iScore);
            assertEquals("2", game.m_lbtScore.getString());
            assertTrue(third.getPosition().y < y);
            // Waits up to 10 s for the scrolling board to let a key pass untapped, which sets
            // ignoraTouch.
            for (int t = 0; t < 100 && !BlackSprite.ignoraTouch; t++) idle(100);
            assertTrue("a missed key lifts the board and flashes", BlackSprite.ignoraTouch);
            idle(300);
            assertYellow(game.m_aBlackTile.get(game.m_aBlackTile.size() - 1));
            idle(3000);
            assertEquals(4, Global.g_curGameScene);
            assertEquals("2 keys", endText());
        }
    }

    @Test
    public void timeRoundCountsDownAndEndsAfterItsKeys() {
        play(1, 1);
        // A time round counts down from 50 keys, and m_lbtScore1 shows the count one key ahead.
        assertEquals("50", game.m_lbtScore.getString());
        float y = next().getPosition().y;
        tapKeys(1);
        assertEquals("49", game.m_lbtScore.getString());
        assertEquals("48", game.m_lbtScore1.getString());
        // After a tap, the new next key stands where the tapped one stood, so the board moves by
        // exactly one row.
        assertEquals("the board steps one row", y, next().getPosition().y, 0.01);
        idle(1000);
        assertNotEquals("0.000\"", game.m_lbtTime.getString());
        tapKeys(49);
        idle(100);
        assertTrue(Global.g_bGameSuccess);
        assertEquals(String.format("%.3f\"", Global.g_curTimeScore), endText());
        // 1 tap, 1000 ms idle, 49 more taps and 100 ms give at least 6 s on the clock, more than
        // 5.
        assertTrue(Global.g_curTimeScore > 5);
    }

    @Test
    public void timeRoundEndsOnTheRedFinishingRow() {
        play(1, 1);
        tapKeys(49);
        // Level 1 has 3 columns, so the finishing row has 3 red keys.
        assertEquals(3, game.m_aRedTile.size());
        tap(game.m_aRedTile.get(0));
        idle(100);
        // The end screen comes only after a short delay: not yet at 100 ms, but by 700 ms.
        assertEquals(3, Global.g_curGameScene);
        idle(600);
        assertTrue(Global.g_bGameSuccess);
        assertEquals(4, Global.g_curGameScene);
    }

    @Test
    public void distanceRoundCountsKeysUntilTimeRunsOut() {
        play(2, 1);
        tapKeys(3);
        idle(10000);
        assertEquals(3, Global.g_curGameScene);
        // At 10 s the round still runs and its clock reads 9 or 10 seconds; by 20.5 s the round
        // has ended with the 3 keys as its score.
        assertTrue(game.m_lbtTime.getString().startsWith("9.") || game.m_lbtTime.getString().startsWith("10."));
        idle(10500);
        assertEquals("3 keys", endText());
    }

    @Test
    public void whiteKeyIsAMistakeOnlyInTheRowToPlay() {
        for (int mode = 0; mode <= 2; mode++) {
            play(mode, 2);
            sounds().clearPlayed();
            BlackSprite above = key(2);
            tap(whiteBeside(above));
            idle(100);
            // A white key beside key 2 ends only the survival round; the other modes ignore it.
            assertEquals("mode " + mode, mode == 0, game.m_bGameEnd);
            // A white key beside key 1, the row to play, ends the round in every mode.
            tap(whiteBeside(key(1)));
            idle(100);
            assertTrue(game.m_bGameEnd);
            assertYellow(game.m_aBlackTile.get(game.m_aBlackTile.size() - 1));
            // After the mistake, SOUNDS_ID entries 1, 2, 5, 6 and 8 have each been played.
            for (int i : new int[] { 1, 2, 5, 6, 8 })
                assertTrue(sounds().wasResourcePlayed(MainActivity.SOUNDS_ID[i]));
            idle(2100);
            assertEquals(4, Global.g_curGameScene);
        }
    }

    @Test
    public void eachKeyPlaysTheNextNoteOfTheSong() {
        play(0, 2);
        sounds().clearPlayed();
        // The song is read after the round starts, so it is the one chosen for that round.
        int[] song = MainActivity.song;
        tapKeys(3);
        Map<Integer, Integer> expected = new HashMap<Integer, Integer>();
        // Counts are kept per sound, because a song can repeat a note; the first song begins 2, 2,
        // so note 2 must play twice.
        for (int i = 0; i < 3; i++) expected.merge(MainActivity.SOUNDS_ID[song[i]], 1, Integer::sum);
        for (Map.Entry<Integer, Integer> e : expected.entrySet())
            assertEquals((int) e.getValue(), sounds().getResourcePlaybacks(e.getKey()).size());
    }

    @Test
    public void bannerShowsUntilTheFirstTap() {
        Publi.crea(Robolectric.buildActivity(Activity.class).get(), 1, 0, 0, new Object[][] { { Publi.ADMOB, "i", "b", 1, 1 } });
        play(0, 2);
        View banner = Publi.managerPubli.getAdmob().getBanner();
        assertTrue(banner.getParent() instanceof FrameLayout);
        assertEquals(View.VISIBLE, banner.getVisibility());
        tapKeys(1);
        // The first tap hides the banner.
        assertEquals(View.GONE, banner.getVisibility());
    }

    @Test
    public void endScreenLeadsToAnotherRound() {
        play(0, 1);
        tap(whiteBeside(key(1)));
        idle(2500);
        SceneGame first = game;
        AlertDialog level = dialog();
        tap(CCDirector.sharedDirector().getRunningScene());
        // Tapping the end screen opens a new mode dialog, not the old level dialog.
        assertNotSame(level, dialog());
        assertTrue(dialog().isShowing());
        choose(2, 3);
        assertNotSame(first, game);
        assertEquals(3, Global.g_curGameScene);
        assertEquals(5, game.m_nRow);
    }

    boolean handBlinks() {
        // The hand sprite blinks while the round runs. If its visibility does not change over 600
        // ms, the round is paused.
        boolean v = game.m_sHandSprite[0].getVisible();
        idle(600);
        return v != game.m_sHandSprite[0].getVisible();
    }

    @Test
    public void backAsksToStopTheRound() {
        play(0, 2);
        act.onBackPressed();
        assertFalse(handBlinks());
        click(AlertDialog.BUTTON_POSITIVE);
        assertTrue(handBlinks());
        act.onBackPressed();
        click(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(4, Global.g_curGameScene);
        // Stopping ends the round but keeps the activity open.
        assertFalse(act.isFinishing());
    }

    @Test
    public void leavingTheAppPausesTheRound() {
        play(0, 2);
        controller.pause();
        assertFalse(handBlinks());
        controller.resume();
        assertTrue(handBlinks());
    }

    @Test
    public void lifecycleReachesAdsAndAnalytics() throws Exception {
        Publi.crea(Robolectric.buildActivity(Activity.class).get(), 1, 0, 0, new Object[0][]);
        InterfazPubli net = mock(InterfazPubli.class);
        TestAds.add(net, 0, 0);
        start();
        // With no round running, back goes to the ads. The mock returns false, so the activity
        // finishes.
        act.onBackPressed();
        controller.pause().stop().destroy();
        verify(net).onCreate(act);
        verify(net).onStart(act);
        verify(net).onResume(act);
        verify(net).onPause(act);
        verify(net).onStop(act);
        verify(net).onDestroy(act);
        verify(net).onBackPressed(act);
        assertTrue(act.isFinishing());
        // The lifecycle also reaches the analytics logger, which is checked through its log lines
        // for that tag.
        String log = ShadowLog.getLogsForTag("GoogleAnalytics").toString();
        assertTrue(log.contains("start com.lorlenor.key.MainActivity") && log.contains("stop com.lorlenor.key.MainActivity"));
    }

    @Test
    public void keysScoreOnlyInOrderAndOnce() {
        play(0, 2);
        // Tapping key 2 before key 1 scores nothing.
        tap(key(2));
        idle(50);
        assertEquals(0, game.m_iScore);
        BlackSprite first = key(1);
        tap(first);
        // A second tap on the same key adds nothing, because the next key to tap is already key 2.
        tap(first);
        idle(50);
        assertEquals(1, game.m_iScore);
        assertEquals(1, game.m_iCurrentStep);
    }
}
