package app.model;

/**
 * Merchant details of the last M-ATM transaction, kept as Gson JSON under the session key
 * "matm_details".
 */
public class MatmDetails {
    public String merchantId;
    public String merchantPin;
    public String superMerchantId;
    public String deviceId;

    public MatmDetails(String merchantId, String merchantPin, String superMerchantId, String deviceId) {
        this.merchantId = merchantId;
        this.merchantPin = merchantPin;
        this.superMerchantId = superMerchantId;
        this.deviceId = deviceId;
    }
}
