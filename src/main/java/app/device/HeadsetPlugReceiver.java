package app.device;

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
        if (intent.getAction().equals("android.media.ACTION_SCO_AUDIO_STATE_UPDATED"))
        {
            int stateFlag = intent.getIntExtra("android.media.extra.SCO_AUDIO_STATE", -1);
            // Only SCO state 1 sets the flag. Any other value, including the -1 default for a
            // missing extra, leaves it unchanged, and SCO broadcasts never clear it.
            if (1 == stateFlag)
            {
                if (!isHFPConnect)
                {
                    isHFPConnect = true;
                }
                Log.i("HeadsetPlugReceiver", "isHFPConnect = " + isHFPConnect);
            }
            return;
        }
        if (intent.getAction().equals("android.bluetooth.headset.profile.action.CONNECTION_STATE_CHANGED"))
        {
            boolean has = intent.hasExtra("android.bluetooth.profile.extra.STATE");
            int state = intent.getIntExtra("android.bluetooth.profile.extra.STATE", 0);
            // A present STATE extra equal to 2 sets the flag, and 0 (disconnected) clears it; other
            // present values change nothing. Without the extra, getIntExtra falls back to 0, so the
            // branch below clears the flag as well.
            if (has)
            {
                if (state == 2)
                {
                    isHFPConnect = true;
                    return;
                }
            }
            if (state == 0)
            {
                isHFPConnect = false;
                Log.i("HeadsetPlugReceiver", "isHFPConnect = " + isHFPConnect);
                return;
            }
        }
        else if (intent.getAction().equals("android.intent.action.HEADSET_PLUG"))
        {
            // A broadcast without "state", or with a value other than 0 or 1, changes nothing.
            if (intent.hasExtra("state"))
            {
                if (intent.getIntExtra("state", 0) == 0)
                {
                    isWriedHeadsetPlugin = false;
                    // Unplugging also resets AudioState.powerOnPlayed.
                    AudioPlayer.powerOnPlayed = false;
                    if ((Controller.Listener)Controller.listener != null)
                        Log.i("Controler", "listener device_Plugout ".concat(""));
                    return;
                }
                if (intent.getIntExtra("state", 0) == 1)
                {
                    isWriedHeadsetPlugin = true;
                    if ((Controller.Listener)Controller.listener != null)
                        Log.i("Controler", "listener device_Plugin ".concat(""));
                    // raise the music stream to its maximum volume once a wired headset is plugged in
                    audioManager.setStreamVolume(3, audioManager.getStreamMaxVolume(3), 0);
                    return;
                }
            }
        }
        else
        {
            if (!intent.getAction().equals("android.intent.action.CLOSE_SYSTEM_DIALOGS"))
                return;
            String reason = intent.getStringExtra("reason");
            // Other close-dialog reasons and actions are ignored.
            if ((reason != null) && (reason.equals("homekey")))
            {
                Log.i("HeadsetPlugReceiver", "home key press");
            }
        }
    }

    public HeadsetPlugReceiver(AudioManager s_AuioManager)
    {
        // Seeded from the current wired state so the flag is valid before any plug broadcast
        // arrives.
        isWriedHeadsetPlugin = s_AuioManager.isWiredHeadsetOn();
        audioManager = s_AuioManager;
    }

    public boolean isHFPConnect = false;
    public boolean isWriedHeadsetPlugin = false;
}
