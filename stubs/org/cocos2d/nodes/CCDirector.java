// Stand-in for cocos2d for Android (stubs/, see README.md): not the real library.
package org.cocos2d.nodes;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.View;

import org.cocos2d.layers.CCScene;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;

/**
 * Stand-in for cocos2d's director. It renders nothing: its main loop runs on the main Looper at
 * about 60 frames a second, with dt taken from the clock, and ticks the running scene.
 */
public class CCDirector {
    private static final long FRAME_MS = 16;
    private static CCDirector shared;

    private View view;
    private CGSize winSize = CGSize.make(0, 0);
    private CCScene runningScene;
    private boolean paused;
    private Handler handler;
    private long lastFrame;
    private final Runnable frame = new Runnable() {
        public void run() {
            mainLoop();
        }
    };

    public static CCDirector sharedDirector() {
        if (shared == null) shared = new CCDirector();
        return shared;
    }

    /** Takes the view's screen as the window and starts the main loop. */
    public void attachInView(View v) {
        view = v;
        DisplayMetrics dm = v.getResources().getDisplayMetrics();
        winSize = CGSize.make(dm.widthPixels, dm.heightPixels);
        if (handler != null) handler.removeCallbacks(frame);
        handler = new Handler(Looper.getMainLooper());
        lastFrame = SystemClock.uptimeMillis();
        handler.postDelayed(frame, FRAME_MS);
    }

    private void mainLoop() {
        long now = SystemClock.uptimeMillis();
        float dt = (now - lastFrame) / 1000f;
        lastFrame = now;
        if (!paused && runningScene != null) ((CCNode) runningScene).tick(dt);
        handler.postDelayed(frame, FRAME_MS);
    }

    public Context getContext() {
        return view.getContext();
    }

    public CGSize winSize() {
        return CGSize.make(winSize.width, winSize.height);
    }

    public CCScene getRunningScene() {
        return runningScene;
    }

    /** The old scene leaves (onExit and cleanup) and the new one enters at once. */
    public void replaceScene(CCScene scene) {
        if (runningScene != null) {
            runningScene.onExit();
            runningScene.cleanup();
        }
        runningScene = scene;
        scene.onEnter();
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
        lastFrame = SystemClock.uptimeMillis();
    }

    /** View coordinates, from the top left, to the engine's, from the bottom left. */
    public CGPoint convertToGL(CGPoint p) {
        return CGPoint.ccp(p.x, winSize.height - p.y);
    }
}
