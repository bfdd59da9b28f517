/*
 * Stand-in for the portal's web backend (cn.calsaza.nativeui.server): the IM websocket that KumanIMClient opens
 * as "server?type=chat&AccessKeyID=...&token=...". A plain ServerSocket on 127.0.0.1 with the RFC 6455 handshake
 * and text, ping/pong and close frames. Peers are known by their token; Routes sends them the chat messages
 * that arrive over HTTP.
 */
package portal.server;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class ImSocket {
    private static final String GUID = "258EAFA5-E914-47DA-95CA-C5AB0DC85B11";
    private final ServerSocket server;
    private final Map<String, Set<Socket>> peers = new ConcurrentHashMap<>();

    ImSocket() throws IOException {
        server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread accept = new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    Socket socket = server.accept();
                    Thread peer = new Thread(() -> serve(socket), "im-peer");
                    peer.setDaemon(true);
                    peer.start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "im-accept");
        accept.setDaemon(true);
        accept.start();
    }

    int port() {
        return server.getLocalPort();
    }

    void close() {
        try {
            server.close();
        } catch (IOException ignored) {
        }
    }

    /** Sends a text frame to every open socket of the token; returns how many got it. */
    int send(String token, String text) {
        int sent = 0;
        for (Socket socket : peers.getOrDefault(token, ConcurrentHashMap.newKeySet())) {
            try {
                writeFrame(socket, 0x1, text.getBytes(StandardCharsets.UTF_8));
                sent++;
            } catch (IOException ignored) {
            }
        }
        return sent;
    }

    private void serve(Socket socket) {
        String token = null;
        try {
            InputStream in = socket.getInputStream();
            String head = readHead(in);
            Matcher key = Pattern.compile("(?im)^Sec-WebSocket-Key:\\s*(\\S+)").matcher(head);
            Matcher query = Pattern.compile("[?&]token=([^&\\s]*)").matcher(head.split("\r\n", 2)[0]);
            if (!key.find()) {
                socket.getOutputStream().write("HTTP/1.1 400 Bad Request\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                return;
            }
            token = query.find() ? URLDecoder.decode(query.group(1), "UTF-8") : "";
            String accept = Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-1")
                    .digest((key.group(1) + GUID).getBytes(StandardCharsets.ISO_8859_1)));
            socket.getOutputStream().write(("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\n"
                    + "Sec-WebSocket-Accept: " + accept + "\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
            peers.computeIfAbsent(token, k -> ConcurrentHashMap.newKeySet()).add(socket);
            writeFrame(socket, 0x1, "{\"msgType\":\"init\",\"content\":\"{}\"}".getBytes(StandardCharsets.UTF_8));
            readFrames(socket, new DataInputStream(in));
        } catch (IOException | NoSuchAlgorithmException ignored) {
        } finally {
            if (token != null && peers.containsKey(token)) {
                peers.get(token).remove(socket);
            }
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    private static String readHead(InputStream in) throws IOException {
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) != -1) {
            head.write(b);
            String text = head.toString("ISO-8859-1");
            if (text.endsWith("\r\n\r\n")) {
                return text;
            }
        }
        throw new IOException("closed before the handshake");
    }

    /** Reads the client's (masked) frames: answers ping with pong and close with close; text is not used. */
    private static void readFrames(Socket socket, DataInputStream in) throws IOException {
        while (true) {
            int first = in.readUnsignedByte();
            int second = in.readUnsignedByte();
            long length = second & 0x7f;
            if (length == 126) {
                length = in.readUnsignedShort();
            } else if (length == 127) {
                length = in.readLong();
            }
            byte[] mask = new byte[4];
            if ((second & 0x80) != 0) {
                in.readFully(mask);
            }
            byte[] payload = new byte[(int) length];
            in.readFully(payload);
            for (int i = 0; i < payload.length; i++) {
                payload[i] ^= mask[i % 4];
            }
            int opcode = first & 0x0f;
            if (opcode == 0x9) {
                writeFrame(socket, 0xA, payload);
            } else if (opcode == 0x8) {
                writeFrame(socket, 0x8, payload);
                return;
            }
        }
    }

    private static void writeFrame(Socket socket, int opcode, byte[] payload) throws IOException {
        ByteArrayOutputStream frame = new ByteArrayOutputStream();
        frame.write(0x80 | opcode);
        if (payload.length < 126) {
            frame.write(payload.length);
        } else if (payload.length < 65536) {
            frame.write(126);
            frame.write(payload.length >>> 8);
            frame.write(payload.length & 0xff);
        } else {
            frame.write(127);
            for (int shift = 56; shift >= 0; shift -= 8) {
                frame.write((int) ((long) payload.length >>> shift) & 0xff);
            }
        }
        frame.write(payload);
        synchronized (socket) {
            OutputStream out = socket.getOutputStream();
            out.write(frame.toByteArray());
            out.flush();
        }
    }
}
