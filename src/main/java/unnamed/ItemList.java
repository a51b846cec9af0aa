/*
 * A named, id-tagged list of strings that skips duplicates on add. getItems returns the same list
 * the constructor received, so changes made through either reference show up in both.
 */
package unnamed;

import java.util.ArrayList;

public final class ItemList {
    private int id;
    private ArrayList<String> items;
    private String name;

    public ItemList(int id, String name, ArrayList<String> items) {
        this.id = id;
        this.items = items;
        this.name = name;
    }

    public final ArrayList<String> getItems() {
        return this.items;
    }

    public final void addItem(String item) {
        if (!this.items.contains(item)) {
            this.items.add(item);
        }
    }

    public final void clear() {
        this.items.clear();
    }

    public final void removeItem(String item) {
        // remove(Object) drops only the first match, which is the only one while items come in
        // through addItem.
        if (this.items.contains(item)) {
            this.items.remove(item);
        }
    }

    public final String getName() {
        return this.name;
    }
}
