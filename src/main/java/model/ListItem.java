package model;

/**
 * Row model holding only a display label; the label starts null.
 */
public final class ListItem {

    public ListItem() {

    }
    public String label;
}
