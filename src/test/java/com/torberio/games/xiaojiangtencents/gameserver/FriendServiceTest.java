package com.torberio.games.xiaojiangtencents.gameserver;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The stand-in's friend rules, seen by two clients: a request waits in the other player's request
 * list until he accepts it, each change comes back as the changed lists of each player, ignoring
 * ends a friendship and blocks requests, and players who list someone hear when he comes and goes.
 */
public class FriendServiceTest {

    private GameServer server;
    private final List<Client> clients = new ArrayList<>();

    @Before
    public void startServer() throws IOException {
        server = new GameServer(GameServer.listen(0), new PrintStream(OutputStream.nullOutputStream()));
        server.start();
    }

    @After
    public void stop() throws IOException {
        for (Client c : clients) {
            c.close();
        }
        server.close();
    }

    @Test
    public void requestsAcceptIgnoreComeBackAsTheListsOfEachType() throws IOException {
        Client ayla = enter("demo", "123456");
        assertEquals("[]", ayla.list(0));
        assertEquals("[Borin]", ayla.list(1)); // the stand-in's own request
        assertEquals("[]", ayla.list(2));
        Client hero = enter("bob", "secret1");
        hero.skipLists();

        hero.send(FriendService.ADD, "Ayla");
        assertEquals("0 ", hero.reply(FriendService.ADD));
        assertEquals("[Borin, Hero2]", ayla.list(1));

        ayla.send(FriendService.ACCEPT, hero.playerId);
        assertEquals("[Borin]", ayla.list(1));
        assertEquals("[Hero2]", ayla.list(0));
        assertEquals("0 Hero2 is now your friend.", ayla.reply(FriendService.ACCEPT));
        assertEquals("[Borin]", hero.list(1));
        assertEquals("[Ayla]", hero.list(0));

        hero.send(FriendService.IGNORE, ayla.playerId, (byte) 1);
        assertEquals("[]", hero.list(0));
        assertEquals("[]", ayla.list(0));
        assertEquals("[Ayla]", hero.list(2));
        assertEquals("0 ", hero.reply(FriendService.IGNORE));

        ayla.send(FriendService.ADD, "Hero2");
        assertEquals("1 Hero2 does not take your requests.", ayla.reply(FriendService.ADD));
        ayla.send(FriendService.ADD, "Nobody");
        assertEquals("1 There is no player called Nobody.", ayla.reply(FriendService.ADD));
    }

    @Test
    public void friendsHearWhenAPlayerComesAndGoes() throws IOException {
        Client ayla = enter("demo", "123456");
        ayla.skipLists();
        Client hero = enter("bob", "secret1");
        hero.skipLists();
        hero.send(FriendService.ADD, "Ayla");
        ayla.list(1);
        ayla.send(FriendService.ACCEPT, hero.playerId);
        ayla.reply(FriendService.ACCEPT);

        hero.close();
        assertEquals(hero.playerId + " offline in list 0", ayla.online());
        Client again = enter("bob", "secret1");
        assertEquals(hero.playerId + " online in list 0", ayla.online());
        assertEquals("[Ayla]", again.list(0));
    }

    private Client enter(String name, String password) throws IOException {
        Client c = new Client(server.getPort());
        clients.add(c);
        c.frame(0x1001, 16, 1, name, password, "test");
        DataInputStream login = c.next(16, 1);
        assertEquals(0, login.readByte());
        c.frame(0x1203, 48, 1, login.readUTF(), "1.0", "test");
        DataInputStream entered = c.next(48, 1);
        assertEquals(0, entered.readByte());
        entered.readInt();
        c.playerId = entered.readInt();
        return c;
    }

    /** A client's side of one connection: raw frames. */
    private static final class Client implements Closeable {
        final Socket socket;
        final DataInputStream in;
        final DataOutputStream out;
        int playerId;

        Client(int port) throws IOException {
            socket = new Socket(InetAddress.getLoopbackAddress(), port);
            socket.setSoTimeout(5000);
            in = new DataInputStream(socket.getInputStream());
            out = new DataOutputStream(socket.getOutputStream());
        }

        /** A request to the game server; fields by type: String, Integer, Byte. */
        void send(int sub, Object... fields) throws IOException {
            frame(0x1203, FriendService.MAIN, sub, fields);
        }

        void frame(int dst, int main, int sub, Object... fields) throws IOException {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream body = new DataOutputStream(bytes);
            for (Object f : fields) {
                if (f instanceof String) {
                    body.writeUTF((String) f);
                } else if (f instanceof Byte) {
                    body.writeByte((Byte) f);
                } else {
                    body.writeInt((Integer) f);
                }
            }
            out.writeInt(6 + bytes.size());
            out.writeInt(dst);
            out.writeByte(main);
            out.writeByte(sub);
            out.write(bytes.toByteArray());
            out.flush();
        }

        /** The body of the next frame of this type; frames of other types (e.g. charge settings) are passed over. */
        DataInputStream next(int main, int sub) throws IOException {
            for (;;) {
                byte[] body = new byte[in.readInt() - 6];
                in.readInt();
                int m = in.readUnsignedByte();
                int s = in.readUnsignedByte();
                in.readFully(body);
                if (m == main && s == sub) {
                    return new DataInputStream(new ByteArrayInputStream(body));
                }
            }
        }

        /** The names in the next list segment, which must be of this type. */
        String list(int type) throws IOException {
            DataInputStream f = next(FriendService.MAIN, FriendService.LIST);
            assertEquals("list type", type, f.readByte());
            List<String> names = new ArrayList<>();
            for (int n = f.readShort(); n > 0; n--) {
                byte[] record = new byte[f.readInt()];
                f.readFully(record);
                DataInputStream r = new DataInputStream(new ByteArrayInputStream(record));
                r.readInt(); // id
                names.add(r.readUTF());
            }
            return names.toString();
        }

        /** The three lists sent on entering. */
        void skipLists() throws IOException {
            for (int type = 0; type <= 2; type++) {
                list(type);
            }
        }

        /** "result message" of the next reply of this sub type. */
        String reply(int sub) throws IOException {
            DataInputStream f = next(FriendService.MAIN, sub);
            return f.readByte() + " " + f.readUTF();
        }

        /** The next online notice, as "id online|offline in list type". */
        String online() throws IOException {
            DataInputStream f = next(FriendService.MAIN, FriendService.ONLINE);
            int id = f.readInt();
            String state = f.readByte() == 0 ? "online" : "offline";
            return id + " " + state + " in list " + f.readByte();
        }

        public void close() throws IOException {
            socket.close();
        }
    }
}
