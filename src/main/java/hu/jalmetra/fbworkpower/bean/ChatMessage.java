/*
 * Holds one message-board entry as a mutable bean, built with the no-argument constructor and
 * filled field by field through its setters; ChatPage receives lists of these from
 * Conn.getMessages for its adapter.
 */
package hu.jalmetra.fbworkpower.bean;

/**
 * One message of the message board; in is true for a received message, false for a sent one.
 */
public class ChatMessage {
    /**
     * Zero until setId is called, since int fields default to 0.
     */
    private int id;
    /**
     * Defaults to false, so a message whose direction is never set counts as sent.
     */
    private boolean in;
    private String fromType;
    private String fromId;
    private String fromName;
    private String toType;
    private String toId;
    private String toName;
    /**
     * Kept as the string it was set to; nothing here parses or checks its format.
     */
    private String date;
    private String message;

    public ChatMessage() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public boolean isIn() {
        return in;
    }

    public void setIn(boolean in) {
        this.in = in;
    }

    public void setFromType(String fromType) {
        this.fromType = fromType;
    }

    public String getFromId() {
        return fromId;
    }

    public void setFromId(String fromId) {
        this.fromId = fromId;
    }

    public String getFromName() {
        return fromName;
    }

    public void setFromName(String fromName) {
        this.fromName = fromName;
    }

    public void setToType(String toType) {
        this.toType = toType;
    }

    public void setToId(String toId) {
        this.toId = toId;
    }

    public String getToName() {
        return toName;
    }

    public void setToName(String toName) {
        this.toName = toName;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
