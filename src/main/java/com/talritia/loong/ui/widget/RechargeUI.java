/*
 * Builds and runs the in-game recharge screen. The constructor loads every image by resource key,
 * builds a fixed 800x480 composite, wraps it in a UIContainer and pushes it onto the shared UI
 * panel, so creating the object is what shows it. The screen shows the player's VIP level and
 * progress toward the next level, a monthly-package button or a remaining-days label, and six
 * price buttons whose artwork comes from CommonData.showUIState and the channel flags. A price
 * button, or the monthly popup's charge button, calls the static openChargeUI. That method shows a
 * message, returns, opens a shop form, or hands the price to the channel plugin with a success and
 * failure callback. The static instance points at the open screen until close() clears it along
 * with the images and buttons, so refreshUI() belongs between construction and close().
 */
package com.talritia.loong.ui.widget;

import android.text.TextUtils;
import android.widget.Toast;

import com.talritia.chlplugins.IChargeCallback;
import com.talritia.chlplugins.TalritiaChannelPlugins;
import com.talritia.loong.graphics.data.Rectangle;
import com.talritia.loong.image.ImageManager;
import com.talritia.loong.ui.MessageDialogue;
import com.talritia.loong.ui.UIContainer;
import com.talritia.loong.ui.frm.FrmCmccMMShop;
import com.talritia.loong.ui.frm.FrmCmccMMSmsShop;
import com.talritia.loong.ui.frm.FrmCmccShop;
import com.talritia.loong.ui.frm.FrmRechargeUI;
import com.galvoria.loong.LoongActivity;
import com.galvoria.loong.ResolutionHelper;
import com.galvoria.loong.World;
import com.galvoria.loong.common.CommonComponent;
import com.galvoria.loong.common.CommonData;
import com.galvoria.loong.common.Utilities;
import com.galvoria.loong.common.VIPLevel;
import com.torberio.games.xiaojiangtencents.R;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class RechargeUI {
	/**
	 * Set by the constructor and set back to null by close(), so other code can reach the open
	 * screen, for example to call refreshUI().
	 */
	public static RechargeUI instance;

	private UIContainer container;

	/**
	 * Prices for the six buttons, indexed by button position. A click passes chargeAmount[index] *
	 * 10 to openChargeUI. openCharge uses the raw value or the value * 100, depending on the
	 * channel flag.
	 */
	private int[] chargeAmount = { 10, 30, 100, 200, 500, 1000 };
	/**
	 * The same six positions at ten times the chargeAmount values; only openCharge reads it, and
	 * only when is91Version() holds.
	 */
	private int[] chargeAmount91 = { 100, 300, 1000, 2000, 5000, 10000 };
	
	/**
	 * Index (0 to 5) of the price button last clicked; openCharge uses it to pick an amount. The
	 * monthly charge button sets it to 1 for three channels.
	 */
	private int culSelItemIndex;

	// img
	private Image imgBg;
	/**
	 * Button artwork, six entries each. img_1 to img_3 are the normal faces for showUIState 1 to
	 * 3, and the _p arrays are the pressed faces. The img_91_ sets take their place when
	 * is91Version() holds. Entry i belongs to recharge button i.
	 */
	private Image[] img_1;
	private Image[] img_1_p;
	private Image[] img_2;
	private Image[] img_2_p;
	private Image[] img_3;
	private Image[] img_3_p;
	private Image[] img_91_1;
	private Image[] img_91_1_p;
	private Image[] img_91_2;
	private Image[] img_91_2_p;
	private Image[] img_91_3;
	private Image[] img_91_3_p;
	/**
	 * One title image per showUIState value; the title's bounds are always sized from entry 0.
	 */
	private Image[] img_title;
	private Image imgExit;
	private Image imgExit_p;
	private Image imgBaoyue;
	private Image imgBaoyue_p;
	private Image imgVIP;
	private Image imgVIP_p;

	private Image imgBaoyueBg;
	private Image imgBaoyueBtn;
	private Image imgBaoyueBtn_p;
	/**
	 * Kept as a field so refreshUI() can swap its image after the screen is built; refreshUI skips
	 * it while it is null.
	 */
	private Label lblTitle;

	/**
	 * Price handed unchanged to openChargeUI by the monthly popup's charge button.
	 */
	private static int chargeMonth = 300;
	/**
	 * Popup background used instead of imgBaoyueBg when is91Version() holds; the popup layout
	 * still measures imgBaoyueBg.
	 */
	private Image imgBaoyueBg_91;
	
	private Composite mainComposite;

	/**
	 * The six price buttons, kept so the press handlers and refreshUI() can change their faces;
	 * close() sets it to null.
	 */
	private Button[] rechargeBtn;

	/**
	 * initImg must run before init(), because createComposite measures the loaded images for
	 * layout.
	 */
	public RechargeUI() {
		instance = this;
		initImg();
		init();
	}

	/**
	 * Keys count from 1, so each image lands in slot i - 1. For example, i = 2 fills img_91_3[1]
	 * from "recharge_91_3_2" and img_91_3_p[1] from "recharge_91_3_2_p".
	 */
	private void initImg() {
		imgBg = ImageManager.getImage("recharge_bg");
		imgBaoyue = ImageManager.getImage("recharge_baoyue");
		imgBaoyue_p = ImageManager.getImage("recharge_baoyue_p");
		imgVIP = ImageManager.getImage("recharge_vip");
		imgVIP_p = ImageManager.getImage("recharge_vip_p");

		imgBaoyueBg = ImageManager.getImage("recharge_baoyue_ui");
		imgBaoyueBtn = ImageManager.getImage("recharge_baoyuebtn");
		imgBaoyueBtn_p = ImageManager.getImage("recharge_baoyuebtn_p");
		imgExit = ImageManager.getImage("cha");
		imgExit_p = ImageManager.getImage("cha_anxia");
		imgBaoyueBg_91 = ImageManager.getImage("recharge_baoyue_ui_91");

		img_title = new Image[3];
		for (int i = 1; i <= 3; i++) {
			img_title[i - 1] = ImageManager.getImage("recharge_title_" + i);
		} 

		img_1 = new Image[6];
		img_1_p = new Image[6];
		img_2 = new Image[6];
		img_2_p = new Image[6];
		img_3 = new Image[6];
		img_3_p = new Image[6];
		img_91_1 = new Image[6];
		img_91_1_p = new Image[6];
		img_91_2 = new Image[6];
		img_91_2_p = new Image[6];
		img_91_3 = new Image[6];
		img_91_3_p = new Image[6];
		for (int i = 1; i <= 6; i++) {
			img_1[i - 1] = ImageManager.getImage("recharge_1_" + i);
			img_1_p[i - 1] = ImageManager.getImage("recharge_1_" + i + "_p");

			img_2[i - 1] = ImageManager.getImage("recharge_2_" + i);
			img_2_p[i - 1] = ImageManager.getImage("recharge_2_" + i + "_p");

			img_3[i - 1] = ImageManager.getImage("recharge_3_" + i);
			img_3_p[i - 1] = ImageManager.getImage("recharge_3_" + i + "_p");

			img_91_1[i - 1] = ImageManager.getImage("recharge_91_1_" + i);
			img_91_1_p[i - 1] = ImageManager.getImage("recharge_91_1_" + i
					+ "_p");

			img_91_2[i - 1] = ImageManager.getImage("recharge_91_2_" + i);
			img_91_2_p[i - 1] = ImageManager.getImage("recharge_91_2_" + i
					+ "_p");

			img_91_3[i - 1] = ImageManager.getImage("recharge_91_3_" + i);
			img_91_3_p[i - 1] = ImageManager.getImage("recharge_91_3_" + i
					+ "_p");
		}
	}

	/**
	 * Set while doCharge runs; doCharge returns at once if it is already true.
	 */
	private boolean chargeActivityOpened = false;

	/**
	 * Pushes the container named "conRecharge" onto the panel. The first-charge tip appears only
	 * for players flagged isFirstCharge, only while firstChargeTipOpened is false, and only when
	 * neither isTencentVersion() nor isMsdkVersion() holds. Setting the flag before opening the
	 * dialog keeps later screens from showing the tip again.
	 */
	private void init() {
		Composite comp = createComposite();
		
		container = new UIContainer("conRecharge", comp, "");
		CommonComponent.getUIPanel().pushUI(container);

		if (CommonData.player.isFirstCharge() && !CommonData.firstChargeTipOpened
				&& !CommonData.isTencentVersion() && !CommonData.isMsdkVersion()) {
			CommonData.firstChargeTipOpened = true;
			MessageDialogue.openInfo("", Utilities
					.getLocalizeString(R.string.FrmVIPUI_FristChargeTip), null);
		}
	}

	/**
	 * Adds the children to the root in this order: background, exit, VIP button, level label,
	 * progress bar, progress text, monthly button and label, six price buttons, and title.
	 */
	private Composite createComposite() {
		mainComposite = new Composite();
		mainComposite.setStyle(Widget.STYLE_NONE);
		mainComposite.setBound(new Rectangle(0, 0, 800, 480));

		Label bg = new Label("");
		bg.setScaled(true);
		bg.setStyle(Widget.STYLE_IGNORE_EVENT);
		bg.setbackgroudImage(imgBg);
		bg.setStyle(Widget.STYLE_ANCHOR_TOP);
		bg.setStyle(Widget.STYLE_HCENTER);

		bg.setBound(new Rectangle(0, 0, imgBg.getWidth(), imgBg.getHeight()));
		mainComposite.addChild(bg);

		final Button exit = new Button("exit", "");
		exit.setbackgroudImage(imgExit);
		exit.setScaled(true);
		// Pressed image on DOWN, normal image on UP. Only CLICK returns true, after close() tears
		// the screen down. Every button in this class uses the same pattern.
		exit.addEventHandler(new EventHandler() {
			@Override
			public boolean handleEvent(Event e) {
				if (e.event == Event.CLICK) {
					close();
					return true;
				} else if (e.event == Event.DOWN) {
					exit.setbackgroudImage(imgExit_p);
				} else if (e.event == Event.UP) {
					exit.setbackgroudImage(imgExit);
				}
				return false;
			}
		});

		// Pinned to the right edge: x is World.viewWidth minus the button width, 3 px from the
		// top.
		mainComposite.addChild(exit, new Rectangle(World.viewWidth
				- imgExit.getWidth(), 3, imgExit.getWidth(), imgExit
				.getHeight()));

		final Button vip = new Button("vip", "");
		vip.setbackgroudImage(imgVIP);
		vip.setScaled(true);
		vip.addEventHandler(new EventHandler() {
			@Override
			public boolean handleEvent(Event e) {
				if (e.event == Event.CLICK) {
					// FrmRechargeUI opens only when findUIContainer("frmVIP") finds nothing;
					// otherwise the click falls through and returns false.
					if (CommonComponent.getUIPanel().findUIContainer(
							"frmVIP") == null) {
						new FrmRechargeUI();
						return true;
					}
				} else if (e.event == Event.DOWN) {
					vip.setbackgroudImage(imgVIP_p);
				} else if (e.event == Event.UP) {
					vip.setbackgroudImage(imgVIP);
				}
				return false;
			}
		});
		mainComposite.addChild(vip, new Rectangle(ResolutionHelper
				.sharedResolutionHelper().toScaledPixel(25), ResolutionHelper
				.sharedResolutionHelper().toScaledPixel(0),
				imgVIP.getWidth(), imgVIP.getHeight()));

		// vip 等级标签
		ColorLabel vipLevelLbl = new ColorLabel("");
		vipLevelLbl.setScaled(true);
		vipLevelLbl.setBound(new Rectangle(ResolutionHelper
				.sharedResolutionHelper().toScaledPixel(25), ResolutionHelper
				.sharedResolutionHelper().toScaledPixel(125), 350, 30));
		vipLevelLbl.addStyleFlag(Widget.STYLE_IGNORE_EVENT);

		// When isTencentVersion() or isMsdkVersion() holds, the RechargeUI_vipLevelTX string is
		// used instead; both strings take vipLevel as their argument.
		if (!CommonData.isTencentVersion() && !CommonData.isMsdkVersion()) {
			vipLevelLbl.setTitle(Utilities.getLocalizeString(
					R.string.RechargeUI_vipLevel,
					String.valueOf(CommonData.player.vipLevel)));
		} else {
			vipLevelLbl.setTitle(Utilities.getLocalizeString(
					R.string.RechargeUI_vipLevelTX,
					String.valueOf(CommonData.player.vipLevel)));
		}
		mainComposite.addChild(vipLevelLbl);

		// vip 进度
		final int vipLevel = CommonData.player.vipLevel;
		long totalCharge = CommonData.player.totalCharge;

		// Looks up the threshold under key vipLevel + 1. A null result (no entry for that key)
		// leaves only the total in the text and forces the bar full.
		VIPLevel nextVl = CommonData.vipLevels.get(vipLevel + 1);

		int percent = 0;
		String chargeMsg;

		if (nextVl != null) {
			// Percent of the next threshold reached. For example, totalCharge 150 against
			// nextVl.min 600 gives 25. The arithmetic is done in double, and a result above 100 is
			// passed on as is.
			percent = (int) (totalCharge * 100d / nextVl.min);
			chargeMsg = totalCharge + "/" + nextVl.min;
		} else {
			// Without a next level the text is just the total, for example "4800".
			chargeMsg = String.valueOf(totalCharge + "");
		}

		ProgressRecharge pgVIP = new ProgressRecharge();
		pgVIP.setScaled(true);
		pgVIP.setBound(new Rectangle(ResolutionHelper
				.sharedResolutionHelper().toScaledPixel(210), ResolutionHelper
				.sharedResolutionHelper().toScaledPixel(125),
				ResolutionHelper.sharedResolutionHelper().toScaledPixel(240),
				ResolutionHelper.sharedResolutionHelper().toScaledPixel(28)));
		pgVIP.setProgress(percent);
		// percent is still 0 in this case, so the bar is set to 100 explicitly.
		if (nextVl == null) {
			pgVIP.setProgress(100);
		}
		mainComposite.addChild(pgVIP);

		// vipExpInfo
		final Label lblChargeProg = new Label("");
		// Placed over about the same area as the progress bar (x 200 against 210, y 126 against
		// 125), so the text sits on the bar.
		lblChargeProg.setTitle(chargeMsg);
		lblChargeProg.setScaled(true);
		lblChargeProg.setStyle(Widget.STYLE_HCENTER);
		lblChargeProg.setBound(new Rectangle(ResolutionHelper
				.sharedResolutionHelper().toScaledPixel(200), ResolutionHelper
				.sharedResolutionHelper().toScaledPixel(126), ResolutionHelper
				.sharedResolutionHelper().toScaledPixel(240), ResolutionHelper
				.sharedResolutionHelper().toScaledPixel(25)));
		mainComposite.addChild(lblChargeProg);

		// 包月
		final Button monthBtn = new Button("month", "");
		monthBtn.setbackgroudImage(imgBaoyue);
		monthBtn.setScaled(true);
		monthBtn.addEventHandler(new EventHandler() {
			@Override
			public boolean handleEvent(Event e) {
				if (e.event == Event.CLICK) {
					openBaoyueUI();
					return true;
				} else if (e.event == Event.DOWN) {
					monthBtn.setbackgroudImage(imgBaoyue_p);
				} else if (e.event == Event.UP) {
					monthBtn.setbackgroudImage(imgBaoyue);
				}
				return false;
			}
		});
		mainComposite.addChild(monthBtn, new Rectangle(World.viewWidth
				- imgBaoyue.getWidth(), ResolutionHelper
				.sharedResolutionHelper().toScaledPixel(393), imgBaoyue
				.getWidth(), imgBaoyue.getHeight()));

		// 包月剩余时间
		final ColorLabel monthLbl = new ColorLabel("");
		monthLbl.setScaled(true);
		monthLbl.setStyle(Widget.STYLE_IGNORE_EVENT);
		monthLbl.setFtColor(0xffff00);

		mainComposite.addChild(monthLbl, new Rectangle(ResolutionHelper
				.sharedResolutionHelper().toScaledPixel(650), ResolutionHelper
				.sharedResolutionHelper().toScaledPixel(400), imgBaoyue
				.getWidth(), imgBaoyue.getHeight()));
		// Three states. isShowMonthBtn 0 shows the buy button. Otherwise, mouthday 0 hides both
		// the button and the label, and any other mouthday shows the label with that day count.
		if (CommonData.isShowMonthBtn == 0) {
			monthBtn.setVisible(true);
			monthLbl.setVisible(false);
		} else if (CommonData.mouthday == 0) {
			monthBtn.setVisible(false);
			monthLbl.setVisible(false);
		} else {
			monthBtn.setVisible(false);
			monthLbl.setVisible(true);

			monthLbl.setTitle(Utilities.getLocalizeString(
					R.string.RechargeUI_baoyue, String
							.valueOf(CommonData.mouthday)));
		}

		// Two rows of three. Buttons 0 to 2 sit at y 165 (scaled) and buttons 3 to 5 at 165 + 150
		// (scaled). x starts at 25 (scaled) and grows by one button width per button, then resets
		// after i == 2, so buttons 0 and 3 share a column. Every button is sized from img_1[0].
		rechargeBtn = new Button[6];
		int rechargeBtnX = ResolutionHelper.sharedResolutionHelper()
				.toScaledPixel(25);
		int rechargeBtnY = ResolutionHelper.sharedResolutionHelper()
				.toScaledPixel(165);

		for (int i = 0; i < 6; i++) {
			// Copied into a final local so each anonymous handler keeps its own button's index.
			final int index = i;
			rechargeBtn[i] = new Button("recharge" + i, "");
			rechargeBtn[i].setScaled(true);
			if (i < 3) {
				rechargeBtn[i].setBound(new Rectangle(rechargeBtnX,
						rechargeBtnY, img_1[0].getWidth(), img_1[0].getHeight()));
			} else {
				rechargeBtn[i]
						.setBound(new Rectangle(rechargeBtnX, ResolutionHelper
								.sharedResolutionHelper().toScaledPixel(150)
								+ rechargeBtnY, img_1[0].getWidth(), img_1[0]
								.getHeight()));
			}
			// When neither isTencentVersion() nor isMsdkVersion() holds, is91Version() picks
			// img_91_n over img_n for showUIState n. Otherwise state 1 uses img_1, and states 2
			// and 3 both use img_3. A showUIState outside 1 to 3 matches no case and leaves the
			// button without a face. The DOWN and UP branches below, and refreshUI(), repeat this
			// same choice, so all of them must change together.
			if (!CommonData.isTencentVersion() && !CommonData.isMsdkVersion()) {
				if (CommonData.is91Version()) {
					switch (CommonData.showUIState) {
					case 1:
						rechargeBtn[i].setbackgroudImage(img_91_1[i]);
						break;
					case 2:
						rechargeBtn[i].setbackgroudImage(img_91_2[i]);
						break;
					case 3:
						rechargeBtn[i].setbackgroudImage(img_91_3[i]);
						break;
					}
				} else {
					switch (CommonData.showUIState) {
					case 1:
						rechargeBtn[i].setbackgroudImage(img_1[i]);
						break;
					case 2:
						rechargeBtn[i].setbackgroudImage(img_2[i]);
						break;
					case 3:
						rechargeBtn[i].setbackgroudImage(img_3[i]);
						break;
					}
				}
			} else {
				switch (CommonData.showUIState) {
				case 1:
					rechargeBtn[i].setbackgroudImage(img_1[i]);
					break;
				case 2:
					rechargeBtn[i].setbackgroudImage(img_3[i]);
					break;
				case 3:
					rechargeBtn[i].setbackgroudImage(img_3[i]);
					break;

				}
			}

			rechargeBtn[i].addEventHandler(new EventHandler() {
				@Override
				public boolean handleEvent(Event e) {
					if (e.event == Event.CLICK) {
						culSelItemIndex = index;
						// Records the index and charges ten times the listed amount; for example,
						// button 4 (500) asks for 5000.
						openChargeUI(chargeAmount[index] * 10);
						return true;
					} else if (e.event == Event.DOWN) {
						if (!CommonData.isTencentVersion()
								&& !CommonData.isMsdkVersion()) {
							if (CommonData.is91Version()) {
								switch (CommonData.showUIState) {
								case 1:
									rechargeBtn[index]
											.setbackgroudImage(img_91_1_p[index]);
									break;
								case 2:
									rechargeBtn[index]
											.setbackgroudImage(img_91_2_p[index]);
									break;
								case 3:
									rechargeBtn[index]
											.setbackgroudImage(img_91_3_p[index]);
									break;
								}
							} else {
								switch (CommonData.showUIState) {
								case 1:
									rechargeBtn[index]
											.setbackgroudImage(img_1_p[index]);
									break;
								case 2:
									rechargeBtn[index]
											.setbackgroudImage(img_2_p[index]);
									break;
								case 3:
									rechargeBtn[index]
											.setbackgroudImage(img_3_p[index]);
									break;
								}
							}
						} else {
							switch (CommonData.showUIState) {
							case 1:
								rechargeBtn[index]
										.setbackgroudImage(img_1_p[index]);
								break;
							case 2:
								rechargeBtn[index]
										.setbackgroudImage(img_3_p[index]);
								break;
							case 3:
								rechargeBtn[index]
										.setbackgroudImage(img_3_p[index]);
								break;

							}
						}
					} else if (e.event == Event.UP) {
						if (!CommonData.isTencentVersion()
								&& !CommonData.isMsdkVersion()) {
							if (CommonData.is91Version()) {
								switch (CommonData.showUIState) {
								case 1:
									rechargeBtn[index]
											.setbackgroudImage(img_91_1[index]);
									break;
								case 2:
									rechargeBtn[index]
											.setbackgroudImage(img_91_2[index]);
									break;
								case 3:
									rechargeBtn[index]
											.setbackgroudImage(img_91_3[index]);
									break;
								}
							} else {
								switch (CommonData.showUIState) {
								case 1:
									rechargeBtn[index]
											.setbackgroudImage(img_1[index]);
									break;
								case 2:
									rechargeBtn[index]
											.setbackgroudImage(img_2[index]);
									break;
								case 3:
									rechargeBtn[index]
											.setbackgroudImage(img_3[index]);
									break;

								}
							}
						} else {
							switch (CommonData.showUIState) {
							case 1:
								rechargeBtn[index]
										.setbackgroudImage(img_1[index]);
								break;
							case 2:
								rechargeBtn[index]
										.setbackgroudImage(img_3[index]);
								break;
							case 3:
								rechargeBtn[index]
										.setbackgroudImage(img_3[index]);
								break;

							}
						}
					}
					return false;
				}
			});
			mainComposite.addChild(rechargeBtn[i]);

			// After the third button, x returns to the left column for the second row.
			if (i == 2) {
				rechargeBtnX = ResolutionHelper.sharedResolutionHelper()
						.toScaledPixel(25);
			} else {
				rechargeBtnX += img_1[0].getWidth();
			}
		}

		// 标题
		lblTitle = new Label("");
		lblTitle.setScaled(true);
		lblTitle.setStyle(Widget.STYLE_IGNORE_EVENT);
		// Uses the same channel split as the buttons: for isTencentVersion() or isMsdkVersion()
		// builds, showUIState 2 shows the third title.
		if (!CommonData.isTencentVersion() && !CommonData.isMsdkVersion()) {
			switch (CommonData.showUIState) {
			case 1:
				lblTitle.setbackgroudImage(img_title[0]);
				break;
			case 2:
				lblTitle.setbackgroudImage(img_title[1]);
				break;
			case 3:
				lblTitle.setbackgroudImage(img_title[2]);
				break;
			}
		} else {
			switch (CommonData.showUIState) {
			case 1:
				lblTitle.setbackgroudImage(img_title[0]);
				break;
			case 2:
				lblTitle.setbackgroudImage(img_title[2]);
				break;
			case 3:
				lblTitle.setbackgroudImage(img_title[2]);
				break;

			}
		}
		// Centred horizontally: half of World.viewWidth minus half of title 0's width. For
		// example, an 800 view and a 300 image give x = 250.
		lblTitle.setBound(new Rectangle(World.viewWidth / 2
				- img_title[0].getWidth() / 2, 0, img_title[0].getWidth(),
				img_title[0].getHeight()));
		mainComposite.addChild(lblTitle);
		return mainComposite;
	}
	
	
	/**
	 * Reapplies the title and the six normal button faces from the current showUIState. A caller
	 * changes that value and then calls this on the open screen. The loop reads rechargeBtn
	 * without checking the array for null, so it must run before close(). Pressed faces need no
	 * reset here, because the DOWN and UP handlers read showUIState each time.
	 */
	public void refreshUI(){
		if(lblTitle != null){
			if (!CommonData.isTencentVersion() && !CommonData.isMsdkVersion()) {
				switch (CommonData.showUIState) {
				case 1:
					lblTitle.setbackgroudImage(img_title[0]);
					break;
				case 2:
					lblTitle.setbackgroudImage(img_title[1]);
					break;
				case 3:
					lblTitle.setbackgroudImage(img_title[2]);
					break;
				}
			} else {
				switch (CommonData.showUIState) {
				case 1:
					lblTitle.setbackgroudImage(img_title[0]);
					break;
				case 2:
					lblTitle.setbackgroudImage(img_title[2]);
					break;
				case 3:
					lblTitle.setbackgroudImage(img_title[2]);
					break;

				}
			}
		}
		
		for (int i = 0; i < 6; i++) {
			if(rechargeBtn[i] != null){
				if (!CommonData.isTencentVersion() && !CommonData.isMsdkVersion()) {
					if (CommonData.is91Version()) {
						switch (CommonData.showUIState) {
						case 1:
							rechargeBtn[i].setbackgroudImage(img_91_1[i]);
							break;
						case 2:
							rechargeBtn[i].setbackgroudImage(img_91_2[i]);
							break;
						case 3:
							rechargeBtn[i].setbackgroudImage(img_91_3[i]);
							break;
						}
					} else {
						switch (CommonData.showUIState) {
						case 1:
							rechargeBtn[i].setbackgroudImage(img_1[i]);
							break;
						case 2:
							rechargeBtn[i].setbackgroudImage(img_2[i]);
							break;
						case 3:
							rechargeBtn[i].setbackgroudImage(img_3[i]);
							break;
						}
					}
				} else {
					switch (CommonData.showUIState) {
					case 1:
						rechargeBtn[i].setbackgroudImage(img_1[i]);
						break;
					case 2:
						rechargeBtn[i].setbackgroudImage(img_3[i]);
						break;
					case 3:
						rechargeBtn[i].setbackgroudImage(img_3[i]);
						break;

					}
				}
			}
		}
	}

	/**
	 * Charges the default price of 100 through the static overload.
	 */
	public void openChargeUI() {
		openChargeUI(100);
	}

	/**
	 * A chargeState of 0 shows chargeMsg and stops. The listed channels return without charging;
	 * isTencentVersion() stops here only when isMsdkVersion() is false. Otherwise the first match
	 * wins: isCMCCVersion() opens FrmCmccShop, isCMCCMMVersion() picks one of two shop forms, and
	 * any channel that is neither isXinMeiVersion() nor isBaiduVersion() goes to the channel
	 * plugin. It is static and needs no open RechargeUI, but it reads CommonData.player,
	 * CommonData.account and LoongActivity.instance.
	 */
	public static void openChargeUI(float price) {
		if (CommonData.chargeState == 0) {
			MessageDialogue.openInfo("", CommonData.chargeMsg, null);
			return;
		}

		// 这些渠道在此处不发起充值
		if ((CommonData.isTencentVersion() && !CommonData.isMsdkVersion())
				|| CommonData.isUCVersion() || CommonData.is360Version()
				|| CommonData.isXIAOMIVersion() || CommonData.is91Version()
				|| CommonData.isGatewayVersion()) {
			return;
		}

		if (CommonData.isCMCCVersion()) {
			new FrmCmccShop();
		} else if (CommonData.isCMCCMMVersion()){
			// Chooses by the text from index 5 of CommonData.channel: a leading "0" opens
			// FrmCmccMMShop, anything else opens FrmCmccMMSmsShop. substring(5) throws for a
			// channel shorter than 5 characters, and exactly 5 characters gives "" and so the SMS
			// shop.
			if(CommonData.channel.substring(5).startsWith("0")){
				new FrmCmccMMShop();
			}else{
				new FrmCmccMMSmsShop();
			}
		} else if (!CommonData.isXinMeiVersion() && !CommonData.isBaiduVersion()) {
			//渠道直充统一入口
			String gameName = LoongActivity.instance.getResources().getString(com.torberio.R.string.app_name);
			// The last-but-one argument is the talritia id and the server id joined by a comma, for
			// example "12345,7". The plugin receives the price unchanged as a float.
			TalritiaChannelPlugins.inst().charge(LoongActivity.instance, "","","", CommonData.player.name, price, String.valueOf(CommonData.account.talritiaId)+","+CommonData.account.serverId,new IChargeCallback() {
				@Override
				public void onSuccess(String sucessInfo) {
					// isMsdkVersion() builds send request (48, 98) to the server instead of
					// showing anything. Other builds show a short Toast only when the plugin
					// supplied non-empty text.
					if (CommonData.isMsdkVersion()) {
						// MSDK 版本充值成功后向服务器发送请求
						Utilities.sendRequest((byte) 48, (byte) 98);
					} else if (!TextUtils.isEmpty(sucessInfo)) {
						Toast.makeText(LoongActivity.instance, sucessInfo, Toast.LENGTH_SHORT).show();
					}
				}
				@Override
				public void onFail(String failInfo) {
					// Failure only shows the plugin's text; null or empty text shows nothing, and
					// no screen state changes.
					if (!TextUtils.isEmpty(failInfo)) {
						Toast.makeText(LoongActivity.instance, failInfo, Toast.LENGTH_SHORT).show();
					}
				}
			},gameName);
		}
	}

	private void doCharge(int amount) {
		if (chargeActivityOpened) {
			return;
		}

		chargeActivityOpened = true;
		if (!CommonData.is91Version() && !CommonData.isXIAOMIVersion()
				&& CommonData.is360Version()) {
			String.valueOf(amount);
		}
		chargeActivityOpened = false;
	}

	/**
	 * Maps the last chosen button to an amount by channel, checked in this order: chargeAmount91
	 * for is91Version(), plain chargeAmount for isXIAOMIVersion(), and chargeAmount * 100 for
	 * is360Version(). For example, index 1 gives 300, 30 or 3000. Any other channel does nothing.
	 */
	public void openCharge() {
		if (CommonData.is91Version()) {
			doCharge(chargeAmount91[culSelItemIndex]);
		} else if (CommonData.isXIAOMIVersion()) {
			doCharge(chargeAmount[culSelItemIndex]);
		}else if (CommonData.is360Version()) {
			doCharge(chargeAmount[culSelItemIndex] * 100);
		} 
	}

	/**
	 * Closes only the main container; unlike close(), it leaves instance, the images and the
	 * buttons in place.
	 */
	private void closeChargeList() {
		container.close();
	}

	/**
	 * Builds the monthly package popup as its own UIContainer pushed above the main screen. Its
	 * exit button closes only the popup, and its charge button sends chargeMonth through
	 * openChargeUI.
	 */
	private void openBaoyueUI() {
		Composite comp = new Composite() {
			@Override
			public void paintBackground(Graphics g) {
				// Dims the whole view with black at alpha 125 of 255, then restores alpha 255 so
				// later drawing is opaque.
				g.setColor(0x000000);
				g.setClip(0, 0, World.viewWidth, World.viewHeight);
				g.setAlphaValue(125);
				g.fillRect(0, 0, World.viewWidth, World.viewHeight);
				g.setAlphaValue(255);
			}
		};
		comp.setStyle(Widget.STYLE_NORMAL);
		comp.setSizeMode(Widget.SIZEMODE_RELATIVE);
		comp.setBound(new Rectangle(0, 0, 380, 400));

		final UIContainer con = new UIContainer("container", comp, "");
		con.setStyle(Widget.STYLE_NONE);
		con.setBound(new Rectangle(230, 70, 350, 350));
		con.setTransparent(true);

		Button bg = new Button("", "");
		if (CommonData.is91Version()) {
			bg.setbackgroudImage(imgBaoyueBg_91);
		} else {
			bg.setbackgroudImage(imgBaoyueBg);
		}
		bg.setScaled(true);
		// Offset 5 scaled px left and 15 up from the popup origin, and sized by imgBaoyueBg even
		// when the 91 image is shown.
		comp.addChild(bg, new Rectangle(-ResolutionHelper
				.sharedResolutionHelper().toScaledPixel(5), -ResolutionHelper
				.sharedResolutionHelper().toScaledPixel(15), imgBaoyueBg
				.getWidth(), imgBaoyueBg.getHeight()));

		final Button exit = new Button("cha", "");
		exit.setbackgroudImage(imgExit);
		exit.setScaled(true);
		exit.addEventHandler(new EventHandler() {
			@Override
			public boolean handleEvent(Event e) {
				if (e.event == Event.CLICK) {
					con.close();
					return true;
				} else if (e.event == Event.DOWN) {
					exit.setbackgroudImage(imgExit_p);
				} else if (e.event == Event.UP) {
					exit.setbackgroudImage(imgExit);
				}
				return false;
			}
		});

		// x is the background width minus the exit width minus 30 (scaled); y is 48 (scaled).
		comp.addChild(exit, new Rectangle(imgBaoyueBg.getWidth()
				- imgExit.getWidth()
				- ResolutionHelper.sharedResolutionHelper().toScaledPixel(30),
				ResolutionHelper.sharedResolutionHelper().toScaledPixel(48),
				imgExit.getWidth(), imgExit.getHeight()));

		// charge
		final Button charge = new Button("", "");
		charge.setbackgroudImage(imgBaoyueBtn);
		charge.setScaled(true);
		charge.addEventHandler(new EventHandler() {
			@Override
			public boolean handleEvent(Event e) {
				if (e.event == Event.CLICK) {
					// For these three channels the selection is forced to index 1, so a later
					// openCharge() resolves to the second price.
					if (CommonData.is91Version() || CommonData.isXIAOMIVersion()
							|| CommonData.is360Version()) {
						culSelItemIndex = 1;
					}
					openChargeUI(chargeMonth);
					return true;
				} else if (e.event == Event.DOWN) {
					charge.setbackgroudImage(imgBaoyueBtn_p);
				} else if (e.event == Event.UP) {
					charge.setbackgroudImage(imgBaoyueBtn);
				}
				return false;
			}
		});
		// x is half of imgBaoyueBg's height minus half the button width minus 30 (scaled); y puts
		// the button's bottom 85 (scaled) above the background's bottom.
		comp.addChild(charge, new Rectangle(imgBaoyueBg.getHeight() / 2
				- imgBaoyueBtn.getWidth()
				/ 2
				- ResolutionHelper.sharedResolutionHelper().toScaledPixel(30),
				imgBaoyueBg.getHeight()
						- imgBaoyueBtn.getHeight()
						- ResolutionHelper.sharedResolutionHelper()
								.toScaledPixel(85), imgBaoyueBtn.getWidth(),
				imgBaoyueBtn.getHeight()));

		CommonComponent.getUIPanel().pushUI(con);
	}

	/**
	 * Clears instance first, closes the container, then drops the image and button references.
	 * After this, refreshUI() and the price handlers would read null arrays, so none of them may
	 * run.
	 */
	private void close() {
		instance = null;
		container.close();
		imgBg = null;
		imgBaoyue = null;
		imgBaoyue_p = null;
		imgVIP = null;
		imgVIP_p = null;
		imgBaoyueBg = null;
		imgBaoyueBtn = null;
		imgBaoyueBtn_p = null;

		img_1 = null;
		img_1_p = null;
		img_2 = null;
		img_2_p = null;
		img_3 = null;
		img_3_p = null;

		img_91_1 = null;
		img_91_1_p = null;
		img_91_2 = null;
		img_91_2_p = null;
		img_91_3 = null;
		img_91_3_p = null;
		img_title = null;

		imgExit = null;
		imgExit_p = null;

		rechargeBtn = null;

	}

	public String cooOrderSerial91, paymentId, userId, token, miPaymentId;
	public byte miIsSuccess;

}
