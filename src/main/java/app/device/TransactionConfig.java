/*
 * Holds settings for one transaction, with defaults in its fields, and turns the function type
 * into a display name for the current locale.
 */
package app.device;

import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class TransactionConfig {
    public ConfigListener listener;
    public byte timeoutSeconds = 60;
    public String label = null;
    public byte retryCount = 7;
    public long startTime = 0;
    public long endTime = -1;
    public long amount = 0;
    public List<byte[]> payloads = null;
    public FunctionCode type = FunctionCode.FUNC_BALANCE;
    public SyncMode syncMode = SyncMode.FULL;
    public Permission permission = Permission.FORBIT;
    public boolean enabled = true;
    public byte level = 1;
    public byte pollInterval = 12;
    public byte sessionTimeout = 60;
    public String remark = "";
    public byte flags = 0;
    public String operator = "";
    public int waitSeconds = 60;
    public byte channel = -1;
    public byte index = 0;
    public boolean printReceipt = true;

    /**
     * The body is empty, so the map is left unchanged.
     */
    public static void putEntry(Map<String, String> map, String key, String value) {
    }

    public interface ConfigListener {
    }

    /**
     * A non-null label always wins. Otherwise the code checks whether Controller.locale's string
     * contains Locale.CHINA's, so a zh_CN locale with extra parts also counts as Chinese. English
     * names exist only for balance and sale, and Chinese ones for cancel-sale, balance, sale and
     * refund. Every other type falls back to its enum constant name.
     */
    public final String describeType() {
        if (label != null) {
            return label;
        }
        if (!Controller.locale.toString().contains(Locale.CHINA.toString())) {
            switch (type) {
                case FUNC_BALANCE:
                    return "Balance";
                case FUNC_SALE:
                    return "Sale";
                default:
                    return type.name();
            }
        }
        switch (type) {
            case FUNC_CANCELSALE:
                return "消费撤销";
            case FUNC_BALANCE:
                return "余额查询";
            case FUNC_SALE:
                return "消费";
            case FUNC_REFUND:
                return "退货";
            default:
                return type.name();
        }
    }
}
