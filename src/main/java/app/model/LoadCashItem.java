package app.model;

/** One load-cash (fund) request in Agent Request View; expanded is the row's shown state. */
public class LoadCashItem {
    public String id, name, mobile, paymentType, bankRef, amount, status, statusId;
    public boolean expanded;

    public LoadCashItem(String id, String name, String mobile, String paymentType, String bankRef, String amount, String status, String statusId) {
        this.id = id;
        this.name = name;
        this.mobile = mobile;
        this.paymentType = paymentType;
        this.bankRef = bankRef;
        this.amount = amount;
        this.status = status;
        this.statusId = statusId;
    }
}
