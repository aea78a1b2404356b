// Stand-in for the gusavila92 WebSocket client: hands on to the JDK's java.net.http WebSocket.
package tech.gusavila92.websocketclient;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.WebSocket;
import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;
import java.util.concurrent.CompletionStage;
import java.util.concurrent.ExecutionException;

public abstract class WebSocketClient {

    private final URI uri;
    private int connectTimeout;
    private CompletableFuture<WebSocket> connecting;
    private volatile WebSocket webSocket;
    private volatile boolean closing;

    public WebSocketClient(URI uri) {
        this.uri = uri;
    }

    public abstract void onOpen();

    public abstract void onTextReceived(String message);

    public abstract void onBinaryReceived(byte[] data);

    public abstract void onPingReceived(byte[] data);

    public abstract void onPongReceived(byte[] data);

    public abstract void onException(Exception e);

    public abstract void onCloseReceived();

    /** Handshake timeout in milliseconds; 0 or less means no timeout. */
    public void setConnectTimeout(int millis) {
        connectTimeout = millis;
    }

    /** Starts the connection and returns at once; the outcome arrives as onOpen or onException. */
    public synchronized void connect() {
        HttpClient.Builder clientBuilder = HttpClient.newBuilder();
        WebSocket.Builder builder;
        if (connectTimeout > 0) {
            clientBuilder.connectTimeout(Duration.ofMillis(connectTimeout));
            builder = clientBuilder.build().newWebSocketBuilder()
                    .connectTimeout(Duration.ofMillis(connectTimeout));
        } else {
            builder = clientBuilder.build().newWebSocketBuilder();
        }
        webSocket = null;
        connecting = builder.buildAsync(uri, new Listener());
        connecting.whenComplete((ws, error) -> {
            if (error != null) {
                onException(failure("connect to", error));
            }
        });
    }

    /** Sends a text frame. Waits for a pending connect; does nothing if the connect failed. */
    public synchronized void send(String message) {
        WebSocket ws = waitOpen();
        if (ws != null) {
            finish(ws.sendText(message, true));
        }
    }

    /** Sends a binary frame. Waits for a pending connect; does nothing if the connect failed. */
    public synchronized void send(byte[] data) {
        WebSocket ws = waitOpen();
        if (ws != null) {
            finish(ws.sendBinary(ByteBuffer.wrap(data), true));
        }
    }

    /** Sends a normal close (1000). onCloseReceived is left to the caller, also when the peer answers. */
    public synchronized void close() {
        closing = true;
        WebSocket ws = waitOpen();
        if (ws != null && !ws.isOutputClosed()) {
            finish(ws.sendClose(WebSocket.NORMAL_CLOSURE, ""));
        }
    }

    // The open socket, or null when the connect failed (already reported to onException).
    private WebSocket waitOpen() {
        if (webSocket != null) {
            return webSocket;
        }
        if (connecting == null) {
            throw new IllegalStateException("connect() was not called");
        }
        try {
            return connecting.join();
        } catch (CompletionException e) {
            return null;
        }
    }

    // Waits for one send so that sends never overlap; a failure goes to onException.
    private void finish(CompletableFuture<WebSocket> sending) {
        try {
            sending.join();
        } catch (CompletionException e) {
            onException(failure("send to", e));
        }
    }

    // What failed, on which URI and why, so that the message is never empty.
    private Exception failure(String what, Throwable t) {
        while ((t instanceof CompletionException || t instanceof ExecutionException) && t.getCause() != null) {
            t = t.getCause();
        }
        return new IOException(what + " " + uri + " failed: " + t, t);
    }

    private static byte[] bytes(ByteBuffer buffer) {
        byte[] data = new byte[buffer.remaining()];
        buffer.get(data);
        return data;
    }

    private class Listener implements WebSocket.Listener {
        private final StringBuilder text = new StringBuilder();
        private final ByteArrayOutputStream binary = new ByteArrayOutputStream();

        @Override
        public void onOpen(WebSocket ws) {
            webSocket = ws;
            WebSocketClient.this.onOpen();
            ws.request(1);
        }

        @Override
        public CompletionStage<?> onText(WebSocket ws, CharSequence data, boolean last) {
            text.append(data);
            if (last) {
                String message = text.toString();
                text.setLength(0);
                onTextReceived(message);
            }
            ws.request(1);
            return null;
        }

        @Override
        public CompletionStage<?> onBinary(WebSocket ws, ByteBuffer data, boolean last) {
            binary.writeBytes(bytes(data));
            if (last) {
                byte[] message = binary.toByteArray();
                binary.reset();
                onBinaryReceived(message);
            }
            ws.request(1);
            return null;
        }

        @Override
        public CompletionStage<?> onPing(WebSocket ws, ByteBuffer message) {
            // The JDK answers with a pong by itself.
            onPingReceived(bytes(message));
            ws.request(1);
            return null;
        }

        @Override
        public CompletionStage<?> onPong(WebSocket ws, ByteBuffer message) {
            onPongReceived(bytes(message));
            ws.request(1);
            return null;
        }

        @Override
        public CompletionStage<?> onClose(WebSocket ws, int statusCode, String reason) {
            if (!closing) {
                onCloseReceived();
            }
            return null;
        }

        @Override
        public void onError(WebSocket ws, Throwable error) {
            onException(failure("connection to", error));
        }
    }
}
