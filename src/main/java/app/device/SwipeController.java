package app.device;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import app.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class SwipeController {
    public Context context = null;
    public SwipeCallback callback = null;
    public BlueManager blueManager = null;
    public BluetoothAdapter bluetoothAdapter = null;
    public List<BluetoothDeviceInfo> devices = new ArrayList<BluetoothDeviceInfo>();
    public BluetoothDeviceInfo selectedDevice;
    public DeviceInfoLog deviceInfo;
    public CardType cardType;
    public Map<String, String> resultMap = null;
    public Map<String, String> backupMap = null;
    public Transaction transaction;
    public boolean initialized;
    public int transType = 0;
    public String amount = "";
    public String cardNumber = "";
    public String firmwareVersion;

    public boolean busy = false;
    public boolean ready = false;

    public SwipeStateHandler stateHandler = new SwipeStateHandler(this);
    public Handler handler = new SwipeMessageHandler(this);


    public final void logStatus() {
        if (busy) {
            Log.d("CAFSwipeController", "The device is communicating...");
        } else {
            if (deviceInfo != null) {
                Log.d("CAFSwipeController", deviceInfo.toString());
            }
        }
    }

    public int state = 0;

    public final void setTransType(Object type) {
        Log.d("CAFSwipeController", "enter setSwiperParameters ......");
        state = 1;
        transType = Integer.parseInt(String.valueOf(type));
    }

    public final void startTransaction(String amount, long timeout) {
        Log.d("CAFSwipeController", "enter startPos ......");
        logStatus();
        if (!this.ready) {
            callback.showError();
            return;
        }
        if (busy) {
            callback.onError(1008);
            return;
        }
        this.amount = amount == null || "".equals(amount) ? "0.00" : amount;
        busy = true;

        callback.onWaitingForCard();

        new Thread(new CSwiperStartTask(this, timeout)).start();
    }


    public final void getDeviceInfo() {
        int errorCode;

        Log.d("CAFSwipeController", "enter getDeviceInfo ...202107051140");
        if (deviceInfo == null) {
            deviceInfo = new DeviceInfoLog(this);
        }

        if (!ready) {
            callback.showError();
            return;
        }

        if (busy) {
            errorCode = 1008;
            callback.onError(errorCode);
            return;
        }

        busy = true;
        HashMap<String, String> resMap = LogUtil.logAndCreateMap("BlueManager", "getDeviceInfo...");
        blueManager.nextSequence();
        blueManager.lastSent = CommandUtil.buildFrame('\u00f1', '\u0001', blueManager.sequence, null);
        LogUtil.logBytes(blueManager.lastSent, LogUtil.newLogBuilder("sendMsg::"), "BlueManager");
        byte[] response = blueManager.sendBytes(blueManager.lastSent, 0);
        LogUtil.logBytes(response, LogUtil.newLogBuilder("receiveRes::"), "BlueManager");
        // "0000" holds the result: "0000" data received, "0001" failed, "0002" rejected by the device
        if (response == null) {
            resMap.put("0000", "0001");
        } else if (response.length == 2 && response[0] == 48 && response[1] == 55) {
            resMap.put("0000", "0002");
        } else if (response.length <= 5) {
            resMap.put("0000", "0001");
        } else if (response[4] == 48 && response[5] == 48) {
            resMap.put("0000", "0000");
            byte[] data = new byte[response.length - 6];
            System.arraycopy(response, 6, data, 0, data.length);
            Map<String, String> tlvMap = CommandUtil.parseTlv(CommandUtil.bytesToHex(data));
            if (tlvMap != null && tlvMap.containsKey("01") && tlvMap.containsKey("06")) {
                String sn = tlvMap.get("01").replace("FF", "");
                tlvMap.put("01", new String(CommandUtil.decode(CommandUtil.hexToBytes(sn))));
                String ksnHex = tlvMap.get("06").replace("FF", "");
                tlvMap.put("06", new String(CommandUtil.decode(CommandUtil.hexToBytes(ksnHex))));
                resMap.putAll(tlvMap);
            } else {
                resMap = null;
            }
        } else if (response[4] == 48 && response[5] == 55) {
            resMap.put("0000", "0002");
        } else {
            resMap.put("0000", "0001");
        }
        busy = false;
        if (null == resMap) {
            Log.d("CAFSwipeController", "getDeviceInfo...resMap is null");
            errorCode = 3003;
            callback.onError(errorCode);
            return;
        }

        String result = resMap.get("0000");
        if ("0001".equals(result)) {
            errorCode = 1001;
            callback.onError(errorCode);
            return;
        } else if ("0002".equals(result)) {
            return;
        }

        Map<String, String> infoMap = new HashMap<>();
        infoMap.put("TERMINALSN", resMap.get("01"));
        infoMap.put("INIT", resMap.get("02"));
        infoMap.put("KSN", resMap.get("06"));
        infoMap.put("MPOS", resMap.get("08"));

        String firmwareHex = resMap.containsKey("0C") ? resMap.get("0C") : "";

        // 将16进制转为字符串
        String hexDigits = "0123456789ABCDEF";
        char[] hexChars = firmwareHex.toCharArray();
        byte[] bytes = new byte[firmwareHex.length() / 2];
        int n;
        for (int i = 0; i < bytes.length; i++) {
            n = hexDigits.indexOf(hexChars[2 * i]) * 16;
            n += hexDigits.indexOf(hexChars[2 * i + 1]);
            bytes[i] = (byte) (n & 0xff);
        }
        firmwareVersion = new String(bytes);
        if (firmwareVersion.length() != 0) {
            deviceInfo.firmwareVersion = firmwareVersion;
            firmwareVersion.substring(0, 4).equals("4146");
        }
        logStatus();
        callback.onDeviceInfo(infoMap);
    }

    public final void getPinBlock() {
        Log.d("CAFSwipeController", "enter getPinBlock ......");
        logStatus();

        if (!this.ready) {
            callback.showError();
            return;
        }

        if (busy) {
            callback.onError(1008);
            return;
        }

        if (transaction == null) {
            callback.onError(2007);
            return;
        }

        Log.d("CAFSwipeController", "mTransType:\t".concat(String.valueOf(transType)));
        if (transType == 3) {
            callback.onError(2007);
            return;
        }

        if (amount == null || amount.length() == 0) {
            callback.onError(2007);
            return;
        }
        busy = true;
        new Thread(new PinBlockTask(this)).start();
    }

    public SwipeController(Context context, SwipeCallback callback) {
        this.context = context;
        this.callback = callback;
        blueManager = BlueManager.getInstance(context, stateHandler);
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    }
}
