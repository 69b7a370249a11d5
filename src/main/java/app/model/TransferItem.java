package app.model;

/** One split of a DMT 1 transfer from the charge reply: amount, its charge and their total. */
public class TransferItem {

    public String charge, txnAmount, total;

    public TransferItem(String charge, String txnAmount, String total) {
        this.charge = charge;
        this.txnAmount = txnAmount;
        this.total = total;
    }
}
