package app.device;

/** How the PIN is checked: online by the issuer, or offline by the chip through an APDU (ordinal 1). */
public enum Transaction {
    ONLINE_PIN,
    OFFLINE_PIN
}
