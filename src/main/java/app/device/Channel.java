package app.device;

import android.content.Context;

import java.io.IOException;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/** One way to reach an MF reader. By default the reader's bytes wait in input until MessageComm reads them. */
public abstract class Channel {
    public Queue<Byte> input = new ConcurrentLinkedQueue<>();

    public abstract void init(Context context);

    public abstract boolean isConnected();

    public abstract int write(byte[] data, int offset, int length) throws IOException;

    public abstract void disconnect();

    public void close() {
        disconnect();
    }

    public int available() throws IOException {
        return input.size();
    }

    public int read(byte[] buffer, int offset, int length) throws IOException {
        int n = 0;
        while (n < length && !input.isEmpty()) buffer[offset + n++] = input.poll();
        return n;
    }

    public void clear() throws IOException {
        input.clear();
    }
}
