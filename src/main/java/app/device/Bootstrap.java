/*
 * Each ReadCardResult field's value maps to its enum name in dic, and the swipe tags below go into
 * dicBlue.
 */
package app.device;

/** Fills the tag dictionaries when Controller is first used. */
public final class Bootstrap {
    public Bootstrap() {
        for (ReadCardResult.Fields field : ReadCardResult.Fields.values()) TagDictionary.dic.put(field.value, field.name());
        // Tags sit at even indexes and their names at the following odd ones, so the array's
        // length must stay even.
        String[] swipeTags = {"DF75", "result", "55", "icData", "57", "track2", "5A", "pan", "5F34", "pansn", "5F24", "expiry"};
        for (int i = 0; i < swipeTags.length; i += 2) TagDictionary.dicBlue.put(swipeTags[i], swipeTags[i + 1]);
    }
}
