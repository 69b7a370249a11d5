/*
 * Callback with no arguments that is called to request a refresh.
 */
package app.ui.listener;

public interface OnRefreshListener {
    void onRefresh();
}
