/*
 * Stand-in for the YeePay prepaid-card SDK's card types, which no registry serves: the three
 * carriers' cards, with the card-type codes the card service takes.
 */
package com.yeepay;

/** A prepaid phone card's carrier. */
public enum YiBaoCardType {
    SHEN_ZHOU_XING("SZX"),
    UNICOM("UNICOM"),
    TELECOM("TELECOM");

    private final String code;

    YiBaoCardType(String code) {
        this.code = code;
    }

    /** The code the card service takes. */
    public String getCode() {
        return code;
    }
}
