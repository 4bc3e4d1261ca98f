package com.talritia.loong.gamefunction;

import android.app.Activity;

import com.galvoria.loong.Battle;
import com.galvoria.loong.LoongActivity;
import com.galvoria.loong.World;
import com.galvoria.loong.common.CommonComponent;
import com.galvoria.loong.common.CommonData;
import com.galvoria.loong.common.Utilities;
import com.talritia.chlplugins.IExitCallback;
import com.talritia.chlplugins.TalritiaChannelPlugins;
import com.talritia.loong.graphics.data.Rectangle;
import com.talritia.loong.ui.MessageDialogue;
import com.talritia.loong.ui.MsgButtonHandler;
import com.talritia.loong.ui.UIContainer;
import com.talritia.loong.ui.frm.FrmFriend;
import com.talritia.loong.ui.widget.Button;
import com.talritia.loong.ui.widget.Composite;
import com.talritia.loong.ui.widget.Event;
import com.talritia.loong.ui.widget.EventHandler;
import com.talritia.loong.ui.widget.Widget;
import com.torberio.games.xiaojiangtencents.R;

import javax.microedition.lcdui.Graphics;

/**
 * 主城：进入游戏后的画面（function 99）。Shows the player's name and the game server, and a row of
 * buttons that start battles (the stage's first progress points and a PK); a battle comes back
 * here (the switch closes the forms the screen before left open). Friends (top left) opens the
 * friends screen, Charge (top right) the charge screen. The back key, with no form open, leaves the game.
 */
public class HomeFunction extends GameFunction {

	/**
	 * The battle buttons: label, npc id (a global stage id: stage 1, instance 1, progress 1-3) and
	 * request type (1 = PK).
	 */
	private static final int[] BATTLE_LABELS = { R.string.HomeFunction_battle, R.string.HomeFunction_hardBattle,
			R.string.HomeFunction_talkBattle, R.string.HomeFunction_pk };
	/**
	 * Two hex digits per part: 0x010102 is stage 1, instance 1, progress 2. The fourth button, the
	 * PK, reuses progress point 1.
	 */
	private static final int[] BATTLE_NPCS = { 0x010101, 0x010102, 0x010103, 0x010101 };
	/**
	 * Parallel to BATTLE_LABELS and BATTLE_NPCS, so all three must keep the same length and order.
	 */
	private static final int[] BATTLE_TYPES = { 0, 0, 0, 1 };

	/** Layout units. */
	private static final int BUTTON_WIDTH = 170;
	private static final int BUTTON_HEIGHT = 56;
	private static final int BUTTON_GAP = 20;
	private static final int BUTTON_Y = 400;

	public HomeFunction(int functionId) {
		super(functionId);
	}

	/**
	 * Would open the function (5, equipment upgrade) as soon as the home screen opens next; this
	 * client has no such function (GameFunction.isFunctionOpened), so nothing is opened.
	 */
	public void setPopFuncWhenOpen(int functionId) {
	}

	@Override
	public void init() {
		UIContainer buttons = battleButtons();
		CommonComponent.getUIPanel().pushUI(buttons);
		// x = 800 - 170 - 20 = 610, so the button ends 20 units from the right edge of the
		// 800-unit-wide layout.
		UIContainer chargeButton = cornerButton("charge", Utilities.getLocalizeString(R.string.HomeFunction_charge), 0x8A6D1C, 800 - BUTTON_WIDTH - BUTTON_GAP, new Runnable() {
			public void run() {
				LoongActivity.instance.openChargeUIHandler.sendEmptyMessage(0);
			}
		});
		CommonComponent.getUIPanel().pushUI(chargeButton);
		UIContainer friendsButton = cornerButton("friends", Utilities.getLocalizeString(R.string.HomeFunction_friends), 0x2E5A7D,
				BUTTON_GAP, new Runnable() {
					public void run() {
						new FrmFriend();
					}
				});
		CommonComponent.getUIPanel().pushUI(friendsButton);
		// the screen's own buttons stay on the back key, which asks to leave the game
		buttons.setBackKeyCloses(false);
	}

	/** The back key with no form open: leave the game, by the channel's exit or the game's question. */
	@Override
	public boolean responseExit() {
		// When the channel takes the back key itself, nothing else happens.
		if (TalritiaChannelPlugins.inst().onBackPressed()) {
			return true;
		}
		final Activity activity = LoongActivity.instance;
		// Leaves either by the channel's exit or, through no3rdExit, by the game's OK/Cancel
		// question, where only OK leaves.
		TalritiaChannelPlugins.inst().on3rdExit(activity, new IExitCallback() {
			public void no3rdExit() {
				MessageDialogue md = new MessageDialogue("", Utilities.getLocalizeString(R.string.HomeFunction_exit),
						true, MessageDialogue.MSG_BUTTON_OKCANCEL, null);
				md.setButtonHandler(new MsgButtonHandler() {
					public void buttonPressed(int button) {
						if (button == MessageDialogue.MSG_BUTTON_OK) {
							leave(activity);
						}
					}
				});
				md.adjustPosition();
				md.open();
			}

			public void onExit() {
				leave(activity);
			}
		});
		// Always handled, so the back key never falls through to the default.
		return true;
	}

	/** LoongActivity.exit (saves the UI state, closes the link, opens the exit page), then the activity ends. */
	private static void leave(Activity activity) {
		// Exit runs before finish, so the state is saved and the link closed before the activity
		// ends.
		LoongActivity.exit();
		activity.finish();
	}

	/** A button alone at the top of the screen at x (layout units); a tap on it runs click. */
	private static UIContainer cornerButton(String name, String label, int color, int x, final Runnable click) {
		Composite comp = new Composite();
		comp.setStyle(Widget.STYLE_NONE);
		comp.setSizeMode(Widget.SIZEMODE_RELATIVE);
		Button b = new Button(name, label);
		b.setStyle(Widget.STYLE_NORMAL | Widget.STYLE_HCENTER);
		b.bgColor = color;
		b.addEventHandler(new EventHandler() {
			public boolean handleEvent(Event e) {
				if (e.event == Event.CLICK) {
					click.run();
				}
				// Every event is consumed, not only clicks.
				return true;
			}
		});
		comp.addChild(b, new Rectangle(0, 0, BUTTON_WIDTH, BUTTON_HEIGHT));
		UIContainer c = new UIContainer("home" + name, comp, "");
		c.setStyle(Widget.STYLE_NONE);
		c.setBound(new Rectangle(x, BUTTON_GAP, BUTTON_WIDTH, BUTTON_HEIGHT));
		c.setTransparent(true);
		// Like the battle row, this button stays when the back key is pressed.
		c.setBackKeyCloses(false);
		return c;
	}

	private static UIContainer battleButtons() {
		int n = BATTLE_LABELS.length;
		// With 4 buttons: 4 x 170 + 3 x 20 = 740 units, so the row starts at (800 - 740) / 2 = 30.
		int width = n * BUTTON_WIDTH + (n - 1) * BUTTON_GAP;
		UIContainer c = new UIContainer();
		c.setStyle(Widget.STYLE_NONE);
		c.setBound(new Rectangle((800 - width) / 2, BUTTON_Y, width, BUTTON_HEIGHT));
		c.setTransparent(true);
		Composite comp = new Composite();
		comp.setStyle(Widget.STYLE_NONE);
		comp.setSizeMode(Widget.SIZEMODE_RELATIVE);
		comp.setBound(new Rectangle(0, 0, 0, 0));
		for (int i = 0; i < n; i++) {
			// Copied into finals so each click handler keeps its own button's npc and type.
			final int npc = BATTLE_NPCS[i];
			final int type = BATTLE_TYPES[i];
			Button b = new Button("battle" + i, Utilities.getLocalizeString(BATTLE_LABELS[i]));
			b.setStyle(Widget.STYLE_NORMAL | Widget.STYLE_HCENTER);
			b.bgColor = 0x5A3A1C;
			b.addEventHandler(new EventHandler() {
				public boolean handleEvent(Event e) {
					if (e.event == Event.CLICK) {
						// FUNCTION_HOME names the function that the battle's end screens return
						// to.
						Battle.requestBattle(npc, GameFunction.FUNCTION_HOME, type);
					}
					return true;
				}
			});
			// Button i starts at i x 190 units: 0, 190, 380 and 570.
			comp.addChild(b, new Rectangle(i * (BUTTON_WIDTH + BUTTON_GAP), 0, BUTTON_WIDTH, BUTTON_HEIGHT));
		}
		c.setContainer(comp);
		return c;
	}

	@Override
	public void paint(Graphics g) {
		int w = World.viewWidth;
		int h = World.viewHeight;
		g.setClip(0, 0, w, h);
		g.setColor(0x1E4D2B);
		g.fillRect(0, 0, w, h);
		g.setColor(0xFFFFFF);
		g.setFont(Utilities.fontBig);
		// The name's bottom sits on the middle line, and the server name's top sits 8 px below it.
		g.drawString(CommonData.player.name, w / 2, h / 2, Graphics.BOTTOM | Graphics.HCENTER);
		g.setColor(0xFFCC00);
		g.setFont(Utilities.font);
		g.drawString(CommonData.findServerName(CommonData.account.serverId), w / 2, h / 2 + 8,
				Graphics.TOP | Graphics.HCENTER);
	}
}
