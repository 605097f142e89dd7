package com.lorlenor.key;

import java.util.Random;

import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.ccColor3B;

/**
 * Screen figures and the state of the round, shared by the scenes.
 */
public class Global {
	/**
	 * The design space is 600 units wide and 960 high, y counted from the top; the scales turn it
	 * into the screen's pixels.
	 */
	public static final float DESIGN_WIDTH = 600, DESIGN_HEIGHT = 960;
	public static float G_SWIDTH, G_SHEIGHT;
	public static float G_SCALEX = 1, G_SCALEY = 1;

	public static int g_iGameMode;			// 0 survival, 1 time, 2 distance
	public static int g_nLevel;				// 1, 2, 3: 3, 4, 5 columns
	public static int g_curGameScene;		// 3 while SceneGame runs, 4 on SceneGameEnd
	public static boolean g_bGameSuccess;
	public static boolean g_bGameEnd;
	public static int g_curiScore;
	public static float g_curTimeScore;

	private static final Random random = new Random();

	public static void setScreen(float width, float height) {
		G_SWIDTH = width;
		G_SHEIGHT = height;
		G_SCALEX = width/DESIGN_WIDTH;
		G_SCALEY = height/DESIGN_HEIGHT;
	}

	public static float getX(float x) {
		return x*G_SCALEX;
	}

	/**
	 * Design y counts from the top of the screen; the engine's counts from the bottom.
	 */
	public static float getY(float y) {
		return G_SHEIGHT - y*G_SCALEY;
	}

	/**
	 * A random integer in [0, n).
	 */
	public static int arc4random(int n) {
		return random.nextInt(n);
	}

	public static CCSprite newSprite(String name, float x, float y, CCNode parent, int z, int tag) {
		CCSprite sprite = CCSprite.sprite(name+".png");
		sprite.setPosition(CGPoint.ccp(x, y));
		parent.addChild(sprite, z, tag);
		return sprite;
	}

	public static CCLabel newLabel(String text, String font, float size, ccColor3B color, float x, float y, CCNode parent, int z, int tag) {
		CCLabel label = CCLabel.makeLabel(text, font, size);
		label.setScale(G_SCALEX);
		label.setColor(color);
		label.setPosition(CGPoint.ccp(x, y));
		parent.addChild(label, z, tag);
		return label;
	}
}
