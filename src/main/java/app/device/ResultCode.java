/*
 * Three outcome constants; the numeric code passed to each one is not kept.
 */
package app.device;

public enum ResultCode {
    OK(0),
    TIMEOUT(2),
    CANCEL(6);
    
    private ResultCode(int code) {
    }
}
