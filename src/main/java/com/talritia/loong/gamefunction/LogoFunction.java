/*
 * Runs the title and login screen: optional splash images, a background fade, an animated logo, a
 * background resource-update check, then a tap-to-start prompt that reveals the enter, login,
 * server-selection and option buttons. The int field state orders the stages: an intro callback
 * sets -1; cycle moves it to 0 and starts checkUpgradeRunnable; that thread sets 1 when it
 * finishes; the first tap sets 2; the button reveal sets 3, where touches are routed to the
 * clickable children of btns; download sets 4. Channel flags on CommonData choose the intro path,
 * the buttons and the handlers. Login requests go out as UWAPSegment packets. The sound and
 * vibration switches persist in a two-byte record, and release tears down sprites, actions and
 * caches.
 */
package com.talritia.loong.gamefunction;

import android.content.Intent;
import android.graphics.Point;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Message;
import android.util.Log;

import com.talritia.chlplugins.IPluginsCallback;
import com.talritia.chlplugins.TalritiaChannelPlugins;
import com.talritia.chlplugins.common.UserInfo;
import com.talritia.loong.graphics.action.JGAction;
import com.talritia.loong.graphics.action.instant.IActionCallback;
import com.talritia.loong.graphics.action.instant.JGActionCallback;
import com.talritia.loong.graphics.action.instant.JGActionSetImage;
import com.talritia.loong.graphics.action.instant.JGActionShow;
import com.talritia.loong.graphics.action.interval.JGActionAnimate;
import com.talritia.loong.graphics.action.interval.JGActionAnimation;
import com.talritia.loong.graphics.action.interval.JGActionBezierBy;
import com.talritia.loong.graphics.action.interval.JGActionDelay;
import com.talritia.loong.graphics.action.interval.JGActionInterval;
import com.talritia.loong.graphics.action.interval.JGActionMoveBy;
import com.talritia.loong.graphics.action.interval.JGActionMoveTo;
import com.talritia.loong.graphics.action.interval.JGActionRepeatForever;
import com.talritia.loong.graphics.action.interval.JGActionRotateBy;
import com.talritia.loong.graphics.action.interval.JGActionScaleTo;
import com.talritia.loong.graphics.action.interval.JGActionSequence;
import com.talritia.loong.graphics.action.interval.JGActionSpawn;
import com.talritia.loong.graphics.action.interval.JGActionTransparentTo;
import com.talritia.loong.graphics.action.interval.ease.JGEaseBounceOut;
import com.talritia.loong.graphics.base.JGNode;
import com.talritia.loong.graphics.data.BezierConfig;
import com.talritia.loong.graphics.manager.JGActionManager;
import com.talritia.loong.graphics.manager.JGNodeManager;
import com.talritia.loong.graphics.sprite.ISpriteEventHandler;
import com.talritia.loong.graphics.sprite.JGClickSprite;
import com.talritia.loong.graphics.sprite.JGSprite;
import com.talritia.loong.graphics.sprite.JGSpriteFrame;
import com.talritia.loong.graphics.sprite.JGSpriteFrameCache;
import com.talritia.loong.graphics.texture.JGTexture;
import com.talritia.loong.graphics.texture.JGTextureCache;
import com.talritia.loong.image.ImageManager;
import com.talritia.loong.ui.MessageDialogue;
import com.talritia.loong.ui.UIContainer;
import com.talritia.loong.ui.activity.CheckUpdateActivity;
import com.talritia.loong.ui.activity.UpdateList;
import com.talritia.loong.ui.activity.UpgradeActivity;
import com.talritia.loong.ui.frm.FrmServerSelect;
import com.talritia.loong.ui.widget.EventParam;
import com.galvoria.loong.LoongActivity;
import com.galvoria.loong.ResolutionHelper;
import com.galvoria.loong.common.CommonComponent;
import com.galvoria.loong.common.CommonData;
import com.galvoria.loong.common.GlobalVar;
import com.galvoria.loong.common.ResourcePackage;
import com.galvoria.loong.common.TalkingDataHelper;
import com.galvoria.loong.common.Utilities;
import com.galvoria.loong.common.data.Chat;
import com.galvoria.loong.common.data.Player;
import com.galvoria.loong.gtvm.GTVM;
import com.galvoria.loong.net.GZIP;
import com.galvoria.loong.net.UWAPSegment;
import com.galvoria.newui.GuideUI;
import com.torberio.games.xiaojiangtencents.R;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Scale9Image;
import javax.microedition.media.MediaManager;

/**
 * Logo画面
 * 
 */
public class LogoFunction extends GameFunction {

	/**
	 * Stage counter read by cycle, paint and the touch handlers. The starting value -100 matches
	 * no case in any of them, so the screen stays inert until an intro callback stores -1.
	 */
	private int state = -100;	
	/**
	 * Says which way the next option-button tap goes. When true the three option buttons are out,
	 * and the next tap pulls them back.
	 */
	private boolean isOptionsOpen;

	/**
	 * Nine-slice image stretched to the view height in init, then wrapped as the texture of
	 * spriteRight. release clears it.
	 */
	private Scale9Image imageRight;

	/**************** 美术资源 *****************/
	private JGSprite background;
	/**
	 * Anchored at its top-right corner. It starts off-screen and is slid in by a separate move
	 * action.
	 */
	private JGSprite free;
	/** logo */
	private JGSprite logo;
	/** logo画面各个层.<br>
	 * logo缓动动画等 */
	private JGNode sprites;
	/** logo画面按钮层. <BR>
	 * 进入游戏、登陆、官网等按钮、服务器列表相关 */
	private JGNode btns;
	/** 点击开始 */
	private JGSprite press;
	/** 版本 */
	private JGSprite version;
	/** 右侧背景 */
	private JGSprite spriteRight;
	/**
	 * Clickable backing of the current-server label. Its handler opens server selection, but only
	 * while it is visible. It is hidden when no backup-server array has been loaded.
	 */
	private JGClickSprite serverbg;

	/** 展开按钮 */
	private JGClickSprite btnOptionSprite;
	/** 展开动画 */
	private JGAction btnOptionAction;
	/**
	 * Resting point of the option button inside btns, set to (-218, 135) by initOptionButtons. The
	 * sound, vibration and web buttons fly out from this point and back to it.
	 */
	private int btnOptionSpriteX, btnOptionSpriteY;
	/** 音效按钮 */
	public JGClickSprite btnSound;
	/** 音效展开动画 */
	private JGAction btnSoundAction;
	/** 音效设置按钮背景 */
	public JGSpriteFrame voice1, voice2, voice3, voice4;
	/** 震动按钮 */
	private JGClickSprite btnShockSprite;
	/** 震动展开动画 */
	private JGAction btnShockAction;
	/** 震动按钮背景 */
	private JGSpriteFrame  btnShock1, btnShock2, btnShock3, btnShock4;
	/**
	 * Normal and pressed frames of the option button.
	 */
	private JGSpriteFrame btnOption1, btnOption2;
	/** 取消震动 */
	private boolean isShockOff = false;
	/** 官网按钮 */
	private JGClickSprite btnOfficialWebSprite;
	/** 官网展开动画 */
	private JGAction btnOfficialWebAction;

	//当前选中的服务器
	private JGSprite serverCurName;
	/** 没有备选服务器时显示的标记 */
	private JGSprite serverNewMark;
	/** 有备选服务器时显示的标记 */
	private JGSprite serverBakMark;
	/** 点击进入服务器列表 */
	private JGSprite clickEnterServerlist;

	/** 启动动画
	 * 	logo上下移动动画 */
	private JGAction logoAction;
	/** 启动动画
	 * 点击开始提示动画 */
	private JGAction pressAction;
	/** 进入游戏按钮的光效动画 */
	private JGAction lightActionRep;

	//cmcc
	private JGClickSprite btnHelp;
	/**
	 * Built only in init's channel branch, and positioned and wired only by initShowButtonsAni
	 * under the same flag.
	 */
	private JGClickSprite btnMoreGame;

	/**
	 * One frame per name in CommonData.logoImages. It is left empty when no names are set or a
	 * server list must be fetched, and an empty array skips the splash sequence.
	 */
	private JGSpriteFrame[] splashLogo;
	
	/** 用户登录数据 */
	public Map<String,String> loginData;

	/** 进入游戏状态时使用
	 * 判断按钮动画是否已经初始化. */
	private boolean buttonAniInited = false;

	/**
	 * Nine images named lan_zuan0 to lan_zuan8, loaded only under isMsdkVersion. paint reads them
	 * only under the same flag, and indexes them by a global level value.
	 */
	private Image[] imageLanZuan;
	/**
	 * Grey counterparts of imageLanZuan. paint uses them when the global flag is anything other
	 * than 1.
	 */
	private Image[] imageLanZuan_Hui;
	/**
	 * The two root nodes are created once here. init fills them and release empties them, so the
	 * same nodes are reused across visits to this screen.
	 */
	public LogoFunction(int functionId) {
		super(functionId);
		
		sprites = new JGNode();
		btns = new JGNode();
	}
	
	/**
	 * Writes two bytes: byte 0 is 1 when sound is paused, byte 1 is 1 when vibration is off,
	 * otherwise 0. loadSwitchStatus reads back the same layout from the same record name.
	 */
	public void saveSwitchStatus() {
		byte statusBuf[] = new byte[2];
		statusBuf[0] = (byte) (soundPause ? 1 : 0);
		statusBuf[1] = (byte) (isShockOff? 1 : 0);
		GTVM.saveRMSFile("SETTING_SWITCHSTATUS", statusBuf);
	}

	/**
	 * Without a saved record the fields keep their current values and no media or vibration state
	 * is changed. With one, both settings are pushed into MediaManager and Utilities.IS_SHOCK_OFF,
	 * so the global state matches the buttons that initOptionButtons will draw.
	 */
	public void loadSwitchStatus() {
		byte status[] = GTVM.loadRMSFile("SETTING_SWITCHSTATUS");
		if (status != null) {
			soundPause = (status[0] == 1);
			isShockOff = (status[1] == 1);
			if (soundPause) {
				MediaManager.getInstance().setOpenBgState(false);
				MediaManager.getInstance().pauseAllMedia();
			}else {
				MediaManager.getInstance().setOpenBgState(true);
			}
			if (isShockOff) {
				Utilities.IS_SHOCK_OFF = true;
			}else {
				Utilities.IS_SHOCK_OFF = false;
			}
		}
	}

	/**
	 * Builds the whole screen and starts the intro. The order matters: shared managers are cleared
	 * and the switch settings are loaded before any sprite is made. The player is reset to logged
	 * out. The chosen intro chain ends by setting state to -1, which lets cycle start the update
	 * check.
	 */
	@Override
	public void init() {
		
		// The greeting images are loaded only for the build whose paint branch draws them.
		if (CommonData.isMsdkVersion()) {
			imageLanZuan = new Image[9];
			for (int i = 0; i < imageLanZuan.length; i++) {
				imageLanZuan[i] = ImageManager.getImage("lan_zuan"+i);
			}
			
			imageLanZuan_Hui = new Image[9];
			for (int i = 0; i < imageLanZuan_Hui.length; i++) {
				imageLanZuan_Hui[i] = ImageManager.getImage("lan_zuan"+i+"_hui");
			}
		}
		
		// Clears the shared node manager, frame cache and action manager before this screen
		// creates any frame or action. Nothing left over from the previous screen keeps running,
		// and the new objects are not wiped by a later clear.
		JGNodeManager.sharedJGNodeManager().clear();
		JGSpriteFrameCache.sharedJGSpriteFrameCache().clear();
		JGActionManager.sharedJGActionManager().clearAction();
		MediaManager.getInstance().pauseAllMedia();
		// Must run before initOptionButtons, which picks the sound and vibration frames from
		// soundPause and isShockOff.
		this.loadSwitchStatus();
		Chat.clear();
		GameFunction.getFindGold().clear();
		// A fresh Player marked not logged in, so no state from an earlier session carries into
		// the next login.
		CommonData.player = new Player();
		CommonData.player.login = false;
		
		btnOption1 = JGSpriteFrame.create("btn_option_1");
		btnOption2 = JGSpriteFrame.create("btn_option_2");
		btnOptionSprite = new JGClickSprite(btnOption1, btnOption2);
		if (CommonData.isCMCCVersion()) {
			btnHelp = new JGClickSprite(JGSpriteFrame.create("cmcc_btn_help"), JGSpriteFrame.create("cmcc_btn_help_p"));
			btnMoreGame = new JGClickSprite(JGSpriteFrame.create("cmcc_btn_game"), JGSpriteFrame.create("cmcc_btn_game_p"));
		}
		CommonComponent.getUIPanel().switchUIStatus(false, false, false, false);
		CommonComponent.getUIPanel().switchUIEnable(false, false, false, false);

		GuideUI.clearGuide();

		// The saved login map is cached here. initShowButtonsAni and enterGame's self-login path
		// reload it, because it can change after registration.
		loginData = CommonData.getLoginData();

		Point viewSize = ResolutionHelper.sharedResolutionHelper().getViewSize();
		// Stretched to the full view height. The split arguments set the slice grid that keeps the
		// edges from stretching.
		imageRight = new Scale9Image("mainpage_right", -1, viewSize.y);
		imageRight.split(2, 2, 10, 10);
		spriteRight = JGSprite.create(JGSpriteFrame.create(JGTexture
				.create("mainpage_right", imageRight.getImage())));

		// 加载启动画面
		background = JGSprite.create(JGSpriteFrame.create("xj_background", true));
		free = JGSprite.create(JGSpriteFrame.create("free"));
		logo = JGSprite.create(JGSpriteFrame.create("logo"));

		String strClickStartGame = Utilities.getLocalizeString(R.string.LogoFunction_clickStartGame);
		// The tap-to-start text in white. It is drawn at size 30, while the version text below
		// uses 20.
		press = JGSprite.create(JGSpriteFrame.create(strClickStartGame, 0xFFFFFF, 0, 30));
		
		String strVersion = Utilities.getLocalizeString(R.string.LogoFunction_version);
		version = JGSprite.create(JGSpriteFrame.create(strVersion+CommonData.version, 0xffffff, 0, 20));
		// The splash is shown only when images are configured and the screen is not in the direct
		// server-list path. That path wants the buttons up at once.
		if (CommonData.logoImages != null && !this.getNeedInitServerList()) {
			splashLogo = new JGSpriteFrame[CommonData.logoImages.length];
			for (int i = 0; i < splashLogo.length; i++) {
				String imgName = CommonData.logoImages[i];
				splashLogo[i] = JGSpriteFrame.create(imgName);
			}
		}else {
			splashLogo = new JGSpriteFrame[0];
		}
		
		background.setAlpha(0);
		background.setVisible(false);
		press.setVisible(false);
		// Bottom-centre anchor at y 155 inside the sprites node, which sits at (240, 160). The
		// text's bottom edge therefore lands at absolute y 315.
		press.setAnchor(.5f, 1f); 
		press.setPosition(0, 155); 
		press.setAlpha(0);

		logo.setVisible(false);

		free.setAnchor(1f, 0.0f);
		// The sprites node is at x 240, so the top-right corner starts at absolute x 540, off the
		// right edge. freeMoveIn shifts it 60 left, to relative x 240, putting its right edge at
		// absolute x 480.
		free.setPosition(300, -160); // 移出屏幕
		version.setAnchor(0.0f, 0.0f);
		// Top-left anchor at (-240, -160) puts the version text at absolute (0, 0).
		version.setPosition(-240, -160);
		version.setVisible(false);

		btns.setPosition(240, 160);
		sprites.setPosition(240, 160);

		// Background at z -1 stays behind everything. free and logo at z 1 draw above the version
		// and press text.
		sprites.addChild(background, -1);
		sprites.addChild(version);
		sprites.addChild(press);
		sprites.addChild(free, 1);
		sprites.addChild(logo, 1);

		// Moves the logo 10 up over 1 s, then back with the reverse. Repeated forever, it bobs
		// with a 2 s period.
		JGActionMoveBy logoMove = new JGActionMoveBy(1f, new PointF(0, -10));
		logoAction = new JGActionRepeatForever(
				new JGActionSequence(logoMove, logoMove.reverse()));

		// Blink cycle: show, fade to full alpha 0xFF in 0.6 s, hold 0.5 s, fade to 0 in 0.6 s,
		// hold 0.5 s. That is 2.2 s per cycle. The cycle is started by the update thread, or
		// earlier for two channel flags.
		pressAction = new JGActionRepeatForever(new JGActionSequence(
				new JGActionShow(), new JGActionTransparentTo(0.6f, 0xFF),
				new JGActionDelay(0.5f), new JGActionTransparentTo(0.6f, 0),
				new JGActionDelay(0.5f)));

		// 背景渐现，点击开始渐现
		// logo移入，free移入，logo上下摇动
		final JGActionMoveBy freeMoveIn = new JGActionMoveBy(1f, new PointF(-60,0));
		
		
		// First intro: a 2 s bounce-eased drop of 155. From the starting y of -215 the logo lands
		// at -60. The callback sets state -1, which lets cycle start the update check, and starts
		// the bob, the free slide-in and the version text.
		JGActionSequence logoShowAction1 = new JGActionSequence(new JGActionShow(),
				new JGEaseBounceOut(new JGActionMoveBy(2f, new PointF(0, 155))),
				new JGActionCallback(new IActionCallback() {
					@Override
					public void anctionCallback(JGNode target) {
						state = -1;
						logo.runAction(logoAction);
						free.runAction(freeMoveIn);
						version.setVisible(true);
					}
				}));
		
		// Second intro: over 2 s the logo scales up to 1 from the 0.01 set below while following a
		// Bezier path. Its callback is identical to the first intro's, so both paths reach state
		// -1 the same way.
		JGActionSequence logoShowAction2 = new JGActionSequence(new JGActionShow(),
				new JGActionSpawn(
						new JGActionScaleTo(2f, 1f, 1f), 
						new JGActionBezierBy(2f, new BezierConfig(new PointF(0, 155), new PointF(0, 180), new PointF(0, 250)))),  
				new JGActionCallback(new IActionCallback() {
					@Override
					public void anctionCallback(JGNode target) {
						state = -1;
						logo.runAction(logoAction);
						free.runAction(freeMoveIn);
						version.setVisible(true);
					}
				}));
		// One roll chooses both the logo's starting scale here and which intro bgAction's callback
		// runs. Reading the same value in both places keeps the setup and the action in agreement.
		int random = Utilities.random(0,100);
		
		// These channel flags skip the drop-in: the logo sits at its resting y of -80, and
		// bgAction's callback starts the bob directly.
		if (CommonData.isTencentVersion() || CommonData.isMsdkVersion()) {
			logo.setPosition(0,-80);
		}else {
			if (random>50) {
				logo.setPosition(0,-215);
				logo.setScale(0.01f);
			}else {
				logo.setPosition(0,-215);	
			}
		}
		
		// Fades the background in over 0.6 s and then branches. The server-list path lays
		// everything out at final positions without animation and calls onClick(null) while state
		// is -1. No switch case matches -1, so only the base handler sees that call. Both branches
		// start a Utilities runnable on a new thread with the server-list address.
		JGActionSequence bgAction = new JGActionSequence(new JGActionShow(), new JGActionTransparentTo(0.6f, 0xFF),
				new JGActionCallback(new IActionCallback() {
					@Override
					public void anctionCallback(JGNode target) {
						if (getNeedInitServerList()) {
							state = -1;							
							new Thread(new Utilities(CommonData.csbAddress, 1, false, null)).start();//初始化服务器列表
							press.setVisible(false);
							logo.setVisible(true);
							logo.setScale(1);
							logo.setPosition(0, -80);
							logo.runAction(logoAction);
							PointF pos = free.getPosition();
							// Sets directly the x that freeMoveIn would otherwise reach, because
							// this path skips the slide.
							free.setPosition(240, pos.y);
							free.setVisible(true);
							version.setVisible(true);
							onClick(null);
							
						} else {
							// The normal path removes the background from the shared node manager.
							// The background remains a child of sprites.
							JGNodeManager.sharedJGNodeManager().removeNode(background);							
							new Thread(new Utilities( CommonData.csbAddress, 1, false, null)).start();//初始化服务器列表
							// For these flags the press prompt starts blinking here, before the
							// update thread reaches state 1. A tap still does nothing until state
							// 1.
							if (CommonData.isTencentVersion() || CommonData.isMsdkVersion()) {
								state = -1;
								press.runAction(pressAction);
								logo.runAction(logoAction);
								free.runAction(freeMoveIn);
								version.setVisible(true);
								logo.setVisible(true);
							}else {
								if (random>50) {				
									logo.runAction(logoShowAction2);
								}else {
									logo.runAction(logoShowAction1);
								}
							}							
						}
					}
				}));
		
		//显示闪图
		if (splashLogo.length > 0) {
			final JGSprite logoSprite = JGSprite.create(splashLogo[0]);
			logoSprite.setAlpha(0);
			logoSprite.setVisible(false);
			List<JGActionInterval> actList = new ArrayList<JGActionInterval>();
			for (int i = 0; i < splashLogo.length; i++) {
				actList.add(new JGActionShow());
				actList.add(new JGActionTransparentTo(0.3f, 0xff));
				actList.add(new JGActionDelay(1f));
				actList.add(new JGActionTransparentTo(0.3f, 0));
				// Every image but the last is followed by a swap to the next frame on the same
				// sprite. The last is followed by the callback that removes the splash sprite.
				if (i<splashLogo.length-1) {
					actList.add(new JGActionSetImage(splashLogo[i+1]));
				}else {
					actList.add(new JGActionCallback(new IActionCallback() {
						
						@Override
						public void anctionCallback(JGNode target) {
							MediaManager.getInstance().playMedia(0, false);
							background.runAction(bgAction);
							sprites.removeChild(logoSprite);							
						}
					}));
				}
			}
			// The list is copied into an array of exactly its size, because JGActionSequence takes
			// an array.
			JGActionInterval []acts = new JGActionInterval[actList.size()];
			actList.toArray(acts);
			JGActionSequence compLogoAction = new JGActionSequence(acts);
			logoSprite.runAction(compLogoAction);
			sprites.addChild(logoSprite);
			
		}else {
			//播放背景音乐
			MediaManager.getInstance().playMedia(0, false);
			//启动动画
			background.runAction(bgAction);
			
		}
		
		// The check panel is built now because paint draws upgradePanel as soon as cycle moves
		// state to 0.
		initCheckUpgradeForm();
	}

	// 更新按钮服务器状态
	public void updateButtonStatus() {
		// Acts only when server names exist. It reads serverName at loginServerIDIndex, so that
		// index must be valid. It also expects loginBakForServerID to be non-null and the server
		// sprites from initShowButtonsAni to exist. Both branches show the same three sprites and
		// differ only in which marker is visible.
		if (CommonData.serverName.length > 0) {
			// 当前游戏服务器
			serverCurName.init(JGSpriteFrame.create(CommonData.serverName[CommonData.loginServerIDIndex], 0xFFFFFF, 0, 20));
			
			if (CommonData.loginBakForServerID.length == 0) {
				serverNewMark.setVisible(true);
				serverBakMark.setVisible(false);
				clickEnterServerlist.setVisible(true);
				serverbg.setVisible(true);
				serverCurName.setVisible(true);
			} else {
				serverNewMark.setVisible(false);
				serverBakMark.setVisible(true);
				clickEnterServerlist.setVisible(true);
				serverbg.setVisible(true);
				serverCurName.setVisible(true);
			}					
			CommonComponent.getUIPanel().clearMessageDialogue();
		}
	}
	
	/**
	 * 下载apk时显示的等待界面
	 */
	public void initDownloadApkForm() {
		
		// Replaces upgradePanel with a fresh panel holding only the spinner and the status label.
		// tsPercent and tsDownloading are not rebuilt here, so the fields keep pointing at the
		// sprites of the previous panel.
		upgradePanel = new JGNode();
		upgradePanel.setAnchor(0.5f, 0.5f); // 中心对齐
		upgradePanel.setPosition(240, 160);

		JGSpriteFrame frame = JGSpriteFrame.create("zairu_turn");
		loadingTurn = JGSprite.create(frame);
		loadingTurn.setPosition(0, 20);
		// Spins the loading icon 360 degrees every 1.5 s, indefinitely.
		zaiRuTurnJgAction = new JGActionRepeatForever(new JGActionSequence(new JGActionRotateBy(1.5f, 360)));
		loadingTurn.runAction(zaiRuTurnJgAction);
		upgradePanel.addChild(loadingTurn);
		
		JGSpriteFrame tsFrame = JGSpriteFrame.create(Utilities.getLocalizeString(R.string.CheckUpdateActivity_ZhengZaiJianCha), 0xffffff, 0, 30);
		tsCheckupdate = JGSprite.create(tsFrame);
		tsCheckupdate.setAnchor(0.5f, 0.5f);
		tsCheckupdate.setPosition(0, 60);
		upgradePanel.addChild(tsCheckupdate);
	}
	
	/**
	 * Builds the panel that paint shows in state 0. It is centred at (240, 160), with the spinner
	 * 20, the label 60, the percentage 80 and the current file name 100 below centre. The last two
	 * start empty and checkUpgradeRunnable fills them.
	 */
	public void initCheckUpgradeForm() {
		
		upgradePanel = new JGNode();
		upgradePanel.setAnchor(0.5f, 0.5f); // 中心对齐
		upgradePanel.setPosition(240, 160);

		JGSpriteFrame tsFrame = JGSpriteFrame.create(Utilities.getLocalizeString(R.string.CheckUpdateActivity_ZhengZaiJianCha), 0xffffff, 0, 30);
		tsCheckupdate = JGSprite.create(tsFrame);
		tsCheckupdate.setAnchor(0.5f, 0.5f);
		tsCheckupdate.setPosition(0, 60);
		upgradePanel.addChild(tsCheckupdate);

		JGSpriteFrame frame = JGSpriteFrame.create("zairu_turn");
		loadingTurn = JGSprite.create(frame);
		loadingTurn.setPosition(0, 20);
		zaiRuTurnJgAction = new JGActionRepeatForever(new JGActionSequence(new JGActionRotateBy(1.5f, 360)));
		loadingTurn.runAction(zaiRuTurnJgAction);
		upgradePanel.addChild(loadingTurn);

		tsPercent = new JGSprite();
		tsPercent.setPosition(0, 80);
		upgradePanel.addChild(tsPercent);
		
		tsDownloading = new JGSprite();
		tsDownloading.setPosition(0, 100);
		upgradePanel.addChild(tsDownloading);
	}

	/**
	 * Panel sprites shared between paint on the UI side and checkUpgradeRunnable, which calls init
	 * on them from its own thread.
	 */
	private JGSprite loadingTurn;
	private JGActionRepeatForever zaiRuTurnJgAction;
	private JGSprite tsDownloading;
	private JGSprite tsPercent;
	private JGNode upgradePanel;
	private JGSprite tsCheckupdate;
	
	/**
	 * The first call builds every login-stage button. Later calls only refresh the server label
	 * and markers, because buttonAniInited stays true until release clears it.
	 */
	public void initShowButtonsAni() {
		if (buttonAniInited) {
			this.updateButtonStatus();
		} else {
			buttonAniInited = true;
			JGClickSprite enterGame = new JGClickSprite(JGSpriteFrame.create("entergame"),JGSpriteFrame.create("entergamesmall"));
			final JGClickSprite officialWeb = new JGClickSprite(JGSpriteFrame.create("officialweb"),JGSpriteFrame.create("officialweb_p"));
			final JGClickSprite loginGame;
			// Hall builds use a different image for the login button. Those same builds hide it or
			// never add it further down.
			if (CommonData.isTencentHallVersion() || CommonData.isMsdkHallVersion()) {
				loginGame = new JGClickSprite(JGSpriteFrame.create("btn_qqhall"), JGSpriteFrame.create("btn_qqhall_p"));
					
			}else {
				loginGame = new JGClickSprite(JGSpriteFrame.create("xj_login"), JGSpriteFrame.create("loginsmall"));
			}
			loginData = CommonData.getLoginData();
			if (loginData.get("loginname") != null) {
				String strAccount = Utilities.getLocalizeString(R.string.LogoFunction_account);
				String s1 = strAccount + loginData.get("loginname");
			}

			final JGSprite enterLight = new JGSprite();

			// Eight frames entergame_light_0 to 7 at 0.03 s each, plus a null frame that blanks
			// the overlay. That is 0.27 s of flash, repeated after every 2 s pause.
			JGActionAnimation animation = new JGActionAnimation();
			for (int i = 0; i <= 7; i++) {
				animation.addFrame(JGSpriteFrame.create("entergame_light_" + i),
						0.03f);
			}
			animation.addFrame(null, 0.03f);
			final JGActionAnimate animate = new JGActionAnimate(animation);
			lightActionRep = new JGActionRepeatForever(new JGActionSequence(animate,new JGActionDelay(2f)));
			
			// The enter and login sequences only show their buttons. The third also starts the
			// light and sets state 3, and only from then are touches routed to the buttons.
			final JGActionSequence showEnterSeq = new JGActionSequence(new JGActionShow());		
			final JGActionSequence showLoginSeq = new JGActionSequence(new JGActionShow());
			final JGActionSequence showOfficialSeq = new JGActionSequence(
					new JGActionShow(), new JGActionCallback(
							new IActionCallback() {
								@Override
								public void anctionCallback(JGNode target) {
									enterLight.setVisible(true);
									enterLight.runAction(lightActionRep);
									state = 3;
								}
							}));
			final JGClickSprite sprite = loginGame;
			// Shows the right-hand panel, then a zero-length move, then a callback that runs the
			// three reveal sequences. This chain is how state reaches 3.
			JGActionSequence showRightSeq = new JGActionSequence(
					new JGActionShow(),new JGActionMoveBy(0,new PointF(0,0)), new JGActionCallback(
							new IActionCallback() {
								@Override
								public void anctionCallback(JGNode target) {
									enterGame.runAction(showEnterSeq);
									sprite.runAction(showLoginSeq);
									officialWeb.runAction(showOfficialSeq);
								}
							}));
			spriteRight.runAction(showRightSeq);

			enterGame.setVisible(false);
			// Coordinates are relative to btns at (240, 160). The enter button centres at absolute
			// y 245, and the login and web buttons at y 290.
			enterGame.setPosition(0, 85);
			enterLight.setVisible(false);
			enterLight.setPosition(0, 85);
			// The overlay gets the enter button's position and size, so the flash frames cover it
			// exactly.
			enterLight.setContentSize(new Point(enterGame.getContentSize()));

			loginGame.setPosition(0, 130);
			loginGame.setVisible(false);
			officialWeb.setPosition(0, 130);
			officialWeb.setVisible(false);
			//服务器列表
			serverbg = new JGClickSprite(
					JGSpriteFrame.create("serverbg"),
					JGSpriteFrame.create("serverbg_p"));
			// The server row sits just above centre: the background at (3, 29), the name at (-19,
			// 31), the tip text at (57, 31) and the markers at (-37, 7).
			serverbg.setPosition(3, 29);
			serverbg.setEventHandler(new OpenServerListHandler());	
			
			// An index of -1 means no server has been chosen, so the label starts blank instead of
			// indexing serverName with -1.
			if (CommonData.loginServerIDIndex == -1) {
				serverCurName = JGSprite.create(JGSpriteFrame.create("", 0xffffff,20));
			}else {
				serverCurName = JGSprite.create(JGSpriteFrame.create(CommonData.serverName[CommonData.loginServerIDIndex], 0xffffff, 0, 20));	
			}
			serverCurName.setPosition(-19, 31);
			
			clickEnterServerlist = JGSprite.create(JGSpriteFrame.create(Utilities.getLocalizeString(R.string.LogoFunction_clickTip), 0xffffff,18));
			clickEnterServerlist.setPosition(57, 31);			
			
			serverNewMark = JGSprite.create(JGSpriteFrame.create("login_new_tip"));
			serverBakMark = JGSprite.create(JGSpriteFrame.create("login_bak_tip"));						
			
			serverNewMark.setPosition(-37, 7);
			serverBakMark.setPosition(-37, 7);
			// Three cases. A null backup array hides the whole server row. An empty array shows
			// the new-server marker. A non-empty array shows the backup marker. By the time the
			// last test is reached it is always true.
			if (CommonData.loginBakForServerID == null) {
				serverNewMark.setVisible(false);
				serverBakMark.setVisible(false);
				clickEnterServerlist.setVisible(false);
				serverbg.setVisible(false);
				serverCurName.setVisible(false);
			}else if (CommonData.loginBakForServerID.length == 0) {
				serverNewMark.setVisible(true);
				serverBakMark.setVisible(false);
			}else if(CommonData.loginBakForServerID.length != 0) {
				serverNewMark.setVisible(false);
				serverBakMark.setVisible(true);
			}
			
			// The first matching flag wins, so the order sets priority. The first branch excludes
			// isMsdkVersion builds, which fall through to later tests. Every branch installs
			// btnOptionsHandler. Two branches leave the login button without a handler.
			if (CommonData.isTencentVersion() && !CommonData.isMsdkVersion()) {
				enterGame.setEventHandler(new EnterBtnTencentHandler());
				loginGame.setEventHandler(new LoginBtnTencentHandler());
				if(CommonData.isTencentHallVersion()){
					// 大厅版本隐藏登录按钮
					loginGame.setVisible(false);
				}
				btnOptionSprite.setEventHandler(new btnOptionsHandler());
			}else if (CommonData.isUCVersion()) {
				enterGame.setEventHandler(new EnterBtnUcHandler());
				btnOptionSprite.setEventHandler(new btnOptionsHandler());
			}else if(CommonData.is360Version()){
				enterGame.setEventHandler(new EnterBtn360Handler());
				loginGame.setEventHandler(new LoginBtn360Handler());
				btnOptionSprite.setEventHandler(new btnOptionsHandler());
			}else if(CommonData.is91Version()) {
				enterGame.setEventHandler(new EnterBtn91Handler());
				btnOptionSprite.setEventHandler(new btnOptionsHandler());
			}else if (CommonData.isXIAOMIVersion()) {
				enterGame.setEventHandler(new EnterBtnXiaoMiHandler());
				loginGame.setEventHandler(new LoginBtnXiaoMiHandler());
				btnOptionSprite.setEventHandler(new btnOptionsHandler());
			}else if (CommonData.isGatewayVersion()) {
				enterGame.setEventHandler(new EnterBtnGatewayHandler());
				btnOptionSprite.setEventHandler(new btnOptionsHandler());
				loginGame.setEventHandler(new LoginBtnGatewayHandler());
			}else if (CommonData.isXinMeiVersion()) {
				enterGame.setEventHandler(new EnterBtnXinMeiHandler());
				btnOptionSprite.setEventHandler(new btnOptionsHandler());
				loginGame.setEventHandler(new LoginBtnXinmeiHandler());
			}else if (CommonData.isBaiduVersion()) {
				enterGame.setEventHandler(new EnterBtnBaiduHandler());
				btnOptionSprite.setEventHandler(new btnOptionsHandler());
				loginGame.setEventHandler(new LoginBtnBaiduHandler());
			}else {
				enterGame.setEventHandler(new EnterBtnHandler());
				loginGame.setEventHandler(new LoginBtnHandler());
				btnOptionSprite.setEventHandler(new btnOptionsHandler());
				
				if (CommonData.isMsdkHallVersion()) {
					// 大厅版本隐藏登录按钮
					loginGame.setVisible(false);
				}
			}

			btns.addChild(serverbg);
			btns.addChild(serverNewMark);
			btns.addChild(serverBakMark);
			btns.addChild(serverCurName);			
			btns.addChild(clickEnterServerlist);
			btns.addChild(enterGame);
			// The login button is added only when none of these flags is set. Touch routing walks
			// only btns children, so a button left out never receives events.
			if (!CommonData.isDownJoyVersion() && !CommonData.isUCVersion() && !CommonData.isTencentHallVersion() && !CommonData.is91Version() && !CommonData.isFSKVersion() && !CommonData.isSogouVersion()) {
				btns.addChild(loginGame);
			}
			// z 1 keeps the light overlay drawn above the enter button.
			btns.addChild(enterLight, 1);
			
			// Two extra buttons on the right edge, at (218, 135) and (218, 75). Each click
			// forwards a Message to the plugin layer, with what 1 for the first and 3 for the
			// second.
			if (CommonData.isCMCCVersion()) {
				btnHelp.setPosition(218, 135);
				btns.addChild(btnHelp);
				btnHelp.setEventHandler(new ISpriteEventHandler() {
					
					@Override
					public void onRaiseUp() {
						
					}
					
					@Override
					public void onPressDown() {
						
					}
					
					@Override
					public void onClick() {
						Message msg = new Message();
						msg.what = 1;
						TalritiaChannelPlugins.inst().sendMessage(msg);
					}
				});
				btnMoreGame.setPosition(218, 75);
				btns.addChild(btnMoreGame);
				btnMoreGame.setEventHandler(new ISpriteEventHandler() {
					
					@Override
					public void onRaiseUp() {
						
					}
					
					@Override
					public void onPressDown() {
						
					}
					
					@Override
					public void onClick() {
						Message msg = new Message();
						msg.what = 3;
						TalritiaChannelPlugins.inst().sendMessage(msg);
					}
				});
			}
			
			//初始化Option按钮
			initOptionButtons();
		}
	}

	/**
	 * Recomputes loginServerIDIndex through setSeverIndex before reading it. It then updates the
	 * markers and the label, which requires loginBakForServerID to be non-null and the server
	 * sprites to exist. When the self-login path flagged a relogin, it clears the flag and enters
	 * the game once.
	 */
	public void refreshServerInfo() {
		CommonData.setSeverIndex();
		if (CommonData.loginBakForServerID.length == 0) {
			serverNewMark.setVisible(true);
			serverBakMark.setVisible(false);
		} else {
			serverNewMark.setVisible(false);
			serverBakMark.setVisible(true);
		}
		isTenUserInfo();
		serverCurName.init(JGSpriteFrame.create(CommonData.serverName[CommonData.loginServerIDIndex], 0xffffff, 0, 20));
		if (cmccRelogin) {
			cmccRelogin = false;
			enterGame();
		}
	}

	/**
	 * Empty hook. refreshServerInfo calls it between the marker update and the label update.
	 */
	public void isTenUserInfo() {
	}
	
	public void initServerListRequest(){
		// Points replies at the server-list service, then sends a segment typed by the two byte
		// codes and opens a waiting message.
		UWAPSegment.defaultDstId = CommonData.ipdServerId;// 设置数据返回的目的地
		// 创建发送数据包，并请求
		UWAPSegment segment = new UWAPSegment((byte) 17, (byte) 3);//申请获取服务器列表
		Utilities.sendRequest(segment);
		String strSysMsg = Utilities.getLocalizeString(R.string.LogoFunction_initServerList);
		MessageDialogue.openSystemMsg("", strSysMsg, null);
	}

	/**
	 * Writes the login key, the client version string and the device model, in that order.
	 * loginKey must have been stored through setLoginKey first. If any write throws, nothing is
	 * sent and no waiting message opens.
	 */
	public void requestLoginGame() {
		// 创建发送数据包，并请求
		UWAPSegment segment = new UWAPSegment((byte) 48, (byte) 1);// 申请登陆服务器
		try {
			segment.writeString(loginKey);
			segment.writeString(CommonData.versionString);
			segment.writeString(CommonData.DEVICE_MODEL);

			Utilities.sendRequest(segment);
			String strSysMsg = Utilities.getLocalizeString(R.string.LogoFunction_sysMsg);
			MessageDialogue.openSystemMsg("", strSysMsg, null);
		} catch (IOException e) {
		}

	}

	/**
	 * The send happens even when the write failed, after the stack trace is printed.
	 */
	public void requestPlayerLogin(String name) {
		UWAPSegment segment = new UWAPSegment((byte) 48, (byte) 7);
		try {
			segment.writeString(name);
		} catch (IOException e) {
			e.printStackTrace();
		}
		Utilities.sendRequest(segment);
	}

	/**
	 * Default enter button: log in through the plugin if needed, then join a server. Then it
	 * records the analytics event and plays the click sound.
	 */
	public class EnterBtnHandler implements ISpriteEventHandler {
		

		@Override
		public void onClick() {
				enterGame();
				TalkingDataHelper.getHelper().event_inotgame_loginpressed();
				MediaManager.getInstance().playSound(0, 0);
				return;
		}

		@Override
		public void onPressDown() {
			
		}

		@Override
		public void onRaiseUp() {
			
		}

	}
	/** 腾讯渠道进入按钮点击事件监听*/
	public class EnterBtnTencentHandler implements ISpriteEventHandler {
		

		/**
		 * This channel's enter button only records analytics and plays the sound. It starts no
		 * login or server request itself.
		 */
		@Override
		public void onClick() {
			TalkingDataHelper.getHelper().event_inotgame_loginpressed();
			MediaManager.getInstance().playSound(0, 0);

		}

		@Override
		public void onPressDown() {
			
		}

		@Override
		public void onRaiseUp() {
			
		}

	}
	public class EnterBtnUcHandler implements ISpriteEventHandler {
		

		@Override
		public void onClick() {

			// Only a completed channel login leads on to server entry. Analytics is recorded
			// either way.
			if (!LoongActivity.ucLoginOk) {
				if (CommonData.serverName.length > 0) {
				}
			} else {
				getServerAndEnterGame();
			}
			TalkingDataHelper.getHelper().event_inotgame_loginpressed();
		}

		@Override
		public void onPressDown() {
			
		}

		@Override
		public void onRaiseUp() {
			
		}

	}
	public class EnterBtn360Handler implements ISpriteEventHandler {
		
		@Override
		public void onClick() {

			// The sound plays before the network check. Without a network only the notice appears.
			// With one, analytics is always recorded, and the server request goes out only when
			// the channel login flag is set.
			MediaManager.getInstance().playSound(0, 0);
			// 检查网络
			if (!LoongActivity.onNetwork()) {
				String strNoNetwork = Utilities.getLocalizeString(R.string.MessageDialogue_No_Network);
				MessageDialogue.openInfo("", strNoNetwork, null);
			} else {
				if (LoongActivity.TT360_LOGIN_OK) {
					getServerAndEnterGame();
				}
				TalkingDataHelper.getHelper().event_inotgame_loginpressed();
			}
		}

		@Override
		public void onPressDown() {
			
		}

		@Override
		public void onRaiseUp() {
			
		}

	}
	public class EnterBtn91Handler implements ISpriteEventHandler {
		
		@Override
		public void onClick() {
			// Records analytics only.
			TalkingDataHelper.getHelper().event_inotgame_loginpressed();
		}

		@Override
		public void onPressDown() {
			
		}

		@Override
		public void onRaiseUp() {
			
		}

	}
	public class EnterBtnXiaoMiHandler implements ISpriteEventHandler {
		
		@Override
		public void onClick() {
            // Same order as the earlier network-checked handler: sound, network check, then a
            // login-gated server request plus analytics.
            MediaManager.getInstance().playSound(0, 0);

			if (!LoongActivity.onNetwork()) {
				String strNoNetwork = Utilities.getLocalizeString(R.string.MessageDialogue_No_Network);
				MessageDialogue.openInfo("", strNoNetwork, null);
			}else {
				if (LoongActivity.XIAOMI_LOGIN_OK) {
					getServerAndEnterGame();
				}
				TalkingDataHelper.getHelper().event_inotgame_loginpressed();
			}
		}

		@Override
		public void onPressDown() {
			
		}

		@Override
		public void onRaiseUp() {
			
		}
	}
	public class EnterBtnXinMeiHandler implements ISpriteEventHandler {
		
		@Override
		public void onClick() {

			// When this channel's login is done, any open dialogue is cleared first, so it does
			// not remain over the login that follows.
			if (LoongActivity.XINMEI_LOGIN_OK) {
				CommonComponent.getUIPanel().clearMessageDialogue();
				getServerAndEnterGame();
				
			}
			TalkingDataHelper.getHelper().event_inotgame_loginpressed();
		}

		@Override
		public void onPressDown() {
			
		}

		@Override
		public void onRaiseUp() {
			
		}

	}

    /**
     * Nothing to reset: release does the teardown, and init rebuilds everything.
     */
    @Override
    public void reset() {

    }

    public class EnterBtnGatewayHandler implements ISpriteEventHandler {

		@Override
		public void onClick() {

			// Same as the previous handler, but gated on the gateway login flag.
			if (LoongActivity.GATEWAY_LOGIN_OK) {
				CommonComponent.getUIPanel().clearMessageDialogue();
				getServerAndEnterGame();
				
			}
			TalkingDataHelper.getHelper().event_inotgame_loginpressed();
		}

		@Override
		public void onPressDown() {
			
		}

		@Override
		public void onRaiseUp() {
			
		}

	}
	/**
	 * Switches account through the plugin. On success the user id and token go to requestLogin,
	 * and the ext info is stored on the account. A failure does nothing. A self-login choice opens
	 * the built-in login form, and under one channel flag it arranges for refreshServerInfo to
	 * enter the game later.
	 */
	public class LoginBtnHandler implements ISpriteEventHandler {
		
		@Override
		public void onClick() {
			final LoongActivity instance = LoongActivity.instance;
			TalritiaChannelPlugins.inst().relogin(instance, new IPluginsCallback() {
				
				@Override
				public void onSuccess(UserInfo user) {
					
					final String name = user.getUserId();
					final String passwd = user.getToken();
					CommonData.account.extInfo = user.getExtInfo();
					LogoFunction.this.requestLogin(name, passwd);
				}
				
				@Override
				public void onFailed(String reson) {
					
				}

				@Override
				public void onSelfLogin() {
					UIContainer ui = CommonComponent.getUIPanel().createFromFile("frmLogin", "ui_login");
					CommonComponent.getUIPanel().pushUI(ui);
					MediaManager.getInstance().playSound(0, 0);
					if (CommonData.isCMCCVersion()) {
						cmccRelogin = true;
					}
				}
			});
		}

		@Override
		public void onPressDown() {
			
		}

		@Override
		public void onRaiseUp() {
			
		}

	}
	/** 腾讯渠道登陆按钮点击事件监听*/
	public class LoginBtnTencentHandler implements ISpriteEventHandler {
		
		/**
		 * No login action for this channel; its enter handler is the one wired.
		 */
		@Override
		public void onClick() {
			
		}

		@Override
		public void onPressDown() {
			
		}

		@Override
		public void onRaiseUp() {
			
		}

	}
	/**
	 * Not assigned anywhere in this file.
	 */
	public class LoginBtnUcHandler  implements ISpriteEventHandler {
		

		@Override
		public void onClick() {			
			
		}

		@Override
		public void onPressDown() {
			
		}

		@Override
		public void onRaiseUp() {
			
		}

	}
	public class LoginBtnGatewayHandler  implements ISpriteEventHandler {

		@Override
		public void onClick() {			

		}

		@Override
		public void onPressDown() {
			
		}

		@Override
		public void onRaiseUp() {
			
		}

	}
	public class LoginBtn360Handler implements ISpriteEventHandler {
		
		@Override
		public void onClick() {

			// Shows the no-network notice when offline, but plays the click sound either way.
			if (!LoongActivity.onNetwork()) {
				String strNoNetwork = Utilities.getLocalizeString(R.string.MessageDialogue_No_Network);
				MessageDialogue.openInfo("", strNoNetwork, null);
			}
            MediaManager.getInstance().playSound(0, 0);

		}

		@Override
		public void onPressDown() {
			
		}

		@Override
		public void onRaiseUp() {
			
		}

	}
	public class LoginBtnXiaoMiHandler implements ISpriteEventHandler {
		
		@Override
		public void onClick() {
		
			if (!LoongActivity.onNetwork()) {
				String strNoNetwork = Utilities.getLocalizeString(R.string.MessageDialogue_No_Network);
				MessageDialogue.openInfo("", strNoNetwork, null);
			}
            MediaManager.getInstance().playSound(0, 0);
		}

		@Override
		public void onPressDown() {
			
		}

		@Override
		public void onRaiseUp() {
			
		}

	}
	public class LoginBtnXinmeiHandler implements ISpriteEventHandler {
		
		@Override
		public void onClick() {
			// Only plays the click sound.
			MediaManager.getInstance().playSound(0,0);
		}

		@Override
		public void onPressDown() {
			
		}

		@Override
		public void onRaiseUp() {
			
		}

	}
	public class EnterBtnBaiduHandler implements ISpriteEventHandler {
		
		@Override
		public void onClick() {
			// Sound first, then the network check. The server request goes out only when online
			// and the channel login flag is set. Unlike the similar handlers, no analytics event
			// is recorded.
			MediaManager.getInstance().playSound(0, 0);
			// 检查网络
			if (!LoongActivity.onNetwork()) {
				String strNoNetwork = Utilities.getLocalizeString(R.string.MessageDialogue_No_Network);
				MessageDialogue.openInfo("", strNoNetwork, null);
			} else {
				if (LoongActivity.BAIDU_LOGIN_OK) 					
				{
					getServerAndEnterGame();	
				}
				
			}
		}

		@Override
		public void onPressDown() {
			
		}

		@Override
		public void onRaiseUp() {
			
		}

	}
	public class LoginBtnBaiduHandler implements ISpriteEventHandler {
		
		/**
		 * Shows the notice when offline. Nothing else happens apart from the sound.
		 */
		@Override
		public void onClick() {
			// 检查网络
			if (!LoongActivity.onNetwork()) {
				String strNoNetwork = Utilities.getLocalizeString(R.string.MessageDialogue_No_Network);
				MessageDialogue.openInfo("", strNoNetwork, null);
			}
			MediaManager.getInstance().playSound(0, 0);
		}

		@Override
		public void onPressDown() {
			
		}

		@Override
		public void onRaiseUp() {
			
		}

	}
	/**
	 * Touch routing in state 3 does not check visibility, so this handler tests
	 * serverbg.isVisible() itself. While the server row is hidden, a tap does nothing.
	 */
	private class OpenServerListHandler implements ISpriteEventHandler{		
		
		@Override
		public void onClick() {
			if (serverbg.isVisible()) {
				new FrmServerSelect();
			}			
		}

		@Override
		public void onPressDown() {
			
		}

		@Override
		public void onRaiseUp() {
			
		}
		
	}

	/**
	 * Shared login step. When the plugin already reports a login, it goes straight to server
	 * entry. Otherwise the plugin login decides: success sends the credentials through
	 * requestLogin; failure shows a non-empty reason; self-login reloads the saved data and either
	 * opens registration when no name is stored or proceeds to server entry.
	 */
	private void enterGame() {
		if (TalritiaChannelPlugins.inst().isLogin()) {			
			getServerAndEnterGame();
		} else {
			TalritiaChannelPlugins.inst().login(LoongActivity.instance,
					new IPluginsCallback() {

						@Override
						public void onSuccess(UserInfo user) {

							final String name = user.getUserId();
							final String passwd = user.getToken();
							CommonData.account.extInfo = user.getExtInfo();
							LogoFunction.this.requestLogin(name, passwd);
						}

						@Override
						public void onFailed(String reson) {
							if (reson != null && !reson.equals("")) {
								MessageDialogue.openInfo("", reson, null);
							}
						}

						@Override
						public void onSelfLogin() {
							// 获取登陆数据
							loginData = CommonData.getLoginData();
							// 判断是否登陆
							if (loginData.get("loginname") == null) {
								// 打开注册窗口
								final UIContainer ui = CommonComponent
										.getUIPanel().createFromFile(
												"frmRegisterNew",
												"ui_registerNew");
								CommonComponent.getUIPanel().pushUI(ui);

							} else {
								getServerAndEnterGame();
							}

						}
					});

		}
	}

	/**
	 * The first flag check runs before the second, so a build with both flags sends what 4. Builds
	 * with neither flag get the click sound and the info form pushed onto the UI stack.
	 */
	public class OfficialWebHandler implements ISpriteEventHandler {
		@Override
		public void onClick() {
			if (CommonData.isCMCCMMVersion()) {
				Message msg = new Message();
				msg.what = 4;
				TalritiaChannelPlugins.inst().sendMessage(msg);
			}else if (CommonData.isCMCCVersion()) {
				Message msg = new Message();
				msg.what = 2;
				TalritiaChannelPlugins.inst().sendMessage(msg);
			}else {
				MediaManager.getInstance().playSound(0, 0);
				final UIContainer con = CommonComponent.getUIPanel().createFromFile("frmCSInfo","ui_csinfo");
				CommonComponent.getUIPanel().pushUI(con);
			}
		}
		@Override
		public void onPressDown() {

		}
		@Override
		public void onRaiseUp() {
		}
	}

	/**
	 * Overshoots to 62 above the option button in 0.1 s, then settles at 60 above. The click
	 * handler is attached only after the settle, so taps during the flight do nothing. The settle
	 * sequence is stored in btnSoundAction before the first callback reads it.
	 */
	private void btnSoundActionOn() {
		this.btnSound.setVisible(true);
		final JGActionSequence btnSoundAction1 = new JGActionSequence(
				new JGActionShow(),
				new JGActionMoveTo(0.1f, new PointF(
						btnOptionSpriteX, btnOptionSpriteY - 62)),
				new JGActionCallback(new IActionCallback() {

					@Override
					public void anctionCallback(JGNode target) {
						btnSound.runAction(btnSoundAction);
					}
				}));

		btnSoundAction = new JGActionSequence(new JGActionShow(),
				new JGActionMoveTo(0.1f, new PointF(
						btnOptionSpriteX, btnOptionSpriteY - 60)),
				new JGActionCallback(new IActionCallback() {

					@Override
					public void anctionCallback(JGNode target) {
						btnSound.setEventHandler(new SoundBtnHandler());
					}
				}));
		btnSound.runAction(btnSoundAction1);

	}

	/**
	 * Flies back to the option button's spot, then hides the button and removes its handler, so a
	 * hidden button cannot be clicked.
	 */
	private void btnSoundActionOff() {
		this.btnSound.setVisible(true);
		btnSoundAction = new JGActionSequence(new JGActionShow(),
				new JGActionMoveTo(0.1f, new PointF(
						btnOptionSpriteX, btnOptionSpriteY)),
				new JGActionCallback(new IActionCallback() {

					@Override
					public void anctionCallback(JGNode target) {
						btnSound.setVisible(false);
						btnSound.setEventHandler(null);
					}
				}));
		btnSound.runAction(btnSoundAction);
	}

	/**
	 * Overshoots to (+37, -40) and settles at (+35, -38) from the option button, a diagonal slot
	 * between the sound and web buttons.
	 */
	private void btnShockActionOn() {
		this.btnShockSprite.setVisible(true);
		JGActionSequence btnShockAction1 = new JGActionSequence(new JGActionShow(), new JGActionMoveTo(
						0.1f, new PointF(btnOptionSpriteX + 37,btnOptionSpriteY - 40)), 
						new JGActionCallback(new IActionCallback() {
					
							@Override
							public void anctionCallback(JGNode target) {
								btnShockSprite.runAction(btnShockAction);
							}
						}));
		
		btnShockAction = new JGActionSequence(new JGActionShow(),new JGActionMoveTo(0.1f, new PointF(btnOptionSpriteX + 35, btnOptionSpriteY - 38)), 
				new JGActionCallback(new IActionCallback() {
					
					@Override
					public void anctionCallback(JGNode target) {
						btnShockSprite.setEventHandler(new btnShockHandler());
					}
				}));
		btnShockSprite.runAction(btnShockAction1);
	}

	/**
	 * Mirrors btnSoundActionOff: flies back, then hides the button and drops its handler.
	 */
	private void btnShockActionOff() {
		this.btnShockSprite.setVisible(true);
		btnShockAction = new JGActionSequence(new JGActionShow(),new JGActionMoveTo(0.1f, new PointF(btnOptionSpriteX, btnOptionSpriteY)), 
				new JGActionCallback(new IActionCallback() {
					
					@Override
					public void anctionCallback(JGNode target) {
						btnShockSprite.setVisible(false);
						btnShockSprite.setEventHandler(null);
					}
				}));
		btnShockSprite.runAction(btnShockAction);
	}

	/**
	 * Overshoots 57 to the right and settles at 55, completing the fan: sound up, vibration
	 * diagonal, web right.
	 */
	private void btnOfficialWebActionOn() {
		this.btnOfficialWebSprite.setVisible(true);
		final JGActionSequence btnOfficialWebAction1 = new JGActionSequence(new JGActionShow(), new JGActionMoveTo(
						0.1f, new PointF(btnOptionSpriteX + 57,btnOptionSpriteY)),new JGActionCallback(new IActionCallback() {
					
							@Override
							public void anctionCallback(JGNode target) {
								btnOfficialWebSprite.runAction(btnOfficialWebAction);
							}
						}));
		btnOfficialWebAction = new JGActionSequence(new JGActionShow(),new JGActionMoveTo(0.1f, new PointF(btnOptionSpriteX + 55, btnOptionSpriteY)), 
				new JGActionCallback(new IActionCallback() {
				
						@Override
						public void anctionCallback(JGNode target) {
							btnOfficialWebSprite.setEventHandler(new OfficialWebHandler());
						}
					}));
		btnOfficialWebSprite.runAction(btnOfficialWebAction1);
	}

	/**
	 * Flies back, then hides the button and drops its handler.
	 */
	private void btnOfficialWebActionOff() {
		this.btnOfficialWebSprite.setVisible(true);
		btnOfficialWebAction = new JGActionSequence(new JGActionShow(),new JGActionMoveTo(0.1f, new PointF(btnOptionSpriteX, btnOptionSpriteY)), 
				new JGActionCallback(new IActionCallback() {
					
					@Override
					public void anctionCallback(JGNode target) {
						btnOfficialWebSprite.setVisible(false);
						btnOfficialWebSprite.setEventHandler(null);
					}
				}));
		btnOfficialWebSprite.runAction(btnOfficialWebAction);
	}

	/**
	 * With btns at (240, 160), the base point (-218, 135) is absolute (22, 295), the bottom-left
	 * corner. All three buttons start hidden at that point with no handlers, until
	 * btnOptionsHandler fans them out.
	 */
	private void initOptionButtons() {
		btnOptionSpriteX = -218;
		btnOptionSpriteY = 135;
		btnOptionSprite.setPosition(btnOptionSpriteX,btnOptionSpriteY);
		
		// 音效按钮
		voice1 = JGSpriteFrame.create("voice_1");
		voice2 = JGSpriteFrame.create("voice_2");
		voice3 = JGSpriteFrame.create("voice_3");
		voice4 = JGSpriteFrame.create("voice_4");
		// voice3 and voice4 show the muted look. The choice follows the soundPause value that
		// loadSwitchStatus set during init.
		if (this.soundPause) {
			btnSound = new JGClickSprite(voice3, voice4);
		} else {
			btnSound = new JGClickSprite(voice1, voice2);
		}
		btnSound.setPosition(btnOptionSpriteX, btnOptionSpriteY);
		btnSound.setVisible(false);

		// 震动按钮
		btnShock1 = JGSpriteFrame.create("shock_1");
		btnShock2 = JGSpriteFrame.create("shock_2");
		btnShock3 = JGSpriteFrame.create("shock_3");
		btnShock4 = JGSpriteFrame.create("shock_4");
		// shock_3 and shock_4 show the off look, matching the loaded isShockOff.
		if (this.isShockOff) {
			btnShockSprite = new JGClickSprite(btnShock3, btnShock4);
		} else {
			btnShockSprite = new JGClickSprite(btnShock1, btnShock2);
		}
		btnShockSprite.setPosition(btnOptionSpriteX, btnOptionSpriteY);
		btnShockSprite.setVisible(false);

		// 官网按钮
		btnOfficialWebSprite = new JGClickSprite(JGSpriteFrame.create("officialweb"),JGSpriteFrame.create("officialweb_p"));
		btnOfficialWebSprite.setPosition(btnOptionSpriteX, btnOptionSpriteY);
		btnOfficialWebSprite.setVisible(false);
		
		btns.addChild(btnSound);
		btns.addChild(btnShockSprite);
		btns.addChild(btnOfficialWebSprite);
		btns.addChild(btnOptionSprite);
	}

	/**
	 * Each tap rotates the option button by 90 degrees in 0.1 s: forward to open, back by -90 to
	 * close. It flips isOptionsOpen and then runs the matching three fly-out or fly-back
	 * animations.
	 */
	public class btnOptionsHandler implements ISpriteEventHandler {

		@Override
		public void onClick() {
			MediaManager.getInstance().playSound(1, 0);
			if (!isOptionsOpen) {
				btnOptionAction = new JGActionSequence(new JGActionRotateBy(0.1f, 90));
				btnOptionSprite.runAction(btnOptionAction);
				isOptionsOpen = true;
				btnSoundActionOn();
				btnShockActionOn();
				btnOfficialWebActionOn();
			} else {
				btnOptionAction = new JGActionSequence(new JGActionRotateBy(0.1f, -90));
				btnOptionSprite.runAction(btnOptionAction);
				isOptionsOpen = false;
				btnSoundActionOff();
				btnShockActionOff();
				btnOfficialWebActionOff();
			}
		}

		@Override
		public void onPressDown() {

		}

		@Override
		public void onRaiseUp() {
		
		}
	}

	/**
	 * Flips the vibration setting in both the field and the global flag. It swaps in the off
	 * frames 3 and 4 or the on frames 1 and 2, and re-inits the sprite with its normal frame so
	 * the new look shows at once. The new value is saved immediately.
	 */
	public class btnShockHandler implements ISpriteEventHandler {

		@Override
		public void onClick() {
			MediaManager.getInstance().playSound(1, 0);
			if (!LogoFunction.this.isShockOff) {
				LogoFunction.this.isShockOff = true;
				Utilities.IS_SHOCK_OFF = true;
				LogoFunction.this.btnShockSprite.setNormalImg(LogoFunction.this.btnShock3);
				LogoFunction.this.btnShockSprite.setPressedImg(LogoFunction.this.btnShock4);
				LogoFunction.this.btnShockSprite.init(LogoFunction.this.btnShockSprite.getNormalImg());
			} else {
				LogoFunction.this.isShockOff = false;
				Utilities.IS_SHOCK_OFF = false;
				LogoFunction.this.btnShockSprite.setNormalImg(LogoFunction.this.btnShock1);
				LogoFunction.this.btnShockSprite.setPressedImg(LogoFunction.this.btnShock2);
				LogoFunction.this.btnShockSprite.init(LogoFunction.this.btnShockSprite.getNormalImg());
			}
			LogoFunction.this.saveSwitchStatus();
		}

		@Override
		public void onPressDown() {

		}

		@Override
		public void onRaiseUp() {
			
		}

	}

	/**
	 * Muting clears the background-music state and pauses all media. Unmuting restores the state
	 * and resumes media, then plays the click after resuming so it can be heard. The frames change
	 * as in the vibration handler, and the setting is saved right away.
	 */
	public class SoundBtnHandler implements ISpriteEventHandler {

		@Override
		public void onClick() {
			if (!LogoFunction.this.soundPause) {
				LogoFunction.this.soundPause = true;
				MediaManager.getInstance().setOpenBgState(false);
				MediaManager.getInstance().pauseAllMedia();
				LogoFunction.this.btnSound.setNormalImg(LogoFunction.this.voice3);
				LogoFunction.this.btnSound.setPressedImg(LogoFunction.this.voice4);
				LogoFunction.this.btnSound.init(LogoFunction.this.btnSound.getNormalImg());
			} else {
				LogoFunction.this.soundPause = false;
				MediaManager.getInstance().setOpenBgState(true);
				MediaManager.getInstance().resumeMedia();
				LogoFunction.this.btnSound.setNormalImg(LogoFunction.this.voice1);
				LogoFunction.this.btnSound.setPressedImg(LogoFunction.this.voice2);
				LogoFunction.this.btnSound.init(LogoFunction.this.btnSound.getNormalImg());
				MediaManager.getInstance().playSound(1, 0);
			}
			LogoFunction.this.saveSwitchStatus();
		}

		@Override
		public void onPressDown() {

		}

		@Override
		public void onRaiseUp() {
			
		}

	}


	@Override
	public boolean isPrepared() {
		// Always reports ready.
		return true;
	}

	/**
	 * Saves the switches first. It then resets the flags, so the next init rebuilds the buttons,
	 * and releases and clears the sprites. It expects initShowButtonsAni to have run, because it
	 * releases the server sprites that method creates. It empties both root nodes, removes the
	 * three repeating actions from the action manager and clears the texture and frame caches.
	 */
	@Override
	public void release() {
		// 保存语音和震动状态
		saveSwitchStatus();
		buttonAniInited = false;
		directLogin = false;
		this.imageRight = null;
		nicknameGot = false;

		background.release();
		free.release();
		logo.release();
		press.release();
		version.release();
		spriteRight.release();
		serverBakMark.release();
		serverNewMark.release();
		serverCurName.release();
		serverCurName = null;
		serverBakMark = null;
		serverNewMark = null;
		background = null;
		free = null;
		splashLogo = null;
		logo = null;
		press = null;
		version = null;
		spriteRight = null;

		// Set to 0, which paint treats like the update-check stage.
		state = 0;

		sprites.removeAllChildren();
		btns.removeAllChildren();
		
		JGActionManager.sharedJGActionManager().removeAction(pressAction);
		JGActionManager.sharedJGActionManager().removeAction(logoAction);
		JGActionManager.sharedJGActionManager().removeAction(lightActionRep);
		pressAction = null;
		logoAction = null;
		lightActionRep = null;
		JGTextureCache.sharedJGTextureCache().clear();
		JGSpriteFrameCache.sharedJGSpriteFrameCache().clear();

		//如果重新加载，用户可以重新登陆
		CommonData.bLoginedRepeat = false;
	}

	/**
	 * When true, init skips the splash and bgAction takes the direct layout path. It must be set
	 * before init runs.
	 */
	private boolean needInitServerList = false;
	
	public void setNeedInitServerList(boolean b){
		this.needInitServerList = b;
	}
	
	public boolean getNeedInitServerList(){
		return this.needInitServerList;
	}

	@Override
	public void cycle() {
		// One-shot hand-off. Resetting state to 0 before starting the thread means the next cycle
		// call does not start a second checker. The thread sets state to 1 when it ends.
		if(state == -1){
			state = 0;
			Thread downLoadThread = new Thread(this.checkUpgradeRunnable);
			downLoadThread.start();
		}
		if (CommonData.isTencentVersion()) {
		}
	}

    /**
     * Buttons are drawn after the scene sprites, so they appear on top. The upgrade panel is drawn
     * only while checking, in state 0, and while downloading the package, in state 4.
     */
    @Override
    public void paint(Graphics g) {
        ResolutionHelper.sharedResolutionHelper().getViewSize();

        sprites.visit(g);
        btns.visit(g);

        if (state == 0 || state == 4) {
            upgradePanel.visit(g);
        }
		//显示钻石
        if (CommonData.isMsdkVersion() ) {
        	if (CommonData.account.tencentNickName != null) {
				String string = "欢迎"+CommonData.account.tencentNickName;
				int sx = ResolutionHelper.sharedResolutionHelper().toScaledPixel(280);
				int sy = ResolutionHelper.sharedResolutionHelper().toScaledPixel(5);
				g.setFont(Font.getFont(0, 0, 18));
				g.setColor(0xffffffff);
				g.drawString(string, sx, sy, 20);
				g.drawString("登陆游戏", (int)g.getPaint().measureText(string)+sx+imageLanZuan[0].getWidth()+2, sy, 20);
				if (GlobalVar.getGlobalInt("LanZuan_boolean") == 1) {
					g.drawImage(imageLanZuan[GlobalVar.getGlobalInt("LanZuan_level")], (int)g.getPaint().measureText(string)+sx, sy);
				}else {
					g.drawImage(imageLanZuan_Hui[GlobalVar.getGlobalInt("LanZuan_level")], (int)g.getPaint().measureText(string)+sx, sy);
				}
			}
		}
    }

	@Override
	public void onClick(EventParam param) {
		super.onClick(param);

		// Only states 1 and 3 react; taps in any other state reach only the base handler.
		switch (state) {
		case 1:
			// The first tap after the update check moves state to 2, so it acts only once. All
			// three branches make the same calls and differ only in call order. One channel flag
			// also fans out the option buttons at once.
			state = 2;
			// The tap event is logged only while the prompt is still a child, which means once per
			// visit.
			if (sprites.getChildren().contains(press)) {
				TalkingDataHelper.getHelper().event_inotgame_pressScreen();
			}
			sprites.removeChild(press);
			if (CommonData.isUCVersion() || CommonData.isTencentVersion() || CommonData.is360Version() || CommonData.is91Version() || CommonData.isXIAOMIVersion() || CommonData.isBaiduVersion()) {
				initShowButtonsAni();
				TalkingDataHelper.getHelper().event_inotgame_preLogin();
				LoongActivity.instance.tencentHandler.sendEmptyMessage(getHandlerType());
			}else if(CommonData.isXinMeiVersion() || CommonData.isGatewayVersion()){
				initShowButtonsAni();
				TalkingDataHelper.getHelper().event_inotgame_preLogin();
				LoongActivity.instance.tencentHandler.sendEmptyMessage(getHandlerType());
			}else{
				TalkingDataHelper.getHelper().event_inotgame_preLogin();
				initShowButtonsAni();
				LoongActivity.instance.tencentHandler.sendEmptyMessage(getHandlerType());
			}
			if (CommonData.isCMCCVersion()) {
				btnOptionAction = new JGActionSequence(new JGActionRotateBy(0.1f, 90));
				btnOptionSprite.runAction(btnOptionAction);
				isOptionsOpen = true;
				btnSoundActionOn();
				btnShockActionOn();
				btnOfficialWebActionOn();
			}
			break;
		case 3:
			// Clicks are routed only when no dialogue or pushed UI is on top. Every clickable
			// child under the point gets the click, whether or not it is visible.
			if (CommonComponent.getUIPanel().getTopMessageDialog() == null && CommonComponent.getUIPanel().getTopUI() == null ) {
				for (JGNode node : btns.getChildren()) {
					if (node instanceof JGClickSprite) {
						JGClickSprite s = (JGClickSprite) node;
						if (s.getRealRect().containsPoint(param.eventX, param.eventY)) {
							s.onEvent(JGClickSprite.EVENT_CLICK);
						}
					}
				}
			} 
			break;
		}
	}


	@Override
	public void onActionDown(EventParam param) {
		super.onActionDown(param);
		// Press events follow the same gate and hit test as clicks.
		if (state == 3) {
			if (CommonComponent.getUIPanel().getTopMessageDialog() == null && CommonComponent.getUIPanel().getTopUI() == null) {
				for (JGNode node : btns.getChildren()) {
					if (node instanceof JGClickSprite) {
						JGClickSprite s = (JGClickSprite) node;
						if (s.getRealRect().containsPoint(param.eventX, param.eventY)) {
							s.onEvent(JGClickSprite.EVENT_PRESS);
						}
					}
				}
			} 
		}
	}

	@Override
	public void onActionUp(EventParam param) {
		super.onActionUp(param);
		
		// Release goes to every clickable child without a hit test, so a press that slides off a
		// button still gets released.
		if (state == 3) {
			if (CommonComponent.getUIPanel().getTopMessageDialog() == null && CommonComponent.getUIPanel().getTopUI() == null) {
				for (JGNode node : btns.getChildren()) {
					if (node instanceof JGClickSprite) {
						((JGClickSprite) node).onEvent(JGClickSprite.EVENT_RELEASE);
					}
				}
			} 
		}
	}

	/**
	 * 处理用户名和密码信息
	 * 
	 * @param name 用户名
	 * @param password 密码
	 */
	public void requestLogin(String name, String password) {
		// Replies are pointed at the account centre, and the credentials are kept on
		// CommonData.account before sending. The sub-type defaults to 1 unless the plugin supplies
		// a code other than -1, and the channel id from the plugin replaces CommonData.channel
		// when non-empty. Fields are written as name, password, channel. On IOException nothing is
		// sent, but the waiting message stays open.
		UWAPSegment.defaultDstId = CommonData.accountCenterId;// 设置数据返回的目的地
		// 创建发送数据包，并请求
		String strSysMsg = Utilities.getLocalizeString(R.string.LogoFunction_sysMsg);
		MessageDialogue.openSystemMsg("", strSysMsg, null);
		try {
			CommonData.account.name = name;
			CommonData.account.password = password;

			byte subType = 1;
			if (TalritiaChannelPlugins.inst().getLoginMessageCode() != -1) {
				subType = TalritiaChannelPlugins.inst().getLoginMessageCode();
			}
			
			// Logs the sub-type in hex, so the default 1 appears as 0x1.
			Log.i("Login Protocol", "0x"+Integer.toHexString(subType));
			UWAPSegment segment = new UWAPSegment((byte) 16, subType);
			segment.writeString(name);
			segment.writeString(password);
			
			String channel = CommonData.channel;
			if (TalritiaChannelPlugins.inst().getChannelId() != null && !TalritiaChannelPlugins.inst().getChannelId().equals("")) {
				channel = TalritiaChannelPlugins.inst().getChannelId();
			}
			segment.writeString(channel);
			Utilities.sendRequest(segment);

		} catch (IOException e) {
		}
	}
	
	/**
	 * Only sets the reply destination and opens the waiting message.
	 */
	public void requestLoginForServerList(String serverName, String name, String password) {
		UWAPSegment.defaultDstId = CommonData.accountCenterId;// 设置数据返回的目的地
		String strSysMsg = Utilities.getLocalizeString(R.string.LogoFunction_sysMsg);
		MessageDialogue.openSystemMsg("", strSysMsg, null);
	}

	/**
	 * Flattens the map into key=value lines, so loginname=a becomes "loginname=a\n". writeUTF adds
	 * a two-byte length prefix, so text longer than 65535 encoded bytes throws, and nothing is
	 * saved.
	 */
	private void saveLoginData() {
		// 保存用户登录数据
		String str = "";
		for (String key : loginData.keySet()) {
			String value = loginData.get(key);
			str = str + key + "=" + value + "\n";
		}
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try {
			DataOutputStream dos = new DataOutputStream(bos);
			dos.writeUTF(str);
			GTVM.saveRMSFile("setting", bos.toByteArray());
		} catch (IOException e1) {
		}
	}
	
	/**
	 * Checked in order, and the first true flag picks the handler type. The first test excludes
	 * isMsdkVersion builds, which continue down the chain.
	 */
	public int getHandlerType(){
		return CommonData.isTencentVersion() && !CommonData.isMsdkVersion() ? LoongActivity.HANDLER_TYPE_TENCENT :
		          CommonData.isUCVersion() ? LoongActivity.HANDLER_TYPE_UC :
		          CommonData.is360Version() ? LoongActivity.HANDLER_TYPE_360 :
		          CommonData.isXIAOMIVersion() ? LoongActivity.HANDLER_TYPE_XIAOMI :
		          CommonData.is91Version() ? LoongActivity.HANDLER_TYPE_91 :
		          		CommonData.isGatewayVersion() ?  LoongActivity.HANDLER_TYPE_GATEWAY :
		          CommonData.isXinMeiVersion() ? LoongActivity.HANDLER_TYPE_XINMEI :
		          CommonData.isBaiduVersion() ? LoongActivity.HANDLER_TYPE_BAIDU : LoongActivity.HANDLER_TYPE_OTHER;
	}

	public void setNicknameGot(boolean nicknameGot) {
		this.nicknameGot = nicknameGot;
	}

	/**
	 * Stored for requestLoginGame, which writes it first in the game-login packet.
	 */
	public void setLoginKey(String key) {
		loginKey = key;
	}

	private String loginKey;
	private boolean directLogin = false;
	private boolean directUcLogin = false;
	private boolean directDownJoyLogin = false;
	private boolean nicknameGot = false;
	/** 是否静音 */
	private boolean soundPause = false;
	private boolean cmccRelogin = false;

	/**
	 * Does nothing until a backup-server array exists. With an empty array the destination becomes
	 * the newest server, serverNum[0], or stays unchanged when serverNum is empty too. Otherwise
	 * it becomes the server at loginServerIDIndex. It then sends the game login and plays the
	 * click sound.
	 */
	private void getServerAndEnterGame() {
		if(CommonData.loginBakForServerID != null){
			if (CommonData.loginBakForServerID.length == 0) {// 没有可选服务器
				if (CommonData.serverNum.length > 0) {
					// 最新服务器Id
					UWAPSegment.defaultDstId = CommonData.serverNum[0];
				}
			}else if(CommonData.serverNum != null){
				UWAPSegment.defaultDstId = CommonData.serverNum[CommonData.loginServerIDIndex];
			}	
			
			requestLoginGame();
			MediaManager.getInstance().playSound(0, 0);
		}
	}

	public boolean isSoundPause() {
		return soundPause;
	}

	public void setSoundPause(boolean soundPause) {
		this.soundPause = soundPause;
	}
	
	/**
	 * Set by download and read by downApkRunnable when the thread starts.
	 */
	private String downloadUrl = "";
	/**
	 * 安装apk
	 */
	private void installApk(String saveFileName) {
		File apkfile = new File(saveFileName);
		if (!apkfile.exists()) {
			return;
		} 
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setDataAndType(Uri.parse("file://" + apkfile.toString()),
				"application/vnd.android.package-archive");
		LoongActivity.instance.startActivity(i);
		LoongActivity.instance.finish();
	}
	/**
	 * 记录下载地址，隐藏按钮并显示下载界面
	 */
	public void download(String downloadUrl) {
		// State 4 stops the tap routing in onClick and keeps paint drawing the panel. The buttons
		// are hidden, the panel is rebuilt and the download runs on its own thread.
		this.downloadUrl = downloadUrl;
		state = 4;
		for (JGNode node : btns.getChildren()) {
			node.setVisible(false);
		}

		initDownloadApkForm();
		new Thread(downApkRunnable).start();
	}
	
	/**
	 * During the resource check these count the files to fetch and the files finished.
	 * downApkRunnable overwrites downloadSize with a running byte count.
	 */
	private int downloadSize = 0;
	private int downloaded = 0;

	/**
	 * Compares canonical paths against the resource folder with a trailing separator, so a sibling
	 * folder such as res2 does not match res. A name like ../x under the folder canonicalises
	 * outside it and returns false. An IOException also gives false.
	 */
	private boolean isInResourceFolder(File f) {
		try {
			String base = new File(ResourcePackage.resourcePath + "/").getCanonicalPath();
			if (!base.endsWith(File.separator)) {
				base = base + File.separator;
			}
			return f.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}
	/**
	 * Fetches the remote index from the CDN, inflates it and parses name=value lines. It builds a
	 * local list from the stored index, or the bundled asset when there is none, and diffs the
	 * two. It downloads every listed file, saves the remote index when anything was fetched, and
	 * sets state 1. That last step also runs after a network exception.
	 */
	private Runnable checkUpgradeRunnable = new Runnable() {

		private String CDN;

		@Override
		public void run() {
			try {
				CDN = CheckUpdateActivity.CDN + ResourcePackage.LOCALIZE_PATH + "/";
				URL url = new URL(CDN+"list.index");
				
				int i = 0;
				// Repeats only when inflating fails. The counter reaches 11 on the eleventh
				// failure and the loop gives up. A connection error leaves the loop through the
				// outer catch.
				while(true)
				{
					HttpURLConnection conn = (HttpURLConnection) url.openConnection();
					conn.connect();
					//拿到远程资源文件的二进制数据
					byte []indexData = Utilities.getBytesFromInput(conn.getInputStream());
					BufferedReader read;
					UpdateList remoteList;
					try
					{
						//进行解压
						byte []nindexData = GZIP.inflate(indexData);
						//利用二进制数据生成列表对象
						read = new BufferedReader(new InputStreamReader(new ByteArrayInputStream(nindexData)));
						remoteList = new UpdateList();
					}
					catch(Exception e)
					{
						e.printStackTrace();
						i++;
						conn.disconnect();
						if(i > 10)
						{
							break;
						}
						continue;
					}
					conn.disconnect();
					
					String s = null;
					// Each line is split on "=" into name and value. The final null from readLine
					// throws inside the try and is caught, and the while test then ends the loop.
					do
					{
						try
						{
							s = read.readLine();
							String []ss = s.split("=");
							remoteList.addItem(ss[0], ss[1]);
						}
						catch(Exception e)
						{
							e.printStackTrace();
						}
					}
					while(null != s);
					
					
					File basePath = new File(ResourcePackage.resourcePath);
					
					if (!basePath.exists()) {
						basePath.mkdirs();
					}
					
					File localFile = new File(ResourcePackage.resourcePath + "/list.index");
					
					// 列表是否读自SD卡
					boolean isAsset = false;
					
					byte []listindex;
					if (localFile.exists()) {
						//本地SD卡存在文件
						FileInputStream fi = new FileInputStream(localFile);
						int len = fi.available();
						byte []fdata = new byte[len];
						fi.read(fdata);
						fi.close();
						
						listindex = GZIP.inflate(fdata);
						
						isAsset = true;
					}else{
						//基础配置文件
						InputStream fsbin = LoongActivity.instance.getAssetStream("/listindex");				
						int len = fsbin.available();
						byte []fdata = new byte[len];
						fsbin.read(fdata);
						fsbin.close();
						
						listindex = GZIP.inflate(fdata);
					}
					UpdateList localList = new UpdateList();
					//利用二进制数据生成列表对象
					BufferedReader readtmp = new BufferedReader(new InputStreamReader(new ByteArrayInputStream(listindex)));
					
					s = null;
					do
					{
						try
						{
							s = readtmp.readLine();
							String []ss = s.split("=");
							localList.addItem(ss[0], ss[1]);
						}
						catch(Exception e)
						{
							e.printStackTrace();
						}
					}
					while(null != s);
	
					// t starts as the names that different returns for local against remote. In
					// the stored-file case, entries are added below.
					List<String> t = localList.different(remoteList);
					if(isAsset)
					{
						InputStream fsbin = LoongActivity.instance.getAssetStream("/listindex");				
						int len = fsbin.available();
						byte []fdata = new byte[len];
						fsbin.read(fdata);
						fsbin.close();
						
						listindex = GZIP.inflate(fdata);
						localList = new UpdateList();
						//利用二进制数据生成列表对象
						readtmp = new BufferedReader(new InputStreamReader(new ByteArrayInputStream(listindex)));
						s = null;
						do
						{
							try
							{
								s = readtmp.readLine();
								String []ss = s.split("=");
								localList.addItem(ss[0], ss[1]);
							}
							catch(Exception e)
							{
								e.printStackTrace();
							}
						}
						while(null != s);
						List<String> l = localList.different(remoteList);
						
						// Against the bundled list, any differing name whose file is missing from
						// disk is also queued.
						for(String tmp : l)
						{
							File f = new File(ResourcePackage.resourcePath + "/" + tmp);
							if(!f.exists())
							{
								t.add(tmp);
							}
						}
						
						//对文件大小进行验证
						String []names = remoteList.getNames();
						// Existing files are queued again when their length, as a decimal string,
						// differs from the remote value. A 2048-byte file listed as 2050 is
						// fetched, and contains keeps the queue free of duplicates.
						for(String tmp : names)
						{
							if(null != tmp)
							{
								File f = new File(ResourcePackage.resourcePath + "/" + tmp);
								if(f.exists())
								{
									String lf = String.valueOf(f.length());
									String rf = remoteList.getItem(tmp);
									if(!lf.equals(rf))
									{
										if(!t.contains(tmp))
										{
											t.add(tmp);
										}
									}
								}
							}
						}
					}
					
					downloadSize = t.size();
					
					JGSpriteFrame.create(Utilities.getLocalizeString(R.string.CheckUpdateActivity_HaiXuYao, new StringBuilder().append(downloadSize-downloaded).toString()), 0xffffff, 0, 30);
					for(String tmp : t)
					{
						File f = new File(ResourcePackage.resourcePath + "/" + tmp);
						// Entries that resolve outside the resource folder are skipped and never
						// written.
						if(!isInResourceFolder(f))
						{
							continue;
						}
						FileOutputStream fs = null;
						HttpURLConnection conn1 = null;
						try
						{
							if(!f.exists())
							{
								f.createNewFile();
								
							}
							fs = new FileOutputStream(f);
							conn1 = (HttpURLConnection) new URL(CDN+tmp).openConnection();
							conn1.connect();
							
							int length = conn1.getContentLength();
							
							InputStream is = conn1.getInputStream();					
							int count = 0;
							byte []buffer = new byte[1024];
							// Copies 1 KB chunks. After each read the panel text is refreshed from
							// this thread. The end-of-file test sits inside the inner try so that
							// its break ends the copy loop and counts the file as done.
							do
							{
								int numread;
								numread = is.read(buffer);
								count += numread;
								int progress = (int)((float)count / (float)length * 100);
								try
								{
									Message msg = new Message();
									msg.arg1 = progress;
									msg.obj = tmp;
									msg.what = 0;
									JGSpriteFrame tsFrame = JGSpriteFrame.create(Utilities.getLocalizeString(R.string.CheckUpdateActivity_HaiXuYao, ""+(downloadSize-downloaded)), 0xffffff, 0, 30);
									tsCheckupdate.init(tsFrame);
									JGSpriteFrame frameD;
									// Only the displayed name loses its extension, so map01.png
									// shows as map01. f was built from the full name before this.
									int posi = tmp.indexOf(".");
									if (posi != -1) {
										tmp = tmp.substring(0, posi);
									}
									// Shows completed files as a share of the total: 3 of 12 shows
									// 25%.
									frameD = JGSpriteFrame.create(Utilities.getLocalizeString(R.string.LogoFunction_downloadtip)+ (int) (downloaded * 1.0 / downloadSize * 100) + "%", 0xffffff, 0, 24);
									JGSpriteFrame frame1 = JGSpriteFrame.create(Utilities.getLocalizeString(R.string.CheckUpdateActivity_XiaZai)+":" + tmp,  0xffffff, 0, 24);
									tsPercent.init(frameD);
									tsDownloading.init(frame1);
									if (numread <= 0)
									{
										// 当前文件下载完成
										downloaded++;
										break;
									}
								}
								catch(Exception e){
									e.printStackTrace();
								}
								fs.write(buffer, 0, numread);
								
							} while (true);
							fs.close();
						}
						catch(Exception e)
						{
							e.printStackTrace();
						}
						finally
						{
							try
							{
								if(null != fs) fs.close();
							}
							catch(IOException e)
							{
							}
							if(null != conn1) conn1.disconnect();
						}
					}
					
					// The raw compressed index bytes are written, and the next run inflates them
					// as the local list. Nothing is written when the queue was empty.
					if(t.size() > 0)
					{
						if(!localFile.exists())
						{
							localFile.createNewFile();
						}
						FileOutputStream fs = new FileOutputStream(localFile);
						fs.write(indexData);
						fs.close();
					}
					// One full pass is enough, so the retry loop ends here.
					break;
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			// Outside the try, so the prompt appears and a tap is accepted even when the check
			// failed.
			state = 1;
			press.runAction(pressAction);	
		}
	};

	/**
	 * The save paths are read from UpgradeActivity once, when this runnable is created with the
	 * LogoFunction, not when the thread starts.
	 */
	private Runnable downApkRunnable = new Runnable() {
		
		String savePath = UpgradeActivity.savePath;
		String saveFileName = UpgradeActivity.saveFileName;
		boolean interceptFlag = false;
		@Override
		public void run() {
			try {
				URL url = new URL(downloadUrl);
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				conn.connect();
				int length = conn.getContentLength();
				InputStream is = conn.getInputStream();
				File file = new File(savePath);
				// mkdir creates only the last directory level, so the parent of savePath must
				// already exist.
				if (!file.exists()) {
					file.mkdir();
				}
				
				String apkFile = saveFileName ;
				File ApkFile = new File(apkFile);
				FileOutputStream fos = new FileOutputStream(ApkFile);
				int count = 0;
				byte[] buf = new byte[1024];
				// Copies 1 KB chunks until read returns 0 or less. downloadSize holds the running
				// byte count.
				do {
					int numread = is.read(buf);
					count += numread;
					downloadSize = count;
					//计算进度条位置
					int progress = (int) (((float) count / length) * 100);

					if (numread <= 0) {
						// 下载完成
						break;
					}

					fos.write(buf, 0, numread);
				} while (!interceptFlag);

				fos.close();
				is.close();
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

		}
	};

}
