// Stand-in for cocos2d for Android (stubs/, see README.md): not the real library.
package org.cocos2d.actions.interval;

import org.cocos2d.actions.base.CCFiniteTimeAction;
import org.cocos2d.nodes.CCNode;

/**
 * Stand-in for cocos2d's sequence: runs its actions one after the other on the same node.
 */
public class CCSequence extends CCFiniteTimeAction {
    private final CCFiniteTimeAction[] actions;
    private int current;
    private boolean currentStarted;

    public static CCSequence actions(CCFiniteTimeAction... actions) {
        return new CCSequence(actions);
    }

    protected CCSequence(CCFiniteTimeAction[] actions) {
        super(0);
        this.actions = actions;
    }

    @Override
    public void start(CCNode node) {
        super.start(node);
        current = 0;
        currentStarted = false;
    }

    @Override
    public float step(float dt) {
        elapsed += dt;
        while (current < actions.length) {
            CCFiniteTimeAction a = actions[current];
            if (!currentStarted) {
                a.start(target);
                currentStarted = true;
            }
            dt = a.step(dt);
            if (!a.isDone()) return 0;
            current++;
            currentStarted = false;
        }
        return dt;
    }

    @Override
    public boolean isDone() {
        return current >= actions.length;
    }

    @Override
    protected void update(float t) {
    }
}
