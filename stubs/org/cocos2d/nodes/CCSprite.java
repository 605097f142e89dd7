// Stand-in for cocos2d for Android (stubs/, see README.md): not the real library.
package org.cocos2d.nodes;

import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

import org.cocos2d.types.ccColor3B;

/**
 * Stand-in for cocos2d's sprite. Nothing is drawn: the image named in the assets only gives the
 * sprite its content size. Colour and opacity are kept for the game to read back.
 */
public class CCSprite extends CCNode {
    private String image;
    private ccColor3B color = ccColor3B.ccc3(255, 255, 255);
    private int opacity = 255;

    public static CCSprite sprite(String filepath) {
        return new CCSprite(filepath);
    }

    public CCSprite() {
    }

    public CCSprite(String filepath) {
        image = filepath;
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        try (InputStream is = CCDirector.sharedDirector().getContext().getAssets().open(filepath)) {
            BitmapFactory.decodeStream(is, null, o);
        } catch (IOException e) {
            throw new IllegalArgumentException("No image " + filepath + " in the assets", e);
        }
        contentSize.width = o.outWidth;
        contentSize.height = o.outHeight;
    }

    public void setColor(ccColor3B c) {
        color = ccColor3B.ccc3(c.r, c.g, c.b);
    }

    public ccColor3B getColor() {
        return color;
    }

    public void setOpacity(int o) {
        opacity = o;
    }

    public int getOpacity() {
        return opacity;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + " " + image + " at " + getPosition();
    }
}
