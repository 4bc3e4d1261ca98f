package com.talritia.loong.ui.frm.data;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * 元神精炼数据，属于主角（ownerId -1）或一个宠物（宠物 id）。
 * <p>
 * Record (loadRecruitData): int ownerId; the rest of the record is not read yet.
 */
public class RecruitRefingData {

    private int ownerId;

    /**
     * Consumes only the four-byte owner id, so the stream stays at the rest of the record.
     */
    public void loadRecruitData(DataInputStream dis) throws IOException {
        ownerId = dis.readInt();
    }

    /** -1 = the player, else a pet id. */
    public int getOwnerId() {
        return ownerId;
    }
}
