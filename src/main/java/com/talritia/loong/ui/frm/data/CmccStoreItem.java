/*
 * Holds one shop item as a plain bean whose fields stay null or 0 until their setters run.
 */
package com.talritia.loong.ui.frm.data;

import com.galvoria.loong.item.GameItem;

/**
 * 移动商城的一件商品：计费代码、价格（点数，100 = 1 元）和物品。
 */
public class CmccStoreItem {

    private String consumeCode;
    /**
     * Example: a price of 600 is 6 yuan.
     */
    private int price;
    private GameItem item;

    public String getConsumeCode() {
        return consumeCode;
    }

    public void setConsumeCode(String consumeCode) {
        this.consumeCode = consumeCode;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public GameItem getItem() {
        return item;
    }

    public void setItem(GameItem item) {
        this.item = item;
    }
}
