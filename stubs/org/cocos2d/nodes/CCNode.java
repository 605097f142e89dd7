// Stand-in for cocos2d for Android (stubs/, see README.md): not the real library.
package org.cocos2d.nodes;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.cocos2d.actions.base.CCFiniteTimeAction;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;

/**
 * Stand-in for cocos2d's scene-graph node. Nothing is drawn. A node keeps its place, scale, tag,
 * visibility and children in z order, and runs its scheduled methods and actions on each frame
 * of the director while it is in the running scene.
 */
public class CCNode {
    private CGPoint position = CGPoint.ccp(0, 0);
    private CGPoint anchorPoint = CGPoint.ccp(0.5f, 0.5f);
    protected CGSize contentSize = CGSize.make(0, 0);
    private float scaleX = 1, scaleY = 1;
    private int tag = -1;
    private int zOrder;
    private boolean visible = true;
    private boolean running;
    private boolean paused;
    private CCNode parent;
    private final List<CCNode> children = new ArrayList<CCNode>();
    /** Scheduled method name to {interval, time since its last call}. */
    private final LinkedHashMap<String, float[]> schedules = new LinkedHashMap<String, float[]>();
    private final List<CCFiniteTimeAction> actions = new ArrayList<CCFiniteTimeAction>();

    public void setPosition(CGPoint p) {
        position = CGPoint.ccp(p.x, p.y);
    }

    public CGPoint getPosition() {
        return CGPoint.ccp(position.x, position.y);
    }

    public void setAnchorPoint(float x, float y) {
        anchorPoint = CGPoint.ccp(x, y);
    }

    public CGSize getContentSize() {
        return CGSize.make(contentSize.width, contentSize.height);
    }

    /** The node's rectangle in its parent's coordinates, scale applied. */
    public CGRect getBoundingBox() {
        float w = contentSize.width * scaleX, h = contentSize.height * scaleY;
        return CGRect.make(position.x - anchorPoint.x * w, position.y - anchorPoint.y * h, w, h);
    }

    public void setScale(float s) {
        scaleX = scaleY = s;
    }

    public void setScaleX(float s) {
        scaleX = s;
    }

    public void setScaleY(float s) {
        scaleY = s;
    }

    public float getScaleX() {
        return scaleX;
    }

    public float getScaleY() {
        return scaleY;
    }

    public void setTag(int t) {
        tag = t;
    }

    public int getTag() {
        return tag;
    }

    public int getZOrder() {
        return zOrder;
    }

    public void setVisible(boolean v) {
        visible = v;
    }

    public boolean getVisible() {
        return visible;
    }

    public CCNode getParent() {
        return parent;
    }

    public List<CCNode> getChildren() {
        return new ArrayList<CCNode>(children);
    }

    public void addChild(CCNode child) {
        addChild(child, 0);
    }

    public void addChild(CCNode child, int z) {
        addChild(child, z, child.tag);
    }

    /** Children stay sorted by z; among equal z the newest comes last, drawn on top. */
    public void addChild(CCNode child, int z, int tag) {
        child.zOrder = z;
        child.tag = tag;
        child.parent = this;
        int i = children.size();
        while (i > 0 && children.get(i - 1).zOrder > z) i--;
        children.add(i, child);
        if (running) child.onEnter();
    }

    public void removeChild(CCNode child, boolean cleanup) {
        if (!children.remove(child)) return;
        if (child.running) child.onExit();
        if (cleanup) child.cleanup();
        child.parent = null;
    }

    public void removeAllChildren(boolean cleanup) {
        for (CCNode c : getChildren()) removeChild(c, cleanup);
    }

    public void onEnter() {
        running = true;
        for (CCNode c : getChildren()) c.onEnter();
    }

    public void onExit() {
        running = false;
        for (CCNode c : getChildren()) c.onExit();
    }

    /** Stops this node's actions and scheduled methods, and those of its children. */
    public void cleanup() {
        stopAllActions();
        unscheduleAllSelectors();
        for (CCNode c : getChildren()) c.cleanup();
    }

    /**
     * Calls the public method of that name taking a float on every frame, or every interval
     * seconds, with the time since its last call.
     */
    public void schedule(String selector, float interval) {
        schedules.put(selector, new float[] { interval, 0 });
    }

    public void unschedule(String selector) {
        schedules.remove(selector);
    }

    public void unscheduleAllSelectors() {
        schedules.clear();
    }

    public void runAction(CCFiniteTimeAction action) {
        action.start(this);
        actions.add(action);
    }

    public void stopAllActions() {
        actions.clear();
    }

    public void pauseSchedulerAndActions() {
        paused = true;
    }

    public void resumeSchedulerAndActions() {
        paused = false;
    }

    /** One frame: this node's scheduled methods and actions, then its children's. */
    void tick(float dt) {
        if (!running) return;
        if (!paused) {
            for (String name : new ArrayList<String>(schedules.keySet())) {
                float[] s = schedules.get(name);
                if (s == null || !running || paused) continue;
                s[1] += dt;
                if (s[1] >= s[0]) {
                    float elapsed = s[1];
                    s[1] = 0;
                    invoke(this, name, new Class<?>[] { float.class }, elapsed);
                }
            }
            for (CCFiniteTimeAction a : new ArrayList<CCFiniteTimeAction>(actions)) {
                if (!actions.contains(a)) continue;
                a.step(dt);
                if (a.isDone()) actions.remove(a);
            }
        }
        for (CCNode c : getChildren()) if (c.parent == this) c.tick(dt);
    }

    /** Calls a public method by name, as the engine's selectors do. */
    public static void invoke(Object target, String name, Class<?>[] types, Object... args) {
        try {
            Method m = target.getClass().getMethod(name, types);
            m.invoke(target, args);
        } catch (InvocationTargetException e) {
            Throwable t = e.getCause();
            if (t instanceof RuntimeException) throw (RuntimeException) t;
            if (t instanceof Error) throw (Error) t;
            throw new RuntimeException(t);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("No method " + name + " in " + target.getClass(), e);
        }
    }
}
