package com.talritia.loong.ui.frm.data;

/**
 * 充值返利的一档：充值满 chargeAmt 可领取；state 0 = 未领取。
 */
public class ChargePrize {

    /**
     * This is compared with the player's total charge.
     */
    private final int chargeAmt;
    /**
     * FrmChargePrizeUI shows any non-zero state as claimed.
     */
    private final int state;

    public ChargePrize(int chargeAmt, int state) {
        this.chargeAmt = chargeAmt;
        this.state = state;
    }

    /** Total charge needed for this prize. */
    public int getChargeAmt() {
        return chargeAmt;
    }

    /** 0 = not collected yet. */
    public int getState() {
        return state;
    }
}
