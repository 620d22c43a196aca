/*
 * Each test resets the shared MrdPushCore and its packet interval. It builds a GATT shadow with
 * one service and one write-without-response characteristic, routes the shadow's callbacks to the
 * Watch and hands the GATT to the core. A test then starts a push and runs the main looper. The
 * Watch posts every write report, MTU report and reply back to the core through that looper, so
 * running the looper drives the whole exchange. Statuses and progress are recorded in order for
 * the assertions.
 */
package com.lorretra.sdk_mrd2019.push;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.os.Handler;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.SequenceInputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

/**
 * The firmware push over GATT: MrdPushCore writes the frames that MrdPushParse builds with
 * MrdCmdTool to a watch, a stand-in peer on Robolectric's Bluetooth shadows that answers as a watch
 * would, and the watch's replies drive the push.
 */
@RunWith(RobolectricTestRunner.class)
public class MrdPushTest {

    /**
     * A block is 256 packets of 16 bytes, as the Watch's receive shows: packets 0 to 255, each at
     * packet * 16.
     */
    private static final int BLOCK = 4096;

    /**
     * The Watch posts through this handler, so its reports reach the core only when a test runs
     * the main looper.
     */
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<Integer> statuses = new ArrayList<>();
    private final List<Double> progress = new ArrayList<>();
    private final MrdPushParse.ProgressStatusCallback callback = new MrdPushParse.ProgressStatusCallback() {
        @Override
        public void onProgress(double percent) {
            progress.add(percent);
        }

        @Override
        public void onStatus(int status) {
            statuses.add(status);
        }
    };
    private Watch watch;
    private MrdPushCore core;

    @Before
    public void connectTheWatch() {
        // Cleared before getInstance below, so each test works on its own core.
        MrdPushCore.instance = null;
        // A static field: it is set again before every test, not only once.
        MrdPushCore.PACKAGE_INTERVAL = 1;
        watch = new Watch();
        BluetoothGatt gatt = ShadowBluetoothGatt.newInstance(
                BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:AA:BB"));
        BluetoothGattService service = new BluetoothGattService(
                UUID.fromString("f000efe0-0451-4000-0000-00000000b000"), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        service.addCharacteristic(new BluetoothGattCharacteristic(UUID.fromString("f000efe1-0451-4000-0000-00000000b000"),
                BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        // The shadow reports writes and MTU changes to the Watch, which passes them on to the
        // core.
        shadowOf(gatt).setGattCallback(watch);
        shadowOf(gatt).addDiscoverableService(service);
        // Services are discovered before init, so the core can be given a GATT where the service
        // is already present.
        gatt.discoverServices();
        core = MrdPushCore.getInstance();
        core.init(gatt);
    }

    @Test
    public void pushesTheImageBlockByBlockUntilTheWatchTakesIt() {
        byte[] firmware = new byte[10000];
        // A fixed seed gives the same bytes on every run. 10000 bytes make 3 blocks: 4096 + 4096 +
        // 1808.
        new Random(7).nextBytes(firmware);
        // The 1234 passed here shows up in the finish frame as the bytes 12 and 34.
        core.getMrdPushParse().start(new ByteArrayInputStream(firmware), 1234, callback);
        idle();

        // The pair 111, 121 appears once for each of the 3 blocks.
        assertEquals(Arrays.asList(99, 101, 111, 121, 111, 121, 111, 121, 131), statuses);
        // The Watch's image holds 12288 bytes; only the first 10000 are the firmware.
        assertArrayEquals(firmware, Arrays.copyOf(watch.image, firmware.length));
        // The prepare frame echoes the watch's configs and versions, then 3 blocks and the image's sum.
        int sum = 0;
        // & 0xff reads each byte as 0 to 255, so a byte of -1 adds 255.
        for (byte b : firmware) sum += b & 0xff;
        // In sum >> 8 & 0xff the shift binds first, giving the high byte of the sum; bytes 12 and
        // 13 carry the sum, high byte first.
        assertArrayEquals(bytes(0xC0, 0x00, 1, 2, 3, 4, 5, 6, 7, 1, 0, 3, sum >> 8 & 0xff, sum & 0xff, 1),
                Arrays.copyOf(watch.prepare, 15));
        // One block-start offset per block: 0, 4096, 8192.
        assertEquals(Arrays.asList(0, BLOCK, 2 * BLOCK), watch.offsets);
        assertArrayEquals(bytes(0xC0, 0x05, 12, 34, 0), Arrays.copyOf(watch.finish, 5));
        assertTrue(progress.get(0) < progress.get(progress.size() - 1));
        assertTrue(progress.get(progress.size() - 1) > 95);
        assertFalse(core.getMrdPushParse().isStart());
    }

    @Test
    public void anImageStreamThatArrivesInPartsIsReadWhole() {
        byte[] firmware = new byte[10000];
        new Random(7).nextBytes(firmware);
        MrdCmdTool tool = new MrdCmdTool();
        // A SequenceInputStream read returns data from one part only, so a single read would get
        // just the first 4096 bytes.
        tool.init(new SequenceInputStream(new ByteArrayInputStream(firmware, 0, BLOCK),
                new ByteArrayInputStream(firmware, BLOCK, firmware.length - BLOCK)), 1234);
        int sum = 0;
        for (byte b : firmware) sum += b & 0xff;
        // 3 blocks and the whole image's sum.
        assertArrayEquals(bytes(3, sum >> 8 & 0xff, sum & 0xff),
                Arrays.copyOfRange(tool.getPrepare(1, 2, 3, 4, 5, 6, 7).toByteArray(), 11, 14));
    }

    @Test
    public void aFrameThatFailsThreeWritesIsDroppedAndTheFramesQueuedBehindItAreStillWritten() {
        // Writes fail while this is 1, and succeed again once it is set back to 0 below.
        shadowOf(core.bluetoothGatt).setWriteCharacteristicResult(1);
        for (int packet = 0; packet < 3; packet++) {
            // Each frame is padded with zeros to the 20 bytes the Watch reads as one frame.
            core.sendCommand(Arrays.copyOf(bytes(0xC0, 0x02, 0, packet), 20));
        }
        // The first frame's three tries fail, 100 ms and 300 ms apart; then the watch takes writes again.
        shadowOf(Looper.getMainLooper()).idleFor(450, TimeUnit.MILLISECONDS);
        shadowOf(core.bluetoothGatt).setWriteCharacteristicResult(0);
        shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
        // Only frames 1 and 2 reach the Watch.
        assertEquals(2, watch.packets);
        assertTrue(core.dataList.isEmpty());
    }

    @Test
    public void aRefusedPrepareOrStartEndsThePushWithItsFailureCode() throws Exception {
        File image = File.createTempFile("firmware", ".bin");
        image.deleteOnExit();
        // A single block of zeros; this case uses start's file path form.
        Files.write(image.toPath(), new byte[BLOCK]);
        watch.refuse = 0x80;
        core.getMrdPushParse().start(image.getPath(), 100, callback);
        idle();
        // The refused prepare ends the push before any block is started.
        assertEquals(Arrays.asList(99, 102), statuses);
        assertTrue(watch.offsets.isEmpty());
        assertFalse(core.getMrdPushParse().isStart());

        statuses.clear();
        watch.refuse = 0x81;
        // The same core starts again after the failed push.
        core.getMrdPushParse().start(new ByteArrayInputStream(new byte[BLOCK]), 100, callback);
        idle();
        // This time the prepare is accepted and the block start is refused, so no packet is
        // written.
        assertEquals(Arrays.asList(99, 101, 112), statuses);
        assertEquals(0, watch.packets);
        assertFalse(core.getMrdPushParse().isStart());
    }

    @Test
    public void aWatchThatStaysSilentEndsThePushAfterFiveSeconds() {
        watch.silent = true;
        core.getMrdPushParse().start(new ByteArrayInputStream(new byte[BLOCK]), 100, callback);
        shadowOf(Looper.getMainLooper()).idleFor(4900, TimeUnit.MILLISECONDS);
        // 4900 ms of silence is not enough to end the push.
        assertTrue(statuses.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
        assertEquals(Arrays.asList(199), statuses);
        assertFalse(core.getMrdPushParse().isStart());
        // Nothing is left queued for writing after the timeout.
        assertTrue(core.dataList.isEmpty());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static byte[] bytes(int... values) {
        byte[] bytes = new byte[values.length];
        // Each value keeps only its low 8 bits, so 0xC0 becomes the byte -64.
        for (int i = 0; i < values.length; i++) bytes[i] = (byte) values[i];
        return bytes;
    }

    /**
     * The watch: its Bluetooth stack reports each write and MTU change to MrdPushCore later on the
     * main thread, as Android does; it reads each write as 20-byte frames (zero frames are padding),
     * keeps the blocks it is sent and answers each command, refusing the one named in refuse.
     */
    private class Watch extends BluetoothGattCallback {
        final byte[] image = new byte[3 * BLOCK];
        final List<Integer> offsets = new ArrayList<>();
        final byte[] block = new byte[BLOCK];
        byte[] prepare;
        byte[] finish;
        /**
         * -1 matches no command, so by default nothing is refused.
         */
        int refuse = -1;
        boolean silent;
        int packets;
        int blockSum;

        @Override
        public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
            main.post(() -> core.onMtuChanged(mtu, status));
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            // Copied so that later changes to the characteristic's value cannot alter the frames
            // read below.
            byte[] written = characteristic.getValue().clone();
            // The write report is posted before any reply that receive posts, so the core sees
            // each write complete before the answer to it.
            main.post(() -> core.onCharacteristicWrite(status, characteristic));
            // Only whole 20-byte frames are read; for example, 40 bytes make 2 frames.
            for (int at = 0; at + 20 <= written.length; at += 20) {
                receive(Arrays.copyOfRange(written, at, at + 20));
            }
        }

        private void receive(byte[] frame) {
            if (silent) return;
            // The first two bytes form the command, so 0xC0, 0x01 gives 0xC001. An all-zero
            // padding frame matches no case.
            switch ((frame[0] & 0xff) << 8 | frame[1] & 0xff) {
                case 0xFC0F: // screen info: UI 6.7, program 4.5, configs 1 2 3
                    answer(0x0F, 0x68, 6, 7, 5, 1, 2, 3, 4);
                    break;
                case 0xC000:
                    prepare = frame;
                    // The last reply byte is 1 for a refusal and 0 otherwise.
                    answer(0xC1, 0x80, refuse == 0x80 ? 1 : 0);
                    break;
                case 0xC001:
                    // The block's offset is bytes 2 to 5, big-endian.
                    offsets.add((frame[2] & 0xff) << 24 | (frame[3] & 0xff) << 16 | (frame[4] & 0xff) << 8 | frame[5] & 0xff);
                    blockSum = (frame[10] & 0xff) << 8 | frame[11] & 0xff;
                    // Cleared so a short last block, 1808 bytes of 4096, is checked with zeros
                    // after its data and no bytes left over from the block before.
                    Arrays.fill(block, (byte) 0);
                    answer(0xC1, 0x81, refuse == 0x81 ? 1 : 0);
                    break;
                case 0xC002:
                    packets++;
                    int packet = (frame[2] & 0xff) << 8 | frame[3] & 0xff;
                    // Bytes 4 to 19 hold the data; packet 10 lands at 160.
                    System.arraycopy(frame, 4, block, packet * 16, 16);
                    if (packet == 255) {
                        // Packet 255 completes the 4096 bytes, and the block is copied to the
                        // offset of the last block start.
                        System.arraycopy(block, 0, image, offsets.get(offsets.size() - 1), BLOCK);
                        answer(0xC1, 0x84, sum(block) == blockSum ? 0 : 1);
                    }
                    break;
                case 0xC005:
                    finish = frame;
                    int imageSum = (prepare[12] & 0xff) << 8 | prepare[13] & 0xff;
                    // The whole 12288-byte image is summed; the zeros past the firmware add
                    // nothing.
                    answer(0xC1, 0x85, sum(image) == imageSum ? 0 : 1, 0);
                    break;
            }
        }

        private int sum(byte[] bytes) {
            int sum = 0;
            for (byte b : bytes) sum += b & 0xff;
            // Keeps the low 16 bits, which is what the two sum bytes carry. 10000 random bytes add
            // up to far more than 16 bits.
            return sum & 0xffff;
        }

        private void answer(int... reply) {
            // Replies reach the core's readData on the main looper, as a real watch's
            // notifications would arrive later.
            main.post(() -> core.readData(bytes(reply)));
        }
    }
}
