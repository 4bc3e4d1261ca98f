/*
 * Shows a shop form that lists items from a server reply and starts a paid charge for the one the
 * player picks. The constructor reads a fee id from the app manifest, builds the form, registers
 * the object as a segment handler and asks the server for the item list. handleSegment fills
 * itemList from sub-type 81 and refreshes the grid, whose content provider and select handler both
 * read that same list. requestBuy records buyItem and buyTime. The exit button's tick check turns
 * a purchase still pending after a minute into a failure message, and a sub-type 8 reply turns it
 * into a success message; both are posted through the handler. close undoes the UI lock and
 * unregisters the handler.
 */
package com.talritia.loong.ui.frm;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.talritia.chlplugins.IChargeCallback;
import com.talritia.chlplugins.TalritiaChannelPlugins;
import com.talritia.loong.ui.MessageDialogue;
import com.talritia.loong.ui.MsgButtonHandler;
import com.talritia.loong.ui.ShowObjectDialog;
import com.talritia.loong.ui.UIContainer;
import com.talritia.loong.ui.frm.data.CmccStoreItem;
import com.talritia.loong.ui.widget.Event;
import com.talritia.loong.ui.widget.EventHandler;
import com.talritia.loong.ui.widget.GridContentProvider;
import com.talritia.loong.ui.widget.GridPanel;
import com.talritia.loong.ui.widget.Widget;
import com.galvoria.loong.LoongActivity;
import com.galvoria.loong.common.CommonComponent;
import com.galvoria.loong.common.CommonData;
import com.galvoria.loong.common.CommonProcessor;
import com.galvoria.loong.common.IMessageHandler;
import com.galvoria.loong.common.Tool;
import com.galvoria.loong.common.Utilities;
import com.galvoria.loong.image.ImageSet;
import com.galvoria.loong.item.GameItem;
import com.galvoria.loong.net.UWAPSegment;
import com.torberio.games.xiaojiangtencents.R;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class FrmCmccShop implements IMessageHandler {

    /**
     * These values are static, so a fee id read from the manifest by one instance stays in place
     * for every later instance.
     */
    private static String CMCC_FeeType = "12";
    private static String CMCC_CPID = "YOUR_CP_ID";
    private static String CMCC_CPServiceID = "YOUR_CP_SERVICE_ID";
    private static String CMCC_FID = "1000";
    private static String CMCC_PackageID = "000000000000";
    private static String CMCC_CPSign = "000000";
    private static String CMCC_SMS_DST = "106588992";
    /**
     * Filled only by handleSegment; the grid provider and the select handler index into it by grid
     * position.
     */
    private List<CmccStoreItem> itemList = new ArrayList<CmccStoreItem>();
    private UIContainer con;
    /**
     * -1 means no purchase is pending; any other value is the millisecond time requestBuy started
     * a charge.
     */
    private long buyTime = -1;
    /**
     * Set by requestBuy and read when a sub-type 8 reply arrives, so the success dialog can name
     * the item.
     */
    private CmccStoreItem buyItem = null;

    public FrmCmccShop() {
        // Locks the panel's UI while the form is open; close passes true for all four flags to
        // release it.
        CommonComponent.getUIPanel().switchUIEnable(false, false, false, false);
        // This loading message stays up until handleSegment clears it after the item list arrives.
        MessageDialogue.openSystemMsg("", Utilities.getLocalizeString(R.string.Common_Loading), null);

        try {
            // get meta-data from android manifest file.
            PackageManager pm = LoongActivity.instance.getPackageManager();
            ApplicationInfo ai = pm.getApplicationInfo(LoongActivity.instance.getPackageName(), PackageManager.GET_META_DATA);
            // If the meta-data bundle or the key is missing, this line throws, the catch below
            // swallows it, and CMCC_FID keeps its current value ("1000" unless an earlier instance
            // changed it).
            CMCC_FID = ai.metaData.get("CMCC_FID").toString();
            Log.i("CMCC FRM", "LOAD FID: " + CMCC_FID);
            if (CMCC_FID == null)
                CMCC_FID = "1000";
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        Log.i("CMCC FRM", "USE FID: " + CMCC_FID);
        byte[] frmData = CommonComponent.getUIPanel().loadForm("frmCmccShopUI");
        // initFrm looks up widgets by name, so it must run only after con has been built from the
        // form data.
        con = CommonComponent.getUIPanel().createFromFile(frmData, null, null);

        initFrm();

        con.setTransparent(true);

        // Registering before requestItemList means the reply to that request can reach
        // handleSegment.
        CommonProcessor.registerMessageHandler(this);
        con.findWidget("btnTitle").setbackgroudImage("shop_title");

        requestItemList();
    }

    private void initFrm() {
        con.findWidget("lblTip").setTitle(
                "100点等同于1元人民币，点数余额不足时购买道具将会用话费自动充值补足点数！\n" + "客服电话：010-55500000");

        GridPanel gp = (GridPanel)con.findWidget("gridItems");
        gp.useShopItemPanel();
        gp.setContentProvider(new GridContentProvider() {

            @Override
            public int initOpenSize() {
                return itemList.size();
            }

            @Override
            public int initGridSize() {
                // The grid always has at least one cell, so an empty list still lays out; every
                // getter below returns a blank default for an index past the list's end.
                return itemList.size() == 0 ? 1 : itemList.size();
            }

            @Override
            public int getGridTitleColor(int gridIndex) {
                if (itemList.size() > gridIndex){
                    CmccStoreItem dItem = itemList.get(gridIndex);
                    // The title colour comes from the item's quality field, mapped through Tool.
                    return Tool.getQuanlityColor(dItem.getItem().quanlity);
                }

                return 0;
            }

            @Override
            public String getGridTitle(int gridIndex) {
                if (itemList.size() > gridIndex){
                    CmccStoreItem cItem = itemList.get(gridIndex);
                    return cItem.getItem().name;
                }

                return "";
            }

            @Override
            public int getGridSubTitle2Color(int gridIndex) {
                return 0x00FF00;
            }

            @Override
            public String getGridSubTitle2(int gridIndex) {
                if (itemList.size() > gridIndex){
                    CmccStoreItem cItem = itemList.get(gridIndex);
                    // Integer division drops the fraction: a price of 250 points shows as 2 yuan.
                    return "等同于" + (cItem.getPrice() / 100) + "元人民币";
                }

                return "";
            }

            @Override
            public int getGridSubTitle1Color(int gridIndex) {
                return 0x00FF00;
            }

            @Override
            public String getGridSubTitle1(int gridIndex) {
                if (itemList.size() > gridIndex){
                    CmccStoreItem cItem = itemList.get(gridIndex);
                    return cItem.getPrice() + "点";
                }

                return "";
            }

            @Override
            public ImageSet getGridIcon(int gridIndex) {
                if (itemList.size() > gridIndex){
                    CmccStoreItem dItem = itemList.get(gridIndex);
                    return dItem.getItem().getIcon();
                }

                return null;
            }

            @Override
            public Object getGridData(int gridIndex) {
                if (itemList.size() > gridIndex){
                    CmccStoreItem cItem = itemList.get(gridIndex);
                    return cItem.getItem();
                }

                return null;
            }
        });

        gp.addEventHandler(new EventHandler(){

            @Override
            public boolean handleEvent(Event e) {
                // SELECT and RESELECT are handled alike, so tapping an already selected cell
                // reopens the item dialog.
                if (e.event == Event.SELECT || e.event == Event.RESELECT) {
                    // The event's eventX carries the grid index of the chosen cell, which is used
                    // directly as the position in itemList.
                    int sel = e.param.eventX;
                    final CmccStoreItem csi = itemList.get(sel);
                    ShowObjectDialog sod = new ShowObjectDialog("", csi.getItem(), CommonData.player.id,
                            MessageDialogue.MSG_BUTTON_OK,
                            new int[]{1},
                            new String[] {"购买"},
                            e.param.pointX, e.param.pointY, null);

                    sod.open();
                    // Button id 1 is the single buy button passed in the id array above; other ids
                    // do nothing.
                    sod.setButtonHandler(new MsgButtonHandler(){
                        @Override
                        public void buttonPressed(int button) {
                            if (button == 1){
                                String serverID = "G";
                                // pad the hex account id to at least 6 characters
                                String accId = Long.toHexString(CommonData.account.talritiaId);
                                if (accId.length() < 6){
                                    for (int i=accId.length();i<6;i++){
                                        accId = "0" + accId;
                                    }
                                }

                                // Builds the same cpparam layout that requestBuy builds, using the
                                // same server id and the same padded account id.
                                String cpparam =  "00000" + serverID + accId + "0000";

                                // Unlike requestBuy, this path leaves buyTime and buyItem
                                // unchanged, so neither the tick timeout nor the sub-type 8
                                // success dialog refers to this charge.
                                TalritiaChannelPlugins.inst().charge(LoongActivity.instance, "", csi.getConsumeCode(), cpparam, "", 0, "", new IChargeCallback() {
                                    @Override
                                    public void onSuccess(String s) {

                                    }

                                    @Override
                                    public void onFail(String s) {

                                    }
                                }, "");
                            }
                        }
                    });
                    return true;
                }

                return false;
            }

        });

        final Widget btnExit = con.findWidget("btnExit");

        btnExit.setStyle(Widget.STYLE_NONE);
        btnExit.setbackgroudImage("cha");
        btnExit.addEventHandler(new EventHandler() {
            @Override
            public boolean handleEvent(Event e) {
                switch (e.event) {
                    case Event.CLICK:
                        close();
                        break;
                    // The exit button's tick handler serves as the timer that watches a pending
                    // purchase.
                    case Event.TICK:
                        // a purchase pending for more than a minute counts as failed
                        if (buyTime != -1) {
                            long interval = System.currentTimeMillis() - buyTime;
                            if (interval > 60 * 1000) {
                                // buyTime is reset before the message is posted, so each pending
                                // purchase causes at most one failure dialog.
                                buyTime = -1;
                                handler.sendEmptyMessage(0);
                            }
                        }
                        break;
                    case Event.DOWN:
                        btnExit.setbackgroudImage("cha_anxia");
                        break;
                    case Event.UP:
                        btnExit.setbackgroudImage("cha");
                        break;
                }
                // Returning false for every event leaves it unconsumed for any other handler.
                return false;
            }
        });

        CommonComponent.getUIPanel().pushUI(con);
    }

    /**
     * A Handler built with no arguments binds to the looper of the thread that creates this form,
     * so both dialogs below are shown on that thread. what 0 means failure and what 1 means
     * success.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0){
                openBuyFailed();
            } else if (msg.what == 1) {
                String tip = "您已成功购买\n";
                // The only sender of what 1 is the sub-type 8 case, and it sends only when buyItem
                // is non-null.
                tip += "道具名称：" + buyItem.getItem().name + "\n";
                tip += "道具数量：1";
                Dialog alertDialog = new AlertDialog.Builder(LoongActivity.instance)
                        .setTitle("消费提示")
                        .setMessage(tip)
                        .setNegativeButton("返回", new DialogInterface.OnClickListener(){

                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                        .create();
                alertDialog.show();
            }

            super.handleMessage(msg);
        }
    };

    private void openBuyFailed() {
        // Clearing buyTime here as well stops the tick check from firing again after a failure has
        // been reported by any caller.
        buyTime = -1;
        // Removes any message dialogue still on the panel before the system alert appears.
        CommonComponent.getUIPanel().clearMessageDialogue();

        Dialog alertDialog = new AlertDialog.Builder(LoongActivity.instance)
                .setTitle("消费提示")
                .setMessage("对不起，购买失败，请尝试重新购买或联系客服，电话 010-55500000")
                .setNegativeButton("返回", new DialogInterface.OnClickListener(){

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .create();
        alertDialog.show();
    }

    private void openBuyDialog(final CmccStoreItem item) {
        String tip = "尊敬的客户，您即将购买的是\n";
        tip += "游戏名称：" + LoongActivity.instance.getResources().getString(com.torberio.R.string.app_name) + "\n";
        tip += "道具名称：" + item.getItem().name + "\n";
        tip += "道具数量：1\n";
        tip += "服务提供商：示例服务商\n";
        tip += "资费说明：\n";
        // Shows the price in points and then in whole yuan; for example, 150 points reads as 1
        // yuan because of integer division.
        tip += item.getPrice() + "点（既消费" + (item.getPrice() / 100) + "元人民币）\n";
        tip += "点击确认按钮确认购买，中国移动";

        Dialog alertDialog = new AlertDialog.Builder(LoongActivity.instance)
                .setTitle("消费提示")
                .setMessage(tip)
                .setPositiveButton("确定", new DialogInterface.OnClickListener(){
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Confirming starts the charge at once; the negative button just closes
                        // the dialog.
                        requestBuy(item);
                    }
                })
                .setNegativeButton("返回", new DialogInterface.OnClickListener(){
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .create();

        alertDialog.show();

    }

    /**
     * Asks the player whether to repeat a purchase; confirming goes through requestBuy again,
     * which overwrites buyItem and restarts the one-minute window.
     */
    private void openBuyAgainConfirm(final CmccStoreItem item) {
        String tip = "尊敬的客户，您刚刚已经购买\n";
        tip += "道具名称：" + item.getItem().name + "\n";
        tip += "是否再次购买该道具？";

        Dialog alertDialog = new AlertDialog.Builder(LoongActivity.instance)
                .setTitle("消费提示")
                .setMessage(tip)
                .setPositiveButton("确定", new DialogInterface.OnClickListener(){
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        requestBuy(item);
                    }
                })
                .setNegativeButton("返回", new DialogInterface.OnClickListener(){
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .create();

        alertDialog.show();
    }

    private void requestBuy(CmccStoreItem item) {
        // Set before the charge starts so that a sub-type 8 reply arriving at any later point can
        // name the item.
        buyItem = item;
        // The concatenated fee fields plus cpparam are written to the log only; the charge call
        // below receives the consume code and cpparam separately.
        String smsInfo = CMCC_FeeType + CMCC_CPID + CMCC_CPServiceID + item.getConsumeCode() + CMCC_FID + CMCC_PackageID + CMCC_CPSign;
        String serverID = "G";
        String accId = Long.toHexString(CommonData.account.talritiaId);
        if (accId.length() < 6){
            for (int i=accId.length();i<6;i++){
                accId = "0" + accId;
            }
        }

        // cpparam is always at least 16 characters: five zeros, the one-letter server id, the
        // padded hex account id, four zeros. For talritiaId 255 the hex is "ff", padded to
        // "0000ff", giving "00000G0000ff0000". Ids above 0xFFFFFF give a longer string, since
        // padding never truncates.
        String cpparam =  "00000" + serverID + accId + "0000";

        smsInfo += cpparam;
        Log.i("CMCC SMS ", "SEND:" + smsInfo);

        TalritiaChannelPlugins.inst().charge(LoongActivity.instance, "", item.getConsumeCode(), cpparam, "", 0, "", new IChargeCallback() {
            @Override
            public void onSuccess(String s) {

            }

            @Override
            public void onFail(String s) {

            }
        }, "");
        // The one-minute window starts only after charge returns; if charge throws, buyTime is not
        // set and no timeout follows.
        buyTime = System.currentTimeMillis();
    }

    public void close() {
        // Closes the container first, then restores the panel state that the constructor locked.
        con.close();
        CommonComponent.getUIPanel().switchUIStatus(true, true, true, true);
        CommonComponent.getUIPanel().switchUIEnable(true, true, true, true);
        // Unregistering stops later segments from reaching a form that is already closed.
        CommonProcessor.unloadMessageHandler(this);
    }

    private void requestItemList() {
        // The reply comes back as main type 58, sub-type 81 and is parsed in handleSegment.
        Utilities.sendRequest((byte) 58, (byte) 80);
    }

    @Override
    public boolean handleSegment(UWAPSegment segment) {
        // Segments of any other main type are reported as unhandled.
        if (segment.mainType != 58) {
            return false;
        }

        switch (segment.subType) {
            case 81:
                // Each list reply replaces the whole list rather than adding to it.
                itemList.clear();
                short size = segment.readShort();
                for(int i = 0; i < size; i++) {
                    // Each entry is a separate byte block holding a UTF consume code, an int price
                    // in points, then the item data read by GameItem.load.
                    byte[] data = segment.readBytes();
                    ByteArrayInputStream in = new ByteArrayInputStream(data);
                    DataInputStream dis = new DataInputStream(in);

                    try {
                        String consumeCode = dis.readUTF();
                        int price = dis.readInt();
                        GameItem item = new GameItem();
                        item.load(dis);
                        CmccStoreItem csi = new CmccStoreItem();
                        csi.setConsumeCode(consumeCode);
                        csi.setItem(item);
                        csi.setPrice(price);
                        itemList.add(csi);
                        // The loading dialogue is cleared and the grid refreshed after each entry
                        // that parses, so the grid fills in as entries are read.
                        CommonComponent.getUIPanel().clearMessageDialogue();
                        GridPanel gp = (GridPanel)con.findWidget("gridItems");
                        if (gp != null){
                            gp.refresh();
                        }
                    } catch (IOException e) {
                    }
                }

                return true;
            // Sub-type 8 is treated as purchase confirmation: it clears the dialogue and posts the
            // success message. This case falls through to the final return, so it still reports
            // false.
            case 8:
                CommonComponent.getUIPanel().clearMessageDialogue();
                if (buyItem != null)
                    handler.sendEmptyMessage(1);
                break;
            default:
                break;
        }

        return false;
    }

}
