/*
 * Holds one selectable entry: a value plus the title and description shown on its page.
 */
package hombre.tech.kinoflete.Widgets.SwipeSelector;

@SuppressWarnings("unused")
public final class SwipeItem {

    private String value;
    private String title;
    private String description;

    /**
     * The no-argument constructor and package-private setters let SwipeItemParser fill the fields
     * one attribute at a time. Fields that are never set stay null.
     */
    SwipeItem() {}

    public SwipeItem(String value, String title, String description) {
        this.value = value;
        this.title = title;
        this.description = description;
    }

    public final String getTitle() {
        return title;
    }

    final void setValue(String value) {
        this.value = value;
    }

    public final String getDescription() {
        return description;
    }

    final void setTitle(String title) {
        this.title = title;
    }

    final void setDescription(String description) {
        this.description = description;
    }
}
