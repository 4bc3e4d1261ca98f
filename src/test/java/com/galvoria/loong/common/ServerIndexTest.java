package com.galvoria.loong.common;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The server the title screen picks from the server list (CommonData.setSeverIndex). */
@RunWith(RobolectricTestRunner.class)
public class ServerIndexTest {

    /**
     * Sets the three statics setSeverIndex reads and returns the index it leaves.
     */
    private static int pick(int[] ids, short[] lastUsed, int before) {
        CommonData.serverNum = ids;
        CommonData.loginBakForServerID = lastUsed;
        CommonData.loginServerIDIndex = before;
        CommonData.setSeverIndex();
        return CommonData.loginServerIDIndex;
    }

    @Test
    public void theLastUsedServerIsPickedElseTheFirst() {
        // The first last-used id wins: 0x1203 gives index 2, even though 0x1201 is also listed.
        assertEquals(2, pick(new int[] { 0x1201, 0x1202, 0x1203 }, new short[] { 0x1203, 0x1201 }, -1));
        // ids above 0x7fff travel as negative shorts
        assertEquals(1, pick(new int[] { 0x9001, 0x9002 }, new short[] { (short) 0x9002 }, -1));
        // a new account: no last-used server, the first (newest) one, whatever was chosen before
        assertEquals(0, pick(new int[] { 0x1201, 0x1202 }, new short[0], 1));
        // A last-used id that is not in the list also falls back to index 0.
        assertEquals(0, pick(new int[] { 0x1201, 0x1202 }, new short[] { 0x1999 }, -1));
    }
}
