// Stand-in of the JNI serial port: /dev/ttyS0 leads to the board stand-in, /dev/ttyS3 to the files ttyS3.out and ttyS3.in.
package android_serialport_api;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class SerialPort {

    private final Input input = new Input();
    private final OutputStream output;

    public SerialPort(File device, int baudrate, int dataBits, int stopBits, char parity)
            throws SecurityException, IOException {
        switch (device.getPath()) {
            case "/dev/ttyS0":
                output = new Board(input.chunks);
                break;
            case "/dev/ttyS3":
                // Bytes written go to ttyS3.out; bytes a test appends to ttyS3.in come back as if a PC sent them.
                output = new OutputStream() {
                    public void write(int b) {
                        write(new byte[]{(byte) b}, 0, 1);
                    }

                    public void write(byte[] b, int off, int len) {
                        Board.append("ttyS3.out", b, off, len);
                    }
                };
                // the line stays with the folder it was opened in
                File in = new File(Board.dir(), "ttyS3.in");
                Thread poll = new Thread(() -> {
                    try {
                        while (true) {
                            byte[] b = take(in);
                            if (b != null) {
                                input.chunks.add(b);
                            }
                            Thread.sleep(100);
                        }
                    } catch (InterruptedException e) {
                        // the port is gone
                    }
                }, "ttyS3.in");
                poll.setDaemon(true);
                poll.start();
                break;
            default:
                throw new IOException("no such serial device: " + device);
        }
    }

    public InputStream getInputStream() {
        return input;
    }

    public OutputStream getOutputStream() {
        return output;
    }

    /** Reads and empties the file; synchronized so that two open ports never get the same bytes. */
    private static synchronized byte[] take(File file) {
        if (file.length() == 0) {
            return null;
        }
        try (RandomAccessFile f = new RandomAccessFile(file, "rw")) {
            byte[] b = new byte[(int) f.length()];
            f.readFully(b);
            f.setLength(0);
            return b;
        } catch (IOException e) {
            return null;
        }
    }

    /** Blocks until a chunk is there and returns one chunk per read (the rest of a long one on the next read). */
    static class Input extends InputStream {
        final BlockingQueue<byte[]> chunks = new LinkedBlockingQueue<>();
        private byte[] chunk = new byte[0];
        private int pos;

        public int read() throws IOException {
            byte[] b = new byte[1];
            read(b, 0, 1);
            return b[0] & 0xff;
        }

        public int read(byte[] b, int off, int len) throws IOException {
            if (len == 0) {
                return 0;
            }
            try {
                while (pos == chunk.length) {
                    chunk = chunks.take();
                    pos = 0;
                }
            } catch (InterruptedException e) {
                throw new InterruptedIOException();
            }
            int n = Math.min(len, chunk.length - pos);
            System.arraycopy(chunk, pos, b, off, n);
            pos += n;
            return n;
        }
    }
}
