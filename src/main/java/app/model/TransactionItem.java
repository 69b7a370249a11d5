package app.model;

/** One part of a money transfer as the transfer reply reports it. */
public class TransactionItem {

    public String txnId, refNo, amount, txnTime, status;

    public TransactionItem(String txnId, String refNo, String amount, String txnTime, String status) {
        this.txnId = txnId;
        this.refNo = refNo;
        this.amount = amount;
        this.txnTime = txnTime;
        this.status = status;
    }
}
