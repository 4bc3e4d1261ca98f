/*
 * Reports game analytics to the TalkingData game SDK: lifecycle calls, charges, missions for tasks
 * and stage runs, login funnel events and premium currency spending. A lazily created shared
 * helper is reached through getHelper. The reporting account lives in CommonData.tdAccount.
 * refreshTDAccount creates it, while refreshGameServer and updatePlayer set fields on it, so those
 * two need it created first.
 */
package com.galvoria.loong.common;

import android.app.Activity;

import com.galvoria.loong.PlayerStageInfo;
import com.galvoria.loong.Stage;
import com.galvoria.loong.StageItems;
import com.galvoria.loong.common.data.Player;
import com.galvoria.loong.common.data.Task;
import com.galvoria.loong.net.UWAPSegment;
import com.tendcloud.tenddata.TDGAAccount;
import com.tendcloud.tenddata.TDGAItem;
import com.tendcloud.tenddata.TDGAMission;
import com.tendcloud.tenddata.TDGAVirtualCurrency;
import com.tendcloud.tenddata.TalkingDataGA;

import java.util.HashMap;
import java.util.Map;

/**
 * 数据统计助手
 *
 */
public class TalkingDataHelper {
	private static final String TD_EVENT_INTOGAME = "进入游戏";
	private static TalkingDataHelper instance;
	public static TalkingDataHelper getHelper(){
		if(instance==null){
			instance = new TalkingDataHelper();
		}
		return instance;
	}
	public void onResume(Activity activity){
		TalkingDataGA.onResume(activity);
		
		try	{
			// When the player is logged in, the account and server are re-registered on each
			// resume (and on each pause), with UWAPSegment.defaultDstId used as both account id
			// and server id. Any exception is swallowed, so reporting cannot interrupt the
			// lifecycle call.
			if(CommonData.player.login ){
				String serverName = CommonData.findServerName(UWAPSegment.defaultDstId);
				TalkingDataHelper.getHelper().refreshTDAccount(UWAPSegment.defaultDstId, CommonData.account.name);
				TalkingDataHelper.getHelper().refreshGameServer(UWAPSegment.defaultDstId, serverName);
			}
		}catch(Exception e){
			
		}
	}
	public void onPause(Activity activity){
		TalkingDataGA.onPause(activity);
		
		try{
			if(CommonData.player.login){
				String serverName = CommonData.findServerName(UWAPSegment.defaultDstId);
				TalkingDataHelper.getHelper().refreshTDAccount(UWAPSegment.defaultDstId, CommonData.account.name);
				TalkingDataHelper.getHelper().refreshGameServer(UWAPSegment.defaultDstId, serverName);
			}
		}catch(Exception e){
			
		}
	}
	/**
	 * 获取账号类型
	 */
	public TDGAAccount.AccountType getAccountType() {
		// Checks distribution builds in a fixed order and takes the first match, so an earlier
		// check wins over a later one; when none matches the type is REGISTERED.
		return CommonData.is360Version() ? TDGAAccount.AccountType.TYPE1:        //360
			CommonData.is91Version() ? TDGAAccount.AccountType.ND91:             //91
			CommonData.isTencentVersion() ? TDGAAccount.AccountType.QQ:             //腾讯
			CommonData.isDownJoyVersion() ? TDGAAccount.AccountType.TYPE2:       //当乐
			CommonData.isUCVersion() ? TDGAAccount.AccountType.TYPE3:            //UC
			CommonData.isXinMeiVersion() ? TDGAAccount.AccountType.TYPE4:        //新美
			TDGAAccount.AccountType.REGISTERED;  //默认账号类型
	}
	/**
	 * 获取充值SDK名称 
	 */
	public String getChargeSDKName(){
		// Follows the same order as getAccountType; with no matching build the SDK name is the
		// empty string.
		String ret = "";
		if(CommonData.is360Version()){
			ret = "360 SDK";
		}else if(CommonData.is91Version()) {             
			ret = "91 SDK";
		}else if(CommonData.isTencentVersion()) {             
			ret = "QQ SDK";
		}else if(CommonData.isDownJoyVersion()) {             
			ret = "当乐 SDK";
		}else if(CommonData.isUCVersion()) {             
			ret = "UC SDK";
		}else if(CommonData.isXinMeiVersion()) {             
			ret = "新美 SDK";
		}
		return ret;
	}
	/**
	 * 获取充值货币类型
	 */
	public String getChargeCurrencyType(){
		return "CNY";
	}
	/**
	 * 充值行为
	 * @param orderId
	 * @param channelId
	 * @param virtualAmt
	 */
	public void action_charge(String orderId,String channelId,int realAmt,int virtualAmt){
		// Request and success are reported back to back with the same order id. The money amount
		// is realAmt divided by 10, e.g. 60 gives 6.0, with CNY as the currency.
		TDGAVirtualCurrency.onChargeRequest(orderId, "充值金额"+realAmt, realAmt/10d, getChargeCurrencyType(),
											virtualAmt, getChargeSDKName());
		TDGAVirtualCurrency.onChargeSuccess( orderId );
	}
	/**
	 * 任务领取事件
	 * @param task
	 */
	public void action_task_assign(Task task){
		TDGAMission.onBegin("任务："+task.id);
	}
	/**
	 * 任务完成行为
	 * @param taskId
	 */
	public void action_task_finish(int taskId){
		TDGAMission.onCompleted("任务："+taskId);
	}
	/**
	 * Splits the global stage id into stage, instance and progress ids through PlayerStageInfo and
	 * builds a mission name from them. Returns null when the player's stage info has no such stage
	 * or that stage has no such instance, and each stage action then reports nothing.
	 */
	private String getStageInfo( int stageGlobalId ){	
		String info = null;
    	int stageId = PlayerStageInfo.getStageId(stageGlobalId);
    	int instId = PlayerStageInfo.getInstanceId(stageGlobalId);
    	int progId = PlayerStageInfo.getProgressId(stageGlobalId);
    	
    	Stage stage = CommonData.player.stageInfo.findStage( stageId );
    	if( stage != null ){
    		StageItems inst = stage.getInstance( instId );
    		if( inst != null )
    			info = "关卡["+stageId+"]副本["+instId+"]-进度["+progId+"]";
    	}
    	return info;
	}
	/**
	 * 副本开始行为
	 * @param stageGlobalId
	 */
	public void action_stage_begin(int stageGlobalId){
		String stageInfo = getStageInfo(stageGlobalId);
		if( stageInfo != null )
			TDGAMission.onBegin(stageInfo);
	}
	/**
	 * 副本胜利行为
	 * @param stageGlobalId
	 */
	public void action_stage_win(int stageGlobalId){
		String stageInfo = getStageInfo(stageGlobalId);
		if( stageInfo != null )
			TDGAMission.onCompleted(stageInfo);
	}
	/**
	 * 副本失败行为
	 * @param stageGlobalId
	 */
	public void action_stage_lose(int stageGlobalId){
		String stageInfo = getStageInfo(stageGlobalId);
		if( stageInfo != null )
			TDGAMission.onFailed(stageInfo,"战败" );
	}
	/**
	 * The numbered login funnel events below each send an empty parameter map.
	 */
	public void event_inotgame_pressScreen(){
		Map<String,Object> param = new HashMap<String,Object>();
		TalkingDataGA.onEvent("1.点击了屏幕", param);
	}
	public void event_inotgame_preLogin(){
		Map<String,Object> param = new HashMap<String,Object>();
		TalkingDataGA.onEvent("2.开启SDK界面", param);
	}
	public void event_inotgame_sdkloginok(){
		Map<String,Object> param = new HashMap<String,Object>();
		TalkingDataGA.onEvent("3.SDK登陆成功", param);
	}
	public void event_inotgame_loginok(){
		Map<String,Object> param = new HashMap<String,Object>();
		TalkingDataGA.onEvent("4.账号登陆成功", param);
	}
	public void event_inotgame_loginpressed(){
		Map<String,Object> param = new HashMap<String,Object>();
		TalkingDataGA.onEvent("5.点击进入游戏", param);
	}
	
	public void event_inotgame_enterhome(){
		Map<String,Object> param = new HashMap<String,Object>();
		TalkingDataGA.onEvent("6.进入家园", param);
	}
	/**
	 * 一键四星消费
	 * @param cost 消费量
	 */
	public void consume_hunt_4start(int cost){
		TDGAItem.onPurchase("一键四星", 1, cost);
	}
	/**
	 * 摇钱树消费
	 * @param cost 消费量
	 */
	public void consume_moneytree(int cost){
		TDGAItem.onPurchase("摇钱树-"+cost+"天币", 1, cost);
	}
	/**
	 * 家园种植-清CD
	 * @param cost
	 */
	public void consume_farm_money_clearcd(int cost){
		TDGAItem.onPurchase("种植园-清CD", 1, cost);
	}
	/**
	 * 装备升级-清CD
	 * @param cost
	 */
	public void consume_equip_upgrade_clearcd(int cost){
		TDGAItem.onPurchase("装备升级-清CD", 1, cost);
	}
	/**
	 * 装备升级-锁定成功率 (消费2金币)
	 */
	public void consume_equip_upgrade_lock(){
		// Reports a fixed quantity of 1 at a fixed cost of 2.
		TDGAItem.onPurchase("装备升级-锁定成功率", 1, 2);
	}
	/**
	 * 元神转化-激活元神(消费10金币)
	 * @param index
	 */
	public void consume_refining_active(int index){
		// Cost is fixed at 10; the slot index only goes into the item name.
		TDGAItem.onPurchase("激活元神-第"+index+"位置", 1, 10);
	}
	/**
	 * 元神转化-元神洗练
	 * @param lockCount
	 */
	public void consume_refining_smelting(int lockCount){
		// Cost by lock count: 0 gives 5, 1 gives 10, 2 gives 15; any other count, e.g. 3, falls
		// back to 5.
		int cost = 5;
		if(lockCount==1){
			cost=10;
		}else if(lockCount==2){			
			cost=15;
		}
		TDGAItem.onPurchase("元神洗练-锁定"+lockCount+"个", 1, cost);
	}
	/**
	 * 帮派捐献
	 * @param level
	 * @param cost
	 */
	public void consume_guild_donate(int level,int cost){
		TDGAItem.onPurchase("帮派-捐献帮贡"+level+"档", 1, cost);
	}
	/**
	 * 钻石消费（非充值渠道）
	 * @param name
	 * @param cost
	 */
	public void consume(String name, int cost){
		// General hook for other currency spending; like the other consume methods, it reports one
		// unit at the given cost.
		TDGAItem.onPurchase(name, 1, cost);
	}

	public void updatePlayer(Player p){
		// Relies on CommonData.tdAccount having been created, as refreshTDAccount does.
		CommonData.tdAccount.setLevel(p.level);
	}
	public void refreshTDAccount(long talritiaId,String userName){		
		// Replaces the account object in CommonData on every call, then sets its type from
		// getAccountType and its name from userName.
		CommonData.tdAccount = TDGAAccount.setAccount(String.valueOf(talritiaId));
		CommonData.tdAccount .setAccountType( TalkingDataHelper.getHelper().getAccountType());
		CommonData.tdAccount .setAccountName(userName);
	}
	public void refreshGameServer(int serverId,String gameServer)
	{
		// The server id is shown in hex ahead of the name, e.g. id 255 and name S1 give "[ff]S1".
		String sid = Integer.toHexString(serverId);
		CommonData.tdAccount .setGameServer("["+sid+"]"+gameServer);
	}
}
