/*
 * Access states, each with a numeric code: 0 forbids, 1 permits.
 */
package app.device;

public enum Permission {

    /**
     * 禁止访问
     */
    FORBIT(0x0),
    /**
     * 允许访问
     */
    PERMIT(0x1);
    public int code;

    Permission(int c) {
        this.code = c;
    }
}
