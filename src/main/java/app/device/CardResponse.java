/*
 * Pairs one exchange's CommResult with the bytes the reader returned.
 */
package app.device;

public final class CardResponse {
    public CommResult result;
    public byte[] data;
}
