package com.lorlenor.key;

import android.view.MotionEvent;

import org.cocos2d.events.CCTargetedTouchDelegate;
import org.cocos2d.events.CCTouchDispatcher;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;

/**
 * A key of the board. kind 1 is a key to tap, 2 a white key and 0 a key of the red finishing
 * row. A tap inside it goes to the game layer, first to gamestart and then to the handler of its
 * kind.
 */
public class BlackSprite extends CCSprite implements CCTargetedTouchDelegate {

	/**
	 * While true no key takes taps (the board is lifting or a key is flashing).
	 */
	public static boolean ignoraTouch = false;
	public boolean touched = false;
	private int kind;
	private SceneGame layer;

	public static BlackSprite sprite(String image, int kind, CGPoint pos, SceneGame layer, int z) {
		return new BlackSprite(image, kind, pos, layer, z);
	}

	public BlackSprite(String image, int kind, CGPoint pos, SceneGame layer, int z) {
		super(image);
		this.kind = kind;
		this.layer = layer;
		setPosition(pos);
		layer.addChild(this, z);
	}

	/**
	 * Keys drawn on top (higher z, then newer) are asked first, and the one that takes the tap
	 * keeps it from those below.
	 */
	@Override
	public void onEnter() {
		super.onEnter();
		CCTouchDispatcher.sharedDispatcher().addTargetedDelegate(this, -getZOrder(), true);
	}

	@Override
	public void onExit() {
		CCTouchDispatcher.sharedDispatcher().removeDelegate(this);
		super.onExit();
	}

	public boolean ccTouchBegan(MotionEvent event) {
		if (ignoraTouch || !layer.isTouchEnabled()) return false;
		CGPoint p = CCDirector.sharedDirector().convertToGL(CGPoint.make(event.getX(), event.getY()));
		if (!CGRect.containsPoint(getBoundingBox(), p)) return false;
		layer.gamestart();
		if (kind == 1) return layer.touchBlackProc(this);
		if (kind == 2) return layer.touchWhiteProc(this);
		return layer.touchRedProc(this);
	}

	public void removeSelf() {
		if (getParent() != null) getParent().removeChild(this, true);
	}
}
