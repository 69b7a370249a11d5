/*
 * Turns the result returned by the M-ATM transaction screen into a dialog for the user.
 * onActivityResult reads the outcome from the result intent's extras and passes it to
 * showTransactionDialog, which fills the response layout and picks a text color and a Lottie
 * animation. When the result is not OK, or is OK but carries no data, only a cash-withdrawal
 * ("CW") flow gets a pending status dialog, built by AppUtils and wired by showStatusDialog. Each
 * dialog it shows sends the activity back through its back-pressed dispatcher when dismissed.
 */
package app.main.core.flow

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import app.util.dialog.DialogDismissListener
import com.airbnb.lottie.LottieAnimationView
import com.zaldenix.`in`.R
import com.zaldenix.`in`.activity.MatmActivity
import app.util.AppUtils

/**
 * Keeps the MatmActivity so it can build dialogs on it and read the current transaction type
 * through MatmActivity.getTxnType.
 */
class TransactionResultHandler(@JvmField val activity: MatmActivity) : ActivityResultCallback<ActivityResult> {
    override fun onActivityResult(result: ActivityResult) {

            val data = result.data
            if (result.resultCode == Activity.RESULT_OK) {
                if (data != null) {

                    // Missing extras fall back to false, an empty string or 0.0; with no
                    // TRANS_STATUS the dialog takes the pending or failed branch, chosen by
                    // RESPONSE_CODE.
                    val transStatus = data.getBooleanExtra("TRANS_STATUS", false)
                    val message = data.getStringExtra("MESSAGE") ?: ""
                    val transAmount = data.getDoubleExtra("TRANS_AMOUNT", 0.0)
                    val balanceAmount = data.getDoubleExtra("BALANCE_AMOUNT", 0.0)
                    val txnId = data.getStringExtra("RRN") ?: ""
                    val responseCode = data.getStringExtra("RESPONSE_CODE")?:""

                    // Amounts are shown via Double.toString, so 500.0 appears as "500.0", and the
                    // status field shows "true" or "false". The dismiss listener is attached after
                    // the dialog is already visible, so it fires on the later dismiss.
                    showTransactionDialog(
                        activity,
                        transStatus,
                        responseCode,
                        message,
                        transAmount.toString(),
                        transStatus.toString(),
                        balanceAmount.toString(),
                        txnId,
                        MatmActivity.getTxnType(activity),
                    ).setOnDismissListener { _ ->
                        // Navigate back when dialog is dismissed
                        activity.onBackPressedDispatcher.onBackPressed()
                    }

                } else {
                    // An OK result without data gets a dialog only for "CW"; for any other type
                    // nothing is shown and the activity does not navigate back.
                    if(MatmActivity.getTxnType(activity) == "CW"){
                        val dialog =  AppUtils.createStatusDialog(activity,"Transaction in pending",3)

                        dialog.setOnDismissListener { _ ->
                            // Navigate back when dialog is dismissed
                            activity.onBackPressedDispatcher.onBackPressed()
                        }
                        showStatusDialog(dialog)
                    }
                }
            } else {
                // Any non-OK result code, such as a cancel, is handled the same way as an OK
                // result with no data.
                if(MatmActivity.getTxnType(activity) == "CW"){
                    val dialog =  AppUtils.createStatusDialog(activity,"Transaction in pending",3)
                    dialog.setOnDismissListener { _ ->
                        // Navigate back when dialog is dismissed
                        activity.onBackPressedDispatcher.onBackPressed()
                    }
                    showStatusDialog(dialog)
                }
            }

    }

    // Shows the M-ATM response summary; the returned dialog is already visible
    private fun showTransactionDialog(
        context: Context,
        status: Boolean,
        responseCode: String,
        message: String,
        transactionAmount: String,
        transactionStatus: String,
        balanceAmount: String,
        bankRrn: String,
        transactionType: String,
    ): Dialog {
        val dialog = Dialog(context)
        dialog.setContentView(R.layout.dialog_matm_response)
        dialog.setCanceledOnTouchOutside(false)
        // Back can dismiss the dialog but a touch outside cannot; either way the dismiss listener
        // set by the caller runs.
        dialog.setCancelable(true)
        val cardView: CardView = dialog.findViewById(R.id.cardView)!!
        val displayMetrics = context.resources.displayMetrics
        // The cast requires the card's parent in dialog_matm_response to be a FrameLayout, or it
        // throws ClassCastException. The width is 90% of the screen, e.g. 1080 px gives 972.
        val params = cardView.layoutParams as FrameLayout.LayoutParams
        params.width = (displayMetrics.widthPixels * 0.9F).toInt()
        params.gravity = Gravity.CENTER
        cardView.layoutParams = params
        // A transparent window background leaves only the card visible.
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        if (!dialog.isShowing) {
            dialog.show()
        }
        // Each lookup uses !!, so an id missing from the layout throws NullPointerException here.
        val tvMessage: TextView = dialog.findViewById(R.id.tv_message)!!
        tvMessage.text = message
        val tvTransactionAmount: TextView = dialog.findViewById(R.id.tv_transaction_amount)!!
        tvTransactionAmount.text = transactionAmount
        val tvBalanceAmount: TextView = dialog.findViewById(R.id.tv_balance_amount)!!
        tvBalanceAmount.text = balanceAmount
        val tvBankRrn: TextView = dialog.findViewById(R.id.tv_bank_rrn)!!
        tvBankRrn.text = bankRrn
        val tvTransType: TextView = dialog.findViewById(R.id.tv_trans_type)!!
        tvTransType.text = transactionType
        val tvTransactionStatus: TextView = dialog.findViewById(R.id.tv_transaction_status)!!
        tvTransactionStatus.text = transactionStatus
        val lottieView: LottieAnimationView = dialog.findViewById(R.id.lottie_transaction_status)!!
        // Three outcomes: status true is success; status false with response code "00" is pending;
        // anything else, e.g. false with "91", is failed.
        if (status) {
            tvMessage.setTextColor(ContextCompat.getColor(context, R.color.success))
            playLottie(lottieView, "lottie_success")
        } else if (!status && responseCode == "00") {
            tvMessage.setTextColor(ContextCompat.getColor(context, R.color.warning))
            playLottie(lottieView, "lottie_pending")
        } else {
            tvMessage.setTextColor(ContextCompat.getColor(context, R.color.failed))
            playLottie(lottieView, "lottie_failed")
        }
        // The OK button gets a DialogDismissListener bound to this dialog.
        dialog.findViewById<Button>(R.id.btn_ok)!!.setOnClickListener(DialogDismissListener(dialog))
        dialog.show()
        return dialog
    }

    // A status dialog comes unshown and not cancelable: its OK button dismisses it
    private fun showStatusDialog(dialog: Dialog) {
        dialog.findViewById<Button>(R.id.btn_ok)!!.setOnClickListener(DialogDismissListener(dialog))
        dialog.show()
    }

    private fun playLottie(view: LottieAnimationView, fileName: String) {
        // The name gets ".json" appended, e.g. "lottie_success" becomes "lottie_success.json",
        // which Lottie loads as an asset.
        view.setAnimation("$fileName.json")
        view.playAnimation()
    }
}
