/*
 * Models the logged-in person as a mutable bean. The list fields start empty, so their getters
 * return a list rather than null unless a setter was given null. The holiday getters hand out the
 * live lists: CalendarPage edits add and del in place and stores the worker back through Prefs,
 * and its save sends them. isOperator derives the role from type alone.
 */
package hu.jalmetra.fbworkpower.bean;

import java.util.ArrayList;

/**
 * A logged-in person, a worker ("WO") or an operator ("OP"); stored in Prefs through Gson, so the
 * fields stay plain. The holidays are day strings: curr the current ones, add and del the pending
 * additions and deletions Conn.writeWorker sends.
 */
public class Worker {
    /**
     * The string fields stay null until their setter runs, and numOfDocs stays 0.
     */
    private String id;
    private String name;
    private String email;
    private String mobile;
    private String type;
    private String status;
    private String siteId;
    private int numOfDocs;
    private String photoUrl;
    /**
     * Initialized here so that addDuty and addSchedule can append without a null check.
     */
    private ArrayList<Duty> duties = new ArrayList<>();
    private ArrayList<String> curr = new ArrayList<>();
    private ArrayList<String> add = new ArrayList<>();
    private ArrayList<String> del = new ArrayList<>();
    private ArrayList<Schedule> schedules = new ArrayList<>();

    public Worker() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * The constant comes first, so a null type gives false instead of throwing; any value other
     * than OP, WO included, also gives false.
     */
    public boolean isOperator() {
        return "OP".equals(type);
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setSiteId(String siteId) {
        this.siteId = siteId;
    }

    public int getNumOfDocs() {
        return numOfDocs;
    }

    public void setNumOfDocs(int numOfDocs) {
        this.numOfDocs = numOfDocs;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public ArrayList<Duty> getDuties() {
        return duties;
    }

    public void addDuty(Duty duty) {
        duties.add(duty);
    }

    /**
     * Returns the list itself, not a copy, so edits by the caller change this worker.
     */
    public ArrayList<String> getCurr() {
        return curr;
    }

    /**
     * Replaces the list by reference, so the caller's list becomes this worker's.
     */
    public void setCurr(ArrayList<String> curr) {
        this.curr = curr;
    }

    public ArrayList<String> getAdd() {
        return add;
    }

    public void setAdd(ArrayList<String> add) {
        this.add = add;
    }

    public ArrayList<String> getDel() {
        return del;
    }

    public void setDel(ArrayList<String> del) {
        this.del = del;
    }

    public void addSchedule(Schedule schedule) {
        schedules.add(schedule);
    }
}
