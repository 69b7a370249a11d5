/*
 * EMV tags as their raw BER tag bytes, following the rule parseTlvList uses: two bytes when the
 * first byte's low five bits are all set (0x9F, 0x5F, 0xDF), otherwise one. Through
 * CommandUtil.bytesToHex a tag gives the hex key that TlvItem.tag carries, so {0x9F, 0x26} gives
 * "9F26".
 */
package app.device;

// EMV tag identifiers
public final class EmvTags {
    /**
     * Bytes above 0x7F need the (byte) cast. The arrays are shared and not final, so writing into
     * one changes it for every user.
     */
    public static byte[] applicationCryptogram = {(byte) 0x9F, 0x26};
    /**
     * 0x82 & 0x1F is 0x02, not 0x1F, so this tag is one byte.
     */
    public static byte[] applicationInterchangeProfile = {(byte) 0x82};

    public static byte[] applicationTransactionCounter = {(byte) 0x9F, 0x36};
    public static byte[] applicationUsageControl = {(byte) 0x9F, 0x07};

    public static byte[] cryptogramInformationData = {(byte) 0x9F, 0x27};
    public static byte[] dedicatedFileName = {(byte) 0x84};

    public static byte[] issuerApplicationData = {(byte) 0x9F, 0x10};
    public static byte[] amountAuthorised = {(byte) 0x9F, 0x02};

    public static byte[] amountOther = {(byte) 0x9F, 0x03};

    public static byte[] applicationIdentifier = {(byte) 0x9F, 0x06};

    public static byte[] applicationVersionNumber = {(byte) 0x9F, 0x09};

    public static byte[] cvmResults = {(byte) 0x9F, 0x34};

    public static byte[] interfaceDeviceSerialNumber = {(byte) 0x9F, 0x1E};

    public static byte[] terminalCapabilities = {(byte) 0x9F, 0x33};

    public static byte[] terminalCountryCode = {(byte) 0x9F, 0x1A};

    public static byte[] terminalType = {(byte) 0x9F, 0x35};

    public static byte[] terminalVerificationResults = {(byte) 0x95};

    public static byte[] transactionCurrencyCode = {(byte) 0x5F, 0x2A};

    public static byte[] transactionDate = {(byte) 0x9A};

    public static byte[] transactionSequenceCounter = {(byte) 0x9F, 0x41};

    public static byte[] transactionType = {(byte) 0x9C};

    public static byte[] unpredictableNumber = {(byte) 0x9F, 0x37};

    public static byte[] issuerScriptResults = {(byte) 0xDF, 0x31};

    public static byte[] cardProductInfo = {(byte) 0x9F, 0x63};
}
