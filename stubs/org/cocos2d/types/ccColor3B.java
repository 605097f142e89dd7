// Stand-in for cocos2d for Android (stubs/, see README.md): not the real library.
package org.cocos2d.types;

/**
 * Stand-in for cocos2d's RGB colour.
 */
public class ccColor3B {
    public int r, g, b;

    public static ccColor3B ccc3(int r, int g, int b) {
        ccColor3B c = new ccColor3B();
        c.r = r;
        c.g = g;
        c.b = b;
        return c;
    }
}
