/*
 * Checks that an external tool can drive the instrument through the app's relay, first over a
 * WebSocket on a local port and then over a file-backed UART line, and that leaving the app frees
 * the port. Frames are built as byte arrays, passed through SerialPortUtil.frameTail and
 * hex-encoded before sending. Replies are matched as hex text, either from WebSocket messages or
 * from files written under the instrument directory.
 */
package com.prinono.desktopComputer;

import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Context;

import com.prinono.desktopComputer.host.Host;
import com.prinono.desktopComputer.mainProgram.MainMenu;
import com.prinono.desktopComputer.mainProgram.Multichannel;
import com.prinono.desktopComputer.utils.SerialPortUtil;
import com.prinono.desktopComputer.utils.Utils;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.net.ServerSocket;
import java.net.URI;
import java.nio.file.Files;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class RemoteControlTest {

    @Test
    public void aPcToolDrivesTheBoardOverTheWebsocketAndTheUartLine() throws Exception {
        File dir = Host.instrument();
        Host.write(dir, "barcode", "CRP01");
        int port;
        // Port 0 asks the operating system for a free port; the socket is closed right away so the
        // app's server can bind that port.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        // The app reads this config before Multichannel opens; the client below connects to the
        // same port.
        RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE).edit()
                .putString("communicationWay", "WIFI").putString("port", String.valueOf(port)).commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Multichannel multichannel = Host.follow(main, Multichannel.class, 20000);

        // A PC tool on the websocket asks for a scan (command 06) and gets the board's reply.
        BlockingQueue<String> replies = new LinkedBlockingQueue<>();
        WebSocketClient pc = new WebSocketClient(new URI("ws://127.0.0.1:" + port)) {
            public void onOpen(ServerHandshake handshake) {
            }

            public void onMessage(String message) {
                replies.add(message);
            }

            public void onClose(int code, String reason, boolean remote) {
            }

            public void onError(Exception ex) {
            }
        };
        assertTrue(pc.connectBlocking(5, TimeUnit.SECONDS));
        // Byte 3 carries the command code, here 06; the later frames change only that byte and the
        // payload.
        pc.send(Utils.ByteArrToHex(SerialPortUtil.frameTail(new byte[]{0x55, 0, 0, 0x06, 1, 1, 0, 0, 0})));
        Host.waitFor("the websocket reply", 10000, () -> !replies.isEmpty());
        assertTrue(replies.peek(), replies.peek().startsWith("55") && replies.peek().contains("4352503031"));
        // Then a test (01) and a chip read (08): the chip's reply carries the chip's first bytes, not the curve.
        replies.clear();
        pc.send(Utils.ByteArrToHex(SerialPortUtil.frameTail(new byte[]{0x55, 0, 0, 0x01, 1, 1, 0, 0, 0})));
        // A reply can arrive as several messages, so they are joined, and the reply counts as
        // complete once the joined text ends in AA.
        Host.waitFor("the curve", 20000, () -> String.join("", replies).endsWith("AA"));
        replies.clear();
        pc.send(Utils.ByteArrToHex(SerialPortUtil.frameTail(new byte[]{0x55, 0, 0, 0x08, 1, 1, 0, 0, 0})));
        Host.waitFor("the chip", 30000, () -> String.join("", replies).endsWith("AA"));
        int at = String.join("", replies).indexOf("0543525030313230323630363031");
        // Offsets count hex characters, two per byte, so the chip data must start between bytes 10
        // and 14 of the reply.
        assertTrue("chip data at " + at, at >= 20 && at < 30);
        pc.closeBlocking();

        // The same relay over the UART line: a print job (command 0A), which the board does not answer,
        // then the machine number read (command 12, 00).
        File in3 = new File(dir, "ttyS3.in");
        // Each new FileOutputStream truncates ttyS3.in, so the second frame replaces this one
        // rather than following it.
        try (FileOutputStream in = new FileOutputStream(in3)) {
            in.write(SerialPortUtil.frameTail(new byte[]{0x55, 0, 0, 0x0A, 1, 1, 0, 0, 1, 'P', 0, 0, 0}));
        }
        // 50 is the hex of the payload byte 'P'; readAll yields an empty array while the file is
        // missing, so the check keeps polling.
        Host.waitFor("the print job", 10000, () -> Utils.ByteArrToHex(readAll(new File(dir, "printer.out"))).endsWith("50"));
        try (FileOutputStream in = new FileOutputStream(in3)) {
            in.write(SerialPortUtil.frameTail(new byte[]{0x55, 0, 0, 0x12, 1, 1, 0, 0, 0, 0}));
        }
        File out = new File(dir, "ttyS3.out");
        Host.waitFor("the UART reply", 10000, () -> out.exists()
                && Utils.ByteArrToHex(readAll(out)).contains("20260001"));

        // Leaving through MainMenu's exit stops the server.
        multichannel.findViewById(R.id.menu).performClick();
        MainMenu menu = Host.follow(multichannel, MainMenu.class, 2000);
        menu.findViewById(R.id.exitSystem).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.btn_save_pop).performClick();
        // The ServerSocket constructor throws if the port is still held, so reaching the assertion
        // shows that the server released it.
        try (ServerSocket again = new ServerSocket(port)) {
            assertTrue(again.isBound());
        }
    }

    /**
     * Any read failure, including a missing file, becomes an empty array, so the waiting
     * conditions simply stay false.
     */
    private static byte[] readAll(File file) {
        try {
            return Files.readAllBytes(file.toPath());
        } catch (Exception e) {
            return new byte[0];
        }
    }
}
