/*
 * Callback for an action on an ItemModel, with the action given as an int.
 */
package app.ui.listener;

import app.model.ItemModel;

public interface OnItemActionListener {
    void onItemAction(ItemModel item, int action);
}
