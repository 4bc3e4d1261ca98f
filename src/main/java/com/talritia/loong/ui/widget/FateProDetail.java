/*
 * Paints a unit's detail page: profession and two attributes, the skill name with its wrapped
 * description, a separator, and then one row per equipped fate. Each fate row shows the name in
 * its quality color, the level and the attribute bonuses. Nothing is drawn until setUnit supplies
 * a unit, and layout offsets are design pixels multiplied by the image scale's x factor. The bag
 * button hides this panel and restores the bag view by looking up widgets by name in the root
 * container.
 */
package com.talritia.loong.ui.widget;

import android.graphics.PointF;

import com.talritia.loong.gamefunction.GameFunction;
import com.talritia.loong.graphics.data.Rectangle;
import com.talritia.loong.stringdraw.StringDraw;
import com.galvoria.loong.ResolutionHelper;
import com.galvoria.loong.common.Tool;
import com.galvoria.loong.common.Utilities;
import com.galvoria.loong.common.data.AbstractUnit;
import com.galvoria.loong.item.Fate;
import com.torberio.games.xiaojiangtencents.R;

import java.io.DataInputStream;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.media.MediaManager;

public class FateProDetail extends Composite {

    private Button btnBag;
    private AbstractUnit unit;
    private StringDraw skillDesc;

    /**
     * Removes the background and border styles; the font set here is used to measure the
     * profession label and to draw the description.
     */
    public FateProDetail() {
        removeStyleFlag(STYLE_BACKGROUND);
        removeStyleFlag(STYLE_BORDER);
        initWidgets();
        font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, 18);
    }

    private void initWidgets() {

        btnBag = new Button("rebag", "");
        btnBag.setbackgroudImage("bag");
        btnBag.addEventHandler(new EventHandler() {

            @Override
            public boolean handleEvent(Event e) {
                boolean assign = false;
                switch (e.event) {
                    case Event.UP:
                        btnBag.setbackgroudImage("bag");
                        break;

                    case Event.DOWN:
                        btnBag.setbackgroudImage("bag_p");
                        break;

                    case Event.CLICK:
                        // On click the panel hides itself and switches the surrounding container
                        // back to the bag view; the shop button's visibility follows whether
                        // function 2 is open.
                        MediaManager.getInstance().playSound(0, 0);
                        
                        FateProDetail.this.setVisible(false);
                        
                        Widget widget = getRootComposite().getUiContainer().findWidget("bagGrid");
                        widget.setVisible(true);
                        
                        getRootComposite().getUiContainer().findWidget("btnZhengli").setVisible(true);
                        getRootComposite().getUiContainer().findWidget("lblVipTip").setVisible(true);
                        // btnKuobao and btnProperty are hidden while the other bag controls are
                        // shown.
                        getRootComposite().getUiContainer().findWidget("btnKuobao").setVisible(false);
                        
                        widget = getRootComposite().getUiContainer().findWidget("btnShop");
                        widget.setVisible(GameFunction.isFunctionOpened(2));
                        
                        
                        getRootComposite().getUiContainer().findWidget("btnProperty").setVisible(false);
                        break;
                }
                return assign;
            }
        });

        // Placed at 250, 310 with a size of 120 by 60.
        addChild(btnBag, new Rectangle(250, 310, 120, 60));
    }

    public void load(DataInputStream dis) {
        // Reads the layout through the inherited load0.
        load0(dis);
    }

    public void setUnit(AbstractUnit unit) {
        this.unit = unit;
    }

    public void paintWidget(Graphics g) {
        // Without a unit nothing is drawn, and super.paintWidget is skipped as well.
        if (unit == null) {
            return;
        }

        PointF imgScale = ResolutionHelper.sharedResolutionHelper().getImageScale();
        if (skillDesc == null) {
            int sw = 215;
            // Width 215 scaled by the x factor; the compound multiply narrows back to int, e.g.
            // 1.5 gives 322.
            if (imgScale.x != 1)
                sw *= imgScale.x;
            skillDesc = new StringDraw(unit.skillDesc, sw, -1, Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,
                    18));
        }

        if (parent != null) {
            // Clips to this widget's rectangle, going through the parent when there is one.
            parent.clip(g, new Rectangle(getX(), getY(), getWidth(), getHeight()));
        } else {
            g.setClip(getX(), getY(), getWidth(), getHeight());
        }

        int x, y, xOff, yOff;
        xOff = 30;
        yOff = 10;
        // xOff 30 and yOff 10 at scale 1.5 become 45 and 15; yOff is scaled by the x factor too.
        if (imgScale.x != 1) {
            xOff *= imgScale.x;
            yOff *= imgScale.x;
        }
        x = getX() + xOff;
        y = getY() + yOff;

        g.setFont(Utilities.font);
        g.setColor(0x582800);

        // Labels are drawn in yellow with the shared font; the three rows sit at y, then font
        // height plus 5, then twice the height plus 10.
        Tool.draw3DString(g, Utilities.getLocalizeString(R.string.RecruitFunction_profession), x, y,
                0xffff00, 0);
        Tool.draw3DString(g, Utilities.getLocalizeString(R.string.UnitProDetail_force),x, y + getFont().getHeight() + 5,
                0xffff00, 0);
        Tool.draw3DString(g, Utilities.getLocalizeString(R.string.UnitProDetail_magic), x, y + getFont().getHeight() * 2 + 10, 0xffff00,
                0);

        g.setColor(0xffffff);
        // Values start after the profession label's width, measured with this panel's font, plus 5
        // pixels, so all three values line up in one column.
        x += font.stringWidth(Utilities.getLocalizeString(R.string.RecruitFunction_profession)) + 5;
        g.drawString(unit.jobTitle, x, y, Graphics.TOP | Graphics.LEFT);
        // Attribute ids 1 and 3 feed the force and magic rows.
        g.drawString(String.valueOf(unit.getAttribute((byte) 1)), x, y + font.getHeight() + 5, Graphics.TOP | Graphics.LEFT);
        g.drawString(String.valueOf(unit.getAttribute((byte) 3)), x, y + font.getHeight() * 2 + 10, Graphics.TOP | Graphics.LEFT);

        xOff = 80;
        yOff = 80;
        if (imgScale.x != 1) {
            xOff *= imgScale.x;
            yOff *= imgScale.x;
        }
        // The skill column starts 80 scaled pixels right of the values column; y is unchanged, so
        // it lines up with the first row.
        x += xOff;

        String strSkill = Utilities.getLocalizeString(R.string.PetDetailUI_skill);
        Tool.draw3DString(g, strSkill + unit.skill, x, y, 0xffff00, 0);

        g.setFont(font);
        int sw = 215;
        if (imgScale.x != 1)
            sw *= imgScale.x;
        skillDesc = new StringDraw(unit.skillDesc, sw, -1, Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,
                18));
        // The description starts one shared-font line plus 5 pixels below the skill title.
        skillDesc.draw(g, x, y + Utilities.font.getHeight() + 5, 0xffffff);

        // The separator sits 80 scaled pixels below the top row.
        y += yOff;
        int dx = getX();
        int dy = y;
        g.setColor(0x703c10);
        // Two dark lines two pixels apart with a lighter line between them, which extends one
        // pixel further left and two further right.
        g.drawLine(dx, dy, getWidth() + dx, dy);
        g.drawLine(dx, dy + 2, getWidth() + dx, dy + 2);
        g.setColor(0xb88c58);
        g.drawLine(dx - 1, dy + 1, getWidth() + dx + 2, dy + 1);

        yOff = 15;
        if (imgScale.x != 1)
            yOff *= imgScale.x;
        y += yOff;
        g.setFont(Utilities.font);
        g.setColor(0x582800);
        x = getX() + xOff;

        // collect the equipped fates without empty slots
        int newFateslength = 0;
        for (int c = 0; c < unit.equipFates.length; c++) {
            if (unit.equipFates[c] != null)
                newFateslength++;
        }
        // The second pass copies the non-null slots in order, e.g. [A, null, B] becomes [A, B];
        // the count from the first pass makes the array exactly full.
        Fate[] newFates = new Fate[newFateslength];
        int j = 0;
        for (int m = 0; m < unit.equipFates.length; m++) {
            if (unit.equipFates[m] != null) {
                newFates[j] = unit.equipFates[m];
                j++;
            }
        }

        // Fate columns are name 110 and level 60, with attributes after them; all are scaled and
        // offset from the widget's left edge.
        int fateX = 15;
        int nameWidth = 110;
        int levelWidth = 60;
        if (imgScale.x != 1) {
            nameWidth *= imgScale.x;
            levelWidth *= imgScale.x;
            fateX *= imgScale.x;
        }
        fateX += getX();
        // Kept so fateX can return to the left column at the start of each row.
        final int bkx = fateX;
        for (int m = 0; m < newFates.length; m++) {
            if (newFates[m] == null) {
                return;
            }
            // 天命
            String fatename = newFates[m].name;
            int fateColor = Tool.getQuanlityColor(newFates[m].quality);
            Tool.draw3DString(g, fatename, fateX, y, fateColor, 0);
            fateX += nameWidth;
            // 天命等级
            String fatelevel = String.valueOf(newFates[m].level);
            // The level is followed by the localized suffix and drawn in the same quality color as
            // the name.
            Tool.draw3DString(g, fatelevel + Utilities.getLocalizeString(R.string.FrmActivityLevel_ji), fateX, y, fateColor, 0);
            fateX += levelWidth;
            // 天命属性
            for (int a = 0; a < newFates[m].attrAdd.length; a++) {
                int attr = newFates[m].attrAdd[a];
                String attrName = AbstractUnit.ATTR_NAME_MAP.get((byte) attr);
                // Attribute ids with no name in ATTR_NAME_MAP are skipped; each one drawn moves
                // the next to its right.
                if (attrName != null) {
                    String attrText = attrName + " + " + newFates[m].attrAddValue[a];
                    Tool.draw3DString(g, attrText, fateX, y, 0xffffff, 0);
                    fateX += g.getFont().stringWidth(attrText + "  ");
                }

            }
            // The next row moves down by the current font height plus 5 and starts again at the
            // left column.
            y += g.getFont().getHeight() + 5;
            fateX = bkx;
        }
        // Called after the text, so whatever the base class paints lands on top of it.
        super.paintWidget(g);
    }

}
