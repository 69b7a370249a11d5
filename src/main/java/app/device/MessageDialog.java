/*
 * Shows a message in a title-less dialog with one OK button. On OK the dialog dismisses itself and
 * then acts on its three flags. Outside the micro ATM flow nothing else happens. In the key
 * injection flow, the host screen gets the message through onDialogDismissed. Otherwise the host
 * either just finishes or, as the login screen, returns a failed transaction result to its caller.
 */
package app.device;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import atm.sdk.base.R;
import atm.sdk.base.util.CommonUtils;

import com.fingpay.microatmsdk.MATMKeyInjectionScreen;
import com.fingpay.microatmsdk.MicroAtmLoginScreen;

public final class MessageDialog extends Dialog {

    public Activity activity;
    public Button okButton;
    public String message;
    public TextView messageView;
    /**
     * These flags choose the OK action, and isKeyInjectionFlow is checked before finishOnOk.
     */
    public boolean isMicroAtmFlow, isKeyInjectionFlow, finishOnOk;

    public MessageDialog(Activity activity, String message, boolean isMicroAtmFlow, boolean isKeyInjectionFlow, boolean finishOnOk) {
        super(activity, R.style.CustomAlertDialog);
        this.activity = activity;
        this.message = message;
        this.isMicroAtmFlow = isMicroAtmFlow;
        this.isKeyInjectionFlow = isKeyInjectionFlow;
        this.finishOnOk = finishOnOk;
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Window features must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.fingpay_custom_dialog);

        // The layout must contain tv_message_fingpay and btn_ok_fingpay. The text is set once
        // here, so a later change to the message field reaches the click handler but not the view.
        this.messageView = findViewById(R.id.tv_message_fingpay);
        this.messageView.setText(message);

        this.okButton = findViewById(R.id.btn_ok_fingpay);
        this.okButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                MessageDialog.this.dismiss();

                if (isMicroAtmFlow) {
                    if (isKeyInjectionFlow) {
                        // In this flow the host activity must be a MATMKeyInjectionScreen, or the
                        // cast throws ClassCastException. The null check only covers a null
                        // activity.
                        MATMKeyInjectionScreen keyInjectionScreen = (MATMKeyInjectionScreen) activity;
                        if (keyInjectionScreen != null) {
                            keyInjectionScreen.onDialogDismissed(message);
                        }
                    } else {
                        if (finishOnOk) {
                            activity.finish();
                        } else {
                            // The same rule applies here: the activity must be a
                            // MicroAtmLoginScreen.
                            MicroAtmLoginScreen loginScreen = (MicroAtmLoginScreen) activity;
                            if (loginScreen != null) {
                                // return the failed transaction result to the caller
                                CommonUtils.resetTransaction();
                                Intent intent = new Intent();
                                intent.putExtra("TRANS_STATUS", false);
                                intent.putExtra("MESSAGE", message);
                                intent.putExtra("TXN_ID", loginScreen.txnId);
                                new StringBuilder("TXN ID :").append(loginScreen.txnId);
                                // TRANS_STATUS is false either way, only the result code follows
                                // the message.
                                if (CommonUtils.isNotEmpty(message)) {
                                    loginScreen.setResult(Activity.RESULT_OK, intent);
                                } else {
                                    loginScreen.setResult(Activity.RESULT_CANCELED, intent);
                                }
                                loginScreen.finish();
                            }
                        }
                    }
                }
            }
        });
    }
}
