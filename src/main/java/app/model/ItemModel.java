package app.model;

/**
 * An item that OnItemActionListener reports an action on.
 */
public class ItemModel {
}
