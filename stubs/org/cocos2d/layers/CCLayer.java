// Stand-in for cocos2d for Android (stubs/, see README.md): not the real library.
package org.cocos2d.layers;

import android.view.MotionEvent;

import org.cocos2d.events.CCTouchDispatcher;
import org.cocos2d.nodes.CCNode;

/**
 * Stand-in for cocos2d's layer. While it is in the running scene and its touches are enabled, the
 * touch dispatcher hands it the taps on the view.
 */
public class CCLayer extends CCNode {
    private boolean isTouchEnabled;

    public void setIsTouchEnabled(boolean enabled) {
        isTouchEnabled = enabled;
    }

    public boolean isTouchEnabled() {
        return isTouchEnabled;
    }

    public boolean ccTouchesBegan(MotionEvent event) {
        return false;
    }

    public boolean ccTouchesEnded(MotionEvent event) {
        return false;
    }

    @Override
    public void onEnter() {
        super.onEnter();
        CCTouchDispatcher.sharedDispatcher().addStandardDelegate(this);
    }

    @Override
    public void onExit() {
        CCTouchDispatcher.sharedDispatcher().removeDelegate(this);
        super.onExit();
    }
}
