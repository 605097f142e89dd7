// Stand-in for cocos2d for Android (stubs/, see README.md): not the real library.
package org.cocos2d.actions.interval;

import org.cocos2d.actions.base.CCFiniteTimeAction;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;

/**
 * Stand-in for cocos2d's action that fades a sprite to opacity 0 over a duration.
 */
public class CCFadeOut extends CCFiniteTimeAction {
    private int startOpacity;

    public static CCFadeOut action(float duration) {
        return new CCFadeOut(duration);
    }

    protected CCFadeOut(float duration) {
        super(duration);
    }

    @Override
    public void start(CCNode node) {
        super.start(node);
        startOpacity = ((CCSprite) node).getOpacity();
    }

    @Override
    protected void update(float t) {
        ((CCSprite) target).setOpacity((int) (startOpacity * (1 - t)));
    }
}
