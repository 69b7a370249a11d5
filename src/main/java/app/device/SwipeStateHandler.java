/*
 * Turns connection events from BlueManager into messages on the controller's handler. onState
 * copies the scanned device list into controller.devices and posts 1063, or posts 1064 for state
 * 0. onDeviceChanged records the selected device and sets controller.ready, which
 * startTransaction, getDeviceInfo and getPinBlock check. It then posts 1001, 1002 or 1004.
 */
package app.device;

import android.util.Log;

import app.util.LogUtil;

import java.util.Iterator;
import java.util.List;

public final class SwipeStateHandler {
    public final SwipeController controller;

    public final void onState(int state) {
        Log.d("CAFSwipeController", "state::".concat(String.valueOf(state)));

        List<BluetoothDeviceInfo> list = null;

        if (state == 1) {
            // Clearing first keeps repeated scan reports from piling up duplicate entries.
            controller.devices.clear();

            BlueManager manager = controller.blueManager;
            // The flag is read from the static BlueManager.instance, not from the local manager.
            // It picks either the classic list or the BLE device's list.
            boolean isBle = BlueManager.instance.isBle;
            if (!isBle) {
                list = manager.devices;
            } else if (isBle) {
                list = manager.bleDevice.devices;
            }

            Iterator<BluetoothDeviceInfo> iterator = list.iterator();
            while (iterator.hasNext()) {
                BluetoothDeviceInfo device = iterator.next();
                StringBuilder builder = LogUtil.newLogBuilder("address::");
                builder.append(device.address);
                Log.e("CAFSwipeController", builder.toString());

                controller.devices.add(device);
            }

            if (controller.handler != null) {
                controller.handler.sendEmptyMessage(1063);
            }
        } else if (state == 0 && controller.handler != null) {
            controller.handler.sendEmptyMessage(1064);
        }
    }

    public final void onDeviceChanged(int state, BluetoothDeviceInfo device) {
        // device must be non-null, since toString is called on it here.
        Log.d("CAFSwipeController", "state::" + state + "device:" + device.toString());
        controller.selectedDevice = device;
        // deviceInfo is created lazily in case this event arrives before getDeviceInfo has run.
        if (controller.deviceInfo == null) {
            controller.deviceInfo = new DeviceInfoLog(controller);
        }
        controller.deviceInfo.device = controller.selectedDevice;

        int what;
        // State 0 sets ready to false and posts 1002, and state 1 sets it to true and posts 1001.
        // Any other value also sets ready to false and posts 1004.
        if (state == 0) {
            controller.ready = false;
            if (controller.handler == null) {
                return;
            }
            what = 1002;
            controller.handler.sendEmptyMessage(what);
        } else if (state == 1) {
            controller.ready = true;
            if (controller.handler == null) {
                return;
            }
            what = 1001;
            controller.handler.sendEmptyMessage(what);
        } else {
            controller.ready = false;
            if (controller.handler != null) {
                controller.handler.sendEmptyMessage(1004);
            }

        }
    }

    public SwipeStateHandler(SwipeController controller) {
        this.controller = controller;
    }
}
