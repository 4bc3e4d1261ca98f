package com.galvoria.loong.gtvm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;

import com.galvoria.loong.LoongActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.torberio.games.xiaojiangtencents.device.DeviceRunner;

@RunWith(DeviceRunner.class)
public class GTVMTest {

    @Test
    public void savedRecordReadsBackAndMissingOneIsNull() {
        LoongActivity.instance = Robolectric.buildActivity(LoongActivity.class).get();
        GTVM.saveRMSFile("settings", new byte[] {1, 2, 3});
        GTVM.saveRMSFile("settings", new byte[] {4, 5});
        assertArrayEquals(new byte[] {4, 5}, GTVM.loadRMSFile("settings"));
        GTVM.saveRMSFile("empty", new byte[0]);
        assertArrayEquals(new byte[0], GTVM.loadRMSFile("empty"));
        assertNull(GTVM.loadRMSFile("DB_CSB_ADDRESS"));
    }
}
