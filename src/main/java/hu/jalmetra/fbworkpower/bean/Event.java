/*
 * Carries one event's data: its id, name, day, start and end text and comment, contractor details
 * copied as plain strings, and links to a Duty, a Spot, a Schedule, a schedule id and a list of
 * duties. The class has no logic that relates these fields, so the contractor strings are not tied
 * to any Contractor object. The single duty and the duties list are not kept in step, and neither
 * are scheduleId and schedule. Most String setters turn the literal text "null" into "" and throw
 * NullPointerException on a null argument; setContractorAddress and setScheduleId store the value
 * as given.
 */
package hu.jalmetra.fbworkpower.bean;

import java.util.ArrayList;

public class Event {
    private String id;
    private String name;
    private String day;
    private String from;
    private String till;
    private String comment;
    /**
     * Separate from the duties list below; setting one does not change the other.
     */
    private Duty duty;
    private String contractorId;
    private String contractorName;
    private String contractorPhone;
    private String contractorPhotoUrl;
    private String contractorAddress;
    private Spot spot;
    private Schedule schedule;
    /**
     * Kept apart from schedule; nothing here checks that it matches schedule.getId().
     */
    private String scheduleId;
    /**
     * Starts as an empty list, so getDuties returns non-null unless setDuties is given null.
     */
    private ArrayList<Duty> duties = new ArrayList<>();

    public Event() {
    }

    public String getContractorId() {
        return contractorId;
    }

    public void setContractorId(String contractorId) {
        // Same pattern as the other checked setters: "null" becomes "", and a null argument throws
        // because equals is called on it.
        if(!contractorId.equals("null")){
            this.contractorId = contractorId;
        } else {
            this.contractorId = "";
        }

    }

    public String getContractorName() {
        return contractorName;
    }

    public void setContractorName(String contractorName) {
        if(!contractorName.equals("null")){
            this.contractorName = contractorName;
        } else {
            this.contractorName = "";
        }

    }

    public String getContractorPhone() {
        return contractorPhone;
    }

    public void setContractorPhone(String contractorPhone) {
        if(!contractorPhone.equals("null")){
            this.contractorPhone = contractorPhone;
        } else {
            this.contractorPhone = "";
        }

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

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        if(!day.equals("null")){
            this.day = day;
        } else {
            this.day = "";
        }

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

    public String getTill() {
        return till;
    }

    public void setTill(String till) {
        // till plays the role that to plays in Duty and Schedule.
        if(!till.equals("null")){
            this.till = till;
        } else {
            this.till = "";
        }

    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        if(!comment.equals("null")){
            this.comment = comment;
        } else {
            this.comment = "";
        }

    }

    public Duty getDuty() {
        return duty;
    }

    public void setDuty(Duty duty) {
        this.duty = duty;
    }

    public Schedule getSchedule() {
        return schedule;
    }

    public void setSchedule(Schedule schedule) {
        this.schedule = schedule;
    }

    public Spot getSpot() {
        return spot;
    }

    public void setSpot(Spot spot) {
        this.spot = spot;
    }

    public String getContractorPhotoUrl() {
        return contractorPhotoUrl;
    }

    public void setContractorPhotoUrl(String contractorPhotoUrl) {
        if(!contractorPhotoUrl.equals("null")){
            this.contractorPhotoUrl = contractorPhotoUrl;
        } else {
            this.contractorPhotoUrl = "";
        }

    }

    public String getContractorAddress() {
        return contractorAddress;
    }

    public void setContractorAddress(String contractorAddress) {
        // Stored unchanged, so the text "null" is kept here, unlike the other contractor fields.
        this.contractorAddress = contractorAddress;
    }


    public ArrayList<Duty> getDuties() {
        return duties;
    }

    public void setDuties(ArrayList<Duty> duties) {
        // Stores the caller's list itself, so later changes the caller makes to it also show
        // through getDuties.
        this.duties = duties;
    }

    public String getScheduleId() {
        return scheduleId;
    }

    public void setScheduleId(String scheduleId) {
        // No "null" check, unlike setId.
        this.scheduleId = scheduleId;
    }
}
