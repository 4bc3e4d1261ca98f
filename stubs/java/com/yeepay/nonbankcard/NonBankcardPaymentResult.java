/*
 * Stand-in for the YeePay prepaid-card SDK's payment result, which no registry serves (see
 * NonBankcardService).
 */
package com.yeepay.nonbankcard;

/** The card service's answer: r1_Code "1" = the card payment was taken. */
public class NonBankcardPaymentResult {

    private final String r1Code;
    private final String p3Amt;
    private final String rqReturnMsg;

    public NonBankcardPaymentResult(String r1Code, String p3Amt, String rqReturnMsg) {
        this.r1Code = r1Code;
        this.p3Amt = p3Amt;
        this.rqReturnMsg = rqReturnMsg;
    }

    public String getR1_Code() {
        return r1Code;
    }

    /** The amount, yuan. */
    public String getP3_Amt() {
        return p3Amt;
    }

    public String getRq_ReturnMsg() {
        return rqReturnMsg;
    }
}
