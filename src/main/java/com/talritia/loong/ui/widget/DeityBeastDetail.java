/*
 * Shows a unit's details once setUnit supplies one. The top shows its job, two attributes and its
 * skill with wrapped description, and below a divider are four title images, each with a level
 * drawn in digit images and up to two attribute bonuses. All images are loaded once in the
 * constructor. A child bag button hides this panel and makes several bag widgets visible, looking
 * them up by id in the root composite's UI container.
 */
package com.talritia.loong.ui.widget;

import android.graphics.PointF;

import com.talritia.loong.gamefunction.GameFunction;
import com.talritia.loong.graphics.data.Rectangle;
import com.talritia.loong.image.ImageManager;
import com.talritia.loong.stringdraw.StringDraw;
import com.galvoria.loong.ResolutionHelper;
import com.galvoria.loong.common.CommonData;
import com.galvoria.loong.common.Tool;
import com.galvoria.loong.common.Utilities;
import com.galvoria.loong.common.data.AbstractUnit;
import com.torberio.games.xiaojiangtencents.R;

import java.io.DataInputStream;
import java.util.Map;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.MediaManager;

public class DeityBeastDetail extends Composite {
    /**
     * While this is null, paintWidget draws nothing at all, not even the children.
     */
    private AbstractUnit unit;
    private Button btnBag;
    /**
     * Rebuilt on every paint from the current unit's skill description.
     */
    private StringDraw skillDesc;

    /*********
     * 图片
     *************/
    private Image imgQinglong, imgBaihu, imgXuanwu, imgZhuque, imgLevelZi; // 标题图片
    /**
     * Holds entries 0 to 10, loaded from the names "shenshoulevel_0" to "shenshoulevel_10".
     * Drawing the levels uses only entry 0, for its size.
     */
    private Image[] imgLevel = new Image[11]; // 星级图片
    /**
     * Listed from one to nine and then zero. initImage reorders them so that an index into
     * img_number equals the digit it shows.
     */
    private static final String[] NUMBER = { "num_1", "num_2", "num_3", "num_4",
												"num_5", "num_6", "num_7", "num_8", "num_9", "num_0" };
    private Image[] img_number = new Image[10];

    public DeityBeastDetail() {
        removeStyleFlag(STYLE_BACKGROUND);
        removeStyleFlag(STYLE_BORDER);
        initImage();
        initWidgets();
    }

    /**
     * 初始化包要用图片
     */
    private void initImage() {

        imgQinglong = ImageManager.getImage("shenshou_qinglong_title");
        imgBaihu = ImageManager.getImage("shenshou_baihu_title");
        imgXuanwu = ImageManager.getImage("shenshou_xuanwu_title");
        imgZhuque = ImageManager.getImage("shenshou_zhuque_title");
        imgLevelZi = ImageManager.getImage("shenshoujizi");

        for (int i = 0; i < imgLevel.length; i++) {
            String levelName = "shenshoulevel_" + i;
            imgLevel[i] = ImageManager.getImage(levelName);
        }

        /*********** 数字图片，下标即数字 ****************/
        for (int i = 0; i <= 8; i++) {
            // NUMBER[i] goes to slot i+1, so NUMBER[2] fills img_number[3]. The last name,
            // NUMBER[9], fills slot 0 below.
            img_number[i + 1] = ImageManager.getImage(NUMBER[i]);
        }
        img_number[0] = ImageManager.getImage(NUMBER[9]);
    }

    private void initWidgets() {
        btnBag = new Button("deitybag", "");
        btnBag.setbackgroudImage("bag");
        btnBag.addEventHandler(new EventHandler() {
            @Override
            public boolean handleEvent(Event e) {
                // CLICK switches to the bag view and hides this panel; DOWN and UP swap the
                // pressed and normal button images. Always returns false, so the event is never
                // consumed.
                switch (e.event) {
                    case Event.CLICK:
                        MediaManager.getInstance().playSound(0, 0);
                        setVisible(false);
                        // Every looked-up id must exist in the container, because each result is
                        // used without a null check.
                        Widget widget = getRootComposite().getUiContainer()
                                .findWidget("bagGrid");
                        widget.setVisible(true);
                        getRootComposite().getUiContainer()
                                .findWidget("btnZhengli").setVisible(true);
                        getRootComposite().getUiContainer()
                                .findWidget("lblVipTip").setVisible(true);
                        getRootComposite().getUiContainer()
                                .findWidget("btnKuobao").setVisible(false);
                        widget = getRootComposite().getUiContainer().findWidget(
                                "btnShop");
                        // The shop button's visibility follows the state of game function 2 at the
                        // moment of the click.
                        widget.setVisible(GameFunction.isFunctionOpened(2));
                        getRootComposite().getUiContainer()
                                .findWidget("btnProperty").setVisible(false);
                        break;
                    case Event.DOWN:
                        btnBag.setbackgroudImage("bag_p");

                        break;
                    case Event.UP:
                        btnBag.setbackgroudImage("bag");

                        break;
                }

                return false;
            }
        });

        // The button is added at a fixed rectangle.
        addChild(btnBag, new Rectangle(250, 310, 120, 60));
    }

    public void setUnit(AbstractUnit unit) {
        this.unit = unit;
    }

    public void load(DataInputStream dis) {
        load0(dis);
    }

    @Override
    public void paintWidget(Graphics g) {
        if (unit != null) {
            PointF imgScale = ResolutionHelper.sharedResolutionHelper().getImageScale();
            // Clipping goes through the parent when there is one, so drawing stays inside this
            // panel's rectangle.
            if (parent != null)
                parent.clip(g, new Rectangle(getX(), getY(), getWidth(),
                        getHeight()));
            else
                g.setClip(getX(), getY(), getWidth(), getHeight());

            int xOff = 30;
            int yOff = 10;
            // Offsets scale by the horizontal image scale, even the vertical one. The compound
            // assignment truncates, so 30 at scale 1.33 gives 39.
            if (imgScale.x != 1) {
                xOff *= imgScale.x;
                yOff *= imgScale.x;
            }
            int x = getX() + xOff;
            int y = getY() + yOff;

            g.setFont(Utilities.font);
            g.setColor(0x582800);
            Tool.draw3DString(g, Utilities
                            .getLocalizeString(R.string.RecruitFunction_profession), x,
                    y, 0xffff00, 0);
            // Rows are spaced one font height plus 5 pixels apart, so the three labels sit at y,
            // y+h+5 and y+2h+10.
            Tool.draw3DString(g, Utilities.getLocalizeString(R.string.UnitProDetail_force), x, getFont()
                    .getHeight() + y + 5, 0xffff00, 0);
            Tool.draw3DString(g, Utilities.getLocalizeString(R.string.UnitProDetail_magic), x, getFont()
                    .getHeight() * 2 + y + 10, 0xffff00, 0);

            g.setColor(0xffffff);
            // All three values start after the width of the first label plus 5, so the values stay
            // in one column only if the other labels are no wider.
            x += font.stringWidth(Utilities.getLocalizeString(R.string.RecruitFunction_profession)) + 5;
            g.drawString(unit.jobTitle, x, y, 20);
            g.drawString(String.valueOf(unit.getAttribute((byte) 1)), x, font.getHeight() + y + 5, 20);
            g.drawString(String.valueOf(unit.getAttribute((byte) 3)), x, font.getHeight() * 2 + y + 10, 20);

            xOff = 80;
            yOff = 80;
            if (imgScale.x != 1) {
                xOff *= imgScale.x;
                yOff *= imgScale.x;
            }
            // The skill column starts 80 scaled pixels to the right of where the values start.
            x += xOff;
            Tool.draw3DString(g, Utilities.getLocalizeString(R.string.PetDetailUI_skill) + unit.skill, x, y, 0xffff00, 0);
            g.setFont(font);
            int sw = 215;
            if (imgScale.x != 1)
                sw *= imgScale.x;
            // The description wraps at 215 scaled pixels.
            skillDesc = new StringDraw(unit.skillDesc, sw, -1, Font
                    .getFont(0, 0, 18));
            skillDesc.draw(g, x, Utilities.font.getHeight() + y + 5, 0xffffff);

            // The divider sits 80 scaled pixels below the first row. It is two dark lines with a
            // lighter line between them, and the middle line reaches one pixel further left and
            // two further right.
            y += yOff;
            int dx = getX();
            int dy = y;
            g.setColor(0x703C10);
            g.drawLine(dx, dy, getWidth() + dx, dy);
            g.drawLine(dx, dy + 2, getWidth() + dx, dy + 2);
            g.setColor(0xB88C58);
            g.drawLine(dx - 1, dy + 1, getWidth() + dx + 2, dy + 1);


            int soulX = 10;
            if (imgScale.x != 1.0)
                soulX *= imgScale.x;
            x = getX() + soulX;
            int yImg = 5;
            if (imgScale.x != 1.0)
                yImg *= imgScale.x;
            y += yImg;
            int imgD = 2;
            if (imgScale.x != 1.0)
                imgD *= imgScale.x;
            int iconHeight = 0;
            int iconWidth = 0;
            // The first title image sets the row height and width for all four. If it is null,
            // both stay 0 and the rows collapse onto each other. The gap imgD is added once, not
            // once per row.
            if (imgQinglong != null) {
                iconHeight = imgQinglong.getHeight();
                iconWidth = imgQinglong.getWidth();
                g.drawImage(imgQinglong, x, y);
            }
            if (imgBaihu != null)
                g.drawImage(imgBaihu, x, y + iconHeight + imgD);
            if (imgZhuque != null)
                g.drawImage(imgZhuque, x, iconHeight * 2 + y + imgD);
            if (imgXuanwu != null)
                g.drawImage(imgXuanwu, x, iconHeight * 3 + y + imgD);

            // Entries 0 to 3 of deityBeastLevel pair with the four images in drawing order, so the
            // array needs at least four entries. Each level is drawn at the bottom right of its
            // row, and each bonus is drawn at a fixed column past four level-image widths.
            if (imgLevel != null && imgLevel[0] != null) {
                getRankImg(g, unit.deityBeastLevel[0], x + iconWidth - imgD, y
                        + iconHeight - imgLevel[0].getHeight(), (byte) 1);
                getRankImg(g, unit.deityBeastLevel[1], x + iconWidth - imgD,
                        iconHeight * 2 + y - imgLevel[0].getHeight(), (byte) 1);
                getRankImg(g, unit.deityBeastLevel[2], x + iconWidth - imgD,
                        iconHeight * 3 + y - imgLevel[0].getHeight(), (byte) 1);
                getRankImg(g, unit.deityBeastLevel[3], x + iconWidth - imgD,
                        iconHeight * 4 + y - imgLevel[0].getHeight(), (byte) 1);
                getAttrInfo(1, unit.deityBeastLevel[0], g,
                        x + iconWidth + imgD * 5 + imgLevel[0].getWidth()
                                * 4, y + imgLevel[0].getHeight() / 2);
                getAttrInfo(2, unit.deityBeastLevel[1], g,
                        x + iconWidth + imgD * 5 + imgLevel[0].getWidth()
                                * 4, y + iconHeight + imgLevel[0].getHeight()
                                / 2);
                getAttrInfo(3, unit.deityBeastLevel[2], g,
                        x + iconWidth + imgD * 5 + imgLevel[0].getWidth()
                                * 4, iconHeight * 2 + y
                                + imgLevel[0].getHeight() / 2);
                getAttrInfo(4, unit.deityBeastLevel[3], g,
                        x + iconWidth + imgD * 5 + imgLevel[0].getWidth()
                                * 4, iconHeight * 3 + y
                                + imgLevel[0].getHeight() / 2);
            }

            // The font is restored before super.paintWidget runs last.
            g.setFont(Utilities.font);
            super.paintWidget(g);
        }
    }

    /**
     * Draws imgLevel[levelIndex] when levelIndex is between 0 and 10. Any other index draws
     * nothing.
     */
    private void paintLevelImg(Graphics g, int levelIndex, int posX, int posY) {
        for (int i = 0; i < imgLevel.length; i++) {
            if (i == levelIndex) {
                if (imgLevel != null && imgLevel[i] != null) {
                    g.drawImage(imgLevel[i], posX, posY);
                }
            }
        }
    }

    /**
     * 绘制神兽的属性加成（最多两项）
     */
    @SuppressWarnings("unchecked")
	private void getAttrInfo(int id, int level, Graphics g, int posX, int posY) {
        // The first key in the map fills slot one and every later key overwrites slot two, so with
        // more than two entries only the last one iterated shows. The order depends on the Map the
        // data returns. Level 0 prints "+0" whatever the value, and the second line is drawn one
        // font height lower.
        int value1 = 0, value2 = 0, index = 0;
        String attrName1 = "", attrName2 = "";
        Map<Byte, Integer> info = CommonData.deityBeastData.getNumenAddAttributes(id, level);
        for (byte attr : info.keySet()) {
            if (index == 0) {
                attrName1 = AbstractUnit.ATTR_NAME_MAP.get(attr);
                value1 = info.get(attr);
                index++;
            } else {
                attrName2 = AbstractUnit.ATTR_NAME_MAP.get(attr);
                value2 = info.get(attr);
            }
        }
        // With no first attribute, an empty string is drawn, so nothing visible appears.
        if (attrName1.equals(""))
            Tool.draw3DString(g, "", posX, posY, 0xffff00, 0);
        else if (level == 0)
            Tool.draw3DString(g, attrName1 + "+0", posX, posY, 0xffff00, 0);
        else
            Tool.draw3DString(g, attrName1 + "+" + value1, posX, posY, 0xffff00, 0);
        if (attrName2.equals(""))
            Tool.draw3DString(g, "", posX, posY, 0xffff00, 0);
        else if (level == 0)
            Tool.draw3DString(g, attrName2 + "+0", posX, posY
                    + g.getFont().getHeight(), 0xffff00, 0);
        else
            Tool.draw3DString(g, attrName2 + "+" + value2, posX, posY
                    + g.getFont().getHeight(), 0xffff00, 0);
    }

    /**
     * 用数字图片绘制等级，jizi 为 1 时在后面加上“级”字图片
     */
    private void getRankImg(Graphics g, int level, int posX, int posY,
                            byte jizi) {
        // Each digit image is assumed to be as wide as the zero image. Every extra digit shifts
        // the start left by half a digit, which keeps the number centred where a single digit
        // would sit. For level 12 with 16-pixel digits, intW is 8, so "1" is drawn at posX-8 and
        // "2" at posX+8, and the level-word image goes at posX+24, the right edge of the last
        // digit. The level must be non-negative, because a minus sign would not parse as a digit
        // index.
        int number = level;
        int intW = img_number[0].getWidth() >> 1;
        int x = posX - (String.valueOf(number).length() - 1) * intW;
        int jiziwidth = 0;
        for (int i = 0; i < String.valueOf(number).length(); i++) {

            Image img = img_number[Integer.parseInt(""
                    + String.valueOf(number).charAt(i))];
            g.drawImage(img, intW * 2 * i + x, posY);
            if (jizi == 1)
                jiziwidth = intW * 2 * i + x + img_number[0].getWidth();

        }
        if (jizi == 1) {
            // The level-word image is fetched from ImageManager on each call.
            g.drawImage(ImageManager.getImage("shenshoujizi"),
                    jiziwidth, posY);
        }
    }
}
