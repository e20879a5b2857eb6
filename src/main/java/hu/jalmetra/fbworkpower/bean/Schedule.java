/*
 * Holds one schedule entry: an id, a status, from and to strings and the Duty it belongs to. The
 * constructor stores all values unchanged, while setId, setFrom and setTo turn the literal text
 * "null" into "" and throw NullPointerException on null.
 */
package hu.jalmetra.fbworkpower.bean;

public class Schedule {
    private String id;
    private String from;
    private String to;
    private String status;
    private Duty duty;

    public Schedule() {
    }

    /**
     * No "null" conversion here, so values given to the constructor can differ from the same
     * values passed through the setters.
     */
    public Schedule(String id, String status, String from, String to, Duty duty) {
        this.id = id;
        this.status = status;
        this.from = from;
        this.to = to;
        this.duty = duty;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        if(!id.equals("null")){
            this.id = id;
        } else {
            this.id = "";
        }

    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        // Stored as given, with no "null" check.
        this.status = status;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        if(!from.equals("null")){
            this.from = from;
        } else {
            this.from = "";
        }

    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        if(!to.equals("null")){
            this.to = to;
        } else {
            this.to = "";
        }

    }

    public Duty getDuty() {
        return duty;
    }

    public void setDuty(Duty duty) {
        // Keeps the same Duty object, so changes to it are seen through every holder.
        this.duty = duty;
    }


}
