/*
 * Builds the payment dialog on top of the charge params. It picks a layout by orientation and
 * fills in item name, unit price and total. A PayNumberSelecter reports count changes back through
 * onNumberChanged, which refreshes the total. The pay button requires the total in yuan to be a
 * whole number of at least 1 before calling onPay. The return button reports "user cancel" and
 * finishes. Both buttons simply finish if the params or their callback are missing. Subclass setup
 * runs last through doOnCreate, once all views exist.
 */
package com.torberio.game.proxy;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torberio.R;

import java.math.BigDecimal;

/**
 * 这是 扣款匡 的基类，所有的扣款匡 需要继承这个类
 * <p/>
 * 扣款匡 目前主要的任务就是 输入 扣款数量，点击支付按钮，调用第三方sdk支付
 * 但它还有其他 功能，包括一些控制 输入数量的方法。
 * <p/>
 * 对匡点击 取消 的处理，由这个类内部消化完成
 */
public abstract class BasePayActivity extends ActivityWithChargeParams implements PayNumberSelecter.OnNumberChanged {

    //默认购买数量
    public static int DEFAULT_NUMS = 300;

    /**
     * The pay button reads the chosen count from this selector.
     */
    private PayNumberSelecter numberSelector;
    private TextView totalPayTextView;

    private LinearLayout xm_choose_pay;
    private TextView kfqq;
    private int buyNum;
    /**
     * Kept for onNumberChanged and for the null checks in the button handlers.
     */
    private XMChargeParams chargeParams;

    abstract void doOnCreate(Bundle savedInstanceState);

    abstract void onPay(XMChargeParams params, final int realNumber, XMMoney money);

    @Override
    public final void onCreateWithChargeParams(Bundle savedInstanceState, final XMChargeParams params) {

        // The no-title feature must be requested before setContentView, which Android enforces by
        // throwing.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setTheme(R.style.DialogStyle);

        if (XMUtils.isLandscape) {
            Log.i("XM", "SCREEN_ORIENTATION_LANDSCAPE");
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            setContentView(R.layout.xm_layout_base_pay_v3);
        } else {
            Log.i("XM", "SCREEN_ORIENTATION_PORTRAIT");
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            setContentView(R.layout.xm_layout_base_pay_v3_porait);
        }

        XMCurrency currency = params.getChargeFromCurrency();
        this.buyNum = getDefaultItemNumber(params);
        this.chargeParams = params;

        TextView kfqq = (TextView) findViewById(R.id.tv_kfqq);
        String qq = null;
        try {
            qq = XMUtils.getXMConfig(BasePayActivity.this, "kfqq");
        } catch (Exception e) {


        }
        // "".endsWith(qq) is true only for an empty qq, so null, empty or a failed config lookup
        // all fall back to the default number.
        if (qq == null || "".endsWith(qq)) {
            qq = "100000000";
        }
        System.out.println("kfqq=" + kfqq + ",qq=" + qq);
        String str = getString(R.string.xm_string_pay_support);
        // Replaces the literal placeholder "kfqq" in the resource string with the number.
        str = str.replace("kfqq", qq);
        kfqq.setText(str);


        TextView textViewItemName = (TextView) findViewById(R.id.textView_itemName);
        textViewItemName.setText(getString(R.string.xm_string_pay_item_name, params.getItemName()));

        TextView textViewUnitPrice = (TextView) findViewById(R.id.textView_unitPrice);
        textViewUnitPrice.setText(getUnitPriceText(params));

        TextView xm_id_you_should_poy = (TextView) findViewById(R.id.xm_id_you_should_poy);
        xm_id_you_should_poy.setText(getString(R.string.xm_string_pay_total_title) + currency.getCurrencyName());


        totalPayTextView = (TextView) findViewById(R.id.textView_rmb);
        // The initial total is the unit price in the source currency times the default count.
        totalPayTextView.setText(params.getUnitPriceInChargeFromCurrency().multiply(new BigDecimal(getDefaultItemNumber(params))).toString());

        TextView xm_id_pay_unit_name = (TextView) findViewById(R.id.xm_id_pay_unit_name);
        xm_id_pay_unit_name.setText(currency.getUnitname());

        TextView numTextView = (TextView) findViewById(R.id.xm_tx_num_follow_text);

        EditText editTextNumber = (EditText) findViewById(R.id.editText_num);
        // The edit box starts at the default count, mapped through getEditTextNumberFromBuyNumber,
        // which is identity here.
        editTextNumber.setText(Integer.toString(getEditTextNumberFromBuyNumber(params, getDefaultItemNumber(params))));
        numberSelector = new PayNumberSelecter(
                editTextNumber,
                numTextView,
                getDefaultItemNumber(params),
                getItemNumberStep(params),
                this);

        Button btn_pay = (Button) findViewById(R.id.btn_pay);

        btn_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (chargeParams == null || chargeParams.getPayCallBack() == null) {
                    Log.d("XM", "params is null, this process has been killed, just finish self");
                    BasePayActivity.this.finish();
                    return;
                }
                int buyNumber = numberSelector.getNumber();
                float paymoney = params.getUnitPriceMoney().multiply(new BigDecimal(buyNumber)).valueOfRMBYuan().floatValue();
                System.out.println("pay===" + paymoney);

                //checkPrice
                if (paymoney < 1 || (0 != (paymoney - ((int) paymoney)))) {
                    Toast
                            .makeText(BasePayActivity.this, getString(R.string.xm_pay_notice_money), Toast.LENGTH_SHORT).show();
                } else {
                    // onPay gets the exact money value (unit price times count), not the float
                    // used for the check.
                    onPay(params, buyNumber, params.getUnitPriceMoney().multiply(new BigDecimal(buyNumber)));
                }

            }

        });


        Button button_return = (Button) findViewById(R.id.btn_return);
        button_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (chargeParams == null || chargeParams.getPayCallBack() == null) {
                    Log.d("XM", "params is null, this process has been killed, just finish self");
                    BasePayActivity.this.finish();
                    return;
                }
                Log.d("XM", "params:" + params.getUnitPriceMoney().valueOfRMBFen());
                Log.d("XM", "callback:" + params.getPayCallBack());
                Log.d("XM", "callback static:" + payCallBack);
                // Cancellation goes to the callback held in params; the static payCallBack is only
                // logged.
                params.getPayCallBack().onFail("user cancel");
                BasePayActivity.this.finish();
            }
        });

        doOnCreate(savedInstanceState);

    }


    @Override
    public void onNumberChanged(int changedNumber) {
        // buyNum is updated here, but the pay button takes its count from numberSelector.
        buyNum = changedNumber;
        BigDecimal total = chargeParams.getUnitPriceInChargeFromCurrency().multiply(new BigDecimal(changedNumber));
        Log.d("XM", "total " + total);
        totalPayTextView.setText(total.toString());
    }

    /**
     * getDefaultItemNumber会返回从创建params时，传进来的amount。
     * 若这里返回的数值为0.则会调整为默认
     *
     * @param params
     * @return
     */
    private int getDefaultItemNumber(XMChargeParams params) {
        // An amount of 0 falls back to DEFAULT_NUMS (300); any other value, negative included, is
        // kept.
        int i = getDefaultAmount(params);
        if (i == 0) {
            i = DEFAULT_NUMS;
        }
        return i;
    }

    /**
     * 返回创建params时传进来的amount
     *
     * @param params
     * @return
     */
    private int getDefaultAmount(XMChargeParams params) {
        return params.getAmmount();
    }

    public String getUnitPriceText(XMChargeParams params) {
        XMCurrency currency = params.getChargeFromCurrency();
        // Formats as currency name, then unit price in that currency, then unit name, inside the
        // resource string.
        return getString(R.string.xm_string_pay_item_price_in_rmb, currency.getCurrencyName() + params.getUnitPriceInChargeFromCurrency() + currency.getUnitname());
    }

    /**
     * 由 编辑框中的数值 得到 实际应该扣除的count值
     *
     * @param editTextNumber
     * @param params
     * @return
     */
    public int getBuyNumber(XMChargeParams params, int editTextNumber) {
        return editTextNumber;
    }

    /*
     * 返回文本框中的数值  按单价来   如 单价18    10  返回180
     *
     */
    public int getEditTextNumberFromBuyNumber(XMChargeParams params, int buyNumber) {
        // Identity in this class; it sets the initial edit box value.
        return buyNumber;
    }

    /**
     * Passed to PayNumberSelecter as the count increment.
     */
    protected int getItemNumberStep(XMChargeParams params) {
        // default step value is 1
        return 1;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        System.out.println("onConfigurationChanged");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
