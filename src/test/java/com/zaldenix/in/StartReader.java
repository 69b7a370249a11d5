package com.zaldenix.in;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.pm.PackageManager;

import app.device.BlueSocket;
import app.device.ConnectionType;
import app.device.Controller;
import app.device.FunctionCode;
import app.device.ReadCardResult;
import app.device.TransactionConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

import stubs.reader.CardReader;

/**
 * The README's card-reader example (not a test): does the part of the card vendor's SDK, which
 * isn't had here, against the stand-in reader over Bluetooth: connects through the Controller,
 * asks for the device's details, reads a chip card with its PIN, cancels a card wait and
 * disconnects, printing what comes back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class StartReader {

    @Test
    public void start() throws Exception {
        // A paired reader, switched on, with a chip card in it and a customer who types 1234.
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH, true);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice device = adapter.getRemoteDevice("47:A1:00:00:00:42");
        shadowOf(device).setName("mPOS AF60S");
        shadowOf(adapter).setBondedDevices(Collections.singleton(device));
        BluetoothSocket link = device.createRfcommSocketToServiceRecord(BlueSocket.SPP);
        CardReader reader = new CardReader(shadowOf(link).getOutputStreamSink(), shadowOf(link).getInputStreamFeeder());
        reader.card = new CardReader.Card(2, "6073840000000001", "2812");
        reader.pins.add("1234");
        reader.start();

        Controller.initController(app, ConnectionType.BLUETOOTH);
        System.out.println("Connected: " + Controller.isConnected() + " over " + Controller.getDeviceInfo());
        System.out.println("Device info: " + Controller.getPosInfo().result);
        TransactionConfig sale = new TransactionConfig();
        sale.type = FunctionCode.FUNC_SALE;
        sale.amount = 25000;
        ReadCardResult card = Controller.readCard(sale);
        System.out.println("Card read: " + card.result + ", card type " + card.cardType + ", PAN " + card.pan + ", expiry "
                + card.expData + ", PIN block " + card.pinBlock + " (" + card.pinLen + " digits), KSN " + card.ksn);

        // With the card taken out, the next read waits for one until it is cancelled.
        reader.card = null;
        int heard = reader.heard.size();
        AtomicReference<ReadCardResult> waiting = new AtomicReference<>();
        Thread read = new Thread(() -> waiting.set(Controller.readCard(new TransactionConfig())));
        read.start();
        Ui.waitFor("the card wait", () -> reader.heard.size() > heard);
        Controller.cancelComm();
        read.join(10000);
        System.out.println("Waiting read after cancel: " + waiting.get().result);

        Controller.disconnectPos();
        System.out.println("Connected after disconnect: " + Controller.isConnected());
        reader.off();
    }
}
