package app.device;

/**
 * One TLV entry of a reader reply: tag and value in hex, length in bytes. All fields start at
 * Java default values.
 */
public final class TlvItem {
    public char mode;
    public String tag;
    public int version;
    public char status;
    public int length;
    public String value;
}
