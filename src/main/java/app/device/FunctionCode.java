package app.device;

/** Transaction functions of a card read; getTagListFor and the channel byte depend on them. */
public enum FunctionCode {
    FUNC_SALE,
    FUNC_AUTH,
    FUNC_BALANCE,
    FUNC_CASHADVANCE,
    FUNC_GETSIGN,
    FUNC_CANCEL,
    FUNC_AIRTUAS,
    FUNC_AUTHADVICE,
    FUNC_REFUND,
    FUNC_TRANSFER,
    FUNC_TOPUP,
    FUNC_BPS,
    FUNC_CHGPIN,
    FUNC_PHONE_PAY_QUERY,
    FUNC_LEFT,
    FUNC_VOIDSALE,
    FUNC_CANCELSALE
}
