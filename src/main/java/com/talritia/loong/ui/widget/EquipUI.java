/*
 * Builds a translucent overlay with three icon buttons that open the equipment upgrade, gemstone
 * and gemstone inlay screens. The constructor stores itself in the static instance, builds the
 * composite and pushes it as the "equipUI" container onto the shared UI panel. Every button click,
 * and a click on the backdrop, ends in closeUI, which removes that container and clears instance.
 * DOWN and UP events only swap the button icon.
 */
package com.talritia.loong.ui.widget;

import com.talritia.loong.graphics.data.Rectangle;
import com.talritia.loong.ui.UIContainer;
import com.talritia.loong.ui.frm.FrmGemStoneInlaid;
import com.talritia.loong.ui.frm.FrmGemstone;
import com.galvoria.loong.World;
import com.galvoria.loong.common.CommonComponent;

import javax.microedition.lcdui.Graphics;

public class EquipUI {

    private Button btnStone;
    private Button btnStoneInlaid;
    private Button btnUpEquip;
    private int viewW;
    private int viewH;
    /**
     * Points at the EquipUI constructed most recently; closeUI sets it back to null.
     */
    public static EquipUI instance;
    private Composite mainComposite;
    private UIContainer container;

    public EquipUI() {
        instance = this;
        init();
    }

    private void init() {
        // Layout size in design pixels; the button rectangles are computed from these values, e.g.
        // viewH 480 puts every button at y 350.
        viewW = 200;
        viewH = 480;
        Composite comp = createComposite();
        container = new UIContainer("equipUI", comp, "");
        container.setStyle(Widget.STYLE_NONE);
        // Marked transparent; the dimming comes from the composite's paintBackground.
        container.setTransparent(true);
        // Pushed last, once the composite and all three buttons exist.
        CommonComponent.getUIPanel().pushUI(container);
    }

    private Composite createComposite() {
        mainComposite = new Composite() {

            @Override
            public void paintBackground(Graphics g) {
                // Covers the whole view, not just the composite bounds, with black at alpha 125,
                // then resets alpha to 255 so later drawing is opaque again.
                g.setColor(0);
                g.setClip(0, 0, World.viewWidth, World.viewHeight);
                g.setAlphaValue(125);
                g.fillRect(0, 0, World.viewWidth, World.viewHeight);
                g.setAlphaValue(255);
            }

        };
        // The origin works out to (800 - 200) / 2 = 300 and (480 - 480) / 2 = 0, with zero width
        // and height.
        mainComposite.setBound(new Rectangle((800 - viewW) / 2, (480 - viewH) / 2, 0, 0));
        mainComposite.setStyle(Widget.STYLE_NORMAL);
        mainComposite.addEventHandler(new EventHandler() {

            @Override
            public boolean handleEvent(Event e) {
                boolean assigned = false;
                switch (e.event) {
                    // A click is handled as a tap. Tapping the backdrop outside the buttons closes
                    // the overlay.
                    case Event.CLICK:
                        closeUI();
                        assigned = true;
                        break;
                }
                return assigned;
            }
        });

        btnUpEquip = new Button("", "");
        btnUpEquip.setbackgroudImage("upgradeequip_icn");
        // At x viewW - 180 = 20; the other two buttons follow at 110 and 200, each 60 by 60, which
        // leaves a 30-pixel gap between them.
        btnUpEquip.setBound(new Rectangle(viewW - 180, viewH - 130, 60, 60));

        mainComposite.addChild(btnUpEquip);

        btnUpEquip.addEventHandler(new EventHandler() {

            @Override
            public boolean handleEvent(Event e) {
                boolean assigned = false;
                switch (e.event) {
                    case Event.CLICK:
                        // The upgrade screen is built from the "ui_upgradeEquip" layout and pushed
                        // before this overlay is removed.
                        UIContainer con = CommonComponent.getUIPanel().createFromFile("frmUpgradeEquip", "ui_upgradeEquip");
                        CommonComponent.getUIPanel().pushUI(con);
                        closeUI();
                        assigned = true;
                        break;
                    // DOWN and UP switch between the pressed ("_p") and normal icons.
                    case Event.DOWN:
                        btnUpEquip.setbackgroudImage("upgradeequip_icn_p");
                        assigned = true;
                        break;
                    case Event.UP:
                        btnUpEquip.setbackgroudImage("upgradeequip_icn");
                        assigned = true;
                        break;
                }
                return assigned;
            }
        });

        btnStone = new Button("", "");
        btnStone.setbackgroudImage("stone_icn");
        btnStone.setBound(new Rectangle(viewW - 90, viewH - 130, 60, 60));

        mainComposite.addChild(btnStone);
        btnStone.addEventHandler(new EventHandler() {

            @Override
            public boolean handleEvent(Event e) {
                boolean assigned = false;
                switch (e.event) {
                    case Event.CLICK:
                        // Opens the gemstone screen only if no container named "frmGemstone" is on
                        // the panel, so repeated clicks do not stack copies; the overlay closes
                        // either way.
                        if (CommonComponent.getUIPanel().findUIContainer("frmGemstone") == null) {
                            new FrmGemstone();
                        }
                        closeUI();
                        assigned = true;
                        break;
                    case Event.DOWN:
                        btnStone.setbackgroudImage("stone_icn_p");
                        assigned = true;
                        break;
                    case Event.UP:
                        btnStone.setbackgroudImage("stone_icn");
                        assigned = true;
                        break;
                }
                return assigned;
            }
        });

        btnStoneInlaid = new Button("", "");
        btnStoneInlaid.setbackgroudImage("stone_inlaid_icn");
        btnStoneInlaid.setBound(new Rectangle(viewW, viewH - 130, 60, 60));

        mainComposite.addChild(btnStoneInlaid);
        btnStoneInlaid.addEventHandler(new EventHandler() {

            @Override
            public boolean handleEvent(Event e) {
                boolean assigned = false;
                switch (e.event) {
                    case Event.CLICK:
                        // Same guard, keyed on the "frmGemstoneInlaid" container name.
                        if (CommonComponent.getUIPanel().findUIContainer("frmGemstoneInlaid") == null) {
                            new FrmGemStoneInlaid();
                        }
                        closeUI();
                        assigned = true;
                        break;
                    case Event.DOWN:
                        btnStoneInlaid.setbackgroudImage("stone_inlaid_icn_p");
                        assigned = true;
                        break;
                    case Event.UP:
                        btnStoneInlaid.setbackgroudImage("stone_inlaid_icn");
                        assigned = true;
                        break;
                }
                return assigned;
            }
        });

        return mainComposite;
    }

    private void closeUI() {

        // Removes the container pushed in init and drops the static reference.
        CommonComponent.getUIPanel().removeUI(container);
        instance = null;
    }
}
