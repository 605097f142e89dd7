/*
 * Runs one round of a falling-tile game on a cocos2d layer. Global.g_iGameMode picks one of three
 * modes and Global.g_nLevel sets the board width. initVariable builds six rows of tiles (one black
 * tile in m_aBlackTile per row among the m_aWhiteTile ones, plus a row of red_key sprites in
 * m_aPrint), and createBackground adds the labels. In mode 0, Update scrolls everything down
 * continuously from gamestart; in modes 1 and 2, each correct touch steps all rows down one row
 * through startStepBlackTile. The touch*Proc methods judge a tile by its tag, which is the order
 * black tiles must be taken in, and by opacity, where 254 marks a tile already taken. A miss or
 * wrong touch leads through mueveArriba or touchWhiteProc to a two-second yellow blink, and a win
 * leads through onGameSuccess or Update; both end in gameEnd, and EndProc passes the result to a
 * SceneGameEnd scene.
 */
package com.lorlenor.key;

import android.view.MotionEvent;

import java.util.ArrayList;

import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.instant.CCCallFuncND;
import org.cocos2d.actions.interval.CCFadeOut;
import org.cocos2d.actions.interval.CCScaleTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItemImage;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.ccColor3B;

import telvavan.sound.SoundManager;

/**
 * The layer is reachable through sharedGameLayer; each new instance replaces the static reference.
 */
public class SceneGame extends CCLayer {
    
    /**
     * Upper bound of the yellow blink opacity in waitASecond, and the starting opacity of the
     * yellow tile.
     */
    private static final int MAX_OPACIDAD = 180;
    /**
     * Set in the constructor, so sharedGameLayer returns null until the first SceneGame is built
     * and returns the latest one afterwards.
     */
    private static SceneGame _sharedGameLayer = null;

    public static SceneGame sharedGameLayer() {
        return _sharedGameLayer;
    }
    
    CGPoint                  mousePos   		= CGPoint.ccp(0,0);             // 鼠标位置
    boolean					 fmouseClick 	= false;
    
    /**
     * Number of black tiles taken so far. touchBlackProc accepts only the tile whose tag is
     * m_iCurrentStep+1, and mode 0 scroll speed grows with it.
     */
    int						 m_iCurrentStep;								// 当前进度
    int						 m_iScore;										// 分数
    float					 m_updateTime;									// 更新时间
    float					 m_fInitialTime;                                // 初始时间
    /**
     * Level 1 overrides these to 3 columns of 200 and level 3 to 5 columns of 120 in initVariable.
     * m_yratio is never changed, so row height and the six-row wrap distance are the same at every
     * level.
     */
    int						 m_nRow = 4;									// 每 行的 砖块数
    float					 m_xratio = 150;								// 每个砖块的 间距
    float					 m_yratio = 240;								// 每个砖块的 间距
    /**
     * Scale that stretches red_key.png to an m_xratio by m_yratio cell. For example, a
     * 100-pixel-wide image at level 2 with G_SCALEX 1 gives 150/100 = 1.5.
     */
    float                    tileScaleX;                                    // 平铺 X 缩放比
    float                    tileScaleY;                                    // 平铺 Y 缩放比 
    boolean					 m_bStartedGame;								// 游戏开始?
    CCLabel  				 m_lbtScore,m_lbtScore1,m_lbtScore2,m_lbtScore3;// 成绩主标签
    CCLabel  				 m_lbtTime,m_lbtTime1,m_lbtTime2,m_lbtTime3;    // 时间主标签
    CCMenuItemImage			 m_mMenu;										// 主菜单
    CCMenuItemImage			 m_mPause;										// 暂停按钮
    CCMenuItemImage			 m_mResume;										// 恢复按钮
    /**
     * Each list is moved as a whole by Update, mueveArribaUpdate and startStepBlackTile.
     * m_aRedTile stays empty until the final row of mode 1 is placed, and m_aPrint holds one row
     * of red_key sprites that are dropped once they scroll out.
     */
    ArrayList<BlackSprite>   m_aWhiteTile;									// 白色砖块 容器
    ArrayList<BlackSprite>   m_aBlackTile; 									// 黑色砖块 容器
    ArrayList<BlackSprite>   m_aRedTile; 									// 红色砖块 容器
        ArrayList<CCSprite>      m_aPrint;
    CCSprite				 m_mouseSprite = new CCSprite();
    int						 m_nCount;
    CCSprite				 m_gSprite;
    CCSprite				 m_bSprite;
    CCSprite				 m_rSprite;
    float					 m_fPassedTime;
    CCMenu 					 menu;
    int						 m_nMusicCNT = 0;
    /**
     * Two hint images over the first tile to touch. One starts hidden and HandUpdate flips both
     * every half second, so they alternate until gamestart unschedules it.
     */
    CCSprite []	 m_sHandSprite = new CCSprite[2];
    boolean                  m_bTimeModeEnd;                                  // 解锁关卡时间模式 最后一个砖块
    /**
     * Mode 2 countdown shown in m_lbtTime; it starts at 20, 40 or 60 seconds depending on level.
     */
    private float tiempoBatches;
    /**
     * Number of tiles to take in mode 1 (50, 75 or 100 by level); the remaining-count labels also
     * start from it.
     */
    private int tilesASerTocadas;
    /**
     * Reported by isPosibleShowStopGameDialog and cleared as soon as any win or loss sequence
     * starts.
     */
    private boolean canShowStopGameDialog = true;
    /**
     * Layout values derived from Global.G_SCALEY, which initVariable recomputes. scrollOutY and
     * stepOutY are the lines below which m_aPrint sprites are dropped in mode 0 and in modes 1/2.
     * missLineY is where a black tile counts as missed in mode 0, and sixRowsHeight is the jump
     * that wraps a tile from the bottom back above the six rows.
     */
    private float speedScale = Global.G_SCALEY;
    private float scrollOutY = -210*Global.G_SCALEY;
    private float sixRowsHeight = m_yratio*6*Global.G_SCALEY;
    private float missLineY = -180*Global.G_SCALEY;
    private float stepOutY = -200*Global.G_SCALEY;
    private float rowHeight = m_yratio*Global.G_SCALEY;
    
    /**
     * The rise in mueveArribaUpdate lasts about this many seconds and covers LONG_ARRIBA_FIJA
     * scaled by G_SCALEY, plus the distance the tile overshot missLineY.
     */
    private float TIEMPO_MOV_ARRIBA = .2f;
    private float LONG_ARRIBA_FIJA = 300;
    private float longitudArriba = 0;
    
    /**
     * Blink state for waitASecond, reset in finalParpadeoAmarillo. cambios counts the quarter
     * seconds elapsed, ultimoCambios is the last one acted on, and signo is the direction opacidad
     * moves.
     */
    private int cambios = 0;
    private int ultimoCambios = 0;
	private float opacidad = MAX_OPACIDAD;
	private float signo = -1;
    
	/**
	 * Tecla negra que fue tocada... es la que se pondrá amarilla y se centellará
	 */
    private BlackSprite deadSprite = null;
    /**
     * Seconds since the yellow blink started.
     */
    private float thatSecond = 0;
    /**
     * Set once the game is lost; touchWhiteProc returns early when it is already set, so the loss
     * sequence runs only once.
     */
    boolean m_bGameEnd;

    /**
     * Distance moved in the current mueveArribaUpdate frame, and the running total of those
     * distances.
     */
    private float ahoraArriba;

    private float totalMovido;
    
    //======================== function ========================//
    public SceneGame() {
        // createBackground runs after initVariable because its mode 1 and 2 labels print
        // tilesASerTocadas and tiempoBatches, which initVariable sets by level.
        // MainActivity.m.ponBanner is called here, and quitaBanner is called in gamestart.
        canShowStopGameDialog = true;
        Global.g_curGameScene=3;
        _sharedGameLayer = this; 
        this.setIsTouchEnabled(true);
        initVariable();
        createBackground();
        m_bGameEnd=false;
        MainActivity.m.ponBanner();
    }
    
    /**
     * Plays five entries of MainActivity.SOUNDS_ID at once as the sound of a lost game;
     * finalParpadeoAmarillo calls it.
     */
    public static void tocaAcordeTeclaBlanca(){
        SoundManager.play(MainActivity.m, MainActivity.SOUNDS_ID[1], 0, 100);
        SoundManager.play(MainActivity.m, MainActivity.SOUNDS_ID[2], 0, 100);
        SoundManager.play(MainActivity.m, MainActivity.SOUNDS_ID[5], 0, 100);
        SoundManager.play(MainActivity.m, MainActivity.SOUNDS_ID[6], 0, 100);
        SoundManager.play(MainActivity.m, MainActivity.SOUNDS_ID[8], 0, 100);
    }
    //======================== initVariables ========================//
    public void initVariable() {        
        // Calls MainActivity.pickSong, then resets all round state. It also schedules HandUpdate,
        // and Update too in modes 1 and 2.
        MainActivity.pickSong();
        m_iScore        	= 0;
        m_iCurrentStep		= 0;
        m_fPassedTime		= 0;
        m_bStartedGame  	= false; 
        m_bTimeModeEnd    	= false;
		Global.g_bGameSuccess = false;
		// Any other level keeps the field defaults (4 columns of 150) and leaves tiempoBatches and
		// tilesASerTocadas at 0.
		if( Global.g_nLevel==1 ){
			m_xratio		= 200;
			m_nRow			= 3;
			tiempoBatches	= 20.0f;
			tilesASerTocadas= 50;
		}else if( Global.g_nLevel==2 ){
			m_nRow			= 4;
			m_xratio		= 150;
			tiempoBatches	= 40.0f;
			tilesASerTocadas= 75;
		}else if( Global.g_nLevel==3 ){
			m_nRow			= 5;
			m_xratio		= 120;
			tiempoBatches	= 60;
			tilesASerTocadas	=100;
		}
		// The mode 2 end check in Update runs on m_fInitialTime, a copy of the starting countdown,
		// while tiempoBatches is the value shown on screen.
		m_fInitialTime	= tiempoBatches;
        m_aWhiteTile    = new ArrayList<BlackSprite>();
    	m_aBlackTile    = new ArrayList<BlackSprite>();
        m_aRedTile      = new ArrayList<BlackSprite>();
        m_aPrint		  = new ArrayList<CCSprite>();
        // A temporary sprite supplies the image size used to derive tileScaleX and tileScaleY.
        CCSprite tmpSprite = CCSprite.sprite("red_key.png");
        tileScaleX = Global.G_SCALEX*m_xratio/(tmpSprite.getContentSize().width);
        tileScaleY = Global.G_SCALEY*m_yratio/(tmpSprite.getContentSize().height);
        
        speedScale = Global.G_SCALEY;
        scrollOutY = -210*Global.G_SCALEY;
        sixRowsHeight = m_yratio*6*Global.G_SCALEY;
        missLineY = -180*Global.G_SCALEY;
        stepOutY = -200*Global.G_SCALEY;
        rowHeight = m_yratio*Global.G_SCALEY;
        
        // Builds rows i = -3..3 at y = m_yratio*i. Rows -3..2 each get one black tile in a random
        // column plus m_nRow white tiles, and row 3 gets m_nRow red_key sprites in m_aPrint. That
        // makes six black tiles and 6*m_nRow white ones, matching the six-row wrap distance.
        for( int i=-3;i<4;i++ ) {
            if(i<3)	{
            	int k = Global.arc4random(m_nRow);
            	float cx = m_xratio*k;
            	float cy = m_yratio*i;
            	// Each tile is shifted right by half its scaled width and down by half its height
            	// from the computed cell point.
            	BlackSprite blackSprite 	= new BlackSprite( "red_key.png", 1, CGPoint.ccp(Global.getX(cx),Global.getY(cy)), this, 1 );
        		blackSprite.setPosition(CGPoint.ccp(blackSprite.getPosition().x+(blackSprite.getContentSize().width/2)*tileScaleX,blackSprite.getPosition().y-(blackSprite.getBoundingBox().size.height/2)));
            	if( Global.g_iGameMode==1 ) {
        			blackSprite.setColor( ccColor3B.ccc3(255, 0, 0) );	            		
            	}else if( Global.g_iGameMode==0 ) {
        			blackSprite.setColor( ccColor3B.ccc3(0, 255, 0) );	            		
            	}else if( Global.g_iGameMode==2 ) {
    				blackSprite.setColor( ccColor3B.ccc3(0, 0, 255) );	            		
	            }
        		blackSprite.setScaleX(tileScaleX);
        		blackSprite.setScaleY(tileScaleY);
                // Tag 3-i numbers the black tiles 6 down to 1 from row -3 to row 2. The row 2 tile
                // is therefore the first one touchBlackProc accepts (tag m_iCurrentStep+1 = 1),
                // and the hand hint is placed on it.
                blackSprite.setTag(3-i);
                m_aBlackTile.add(blackSprite);
                
	        	if( i==2 ) {
	        		m_sHandSprite[0] = Global.newSprite("hand_0", Global.getX(cx)+blackSprite.getBoundingBox().size.width/2, Global.getY(cy)-blackSprite.getBoundingBox().size.height/2,this,10,0);
	        		m_sHandSprite[1] = Global.newSprite("hand_1", Global.getX(cx)+blackSprite.getBoundingBox().size.width/2, Global.getY(cy)-blackSprite.getBoundingBox().size.height/2,this,10,0);
	        		m_sHandSprite[0].setScaleX(tileScaleX);
	        		m_sHandSprite[0].setScaleY(tileScaleY);
	        		m_sHandSprite[1].setScaleX(tileScaleX);
	        		m_sHandSprite[1].setScaleY(tileScaleY);	        		
	        		m_sHandSprite[1].setVisible(false);	        		
	        	}
            }
			
            for(int j=0;j<m_nRow;j++)  {
            	float x = m_xratio*j;
            	float y = m_yratio*i;
            	CCSprite sprite = new CCSprite();
            	// Row 3 holds red_key sprites with tag -1, which never matches a step.
            	if( i==3 ) {
					sprite 		= Global.newSprite("red_key", Global.getX(x), Global.getY(y), this,0,0);
            		sprite.setPosition(CGPoint.ccp(sprite.getPosition().x+(sprite.getContentSize().width/2)*tileScaleX,sprite.getPosition().y-(sprite.getBoundingBox().size.height/2)));
            		sprite.setScaleX(tileScaleX);
            		sprite.setScaleY(tileScaleY);
            		sprite.setTag(-1);
            		m_aPrint.add(sprite);
            	}
            	else {
            		BlackSprite whitesprite 		= new BlackSprite("black_key.png",2,CGPoint.ccp(Global.getX(x), Global.getY(y)),this,0);
	            		whitesprite.setPosition(CGPoint.ccp(whitesprite.getPosition().x+(whitesprite.getContentSize().width/2)*tileScaleX,whitesprite.getPosition().y-(whitesprite.getBoundingBox().size.height/2)));
	            		whitesprite.setScaleX(tileScaleX);
	            		whitesprite.setScaleY(tileScaleY);
		            	whitesprite.setTag(-1);
		            	m_aWhiteTile.add(whitesprite);
		            	   if( Global.g_iGameMode==1 ) {
		            			whitesprite.setColor( ccColor3B.ccc3(255, 0, 0) );	            		
		            	   }else if( Global.g_iGameMode==0 ) {
		            			whitesprite.setColor( ccColor3B.ccc3(0, 255, 0) );	            		
		            	   }else if( Global.g_iGameMode==2 ) {
		    					whitesprite.setColor( ccColor3B.ccc3(0, 0, 255) );	            		
			                }
		            }
				}
	        }	
        
        // Modes 1 and 2 run Update from the start, but their timers only advance once m_iScore >
        // 0. Mode 0 waits for gamestart because Update scrolls the board in that mode.
        if( Global.g_iGameMode!=0 ) schedule( "Update", 0 );
    	schedule( "HandUpdate", 0.5f );
    }
    
    //======================== createBackground ========================//
    public void createBackground() {
		Global.newSprite( "whiteBack",Global.G_SWIDTH/2, Global.G_SHEIGHT/2, this,-1,0);
		Global.newSprite( "marker_bar", Global.G_SWIDTH/2, Global.getY(50),this,10,0);
	    
	 // Each mode gets a main label plus three fainter ones (opacity 200, 150, 100) showing the
	 // next values, which touchBlackProc rewrites on each hit.
	 if( Global.g_iGameMode==0 ) {
		m_gSprite = Global.newSprite( "mini_key", Global.getX(270), Global.getY(50),this,100,0);
		m_gSprite.setColor( ccColor3B.ccc3(0, 255, 0) );    
		 m_lbtScore  = Global.newLabel( "0", "system", 35, ccColor3B.ccc3(255, 255, 255), Global.getX(290), Global.getY(50),  this, 12, 2);
		 m_lbtScore1  = Global.newLabel( "1", "system", 35, ccColor3B.ccc3(255, 255, 255), Global.getX(290), Global.getY(90),  this, 12, 2);
		 m_lbtScore1.setOpacity(200);
		 m_lbtScore2  = Global.newLabel( "2", "system", 35, ccColor3B.ccc3(255, 255, 255), Global.getX(290), Global.getY(120),  this, 12, 2);
		 m_lbtScore2.setOpacity(150);
		 m_lbtScore3  = Global.newLabel( "3", "system", 35, ccColor3B.ccc3(255, 255, 255), Global.getX(290), Global.getY(150),  this, 12, 2);
		 m_lbtScore3.setOpacity(100);
	
		   m_lbtScore.setAnchorPoint( 0, 0.5f);
		   m_lbtScore1.setAnchorPoint( 0, 0.5f);
		   m_lbtScore2.setAnchorPoint( 0, 0.5f);
		   m_lbtScore3.setAnchorPoint( 0, 0.5f);
	 }else if( Global.g_iGameMode==1 ) { 
		m_rSprite = Global.newSprite( "mini_key", Global.getX(30), Global.getY(50),this,100,0);
		m_rSprite.setColor( ccColor3B.ccc3(255, 0, 0) );
		 Global.newSprite( "clock", Global.getX(225), Global.getY(50),this,100,0);
		 // In mode 1 the score labels count down from tilesASerTocadas, reading 50, 49, 48, 47 at
		 // level 1, while m_lbtTime shows elapsed seconds.
		 m_lbtTime  = Global.newLabel( "0.000\"", "system", 35, ccColor3B.ccc3(255, 255, 255), Global.getX(m_yratio), Global.getY(50),  this, 12, 1);
		 m_lbtScore  = Global.newLabel( String.format("%d",tilesASerTocadas), "system", 35, ccColor3B.ccc3(255, 255, 255), Global.getX(50), Global.getY(50),  this, 12, 1);
		 m_lbtScore1  = Global.newLabel( String.format("%d",tilesASerTocadas-1), "system", 35, ccColor3B.ccc3(255, 255, 255),  Global.getX(50), Global.getY(90),  this, 12, 1);
		 m_lbtScore1.setOpacity(200);
		 m_lbtScore2  = Global.newLabel( String.format("%d",tilesASerTocadas-2), "system", 35, ccColor3B.ccc3(255, 255, 255),  Global.getX(50), Global.getY(120),  this, 12, 1);
		 m_lbtScore2.setOpacity(150);
		 m_lbtScore3  = Global.newLabel( String.format("%d",tilesASerTocadas-3), "system", 35, ccColor3B.ccc3(255, 255, 255),  Global.getX(50), Global.getY(150),  this, 12, 1);
		 m_lbtScore3.setOpacity(100);

		   m_lbtTime.setAnchorPoint( 0, 0.5f);
		   m_lbtScore.setAnchorPoint( 0, 0.5f);
		   m_lbtScore1.setAnchorPoint( 0, 0.5f);
		   m_lbtScore2.setAnchorPoint( 0, 0.5f);
		   m_lbtScore3.setAnchorPoint( 0, 0.5f);
	}else if( Global.g_iGameMode==2 ) { 
		m_bSprite = Global.newSprite( "mini_key", Global.getX(30), Global.getY(50),this,100,0);
		m_bSprite.setColor( ccColor3B.ccc3(0, 0, 255) );
		 Global.newSprite( "clock", Global.getX(225), Global.getY(50),this,100,0);
		 // Mode 2 shows the countdown with three blank time labels under it, and its score labels
		 // count up from 0.
		 m_lbtTime  = Global.newLabel( String.format("%.3f\"",tiempoBatches), "system", 35, ccColor3B.ccc3(255, 255, 255), Global.getX(250), Global.getY(50),  this, 12, 2);
		 m_lbtTime1  = Global.newLabel( "  ", "system", 35, ccColor3B.ccc3(255, 255, 255),  Global.getX(250), Global.getY(90),  this, 12, 2);
		 m_lbtTime1.setOpacity(200);
		 m_lbtTime2  = Global.newLabel( "  ", "system", 35, ccColor3B.ccc3(255, 255, 255),  Global.getX(250), Global.getY(120),  this, 12, 2);
		 m_lbtTime2.setOpacity(150);
		 m_lbtTime3  = Global.newLabel( "  ", "system", 35, ccColor3B.ccc3(255, 255, 255),  Global.getX(250), Global.getY(150),  this, 12, 2);
		 m_lbtTime3.setOpacity(100);

		   m_lbtTime.setAnchorPoint( 0, 0.5f);
		   m_lbtTime1.setAnchorPoint( 0, 0.5f);
		   m_lbtTime2.setAnchorPoint( 0, 0.5f);
		   m_lbtTime3.setAnchorPoint( 0, 0.5f);
		   m_lbtScore  = Global.newLabel( "0", "system", 35, ccColor3B.ccc3(255, 255, 255), Global.getX(50), Global.getY(50),  this, 12, 2);
			m_lbtScore1  = Global.newLabel( "1", "system", 35, ccColor3B.ccc3(255, 255, 255), Global.getX(50), Global.getY(90),  this, 12, 1);
			 m_lbtScore1.setOpacity(200);
			 m_lbtScore2  = Global.newLabel( "2", "system", 35, ccColor3B.ccc3(255, 255, 255), Global.getX(50), Global.getY(120),  this, 12, 1);
			 m_lbtScore2.setOpacity(150);
			 m_lbtScore3  = Global.newLabel( "3", "system", 35, ccColor3B.ccc3(255, 255, 255), Global.getX(50), Global.getY(150),  this, 12, 1);
			 m_lbtScore3.setOpacity(100);
		
			   m_lbtScore.setAnchorPoint( 0, 0.5f);
			   m_lbtScore1.setAnchorPoint( 0, 0.5f);
			   m_lbtScore2.setAnchorPoint( 0, 0.5f);
			   m_lbtScore3.setAnchorPoint( 0, 0.5f);
		}
	}
    
    /**
     * Helper that creates a left-anchored label in a fixed font, scaled by G_SCALEX and added to
     * this layer.
     */
    CCLabel newLabel( String string,int fontSize,ccColor3B color,CGPoint pos ) {
		CCLabel label=CCLabel.makeLabel( string,"AmericanTypewriter",fontSize);
		label.setScale( Global.G_SCALEX );
		this.addChild(label);
		label.setColor( color );
		label.setAnchorPoint(0,0.5f);
		label.setPosition( pos );
		return label;
    }
    //======================== gameEnd ========================//
    public void onGameSuccess(float dt) {
		// Fires 0.5 s after touchRedProc schedules it; unscheduling itself keeps it from firing
		// again.
		Global.g_bGameSuccess = true;
		unschedule( "onGameSuccess" );
		gameEnd();
    }
    
    /**
     * Stops input, actions and every scheduled callback before swapping scenes, so no Update or
     * blink callback keeps running on this layer. Mode 1 passes the elapsed time m_fPassedTime,
     * while modes 0 and 2 pass m_iScore; Global.g_curiScore is set to m_iScore in every mode.
     */
    public void EndProc() {
		this.setIsTouchEnabled(false);
		stopAllActions();
		unscheduleAllSelectors();
		CCScene pScene = CCScene.node();
		Global.g_curiScore = m_iScore;
		SceneGameEnd layer = new SceneGameEnd();
		layer.setPosition(CGPoint.ccp( 0,0));
		if( Global.g_iGameMode==0 ) {
			Global.g_curiScore = m_iScore;
			layer.setSurvivalScore( m_iScore );
		}else if( Global.g_iGameMode==1 ) {
			Global.g_curTimeScore = m_fPassedTime;
			layer.setTimeScore( m_fPassedTime );
		}else if( Global.g_iGameMode==2 ) {
			Global.g_curiScore = m_iScore;
	        layer.setDistanceScore( m_iScore );
		}
		pScene.addChild(layer);
		CCDirector.sharedDirector().replaceScene(pScene);
    }
    
    /**
     * 游戏结束
     */
    public void gameEnd() {
    	// Wins and losses both end here; whether Global.g_bGameSuccess was set before the call
    	// tells them apart.
    	Global.g_bGameEnd = true;
    	EndProc();
    }
    
    public void gamestart() {
		// Only the first call has any effect. It stops the hand hint and, in mode 0 only, starts
		// the scrolling Update.
		if( !m_bStartedGame ) {
			MainActivity.m.quitaBanner();	// 淘出banner;

			unschedule( "HandUpdate" );
			m_bStartedGame  	= true;
			if( Global.g_iGameMode==0  ) schedule( "Update", 0 );
		}	        	
    }
    @Override
    public boolean ccTouchesBegan(MotionEvent event) {
    	// Android reports y from the top; convertToGL turns it into cocos2d coordinates with y
    	// from the bottom before it is stored in mousePos, and the event then goes to the base
    	// class.
    	CGPoint touchLocation = CGPoint.make (event.getX(), event.getY ());
    	touchLocation = CCDirector.sharedDirector().convertToGL(touchLocation);
    	mousePos = touchLocation;	        	 
    	return super.ccTouchesBegan(event);
    } 

    //======================== HandUpdate ========================//
    public void HandUpdate(float dt) {
	    // Flipping both on each call makes them alternate, because one of them starts hidden.
	    m_sHandSprite[0].setVisible( !m_sHandSprite[0].getVisible() );
	    m_sHandSprite[1].setVisible( !m_sHandSprite[1].getVisible() );
    }
    //======================== Update ========================//
    public void Update(float dt ) {
   		// Mode 0 scrolls everything down every frame. Modes 1 and 2 only run their timers here and
   		// wrap the rows that startStepBlackTile has moved.
   		m_nCount++;
	    if( Global.g_iGameMode==0 ) {
    		// Speed in pixels per frame starts at 4, grows by one every two steps and stops at 20:
    		// step 10 gives 9, and step 40 gives 24, capped to 20. The *= on an int truncates, so
    		// 9 with speedScale 1.5 becomes 13.
    		int speedY = (m_iCurrentStep >> 1)+4;	// 过了 多少关
    		if( speedY>20 ) speedY=20;
    		speedY *= speedScale;
		    for( int i=m_aRedTile.size()-1;i>=0;i-- ) {
		    	 CCSprite sprite = m_aRedTile.get(i);
		         sprite.setPosition( CGPoint.ccp(sprite.getPosition().x,sprite.getPosition().y-speedY));
		    }
		       // Looping backwards keeps the remaining indices valid while scrolled-out sprites
		       // are removed.
		       for( int i=m_aPrint.size()-1;i>=0;i-- ) {
			    	 CCSprite sprite = m_aPrint.get(i);
			         sprite.setPosition( CGPoint.ccp(sprite.getPosition().x,sprite.getPosition().y-speedY));
			         if(sprite.getPosition().y< scrollOutY) {
			        		 m_aPrint.remove(sprite);
			        		 removeChild(sprite, true);
			        	 }
			   }
		    for( int i=0;i<m_aWhiteTile.size();i++ ) {
		    	 CCSprite sprite = m_aWhiteTile.get(i);
		         sprite.setPosition( CGPoint.ccp(sprite.getPosition().x,sprite.getPosition().y-speedY));
		         // White tiles never end the game; once below scrollOutY they jump up six rows and
		         // become opaque again.
		         if(sprite.getPosition().y<scrollOutY) {
					 sprite.setPosition( CGPoint.ccp(sprite.getPosition().x,sprite.getPosition().y+sixRowsHeight));
		        	 sprite.setOpacity(255);
		         }
		   }
		    for( int i=0;i<m_aBlackTile.size();i++ ) {
		    	BlackSprite sprite = m_aBlackTile.get(i);
		         sprite.setPosition( CGPoint.ccp(sprite.getPosition().x,sprite.getPosition().y-speedY));
		         // A black tile crossing missLineY ends the game unless it was taken, meaning
		         // touchBlackProc set touched or refreshScale set its opacity to 0 after the fade.
		         // A taken tile moves to a random column six rows up, keeps its place in the order
		         // with tag+6 (six black tiles cycle), and has touched cleared.
		         if(sprite.getPosition().y<missLineY) {
		        	 // Si sprite.getOpacity()==0 es que fue tocado, así que reinicia la tecla
		        	  if( sprite.getOpacity()!=0 && !sprite.touched) { 
		        		  mueveArriba( sprite );
		        	  }
		        	  else {
		        		  int k = Global.arc4random(m_nRow);
		        		  float cx = m_xratio*k+m_xratio/2;
		        		  sprite.setPosition( CGPoint.ccp(Global.getX(cx),sprite.getPosition().y+sixRowsHeight));		        	  
		        		  sprite.setTag(  sprite.getTag()+6 );
		        		  sprite.setOpacity(  255 );
		        		  // Vuelve a intentar...
		        		  sprite.touched=false;
		        	 }
		        }
	    	}
        }else {
        	// The mode 1 timer counts up only after the first hit, and the round is won here once
        	// m_iCurrentStep reaches tilesASerTocadas.
        	if( Global.g_iGameMode==1 && m_iScore>0 )  {
        		m_fPassedTime += dt;
        		m_lbtTime.setString(String.format("%.3f\"",m_fPassedTime) );
        		if( m_iCurrentStep>=tilesASerTocadas ) {
    				Global.g_bGameSuccess = true;
        			gameEnd();
        		}
        	}
        	// Mode 2 counts down only after the first hit. The round ends as a success when
        	// m_fInitialTime reaches 0, so at level 1 it ends 20 s after the first tile.
        	if( Global.g_iGameMode==2 && m_iScore>0 )  {
        		tiempoBatches -= dt;
        		m_lbtTime.setString(String.format("%.3f\"",tiempoBatches) );
		    	m_updateTime += dt;
		    	m_fInitialTime -= dt;
		    	if( m_updateTime >= 1.0f ) {
		    	}
		         if( m_fInitialTime<=0 ) {
		 			Global.g_bGameSuccess = true;
		 			gameEnd();
		        }
         	}
		    // In modes 1 and 2 tiles move only in startStepBlackTile, so here sprites are just
		    // checked against fixed lines.
		    for( int i=m_aPrint.size()-1;i>=0;i-- ) {
		    	CCSprite sprite = m_aPrint.get(i);
		           if(sprite.getPosition().y< stepOutY) {
		        	 m_aPrint.remove(sprite);
		        	 this.removeChild(sprite, true);
		           }
		        }
		    for( int i=0;i<m_aWhiteTile.size();i++ ) {
		    	CCSprite sprite = m_aWhiteTile.get(i);
		    	// Es que esta bajando?...
		        if( sprite.getPosition().y<0 && !((Global.g_iGameMode==1) && m_bTimeModeEnd) ) {
					// White tiles that stepped below y 0 wrap six rows up. In mode 1 this stops
					// once the final row is placed, so the board stops refilling.
					sprite.setPosition(CGPoint.ccp(sprite.getPosition().x,sprite.getPosition().y+sixRowsHeight));
		        	sprite.setOpacity(255);
		        }
		      }
		    for( int i=0;i<m_aBlackTile.size();i++ ) {
		    	CCSprite sprite = m_aBlackTile.get(i);
		        // A tile faded to opacity 0 by refreshScale becomes visible again once it is above
		        // the screen top.
		        if( sprite.getPosition().y>Global.G_SHEIGHT && sprite.getOpacity()==0  ) {
		        	sprite.setOpacity( 255 );
		        }
		    	// Es que esta bajando?...
		        if( sprite.getPosition().y<0 && !((Global.g_iGameMode==1) && m_bTimeModeEnd) ) {
		        	// A black tile that stepped below 0 wraps to a random column six rows up with
		        	// tag m_iCurrentStep+5. In mode 1, when that tag equals tilesASerTocadas,
		        	// m_bTimeModeEnd stops further wrapping and a row of red tiles with tag -1 is
		        	// placed one row above it, one in each column.
		        	int k = Global.arc4random(m_nRow);
		        	float cx = m_xratio*k+m_xratio/2;
		    		sprite.setPosition(CGPoint.ccp(Global.getX(cx),sprite.getPosition().y+sixRowsHeight));		        	  
		        	sprite.setTag(  m_iCurrentStep+5 );
		        	if(sprite.getTag()==tilesASerTocadas && Global.g_iGameMode==1) {
		        		m_bTimeModeEnd = true;		    		    
		        		for(int j=0;j<m_nRow;j++) {
		        			BlackSprite redSprite = BlackSprite.sprite("red_key.png", 0, CGPoint.ccp(Global.getX(m_xratio*j+m_xratio/2),sprite.getPosition().y+rowHeight),this,5);
		        			if(!m_bTimeModeEnd) {
			        			redSprite.setScaleX(sprite.getScaleX());
			        			redSprite.setScaleY(sprite.getScaleY());
		        			}else {
		        				redSprite.setScaleX(tileScaleX);
		        				redSprite.setScaleY(tileScaleY);
		        			}
							
		            		redSprite.setTag(-1);
		            		m_aRedTile.add(redSprite);		        			
		        		}
		        	}
		        	sprite.setOpacity( 255 );
		        }
		      }
           }
    }

    
	/**
	 * Se intenta mover una tecla negra que no debe llegar abajo... sino arriba...
	 */
	private void mueveArriba( BlackSprite blackSprite ) {
		// Starts the mode 0 loss: the missed tile is kept in deadSprite, Update stops, touches are
		// blocked, and the whole board is lifted back before the blink.
		this.m_bGameEnd = true;
		deadSprite = blackSprite;
		canShowStopGameDialog = false;
		unschedule( "Update" );
		this.setIsTouchEnabled(false);
        BlackSprite.ignoraTouch = true;
        
        // Distancia total que se sube durante TIEMPO_MOV_ARRIBA
        longitudArriba = LONG_ARRIBA_FIJA*Global.G_SCALEY +
        				  (missLineY - blackSprite.getPosition().y); // Segun la posicion donde se intento pasar mas arriba´
        // longitudArriba adds the overshoot to the fixed rise. With G_SCALEY 1, missLineY -180 and
        // the tile at -190, it is 300 + 10 = 310, so the missed tile ends at 120, which is 300
        // above missLineY.
        totalMovido = 0;
		schedule( "mueveArribaUpdate", 0 );
	}

	/**
	 * Mueve todas las piezas hacia arriba
	 */
	public void mueveArribaUpdate(float delta) {
		// Each frame moves longitudArriba*delta/TIEMPO_MOV_ARRIBA, so the rise takes about 0.2 s;
		// 310 with delta 0.05 moves 77.5 per frame and finishes in four frames. If the total
		// passes longitudArriba, the last step is cut by the excess so the board ends exactly
		// longitudArriba higher.
		ahoraArriba = longitudArriba * delta/TIEMPO_MOV_ARRIBA;
		totalMovido+=ahoraArriba;
		
		// Ultimo paso: no pasar de longitudArriba
		if( totalMovido>longitudArriba ) {
			float i = totalMovido-longitudArriba;
			ahoraArriba -= i;
		}
		
	    for( int i=m_aRedTile.size()-1;i>=0;i-- ) {
	    	 CCSprite sprite = m_aRedTile.get(i);
	         sprite.setPosition( CGPoint.ccp(sprite.getPosition().x,sprite.getPosition().y+ahoraArriba));
	    }
	    for( int i=m_aPrint.size()-1;i>=0;i-- ) {
	    	 CCSprite sprite = m_aPrint.get(i);
	         sprite.setPosition( CGPoint.ccp(sprite.getPosition().x,sprite.getPosition().y+ahoraArriba));
	    }
	    for( int i=0;i<m_aWhiteTile.size();i++ ) {
	    	 CCSprite sprite = m_aWhiteTile.get(i);
	         sprite.setPosition( CGPoint.ccp(sprite.getPosition().x,sprite.getPosition().y+ahoraArriba));
	    }
	    for( int i=0;i<m_aBlackTile.size();i++ ) {
	    	CCSprite sprite = m_aBlackTile.get(i);
	         sprite.setPosition( CGPoint.ccp(sprite.getPosition().x,sprite.getPosition().y+ahoraArriba));
	    }
	    
	    // When the rise is done, BlackSprite touches are allowed again and finalParpadeoAmarillo
	    // takes over, which blocks them again right away.
	    if( (totalMovido >= longitudArriba) ) {
			unschedule( "mueveArribaUpdate" );
	        BlackSprite.ignoraTouch = false;
	       finalParpadeoAmarillo( deadSprite );
        }
	}

	//======================== touch ========================//
    public boolean touchRedProc(BlackSprite blackSprite) {
    	// Touching a red tile wins the round. The step is counted, the tile is marked with opacity
    	// 254, input and Update stop, and onGameSuccess ends the game 0.5 s later; the method
    	// always returns true.
    	m_iCurrentStep++;
    	blackSprite.setOpacity( 254 );					// 设置了 标志的颜色
    	canShowStopGameDialog = false;
    	this.setIsTouchEnabled(false);

    	unschedule( "Update" );
        schedule( "onGameSuccess", 0.5f);
		return true;
    }
    
    /**
     * Una blanca fue tocada
     */
    public boolean touchWhiteProc(BlackSprite blackSprite) {
	     // In modes 1 and 2, only a white tile whose y lies between its height+10 and twice its
	     // height counts as a wrong touch; other white tiles return false. In mode 0, every white
	     // touch counts.
	     if((Global.g_iGameMode==1 || Global.g_iGameMode==2) 
	     && (blackSprite.getPosition().y<(blackSprite.getBoundingBox().size.height+10) || blackSprite.getPosition().y>(2*blackSprite.getBoundingBox().size.height ) )
	    	) {
	    	 return false;
	     }
   	 	else { 
    	  	 // Returning true without acting when m_bGameEnd is already set keeps a second wrong
    	  	 // touch from starting a second blink.
    	  	 if( m_bGameEnd ) return true;
    	  	 m_bGameEnd = true;
    		 canShowStopGameDialog = false;
    		 unschedule( "Update" );
    		 this.setIsTouchEnabled(false);
    		 finalParpadeoAmarillo( blackSprite );
	    	 return true;
	    }    	
    }

    /**
     * Pisa el blanco que se tocó, el blanco se hace amarillo y se centellea...
     * @param blackSprite
     */
	private void finalParpadeoAmarillo(BlackSprite blackSprite) {
		// A new yellow red_key sprite with tag 8 is placed at the touched tile's position and
		// added to m_aBlackTile; it replaces deadSprite, and waitASecond removes it at the end.
		thatSecond = 0;
    	 deadSprite = new BlackSprite( "red_key.png", 1, blackSprite.getPosition(),this,1);
		 deadSprite.setColor( ccColor3B.ccc3(255, 255, 0) );
		 deadSprite.setScaleX(tileScaleX);
		 deadSprite.setScaleY(tileScaleY);
		 deadSprite.setOpacity(MAX_OPACIDAD);
		 deadSprite.setTag(8);
		 m_aBlackTile.add(deadSprite);
		 
		 BlackSprite.ignoraTouch = true;
		 
		 cambios = 0;
		 ultimoCambios = 0;
		 opacidad = MAX_OPACIDAD;
		 signo = -1;

		 tocaAcordeTeclaBlanca();
		 schedule( "waitASecond", 0 );
	}
	
	/**
	 * Centellea la tecla amarilla y al final llama a gameEnd
	 * @param delta
	 */
	public void waitASecond( float delta ) {
		thatSecond += delta;
		
		/**
		 * Salta 4 veces por segundo, al tercero... desaparece... luego vuelve a aparecer...
		 * al cuarto: reaparece
		 */
		cambios = (int) (thatSecond/(0.25f));
		// Opacity moves 270 per second (180*1.5) in the direction of signo, which flips at each
		// new quarter second up to cambios 5. From 180 it falls to 112.5 by 0.25 s and climbs
		// back, clamped at 180, by 0.5 s. After the flip at 1.25 s there are no more flips, so it
		// returns to 180 and stays there.
		if( cambios>ultimoCambios && cambios<6 ) {
			ultimoCambios = cambios;
			signo *= -1;
		}
		
		// Se centellea a mas velocidad...
		opacidad = (float) (opacidad+(180 * delta * signo* 1.5));
		
		// max
		if( opacidad>MAX_OPACIDAD )
			opacidad = MAX_OPACIDAD;
		
		// Apply
		deadSprite.setOpacity( (int) opacidad );
		
		// At 2 s the blink stops, BlackSprite touches are allowed again, and the yellow sprite is
		// removed before gameEnd replaces the scene.
		if( thatSecond >= 2 ) {
			unschedule( "waitASecond" );
			
	        BlackSprite.ignoraTouch = false;
			deadSprite.removeSelf();
			
			gameEnd();
		}
	}
	
	/**
	 * Last step of the hit animation from touchBlackProc: the tile, shrunk to 0.3, gets its tile
	 * scale back and opacity 0, which Update reads as taken. The second argument is the tile
	 * passed as data to CCCallFuncND.
	 */
	public void refreshScale(Object sender1,Object sender) {
		CCSprite sprite = (CCSprite) sender;
		sprite.setScaleX(tileScaleX);
		sprite.setScaleY(tileScaleY);
        sprite.setOpacity(0);
    }
		
	public void refreshScale1( ) {  
	    // First step of the hit animation; it calls MainActivity.playNext with MainActivity.m for
	    // every accepted black tile.
	    MainActivity.playNext(MainActivity.m );	//presenta siguiente
    }
	
	public boolean touchBlackProc(BlackSprite blackSprite  ) {
    	// A tile is accepted only if its tag is next in the order and it is not already marked
    	// with 254, so a second touch during its fade is ignored. The method returns true whether
    	// or not the tile was accepted.
    	if( blackSprite.getTag()==m_iCurrentStep+1 && blackSprite.getOpacity()!=254 ) {	// 当点到了 吸游动画也应该看弄 不然重复点算吸了 应该标志为已经 点过
    		m_iCurrentStep++;
    		// The sequence calls refreshScale1, shrinks the tile to 0.3 in 0.1 s, fades it in 0.1
    		// s, then calls refreshScale. Setting 254 right after runAction marks the tile taken
    		// immediately.
    		blackSprite.runAction(CCSequence.actions(CCCallFunc.action(this,"refreshScale1"),CCScaleTo.action( 0.1f, 0.3f),
           		     CCFadeOut.action(0.1f),
           		  CCCallFuncND.action(this, "refreshScale",  blackSprite)));
            blackSprite.setOpacity(254);
            blackSprite.touched = true; // Ya fue tocado
		     if( Global.g_iGameMode==1 ) {
		    	 blackSprite.setColor( ccColor3B.ccc3(255, 0, 0) );	            		
             }else if( Global.g_iGameMode==0 ) {
            	 blackSprite.setColor( ccColor3B.ccc3(0, 255, 0) );	            		
             }else if( Global.g_iGameMode==2 ) {
					blackSprite.setColor( ccColor3B.ccc3(0, 0, 255) );	            		
              }
		     m_sHandSprite[0].setVisible(false);
		     m_sHandSprite[1].setVisible(false);
		     // In modes 1 and 2 the board advances one row per hit.
		     if( Global.g_iGameMode!=0 ) 
		     		startStepBlackTile();                             							// 先把下面砖块有规律以下	
		     m_iScore++;
		     
		     // Mode 1 shows the tiles left plus the next three counts, blanking any that would
		     // drop below 0: with 50 to take and m_iScore 48, the labels read 2, 1, 0 and blank.
		     // Other modes show the score and the next three numbers.
		     if(Global.g_iGameMode==1) {
		    	 m_lbtScore.setString(""+(tilesASerTocadas-m_iScore));
		    	if(m_iScore+1>tilesASerTocadas) { 
		    		 m_lbtScore1.setString(" ");
		    	}else {
		    		m_lbtScore1.setString(""+(tilesASerTocadas-m_iScore-1));
		    	}
		    	if(m_iScore+2>tilesASerTocadas) { 
		    		m_lbtScore2.setString(" ");
		    	}else {
		    		m_lbtScore2.setString(""+(tilesASerTocadas-m_iScore-2));
		    	}
				    	if(m_iScore+3>tilesASerTocadas) { 
				    		m_lbtScore3.setString(" ");
				    	}else {
				    		m_lbtScore3.setString(""+(tilesASerTocadas-m_iScore-3));
			    	}
		     }else {
		    	 m_lbtScore.setString(""+m_iScore);
		    	 m_lbtScore1.setString(""+(m_iScore+1));
		    	 m_lbtScore2.setString(""+(m_iScore+2));
		    	 m_lbtScore3.setString(""+(m_iScore+3));
		     }
    	}
		return true;
    }

	/**
	 * Baja todas las filas una posicion
	 */
    public void startStepBlackTile() {
	    // Touch is off while all four lists move down one row height, and endStepBlackTile turns
	    // it back on 0.06 s later, so touches in that gap are dropped.
	    this.setIsTouchEnabled(false);
	    int i;
	    for( i=m_aPrint.size()-1;i>=0;i-- ) {
	    	 CCSprite sprite = m_aPrint.get(i);
	         sprite.setPosition( CGPoint.ccp(sprite.getPosition().x,sprite.getPosition().y-rowHeight));
	   }
	   for( i=0;i<m_aWhiteTile.size();i++ ) {
	        CCSprite sprite = m_aWhiteTile.get(i);
	         sprite.setPosition( CGPoint.ccp(sprite.getPosition().x,sprite.getPosition().y-rowHeight));
	    }
	    for( i=0;i<m_aBlackTile.size();i++ ) {
	        CCSprite sprite = m_aBlackTile.get(i);
	        sprite.setPosition( CGPoint.ccp(sprite.getPosition().x,sprite.getPosition().y-rowHeight));
	    }
	    for( i=0;i<m_aRedTile.size();i++ ) {
	    	CCSprite sprite = m_aRedTile.get(i);
	         sprite.setPosition( CGPoint.ccp(sprite.getPosition().x,sprite.getPosition().y-rowHeight));
	    }
        schedule( "endStepBlackTile", 0.06f );
    }

    /**
     * Se termina de bajar la fila
     * @param dt
     */
    public void endStepBlackTile(float dt) {
        // Unscheduled on its first call, so it fires once per step.
        unschedule( "endStepBlackTile" );         // 停止计时
        this.setIsTouchEnabled(true);
    }


    
    //======================== updateState ========================//
    public void refreshLife() {
     }

	/**
	 * Returns false once a win or loss sequence has begun.
	 */
	public boolean isPosibleShowStopGameDialog() {
		return canShowStopGameDialog ;
	}

	/**
	 * onPause stops both the shared director and this layer's callbacks and actions, and onResume
	 * restarts both.
	 */
	public void onResume() {
		CCDirector.sharedDirector().resume();
		resumeSchedulerAndActions();
	}

	public void onPause() {
		CCDirector.sharedDirector().pause();
		pauseSchedulerAndActions();
	}

	@Override
	public void onExit() {
		// Stops actions and callbacks and removes every child with cleanup before the base class
		// exit runs.
		this.stopAllActions();
		this.unscheduleAllSelectors();
		this.removeAllChildren( true);
		super.onExit();
	}
}
