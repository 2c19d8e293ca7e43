/*
 * Stand-in for the portable Wi-Fi EEG amplifier (a device; there is none here). On this machine it
 * answers what the app's code speaks, as the code is:
 * - UDP discovery (PortableSearcherService): the probe "www.vendor.example" gets one ASCII reply
 *   "host,mac,name,serial"; field 0 is the host the app then opens the set-up TCP link to.
 * - TCP set-up (DeviceConfigurator, PacketCodec): frames A5 A5 | step | LEN | ASCII | XOR | AA AA, one
 *   ack per frame, in the app's order; the ack is A5 A5 | ack mark | LEN | payload | XOR | AA AA and
 *   the SN step's payload is the 9-byte serial. The step and ack marks are blank in the code, so they
 *   are blank here too (the app's PacketCodec.checkAck then refuses them: the code as it is).
 * - Live stream (EegSocketClient): 34-byte frames A5 A5 ..., 8 channels x 24-bit big-endian two's
 *   complement at bytes 7..30, 500 frames/s, written in whole frames; other bytes are left 0.
 * The app's fixed addresses point here with -Dbaou.device.host=127.0.0.1 (and baou.device.udpPort,
 * baou.device.tcpPort, baou.device.streamPort when the ports are not the code's 36410, 3824, 12345).
 */
package stubs.device;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AmplifierStandIn {

    /** The probe text PortableSearcherService sends. */
    static final String PROBE = "www.vendor.example";
    /** DeviceConfigurator's step and ack marks: blank in the code. */
    static final byte[] STEP_MARK = {};
    static final byte[] ACK_MARK = {};
    /** What DeviceConfigurator sends, in its order (its method names are shifted by one). */
    static final String[] STEPS = {"user id", "SN request", "server ip", "server port", "ssid", "password", "time"};
    static final int FRAME = 34, CHANNELS = 8, RATE = 500;
    /** EegDataConverter: uV = 4.5e6 * v / (2^23 - 1) / 12. */
    static final double COUNTS_PER_UV = 12 * (Math.pow(2, 23) - 1) / 4.5e6;

    private final String host;
    private final String ssid;
    private final String serial;
    private final List<String> received = new CopyOnWriteArrayList<>();
    private final List<Closeable> open = new CopyOnWriteArrayList<>();
    private final ExecutorService threads = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "amplifier stand-in");
        t.setDaemon(true);
        return t;
    });

    /** host: what discovery answers as the device's address; ssid: its access point, "BYS_..." (serial = ssid without "_"). */
    public AmplifierStandIn(String host, String ssid) {
        this.host = host;
        this.ssid = ssid;
        this.serial = ssid.replace("_", "");
    }

    public AmplifierStandIn() {
        this("127.0.0.1", "BYS_000001");
    }

    /** The set-up payloads received so far, as "step: value". */
    public List<String> received() {
        return received;
    }

    /** Answers discovery probes on UDP port (0 = any free port); returns the port. */
    public int startDiscovery(int port) throws IOException {
        DatagramSocket socket = new DatagramSocket(port);
        open.add(socket);
        threads.execute(() -> {
            byte[] buf = new byte[1024];
            while (!socket.isClosed()) {
                try {
                    DatagramPacket probe = new DatagramPacket(buf, buf.length);
                    socket.receive(probe);
                    String text = new String(probe.getData(), 0, probe.getLength(), StandardCharsets.US_ASCII);
                    if (!PROBE.equals(text)) {
                        log("UDP: ignored probe '" + text + "'");
                        continue;
                    }
                    byte[] reply = (host + ",02:00:00:00:00:01," + ssid + "," + serial)
                            .getBytes(StandardCharsets.US_ASCII);
                    socket.send(new DatagramPacket(reply, reply.length, probe.getSocketAddress()));
                    log("UDP: answered " + probe.getSocketAddress());
                } catch (IOException e) {
                    if (!socket.isClosed()) log("UDP: " + e);
                }
            }
        });
        return socket.getLocalPort();
    }

    /** Takes the set-up frames on TCP port (0 = any free port); returns the port. */
    public int startConfigServer(int port) throws IOException {
        return serve(port, this::configure);
    }

    /** Streams EEG frames to each client that connects to TCP port (0 = any free port); returns the port. */
    public int startStream(int port) throws IOException {
        return serve(port, this::stream);
    }

    public void stop() {
        for (Closeable c : open) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
        threads.shutdownNow();
    }

    private interface Session {
        void run(Socket socket) throws IOException;
    }

    private int serve(int port, Session session) throws IOException {
        ServerSocket server = new ServerSocket();
        server.bind(new InetSocketAddress(port));
        open.add(server);
        threads.execute(() -> {
            while (!server.isClosed()) {
                try {
                    Socket socket = server.accept();
                    open.add(socket);
                    threads.execute(() -> {
                        try (Socket s = socket) {
                            session.run(s);
                        } catch (IOException e) {
                            log("TCP " + server.getLocalPort() + ": " + e.getMessage());
                        }
                    });
                } catch (IOException e) {
                    if (!server.isClosed()) log("TCP: " + e);
                }
            }
        });
        return server.getLocalPort();
    }

    private void configure(Socket socket) throws IOException {
        log("set-up: app connected from " + socket.getRemoteSocketAddress());
        InputStream in = socket.getInputStream();
        OutputStream out = socket.getOutputStream();
        ByteArrayOutputStream pending = new ByteArrayOutputStream();
        byte[] buf = new byte[256];
        int step = 0;
        for (int n; (n = in.read(buf)) > 0; ) {
            pending.write(buf, 0, n);
            byte[] f = pending.toByteArray();
            // a frame is whole once it starts A5 A5 and ends AA AA (the app sends one and waits)
            if (f.length < 4 || (f[0] & 0xff) != 0xA5 || (f[1] & 0xff) != 0xA5
                    || (f[f.length - 2] & 0xff) != 0xAA || (f[f.length - 1] & 0xff) != 0xAA) continue;
            pending.reset();
            byte[] body = Arrays.copyOfRange(f, 2, f.length - 2);
            if (body.length < 1 || xor(body, 0, body.length - 1) != body[body.length - 1]) {
                log("set-up: bad frame " + hex(f) + " (not answered)");
                continue;
            }
            String name = step < STEPS.length ? STEPS[step] : "step " + step;
            String value = body.length > STEP_MARK.length + 1
                    ? new String(body, STEP_MARK.length + 1, body.length - STEP_MARK.length - 2, StandardCharsets.US_ASCII) : "";
            received.add(name + ": " + value);
            byte[] ack = ack(step == 1 ? serial : value);
            out.write(ack);
            out.flush();
            log("set-up: " + name + " '" + value + "' -> ack " + hex(ack));
            if (++step == STEPS.length) log("set-up: done; the device would now join Wi-Fi '" + valueOf("ssid") + "'");
        }
        log("set-up: app closed the link");
    }

    /** A5 A5 | ack mark | LEN | payload | XOR(mark..payload) | AA AA. */
    static byte[] ack(String payload) {
        byte[] data = payload.getBytes(StandardCharsets.US_ASCII);
        byte[] f = new byte[ACK_MARK.length + data.length + 6];
        f[0] = f[1] = (byte) 0xA5;
        System.arraycopy(ACK_MARK, 0, f, 2, ACK_MARK.length);
        f[2 + ACK_MARK.length] = (byte) data.length;
        System.arraycopy(data, 0, f, 3 + ACK_MARK.length, data.length);
        f[f.length - 3] = xor(f, 2, f.length - 3);
        f[f.length - 2] = f[f.length - 1] = (byte) 0xAA;
        return f;
    }

    private void stream(Socket socket) throws IOException {
        log("stream: app connected from " + socket.getRemoteSocketAddress());
        socket.setTcpNoDelay(true);
        OutputStream out = socket.getOutputStream();
        long start = System.nanoTime();
        long sent = 0;
        while (!socket.isClosed()) {
            long due = Math.min((System.nanoTime() - start) * RATE / 1_000_000_000L - sent, 50);
            if (due > 0) {
                byte[] batch = new byte[(int) due * FRAME];
                for (int i = 0; i < due; i++) frame(sent + i, batch, i * FRAME);
                out.write(batch);
                out.flush();
                sent += due;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /** Frame number k: channel c is a 50 uV sine of 2 + 3c Hz. */
    static void frame(long k, byte[] out, int at) {
        out[at] = out[at + 1] = (byte) 0xA5;
        for (int c = 0; c < CHANNELS; c++) {
            double uv = 50 * Math.sin(2 * Math.PI * (2 + 3 * c) * k / RATE);
            int v = (int) Math.round(uv * COUNTS_PER_UV);
            int p = at + 7 + 3 * c;
            out[p] = (byte) (v >> 16);
            out[p + 1] = (byte) (v >> 8);
            out[p + 2] = (byte) v;
        }
    }

    private String valueOf(String step) {
        for (String r : received) if (r.startsWith(step + ": ")) return r.substring(step.length() + 2);
        return "";
    }

    private static byte xor(byte[] b, int from, int to) {
        byte x = 0;
        for (int i = from; i < to; i++) x ^= b[i];
        return x;
    }

    private static String hex(byte[] b) {
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02X ", x));
        return s.toString().trim();
    }

    private static void log(String line) {
        System.out.println("[amplifier] " + line);
    }

    /** Listens on the code's ports (or -Dbaou.device.udpPort/tcpPort/streamPort) until stopped. */
    public static void main(String[] args) throws Exception {
        AmplifierStandIn device = new AmplifierStandIn(System.getProperty("baou.device.host", "127.0.0.1"),
                args.length > 0 ? args[0] : "BYS_000001");
        int udp = device.startDiscovery(Integer.getInteger("baou.device.udpPort", 36410));
        int tcp = device.startConfigServer(Integer.getInteger("baou.device.tcpPort", 3824));
        int stream = device.startStream(Integer.getInteger("baou.device.streamPort", 12345));
        log(device.ssid + " (serial " + device.serial + "): discovery udp " + udp + ", set-up tcp " + tcp + ", stream tcp " + stream
                + "  (point the app at it with -Dbaou.device.host=" + device.host + ")");
        Thread.currentThread().join();
    }
}
