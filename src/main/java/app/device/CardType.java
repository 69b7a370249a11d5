package app.device;

/** The kind of card the reader detected. */
public enum CardType {
    IC_CARD,
    MAGNETIC_CARD,
    RF_CARD
}
