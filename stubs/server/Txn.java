/*
 * Stand-in server (see StubServer): one transaction in the ledger, written by the job that did it
 * (recharge, bill, transfer, AEPS, M-ATM, fund moves) and read back by reports and invoices.
 */
package stubs.server;

import com.google.gson.JsonObject;

public class Txn {
    public int id;
    public int userId;
    /** RECHARGE, BILL, DMT1, DMT3 (the neft route, for DMT 2 and 3), AEPS, MATM, FUND, LOAD_CASH */
    public String product;
    public String txnId;
    public String slipId;
    public String providerName = "";
    public String number = "";
    public double amount;
    public double charge;
    public double commission;
    public double balanceAfter;
    public String status = "SUCCESS";
    /** 1 success, 2 failed, 3 pending. */
    public int statusId = 1;
    public String createdAt;
    public String serviceId = "";
    public String rrn = "";
    public String apiId = "";
    public String description = "";
    public String billerName = "";
    public String remark = "";
    public String channel = "";
    public String tds = "0";
    /** recharge, billpayment, dmt, aeps: the invoice that shows it; empty for none. */
    public String invoiceType = "";
    /** What the invoice endpoint returns for this slip. */
    public JsonObject invoice = new JsonObject();
}
