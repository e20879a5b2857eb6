/*
 * Groups a site's contact strings, its HTML comment and its operators into one mutable bean filled
 * through setters; no field is parsed or checked here.
 */
package hu.jalmetra.fbworkpower.bean;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The worker's site: its contact details, the comment shown as HTML on the good to know page, and
 * its operators per duty.
 */
public class Site {
    private String address;
    private String comment;
    private String description;
    private String email;
    private String fax;
    private String mobile;
    private String phone;
    private String web;
    /**
     * No initializer, so getOperators returns null until setOperators has been called; each Duty
     * key maps to the list of operators for that duty.
     */
    private HashMap<Duty, ArrayList<Worker>> operators;

    public Site() {
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getFax() {
        return fax;
    }

    public void setFax(String fax) {
        this.fax = fax;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getWeb() {
        return web;
    }

    public void setWeb(String web) {
        this.web = web;
    }

    /**
     * Returns the stored map itself, so changes a caller makes to it show up in this Site.
     */
    public HashMap<Duty, ArrayList<Worker>> getOperators() {
        return operators;
    }

    /**
     * Keeps the given map by reference and replaces any earlier one; null is accepted.
     */
    public void setOperators(HashMap<Duty, ArrayList<Worker>> operators) {
        this.operators = operators;
    }
}
