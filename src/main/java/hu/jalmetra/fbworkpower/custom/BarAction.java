package hu.jalmetra.fbworkpower.custom;

/**
 * One tab of the ActionBar: its title and the action run when it is selected.
 */
public class BarAction {
    private String title;
    private Runnable action;

    /**
     * Both values are kept as given.
     */
    public BarAction(String title, Runnable action) {
        this.title = title;
        this.action = action;
    }

    public String getTitle() {
        return title;
    }

    public Runnable getAction() {
        return action;
    }
}
