package com.galvoria.loong.common;

import com.talritia.loong.ui.UIPanel;

/**
 * Access to the global UI panel.
 */
public class CommonComponent {

    private static final UIPanel uiPanel = new UIPanel();

    /** The UI panel: form stack, message boxes and HUD switches. */
    public static UIPanel getUIPanel() {
        return uiPanel;
    }
}
