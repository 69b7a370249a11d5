/*
 * Pairs a CommResult with a success flag.
 */
package app.device;

public final class MainKeyResult {
    public CommResult result;
    public boolean success;
}
