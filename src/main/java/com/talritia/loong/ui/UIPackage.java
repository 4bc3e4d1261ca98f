package com.talritia.loong.ui;

import com.galvoria.loong.common.CommonComponent;

/**
 * The UI state saved to record store "ui" on exit: the UI panel's four HUD shown switches, then
 * its four HUD enabled switches, one byte each (1 = on).
 */
public class UIPackage {

    public byte[] makePackage() {
        UIPanel panel = CommonComponent.getUIPanel();
        // Bytes 0-3 hold uiStatus and bytes 4-7 hold uiEnable, in HUD part order; the reader must
        // keep this layout.
        byte[] data = new byte[8];
        for (int i = 0; i < 4; i++) {
            data[i] = (byte) (panel.uiStatus[i] ? 1 : 0);
            data[4 + i] = (byte) (panel.uiEnable[i] ? 1 : 0);
        }
        return data;
    }
}
