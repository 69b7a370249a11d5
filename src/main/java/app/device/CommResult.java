package app.device;

/** Outcome of one MF exchange; a reply's two result digits index these, so NOERROR is "00". */
public enum CommResult {
    NOERROR,
    CONNFAIL,
    CONNDISCONNECT,
    TIMEOUT,
    CANCEL,
    OTHERERR
}
