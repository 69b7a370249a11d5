/*
 * Holds one ledger report row. The full constructor copies its arguments into the fields of the
 * same names, and the empty constructor leaves every field at its default (0, null or false).
 */
package app.model;

/**
 * One ledger report row. The no-argument form is the loading footer's placeholder.
 */
public class ReportItem {
    public int id, statusId;
    public String userName, product, txnId, providerName, number, remainingBalance, status, createdAt,
            rrNo, serviceId, apiId, description, billerName, remark, channel, tds, invoiceType, slipId;
    /**
     * Money amounts arrive as doubles, while remainingBalance is kept as the text it was passed
     * as.
     */
    public double amount, sarCharge, commission;
    public boolean isInvoice;
    /**
     * Row display state rather than report data; neither constructor sets it, so it starts false.
     */
    public boolean expanded;

    public ReportItem() {
    }

    /** unused is always "" from both callers. */
    public ReportItem(int id, String userName, String product, String txnId, String providerName, String number,
                      double amount, double sarCharge, double commission, String remainingBalance, String status,
                      String createdAt, int statusId, String unused, String rrNo, String serviceId, String apiId,
                      String description, String billerName, String remark, String channel, String tds,
                      boolean isInvoice, String invoiceType, String slipId) {
        this.id = id;
        this.userName = userName;
        this.product = product;
        this.txnId = txnId;
        this.providerName = providerName;
        this.number = number;
        this.amount = amount;
        this.sarCharge = sarCharge;
        this.commission = commission;
        this.remainingBalance = remainingBalance;
        this.status = status;
        this.createdAt = createdAt;
        // The unused argument that follows statusId in the parameter list has no field, so its
        // value is dropped here.
        this.statusId = statusId;
        this.rrNo = rrNo;
        this.serviceId = serviceId;
        this.apiId = apiId;
        this.description = description;
        this.billerName = billerName;
        this.remark = remark;
        this.channel = channel;
        this.tds = tds;
        this.isInvoice = isInvoice;
        this.invoiceType = invoiceType;
        this.slipId = slipId;
    }
}
