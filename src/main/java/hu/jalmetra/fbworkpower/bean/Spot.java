/*
 * Holds one location spot: id, name, address, gps text, url and comment. Every setter, and the
 * constructor for name, address, gps and url, stores "" in place of the literal text "null". A
 * null argument to any of these throws NullPointerException, since equals is called on it.
 */
package hu.jalmetra.fbworkpower.bean;

public class Spot {
    private String id;
    private String name;
    private String address;
    /**
     * Kept as raw text; nothing here parses it into coordinates.
     */
    private String gps;
    private String url;
    private String comment;

    public Spot() {
    }

    public Spot(String id, String name, String address, String gps, String url) {
        // The id is stored unchanged, even "null"; only setId converts it.
        this.id = id;
        this.name = name.equals("null") ? "" : name;
        this.address = address.equals("null") ? "" : address;
        this.gps = gps.equals("null") ? "" : gps;
        // The constructor does not set comment, so getComment returns null until setComment is
        // called.
        this.url = url.equals("null") ? "" : url;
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

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        if(!address.equals("null")){
            this.address = address;
        } else {
            this.address = "";
        }
    }

    public String getGps() {
        return gps;
    }

    public void setGps(String gps) {
        if(!gps.equals("null")){
            this.gps = gps;
        } else {
            this.gps = "";
        }
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        if(!url.equals("null")){
            this.url = url;
        } else {
            this.url = "";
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
}
