// Stand-in for cocos2d for Android (stubs/, see README.md): not the real library.
package org.cocos2d.events;

import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

import org.cocos2d.layers.CCLayer;

/**
 * Stand-in for cocos2d's touch dispatcher. A touch goes first to the targeted delegates, lowest
 * priority value first and, among equal ones, the newest first; one that claims it and swallows
 * stops it there. Then every registered layer whose touches are enabled gets it.
 */
public class CCTouchDispatcher {
    private static final CCTouchDispatcher shared = new CCTouchDispatcher();

    private static class Targeted {
        CCTargetedTouchDelegate delegate;
        int priority;
        boolean swallows;
    }

    private final List<Targeted> targeted = new ArrayList<Targeted>();
    private final List<CCLayer> layers = new ArrayList<CCLayer>();

    public static CCTouchDispatcher sharedDispatcher() {
        return shared;
    }

    public void addTargetedDelegate(CCTargetedTouchDelegate delegate, int priority, boolean swallowsTouches) {
        Targeted t = new Targeted();
        t.delegate = delegate;
        t.priority = priority;
        t.swallows = swallowsTouches;
        int i = 0;
        while (i < targeted.size() && targeted.get(i).priority < priority) i++;
        targeted.add(i, t);
    }

    public void addStandardDelegate(CCLayer layer) {
        layers.add(layer);
    }

    public void removeDelegate(Object delegate) {
        layers.remove(delegate);
        for (int i = targeted.size() - 1; i >= 0; i--)
            if (targeted.get(i).delegate == delegate) targeted.remove(i);
    }

    /** Called by the view for each touch event. */
    public void dispatch(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            for (Targeted t : new ArrayList<Targeted>(targeted)) {
                if (targeted.contains(t) && t.delegate.ccTouchBegan(event) && t.swallows) return;
            }
        }
        for (CCLayer l : new ArrayList<CCLayer>(layers)) {
            if (!layers.contains(l) || !l.isTouchEnabled()) continue;
            if (action == MotionEvent.ACTION_DOWN) l.ccTouchesBegan(event);
            else if (action == MotionEvent.ACTION_UP) l.ccTouchesEnded(event);
        }
    }
}
