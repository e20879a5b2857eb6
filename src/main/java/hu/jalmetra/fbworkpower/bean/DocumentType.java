package hu.jalmetra.fbworkpower.bean;

/**
 * A requestable document type; stored in Prefs through Gson. Documents of an approvable type can be
 * approved in the app.
 */
public class DocumentType {
    /**
     * A string, compared against Document.getType.
     */
    private String id;
    private String name;
    /**
     * Defaults to false, so a type is not approvable unless set.
     */
    private boolean approvable;

    public DocumentType() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isApprovable() {
        return approvable;
    }

    public void setApprovable(boolean approvable) {
        this.approvable = approvable;
    }
}
