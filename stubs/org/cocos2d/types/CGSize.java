// Stand-in for cocos2d for Android (stubs/, see README.md): not the real library.
package org.cocos2d.types;

/**
 * Stand-in for cocos2d's size type.
 */
public class CGSize {
    public float width, height;

    public static CGSize make(float width, float height) {
        CGSize s = new CGSize();
        s.width = width;
        s.height = height;
        return s;
    }
}
