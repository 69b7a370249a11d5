/*
 * Holds one wallet-load request row as text fields. The full constructor copies each of its nine
 * arguments into the field of the same name, and expanded starts false in both constructors.
 */
package app.model;

/**
 * One wallet-load request row. The no-argument form is the progress row's placeholder.
 */
public class WalletReportItem {
    public String id, date, paymentMethod, bankName, refId, amount, requestType, status, remark;
    public boolean expanded;

    public WalletReportItem() {
    }

    public WalletReportItem(String id, String date, String paymentMethod, String bankName, String refId,
                            String amount, String requestType, String status, String remark) {
        this.id = id;
        this.date = date;
        this.paymentMethod = paymentMethod;
        this.bankName = bankName;
        this.refId = refId;
        this.amount = amount;
        this.requestType = requestType;
        this.status = status;
        this.remark = remark;
    }
}
