package app.model;

/** One row of the payment report, read by Gson from the reply's keys of the same names. */
public class PaymentRecord {
    public String date, wallet, orderId, creditAmount, status, transferToFrom, refId, remark;
    public boolean expanded;
}
