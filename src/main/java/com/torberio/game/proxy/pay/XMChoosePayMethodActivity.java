/*
 * Payment method chooser. It reads the amount and quantity from its intent and the charge params
 * from XMChargeParamsStatic, displays the order summary, and offers Alipay, UnionPay or the
 * prepaid card screen. A receiver for the backgame action finishes it, so child screens and
 * payment result handlers close it by broadcasting. Activity results are forwarded to a single
 * handler set through setOnActivityResult, which is how UnionPay receives the plugin's reply.
 */
package com.torberio.game.proxy.pay;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torberio.game.proxy.XMChargeParams;
import com.torberio.game.proxy.XMUtils;

public class XMChoosePayMethodActivity extends Activity {
    private Button help;
    private Button backChooseMoney;
    private Button backGame;
    private TextView itemName;
    private TextView itemnotice;
    private TextView buyNum;
    private TextView buyMoney;
    private RelativeLayout zhifubao;
    /**
     * Defaults to 30 when the intent carries no "money" extra.
     */
    private float money;
    /**
     * Registered in onCreate and unregistered in onDestroy.
     */
    private CloseActivityReceiver receiver;
    private XMChargeParams params;
    private int num;
    private int itemNum;
    private RelativeLayout yinghangka;
    private RelativeLayout chongzhika;
    
    /**
     * Stays null until a handler is set, and results arriving before that are dropped.
     */
    private OnActivityResult onActivityResult = null;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if(XMUtils.isLandscape){
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            setContentView(R.layout.xm_activity_choose_pay);
        }else{
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            setContentView(R.layout.xm_activity_choose_pay_porait);
        }
        
        receiver = new CloseActivityReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.torberio.game.proxy.backgame");
        filter.setPriority(500);
        registerReceiver(receiver, filter);
        
        Intent intent = this.getIntent();
        // Must be registered before this screen starts, because getUnitPriceMoney below is called
        // on it without a null check.
        params = XMChargeParamsStatic.getChargeParams();
     // money 是设定的基准价格，num是对应价格的服务器数值
        money = intent.getFloatExtra("money", 30);
        System.out.println("money===="+money);
        System.out.println("params===="+params);
        System.out.println(intent.getIntExtra("num", 0));
        // 根据服务端数值来判断，销售数量
        if(intent.getIntExtra("num", 0)!=0){
        	// A nonzero "num" extra is used as is. Otherwise num is money divided by the unit
        	// price in yuan, truncated, so 30 with a unit price of 0.5 gives 60.
        	num = intent.getIntExtra("num", 0);
        } else {
        	// 根据渠道额定销售数量是几比几(数值比上金额)判断服务端数值
        	num = (int) (money / params.getUnitPriceMoney().valueOfRMBYuan().floatValue());
        }
        // 根据渠道额定销售数量是几比几(数值比上金额)计算1块钱可买几个游戏币
        itemNum = (int) (1/ params.getUnitPriceMoney().valueOfRMBYuan().floatValue());

        // These logs print the unit price, its yuan value, its float value and itemNum in turn.
        Log.i("XMSDK", "itemNum===" + params.getUnitPriceMoney());
        Log.i("XMSDK", "itemNum===" + params.getUnitPriceMoney().valueOfRMBYuan());
        Log.i("XMSDK", "itemNum===" + params.getUnitPriceMoney().valueOfRMBYuan().floatValue());
        Log.i("XMSDK", "itemNum===" + itemNum);

        // 显示方面提示信息
        
        itemName = (TextView)findViewById(R.id.tv_choose_item_name);
        itemName.setText(getString(R.string.xm_choose_pay_goods_name, params.getItemName()));
        itemnotice = (TextView)findViewById(R.id.tv_choose_notice_item);
        // itemNum is joined directly to the item name, so a unit price of 0.5 yuan gives itemNum 2
        // and the text "2" plus the name.
        itemnotice.setText(getString(R.string.xm_choose_pay_notice, itemNum + params.getItemName()));
        buyNum = (TextView)findViewById(R.id.tv_choose_buy_num);
        buyNum.setText(getString(R.string.xm_choose_pay_goods_num, num));
        buyMoney = (TextView)findViewById(R.id.tv_choose_buy_money);
        buyMoney.setText(getString(R.string.xm_choose_pay_money, money));
        
        help = (Button)findViewById(R.id.bt_choose_help);
        help.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent(XMChoosePayMethodActivity.this,XinMeiHelpActivity.class);
                XMChoosePayMethodActivity.this.startActivity(mIntent);
            }
        });
        backGame = (Button)findViewById(R.id.bt_choose_back_to_game);
        backGame.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Only broadcasts, and this activity's own receiver then finishes it.
                Intent i = new Intent();
                i.setAction("com.torberio.game.proxy.backgame");
                XMChoosePayMethodActivity.this.sendBroadcast(i);
            }
        });
        backChooseMoney = (Button)findViewById(R.id.bt_back_to_choose_money);
        backChooseMoney.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                XMChoosePayMethodActivity.this.finish();
            }
        });
        
        zhifubao = (RelativeLayout)findViewById(R.id.zhifubao);
        zhifubao.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
            	Log.i("XM", "AlipayNum=" + num);
            	// Alipay receives the same money and num shown on screen.
            	Alipay.getInstance().onPay(XMChoosePayMethodActivity.this, params, money, num);
            }
        });
        yinghangka = (RelativeLayout)findViewById(R.id.yinghangka);
        yinghangka.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // UnionPay casts this activity back and installs the result handler that reads the
                // plugin's reply.
                UnionPay.onPay(XMChoosePayMethodActivity.this, params, money, num);
            }
        });
        chongzhika = (RelativeLayout)findViewById(R.id.chongzhika);
        chongzhika.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // The card screen gets its params from XMChargeParamsStatic, so nothing is put in
                // this intent.
                Intent mIntent = new Intent(XMChoosePayMethodActivity.this,XMChongZhiKaActivity.class);
                XMChoosePayMethodActivity.this.startActivity(mIntent);
            }
        });
        
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }
    
    private class CloseActivityReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            // Finishes only for the backgame action, even though the filter already limits it to
            // that action.
            if("com.torberio.game.proxy.backgame".equals(intent.getAction())){
                XMChoosePayMethodActivity.this.finish();
            }
        }
    }
    /**
     * Keeps a single handler, so a later call replaces the earlier one.
     */
    public void setOnActivityResult(OnActivityResult onActivityResult) {
        this.onActivityResult = onActivityResult;
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // requestCode and resultCode are not checked here, so the handler receives every result.
        if(onActivityResult!=null){
            onActivityResult.onActivityResult(requestCode, resultCode, data,this);
        }

    }
    
    public interface OnActivityResult{
        public void onActivityResult(int requestCode, int resultCode, Intent data,Activity a);
        

    }
    
}
