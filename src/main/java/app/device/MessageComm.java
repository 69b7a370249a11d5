/*
 * Static link layer between the app and a device over one of four channels, with all state held in
 * static fields. init must run first: it picks activeChannel, initializes it once and starts a
 * receive thread. That thread reassembles frames beginning 'M','F', queues those carrying the
 * expected reply id on recvQueue and passes the others to handleRecvMsg. sendAndRecvWithTimeout
 * frames a CommRequest, advances the shared CommRequest.sendId, writes the frame and calls
 * receiveData to take the matching reply off the queue. destroy stops the thread and closes the
 * channel.
 */
package app.device;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ConcurrentLinkedQueue;

public final class MessageComm {
    public static String tag = "MessageComm";
    public static Channel bluetoothChannel = new BluetoothChannel();
    public static Channel audioChannel = new AudioChannel();
    public static Channel bleChannel = new BleChannel();
    public static Channel hidChannel = new HidChannel();
    /**
     * Bluetooth is used until init picks another channel; getChannelType derives the current type
     * from this field's class.
     */
    public static Channel activeChannel = bluetoothChannel;
    /**
     * Set once the active channel's init has run. destroy clears it, so the next init initializes
     * the channel again.
     */
    public static boolean initialized = false;
    public static Context context = null;


    public static Thread recvThread = null;
    public static boolean stopRecv = false;
    /**
     * Keeps its progress in recvedLen and totalLen across passes, so a frame may arrive over many
     * short reads. recvedLen 0 means searching for the header, 2 to 3 means reading the length,
     * and 4 or more means reading the rest.
     */
    public static Runnable recvTask = new Runnable() {
        @Override
        public void run() {
            byte[] buffer = new byte[4096];
            int recvedLen = 0;
            int totalLen = 0;
            boolean idMatches = true;
            Log.w(tag, "recv runnable ");
            while (!stopRecv) {
                if (activeChannel.isConnected()) {
                    try {
                        if (activeChannel.available() > 0) {
                            if (recvedLen == 0) {
                                // Bytes are taken one at a time until 'M' is followed by 'F'.
                                // Anything else, including an 'M' not followed by 'F', is consumed
                                // and dropped.
                                int ch = activeChannel.read(buffer, 0, 1);
                                if (ch == 1) {
                                    if (buffer[0] == 'M') {
                                        ch = activeChannel.read(buffer, 1, 1);
                                        if (ch == 1) {
                                            if (buffer[1] == 'F') {
                                                recvedLen = 2;
                                                totalLen = 0;
                                            }
                                        }
                                    }
                                }
                            }
                            if (recvedLen >= 2 && recvedLen < 4) {
                                int ret = activeChannel.read(buffer, recvedLen,
                                        4 - recvedLen);
                                recvedLen += ret;
                                if (recvedLen == 4) {
                                    String highDigits = String.format("%02X", buffer[2] & 0xFF);
                                    String lowDigits = String.format("%02X", buffer[3] & 0xFF);
                                    // The two length bytes are BCD: each is printed as two hex
                                    // digits and parsed as decimal, so 0x00 0x14 gives 14, not 20.
                                    // A nibble above 9 makes parseInt throw, and the frame is
                                    // dropped through the catch below.
                                    int len = Integer.parseInt(highDigits) * 100
                                            + Integer.parseInt(lowDigits);
                                    // Two header bytes, two length bytes, the counted bytes, the
                                    // 0x02 byte and the XOR byte. For a length of 14 this is 20
                                    // bytes, matching what sendAndRecvWithTimeout writes.
                                    totalLen = 2 + 2 + 1 + len + 1;
                                    // A length that cannot fit the 4096-byte buffer resets the
                                    // search instead of overrunning it.
                                    if (totalLen > buffer.length) {
                                        Log.e(tag, "frame length exceeds buffer:" + totalLen);
                                        recvedLen = 0;
                                        totalLen = 0;
                                    }
                                }
                            }

                            if (recvedLen >= 4) {

                                // Reads only what the frame still lacks, so bytes of the next
                                // frame stay in the channel.
                                int ret = activeChannel.read(buffer, recvedLen, totalLen
                                        - recvedLen);
                                recvedLen += ret;
                                if (recvedLen == totalLen) {

                                    // a reply carries the request's sequence id plus one
                                    if (!((CommRequest.sendId + 1) == buffer[7])) {
                                        idMatches = false;
                                    } else {
                                        idMatches = true;
                                    }
                                    // sequence id 127 wraps to 0
                                    if (CommRequest.sendId == 127) {
                                        // A byte cannot hold 128, so this check is the only way a
                                        // reply to id 127 can match.
                                        if (buffer[7] == 0) {
                                            idMatches = true;
                                        }
                                    }
                                    Log.w(tag, "MessageSend.ID:" + CommRequest.sendId);
                                    Log.w(tag, "isid:" + idMatches );

                                    // Matching frames become replies for receiveData; the rest are
                                    // treated as unsolicited messages.
                                    if (idMatches) {
                                        queueMessage(buffer, recvedLen);
                                    } else {
                                        // The command sits big-endian in bytes 5 and 6. Frames
                                        // with command 0x1DAB are not hex-logged, since
                                        // handleRecvMsg logs their text.
                                        int command = (recvedLen > 7) ? ((buffer[5] & 0xFF) * 256 + (buffer[6] & 0xFF)) : 0;
                                        if (command != 0x1DAB) {
                                            HexUtil.logHex(tag, "handlerecv:", buffer, recvedLen);
                                        }
                                        handleRecvMsg(buffer, command);
                                    }

                                    // Resetting both counters starts the next header search.
                                    recvedLen = 0;
                                    totalLen = 0;
                                }
                            }
                        } else {
                            // With nothing to read, a short sleep keeps the loop from spinning.
                            Thread.sleep(10);
                        }
                    } catch (Exception e) {
                        Log.e(tag, "socket read fail." + e.getMessage());
                        // A frame that failed (a length that is not BCD, a failed read) is dropped,
                        // and the header search starts again.
                        recvedLen = 0;
                        totalLen = 0;
                        try {
                            Thread.sleep(300);
                        } catch (InterruptedException e1) {
                            e1.printStackTrace();
                        }
                    }
                }
                // Runs on every pass, including while the channel is disconnected, so the thread
                // keeps polling until stopRecv is set.
                HexUtil.pause(10);
            }
        }
    };

    /**
     * Dispatches unsolicited frames by command; only 0x1DAB has an effect.
     */
    private static void handleRecvMsg(byte[] recvData, int command) {
        switch (command) {
            case 0x800A: {
                // mode byte is read but not acted on
                byte currentMode = recvData[10];
                break;
            }
            case 0x9015: {
                if (Controller.statusCallback != null) {
                    // status bytes are read but not acted on
                    byte status = recvData[10];
                    byte currentMode = recvData[11];
                }
                break;
            }
            case 0x1DAB: {
                byte[] tmp = new byte[0];
                int offset = 10;
                // The text is a length-value field at offset 10 whose two length bytes are BCD, as
                // in CommResponse.readLV: 0x00 0x05 takes five bytes. A nibble above 9 or a length
                // beyond the buffer leaves the text empty, and the empty text is still logged.
                if (recvData.length >= offset + 2) {
                    String lengthStr = String.format("%02x%02x", recvData[offset], recvData[offset + 1]);
                    try {
                        int strLen = Integer.parseInt(lengthStr);
                        if (strLen <= recvData.length - offset - 2) {
                            tmp = new byte[strLen];
                            HexUtil.copyBytes(tmp, 0, recvData, offset + 2, strLen);
                        }
                    } catch (NumberFormatException ignored) {
                    }
                }
                // Decoded as GBK and logged at verbose level under the tag Terminal.
                String text = new String(tmp, Charset.forName("GBK"));
                android.util.Log.v("Terminal", text);
                break;
            }
            default:
                break;
        }
    }


    /**
     * Written by the receive thread and drained by the sending thread, hence a concurrent queue.
     * Entries left from an earlier request id are dropped by receiveData's id check.
     */
    public static ConcurrentLinkedQueue<RecvPacket> recvQueue = new ConcurrentLinkedQueue<RecvPacket>();

    public static final class RecvPacket {
        public byte[] data;
        public int length;
    }

    // called from the receive thread
    private static void queueMessage(byte[] message, int len) {
        // Copies the frame because the receive thread reuses its buffer for the next frame.
        RecvPacket packet = new RecvPacket();
        packet.data = new byte[len];
        packet.length = len;
        HexUtil.copyInto(packet.data, message, len);
        Log.w(tag, "queueMessage data:" + packet.length);
        recvQueue.add(packet);
    }

    /**
     * Polled by receiveData. sendAndRecvWithTimeout resets it at the start of each exchange, so
     * only a cancel set while waiting ends the wait.
     */
    public static volatile boolean cancelled = false;

    /**
     * Waits up to timeout milliseconds for a queued frame whose id byte is sendId plus one (or 0
     * when sendId is 127) and returns its length. Non-matching frames are still copied into
     * recvData, then dropped. Without a match the result is a negative ErrorCode, with cancel
     * taking precedence over disconnect and disconnect over timeout; e.g. a connected, uncancelled
     * 5000 ms wait gives RECVTIMEOUTERROR, -3.
     */
    public static int receiveData(int timeout, byte[] recvData) {
        int result = 0;
        long then = System.currentTimeMillis();
        for (; ; ) {
            long now = System.currentTimeMillis();
            if (now - then >= timeout) {
                break;
            }
            if (MessageComm.cancelled) {
                break;
            }
            if (!activeChannel.isConnected()) {
                break;
            }

            if (!recvQueue.isEmpty()) {
                RecvPacket packet = recvQueue.poll();

                boolean idMatches = ((CommRequest.sendId + 1) == packet.data[7]);
                HexUtil.copyInto(recvData, packet.data, packet.length);
                if (CommRequest.sendId == 127) {
                    if (packet.data[7] == 0) {
                        idMatches = true;
                    }
                }
                if (idMatches) {
                    return packet.length;
                }
            }
            HexUtil.pause(10);
        }
        Log.d(tag, "ReceiveData_wait isCancel:" + MessageComm.cancelled);
        if (MessageComm.cancelled) {
            result = ErrorCode.USERCANCELERROR.code;
        } else if (!activeChannel.isConnected()) {
            result = ErrorCode.DISCONNECTERROR.code;
        } else {
            result = ErrorCode.RECVTIMEOUTERROR.code;
        }
        return result;
    }

    /**
     * Uses a 5000 ms reply timeout.
     */
    public static CommResponse sendAndRecv(CommRequest request) {
        return sendAndRecvWithTimeout(request, 5000);
    }

    /**
     * Sends one framed request and waits for its reply. The CommResponse wraps the whole 4096-byte
     * receive buffer, and its retCode is the reply length or a negative ErrorCode. A null request
     * sends nothing and only waits. The whole call holds the class lock, so a request's sendId is
     * not advanced by another sender before its reply arrives.
     */
    public static synchronized CommResponse sendAndRecvWithTimeout(CommRequest request, int timeout) {
        Log.d(tag,"blue_comm_prc timeout:"+timeout);
        // toCommResult maps SENDERROR to CONNDISCONNECT.
        if (!MessageComm.activeChannel.isConnected()) {
            return new CommResponse(null, ErrorCode.SENDERROR.code);
        }
        int sendLen = 0;
        int recvLen = 0;
        byte[] payload = null;
        byte[] buffer = new byte[4096];
        byte[] recvBuffer = new byte[4096];

        if (request != null) {// build a complete package
            // Chunks are concatenated in the order they were added to form the payload.
            List<byte[]> chunks = request.chunks;
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            try {
                for (byte[] chunk : chunks) {
                    bos.write(chunk);
                }
                bos.flush();
                payload = bos.toByteArray();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    bos.close();
                } catch (IOException e) {
                }
            }
            int len = payload.length;
            // Frame layout: 'M','F', two BCD length bytes, '/', command high and low bytes,
            // sequence id, payload, 0x02, then an XOR byte.
            buffer[sendLen++] = 'M';
            buffer[sendLen++] = 'F';

            // The length field counts the payload plus four bytes ('/', two command bytes and the
            // id) and is written as four BCD digits. For example, len+4 = 1234 gives hundreds 12
            // as 0x12 and remainder 34 as 0x34. It holds up to 9999, and the whole frame must fit
            // the 4096-byte buffer.
            int tmp = (int) (0xFF & ((len + 4) / 100));
            tmp = (int) (0xFF & (tmp / 10 * 16 + (tmp - tmp / 10 * 10)));
            buffer[sendLen++] = (byte) (0xFF & tmp);
            tmp = (int) (0xFF & ((len + 4) % 100));
            tmp = (0xFF & (tmp / 10 * 16 + (tmp - tmp / 10 * 10)));

            buffer[sendLen++] = (byte) (0xFF & tmp);
            buffer[sendLen++] = '/';
            buffer[sendLen++] = (byte) (0xFF & (request.command / 256));
            buffer[sendLen++] = (byte) (0xFF & (request.command % 256));
            // The first request seeds the id with a random value from 0 to 127.
            if (CommRequest.sendId == -1) {
                CommRequest.sendId = new Random().nextInt() & 127;
            }
            // The id is advanced before each send and wraps from 127 to 1, so the ids sent here
            // are 1 to 127; e.g. 126 goes to 127, then to 1.
            if (CommRequest.sendId == 127) {
                CommRequest.sendId = 1;
            } else {
                CommRequest.sendId++;
            }
            buffer[sendLen++] = (byte) (0xFF & CommRequest.sendId);

            for (int i = 0; i < len; i++) {
                buffer[sendLen++] = payload[i];
            }
            buffer[sendLen++] = 0x02;

            // The XOR covers everything after 'M','F' up to and including the 0x02 byte, and is
            // appended last.
            len = sendLen - 2;
            byte[] temp = new byte[len];
            for (int indexOld = 2, indexNew = 0; indexOld < sendLen; indexOld++, indexNew++) {
                temp[indexNew] = buffer[indexOld];
            }
            byte xor = 0;
            for (int i = 0; i < len; i++) {
                xor ^= temp[i];
            }
            buffer[sendLen++] = xor;

        }

        Log.d(tag, "blue_comm_prc sendandrecv start");
        synchronized (MessageComm.class) {
            MessageComm.cancelled = false;
            try {
                // Runs before each write. Replies already in recvQueue stay there and are filtered
                // by id in receiveData.
                activeChannel.clear();
                int segment = 256;
                int sent = 0;
                long startTime = System.currentTimeMillis();
                long sendStartTime =  System.currentTimeMillis();
                // Writes in 256-byte pieces, calling HexUtil.pause(100) after each full piece, and
                // gives up after 10 seconds; a 600-byte frame goes out as 256, 256 and 88.
                while (sent < sendLen && System.currentTimeMillis() - sendStartTime < 10000) {
                    int left = sendLen - sent;
                    int written = 0;
                    if (left > segment) {
                        written = activeChannel.write(buffer, sent, segment);
                        HexUtil.pause(100);
                        
                    } else {
                        written = activeChannel.write(buffer, sent, left);
                    }

                    sent += written;

                }
                // Only a fully written frame is followed by a wait for the reply; a partial write
                // gives SENDERROR.
                if (sent == sendLen) {
                    DateFormat sdf = new SimpleDateFormat("HH:mm:ss");
                    if (Controller.logFrames) {
                        HexUtil.logHex(MessageComm.tag, "MFM60SEND("+sdf.format(new Date())+"):",
                                buffer, sendLen);
                    }
                    recvLen = MessageComm.receiveData(timeout, recvBuffer);

                    if (recvLen > 0) {
                        if (Controller.logFrames) {
                            HexUtil.logHex(MessageComm.tag, "MFM60RECV(" + sdf.format(new Date()) + "):",
                                    recvBuffer, recvLen);
                        }
                    }
                    
                    long elapsed = System.currentTimeMillis() - startTime;
                    // Throughput in bytes per second over the exchange; Math.max keeps a zero
                    // elapsed time from dividing by zero.
                    long speed = (sendLen + recvLen) * 1000 / Math.max(elapsed, 1);
                	Log.w(tag,
                            String.format("t=%d sendlen=%d recvlen=%d  d= %d ", elapsed, sendLen, recvLen, speed) +
                                    " mRecvHeaderData=" + AudioRecorder.decodeDone);

                } else {
                    recvLen = ErrorCode.SENDERROR.code;
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any exception from the channel becomes OTHERERROR (-7), which toCommResult maps
                // to OTHERERR.
                recvLen = ErrorCode.OTHERERROR.code;
            }
        }
        Log.d(tag,"sendandrecv len:"+recvLen);
        // Only a disconnect seen while waiting triggers Controller.disconnectPos; a failed write
        // (SENDERROR) does not.
        if (recvLen == ErrorCode.DISCONNECTERROR.code) {
        	Log.w(tag,"TRANSERROR.DISCONNECTERROR disconnectPos");
            Controller.disconnectPos();
        }
        Log.d(tag,"blue_comm_prc sendandrecv end");
        // The reply sits at the start of recvBuffer, so the response's fixed offsets 5 to 10 apply
        // to it.
        CommResponse response = new CommResponse(recvBuffer, recvLen);
        Log.d(tag,"MessageRecv ret.getCommRet():" + response.getCommRet());
        Log.d(tag,"blue_comm_prc MessageRecv end");
        // Runs after the exchange, under the method's lock, which the same thread takes again.
        if (response.getCommRet() == CommResult.CANCEL)
        	Controller.getPosInfo();
        return response;
    }


    /**
     * ctx must not be null, since it is logged first. A different context or channel type calls
     * destroy before switching, which stops the old receive thread and closes the old channel. The
     * channel is then initialized once, and a receive thread is started if none is running. Any
     * type other than BLUETOOTH, AUDIO or HID selects the BLE channel.
     */
    public static void init(Context ctx, ConnectionType type) {
        Log.w(tag, "init " + ctx.toString() + " " + type.name());

        if (context != ctx) {
            MessageComm.destroy();
            context = ctx;
        }

        Context appcontext = null;
        if (context != null) {
            appcontext = context.getApplicationContext();
        }

        if (getChannelType() != type) {
            MessageComm.destroy();
            if (type == ConnectionType.BLUETOOTH)
                activeChannel = bluetoothChannel;
            else if (type == ConnectionType.AUDIO)
                activeChannel = audioChannel;
            else if (type == ConnectionType.HID)
                activeChannel = hidChannel;
            else
                activeChannel = bleChannel;
        }

        if (!initialized) {
            Log.w(tag, "comm.init " + ctx.toString() + " " + type.name());
            activeChannel.init(ctx);
            initialized = true;
        }
        // stopRecv is cleared before start so that the new thread's loop runs after an earlier
        // destroy set it.
        if (recvThread == null) {
            recvThread = new Thread(recvTask);
            stopRecv = false;
            recvThread.start();
        }
    }

    /**
     * Sets stopRecv and joins the receive thread, so it returns only after the thread has left its
     * loop. The thread reference is cleared so init starts a fresh one, and initialized is cleared
     * even if closing throws.
     */
    public static void destroy() {
        Log.w(tag, "destory " + MessageComm.getChannelType().name());
        try {
            stopRecv = true;
            if (recvThread != null) {
                recvThread.join();
                recvThread = null;
            }
            activeChannel.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        initialized = false;
    }

    /**
     * Negative codes share the int return of receiveData and sendAndRecvWithTimeout with positive
     * reply lengths, so any value below zero is an error.
     */
    public static enum ErrorCode {
        CONNECTERROR(-1),
        SENDERROR(-2),
        RECVTIMEOUTERROR(-3),
        USERCANCELERROR(-4),
        DISCONNECTERROR(-5),
        OTHERERROR(-7);

        public int code = -7;

        ErrorCode(int value) {
            code = value;
        }
    }

    /**
     * Maps an ErrorCode value to a CommResult. SENDERROR and DISCONNECTERROR both give
     * CONNDISCONNECT, and any unlisted value, including OTHERERROR, gives OTHERERR.
     */
    public static CommResult toCommResult(int code) {
        CommResult result = CommResult.CONNDISCONNECT;
        if (code == ErrorCode.CONNECTERROR.code) {
            result = CommResult.CONNFAIL;
        } else if (code == ErrorCode.SENDERROR.code) {
            result = CommResult.CONNDISCONNECT;
        } else if (code == ErrorCode.RECVTIMEOUTERROR.code) {
            result = CommResult.TIMEOUT;
        } else if (code == ErrorCode.USERCANCELERROR.code) {
            result = CommResult.CANCEL;
        } else if (code == ErrorCode.DISCONNECTERROR.code) {
            result = CommResult.CONNDISCONNECT;
        } else {
            result = CommResult.OTHERERR;
        }

        return result;
    }

    /**
     * BLUETOOTH is the fallback for any channel that is not BLE, audio or HID.
     */
    public static ConnectionType getChannelType() {
        if (activeChannel instanceof BleChannel) {
            return ConnectionType.BLE;
        }

        if (activeChannel instanceof AudioChannel) {
            return ConnectionType.AUDIO;
        }

        if (activeChannel instanceof HidChannel) {
            return ConnectionType.HID;
        }

        return ConnectionType.BLUETOOTH;
    }
}
