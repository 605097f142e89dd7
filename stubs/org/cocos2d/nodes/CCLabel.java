// Stand-in for cocos2d for Android (stubs/, see README.md): not the real library.
package org.cocos2d.nodes;

/**
 * Stand-in for cocos2d's text label: a sprite that holds its string.
 */
public class CCLabel extends CCSprite {
    private String string;

    public static CCLabel makeLabel(String string, String fontName, float fontSize) {
        CCLabel l = new CCLabel();
        l.string = string;
        return l;
    }

    public void setString(String s) {
        string = s;
    }

    public String getString() {
        return string;
    }

    @Override
    public String toString() {
        return "CCLabel \"" + string + "\" at " + getPosition();
    }
}
