/*
 * Shows the VIP screen and routes the player to charging. The constructor loads the "frmVIP" form,
 * fills it in initFrm, pushes it, may show a one-time first-charge tip, and then registers this
 * object so handleSegment receives server segments; close undoes the registration and closes the
 * form. The progress bar, labels and description list come from the player's totalCharge and
 * vipLevel, looked up in the CommonData.vipLevels table. The charge button goes to openChargeUI.
 * Segments of main type 16 can open a second form, the charge list, whose rows come from
 * chargeAmount and whose selection goes to doCharge.
 */
package com.talritia.loong.ui.frm;

import android.text.TextUtils;
import android.widget.Toast;

import com.talritia.chlplugins.IChargeCallback;
import com.talritia.chlplugins.TalritiaChannelPlugins;
import com.talritia.loong.gamefunction.GameFunction;
import com.talritia.loong.image.ImageManager;
import com.talritia.loong.ui.MessageDialogue;
import com.talritia.loong.ui.MsgButtonHandler;
import com.talritia.loong.ui.UIContainer;
import com.talritia.loong.ui.widget.ContentProvider;
import com.talritia.loong.ui.widget.Event;
import com.talritia.loong.ui.widget.EventHandler;
import com.talritia.loong.ui.widget.ListPanel;
import com.talritia.loong.ui.widget.ProgressBar;
import com.talritia.loong.ui.widget.TextPanel;
import com.talritia.loong.ui.widget.Widget;
import com.galvoria.loong.LoongActivity;
import com.galvoria.loong.ResolutionHelper;
import com.galvoria.loong.common.CommonComponent;
import com.galvoria.loong.common.CommonData;
import com.galvoria.loong.common.CommonProcessor;
import com.galvoria.loong.common.IMessageHandler;
import com.galvoria.loong.common.Utilities;
import com.galvoria.loong.common.VIPLevel;
import com.galvoria.loong.image.ImageSequences;
import com.galvoria.loong.image.ImageSet;
import com.galvoria.loong.net.UWAPSegment;
import com.torberio.games.xiaojiangtencents.R;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Holds two forms: con for the VIP screen, and conCharge for the charge list, which is created
 * only when openChargeList runs.
 */
public class FrmVIPUI implements IMessageHandler {
	private UIContainer con;
	private UIContainer conCharge;
	
	/**
	 * Read from a subtype 57 segment; zero shows a dialogue whose OK returns to the logo function,
	 * and any other value opens the charge list.
	 */
	private byte miIsSuccess;
	      //用于小米充值接口接收的支付结果
	private String miPaymentId;
	/**
	 * Read from a subtype 58 segment just before the charge list opens.
	 */
	private String cooOrderSerial91;
	
	
	/**
	 * Animated background of btnCharge; initFrm adds its frames, and the UP handler reattaches it
	 * after the pressed image replaces it.
	 */
	private ImageSequences vipSeq = new ImageSequences(0);
	/**
	 * Badge drawn behind the count of prizes that can be claimed, on btnLiubei.
	 */
	private Image tipBg =null;

	public FrmVIPUI() {
		// UI is disabled while this form is open; the close button turns it back on with all four
		// flags true before calling close.
		CommonComponent.getUIPanel().switchUIEnable(false, false, false, false);
		byte[] frmData = CommonComponent.getUIPanel().loadForm("frmVIP");
		con = CommonComponent.getUIPanel().createFromFile(frmData, null, null);
		tipBg = ImageManager.getImage("tip_number_bg");
		initFrm();

		CommonComponent.getUIPanel().pushUI(con);
		
		//首次充值弹出提示
		if(CommonData.player.isFirstCharge() && !CommonData.firstChargeTipOpened)
		{
			CommonData.firstChargeTipOpened = true;
			MessageDialogue.openInfo("",Utilities.getLocalizeString(R.string.FrmVIPUI_FristChargeTip),null);
		}

		// Registration comes last; close must run to unregister, or segments keep reaching this
		// object after the form is gone.
		CommonProcessor.registerMessageHandler(this);
	}

	private void initFrm() {
		vipSeq.setTimePause(1000);
		vipSeq.addImage(ImageManager.getImage("vip_charge_button1"), 100);
		vipSeq.addImage(ImageManager.getImage("vip_charge_button2"), 100);
		vipSeq.addImage(ImageManager.getImage("vip_charge_button3"), 100);
		vipSeq.addImage(ImageManager.getImage("vip_charge_button"), 100);
		
		Widget btnVIP = con.findWidget("btnVIP");
		btnVIP.setbackgroudImage("vip_charge_logo");
		
		Widget btnVIPTitle = con.findWidget("btnVIPTitle");
		// The title image depends on the channel check; the same check later chooses which of the
		// two VIP logo widgets is visible.
		if(CommonData.isTencentVersion())
		{
			btnVIPTitle.setbackgroudImage("blue_charge_title");
		}
		else
		{
			btnVIPTitle.setbackgroudImage("vip_charge_title");
		}
		Widget btnVIPCurr = con.findWidget("btnVIPCurr");
		btnVIPCurr.setbackgroudImage("vip_charge_text_curr");

		final Widget btnCharge = con.findWidget("btnCharge");
		btnCharge.setbackgroudImageSequences(vipSeq);
		
		if(CommonData.isCMCCVersion())
		{
			Widget lbl1 = con.findWidget("lblucdangle");
			if(lbl1 != null)
				lbl1.setTitle("客服电话：010-55501234");
		}
		else if(CommonData.isCMCCMMVersion())
		{
			Widget lbl1 = con.findWidget("lblucdangle");
			if(lbl1 != null)
				lbl1.setTitle("");
		}
		
		final Widget btnLiubei = con.findWidget("btnLiubei");
		btnLiubei.setbackgroudImage("btn_charge_prize");
		btnLiubei.addEventHandler( new EventHandler(){
			@Override
			public boolean handleEvent(Event e)
			{
				// DOWN and UP swap between the pressed and released images, and CLICK triggers the
				// button's action; the same codes are used by every button here.
				if( e.event == Event.DOWN )
				{
					btnLiubei.setbackgroudImage("btn_charge_prize_p");
				}
				else if( e.event == Event.UP )
				{
					btnLiubei.setbackgroudImage("btn_charge_prize");
				}
				else if( e.event == Event.CLICK )
				{
					new FrmChargePrizeUI();
				}
				else if(e.event == Event.PAINT)
				{
					// For PAINT the event parameter carries the Graphics. The badge is centred at
					// a scaled offset of (116, 70) from the widget origin. The number is centred
					// on it by moving half its width and height back: a width of 8 and a height of
					// 12 move the text 4 left and 6 up.
					Graphics g = (Graphics)e.param.eventParam;
					int count = CommonData.getCanGetPrizeCount();
					if(count > 0){
						int dx = e.param.pointX + ResolutionHelper.sharedResolutionHelper().toScaledPixel(116);
						int dy = e.param.pointY + ResolutionHelper.sharedResolutionHelper().toScaledPixel(70);
						
						g.drawImage(tipBg, dx, dy, Graphics.HCENTER|Graphics.VCENTER);

						String str = String.valueOf(count);
						int sw = g.getFont().stringWidth(str);
						int sh = g.getFont().getHeight();
						g.setColor(0xffffff);
						dx -= sw/2;
						dy -= sh/2;
						g.drawString(str, dx, dy, Graphics.LEFT|Graphics.TOP);
					}
				}
				// Returns false for every event, even the ones it acts on, whereas the btn1
				// handler returns true for those.
				return false;
			}
		});

		int vipLevel = CommonData.player.vipLevel;
		
		long totalCharge = CommonData.player.totalCharge;

		// vipLevels is indexed by level, so this gets the next level's threshold. Example:
		// totalCharge 250 and min 500 give 50 percent. With no next level the percent stays 0, but
		// it is forced to 100 below.
		VIPLevel vl = CommonData.vipLevels.get(CommonData.player.vipLevel+1);
		int percent = 0;
		if( vl != null )
			percent = (int) ( totalCharge * 100d /  vl.min );

		ProgressBar pgVIP = (ProgressBar) con.findWidget("pgVIP");
		pgVIP.setProgress(percent);

		Widget VIPLblCurr =  con.findWidget("VIPLblCurr");
		VIPLblCurr.setTitle(String.valueOf(vipLevel));

		Widget VIPLblNext =  con.findWidget("VIPLblNext");

		VIPLevel nextVl = CommonData.vipLevels.get(vipLevel+1);

		Widget btnVIPUp = con.findWidget("btnVIPUp");
		btnVIPUp.setbackgroudImage("vip_charge_text_upgrade");

		String chargeMsg = "";
		// At the top level the progress is full, the upgrade image is hidden, the next-level label
		// shows "-1", and the progress text is just the total.
		if( nextVl == null ){
			chargeMsg = ""+totalCharge;
			pgVIP.setProgress(100);
			btnVIPUp.setVisible(false);
			VIPLblNext.setTitle("-1");
		}
		else{
			chargeMsg = totalCharge+"/"+nextVl.min;

			Widget lblNextMsg = con.findWidget("lblNextMsg");
			lblNextMsg.addStyleFlag(Widget.STYLE_ANCHOR_RIGHT);

			// sub is the amount still missing, and the price shown is sub/10. Example: sub 30
			// gives "3" through the whole-number branch. Sub 25 gives 2.5, and (int)(25.0)/10d
			// keeps one decimal, "2.5". If sub is 0 or less, lblNextMsg keeps its form title.
			long sub = nextVl.min - totalCharge;
			if(sub > 0){
				double yuan = sub/10d;
				String yuanStr;
				if(sub % 10 == 0){
					yuanStr = String.valueOf((int)yuan);
				}
				else{
					yuanStr = String.valueOf((int)(yuan*10)/10d );
				}

				if(CommonData.isCMCCVersion()){
					lblNextMsg.setTitle("再购买 " + sub + " 天币");
				}else{
					lblNextMsg.setTitle(Utilities.getLocalizeString(R.string.FrmVIPUI_charge_again,String.valueOf(sub),yuanStr));
				}
			}
			VIPLblNext.setTitle(String.valueOf(nextVl.level));
		}

		Widget lblChargeProg = con.findWidget("lblChargeProg");
		lblChargeProg.setTitle(chargeMsg);
		lblChargeProg.addStyleFlag(Widget.STYLE_ANCHOR_RIGHT);


		// Entry 0 is the first-charge image and entry n is level n, which is why the selection
		// below uses level numbers directly.
		TextPanel tp = (TextPanel) con.findWidget("tpVIPDesc");
		tp.addContext("image:vip_charge_first", "", false);
		// Starts at 1, so level 0 gets no description entry.
		for( int level = 1; level < CommonData.vipLevels.size(); level++ ){
			VIPLevel vip = CommonData.vipLevels.get(level);

			String title;
			if(CommonData.isTencentVersion()){
				title = Utilities.getLocalizeString(R.string.FrmVIPUI_charge_pg_QQ,String.valueOf(level));
			}else{
				title = Utilities.getLocalizeString(R.string.FrmVIPUI_charge_pg,String.valueOf(level));
			}
			tp.addContext(title, vip.desc, false);
		}
		tp.refresh();
		// At the top level the current level's entry is selected. At level 0 the first-charge
		// entry is selected. Otherwise the next level's entry is selected; for example, level 2
		// selects entry 3.
		if(nextVl == null){
			tp.setCurrSelection(vipLevel);
		}
		else if(vipLevel == 0){
			tp.setCurrSelection(0);
		}
		else{
			tp.setCurrSelection(vipLevel+1);
		}

		final Widget btn1 = con.findWidget("btn1");
		btn1.setbackgroudImage("cha");
		btn1.addEventHandler ( new EventHandler() {
			@Override
			public boolean handleEvent(Event e) {
				boolean handle = true;
				if (e.event == Event.DOWN) {
					btn1.setbackgroudImage("cha_anxia");
				} else if (e.event == Event.UP) {
					btn1.setbackgroudImage("cha");
				} else if (e.event == Event.CLICK) {
					CommonComponent.getUIPanel().switchUIEnable(true, true, true,true);
					close();
				}
				else	handle = false;
				return handle;
			}
		});
		
		btnCharge.addEventHandler( new EventHandler(){
			@Override
			public boolean handleEvent(Event e)
			{
				if( e.event == Event.DOWN )
				{
					btnCharge.setbackgroudImage("vip_charge_button_p");
				}
				else if( e.event == Event.UP )
				{
					// The empty image clears the pressed image before the animation is attached
					// again.
					btnCharge.setbackgroudImage("");
					btnCharge.setbackgroudImageSequences(vipSeq);
				}
				else if( e.event == Event.CLICK )
				{
					openChargeUI();
				}
				return false;
			}
		});
		
		
		//设置蓝钻折扣图标
        Widget blueIcon = con.findWidget("blueDiamondIcon");
        blueIcon.setbackgroudImage("lan_zuan0");
        // This is the same label that the channel branches above set; its title is replaced here,
        // and both branches below hide it.
        Widget lblBlueTip = con.findWidget("lblucdangle");
        lblBlueTip.setTitle("蓝钻用户充值八折优惠");
        
        Widget btnBlueBg = con.findWidget("blueDiamondVIP");
        btnBlueBg.setbackgroudImage("vip_charge_logo_bluediamond");
        
        if(CommonData.isTencentVersion()){
        	blueIcon.setVisible(false);
        	lblBlueTip.setVisible(false);
        	btnBlueBg.setVisible(true);
        	btnVIP.setVisible(false);
        }
        else{
        	blueIcon.setVisible(false);
        	lblBlueTip.setVisible(false);
        	btnBlueBg.setVisible(false);
        	btnVIP.setVisible(true);
        }
	}
	
	/**
	 * Unregistering first stops segments from reaching this object once its form is closed;
	 * conCharge is not closed here.
	 */
	public void close(){
		CommonProcessor.unloadMessageHandler(this);
		con.close();
	}

	public static void openChargeUI(){
		// A chargeState of 0 blocks charging and shows the message held in CommonData.chargeMsg
		// instead.
		if(CommonData.chargeState == 0){
			MessageDialogue.openInfo("", CommonData.chargeMsg, null);
			return;
		}
		
		// Charging happens only when the first channel flag is off or the SDK flag is on, and none
		// of the five other excluded channel flags is set; otherwise this method does nothing.
		if( ((!CommonData.isTencentVersion()) || CommonData.isMsdkVersion()) && (!CommonData.isUCVersion())
				&& (!CommonData.is360Version()) && (!CommonData.isXIAOMIVersion()) && (!CommonData.is91Version()) && (!CommonData.isGatewayVersion()) )
		{
			if(CommonData.isCMCCVersion()){
				new FrmCmccShop();
			}else if(CommonData.isCMCCMMVersion()){
				// The character at index 5 of the channel string chooses the shop: '0' gives
				// FrmCmccMMShop and anything else gives the SMS shop. A channel of exactly 5
				// characters yields "" and takes the SMS shop; a shorter one makes substring
				// throw.
				if( CommonData.channel.substring(5).startsWith("0") )
					new FrmCmccMMShop();
				else
					new FrmCmccMMSmsShop();
			}else if(CommonData.isXinMeiVersion() || CommonData.isBaiduVersion()){
			}
			else {
				String gameName =LoongActivity.instance.getResources().getString(com.torberio.R.string.app_name);
				// The plugin gets empty strings, an amount of 0.0f, and extra data of the form
				// "talritiaId,serverId". The player's name and the app name are also passed; the
				// results come back only through the callback.
				TalritiaChannelPlugins.inst().charge(LoongActivity.instance, "", "", "", CommonData.player.name, 0.0f,
						CommonData.account.talritiaId + "," + CommonData.account.serverId, new IChargeCallback() {

						@Override
						public void onSuccess(String sucessInfo)
						{
							// With the SDK flag on, success sends request (48, 98) to the server
							// and no toast is shown.
							if( CommonData.isMsdkVersion())
							{
								//MSDK不需要回调的结果
								Utilities.sendRequest((byte) 48, (byte) 98);
							}
							else
							{
								if(!TextUtils.isEmpty(sucessInfo))
									Toast.makeText(LoongActivity.instance,sucessInfo,Toast.LENGTH_SHORT).show();
							}
						}

						@Override
						public void onFail(String failInfo)
						{
							if(!TextUtils.isEmpty(failInfo))
								Toast.makeText(LoongActivity.instance,failInfo,Toast.LENGTH_SHORT).show();
						}

					}, gameName);
			}
		}
	}

	private void closeChargeList(){
		conCharge.close();
	}
	
	/**
	 * Listed in descending order; row i of the charge list shows chargeAmount[i], and a selection
	 * passes that value to doCharge.
	 */
	private int[] chargeAmount = new int[]{2000, 1000, 500, 100, 50, 10};

	private boolean chargeActivityOpened = false;

	/**
	 * chargeActivityOpened is set on entry and cleared before return, so the flag is only true
	 * while the call runs.
	 */
	private void doCharge(int amount){

		if( !chargeActivityOpened ){

			chargeActivityOpened = true;
			if( CommonData.isUCVersion() || CommonData.isDownJoyVersion() || CommonData.is360Version() || CommonData.is91Version())
			{}
			else if( CommonData.isXIAOMIVersion() )
			{
			}
			else
			{
			}
			chargeActivityOpened= false;
		}
	}

	private void openChargeList(){
		// Disables the UI again for the charge list; closeChargeList only closes conCharge.
		CommonComponent.getUIPanel().switchUIEnable(false, false, false, false);
		byte[] frmData = CommonComponent.getUIPanel().loadForm("frmCharge");
		conCharge = CommonComponent.getUIPanel().createFromFile(frmData, null, null);
		conCharge.setTransparent(true);

		Widget btnTitle = conCharge.findWidget("btnTitle");
		btnTitle.setbackgroudImage("vip_charge_title");
		final Widget btn1 = conCharge.findWidget("btnExit");
		btn1.setbackgroudImage("cha");
		btn1.addEventHandler ( new EventHandler() {
			@Override
			public boolean handleEvent(Event e) {
				boolean handle = true;
				if (e.event == Event.DOWN) {
					btn1.setbackgroudImage("cha_anxia");
				} else if (e.event == Event.UP) {
					btn1.setbackgroudImage("cha");
				} else if (e.event == Event.CLICK) {
					closeChargeList();
				}
				else	handle = false;
				return handle;
			}
		});

		ListPanel lstPanel = (ListPanel) conCharge.findWidget("lstCharge");
		lstPanel.addEventHandler(new EventHandler(){
			public boolean handleEvent(Event e){
				boolean handle = false;
				
				if(e.event == Event.SELECT){
					// eventX is taken as a 1-based row, so 1 selects index 0, which is 2000. Only
					// the upper end is checked, so eventX must be at least 1.
					int sel = e.param.eventX - 1;
					
					
					if( sel < chargeAmount.length )
						doCharge(chargeAmount[sel]);
					handle = true;
				}
				
				return handle;
			}
		});
		lstPanel.setContentProvider( new ContentProvider(){

			@Override
			public int getColumnCount()
			{
				// One list row per amount; the "column" argument of the provider methods is the
				// row index.
				return chargeAmount.length;
			}

			@Override
			public Object getDataObject(int column)
			{
				return null;
			}

			@Override
			public String getPlayerLevel(int column)
			{
				return null;
			}

			@Override
			public String getPlayerName(int column)
			{
				return null;
			}

			@Override
			public Object[] getRankImage(int column)
			{
				return null;
			}

			@Override
			public String getSubTitle1(int column)
			{
				return null;
			}

			@Override
			public String getSubTitle2(int column)
			{
				return null;
			}

			@Override
			public String getTitle(int column)
			{
				int amount = chargeAmount[column];
				// Example: for amount 100 the row offers 1000 money, and at VIP level 0 it adds a
				// bonus note of 2000. The figures are wrapped in the list's <cffff00>…</c> markup.
				String str = Utilities.getLocalizeString(R.string.FrmVIPUI_charge_listmsg,String.valueOf(amount))+" <cffff00>"+ (chargeAmount[column] * 10) +  Utilities.getLocalizeString(R.string.GetItem_money)+"</c>" ;
				if(CommonData.player.vipLevel == 0){
					str += "  ( "+Utilities.getLocalizeString(R.string.FrmVIPUI_msg2) + "<cffff00>" +(amount*20)+ Utilities.getLocalizeString(R.string.GetItem_money) + "！</c>"+" )";
				}
				
				return str;
			}

			@Override
			public int getTitleColor(int column)
			{
				return 0xffffff;
			}

			@Override
			public ImageSet getImage(int column)
			{
				return null;
			}

			@Override
			public String getValue(int column)
			{
				return null;
			}

			@Override
			public Object[] getFrontImage(int column)
			{
				return null;
			}

			@Override
			public int getImageColumnWidth()
			{
				return 40;
			}

		}  );
		CommonComponent.getUIPanel().pushUI(conCharge);
	}
	
	@Override
	public boolean handleSegment(UWAPSegment segment)
	{
		// Only main type 16 is examined; other segments are left unread.
		if(16 == segment.mainType)
		{
            switch(segment.subType)
            {
            case 57://小米支付通知用
            	
            	// The read order, a byte then a string, must match the segment layout, or later
            	// fields are misread.
            	miIsSuccess = segment.readByte();
            	miPaymentId = segment.readString();
            	
            	//关闭loading框
            	CommonComponent.getUIPanel().clearMessageDialogue();
            	
				if(miIsSuccess == 0)
				{
					MessageDialogue msgDialogue = new MessageDialogue("", Utilities.getLocalizeString(R.string.FrmVIPUI_MI_reset), true, MessageDialogue.MSG_BUTTON_OK, null);
		            msgDialogue.adjustPosition();
					msgDialogue.setButtonHandler( new MsgButtonHandler()
					{
						@Override
						public void buttonPressed(int button)
						{
							if(button == MessageDialogue.MSG_BUTTON_OK)
							{
								GameFunction.switchToFunction(GameFunction.FUNCTION_LOGO);
							}
						}
					});
					CommonComponent.getUIPanel().pushMessageDialog(msgDialogue);
				}
				else
				{
			        openChargeList();
				}
                break;
            // Stores the order serial, closes the loading dialogue and opens the charge list,
            // without any success check.
            case 58:
            	//91支付
            	
            	cooOrderSerial91 = segment.readString();
            	
            	//关闭loading框
            	CommonComponent.getUIPanel().clearMessageDialogue();
            	
            	openChargeList();
            	
            	break;
            // Reads the string and discards it, so the segment is consumed without any effect on
            // this screen.
            case 60:
            	segment.readString();
            	break;
            default:
            	break;
            }
		}
		// Returns false for every segment, including those it handled.
		return false;
	}
}
