/*
 * Carries one worker document as a mutable bean whose fields stay at their defaults, 0 for id and
 * null for every string, until the matching setter runs. typeName travels next to the type id, and
 * the link, title and approval fields are plain strings that nothing here parses or checks.
 */
package hu.jalmetra.fbworkpower.bean;

/**
 * A document of the worker. type is the id of its DocumentType; an empty dateOfApproval means it is
 * not approved yet. from, till and labour come only with announcements.
 */
public class Document {
    /**
     * Zero until setId is called.
     */
    private int id;
    private String type;
    private String typeName;
    private String title;
    private String link;
    /**
     * Null until set, which is a different value from the empty string the class comment gives for
     * an unapproved document.
     */
    private String dateOfApproval;
    private String approvedChannel;
    /**
     * from and till are kept as given; nothing here compares them or checks their order.
     */
    private String from;
    private String till;
    private String labour;

    public Document() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getDateOfApproval() {
        return dateOfApproval;
    }

    public void setDateOfApproval(String dateOfApproval) {
        this.dateOfApproval = dateOfApproval;
    }

    public void setApprovedChannel(String approvedChannel) {
        this.approvedChannel = approvedChannel;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTill() {
        return till;
    }

    public void setTill(String till) {
        this.till = till;
    }

    public void setLabour(String labour) {
        this.labour = labour;
    }
}
