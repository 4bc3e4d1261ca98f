/*
 * Bundles one prepaid-card charge: the charge parameters, card number, card password, card type,
 * card face value and the amount to pay. The values are set only through the constructors, since
 * no setters exist, and the getters return them as stored.
 */
package com.torberio.game.proxy.pay;

import com.torberio.game.proxy.XMChargeParams;
import com.torberio.game.proxy.XMMoney;
import com.yeepay.YiBaoCardType;

public class YiBaoChongZhiParams {
    
    private XMChargeParams xmChargeParams;
    private String cardNum;
    private String cardPass;
    private YiBaoCardType type;
    private XMMoney payAmountInFen;
    private XMMoney cardValueInFen;

    /**
     * Leaves every field null.
     */
    public YiBaoChongZhiParams() {
    }
    
    public XMChargeParams getXmChargeParams() {
        return xmChargeParams;
    }

    public String getCardNum() {
        return cardNum;
    }

    public String getCardPass() {
        return cardPass;
    }

    public YiBaoCardType getType() {
        return type;
    }

    public XMMoney getPayAmount() {
        return payAmountInFen;
    }

    public XMMoney getCardValue() {
        return cardValueInFen;
    }

    /**
     * Pays the full card value. For example, a card worth 5000 gives a pay amount of 5000 as well.
     */
    public YiBaoChongZhiParams(XMChargeParams xmChargeParams, String cardNum, String cardPass, XMMoney cardValueInFen, YiBaoCardType type) {
        this(xmChargeParams, cardNum, cardPass, cardValueInFen, type, cardValueInFen);
    }
    
    /**
     * The pay amount can differ from the card value, and getPayAmount returns it unchanged.
     */
    public YiBaoChongZhiParams(XMChargeParams xmChargeParams, String cardNum, String cardPass, XMMoney cardValueInFen, YiBaoCardType type, XMMoney payAmountInFen) {
        this.xmChargeParams = xmChargeParams;
        this.cardNum = cardNum;
        this.cardPass = cardPass;
        this.type = type;
        this.cardValueInFen = cardValueInFen;
        this.payAmountInFen = payAmountInFen;
    }

}
