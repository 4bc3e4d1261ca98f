package com.torberio.game.proxy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.math.BigDecimal;

/**
 * 联运管理类
 *
 */
public interface XinMeiGameProxy {
	/**
	 * 按已经废弃，建议使用 setUserListener 和 login 代替
	 * 登陆，登陆结果通过登陆参数中的回调返回给调用者
	 * @param context 调用者的activity
	 * @param callBack 登陆结果回调参数
	 */
	@Deprecated
	void login(Activity context,XMLoginCallBack callBack);
	/**
	 * 根据customParams参数进行登陆。customParams可以用来区别登陆是角色的登陆、续租时候的登陆还是自动登陆
	 * 登陆之前需要设置XMUserListener监听器，否者接收不到登陆的结果
	 * @param context 调用者的activity
	 * @param customParams 自定义参数
	 */
	void login(Activity context,Object customParams);
	/**
	 * 登出
	 * @param context 调用者的activity
	 * @param customParams 自定义参数
	 */
	void logout(Activity context,Object customParams);
	/**
	 * 按已经废弃，建议使用 setUserListener 和 login 代替
	 * 重新登陆
	 * @param context 调用者的activity
	 * @param callBack 登陆结果回调参数
	 */
	@Deprecated
	void relogin(Activity context,XMLoginCallBack callBack);
	/**
	 * 设置用户登陆监听器，当用户登陆，登陆退出时候会被调用
	 * @param context 调用者的activity
	 * @param listener 用户登陆监听器
	 */
	void setUserListener(Activity context,XMUserListener listener);
	/**
	 * 支付参数
	 * @param context 调用方的activity
	 * @param fen 金额，单位分
	 * @param productName 支付项名称，例如钻石，金币，机器刷等物品名称
	 * @param count 支付个数
	 * @param orderId 外部订单号
	 * @param productId 产品id
	 */
	void pay(Context context,int fen,String productName,int count,String orderId,String productId, PayCallBack callBack);

	
	/**
	 * 退出
	 *
	 */
	void exit(Activity context,XMExitCallback xmExitCallback);
	/**
	 * 
	 * @param cx 调用方的activity
	 * @param money 金额
	 * @param productName 支付项名称,例如钻石，金币，机器刷等物品名称
	 * @param count 支付个数
	 * @param description 描述
	 * @param callBack
	 */
	@Deprecated
	void pay(Context cx, BigDecimal money,String productName,int count,String description, PayCallBack callBack);

	/**
	 * 
	 * @param cx 调用方的activity
	 * @param gameOrderNumber 游戲订单号
	 * @param money 金额
	 * @param count 支付个数
	 * @param description 描述
	 * @param callBack 
	 */
	@Deprecated
	void charge(Context cx, String gameOrderNumber,BigDecimal money,int count,String description, PayCallBack callBack);
	/**
	 * 
	 * @param cx 调用方的activity
	 * @param gameOrderNumber 游戲订单号
	 * @param money 金额
	 * @param description 描述
	 * @param callBack
	 */
	@Deprecated
	void charge(Context cx, String gameOrderNumber,float money,String description, PayCallBack callBack);
	/**
	 * 
	 * @param cx
	 * @param orderID 游戲订单号
	 * @param quantity 支付个数
	 * @param fee 金额
	 * @param productName 支付项名称,例如钻石，金币，机器刷等物品名称
	 * @param productID 产品id
	 * @param callBack
	 */
	void charge(Context cx, String orderID, int quantity, int fee,
			String productName, String productID, PayCallBack callBack);

	/**
	 * 
	 * @param cx 调用方的activity
	 * @param gameOrderNumber 游戲订单号
	 * @param productName 支付项名称,例如钻石，金币，机器刷等物品名称
	 * @param productDesc 产品描述
	 * @param productID 产品id
	 * @param money 金额
	 * @param currency 支付货币单位RMB:人民币 USD:美元
	 * @param callBack
	 */
	void charge(Context cx, String gameOrderNumber,String productName,String productDesc,String productID, float money,
			String currency,PayCallBack callBack);

	/**
	 * Same as the overload above, with a trailing momo string. money is a float in the given
	 * currency, RMB or USD.
	 */
	void charge(Context cx, String gameOrderNumber,String productName,String productDesc,String productID, float money,
			String currency,PayCallBack callBack,String momo);


	@Deprecated
	String getBBSURL();

	/**
	 * 游戏中角色相关信息设置
	 * @param roleId
	 * @param roleName
	 * @param roleLevel
	 * @param serverId
	 * @param serverName
	 */
	void setXMRoleData(String roleId, String roleName, String roleLevel,
			String serverId, String serverName);

	/**
	 * 作为返回监听器
	 * @param xmRoleDataListener
	 */
	void setXMRoleDataListener(XMRoleDataListener xmRoleDataListener);
	/** applicationInit */
	void applicationInit(Activity activity);
	/**
	 * onCreate
	 */
	void onCreate(Activity activity);
	/**
	 * onActivityResult
	 */
	void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
	/**
	 * onPause
	 */
	void onPause(Activity activity);
	/**
	 * onResume
	 */
	void onResume(Activity activity);
	/**
	 * onRestart
	 */
	void onRestart(Activity activity);
	/**
	 * onStop
	 */
	void onStop(Activity activity);
	/**
	 * onNewIntent
	 */
	void onNewIntent(android.content.Intent intent);
	/**
	 * onDestroy
	 */
	void onDestroy(Activity activity);
	/**
	 * applicationDestroy
	 */
	void applicationDestroy(Activity activity);
}
