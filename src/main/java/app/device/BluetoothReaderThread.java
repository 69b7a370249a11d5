/*
 * Reads the Bluetooth input stream on its own thread and assembles framed packets in the shared
 * BlueSocket fields. Read bytes are appended to socket.bufData. Once at least five are held, a
 * header of 'A', 'F' and a big-endian 16-bit length is parsed, and the packet counts as complete
 * when readCount reaches that length plus 6. Completion is published by setting replyLength to the
 * byte count, and bytes read while replyLength is nonzero are not stored. An IOException tears
 * down the connection fields and ends the thread.
 */
package app.device;

import android.util.Log;

import java.io.IOException;

/**
 * Collects bytes into socket.bufData, frames packets that start with "AF" plus a 2-byte length,
 * then hands a full packet over through replyLength.
 */
public final class BluetoothReaderThread extends Thread {

    public BlueSocket socket;
    public byte[] buffer = new byte[1024];

    public BluetoothReaderThread(BlueSocket socket) {
        this.socket = socket;
        this.setPriority(MAX_PRIORITY);
    }

    @Override
    public void run() {

        // Resets the framing state so a restarted thread begins with an empty packet and no
        // pending reply.
        this.socket.isReading = true;
        this.socket.replyLength = 0;
        this.socket.readCount = 0;
        this.socket.dataLen = 0;

        receiveLoop:
        while (this.socket.connected && this.socket.isReading) {
            try {
                while (true) {
                    Log.d("BlueSocket", "starting receive data...");
                    // Blocks until data arrives. A return of -1 or 0 skips the collect step, and
                    // the inner loop reads again.
                    int len = this.socket.inputStream.read(buffer, 0, 1024);
                    Log.d("BlueSocket", "len::" + len + ">>>miBufDataSite::" + this.socket.replyLength);
                    // only collect data while the previous packet has been taken
                    if (len > 0 && this.socket.replyLength == 0) {
                        char lenH, lenL;
                        this.socket.readCount += len;
                        // grow the packet buffer when it is too small
                        if (this.socket.readCount > BlueSocket.bufSize) {
                            // One 1024-byte step is enough: readCount was at most bufSize before
                            // this read, and one read adds at most 1024. For example, bufSize 1024
                            // and readCount 1500 give a 2048-byte buffer that keeps the first 1024
                            // bytes. bufSize is static, so the larger size persists for later
                            // packets.
                            byte[] tmp = new byte[BlueSocket.bufSize];
                            System.arraycopy(this.socket.bufData, 0, tmp, 0, BlueSocket.bufSize);
                            BlueSocket.bufSize += 1024;
                            this.socket.bufData = new byte[BlueSocket.bufSize];
                            System.arraycopy(tmp, 0, this.socket.bufData, 0, tmp.length);
                        }

                        // copy data to the packet buffer
                        System.arraycopy(this.buffer, 0, this.socket.bufData, this.socket.readCount - len, len);
                        if (this.socket.readCount >= 5) {
                            if (this.socket.dataLen == 0) {
                                // first 2 char is flag byte string "AF"
                                if (((char) ((char) this.socket.bufData[0] & 0xff)) == 'A' && ((char) ((char) this.socket.bufData[1] & 0xff)) == 'F') {
                                    // get count of data
                                    lenH = (char) this.socket.bufData[2];
                                    lenL = (char) this.socket.bufData[3];
                                    // Masking with 0xff undoes sign extension from the byte cast,
                                    // e.g. byte 0x80 becomes char 0xFF80 and then 128.
                                    lenH &= 0xff;
                                    lenL &= 0xff;
                                    Log.d("BlueSocket", "lenH::" + (int) lenH + ">>>lenL::" + (int) lenL);
                                    // The high byte comes first. Header bytes 0x01 0x02 give 2 +
                                    // (1 << 8) = 258, so that packet is complete at 264 collected
                                    // bytes.
                                    this.socket.dataLen = lenL + (lenH << 8);
                                    Log.d("BlueSocket", "dataLen::" + this.socket.dataLen);
                                    // Marks a packet that arrived whole in this read, so the
                                    // branch below delivers it at once.
                                    this.socket.packetComplete = (this.socket.readCount < (this.socket.dataLen + 6)) ? false : true;
                                } else {
                                    // Without the 'AF' marker, all collected bytes are discarded
                                    // and collection starts over from the next read.
                                    this.socket.dataLen = 0;
                                    this.socket.readCount = 0;
                                }
                            }

                            // check data len and read length, wait for more data if incomplete
                            if (!this.socket.packetComplete) {
                                if (this.socket.dataLen == 0) {
                                    continue;
                                }
                                if (this.socket.readCount >= (this.socket.dataLen + 6)) {
                                    this.socket.dataLen = 0;
                                } else {
                                    continue;
                                }
                            } else {
                                this.socket.packetComplete = false;
                            }

                            // data is received over....
                            this.socket.updateState((byte) 3);

                            this.socket.totalReadCount += this.socket.readCount;
                            if (this.socket.bufData != null) {
                                Log.d("BlueSocket", "iReadCnt::" + this.socket.readCount);
                                // mark data is over
                                this.socket.replyLength = this.socket.readCount;
                                this.socket.readCount = 0;
                                this.socket.dataLen = 0;
                                this.socket.isWaiting = false;
                            }
                            continue receiveLoop;
                        }
                    }
                }

            } catch (IOException e) {
                Log.e("BlueSocket", "IOException e" + e.toString());
                // Clears the streams, the socket and both flags so other code sees the link as
                // down. The thread then ends instead of retrying.
                this.socket.inputStream = null;
                this.socket.outputStream = null;
                this.socket.bluetoothSocket = null;
                this.socket.connected = false;
                this.socket.isReading = false;
                return;
            }
        }

    }
}
