package com.lorlenor.key;

import android.view.MotionEvent;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.types.ccColor3B;

/**
 * End of a round: shows its result, and a tap leads to the choice of the next round.
 */
public class SceneGameEnd extends CCLayer {

	private CCLabel m_lbtResult;

	public SceneGameEnd() {
		Global.g_curGameScene = 4;
		Global.newSprite("whiteBack", Global.G_SWIDTH/2, Global.G_SHEIGHT/2, this, -1, 0);
		m_lbtResult = Global.newLabel("", "system", 60, ccColor3B.ccc3(0, 0, 0), Global.getX(300), Global.getY(400), this, 1, 0);
		Global.newLabel(MainActivity.m.getString(R.string.tap_to_go_on), "system", 35, ccColor3B.ccc3(0, 0, 0), Global.getX(300), Global.getY(600), this, 1, 0);
		setIsTouchEnabled(true);
	}

	/**
	 * Mode 0: keys tapped before the miss.
	 */
	public void setSurvivalScore(int score) {
		m_lbtResult.setString(MainActivity.m.getString(R.string.keys, score));
	}

	/**
	 * Mode 1: the time taken, or the failure when the round did not reach its last key.
	 */
	public void setTimeScore(float time) {
		m_lbtResult.setString(Global.g_bGameSuccess ? String.format("%.3f\"", time) : MainActivity.m.getString(R.string.failed));
	}

	/**
	 * Mode 2: keys tapped before the time ran out.
	 */
	public void setDistanceScore(int score) {
		setSurvivalScore(score);
	}

	@Override
	public boolean ccTouchesEnded(MotionEvent event) {
		setIsTouchEnabled(false);
		MainActivity.m.eligeModo();
		return true;
	}
}
