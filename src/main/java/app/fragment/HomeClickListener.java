/*
 * Turns a numeric action code into what a home-screen tile does when tapped. HomeFragment creates
 * one listener per tile with a fixed code, and onClick switches on that code. Most codes start an
 * activity, and some add an extra that tells the target screen which flow to show. Code 5 only
 * shows a message, and code 6 builds a dialog showing the news text the host last loaded. A code
 * outside 0 to 16 matches no case, so the tap does nothing.
 */
package app.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import app.billpayment.handlers.BillerCategory;
import app.util.AppUtils;
import app.util.dialog.DialogDismissListener;

import com.zaldenix.in.R;
import com.zaldenix.in.activity.MatmActivity;
import com.zaldenix.in.activity.aeps.AepsActivity;
import com.zaldenix.in.activity.aeps.AepsSettlementActivity;
import com.zaldenix.in.activity.aeps.EkycActivity;
import com.zaldenix.in.activity.dmt1.DMT1Activity;
import com.zaldenix.in.activity.dmt2.DMT2Activity;
import com.zaldenix.in.activity.dmt3.DMT3Activity;
import com.zaldenix.in.activity.recharge_bill_payment.BillPaymentActivity;
import com.zaldenix.in.activity.recharge_bill_payment.RechargeActivity;

import java.util.Objects;

/**
 * One instance per tile, where the action code picks the screen to open or the message to show.
 */
public final class HomeClickListener implements View.OnClickListener {
  /**
   * Fixed at construction; HomeFragment assigns each tile its own value, and the switch in onClick
   * handles only 0 to 16.
   */
  public final int action;

  public HomeClickListener(int action, HomeFragment host) {
    this.action=action;
    this.host=host;
  }

  /**
   * Used to start activities, to get the activity context, and as the source of the news text
   * shown by code 6.
   */
  public final HomeFragment host;

  @Override
  public final void onClick(View it) {
    switch (this.action) {
      case 0:
        // For codes 0 to 4 and 16, the only difference between cases is which activity class is
        // started through the fragment.
        Intent dmt2Intent = new Intent(this.host.getActivity(), DMT2Activity.class);
        this.host.startActivity(dmt2Intent);
        break;
      case 1:
        Intent dmt3Intent = new Intent(this.host.getActivity(), DMT3Activity.class);
        this.host.startActivity(dmt3Intent);
        break;
      case 2:
        Intent aepsIntent = new Intent(this.host.getActivity(), AepsActivity.class);
        this.host.startActivity(aepsIntent);
        break;
      case 3:
        Intent ekycIntent = new Intent(this.host.getActivity(), EkycActivity.class);
        this.host.startActivity(ekycIntent);
        break;
      case 4:
        Intent settlementIntent = new Intent(this.host.getActivity(), AepsSettlementActivity.class);
        this.host.startActivity(settlementIntent);
        break;
      case 5:
        // Code 5 opens no screen; it shows a fixed message instead.
        AppUtils.showMessage(this.host.getActivity(), "coming soon...");
        break;
      case 6:
        Context context = this.host.getActivity();
        // Read at tap time, so the dialog shows whatever NewsUpdater stored last, or the empty
        // string if no response has arrived yet.
        String news = this.host.news;
        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.dialog_news);
        // A touch outside the card does not close the dialog; the OK button wired below is the way
        // provided to close it.
        dialog.setCanceledOnTouchOutside(false);
        CardView cardView = dialog.findViewById(R.id.cardView);
        // The card width is 90% of the screen width; on a 1080 px wide screen that is (int) 972.0
        // = 972 px.
        int width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.9f);
        // The cast requires the card's parent in dialog_news to be a FrameLayout; any other parent
        // type makes this line throw ClassCastException.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) cardView.getLayoutParams();
        layoutParams.width = width;
        layoutParams.gravity = Gravity.CENTER;
        cardView.setLayoutParams(layoutParams);
        // A transparent window background leaves only the card visible. requireNonNull throws if
        // the dialog has no window.
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();


        final TextView newsView = dialog.findViewById(R.id.tv_news);
        newsView.setText(news);

        Button btnOk = dialog.findViewById(R.id.btn_ok);
        btnOk.setOnClickListener(new DialogDismissListener(dialog));
        dialog.show();
        break;
      case 7:
        // Unlike the other cases, this one uses requireActivity, which throws
        // IllegalStateException when the fragment is not attached. It also starts the screen from
        // the activity rather than the fragment.
        Intent matmIntent = new Intent(this.host.requireActivity(), MatmActivity.class);
        this.host.requireActivity().startActivity(matmIntent);
        break;
      case 8:
        Intent mobileRechargeIntent = new Intent(this.host.getActivity(), RechargeActivity.class);
        // Codes 8 to 11 all open RechargeActivity and differ only in launchOrigin, which is 0, 1,
        // 2 and 3 in the same order as the codes.
        mobileRechargeIntent.putExtra("launchOrigin", 0);
        this.host.startActivity(mobileRechargeIntent);
        break;
      case 9:
        Intent bbpsIntent = new Intent(this.host.getActivity(), RechargeActivity.class);
        bbpsIntent.putExtra("launchOrigin", 1);
        this.host.startActivity(bbpsIntent);
        break;
      case 10:
        Intent broadbandIntent = new Intent(this.host.getActivity(), RechargeActivity.class);
        broadbandIntent.putExtra("launchOrigin", 2);
        this.host.startActivity(broadbandIntent);
        break;
      case 11:
        Intent dthIntent = new Intent(this.host.getActivity(), RechargeActivity.class);
        dthIntent.putExtra("launchOrigin", 3);
        this.host.startActivity(dthIntent);
        break;
      case 12:
        Intent gasIntent = new Intent(this.host.getActivity(), BillPaymentActivity.class);
        // Codes 12 to 15 all open BillPaymentActivity and differ only in the BillerCategory passed
        // as provider_type.
        gasIntent.putExtra("provider_type", BillerCategory.GAS);
        this.host.startActivity(gasIntent);
        break;
      case 13:
        Intent waterIntent = new Intent(this.host.getActivity(), BillPaymentActivity.class);
        waterIntent.putExtra("provider_type", BillerCategory.WATER);
        this.host.startActivity(waterIntent);
        break;
      case 14:
        Intent insuranceIntent = new Intent(this.host.getActivity(), BillPaymentActivity.class);
        insuranceIntent.putExtra("provider_type", BillerCategory.INSURANCE);
        this.host.startActivity(insuranceIntent);
        break;
      case 15:
        Intent electricityIntent = new Intent(this.host.getActivity(), BillPaymentActivity.class);
        electricityIntent.putExtra("provider_type", BillerCategory.ELECTRICITY);
        this.host.startActivity(electricityIntent);
        break;
      case 16:
        Intent dmt1Intent = new Intent(this.host.getActivity(), DMT1Activity.class);
        this.host.startActivity(dmt1Intent);
        break;
    }
  }
}
