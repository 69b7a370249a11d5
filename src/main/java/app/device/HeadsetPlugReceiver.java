package app.device;

import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.util.Log;

public final class HeadsetPlugReceiver extends BroadcastReceiver
{
    public AudioManager audioManager;

    @Override
    public final void onReceive(Context context, Intent intent)
    {
        Log.i("HeadsetPlugReceiver", "HeadsetPlugReceiver: " + intent.getAction() + " " + intent.getExtras());
        if (intent.getAction().equals(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED))
        {
            int stateFlag = intent.getIntExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, AudioManager.SCO_AUDIO_STATE_ERROR);
            // Only the connected SCO state sets the flag. Any other value, including the error
            // default for a missing extra, leaves it unchanged, and SCO broadcasts never clear it.
            if (AudioManager.SCO_AUDIO_STATE_CONNECTED == stateFlag)
            {
                if (!hfpConnected)
                {
                    hfpConnected = true;
                }
                Log.i("HeadsetPlugReceiver", "isHFPConnect = " + hfpConnected);
            }
            return;
        }
        if (intent.getAction().equals(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED))
        {
            boolean has = intent.hasExtra(BluetoothProfile.EXTRA_STATE);
            int state = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_DISCONNECTED);
            // A present STATE extra of connected sets the flag, and disconnected clears it; other
            // present values change nothing. Without the extra, getIntExtra falls back to
            // disconnected, so the branch below clears the flag as well.
            if (has)
            {
                if (state == BluetoothProfile.STATE_CONNECTED)
                {
                    hfpConnected = true;
                    return;
                }
            }
            if (state == BluetoothProfile.STATE_DISCONNECTED)
            {
                hfpConnected = false;
                Log.i("HeadsetPlugReceiver", "isHFPConnect = " + hfpConnected);
                return;
            }
        }
        else if (intent.getAction().equals(Intent.ACTION_HEADSET_PLUG))
        {
            // A broadcast without "state", or with a value other than 0 or 1, changes nothing.
            if (intent.hasExtra("state"))
            {
                if (intent.getIntExtra("state", 0) == 0)
                {
                    wiredHeadsetPlugged = false;
                    // Unplugging also resets AudioPlayer.powerOnPlayed.
                    AudioPlayer.powerOnPlayed = false;
                    if (Controller.listener != null)
                        Log.i("Controler", "listener device_Plugout ".concat(""));
                    return;
                }
                if (intent.getIntExtra("state", 0) == 1)
                {
                    wiredHeadsetPlugged = true;
                    if (Controller.listener != null)
                        Log.i("Controler", "listener device_Plugin ".concat(""));
                    // raise the music stream to its maximum volume once a wired headset is plugged in
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
                    return;
                }
            }
        }
        else
        {
            if (!intent.getAction().equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS))
                return;
            String reason = intent.getStringExtra("reason");
            // Other close-dialog reasons and actions are ignored.
            if ((reason != null) && (reason.equals("homekey")))
            {
                Log.i("HeadsetPlugReceiver", "home key press");
            }
        }
    }

    public HeadsetPlugReceiver(AudioManager manager)
    {
        // Seeded from the current wired state so the flag is valid before any plug broadcast
        // arrives.
        wiredHeadsetPlugged = manager.isWiredHeadsetOn();
        audioManager = manager;
    }

    public boolean hfpConnected = false;
    public boolean wiredHeadsetPlugged = false;
}
