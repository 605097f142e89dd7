// Stand-in for cocos2d for Android (stubs/, see README.md): not the real library.
package org.cocos2d.actions.interval;

import org.cocos2d.actions.base.CCFiniteTimeAction;
import org.cocos2d.nodes.CCNode;

/**
 * Stand-in for cocos2d's action that scales a node to a given scale over a duration.
 */
public class CCScaleTo extends CCFiniteTimeAction {
    private final float endScale;
    private float startX, startY;

    public static CCScaleTo action(float duration, float scale) {
        return new CCScaleTo(duration, scale);
    }

    protected CCScaleTo(float duration, float scale) {
        super(duration);
        endScale = scale;
    }

    @Override
    public void start(CCNode node) {
        super.start(node);
        startX = node.getScaleX();
        startY = node.getScaleY();
    }

    @Override
    protected void update(float t) {
        target.setScaleX(startX + (endScale - startX) * t);
        target.setScaleY(startY + (endScale - startY) * t);
    }
}
