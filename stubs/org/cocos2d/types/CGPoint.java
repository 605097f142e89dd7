// Stand-in for cocos2d for Android (stubs/, see README.md): not the real library.
package org.cocos2d.types;

/**
 * Stand-in for cocos2d's point type: a pair of floats.
 */
public class CGPoint {
    public float x, y;

    public static CGPoint ccp(float x, float y) {
        CGPoint p = new CGPoint();
        p.x = x;
        p.y = y;
        return p;
    }

    public static CGPoint make(float x, float y) {
        return ccp(x, y);
    }

    @Override
    public String toString() {
        return "(" + x + "," + y + ")";
    }
}
