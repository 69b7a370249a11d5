/*
 * Keeps one shared Bluetooth manager that uses either a classic or a BLE transport, sends framed
 * commands and checks the replies. getInstance picks the transport from a platform feature check
 * and, for classic, registers a broadcast receiver on the application context. cancelTrans and
 * getESignatureData advance sequence, build a frame with CommandUtil, store it in lastSent and
 * hand it to sendBytes. sendBytes waits for the reply and turns a timeout into the two-byte marker
 * 0x30 0x37. Otherwise it checks the length field and LRC and returns only the payload, whose
 * status bytes at offsets 4 and 5 the callers then read.
 */
package app.device;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.os.SystemClock;
import android.util.Log;

import com.anfu.pos.library.bluetooth4.BluetoothLeService;

import app.util.LogUtil;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class BlueManager {
    private static final String TAG = "BlueManager";
    public static SimpleDateFormat dateFormat = new SimpleDateFormat("yyMMdd");
    public static SimpleDateFormat timeFormat = new SimpleDateFormat("HHmmss");
    /**
     * Held weakly and replaced on every getInstance call; both registerReceiver and
     * unregisterReceiver go through it.
     */
    public static WeakReference<Context> appContext;
    public static BlueManager instance;
    public List<String> uuidFilter = null;
    public List<String> nameFilter = null;
    public ConnectDevice classicConnection;
    public BleDevice bleDevice;
    public boolean isBle = false;
    public BluetoothAdapter adapter;
    public List<BluetoothDeviceInfo> devices = new ArrayList<>();
    public SwipeStateHandler callback;
    /**
     * Placed into each frame built by the command methods, after nextSequence has advanced it.
     */
    public char sequence = 0x00;
    /**
     * The most recent frame built by a command method, exactly as passed to sendBytes.
     */
    public byte[] lastSent = null;
    public BluetoothDeviceInfo foundDevice;
    public BroadcastReceiver receiver;
    public boolean scanning = false;
    /**
     * True only while receiver is registered on the context in appContext; unregisterReceiver
     * checks it.
     */
    public boolean receiverRegistered;

    public BlueManager() {
        adapter = BluetoothAdapter.getDefaultAdapter();
        receiver = new BluetoothEventReceiver(this);
    }

    /**
     * Returns the single shared manager. The swipe callback is replaced on every call, but the
     * transport choice and receiver registration happen only when the instance is first created.
     * The application context is held weakly, so every call registers and unregisters on the
     * same context whichever screen asks.
     */
    public static BlueManager getInstance(Context context, SwipeStateHandler callback) {
        appContext = new WeakReference<>(context.getApplicationContext());

        if (instance == null) {
            Log.d("BlueManager", "blueManager is null and new instance");
            instance = new BlueManager();

            // The classic feature alone decides the transport: a device that has it uses classic
            // even if BLE is also present, and only devices without it use BLE.
            boolean hasClassic = context.getPackageManager().hasSystemFeature("android.hardware." + "bluetooth");
            if (hasClassic) {
                instance.isBle = false;
            } else {
                instance.isBle = true;
            }
            Log.d("BlueManager", "Bluetooth mode:" + (hasClassic ? "FEATURE_BLUETOOTH" : "FEATURE_BLUETOOTH_LE"));

            if (instance.isBle) {
                // On the BLE path no broadcast receiver is registered, and BleDevice keeps the
                // callback given here.
                instance.bleDevice = new BleDevice(context, callback);
            } else {
                instance.classicConnection = new ConnectDevice();

                if (instance.receiverRegistered) {
                    instance.unregisterReceiver();
                }
                Log.d("BlueManager", "regisitBluetoothReceiver...");
                // Set before registering so that unregisterReceiver knows there is a receiver to
                // remove.
                instance.receiverRegistered = true;
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction(BluetoothDevice.ACTION_FOUND);
                intentFilter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
                intentFilter.addAction(BluetoothAdapter.ACTION_SCAN_MODE_CHANGED);
                intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
                intentFilter.addAction(BluetoothDevice.ACTION_PAIRING_REQUEST);
                intentFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
                intentFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
                intentFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
                intentFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
                appContext.get().registerReceiver(instance.receiver, intentFilter);
            }
        }
        // Later calls change only the manager's callback; an existing BleDevice keeps the one it
        // was created with.
        instance.callback = callback;
        return instance;
    }

    /**
     * Builds tag, then one length byte, then value. The length is value.length() / 2, the byte
     * count of a hex value, so "0010" gives a length of 2.
     */
    public static String packTlv(String tag, String value) {
        String result = tag;
        result += CommandUtil.bytesToHex(CommandUtil.stringToBytes(new String(new char[]{(char) (value.length() / 2)})));
        result += value;
        return result;
    }

    public static String packTlvWithLength(String tag, String value) {
        String result = tag;
        int len = value.length();
        // Up to 254 hex characters (127 bytes) use one length byte. 256 to 510 characters (128 to
        // 255 bytes) add the prefix 81 before one byte. Longer values use 82 and two bytes, high
        // first; for 600 characters, the length 300 becomes 0x01 then 0x2C.
        if (len <= 254) {
            result += CommandUtil.bytesToHex(CommandUtil.stringToBytes(new String(new char[]{(char) (len / 2)})));
        } else if (256 <= len && len <= 510) {
            result += "81";
            result += CommandUtil.bytesToHex(CommandUtil.stringToBytes(new String(new char[]{(char) (len / 2)})));
        } else {
            result += "82";
            result += CommandUtil.bytesToHex(CommandUtil.stringToBytes(new String(new char[]{(char) (len / 2 >> 8)})));
            result += CommandUtil.bytesToHex(CommandUtil.stringToBytes(new String(new char[]{(char) (len / 2 & 0xff)})));
        }
        result += value;
        return result;
    }


    /**
     * Accepts only a reply of at least six bytes whose bytes 1 and 2 equal the command pair and
     * whose bytes 4 and 5 are both the character '0'. Null, short input and the two-byte timeout
     * marker all return false.
     */
    public static boolean isSuccessResponse(byte[] responseData, char cmdHigh, char cmdLow) {
        boolean ret = false;
        if (responseData == null || responseData.length < 6) {
            return ret;
        }

        char id1 = (char) (responseData[1] & 0xff);
        char id2 = (char) (responseData[2] & 0xff);
        Log.d("BlueManager", "id::" + CommandUtil.bytesToHex(new byte[]{(byte) id1, (byte) id2}));
        if (id1 != cmdHigh || id2 != cmdLow) {
            return ret;
        }

        char st1 = (char) (responseData[4] & 0xff);
        char st2 = (char) (responseData[5] & 0xff);
        Log.d("BlueManager", "id::" + CommandUtil.bytesToHex(new byte[]{(byte) st1, (byte) st2}));
        if (st1 == '0' && st2 == '0') {
            ret = true;
        }
        return ret;
    }

    @Override
    public final void finalize() throws Throwable {
        super.finalize();
    }

    public final void nextSequence() {
        // Called before each frame is built, so every command carries a new value. It advances by
        // two, and 0xff is followed by 0x01.
        sequence = (sequence == 0xff ? 0x01 : (char) (sequence + 2));
    }

    /**
     * Closes the classic link, if one was opened, so that the next connect starts afresh.
     */
    public final void resetConnection() {
        if (classicConnection != null && classicConnection.socket != null) {
            classicConnection.socket.close();
        }
    }

    public final void unregisterReceiver() {
        Log.d("BlueManager", "unRegistReceive...isRegist::" + receiverRegistered);
        // The flag is cleared even when nothing was registered, so repeated calls skip the
        // platform call, which throws IllegalArgumentException for a receiver that is not
        // registered.
        if (receiverRegistered) {
            appContext.get().unregisterReceiver(receiver);
        }
        receiverRegistered = false;
    }

    public final byte[] sendBytes(byte[] data, int timeout) {
        byte[] revBytes = null;
        // A zero or negative timeout becomes 30; getESignatureData relies on this by passing 0.
        if (timeout <= 0) {
            timeout = 30;
        }
        if (data != null) {
            LogUtil.logBytes(data, new StringBuilder("sendBytes::"), TAG);
        } else {
            Log.e(TAG, "sendBytes is null...");
        }

        if (!isBle) {
            // Refreshes the connection flag from the socket, so a dropped link skips the send and
            // the method returns null.
            classicConnection.connected = classicConnection.socket.connected;
            if (classicConnection.connected && data != null) {
                int sent = classicConnection.socket.send(data, timeout);
                Log.d("ConnectDevice", "l::" + sent);
                BlueSocket socket = classicConnection.socket;
                if (socket.connected) {
                    Log.d("BlueSocket", "mbReceiveThread::" + socket.isReading);
                    // The receive thread is started only when the socket is not yet reading, and
                    // only on Honeycomb or later; the sender then pauses 50 ms before polling.
                    if (!socket.isReading) {
                        if (BlueSocket.apiLevel >= Build.VERSION_CODES.HONEYCOMB) {
                            socket.receiveThread.start();
                        }
                        SystemClock.sleep(50);
                    }
                    Log.d("BlueSocket", "outTime* 1000::" + socket.timeoutSeconds * 1000);
                    // Polls every 500 ms until bytes arrive or more than timeoutSeconds seconds have
                    // passed since the send. timeoutSeconds is set to 0 after a successful read.
                    while (socket.replyLength <= 0) {
                        SystemClock.sleep(500);
                        long curTime = System.currentTimeMillis();
                        Log.d("BlueSocket", "curTime::" + curTime);
                        if (curTime - socket.sendTime > socket.timeoutSeconds * 1000) {
                            Log.d("BlueSocket", "超时(curTime - sendTime)>outTime * 1000::" + (curTime - socket.sendTime) + ">" + socket.timeoutSeconds * 1000);
                            Log.d("BlueSocket", "curTime::" + curTime);
                            Log.d("BlueSocket", "sendTime.in.while::" + socket.sendTime);
                            socket.timedOut = true;
                            break;
                        }
                    }
                    Log.d("BlueSocket", "isTimeOut::" + socket.timedOut);
                    if (socket.timedOut) {
                        // A timeout is reported as the two bytes 0x30 0x37 rather than null.
                        revBytes = new byte[]{0x30, 0x37};
                    } else {
                        // replyLength is already positive here, so the first pass normally copies
                        // the reply. If the link drops first, revBytes stays null.
                        while (socket.connected) {
                            int datLen;
                            if (socket.replyLength > 0) {
                                Log.d("BlueSocket", "miBufDataSite::" + socket.replyLength);
                                int retry = 0;
                                while (retry < 1) {
                                    socket.updateState((byte) 1);
                                    retry++;
                                }
                                // Takes the whole buffered reply, then resets the offsets and
                                // swaps in a fresh 3072-byte bufData, so the next command starts
                                // with an empty receive state.
                                datLen = socket.replyLength;
                                byte[] reply = new byte[datLen];
                                System.arraycopy(socket.bufData, 0, reply, 0, datLen);
                                socket.replyLength = 0;
                                socket.readOffset = 0;
                                socket.writeOffset = 0;
                                BlueSocket.bufSize = 3072;
                                socket.bufData = new byte[BlueSocket.bufSize];
                                socket.dataReady = false;
                                Log.d("BlueSocket", "set outTime = 0");
                                socket.timeoutSeconds = 0;
                                revBytes = reply;
                                break;
                            }
                            SystemClock.sleep(100);
                        }
                    }
                }
                // The raw reply, or the timeout marker, is kept on the connection before the
                // checks below.
                classicConnection.receivedBytes = revBytes;
                // A send that reported zero or fewer bytes discards any reply, so the caller gets
                // null.
                if (sent <= 0 || revBytes == null) {
                    revBytes = null;
                }
            }
        } else if (data != null) {
            // A missing service returns null without sending.
            BluetoothLeService service = bleDevice.service;
            if (service == null) {
                Log.e("BleDevice", "connect(), mBluetoothLeService is null");
                revBytes = null;
            } else {
                // The BLE reply goes through the same marker, length and LRC checks below as a
                // classic one.
                revBytes = service.c(data, timeout);
                if (revBytes == null) {
                    revBytes = null;
                }
            }
        }

        if (revBytes == null) {
            return null;
        }
        // The timeout marker skips frame validation, so callers can tell a timeout from a bad
        // reply.
        if (revBytes.length == 2 && revBytes[0] == 0x30 && revBytes[1] == 0x37) {
            return revBytes;
        }
        LogUtil.logBytes(revBytes, new StringBuilder("revBytes::"), TAG);

        if (revBytes.length < 6) {
            Log.d(TAG, "revBytes too short::" + revBytes.length);
            return null;
        }
        // Bytes 2 and 3 hold the payload length, high byte first, and a frame needs 6 bytes beyond
        // the payload. For example, 0x00 0x05 means 5 payload bytes and at least 11 bytes in all.
        int lenH = (char) (revBytes[2] & 0xff);
        int lenL = (char) (revBytes[3] & 0xff);
        Log.d(TAG, "lenH::" + lenH + ">>>lenL::" + lenL);
        int len = (lenL) + (lenH << 8);
        Log.d(TAG, "dataLen::" + len);
        if (len + 6 > revBytes.length) {
            Log.d(TAG, "dataLen exceeds revBytes length::" + revBytes.length);
            return null;
        }
        // The checked span starts at the length field and covers 2 length bytes, the payload and 2
        // trailing bytes, so len 5 covers 9 bytes from offset 2.
        byte[] lrcBytes = new byte[len + 4];
        System.arraycopy(revBytes, 2, lrcBytes, 0, lrcBytes.length);
        String recvValue = new String(CommandUtil.expandBytes(lrcBytes));

        boolean lrcOk = false;
        int sLen = recvValue.length();
        // The last character of the expanded string is the check value, and it must equal the XOR
        // of every character except the last two. Fewer than three characters fail the check.
        if (sLen >= 3) {
            String value = recvValue.substring(0, sLen - 1);
            String lrc = recvValue.substring(sLen - 1, sLen);
            char[] chars = value.toCharArray();
            char sum = 0;
            for (int i = 0; i < sLen - 2; i++) {
                sum ^= chars[i];
            }
            if (lrc.charAt(0) == sum) {
                lrcOk = true;
            }
        }

        if (!lrcOk) {
            Log.d(TAG, "LRC \u6821\u9a8c\u5931\u8d25...");
            revBytes = null;
        } else {
            // On success only the payload, from byte 4 up to 4 + len, is returned, so callers
            // index their status bytes within it.
            byte[] payload = new byte[len];
            System.arraycopy(revBytes, 4, payload, 0, payload.length);
            revBytes = payload;
        }
        LogUtil.logBytes(revBytes, new StringBuilder("verifyReVXXX return::"), TAG);
        return revBytes;
    }

    public final void stopDiscovery() {
        Log.d("BlueManager", "stopDiscovery...");
        // Does nothing unless a scan is marked active. BLE notifies its own callback and stops the
        // scanner, classic cancels adapter discovery, and both then send state 0 to the manager's
        // callback.
        if (scanning) {
            scanning = false;
            if (isBle) {
                bleDevice.callback.onState(0);
                bleDevice.scanner.stopScan(bleDevice.scanCallback);
            } else {
                adapter.cancelDiscovery();
            }
            callback.onState(0);
        }
    }

    public final boolean cancelTrans() {
        Log.d("BlueManager", "cancleTrans()");
        nextSequence();
        // Sends command 0x1D 0x08 with a single zero byte as its parameter and a 10-second
        // timeout. It returns true only when the reply echoes that command pair with a '0','0'
        // status.
        byte[] para = CommandUtil.hexToBytes("00");
        byte[] frame = CommandUtil.buildFrame((char) 0x1D, (char) 0x08, sequence, para);
        lastSent = frame;
        byte[] receiveRes = this.sendBytes(lastSent, 10);
        LogUtil.logBytes(receiveRes, new StringBuilder("receiveRes::"), TAG);
        return isSuccessResponse(receiveRes, (char) 0x1D, (char) 0x08);
    }

    public final Map<String, String> getESignatureData(int offset, int length) {
        Map<String, String> ret = new HashMap<>();
        Log.d(TAG, "getESignatureData...");
        nextSequence();

        byte[] offsetBuf = new byte[2];
        byte[] lengthBuf = new byte[2];
        // Offset and length go out as two bytes each, high byte first, and only the low 16 bits
        // are kept: offset 0x0123 becomes 0x01 0x23, and 70000 would become 0x11 0x70.
        offsetBuf[0] = (byte) (offset >> 8);
        offsetBuf[1] = (byte) (offset);
        lengthBuf[0] = (byte) (length >> 8);
        lengthBuf[1] = (byte) (length);

        String offsetHex = CommandUtil.bytesToHex(offsetBuf);
        String lengthHex = CommandUtil.bytesToHex(lengthBuf);
        // Each two-byte value is wrapped with tag 01 or 02 and a length of 2.
        String para = packTlvWithLength("01", offsetHex);
        para += packTlvWithLength("02", lengthHex);
        byte[] data = CommandUtil.hexToBytes(para);
        lastSent = CommandUtil.buildFrame((char) 0x95, (char) 0x02, sequence, data);
        LogUtil.logBytes(lastSent, new StringBuilder("sendMsg::"), TAG);
        byte[] receiveRes = this.sendBytes(lastSent, 0);
        LogUtil.logBytes(receiveRes, new StringBuilder("receiveRes::"), TAG);

        // The "0000" key carries the outcome: 0000 for success, 0001 for no or an unusable reply,
        // 0002 for a timeout or status 0x30 0x37, and 0006 for status 0x30 0x38.
        if (receiveRes == null) {
            ret.put("0000", "0001");
            return ret;
        }

        if (receiveRes.length == 2 && receiveRes[0] == 0x30 && receiveRes[1] == 0x37) {
            ret.put("0000", "0002");
            return ret;
        }

        // Bytes 4 and 5 of the payload are the status; replies of five bytes or fewer report 0001.
        if (receiveRes.length > 5) {
            char cla = (char) receiveRes[4];
            char ins = (char) receiveRes[5];
            if (cla == 0x30 && ins == 0x30) {
                ret.put("0000", "0000");
                // Everything after the six header bytes is parsed as TLV and merged in beside the
                // status. A reply of exactly six bytes, or one that fails to parse, still reports
                // 0000 with no other entries.
                byte[] receiveMsg = new byte[receiveRes.length - 6];
                System.arraycopy(receiveRes, 6, receiveMsg, 0, receiveMsg.length);
                ArrayList<TlvItem> tlvList = CommandUtil.parseTlvList(receiveMsg);
                if (tlvList == null) {
                    return ret;
                }
                Map<String, String> map = CommandUtil.tlvListToMap(tlvList);
                if (map == null) {
                    return ret;
                }
                ret.putAll(map);
                return ret;
            }
            if (cla == 0x30 && ins == 0x37) {
                ret.put("0000", "0002");
                return ret;
            }
            if (cla == 0x30 && ins == 0x38) {
                ret.put("0000", "0006");
                return ret;
            }
            // Any other status is reported as 0001.
            ret.put("0000", "0001");
            return ret;
        }

        ret.put("0000", "0001");
        return ret;
    }
}
