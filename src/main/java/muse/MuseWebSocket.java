/*
 * Bridges a WebSocket connection to the script side. create parses the URL and builds a client
 * whose callbacks each send a JSON event to the "create" callback on this instance, then connects
 * with a 10 second timeout. Each event carries a numeric type from the constants below, plus data
 * for messages, errMsg for errors, and code and reason for closes. send forwards text, or a JSON
 * array of byte values, and close shuts the client and emits a close event itself.
 */
package muse;

import java.net.URI;
import java.net.URISyntaxException;

import layaair.game.browser.ExportJavaFunction;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tech.gusavila92.websocketclient.WebSocketClient;

public class MuseWebSocket {

    private WebSocketClient webSocketClient;


    /**
     * Values of the "type" field in every event; the script side must use the same numbers.
     */
    final public static int WebSocketEventOpen = 0;
    final public static int WebSocketEventMessage = 1;
    final public static int WebSocketEventError = 2;
    final public static int WebSocketEventClose = 3;

    public void create(String url) {
        URI uri;
        try {
            uri = new URI(url);
        } catch (URISyntaxException e) {
            e.printStackTrace();
            // An unparseable URL reports an error, and webSocketClient stays unset. send needs a
            // create that got past this point; close then does nothing.
            try {
                JSONObject json = new JSONObject();
                json.put("type", WebSocketEventError);
                json.put("errMsg", e.getLocalizedMessage());
                ExportJavaFunction.CallBackToJS(this, "create", json);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            return;
        }

        // Captured because inside the anonymous client `this` refers to the client, while
        // callbacks must be addressed to this bridge instance.
        final MuseWebSocket self = this;

        webSocketClient = new WebSocketClient(uri) {
            @Override
            public void onOpen() {
                try {
                    JSONObject json = new JSONObject();
                    json.put("type", WebSocketEventOpen);
                    ExportJavaFunction.CallBackToJS(self, "create", json);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }

            @Override
            public void onTextReceived(String s) {
                try {
                    JSONObject json = new JSONObject();
                    json.put("type", WebSocketEventMessage);
                    json.put("data", s);
                    ExportJavaFunction.CallBackToJS(self, "create", json);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }

            @Override
            public void onBinaryReceived(byte[] data) {
                try {
                    JSONObject json = new JSONObject();
                    json.put("type", WebSocketEventMessage);
                    JSONArray array = new JSONArray();
                    // Bytes are widened as unsigned, so byte -1 goes out as 255, and the script
                    // side always receives values from 0 to 255.
                    for(int i=0;i<data.length;i++) {
                        array.put(data[i] & 0xFF);
                    }
                    json.put("data", array);
                    ExportJavaFunction.CallBackToJS(self, "create", json);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }

            @Override
            public void onPingReceived(byte[] data) {}

            @Override
            public void onPongReceived(byte[] data) {}

            @Override
            public void onException(Exception e) {
                try {
                    JSONObject json = new JSONObject();
                    json.put("type", WebSocketEventError);
                    json.put("errMsg", e.getLocalizedMessage());
                    ExportJavaFunction.CallBackToJS(self, "create", json);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }

            @Override
            public void onCloseReceived() {
                try {
                    JSONObject json = new JSONObject();
                    json.put("type", WebSocketEventClose);
                    // Every close event reports code 1000 and reason "Unknown"; nothing from the
                    // peer's close frame is passed on.
                    json.put("code", 1000);
                    json.put("reason", "Unknown");
                    ExportJavaFunction.CallBackToJS(self, "create", json);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
        };
        // Timeout is in milliseconds, so connecting gives up after 10 seconds.
        webSocketClient.setConnectTimeout(10000);
        webSocketClient.connect();
    }

    /**
     * Does nothing; binary frames are always delivered as byte arrays.
     */
    public void enableBinaryMsg() {

    }

    public void send(JSONArray data) {
        try {
            // Each element keeps only its low 8 bits, so 255 and -1 both send 0xFF and 256 sends
            // 0. A non-integer element makes getInt throw JSONException, which is printed, and
            // nothing is sent.
            byte[] sendBytes = new byte[data.length()];
            for (int i = 0; i < sendBytes.length; i++) {
                sendBytes[i] = (byte) data.getInt(i);
            }
            webSocketClient.send(sendBytes);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    public void send(String data) {
        // Requires a create call that got as far as building the client.
        webSocketClient.send(data);
    }

    public void close() {
        if (webSocketClient == null)
            return;
        webSocketClient.close();
        // Calls the close callback directly so the script side receives a close event as soon as
        // close is called.
        webSocketClient.onCloseReceived();
    }
}
