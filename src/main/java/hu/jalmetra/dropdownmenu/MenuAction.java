package hu.jalmetra.dropdownmenu;

/**
 * What a MenuItem does when tapped; it receives the item's data.
 */
public interface MenuAction<T> {
    /**
     * Receives the data carried by the tapped MenuItem.
     */
    void execute(T data);
}
