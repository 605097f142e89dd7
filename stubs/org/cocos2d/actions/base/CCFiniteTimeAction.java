// Stand-in for cocos2d for Android (stubs/, see README.md): not the real library.
package org.cocos2d.actions.base;

import org.cocos2d.nodes.CCNode;

/**
 * Stand-in for cocos2d's timed action: it runs on a node for a duration, and update gets the
 * part done, from 0 to 1. An action of no duration runs once, on its first step.
 */
public abstract class CCFiniteTimeAction {
    protected CCNode target;
    protected float duration;
    protected float elapsed;

    protected CCFiniteTimeAction(float duration) {
        this.duration = duration;
    }

    public void start(CCNode node) {
        target = node;
        elapsed = 0;
    }

    /** Advances by dt and returns the time left over past the action's end. */
    public float step(float dt) {
        elapsed += dt;
        update(duration <= 0 ? 1 : Math.min(1, elapsed / duration));
        return elapsed - duration;
    }

    public boolean isDone() {
        return elapsed >= duration;
    }

    protected abstract void update(float t);
}
