package app.ui.listener;

public interface OnCountChangeListener {
    void onItemsAdded(int count);
    void onItemsRemoved(int count);
}
