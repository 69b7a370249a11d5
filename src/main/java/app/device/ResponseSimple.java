/*
 * Pairs a CommResult with a byte array named data.
 */
package app.device;

public final class ResponseSimple {
    public CommResult result;
    public byte[] data;
}
