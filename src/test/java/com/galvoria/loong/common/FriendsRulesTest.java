/*
 * Feeds hand-built friend segments through Friends' static parsers and checks which of its three
 * static lists (friends, friendApply, ignores) change. Bodies are written with DataOutputStream in
 * wire order and wrapped by AppDriver.incoming under main type 85: sub 1 for lists, sub 2 for
 * online notices. The @Before method replaces all three lists, then puts player 7 in the lists of
 * type 0 and type 2. Each test therefore starts with the same player in two lists while
 * friendApply is empty.
 */
package com.galvoria.loong.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galvoria.loong.AppDriver;
import com.galvoria.loong.net.UWAPSegment;
import com.talritia.loong.ui.frm.data.Friend;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * How the server's friend segments change Friends' lists: a list segment replaces the one list its
 * type names, and an online notice marks the player in the list it names.
 */
@RunWith(RobolectricTestRunner.class)
public class FriendsRulesTest {

    @Before
    public void oneFriendAndOneIgnored() throws IOException {
        Friends.friends = new ArrayList<Friend>();
        Friends.friendApply = new ArrayList<Friend>();
        Friends.ignores = new ArrayList<Friend>();
        Friends.parseShowFriendSegment(list(0, 7));
        Friends.parseShowFriendSegment(list(2, 7));
    }

    @Test
    public void aListSegmentReplacesOnlyTheListOfItsType() throws IOException {
        // The returned value matches the type byte read from the segment, 1 here and 9 below.
        assertEquals(1, Friends.parseShowFriendSegment(list(1, 3, 4)));
        assertEquals("[3, 4]", ids(Friends.friendApply));
        assertEquals("[7]", ids(Friends.friends));
        assertEquals("[7]", ids(Friends.ignores));

        Friends.parseShowFriendSegment(list(1, 4));
        assertEquals("replaced, not added to", "[4]", ids(Friends.friendApply));
        Friends.parseShowFriendSegment(list(0));
        assertEquals("[]", ids(Friends.friends));

        // Type 9 names none of the three lists, so no list changes, though the type is still
        // returned.
        assertEquals(9, Friends.parseShowFriendSegment(list(9, 5)));
        assertEquals("[4]", ids(Friends.friendApply));
        assertEquals("[]", ids(Friends.friends));
        assertEquals("[7]", ids(Friends.ignores));
    }

    @Test
    public void anOnlineNoticeMarksThePlayerInTheListItNames() throws IOException {
        Friend friend = Friends.isMyFriend(7);
        Friend ignored = Friends.isIgnore(7);
        assertFalse(friend.isOnline());

        // Player 7 goes online only in friends even though the same id is in ignores, because each
        // list holds its own Friend object for that id.
        assertEquals(0, Friends.processPlayerOnlineNotify(online(7, 0, 0)));
        assertTrue(friend.isOnline());
        assertFalse("the same player in another list", ignored.isOnline());

        // State 1 takes the friend offline. The ignore entry is reached only when the notice names
        // type 2.
        Friends.processPlayerOnlineNotify(online(7, 1, 0));
        assertFalse(friend.isOnline());
        Friends.processPlayerOnlineNotify(online(7, 0, 2));
        assertTrue(ignored.isOnline());
        assertFalse(friend.isOnline());

        Friends.processPlayerOnlineNotify(online(8, 0, 0)); // not listed: nothing changes
        assertEquals("[7]", ids(Friends.friends));
    }

    /** A list segment (85,1) of the type with one offline record per id. */
    private static UWAPSegment list(int type, int... ids) throws IOException {
        // Each record is built in its own buffer so that its size can be written as an int ahead
        // of it.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream body = new DataOutputStream(bytes);
        body.writeByte(type);
        body.writeShort(ids.length);
        for (int id : ids) {
            ByteArrayOutputStream r = new ByteArrayOutputStream();
            DataOutputStream record = new DataOutputStream(r);
            record.writeInt(id);
            record.writeUTF("Player" + id);
            record.writeByte(0);
            record.writeInt(1);
            record.writeInt(10);
            record.writeInt(0);
            record.writeBoolean(false);
            record.writeUTF("");
            record.writeUTF("");
            record.writeInt(0);
            record.writeInt(0);
            body.writeInt(r.size());
            body.write(r.toByteArray());
        }
        return segment(1, bytes.toByteArray());
    }

    /** An online notice (85,2): player id, state (0 online), list type. */
    private static UWAPSegment online(int id, int state, int type) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream body = new DataOutputStream(bytes);
        body.writeInt(id);
        body.writeByte(state);
        body.writeByte(type);
        return segment(2, bytes.toByteArray());
    }

    /**
     * Wraps the body as an incoming segment with id 0x1203, main type 85 and the given sub type.
     */
    private static UWAPSegment segment(int sub, byte[] body) throws IOException {
        return AppDriver.incoming(0x1203, 85, sub, body);
    }

    /**
     * Lists ids in list order in List.toString form, for example [3, 4], so the assertions check
     * order as well as content.
     */
    private static String ids(List<Friend> list) {
        List<Integer> ids = new ArrayList<Integer>();
        for (Friend f : list) {
            ids.add(f.getId());
        }
        return ids.toString();
    }
}
