/*
 * Wraps a single CommResult as its only member.
 */
package app.device;

public final class PosInfoResult {
    public CommResult result;
}
