package com.talritia.loong.ui;

/**
 * Button callback of MessageDialogue and ShowObjectDialog.
 */
public interface MsgButtonHandler {
    /** @param button MessageDialogue.MSG_BUTTON_OK, MSG_BUTTON_CANCEL or a custom button id */
    void buttonPressed(int button);
}
