// Stand-in for cocos2d for Android (stubs/, see README.md): not the real library.
package org.cocos2d.events;

import android.view.MotionEvent;

/**
 * Stand-in for cocos2d's targeted touch protocol: a node that claims a touch by returning true.
 */
public interface CCTargetedTouchDelegate {
    boolean ccTouchBegan(MotionEvent event);
}
