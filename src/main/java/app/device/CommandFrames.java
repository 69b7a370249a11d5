package app.device;

// EMV tag identifiers
public final class CommandFrames {
    /**
     * These are raw BER-TLV tag bytes. A first byte whose low five bits are all set (0x9F, 0x5F,
     * 0xDF) means a second tag byte follows, while 0x82, 0x84, 0x95, 0x9A and 0x9C are complete
     * tags in one byte.
     */
    public static byte[] frameA = {(byte) 0x9F, 0x26}; // applicationCryptogram
    public static byte[] frameB = {(byte) 0x82}; // applicationInterchangeProfile

    public static byte[] frameC = {(byte) 0x9F, 0x36}; // applicationTransactionCounter
    public static byte[] frameD = {(byte) 0x9F, 0x07}; // applicationUsageControl

    public static byte[] frameE = {(byte) 0x9F, 0x27}; // cryptogramInformationData
    public static byte[] frameF = {(byte) 0x84}; // dedicatedFileName

    public static byte[] frameG = {(byte) 0x9F, 0x10}; // issuerApplicationData
    public static byte[] frameH = {(byte) 0x9F, 0x02}; // amountAuthorised

    public static byte[] frameI = {(byte) 0x9F, 0x03}; // amountOther

    public static byte[] frameJ = {(byte) 0x9F, 0x06}; // applicationIdentifier

    public static byte[] frameK = {(byte) 0x9F, 0x09}; // applicationVersionNumber

    public static byte[] frameL = {(byte) 0x9F, 0x34}; // cvmResults

    public static byte[] frameM = {(byte) 0x9F, 0x1E}; // interfaceDeviceSerialNumber

    public static byte[] frameN = {(byte) 0x9F, 0x33}; // terminalCapabilities

    public static byte[] frameO = {(byte) 0x9F, 0x1A}; // terminalCountryCode

    public static byte[] frameP = {(byte) 0x9F, 0x35}; // terminalType

    public static byte[] frameQ = {(byte) 0x95}; // terminalVerificationResults

    public static byte[] frameR = {(byte) 0x5F, 0x2A}; // transactionCurrencyCode

    public static byte[] frameS = {(byte) 0x9A}; // transactionDate

    public static byte[] frameT = {(byte) 0x9F, 0x41}; // transactionSequenceCounter

    public static byte[] frameU = {(byte) 0x9C}; // transactionType

    public static byte[] frameV = {(byte) 0x9F, 0x37}; // unpredictableNumber

    /**
     * These arrays are public and mutable, so writing into one changes the tag for every user of
     * this class.
     */
    public static byte[] frameW = {(byte) 0xDF, 0x31}; // issuerScriptResults

    public static byte[] frameX = {(byte) 0x9F, 0x63}; // cardProductInfo
}
