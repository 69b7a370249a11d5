package app.device;

/**
 * Plain data holder. All fields start at Java default values.
 */
public final class DeviceFlags {
    public char mode;
    public String label;
    public int version;
    public char status;
    public int code;
    public String value;
}
