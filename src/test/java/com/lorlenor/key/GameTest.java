package com.lorlenor.key;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.time.Duration;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class GameTest {
    ActivityController<MainActivity> controller;
    MainActivity act;
    SceneGame game;

    @Before
    public void start() {
        Global.g_curGameScene = 0;
        BlackSprite.ignoraTouch = false;
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        act = controller.get();
    }

    void choose(int mode, int level) {
        click(-1 - mode);
        click(-level);
        game = SceneGame.sharedGameLayer();
    }

    static void click(int which) {
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(which).performClick();
        idle(0);
    }

    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    View view() {
        return ((ViewGroup) ((ViewGroup) act.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
    }

    void tap(CCNode node) {
        CGPoint p = node.getPosition();
        float y = CCDirector.sharedDirector().winSize().height - p.y;
        long t = SystemClock.uptimeMillis();
        view().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p.x, y, 0));
        view().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, p.x, y, 0));
    }

    BlackSprite next() {
        for (BlackSprite b : game.m_aBlackTile) if (b.getTag() == game.m_iCurrentStep + 1) return b;
        throw new AssertionError("no key " + (game.m_iCurrentStep + 1));
    }

    String endText() {
        for (CCNode n : CCDirector.sharedDirector().getRunningScene().getChildren().get(0).getChildren())
            if (n instanceof CCLabel) return ((CCLabel) n).getString();
        return null;
    }

    @Test
    public void survivalRound() {
        choose(0, 2);
        tap(next());
        idle(100);
        tap(next());
        idle(100);
        assertEquals(2, game.m_iScore);
        idle(8000);
        assertEquals(4, Global.g_curGameScene);
        assertEquals("2 keys", endText());
    }
}
