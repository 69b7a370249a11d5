/*
 * Passes a tap on one bank row to the owning adapter's onItemClick, with the bank bound when this
 * listener was made; with no callback set, the tap is ignored.
 */
package app.adapter;

import android.view.View;

import app.model.AepsBank;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class BankItemClickListener implements View.OnClickListener {
    public final BankDetailAdapter.BankDetailViewHolder holder;
    public final AepsBank bank;

    public BankItemClickListener(BankDetailAdapter.BankDetailViewHolder holder, AepsBank bank) {
        this.holder = holder;
        this.bank = bank;
    }

    @Override
    public final void onClick(View v) {
        // Read on each tap, so a callback set after binding still applies.
        Function1<? super AepsBank, Unit> onItemClick = holder.adapter.onItemClick;
        if (onItemClick != null) {
            onItemClick.invoke(bank);
        }
    }
}
