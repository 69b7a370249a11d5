/*
 * Exercises the card-reader layer over a Bluetooth link that Robolectric's shadows provide.
 * reader() names a device at ADDRESS and wires its RFCOMM socket's streams to a CardReader from
 * stubs.reader, which records each command it hears and answers from the card and PINs it holds.
 * Tests either go through MATMKeyInjectionScreen, which scans, finds that device and returns the
 * card data as extras, or call the static Controller API directly over a paired link. Static state
 * outlives a test, so BlueManager.instance is cleared before each test, and the reader, Controller
 * and any card wait are shut down after it.
 */
package com.zaldenix.in;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.content.pm.PackageManager;
import android.widget.TextView;

import app.device.AudioRecorder;
import app.device.BlueManager;
import app.device.BlueSocket;
import app.device.CommResult;
import app.device.ConnectionType;
import app.device.Controller;
import app.device.FunctionCode;
import app.device.HeadsetPlugReceiver;
import app.device.IndexCode;
import app.device.KeyType;
import app.device.MainKeyResult;
import app.device.MessageComm;
import app.device.PosInfoResult;
import app.device.ReadCardResult;
import app.device.SignalType;
import app.device.TransactionConfig;

import com.fingpay.microatmsdk.MATMKeyInjectionScreen;
import com.fingpay.microatmsdk.MicroAtmLoginScreen;
import com.zaldenix.in.activity.MatmActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.io.OutputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

import stubs.reader.CardReader;

/** The card-reader layer against the stand-in reader: the swipe reader under the M-ATM screens, and the Controller. */
@RunWith(RobolectricTestRunner.class)
public class DeviceTest {
    /**
     * ADDRESS is the one device each test pairs with or finds; PAN is the card number both given
     * to the reader and expected back.
     */
    static final String ADDRESS = "47:A1:00:00:00:42", PAN = "6073840000000001";
    CardReader reader;
    /**
     * The feeder into the app's side of the socket, kept so that a test can push raw bytes to the
     * app.
     */
    OutputStream toApp;

    @Before
    public void bluetoothOn() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // Dropping the manager makes the next screen build a new one against this test's reader,
        // instead of reusing a connection from an earlier test.
        BlueManager.instance = null;
    }

    @After
    public void switchOff() {
        // Runs after every test, even a failed one, in this order: reader off, Controller torn
        // down, then any card wait ended.
        if (reader != null) reader.off();
        Controller.destroy();
        endCardWait();
    }

    /** Ends a card wait the test left behind, so its polling thread stops moving the clock. */
    static void endCardWait() {
        // Each link of the chain may be null when the test never connected through BlueManager, so
        // each is checked first.
        if (BlueManager.instance != null && BlueManager.instance.classicConnection != null
                && BlueManager.instance.classicConnection.socket != null)
            BlueManager.instance.classicConnection.socket.timeoutSeconds = 0;
    }

    /** Switches on a reader named "mPOS AF60S" with the card in it, serving the link the app will open. */
    CardReader reader(CardReader.Card card, String... pins) throws Exception {
        // A second call within one test switches off the previous reader before building the next.
        if (reader != null) reader.off();
        ShadowBluetoothDevice.reset();
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(ADDRESS);
        shadowOf(device).setName("mPOS AF60S");
        // The shadow socket's output sink gets what the app writes, and its input feeder supplies
        // what the app reads. The CardReader therefore hears the app on the first and answers on
        // the second.
        BluetoothSocket link = device.createRfcommSocketToServiceRecord(BlueSocket.SPP);
        reader = new CardReader(shadowOf(link).getOutputStreamSink(), toApp = shadowOf(link).getInputStreamFeeder());
        // A null card means no card is inserted. The PINs are used in the order given, so in the
        // swipe test 1234 gives PINBLOCK and 9876 gives NEWPINBLOCK.
        reader.card = card;
        reader.pins.addAll(Arrays.asList(pins));
        reader.start();
        return reader;
    }

    /** The reader screen for a transaction, once its scan found the reader. */
    static MATMKeyInjectionScreen readerScreen(Intent request) {
        MATMKeyInjectionScreen screen = Ui.follow(request.setClass(RuntimeEnvironment.getApplication(), MATMKeyInjectionScreen.class),
                MATMKeyInjectionScreen.class);
        // The screen must already be scanning; the ACTION_FOUND broadcast then reports the device
        // at ADDRESS as found.
        assertTrue(screen.scanning);
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(ADDRESS);
        screen.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
        return screen;
    }

    static Intent read(int type, String amount) {
        // TYPE and AMOUNT are the only extras given. The screen must finish with RESULT_OK, and
        // its result intent carries the card data.
        MATMKeyInjectionScreen screen = readerScreen(new Intent().putExtra("TYPE", type).putExtra("AMOUNT", amount));
        Ui.waitFor("the card read", screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        return shadowOf(screen).getResultIntent();
    }

    /** The SDK's dialog (MessageDialog) while it shows, else null. */
    static Dialog sdkDialog() {
        Dialog dialog = Ui.dialog();
        // The SDK dialog is recognised by its btn_ok_fingpay button, and it must still be showing,
        // so a dismissed one is not clicked again.
        return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.btn_ok_fingpay) != null ? dialog : null;
    }

    static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** Withdraws at the M-ATM screen; the card screen reads the card on the reader, then the SDK answers. */
    static Dialog withdraw(String amount, Intent[] cardRead) {
        // The chain runs from MatmActivity through MicroAtmLoginScreen, which starts the reader
        // screen for a result. Each result is handed back up by hand: the card's to the SDK, then
        // the SDK's to MatmActivity.
        MatmActivity screen = MatmTest.open(true, true);
        MatmTest.submit(screen, R.id.rb_cw, "9876543210", amount);
        Intent request = MatmTest.launched(screen);
        MicroAtmLoginScreen sdk = Robolectric.buildActivity(MicroAtmLoginScreen.class, request).setup().get();
        // button1 is the positive button of the SDK's first dialog; after the tap the SDK has
        // asked for the reader screen.
        Ui.tap(sdk, android.R.id.button1);
        ShadowActivity.IntentForResult asked = shadowOf(sdk).getNextStartedActivityForResult();
        MATMKeyInjectionScreen card = readerScreen(asked.intent);
        // The read ends either with the card screen finishing or with an SDK error dialog, whose
        // OK button then finishes it.
        Ui.waitFor("the card read", () -> card.isFinishing() || sdkDialog() != null);
        if (sdkDialog() != null) sdkDialog().findViewById(R.id.btn_ok_fingpay).performClick();
        cardRead[0] = shadowOf(card).getResultIntent();
        shadowOf(sdk).receiveResult(asked.intent, shadowOf(card).getResultCode(), cardRead[0]);
        // The SDK may show its own dialog about the result, and its OK must be pressed for the SDK
        // to finish, as the next line requires.
        if (sdkDialog() != null) sdkDialog().findViewById(R.id.btn_ok_fingpay).performClick();
        assertTrue(sdk.isFinishing());
        shadowOf(screen).receiveResult(request, shadowOf(sdk).getResultCode(), shadowOf(sdk).getResultIntent());
        return Ui.dialog();
    }

    @Test
    public void withdrawalReadsTheChipAndThePinOnTheReader() throws Exception {
        reader(new CardReader.Card(2, PAN, "2812"), "1234");
        Intent[] card = new Intent[1];
        Dialog result = withdraw("500", card);
        assertEquals("Transaction successful true", text(result, R.id.tv_message) + " " + text(result, R.id.tv_transaction_status));
        // These are the reader commands of a chip read with a PIN, in the order heard; a
        // successful read ends with 1E21.
        assertEquals(Arrays.asList("F101", "D121", "D123", "1E21"), reader.heard);
        // The chip card gives entry mode 051 and needs a PIN. PINBLOCK matches what the reader
        // computes for 1234 with this PAN.
        assertEquals(PAN + " 051 01 2812 01 " + reader.pinBlock("1234", PAN) + " FFFF9876543210E00001",
                String.join(" ", card[0].getStringExtra("CARDNUMBER"), card[0].getStringExtra("POS_ENTRY_MODE"),
                        card[0].getStringExtra("NEEDPIN"), card[0].getStringExtra("EXPIRED").substring(0, 4),
                        card[0].getStringExtra("CRDSQN"), card[0].getStringExtra("PINBLOCK"), card[0].getStringExtra("KSN")));
        assertTrue(card[0].getStringExtra("ICDATA").contains("9F0206000000050000"));
    }

    @Test
    public void aBlockedChipIsRefusedThroughTheSdkDialog() throws Exception {
        CardReader.Card blocked = new CardReader.Card(2, PAN, "2812");
        blocked.blocked = true;
        reader(blocked, "1234");
        Intent[] card = new Intent[1];
        Dialog result = withdraw("500", card);
        // The reader's error code travels as the MESSAGE extra to the SDK and on to the result
        // dialog, where the status is false.
        assertEquals("Card reader error 6983", card[0].getStringExtra("MESSAGE"));
        assertEquals("Card reader error 6983 false", text(result, R.id.tv_message) + " " + text(result, R.id.tv_transaction_status));
        // The blocked card never reaches 1E21, the last command of a successful chip read.
        assertFalse(reader.heard.contains("1E21"));
    }

    @Test
    public void aSwipedCardGivesItsTracksAndAChangeOfPinTakesTwoPins() throws Exception {
        reader(new CardReader.Card(1, PAN, "2812"), "1234", "9876");
        Intent card = read(8, "0");
        // A swiped card is read with D122 instead of D123, and 1E21 is heard twice, matching the
        // two PIN blocks returned.
        assertEquals(Arrays.asList("F101", "D121", "D122", "1E21", "1E21"), reader.heard);
        assertEquals(String.join(" ", PAN, "2812", PAN + "D28122010000000000", "34", "801", "01",
                        reader.pinBlock("1234", PAN), reader.pinBlock("9876", PAN), "FFFF9876543210E00002"),
                String.join(" ", card.getStringExtra("CARDNUMBER"), card.getStringExtra("EXPIRED"), card.getStringExtra("TRACK2"),
                        card.getStringExtra("TRACK2LENGTH"), card.getStringExtra("POS_ENTRY_MODE"), card.getStringExtra("NEEDPIN"),
                        card.getStringExtra("PINBLOCK"), card.getStringExtra("NEWPINBLOCK"), card.getStringExtra("KSN")));
    }

    @Test
    public void aTapUpToTheLimitNeedsNoPinAndACashDepositNone() throws Exception {
        reader(new CardReader.Card(3, PAN, "2812"));
        Intent card = read(4, "0");
        // The contactless card (type 3) with amount 0 needs no PIN, so there is no PIN block and
        // no 1E21 command.
        assertEquals("00 01 null", card.getStringExtra("NEEDPIN") + " " + card.getStringExtra("ICCARDFLAG") + " " + card.getStringExtra("PINBLOCK"));
        assertEquals(Arrays.asList("F101", "D121", "D123"), reader.heard);

        // Switching readers within a test needs the manager cleared, so that the next screen
        // connects to the new reader.
        BlueManager.instance = null;
        reader(new CardReader.Card(2, PAN, "2812"));
        card = read(3, "700");
        // The reader is given no PINs here, and the result carries NEEDPIN 01 with no PIN block.
        assertEquals("01 051 null", card.getStringExtra("NEEDPIN") + " " + card.getStringExtra("POS_ENTRY_MODE") + " " + card.getStringExtra("PINBLOCK"));
    }

    @Test
    public void aDamagedAnswerIsAnErrorAndBackCancelsTheCardWait() throws Exception {
        // A noisy reader damages its answers, and the screen reports error 1001 in the SDK dialog.
        reader(null).noisy = true;
        MATMKeyInjectionScreen screen = readerScreen(new Intent().putExtra("TYPE", 4).putExtra("AMOUNT", "0"));
        Ui.waitFor("the error", () -> sdkDialog() != null);
        assertEquals("Card reader error 1001", text(sdkDialog(), R.id.tv_message_fingpay));
        sdkDialog().findViewById(R.id.btn_ok_fingpay).performClick();
        // Pressing OK finishes the screen with RESULT_CANCELED and the error as MESSAGE.
        assertEquals("Card reader error 1001 " + Activity.RESULT_CANCELED,
                shadowOf(screen).getResultIntent().getStringExtra("MESSAGE") + " " + shadowOf(screen).getResultCode());

        // The first screen's card wait is ended and the manager dropped before the second reader
        // is built.
        endCardWait();
        BlueManager.instance = null;
        reader(null);
        MATMKeyInjectionScreen waiting = readerScreen(new Intent().putExtra("TYPE", 4).putExtra("AMOUNT", "0"));
        // Hearing D121 shows that the card wait has begun, so the back press arrives in the middle
        // of the wait.
        Ui.waitFor("the card wait", () -> reader.heard.contains("D121"));
        waiting.onBackPressed();
        // Back sends 1D08 to the reader, whose answer lands in resultMap with 0007 under key 0000,
        // and the screen finishes.
        Ui.waitFor("the cancel's answer", () -> waiting.swipeController.resultMap != null);
        assertEquals("0007", waiting.swipeController.resultMap.get("0000"));
        assertEquals(Arrays.asList("F101", "D121", "1D08"), reader.heard);
        assertTrue(waiting.isFinishing());
    }

    /** Pairs the reader and opens the Controller's Bluetooth channel to it. */
    void controller(CardReader.Card card, String... pins) throws Exception {
        reader(card, pins);
        // Making the device bonded lets initController find it without a scan.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(
                Collections.singleton(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(ADDRESS)));
        Controller.initController(RuntimeEnvironment.getApplication(), ConnectionType.BLUETOOTH);
        assertTrue(Controller.isConnected());
        // getDeviceInfo returns the connection type that initController was given.
        assertEquals(ConnectionType.BLUETOOTH, Controller.getDeviceInfo());
    }

    @Test
    public void theControllerLoadsTheKeyAndParametersAndReadsACardWithItsPin() throws Exception {
        controller(new CardReader.Card(2, PAN, "2812"), "4321");
        // The check value is the first 4 bytes of this key encrypting 8 zero bytes, as
        // CardReader.encrypt computes it.
        byte[] key = CardReader.hex("11223344556677888877665544332211"), check = Arrays.copyOf(CardReader.encrypt(key, new byte[8]), 4);
        MainKeyResult wrong = Controller.loadMainKey(KeyType.PLAINTEXT, IndexCode.INDEX1, SignalType.DOUBLE, key, new byte[4], new byte[1]);
        // A wrong check value still gets NOERROR from the exchange but success false, so the key
        // is not accepted.
        assertEquals(CommResult.NOERROR + " false", wrong.result + " " + wrong.success);
        assertTrue(Controller.loadMainKey(KeyType.PLAINTEXT, IndexCode.INDEX1, SignalType.DOUBLE, key, check, new byte[1]).success);
        // With the matching check value, the reader holds exactly the key that was sent.
        assertArrayEquals(key, reader.key);
        assertTrue(Controller.setEmvParam("9F1A0203565F2A020356"));
        // setEmvParam accepts the first string and answers false, rather than throwing, for the
        // shorter one.
        assertFalse(Controller.setEmvParam("9F1A05"));

        TransactionConfig sale = new TransactionConfig();
        sale.type = FunctionCode.FUNC_SALE;
        sale.amount = 25000;
        ReadCardResult card = Controller.readCard(sale);
        assertEquals(Arrays.asList("3A22", "3A22", "1C03", "1C03", "800D", "8009"), reader.heard);
        assertTrue(sale.startTime > 0);
        // readCard stamps startTime and returns card type 3, track 2 in plain, the PIN block for
        // 4321 and a PIN length of 4.
        assertEquals(CommResult.NOERROR + " 3 " + PAN + " 2812 " + reader.pinBlock("4321", PAN) + " 4 FFFF9876543210E00001 "
                        + PAN + "D28122010000000000 true",
                card.result + " " + card.cardType + " " + card.pan + " " + card.expData + " " + card.pinBlock + " " + card.pinLen
                        + " " + card.ksn + " " + card.track2 + " " + card.trackIsPlain);
        assertTrue(card.icData.startsWith("9F0206000000025000"));
    }

    @Test
    public void theControllerReportsTimeoutsCancelErrorsAndDisconnect() throws Exception {
        controller(null);
        TransactionConfig balance = new TransactionConfig();
        balance.timeoutSeconds = 1;
        // With no card and a 1 second timeout the read gives TIMEOUT; READLIST then gives
        // OTHERERR.
        assertEquals(CommResult.TIMEOUT, Controller.readCard(balance).result);
        assertEquals(CommResult.OTHERERR, Controller.sendSimpleRequest(app.device.AppointmentOp.READLIST, new byte[0]).result);

        AtomicReference<ReadCardResult> waiting = new AtomicReference<>();
        Thread read = new Thread(() -> waiting.set(Controller.readCard(new TransactionConfig())));
        read.start();
        // heard already holds two commands from the calls above (8009 and 1C02 in the final list),
        // so a third means the threaded read has started waiting.
        Ui.waitFor("the card wait", () -> reader.heard.size() == 3);
        Controller.cancelComm();
        read.join(10000);
        // cancelComm sends 1D08 and makes the waiting read return CANCEL.
        assertEquals(CommResult.CANCEL, waiting.get().result);
        assertEquals(Arrays.asList("8009", "1C02", "8009", "1D08"), reader.heard);

        reader.silent = true;
        // A silent reader makes getPosInfo time out; after disconnectPos the same call gives
        // CONNDISCONNECT rather than a timeout.
        assertEquals(CommResult.TIMEOUT, Controller.getPosInfo().result);
        Controller.disconnectPos();
        assertFalse(Controller.isConnected());
        assertEquals(CommResult.CONNDISCONNECT, Controller.getPosInfo().result);
    }

    @Test
    public void aReaderWithoutAFirmwareTagStillReadsTheCard() throws Exception {
        reader(new CardReader.Card(3, PAN, "2812")).firmware = null;
        // Without a firmware tag, the reader still gives the card number.
        assertEquals(PAN, read(4, "0").getStringExtra("CARDNUMBER"));
    }

    @Test
    public void theControllerGetsPastLineNoiseAndAnswersTwoCallersInTurn() throws Exception {
        controller(null);
        // These bytes belong to no request, and the wait below lasts until the channel has read
        // all of them.
        toApp.write(new byte[]{'M', 'F', 0x0A, 0x0A});
        Ui.waitFor("the noise read", () -> {
            try {
                return MessageComm.activeChannel.available() == 0;
            } catch (java.io.IOException e) {
                return false;
            }
        });
        // The first request after the noise still gets NOERROR.
        assertEquals(CommResult.NOERROR, Controller.getPosInfo().result);

        TransactionConfig balance = new TransactionConfig();
        balance.timeoutSeconds = 5;
        // The first caller waits up to 5 seconds for a card, with sessionTimeout set to 0 for this
        // read.
        balance.sessionTimeout = 0;
        AtomicReference<ReadCardResult> first = new AtomicReference<>();
        AtomicReference<PosInfoResult> second = new AtomicReference<>();
        Thread read = new Thread(() -> first.set(Controller.readCard(balance))), ask = new Thread(() -> second.set(Controller.getPosInfo()));
        read.start();
        Ui.waitFor("the card wait", () -> reader.heard.contains("8009"));
        ask.start();
        // BLOCKED is the state of a thread waiting for a monitor, so getPosInfo is held back while
        // the read is in progress.
        Ui.waitFor("the second caller", () -> ask.getState() == Thread.State.BLOCKED);
        // Inserting the card lets the read finish; both callers then get NOERROR, and the read
        // returns the PAN.
        reader.card = new CardReader.Card(2, PAN, "2812");
        read.join(20000);
        ask.join(5000);
        assertEquals(CommResult.NOERROR + " " + PAN + " " + CommResult.NOERROR, first.get().result + " " + first.get().pan + " " + second.get().result);
    }

    @Test
    public void theHeadsetReceiverFollowsADisconnectAndAnUnplugWithoutAListener() {
        Application app = RuntimeEnvironment.getApplication();
        HeadsetPlugReceiver receiver = new HeadsetPlugReceiver((AudioManager) app.getSystemService(Context.AUDIO_SERVICE));
        String headset = "android.bluetooth.headset.profile.action.CONNECTION_STATE_CHANGED", state = "android.bluetooth.profile.extra.STATE";
        // Profile states 2 and 0 are connected and disconnected, so hfpConnected ends false.
        receiver.onReceive(app, new Intent(headset).putExtra(state, 2));
        receiver.onReceive(app, new Intent(headset).putExtra(state, 0));
        Controller.Listener listener = Controller.listener;
        // The listener is cleared so that the plug events run without one, and it is restored in
        // finally so later tests still have it.
        Controller.listener = null;
        try {
            // A plug (state 1) followed by an unplug (state 0) leaves wiredHeadsetPlugged false.
            receiver.onReceive(app, new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
            receiver.onReceive(app, new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
        } finally {
            Controller.listener = listener;
        }
        assertEquals("false false", receiver.hfpConnected + " " + receiver.wiredHeadsetPlugged);
    }

    @Test
    public void aMicrophoneThatWontRecordEndsTheRecordThread() throws Exception {
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] audioData, int offset, int size, boolean blocking) {
                // Every read fails with ERROR_INVALID_OPERATION.
                return AudioRecord.ERROR_INVALID_OPERATION;
            }
        });
        // recording stays true, so only the read error can end the thread within the 3 second
        // join.
        AudioRecorder.recording = true;
        Thread thread = new AudioRecorder.RecordThread();
        thread.start();
        thread.join(3000);
        // Whether the thread ended is taken before cleanup, since clearing recording afterwards
        // could stop it anyway.
        boolean ended = !thread.isAlive();
        AudioRecorder.recording = false;
        ShadowAudioRecord.clearSource();
        // The join without a limit makes sure the thread is gone before the next test.
        thread.join();
        assertTrue(ended);
    }
}
