// Stand-in of the instrument's main board on /dev/ttyS0: answers each command frame with one frame built from the files in the instrument folder.
package android_serialport_api;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Queue;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Files (read at each command; text is UTF-8, sent GB2312): machine_number (8 hex digits), institution_name,
 * institution_address, area_code and registered (one hex byte each), status (hex bytes printer motor scanner),
 * version (4 ASCII digits), production (ASCII), printer_status (hex byte, default 03), barcode (command 06),
 * barcodeN (command 13 with byte 6 = N-1), curve (01 and 14) and curveN (14 with byte 6 = N-1): the curve JSON of
 * mkcurve.py (its reply_payload_hex) or that hex alone, chip (raw image as mkchip.py writes it; none = no card).
 * Appended: printer.out (printer bytes of the print frames), firmware.out (data of the firmware packets).
 */
class Board extends OutputStream {

    private static final Charset GB2312 = Charset.forName("GB2312");

    private final Queue<byte[]> replies;
    private final ByteArrayOutputStream frame = new ByteArrayOutputStream();
    private final ByteArrayOutputStream firmware = new ByteArrayOutputStream();
    private int packets;
    private boolean inFrame;

    Board(Queue<byte[]> replies) {
        this.replies = replies;
    }

    static File dir() {
        return new File(System.getProperty("instrument.dir", "stubs/instrument"));
    }

    static void append(String name, byte[] b, int off, int len) {
        try {
            Files.write(new File(dir(), name).toPath(), Arrays.copyOfRange(b, off, off + len),
                    StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void write(int b) {
        write(new byte[]{(byte) b}, 0, 1);
    }

    /** Collects the bytes from 55 to AA; an AA before the length the frame gives is data (Print leaves it unescaped). */
    public synchronized void write(byte[] b, int off, int len) {
        for (int i = off; i < off + len; i++) {
            int x = b[i] & 0xff;
            if (!inFrame) {
                inFrame = x == 0x55;
                frame.reset();
            } else if (x != 0xAA) {
                frame.write(x);
            } else {
                byte[] f = unescape(frame.toByteArray());
                int length = f.length < 2 ? -1 : (f[0] & 0xff) << 8 | (f[1] & 0xff);
                if (f.length < length) {
                    frame.write(x);
                    continue;
                }
                inFrame = false;
                // checksum + sum of the bytes from the length to the end of the payload = 0 modulo 0x10000
                int sum = f.length < 2 ? 0 : (f[f.length - 2] & 0xff) << 8 | (f[f.length - 1] & 0xff);
                for (int j = 0; j < f.length - 2; j++) {
                    sum += f[j] & 0xff;
                }
                if (f.length == length && length >= 7 && (sum & 0xffff) == 0) {
                    try {
                        // f[n - 1] is byte n as PROJECT.md counts it; the payload starts at byte 6.
                        answer(f[2] & 0xff, Arrays.copyOfRange(f, 5, length - 2));
                    } catch (RuntimeException e) {
                        // a frame or file the board cannot read: no reply
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    private void answer(int command, byte[] p) {
        int sub = p.length > 0 ? p[0] & 0xff : 0;
        switch (command) {
            case 0x12:
                if (sub == 0x00) {
                    reply(command, 0, hex(text("machine_number")));
                } else if (sub == 0x03 || sub == 0x05) {
                    byte[] s = text(sub == 0x03 ? "institution_name" : "institution_address").getBytes(GB2312);
                    reply(command, sub, cat(new byte[]{(byte) s.length}, s));
                } else if (sub == 0x06) {
                    reply(command, sub, cat(hex(text("area_code")), hex(text("registered"))));
                } else if (sub == 0x01) {
                    // Register: 01, name length N, name (GBK), address length M, address, registration code.
                    int n = p[1] & 0xff;
                    int m = p[2 + n] & 0xff;
                    save("institution_name", new String(p, 2, n, Charset.forName("GBK")));
                    save("institution_address", new String(p, 3 + n, m, Charset.forName("GBK")));
                    save("registered", "01");
                    // Writing its flash takes the board a moment: the reply comes 200 ms later.
                    byte[] area = hex(text("area_code"));
                    later(200, () -> reply(command, sub, cat(new byte[]{0}, area)));
                }
                break;
            case 0x0C:
                reply(command, -1, hex(text("status")));
                break;
            case 0x03:
                reply(command, 0, text("version").getBytes(StandardCharsets.US_ASCII));
                break;
            case 0x04:
                reply(command, 0, text("production").getBytes(StandardCharsets.US_ASCII));
                break;
            case 0x06:
                reply(command, 0, text("barcode").getBytes(GB2312));
                break;
            case 0x13:
                reply(command, sub, text("barcode" + (sub + 1)).getBytes(GB2312));
                break;
            case 0x01:
            case 0x14:
                String curve = command == 0x14 ? text("curve" + (sub + 1)) : "";
                curve = curve.isEmpty() ? text("curve") : curve;
                Matcher json = Pattern.compile("\"reply_payload_hex\"\\s*:\\s*\"(\\w*)\"").matcher(curve);
                byte[] payload = hex(json.find() ? json.group(1) : curve);
                reply(command, -1, payload.length == 0 ? new byte[1] : payload);
                break;
            case 0x09:
                reply(command, chip() == null ? 1 : 0, new byte[0]);
                break;
            case 0x08:
                // Bytes 6-7 address, 8-9 length (ReadIdCard via SerialPortUtil.writeSpeed); data from byte 10 on.
                int address = (p[0] & 0xff) << 8 | (p[1] & 0xff);
                int length = (p[2] & 0xff) << 8 | (p[3] & 0xff);
                byte[] chip = chip() == null ? new byte[0] : chip();
                byte[] data = Arrays.copyOfRange(chip, Math.min(address, chip.length), address + length);
                reply(command, -1, cat(Arrays.copyOf(p, 4), data));
                break;
            case 0x0A:
                if (p.length <= 1) {
                    String status = text("printer_status");
                    reply(command, -1, hex(status.isEmpty() ? "03" : status));
                } else if (p.length > 3) {
                    // Print.end: byte 6 mode, 7-8 length, then the printer's bytes (commands and GB2312 text).
                    append("printer.out", p, 3, p.length - 3);
                }
                break;
            case 0x0B:
                // Firmware (SystemSettings.dataConvert): byte 6 ARM/BOOT, 7-8 packet mark (1, 2, ...; FF FF: last, length + MD5), data.
                // 02 asks again for a packet whose mark is not the next one; 05 when the length or MD5 does not match the packets.
                int mark = p.length > 2 ? (p[1] & 0xff) << 8 | (p[2] & 0xff) : 0;
                if (p.length <= 3) {
                    firmware.reset();
                    packets = 0;
                    reply(command, 0x00, new byte[0]);
                } else if (mark == 0xFFFF) {
                    byte[] got = firmware.toByteArray();
                    byte[] sum = cat(hex(String.format("%08x", got.length)), md5(got));
                    reply(command, Arrays.equals(sum, Arrays.copyOfRange(p, 3, 23)) ? 0x06 : 0x05, new byte[0]);
                } else if (mark != packets + 1) {
                    reply(command, 0x02, new byte[0]);
                } else {
                    packets++;
                    firmware.write(p, 3, p.length - 3);
                    append("firmware.out", p, 3, p.length - 3);
                    reply(command, 0x01, new byte[0]);
                }
                break;
            default:
                break;
        }
    }

    private void later(long millis, Runnable reply) {
        Thread t = new Thread(() -> {
            try {
                Thread.sleep(millis);
                reply.run();
            } catch (InterruptedException e) {
                // the port is gone
            }
        });
        t.setDaemon(true);
        t.start();
    }

    /** 55, length, command, 01 01, first payload byte (unless negative), payload, checksum, AA; escaped after the checksum. */
    private void reply(int command, int first, byte[] payload) {
        if (first >= 0) {
            payload = cat(new byte[]{(byte) first}, payload);
        }
        byte[] f = new byte[payload.length + 9];
        int length = f.length - 2;
        f[0] = 0x55;
        f[1] = (byte) (length >> 8);
        f[2] = (byte) length;
        f[3] = (byte) command;
        f[4] = 1;
        f[5] = 1;
        System.arraycopy(payload, 0, f, 6, payload.length);
        int sum = 0;
        for (int i = 1; i < f.length - 3; i++) {
            sum += f[i] & 0xff;
        }
        sum = (0x10000 - sum) & 0xffff;
        f[f.length - 3] = (byte) (sum >> 8);
        f[f.length - 2] = (byte) sum;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0x55);
        for (int i = 1; i < f.length - 1; i++) {
            int x = f[i] & 0xff;
            if (x == 0x55 || x == 0xAA || x == 0x1B) {
                out.write(0x1B);
                out.write(x == 0x55 ? 0xE7 : x == 0xAA ? 0xE8 : 0x00);
            } else {
                out.write(x);
            }
        }
        out.write(0xAA);
        replies.add(out.toByteArray());
    }

    private static byte[] unescape(byte[] b) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < b.length; i++) {
            int x = b[i] & 0xff;
            int next = i + 1 < b.length ? b[i + 1] & 0xff : -1;
            if (x == 0x1B && (next == 0xE7 || next == 0xE8 || next == 0x00)) {
                x = next == 0xE7 ? 0x55 : next == 0xE8 ? 0xAA : 0x1B;
                i++;
            }
            out.write(x);
        }
        return out.toByteArray();
    }

    private static byte[] chip() {
        try {
            return Files.readAllBytes(new File(dir(), "chip").toPath());
        } catch (IOException e) {
            return null;
        }
    }

    /** The file's text, trimmed; "" when it is missing. */
    private static String text(String name) {
        try {
            return new String(Files.readAllBytes(new File(dir(), name).toPath()), StandardCharsets.UTF_8).trim();
        } catch (IOException e) {
            return "";
        }
    }

    private static void save(String name, String text) {
        try {
            Files.write(new File(dir(), name).toPath(), (text + "\n").getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Hex digits to bytes; spaces and line breaks are ignored. */
    private static byte[] hex(String s) {
        s = s.replaceAll("\\s", "");
        byte[] b = new byte[s.length() / 2];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        }
        return b;
    }

    private static byte[] md5(byte[] b) {
        try {
            return MessageDigest.getInstance("MD5").digest(b);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] cat(byte[] a, byte[] b) {
        byte[] c = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, c, a.length, b.length);
        return c;
    }
}
