package com.galvoria.loong.common;

import com.talritia.loong.ui.UIContainer;
import com.talritia.loong.ui.UIPanel;

/**
 * Access to the global UI panel.
 */
public class CommonComponent {

    private static final UIPanel uiPanel = new UIPanel();

    /** Closes every open form. */
    public static void closeAllUI() {
        for (UIContainer c = uiPanel.getTopUI(); c != null; c = uiPanel.getTopUI()) {
            uiPanel.removeUI(c);
        }
    }

    /** Closes the system messages ("please wait": message boxes without buttons). */
    public static void closeMessage() {
        uiPanel.closeSystemMessages();
    }

    /** The UI panel: form stack, message boxes and HUD switches. */
    public static UIPanel getUIPanel() {
        return uiPanel;
    }
}
