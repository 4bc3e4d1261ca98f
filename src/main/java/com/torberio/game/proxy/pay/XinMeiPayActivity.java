/*
 * Shows the recharge screen where the player picks a fixed amount in yuan or types a whole-yuan
 * amount, then sends the chosen amount to the pay-method screen. onCreateWithChargeParams works
 * out how many items one yuan buys and registers a broadcast receiver. It also loads a landscape
 * or portrait layout and wires every button to onClick. The selection state lives in
 * currentChoose, tempMoney, currentButton and lastButton, and the field listeners, the button
 * clicks and the confirm step all share it. The receiver is unregistered in onDestroy, so the two
 * calls stay paired.
 */
package com.torberio.game.proxy.pay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.torberio.game.proxy.ActivityWithChargeParams;
import com.torberio.game.proxy.XMChargeParams;
import com.torberio.game.proxy.XMUtils;

/**
 * 充值界面
 */
public class XinMeiPayActivity extends ActivityWithChargeParams implements View.OnClickListener {

    /** 刚刚点击的按钮 */
    private Button currentButton;

    /** 上一个点击的金额 */
    private Button lastButton;

    /** 10元 */
    private Button bt_choose_money_10yuan;

    /** 30元 */
    private Button bt_choose_money_30yuan;

    /** 50元 */
    private Button bt_choose_money_50yuan;

    /** 100元 */
    private Button bt_choose_money_100yuan;

    /** 200元 */
    private Button bt_choose_money_200yuan;

    /** 300元 */
    private Button bt_choose_money_300yuan;

    /** 自定义金额按钮 */
    private Button bt_choose_money_self;

    /** 自定义输入 */
    private EditText et_input_money;

    /** 竖屏时的提示信息 */
    private TextView paynotice;

    /** 帮助按钮 */
    private Button bt_xm_help_button;

    /** 当前选择的金额 */
    private float currentChoose = 0.0f;

    /** 刚刚自定义的金额 */
    private float tempMoney = 0.0f;

    /** 确认金额 */
    private Button bt_confirm_money;

    /** 回到游戏 */
    private Button bt_back_to_game;

    /**
     * Header line that names how many items one yuan buys.
     */
    private TextView tvitemname;

    private String itemName;

    /**
     * Items bought per yuan, derived from the unit price in onCreateWithChargeParams.
     */
    private int itemNum;

    /** 广播 */
    private CloseActivityReceiver receiver;

    @Override
    public void onCreateWithChargeParams(Bundle savedInstanceState, XMChargeParams params) {
        // A unit price of 0.5 yuan gives 1 / 0.5 = 2. The int cast drops any fraction, so a price
        // above 1 yuan gives 0.
        itemNum = (int) (1f / params.getUnitPriceMoney().valueOfRMBYuan().floatValue());
        itemName = params.getItemName();
        receiver = new CloseActivityReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.torberio.game.proxy.backgame");
        // The priority only orders this receiver among others for ordered broadcasts of this
        // action.
        filter.setPriority(500);
        registerReceiver(receiver, filter);
        XMChargeParamsStatic.regist(params);

        // Android requires window features to be requested before setContentView, so this call
        // must stay ahead of the layout loading.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 导入相应的布局
        if (XMUtils.isLandscape) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            this.setContentView(R.layout.xm_activity_pay_new);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            this.setContentView(R.layout.xm_activity_pay_new_porait);
            // Only the portrait layout has this notice, so paynotice stays null in landscape and
            // every later use checks for null.
            paynotice = (TextView) findViewById(R.id.xm_pay_notice_porait);
            paynotice.setText(getString(R.string.xm_string_money_porait_please));
        }
        tvitemname = (TextView) findViewById(R.id.tv_item_name);
        // The int and the name are concatenated into one string argument, for example 2 and the
        // item name give "2" followed by the name.
        tvitemname.setText(this.getString(R.string.xm_please_choose_price, itemNum + itemName));
        // 获得帮助按钮
        bt_xm_help_button = (Button) findViewById(R.id.bt_xm_help_button);
        bt_xm_help_button.setOnClickListener(this);
        // 获得各种金额
        bt_choose_money_10yuan = (Button) findViewById(R.id.bt_choose_money_10yuan);
        bt_choose_money_10yuan.setOnClickListener(this);
        bt_choose_money_30yuan = (Button) findViewById(R.id.bt_choose_money_30yuan);
        bt_choose_money_30yuan.setOnClickListener(this);
        bt_choose_money_50yuan = (Button) findViewById(R.id.bt_choose_money_50yuan);
        bt_choose_money_50yuan.setOnClickListener(this);
        bt_choose_money_100yuan = (Button) findViewById(R.id.bt_choose_money_100yuan);
        bt_choose_money_100yuan.setOnClickListener(this);
        bt_choose_money_200yuan = (Button) findViewById(R.id.bt_choose_money_200yuan);
        bt_choose_money_200yuan.setOnClickListener(this);
        bt_choose_money_300yuan = (Button) findViewById(R.id.bt_choose_money_300yuan);
        bt_choose_money_300yuan.setOnClickListener(this);
        // 自定义输入
        bt_choose_money_self = (Button) findViewById(R.id.bt_choose_money_self);
        bt_choose_money_self.setOnClickListener(this);
        et_input_money = (EditText) findViewById(R.id.et_input_money);
        // Tapping the field selects the typed amount as tapping the self button does. It resets
        // the previous button's background, but it does not update the portrait notice.
        et_input_money.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                currentChoose = tempMoney;
                currentButton = bt_choose_money_self;
                if (lastButton != null && lastButton != currentButton) {
                    if (lastButton.getId() == R.id.bt_choose_money_self) {
                        lastButton.setBackgroundResource(R.drawable.landscape_input_money_nomal);
                    } else {
                        lastButton.setBackgroundResource(R.drawable.landscape_choose_money_nomal);
                    }
                }

                currentButton.setBackgroundResource(R.drawable.landscape_input_money_click);
                lastButton = currentButton;
            }
        });

        et_input_money.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An empty field, such as after clearing it, skips the whole block and leaves
                // currentChoose at its previous value.
                String selfMoney = et_input_money.getText().toString();
                if (selfMoney != null && !"".equals(selfMoney)) {
                    et_input_money.setTextColor(getResources().getColor(R.color.xm_color_dark));
                    try {
                        // Only whole yuan parse; "12.5" or a number above Integer.MAX_VALUE shows
                        // the toast and leaves no amount chosen (0), also in tempMoney.
                        currentChoose = Integer.parseInt(selfMoney);
                    } catch (Exception e) {
                        Toast.makeText(XinMeiPayActivity.this, getString(R.string.xm_oh_shit), Toast.LENGTH_LONG).show();
                        currentChoose = 0;
                    }
                    tempMoney = currentChoose;
                    // Typing selects the self button, as tapping the field does, so the highlight
                    // shows the amount that is paid.
                    onClick(bt_choose_money_self);
                    if (paynotice != null) {
                        // The long cast drops the float's ".0", so 30f is shown as "30" ahead of
                        // the item name.
                        paynotice.setText(getString(R.string.xm_string_money_porait, (long) currentChoose + itemName));
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // 确认金额按钮
        bt_confirm_money = (Button) findViewById(R.id.bt_confirm_money);
        // onClick handles confirm, help, back and the amount buttons, telling them apart by view
        // id.
        bt_confirm_money.setOnClickListener(this);
        // 回到游戏按钮
        bt_back_to_game = (Button) findViewById(R.id.bt_back_to_game);
        bt_back_to_game.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreateWithChargeParams.
        unregisterReceiver(receiver);
    }

    private class CloseActivityReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter only admits this action, and the check repeats it before the screen
            // closes.
            if ("com.torberio.game.proxy.backgame".equals(intent.getAction())) {
                finish();
            }
        }

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.bt_xm_help_button) {
            // 帮助按钮
            Intent intent = new Intent(this, XinMeiHelpActivity.class);
            this.startActivity(intent);
        } else if (id == R.id.bt_back_to_game) {
            // 直接回到游戏
            this.finish();
        } else if (id == R.id.bt_confirm_money) {
            // Confirm is blocked while no amount is chosen, including when the typed text did not
            // parse and gave 0.
            if (currentChoose <= 0) {
                Toast.makeText(this, R.string.please_check_choose_money, Toast.LENGTH_LONG).show();
            } else {
                Intent intent = new Intent(this, XMChoosePayMethodActivity.class);
                // The extra is a float in yuan, so the receiving screen must read it as a float.
                intent.putExtra("money", currentChoose);
                this.startActivity(intent);
            }
        } else {
            currentButton = (Button) v;
            // The self button uses the input drawables and the fixed amounts use the choose
            // drawables, both here and when resetting lastButton.
            if (id == R.id.bt_choose_money_self) {
                currentButton.setBackgroundResource(R.drawable.landscape_input_money_click);
            } else {
                currentButton.setBackgroundResource(R.drawable.landscape_choose_money_click);
            }
            // Tapping the highlighted button again skips the reset, so it keeps its clicked
            // background.
            if (lastButton != null && lastButton != currentButton) {
                if (lastButton.getId() == R.id.bt_choose_money_self) {
                    lastButton.setBackgroundResource(R.drawable.landscape_input_money_nomal);
                } else {
                    lastButton.setBackgroundResource(R.drawable.landscape_choose_money_nomal);
                }
            }
            if (id == R.id.bt_choose_money_10yuan) {
                currentChoose = 10f;
            } else if (id == R.id.bt_choose_money_30yuan) {
                currentChoose = 30f;
            } else if (id == R.id.bt_choose_money_50yuan) {
                currentChoose = 50f;
            } else if (id == R.id.bt_choose_money_100yuan) {
                currentChoose = 100f;
            } else if (id == R.id.bt_choose_money_200yuan) {
                currentChoose = 200f;
            } else if (id == R.id.bt_choose_money_300yuan) {
                currentChoose = 300f;
            } else if (id == R.id.bt_choose_money_self) {
                // The self button restores the amount last typed, or 0 if no whole number was typed.
                currentChoose = tempMoney;
            }
            System.out.println(currentChoose);
            if (paynotice != null) {
                paynotice.setText(getString(R.string.xm_string_money_porait, (long) currentChoose + itemName));
            }
            lastButton = currentButton;
        }
    }

}
