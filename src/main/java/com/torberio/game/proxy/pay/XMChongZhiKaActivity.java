/*
 * Prepaid phone card payment screen. The user picks a card type and one of six fixed amounts, then
 * enters the card number and password. Confirm hands these to Epay together with the globally
 * registered charge params. The chosen type and amount live in fields, which two helpers update
 * while swapping button backgrounds. onClick dispatches by view id, and any id not matched earlier
 * is treated as an amount button.
 */
package com.torberio.game.proxy.pay;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.torberio.game.proxy.XMUtils;
import com.yeepay.YiBaoCardType;

public class XMChongZhiKaActivity extends Activity implements View.OnClickListener{
    
    private Button help;
    private Button backChoose;
    private Button backGame;
    private Button yidong;
    private Button liantong;
    private Button dianxin;
    private EditText EcardNum;
    private EditText EcardPass;
    private Button comfirm;
    private Button m10;
    private Button m20;
    private Button m30;
    private Button m50;
    private Button m100;
    private Button m200;
    /**
     * Zero means no amount has been picked yet, and confirm rejects anything below one. Once set,
     * it holds the face value of the pressed button, from 10 to 200.
     */
    private int currentMoney = 0;
    private Button currentTypeButton;
    /**
     * The previously highlighted buttons are kept so their backgrounds can be reset when the
     * selection moves.
     */
    private Button lastTypeButton;
    private Button currentMoneyButton;
    private Button lastMoneyButton;
    /**
     * Stays null until a carrier button is pressed, and confirm refuses to proceed while it is
     * null.
     */
    private YiBaoCardType currentCardType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Orientation and layout follow XMUtils.isLandscape. Both layouts need every id looked up
        // below, because a missing one gives null and setOnClickListener would throw.
        if(XMUtils.isLandscape){
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            this.setContentView(R.layout.xm_activity_chongzhika_pay);
        }else{
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            this.setContentView(R.layout.xm_activity_chongzhika_pay_porait);
        }
        
        help = (Button)findViewById(R.id.bt_chongzhika_help);
        help.setOnClickListener(this);
        backChoose = (Button)findViewById(R.id.bt_chongzhika_back_choose);
        backChoose.setOnClickListener(this);
        backGame = (Button)findViewById(R.id.bt_chongzhika_back_game);
        backGame.setOnClickListener(this);
        yidong = (Button)findViewById(R.id.bt_chongzhika_yidong);
        yidong.setOnClickListener(this);
        liantong = (Button)findViewById(R.id.bt_chongzhika_liantong);
        liantong.setOnClickListener(this);
        dianxin = (Button)findViewById(R.id.bt_chongzhika_dianxin);
        dianxin.setOnClickListener(this);
        comfirm = (Button)findViewById(R.id.bt_chongzhika_confirm_charge);
        comfirm.setOnClickListener(this);
        m10 = (Button)findViewById(R.id.bt_chongzhika_10);
        m10.setOnClickListener(this);
        m20 = (Button)findViewById(R.id.bt_chongzhika_20);
        m20.setOnClickListener(this);
        m30 = (Button)findViewById(R.id.bt_chongzhika_30);
        m30.setOnClickListener(this);
        m50 = (Button)findViewById(R.id.bt_chongzhika_50);
        m50.setOnClickListener(this);
        m100 = (Button)findViewById(R.id.bt_chongzhika_100);
        m100.setOnClickListener(this);
        m200 = (Button)findViewById(R.id.bt_chongzhika_200);
        m200.setOnClickListener(this);
        EcardNum = (EditText)findViewById(R.id.et_chongzhika_num);
        EcardPass = (EditText)findViewById(R.id.et_chongzhika_password);
        
        
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.bt_chongzhika_help){
            Intent mIntent = new Intent(this,XinMeiHelpActivity.class);
            this.startActivity(mIntent);
        }else if(v.getId() == R.id.bt_chongzhika_back_game){
            // The broadcast closes XMChoosePayMethodActivity through its receiver before this
            // screen finishes. "Back choose" only finishes, returning to the chooser.
            Intent i = new Intent();
            i.setAction("com.torberio.game.proxy.backgame");
            this.sendBroadcast(i);
            this.finish();
        }else if(v.getId() == R.id.bt_chongzhika_back_choose){
            this.finish();
        }else if(v.getId() == R.id.bt_chongzhika_yidong){
            chooseChongzhikaType(yidong);
        }else if(v.getId() == R.id.bt_chongzhika_liantong){
            chooseChongzhikaType(liantong);
        }else if(v.getId() == R.id.bt_chongzhika_dianxin){
            chooseChongzhikaType(dianxin);
        }else if(v.getId() == R.id.bt_chongzhika_confirm_charge){
            // Checks run in order: type, amount, card number, password. Only the first failing
            // check shows a toast, and nothing is sent.
            if(currentCardType==null){
                Toast.makeText(this, getString(R.string.please_check_choose_card_type), Toast.LENGTH_LONG).show();
            }else if(currentMoney<=0){
                Toast.makeText(this, getString(R.string.please_check_choose_card_money), Toast.LENGTH_LONG).show();
            }else if(EcardNum.length()<=0){
                Toast.makeText(this, getString(R.string.xm_string_input_your_chongzhikahao), Toast.LENGTH_LONG).show();
            }else if(EcardPass.length()<=0){
                Toast.makeText(this, getString(R.string.xm_string_input_your_chongzhikamima), Toast.LENGTH_LONG).show();
            }else{
                // Charge params come from XMChargeParamsStatic rather than the intent, so they
                // must already be registered.
                Epay.getInstance().onPay(this, XMChargeParamsStatic.getChargeParams(),
                        EcardNum.getText().toString(), EcardPass.getText().toString(), currentMoney, currentCardType);
            }
        }else{
            // Only the six amount buttons reach this branch, because every other view with this
            // listener is matched above.
            chooseChongzhiMoney((Button)v);
        }
    }
    
    /**
     * Highlights the pressed carrier button and resets the previous one only if it differs, so
     * pressing the same button twice keeps it highlighted. It then maps the button id to a
     * YiBaoCardType.
     */
    private void chooseChongzhikaType(Button t){
        currentTypeButton = t;
        currentTypeButton.setBackgroundResource(R.drawable.landscape_chongzhika_type_click);
        if(lastTypeButton!=null&&lastTypeButton!=currentTypeButton){
            lastTypeButton.setBackgroundResource(R.drawable.landscape_chongzhika_type_nomal);
        }
        int id = t.getId();
        if (id == R.id.bt_chongzhika_yidong) {
            currentCardType = YiBaoCardType.SHEN_ZHOU_XING;
        } else if (id == R.id.bt_chongzhika_liantong) {
            currentCardType = YiBaoCardType.UNICOM;
        } else if (id == R.id.bt_chongzhika_dianxin) {
            currentCardType = YiBaoCardType.TELECOM;
        }
        lastTypeButton = currentTypeButton;
    }
    
    /**
     * Same pattern as the carrier buttons. Pressing 20 and then 50 resets the 20 button's
     * background and leaves currentMoney at 50.
     */
    private void chooseChongzhiMoney(Button t){
        currentMoneyButton = t;
        currentMoneyButton.setBackgroundResource(R.drawable.landscape_chongzhika_choose_money_click);
        if(lastMoneyButton!=null&&lastMoneyButton!=currentMoneyButton){
            lastMoneyButton.setBackgroundResource(R.drawable.landscape_chongzhika_choose_money_nomal);
        }
        int id = t.getId();
        if (id == R.id.bt_chongzhika_10) {
            currentMoney = 10;
        } else if (id == R.id.bt_chongzhika_20) {
            currentMoney = 20;
        } else if (id == R.id.bt_chongzhika_30) {
            currentMoney = 30;
        } else if (id == R.id.bt_chongzhika_50) {
            currentMoney = 50;
        } else if (id == R.id.bt_chongzhika_100) {
            currentMoney = 100;
        } else if (id == R.id.bt_chongzhika_200) {
            currentMoney = 200;
        }
        lastMoneyButton = currentMoneyButton;
    }

}
