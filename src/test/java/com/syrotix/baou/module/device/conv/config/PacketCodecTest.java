package com.syrotix.baou.module.device.conv.config;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;

/**
 * The set-up dialogue with the amplifier rests on PacketCodec: each step's value goes out as
 * A5 A5 | step | LEN | ASCII | XOR | AA AA, and a reply counts as the step's ack only when its mark
 * matches and its length byte is the payload's length.
 */
@RunWith(RobolectricTestRunner.class)
public class PacketCodecTest {

    private static final byte A5 = (byte) 0xA5, AA = (byte) 0xAA;

    @Test
    public void aStepValueIsFramedWithItsLengthAndXor() {
        byte[] step = {0x01, 0x02};
        byte[] packet = PacketCodec.frame(PacketCodec.buildCommand(step, "22450"));
        byte xor = (byte) (0x01 ^ 0x02 ^ 5 ^ '2' ^ '2' ^ '4' ^ '5' ^ '0');
        assertArrayEquals(new byte[]{A5, A5, 0x01, 0x02, 5, '2', '2', '4', '5', '0', xor, AA, AA}, packet);
        // an empty value builds no frame: the step reports its error instead
        assertNull(PacketCodec.buildCommand(step, ""));
    }

    @Test
    public void anAckNeedsItsMarkAndTheRightLengthByte() {
        byte[] mark = {0x11, 0x22};
        assertTrue(PacketCodec.checkAck(new byte[]{A5, A5, 0x11, 0x22, 3, '1', '2', '3', 0x00, AA, AA}, mark));
        assertFalse(PacketCodec.checkAck(new byte[]{A5, A5, 0x11, 0x22, 4, '1', '2', '3', 0x00, AA, AA}, mark));
        assertFalse(PacketCodec.checkAck(new byte[]{A5, A5, 0x11, 0x23, 3, '1', '2', '3', 0x00, AA, AA}, mark));
        assertFalse(PacketCodec.checkAck(new byte[]{A5, A5, 0x11, 0x22, 0, 0x00, AA}, mark));
        // DeviceConfigurator checks every step against a blank mark, which no reply matches
        assertFalse(PacketCodec.checkAck(new byte[]{A5, A5, 0x11, 0x22, 3, '1', '2', '3', 0x00, AA, AA}, new byte[]{}));
    }

    /** The amplifier's link can end while no screen listens (before one does, or after it left): nothing to tell. */
    @Test
    public void aLinkThatEndsWithNoScreenListeningIsDropped() throws Exception {
        Throwable[] thrown = new Throwable[1];
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> thrown[0] = e);
        try (ServerSocket closed = new ServerSocket(0)) {
            TcpService service = Robolectric.buildService(TcpService.class).create().get();
            int port = closed.getLocalPort();
            closed.close();
            service.connect("127.0.0.1", port); // refused: the link ends at once
            for (int i = 0; i < 20 && thrown[0] == null; i++) {
                Thread.sleep(50);
            }
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        assertNull(thrown[0]);
    }
}
