package hu.jalmetra.dropdownmenu;

import java.util.ArrayList;

/**
 * The items of a drop-down menu, in the order they were added; MenuWindow shows them in that order.
 */
public class Menu<T> {

    private ArrayList<MenuItem<T>> items = new ArrayList<>();

    public Menu() {
    }

    public void addItem(MenuItem<T> item) {
        items.add(item);
    }

    public ArrayList<MenuItem<T>> getItems() {
        // Returns the live list rather than a copy, so a caller's changes show in the menu.
        return items;
    }

}
