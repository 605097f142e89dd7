// Stand-in for cocos2d for Android (stubs/, see README.md): not the real library.
package org.cocos2d.actions.instant;

import org.cocos2d.actions.base.CCFiniteTimeAction;
import org.cocos2d.nodes.CCNode;

/**
 * Stand-in for cocos2d's instant action that calls a public method by name with the node that
 * runs the action and the given data.
 */
public class CCCallFuncND extends CCFiniteTimeAction {
    private final Object callee;
    private final String selector;
    private final Object data;

    public static CCCallFuncND action(Object target, String selector, Object data) {
        return new CCCallFuncND(target, selector, data);
    }

    protected CCCallFuncND(Object target, String selector, Object data) {
        super(0);
        callee = target;
        this.selector = selector;
        this.data = data;
    }

    @Override
    protected void update(float t) {
        CCNode.invoke(callee, selector, new Class<?>[] { Object.class, Object.class }, target, data);
    }
}
