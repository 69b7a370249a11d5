/*
 * Callback that delivers a single string result to its caller.
 */
package app.ui.listener;

public interface OnResultListener {
    void onResult(String result);
}
