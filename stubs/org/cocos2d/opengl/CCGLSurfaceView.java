// Stand-in for cocos2d for Android (stubs/, see README.md): not the real library.
package org.cocos2d.opengl;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import org.cocos2d.events.CCTouchDispatcher;

/**
 * Stand-in for cocos2d's GL view: a plain view that draws nothing and hands its touches to the
 * touch dispatcher.
 */
public class CCGLSurfaceView extends View {
    public CCGLSurfaceView(Context context) {
        super(context);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        CCTouchDispatcher.sharedDispatcher().dispatch(event);
        return true;
    }
}
