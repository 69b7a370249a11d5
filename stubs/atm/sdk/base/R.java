// Stand-in for the card SDK's base resources (atm.sdk.base.R); they live in the app's resources.
package atm.sdk.base;

public final class R {
    public static final class style {
        public static final int CustomAlertDialog = com.zaldenix.in.R.style.CustomAlertDialog;
    }

    public static final class layout {
        public static final int fingpay_custom_dialog = com.zaldenix.in.R.layout.fingpay_custom_dialog;
    }

    public static final class id {
        public static final int tv_message_fingpay = com.zaldenix.in.R.id.tv_message_fingpay;
        public static final int btn_ok_fingpay = com.zaldenix.in.R.id.btn_ok_fingpay;
    }
}
