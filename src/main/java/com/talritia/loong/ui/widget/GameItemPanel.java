/*
 * Draws one item slot as a horizontal row: a scaled background that switches when selected, a slot
 * image with the item's icon centred on it, and a text column to its right. The text column holds
 * the name coloured by quality, optional upgrade text, a count, a price and a credit requirement.
 * The count, price and credit are coloured green or red against the target or the player's
 * holdings. Callers fill the panel through setItem, setCount, setPrice and setCredit before
 * painting, and no icon or text is drawn while the item is null. The two backgrounds are static
 * ImageManager fields, so setBound and load on any panel resize the same images, and painting uses
 * the size set last.
 */
package com.talritia.loong.ui.widget;

import com.talritia.loong.graphics.data.Rectangle;
import com.talritia.loong.image.ImageManager;
import com.galvoria.loong.common.CommonData;
import com.galvoria.loong.common.Tool;
import com.galvoria.loong.common.Utilities;
import com.galvoria.loong.item.GameItem;
import com.torberio.games.xiaojiangtencents.R;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Scale9Image;

public class GameItemPanel extends Widget {

    /**
     * While null, paintWidget stops after the background and the empty slot image.
     */
    private GameItem item = null;

    private Image itembg;

    /**
     * -1 means unset; with both counts at -1 no count text is drawn.
     */
    private int totalCount = -1;
    private int currCount = -1;

    /**
     * Only a positive price draws the price line; it also decides whether a type 29 item shows its
     * upgrade text.
     */
    private int price = 0;
    /**
     * Only -1 gets the money icon and a colour checked against the player's money; any other type
     * draws the price in white with no icon.
     */
    private int priceType;

    /**
     * The credit line appears only when both credit and creditLevel are above zero.
     */
    private int credit;
    private int creditLevel;

    public GameItemPanel(String title) {
        super(title, "", STYLE_BORDER);
        initImage();
    }

    private void initImage() {
        itembg = ImageManager.getImage("beibaogekong");

    }

    public void release() {
        super.release();
        if (itembg != null) {
        }
    }

    public void paintWidget(Graphics g) {

        // Content is inset 4 px; height is used to centre the slot image vertically.
        int x = getX() + 4;
        int y = getY() + 4;
        int width = getWidth() - 9;
        int height = getHeight() - 9;

        Scale9Image img = ImageManager.gameitem_panel_bg;
        if (isSelected()) {
            img = ImageManager.gameitem_panel_bg_sel;
        }

        // Drawn at the widget origin at full size, which relies on setBound or load having sized
        // the image first.
        g.drawImage(img.getImage(), getX(), getY());

        x += 6;

        // The icon centre sits half a slot width right of x, e.g. getX() 0 and a 40 px slot give x
        // 10 and iconx 30.
        int iconx = x + (itembg.getWidth() >> 1);
        int icony = y + (height >> 1);

        g.drawImage(itembg, iconx, icony, Graphics.VCENTER | Graphics.HCENTER);

        // The text column starts 2 px past the slot image, e.g. 10 + 40 + 2 = 52.
        x += itembg.getWidth() + 2;

        if (item != null) {

            item.drawIcon(g, iconx, icony, Graphics.VCENTER | Graphics.HCENTER);

            // Clip to the panel so long names cannot spill outside it.
            if (parent != null) {
                parent.clip(g, new Rectangle(getX(), getY(), getWidth(), getHeight()));
            } else {
                g.setClip(getX(), getY(), getWidth(), getHeight());
            }

            g.setFont(Utilities.font);
            Tool.draw3DString(g, item.name, x, y,
                    Tool.getQuanlityColor(item.quanlity), 0);

            g.setFont(Utilities.fontSmall);

            // The extra upgrade line is shown only for type 29 items that carry no price, and it
            // pushes the later lines down.
            if (item.type == 29 && price <= 0) {
                y += Utilities.font.getHeight() + 4;
                Tool.draw3DString(g, item.getUpgradeStr(), x, y,
                        0xffffff, 0);
                y += Utilities.fontSmall.getHeight() + 4;
            } else {
                y += Utilities.font.getHeight() + 5;
            }

            String count = "";
            if (currCount != -1) {
                // The current count is capped at the total, e.g. 7 of 5 shows "5/5".
                count = (currCount >= totalCount ? totalCount : currCount)
                        + "/" + totalCount;
            } else if (totalCount != -1) {
                count = String.valueOf(totalCount);
            }

            int clr;

            if (!count.equals("")) {

                clr = 0xffffff;

                // Green when the target is reached and red when short; a total-only count stays
                // white.
                if (currCount != -1) {
                    if (currCount >= totalCount) {
                        clr = 0xff00;
                    } else {
                        clr = 0xff0000;
                    }
                }

                if (currCount != -1) {
                    Tool.draw3DString(g, count, x, y, clr, 0);
                    y += Utilities.fontSmall.getHeight();

                } else {

                    // Anchored bottom-right just past the slot image's right edge, 5 px above the
                    // inner bottom.
                    Tool.draw3DString(g, count, getX() + itembg.getWidth() + 5, getY()
                            + height - 5, 0xffffff, 0,
                            Graphics.RIGHT | Graphics.BOTTOM);
                }

            }

            if (price > 0) {

                Image icon = null;

                clr = 0xffffff;

                if (priceType == -1) {
                    icon = ImageManager.icon_money;
                    // Red when the player cannot afford the price, green otherwise.
                    if (price > CommonData.player.money)
                        clr = 0xff0000;
                    else {
                        clr = 0xff00;
                    }
                }

                if (icon != null)
                    g.drawImage(
                            icon,
                            x,
                            y + g.getFont().getHeight() / 2,
                            Graphics.VCENTER | Graphics.LEFT);
                String moneyStr = Utilities.getMoneyString(price);
                Tool.draw3DString(g, moneyStr,
                        x
                                + (icon == null ? 0 : icon.getWidth()
                                + 5), y,
                        clr, 0);

                y += g.getFont().getHeight() + 5;
            }

            // Green when the player's credit meets the requirement, red otherwise.
            if (credit > 0 && creditLevel > 0) {

                if (credit <= CommonData.player.credit) {
                    clr = 0xff00;
                } else {
                    clr = 0xff0000;
                }

                g.drawImage(
                        ImageManager.icon_credit,
                        x,
                        y + g.getFont().getHeight() / 2,
                        Graphics.VCENTER | Graphics.LEFT);

                // Formatted as the credit amount, then "(" with the level and a localized suffix.
                String creditStr = Utilities.getMoneyString(credit) + "("
                        + creditLevel
                        + Utilities.getLocalizeString(R.string.GameItemPanel_level);

                Tool.draw3DString(g, creditStr, x
                        + ImageManager.icon_credit.getWidth(), y, clr, 0);

            }
        }

    }

    public void paintBorder(Graphics g) {
        super.paintBorder(g);
    }

    public void setItem(GameItem item) {
        this.item = item;
    }

    public GameItem getItem() {
        return item;
    }

    public void setCount(int currCount, int totalCount) {
        this.currCount = currCount;
        this.totalCount = totalCount;
    }

    public void setPrice(int price, int priceType) {
        this.price = price;
        this.priceType = priceType;
    }

    public void setCredit(int credit, int creditLevel) {
        this.credit = credit;
        this.creditLevel = creditLevel;
    }

    /**
     * Resizes both backgrounds to the new bounds so the next paint fits this panel.
     */
    public void setBound(Rectangle bound) {
        super.setBound(bound);

        Scale9Image img = ImageManager.gameitem_panel_bg;
        img.setWidthAndHeight(getWidth(), getHeight());

        img = ImageManager.gameitem_panel_bg_sel;
        img.setWidthAndHeight(getWidth(), getHeight());

    }

    /**
     * Resizes the backgrounds after the base class has read the bounds from the stream.
     */
    public void load(DataInputStream dis) {

        super.load(dis);

        Scale9Image img = ImageManager.gameitem_panel_bg;
        img.setWidthAndHeight(getWidth(), getHeight());

        img = ImageManager.gameitem_panel_bg_sel;
        img.setWidthAndHeight(getWidth(), getHeight());
    }

}
