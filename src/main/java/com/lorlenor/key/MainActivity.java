/*
 * Sets up the full-screen game window: a cocos2d GL view inside a frame layout, the note sounds,
 * the ads and an empty scene, then opens two chained dialogs that pick the mode and the level and
 * start a fresh SceneGame. The static song and nextNote hold the song being played; pickSong
 * chooses one and playNext steps through its notes, wrapping at the end. Back, pause and resume
 * reach a round only while g_curGameScene is 3. Back pauses the round behind a dialog that either
 * resumes it or ends it.
 */
package com.lorlenor.key;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import org.cocos2d.layers.CCScene;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.opengl.CCGLSurfaceView;
import org.cocos2d.types.CGSize;

import telvavan.sound.SoundManager;
import telvavan.util.Utilities;
import velrinia.misads.Publi;
import velrinia.store.BasAct;
import velrinia.store.UsoPubli;

/**
 * The game's activity: the cocos2d view full screen, the sounds, the ads and the choice of each
 * round's mode and level.
 */
public class MainActivity extends BasAct {

	/**
	 * Set in onCreate to the activity created last; SceneGameEnd reads its strings and asks it for
	 * the next round's choice through this field.
	 */
	public static MainActivity m;

	/**
	 * The notes, from C4 up to D5.
	 */
	public static final int[] SOUNDS_ID = { R.raw.note0, R.raw.note1, R.raw.note2, R.raw.note3,
			R.raw.note4, R.raw.note5, R.raw.note6, R.raw.note7, R.raw.note8 };

	/**
	 * Songs as indices into SOUNDS_ID.
	 */
	static final int[][] SONGS = {
			{ 2, 2, 3, 4, 4, 3, 2, 1, 0, 0, 1, 2, 2, 1, 1 },
			{ 0, 0, 4, 4, 5, 5, 4, 3, 3, 2, 2, 1, 1, 0 },
			{ 0, 2, 4, 7, 8, 7, 4, 2 } };
	/**
	 * Starts on the first song until pickSong runs; nextNote is the index into it of the note that
	 * playNext plays next.
	 */
	static int[] song = SONGS[0];
	static int nextNote = 0;

	private FrameLayout marco;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The no-title feature must be requested before setContentView, which Android enforces.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		m = this;
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		CCGLSurfaceView vista = new CCGLSurfaceView(this);
		marco = new FrameLayout(this);
		marco.addView(vista);
		setContentView(marco);
		// The view is attached before winSize is read, so the size is the view's. For example, a
		// 1200 by 1920 window gives Global scales of 2 and 2.
		CCDirector.sharedDirector().attachInView(vista);
		CGSize win = CCDirector.sharedDirector().winSize();
		Global.setScreen(win.width, win.height);

		SoundManager.initSoundPool(this);
		// Every note is loaded here, so playNext can play any index of SOUNDS_ID later.
		for (int id : SOUNDS_ID) SoundManager.load(this, id);

		Publi.crea(this, 3, 30, 0, UsoPubli.usoPubli());
		Publi.onCreate(this);

		// An empty scene runs behind the dialogs until a level is chosen.
		CCDirector.sharedDirector().replaceScene(CCScene.node());
		eligeModo();
	}

	/**
	 * Asks for the mode, then the level, then starts the round.
	 */
	public void eligeModo() {
		Utilities.creaDialogo(this, false, getString(R.string.app_name), getString(R.string.choose_mode),
				getString(R.string.mode_survival), getString(R.string.mode_time), getString(R.string.mode_distance),
				modo, modo, modo).show();
	}

	/**
	 * Buttons 1, 2 and 3 of the dialog (positive, negative, neutral: -1, -2, -3) give modes 0, 1
	 * and 2.
	 */
	private final DialogInterface.OnClickListener modo = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			Global.g_iGameMode = -1-which;
			Utilities.creaDialogo(MainActivity.this, false, getString(R.string.app_name), getString(R.string.choose_level),
					getString(R.string.level_1), getString(R.string.level_2), getString(R.string.level_3),
					nivel, nivel, nivel).show();
		}
	};

	/**
	 * Buttons 1, 2 and 3 give levels 1, 2 and 3.
	 */
	private final DialogInterface.OnClickListener nivel = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			Global.g_nLevel = -which;
			// Each level choice builds a new layer in a new scene, and replaceScene drops whatever
			// ran before, whether the empty scene or the end screen.
			CCScene scene = CCScene.node();
			scene.addChild(new SceneGame());
			CCDirector.sharedDirector().replaceScene(scene);
		}
	};

	public static void pickSong() {
		// arc4random(3) returns 0, 1 or 2, so any of the songs can be chosen, and the song
		// restarts from its first note.
		song = SONGS[Global.arc4random(SONGS.length)];
		nextNote = 0;
	}

	public static void playNext(Context ctx) {
		SoundManager.play(ctx, SOUNDS_ID[song[nextNote]], 0, 100);
		// Wraps at the end of the song. With the third song of 8 notes, index 7 is followed by 0.
		nextNote = (nextNote+1)%song.length;
	}

	/**
	 * Puts the banner that Publi hands out over the bottom of the game, if there is one.
	 */
	public void ponBanner() {
		View banner = Publi.getBanner(this);
		// The parent check keeps repeated calls from adding the banner twice. A banner held by
		// another parent is detached first, because Android lets a view have only one parent.
		if (banner != null && banner.getParent() != marco) {
			if (banner.getParent() != null) ((ViewGroup) banner.getParent()).removeView(banner);
			marco.addView(banner, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
		}
	}

	public void quitaBanner() {
		Publi.escondeBanner();
	}

	/**
	 * sharedGameLayer keeps the last layer built, so a round runs only while g_curGameScene is 3.
	 */
	private static SceneGame rondaEnCurso() {
		return Global.g_curGameScene == 3 ? SceneGame.sharedGameLayer() : null;
	}

	@Override
	public void onBackPressed() {
		final SceneGame ronda = rondaEnCurso();
		// The round is paused while the dialog shows. Both buttons resume it, and stop then ends
		// it through gameEnd.
		if (ronda != null && ronda.isPosibleShowStopGameDialog()) {
			ronda.onPause();
			Utilities.creaDialogo(this, false, getString(R.string.app_name), getString(R.string.stop_question),
					getString(R.string.go_on), getString(R.string.stop),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							ronda.onResume();
						}
					},
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							ronda.onResume();
							ronda.gameEnd();
						}
					}).show();
		} else if (!Publi.onBackPressed(this)) {
			super.onBackPressed();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Outside a round, such as on the end screen or in the dialogs, nothing is forwarded.
		SceneGame ronda = rondaEnCurso();
		if (ronda != null) ronda.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		SceneGame ronda = rondaEnCurso();
		if (ronda != null) ronda.onResume();
	}
}
