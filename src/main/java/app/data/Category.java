/*
 * Holds one category as read-only values: an id, a display name and an icon number, all set once
 * by the constructor.
 */
package app.data;

public class Category {

    int id;
    String name;
    int icon;

    /**
     * icon is the number in the drawable name "ic_icon_" + icon.
     */
    public Category(int id, String name, int icon) {
        this.id = id;
        this.name = name;
        this.icon = icon;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getIcon() {
        return icon;
    }
}
