/*
 * Describes a duty by id and name, with a count, from and to strings and an event plan id.
 * Identity follows the id alone through equals and hashCode, so two Duty objects with the same id
 * count as one in lists and hash sets. The longer constructors chain down to the four-argument
 * one, so each adds a single field. setId, setName and setFrom turn the literal text "null" into
 * ""; setTo and setEventPlanId store their value unchanged.
 */
package hu.jalmetra.fbworkpower.bean;

public class Duty {
    private String id;
    private String name;
    private int number;
    private String from;
    private String to;
    private String eventPlanId;

    public Duty() {
    }

    public Duty(String id, String name){
        this.id = id;
        this.name = name;
    }

    /**
     * Fields not passed here stay null, or 0 for number.
     */
    public Duty(String id, String name, int number){
        this.id = id;
        this.name = name;
        this.number = number;
    }

    public Duty(String id, String name, int number, String from) {
        this.id = id;
        this.name = name;
        this.number = number;
        this.from = from;
    }

    public Duty(String id, String name, int number, String from, String to) {
        this(id, name, number, from);
        this.to = to;
    }

    /**
     * Runs through the five- and four-argument constructors before setting eventPlanId.
     */
    public Duty(String id, String name, int number, String from, String to, String  eventPlanId) {
        this(id, name, number, from, to);
        this.eventPlanId = eventPlanId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        // Two duties whose ids were both set from "null" both hold "" and so compare equal.
        if(!id.equals("null")){
            this.id = id;
        } else {
            this.id = "";
        }

    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        if(!name.equals("null")){
            this.name = name;
        } else {
            this.name = "";
        }

    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    /**
     * Casts without a type check, so a non-Duty argument throws ClassCastException. A Duty with a
     * null id throws NullPointerException here. hashCode follows the id, as equals does.
     */
    @Override
    public boolean equals(Object obj){
        if(obj == null)
            return false;
        else {
            if(((Duty)obj).getId().equals(this.getId()))
                return true;
            else
                return false;
        }
    }

    @Override
    public int hashCode() {
        // A null id hashes to 0; for a non-null id this matches equals, since both rely only on
        // the id.
        return getId() == null ? 0 : getId().hashCode();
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

    public String getEventPlanId() {
        return eventPlanId;
    }

    public void setEventPlanId(String eventPlanId) {
        this.eventPlanId = eventPlanId;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        // Stored as given, with no "null" check, unlike setFrom.
        this.to = to;
    }
}
