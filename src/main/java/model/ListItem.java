package model;

/**
 * Row model holding only a display name; the name starts null.
 */
public final class ListItem {

    public ListItem() {

    }
    public String name;
}
