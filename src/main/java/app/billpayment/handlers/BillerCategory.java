/*
 * Provider categories for bill payment; the handlers here branch on ELECTRICITY and INSURANCE.
 */
package app.billpayment.handlers;

public enum BillerCategory {
    MOBILE_PREPAID, DTH, DATA_CARD, POSTPAID, BROADBAND, LANDLINE, WATER, GAS, ELECTRICITY, INSURANCE, ANTIVIRUS;
}
