/*
 * Holds a money amount as a BigDecimal count of fen and converts it to yuan by a factor of 100.
 * The arithmetic methods return new instances and leave the receiver unchanged.
 */
package com.torberio.game.proxy;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;

/**
 * <pre>
 *  金额工具类，用于封装计价金额（以分为单位）
 * </pre>
 * 
 */
public class XMMoney {

    /**
     * 一个“分”为单位表示的钱数
     */
    private BigDecimal rmbFen;

    private XMMoney(final BigDecimal rmbFen) {
        this.rmbFen = rmbFen;
    }

    /**
     * 以分为单位的金额
     */
    public BigDecimal valueOfRMBFen() {
        return rmbFen;
    }

    /**
     * 以元为单位的金额
     */
    public BigDecimal valueOfRMBYuan() {
        // Division by 100 always terminates, e.g. 1999 fen gives 19.99 yuan.
        return rmbFen.divide(new BigDecimal(100));
    }

    /**
     * 从以分为单位的金额创建XMMoney的实例
     * @param rmbFen 以分为单位的金额
     */
    public static XMMoney createFromRMBFen(final BigDecimal rmbFen) {
        return new XMMoney(rmbFen);
    }

    /**
     * 从以元为单位的金额创建XMMoney的实例
     * @param rmbYuan 以元为单位的金额
     */
    public static XMMoney createFromRMBYuan(final BigDecimal rmbYuan) {
        return new XMMoney(rmbYuan.multiply(new BigDecimal(100)));
    }

    /**
     * 计价金额乘以一个数
     */
    public XMMoney multiply(final BigDecimal num) {
        return new XMMoney(rmbFen.multiply(num));
    }

    /**
     * 计价金额除以一个数
     */
    public XMMoney divide(final BigDecimal num) {
        // Uses exact division, so a quotient with no finite decimal form, such as 100 divided by
        // 3, throws ArithmeticException.
        return new XMMoney(rmbFen.divide(num));
    }

    /**
     * 两个计价金额相除，得出一个数值
     */
    public BigDecimal divide(final XMMoney money) {

        // Keeps two significant digits with half-down rounding, e.g. 1000 / 300 gives 3.3 and 200
        // / 300 gives 0.67; a zero divisor throws ArithmeticException.
        MathContext mc = new MathContext(2,RoundingMode.HALF_DOWN); 
        return rmbFen.divide(money.rmbFen,mc);
    }

    /**
     * 计价金额减去一个数
     */
    public XMMoney substract(final BigDecimal money) {
        return new XMMoney(rmbFen.subtract(money));
    }

}
