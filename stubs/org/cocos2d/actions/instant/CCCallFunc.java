// Stand-in for cocos2d for Android (stubs/, see README.md): not the real library.
package org.cocos2d.actions.instant;

import org.cocos2d.actions.base.CCFiniteTimeAction;
import org.cocos2d.nodes.CCNode;

/**
 * Stand-in for cocos2d's instant action that calls a public method, with no arguments, by name.
 */
public class CCCallFunc extends CCFiniteTimeAction {
    private final Object callee;
    private final String selector;

    public static CCCallFunc action(Object target, String selector) {
        return new CCCallFunc(target, selector);
    }

    protected CCCallFunc(Object target, String selector) {
        super(0);
        callee = target;
        this.selector = selector;
    }

    @Override
    protected void update(float t) {
        CCNode.invoke(callee, selector, new Class<?>[0]);
    }
}
