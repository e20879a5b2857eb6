/*
 * Holds one contractor's details and spot list, and turns an address into latitude and longitude
 * with the platform Geocoder. Geocoding runs in the full constructor and in setAddress, and only
 * the first match is used. Several setters store an empty string in place of the literal text
 * "null". Every instance builds its own Geocoder from App's application context, including one
 * made with the empty constructor.
 */
package hu.jalmetra.fbworkpower.bean;

import android.location.Address;
import android.location.Geocoder;

import hu.jalmetra.fbworkpower.app.App;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class Contractor {
    private String id;
    private String name;
    private String phone;
    private ArrayList<Spot> spots = new ArrayList<>();
    private String photoUrl;
    private String address;
    private String comment;
    private double lat;
    private double lon;
    /**
     * Built at field initialisation, so App.getAppContext() must already return a context before
     * any Contractor is created.
     */
    private Geocoder geocoder = new Geocoder(App.getAppContext());

    public Contractor() {

    }

    public Contractor(String id, String name, String phone, String address, String comment, ArrayList<Spot> spots) {
        this.id = id;
        this.name= name;
        this.phone = phone;
        this.address = address;
        this.comment = comment;
        this.spots = spots;

        // Asks for at most one match; with no match, or on an IOException, lat and lon stay 0.0
        // because nothing else in the constructor sets them.
        if (this.address != null) {
            try {
                List<Address> addresses = geocoder.getFromLocationName(address, 1);
                if (addresses != null && addresses.size() > 0) {
                    lat = addresses.get(0).getLatitude();
                    lon = addresses.get(0).getLongitude();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Runs after the plain assignment above, so a null or "null" comment ends up as "" and
        // getComment does not return null after this constructor.
        if (comment == null || comment.equals("null")) {
            this.comment = "";
        }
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
        // The literal text "null" becomes ""; a null argument throws NullPointerException because
        // equals is called on it.
        if(!name.equals("null")){
            this.name = name;
        } else {
            this.name = "";
        }

    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        if(!phone.equals("null")){
            this.phone = phone;
        } else {
            this.phone = "";
        }

    }

    public ArrayList<Spot> getSpots() {
        return spots;
    }

    public void setSpots(ArrayList<Spot> spots) {
        this.spots = spots;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        // The address is stored as given, even "null"; only geocoding is skipped for null or
        // "null".
        this.address = address;

        if (address != null && !address.equals("null")) {
            try {
                List<Address> addresses = geocoder.getFromLocationName(address, 1);
                // With no match the previous lat and lon are kept, so they can belong to an
                // earlier address.
                if (addresses != null && addresses.size() > 0) {
                    lat = addresses.get(0).getLatitude();
                    lon = addresses.get(0).getLongitude();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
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

    /**
     * Stays 0.0 until some geocoding call returns a match.
     */
    public double getLat() {
        return lat;
    }

    public double getLon() {
        return lon;
    }
}
