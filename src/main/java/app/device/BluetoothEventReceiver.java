/*
 * Handles classic Bluetooth broadcasts for a BlueManager, reading and updating its callback,
 * filters and device list. A discovered device must pass an address check, an optional UUID filter
 * and a name filter before it joins manager.devices and triggers callback.onState(1). Discovery
 * completion reports onState(0), and an ACL disconnect reports onDeviceChanged(2) for
 * manager.foundDevice. Bond, scan-mode, adapter-state and pairing events are only logged. The
 * device field is overwritten by each found or bond-state broadcast.
 */
package app.device;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.ParcelUuid;
import android.util.Log;

import java.util.Iterator;

public final class BluetoothEventReceiver extends BroadcastReceiver {
    public BlueManager manager;
    public BluetoothDevice device = null;

    public BluetoothEventReceiver(BlueManager manager) {
        this.manager = manager;
    }

    @Override // android.content.BroadcastReceiver
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Log.e("actionOnReceive", action);
        // This is checked separately, but no later branch matches this action, so only onState(0)
        // results.
        if (action.equals(BluetoothAdapter.ACTION_DISCOVERY_FINISHED)) {
            this.manager.callback.onState(0);
        }
        if (BluetoothDevice.ACTION_FOUND.equals(action)) {
            this.device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            String address = this.device.getAddress();
            // Devices already listed by address are skipped before any filtering or logging.
            if (CommandUtil.containsAddress(address, this.manager.devices)) {
                return;
            }
            StringBuilder sb = new StringBuilder("Found Device>>>Name::");
            sb.append(this.device.getName());
            sb.append(">>>Address::getAddress::");
            sb.append(this.device.getAddress());
            Log.d("BlueManager", sb.toString());
            boolean filterMatch = false;
            // With a UUID filter, a device reporting no cached UUIDs is dropped; otherwise it
            // passes if any of its UUID strings equals any filter entry, ignoring case. Without a
            // filter every device passes.
            if (this.manager.uuidFilter != null) {
                ParcelUuid[] uuids = this.device.getUuids();
                if (uuids == null) {
                    return;
                }
                for (int i = 0; i < uuids.length; i++) {
                    Log.d("BlueManager", "i::" + i + ">>>Uuid::" + uuids[i]);
                }
                int uuidIndex = 0;
                while (true) {
                    if (uuidIndex >= uuids.length) {
                        break;
                    }
                    // Each UUID is compared against every filter entry, and the outer loop stops
                    // at the first match.
                    String parcelUuid = uuids[uuidIndex].toString();
                    Iterator<String> it = this.manager.uuidFilter.iterator();
                    while (it.hasNext()) {
                        if (parcelUuid.equalsIgnoreCase(it.next())) {
                            filterMatch = true;
                            break;
                        }
                    }
                    if (filterMatch) {
                        break;
                    }
                    uuidIndex++;
                }
            } else {
                filterMatch = true;
            }
            Log.d("BlueManager", "fFilterMatch::".concat(String.valueOf(filterMatch)));
            if (filterMatch) {
                if (!CommandUtil.containsAddress(this.device.getAddress(), this.manager.devices)) {
                    Log.d("BlueManager", "onDeviceDiscovered...");
                    String name = this.device.getName();
                    // A nameless device is named by its address with the colons removed, so it can
                    // still go through the name filter.
                    if (name == null) {
                        Log.e("BlueManager", "设备名称为空...地址::" + this.device.getAddress());
                        name = this.device.getAddress().replace(":", "");
                        Log.d("BlueManager", "获得设备名称::" + name);
                    }
                    BluetoothDeviceInfo deviceInfo = new BluetoothDeviceInfo(name, this.device.getAddress(), "");
                    byte[] nameBytes = deviceInfo.nameBytes;
                    // Only devices whose name bytes pass CommandUtil.matchesFilter against
                    // manager.nameFilter are added and announced; others are dropped without a
                    // callback.
                    if (CommandUtil.matchesFilter(nameBytes, this.manager.nameFilter)) {
                        this.manager.devices.add(deviceInfo);
                        this.manager.callback.onState(1);
                        return;
                    }
                    return;
                }
                return;
            }
            return;
        } else if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {
            Log.d("BlueManager", "蓝牙连接断开");
            // No callback is made if no device has been set as foundDevice.
            BluetoothDeviceInfo foundDevice = this.manager.foundDevice;
            if (foundDevice != null) {
                this.manager.callback.onDeviceChanged(2, foundDevice);
                return;
            }
            return;
        } else {
            if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
                Log.d("BlueManager", "ACTION_BOND_STATE_CHANGED。。。");
                this.device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                int bondState = this.device.getBondState();
                // Each bond state is only logged.
                if (bondState != BluetoothDevice.BOND_NONE) {
                    if (bondState != BluetoothDevice.BOND_BONDING) {
                        if (bondState == BluetoothDevice.BOND_BONDED) {
                            Log.i("BlueToothTestActivity", "完成配对");
                            Log.i("BlueToothTestActivity", "完成配对---连接设备----");
                            return;
                        }
                        return;
                    }
                    Log.i("BlueToothTestActivity", "正在配对......");
                    return;
                }
                Log.i("BlueToothTestActivity", "取消配对");
                return;
            }
            // These remaining actions only log their extras and change no state.
            if (BluetoothAdapter.ACTION_SCAN_MODE_CHANGED.equals(action)) {
                Log.d("BlueManager", "ACTION_SCAN_MODE_CHANGED");
            } else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                Log.d("BlueManager", "ACTION_STATE_CHANGED>>>bleState::" + intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0));
            } else if (BluetoothDevice.ACTION_PAIRING_REQUEST.equals(action)) {
                Log.d("BlueManager", "PAIRING_REQUEST...");
                Log.e("BlueManager", "type:" + intent.getIntExtra(BluetoothDevice.EXTRA_PAIRING_VARIANT, BluetoothDevice.ERROR));
                Log.e("BlueManager", "pairingKey:" + intent.getIntExtra(BluetoothDevice.EXTRA_PAIRING_KEY, BluetoothDevice.ERROR));
            }
        }
    }
}
