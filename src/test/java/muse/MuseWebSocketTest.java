/*
 * Runs MuseWebSocket against a real local WebSocket server and against a port with no listener,
 * checking the type-coded callbacks it reports. The server test waits for the server to start and
 * expects open (type 0), then two messages (type 1, text before binary). It then sends text and a
 * byte array back and finally expects a close (type 3).
 */
package muse;

import static org.junit.Assert.*;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;
import org.json.JSONArray;
import org.junit.Test;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class MuseWebSocketTest extends BridgeTest {

    private static final String WS = "CallBackToJS MuseWebSocket.create ";

    @Test
    public void talksToAServer() throws Exception {
        BlockingQueue<Object> got = new LinkedBlockingQueue<>();
        CountDownLatch up = new CountDownLatch(1);
        // Port 0 lets the system pick a free port; getPort gives the real one once the server is
        // running.
        WebSocketServer server = new WebSocketServer(new InetSocketAddress("127.0.0.1", 0)) {
            public void onOpen(WebSocket c, ClientHandshake h) {
                c.send("hello");
                // Byte 255 is sent so the client must report unsigned values: the expected data is
                // [1,255], not [1,-1].
                c.send(new byte[]{1, (byte) 255});
            }
            public void onClose(WebSocket c, int code, String reason, boolean remote) {}
            public void onMessage(WebSocket c, String m) { got.add(m); }
            public void onMessage(WebSocket c, ByteBuffer m) {
                byte[] b = new byte[m.remaining()];
                m.get(b);
                got.add(Arrays.toString(b));
            }
            public void onError(WebSocket c, Exception e) {}
            public void onStart() { up.countDown(); }
        };
        server.start();
        try {
            assertTrue(up.await(5, TimeUnit.SECONDS));
            MuseWebSocket ws = new MuseWebSocket();
            ws.create("ws://127.0.0.1:" + server.getPort());
            assertEquals(Arrays.asList(WS + "{\"type\":0}", WS + "{\"type\":1,\"data\":\"hello\"}",
                    WS + "{\"type\":1,\"data\":[1,255]}"), awaitCalls(3));
            ws.send("hi");
            // The JSON numbers are cast to bytes, so 255 and -1 both become -1 and 256 wraps to 0,
            // which the server prints as [-1, -1, 0].
            ws.send(new JSONArray("[255,-1,256]"));
            assertEquals("hi", got.poll(5, TimeUnit.SECONDS));
            assertEquals("[-1, -1, 0]", got.poll(5, TimeUnit.SECONDS));
            ws.close();
            server.stop(1000);
            Thread.sleep(200);
            // Only calls after the first three are compared, so the close must be the single new
            // one, with code 1000 and reason Unknown.
            assertEquals(Arrays.asList(WS + "{\"type\":3,\"code\":1000,\"reason\":\"Unknown\"}"), calls().subList(3, calls().size()));
        } finally {
            // Stopping again in finally ends the server even when an assertion above has failed.
            server.stop(1000);
        }
    }

    @Test
    public void reportsARefusedConnection() throws Exception {
        // Binding port 0 and closing it gives a port with no listener, so the connect is refused
        // and a type 2 error starting with "connect to" is expected.
        ServerSocket free = new ServerSocket(0);
        free.close();
        new MuseWebSocket().create("ws://127.0.0.1:" + free.getLocalPort());
        assertTrue(awaitCalls(1).get(0).startsWith(WS + "{\"type\":2,\"errMsg\":\"connect to"));
    }
}
