package hu.jalmetra.fbworkpower.bean;

import android.location.Address;
import android.location.Geocoder;

import hu.jalmetra.fbworkpower.app.App;

import java.io.IOException;
import java.util.List;

/**
 * One marker for MapActivity; handed over as JSON through Gson, so it holds plain fields only.
 */
public class MapItem {
    private String name;
    private double latitude;
    private double longitude;
    private int drawable;

    /**
     * Places the marker by the address text through the platform Geocoder, synchronously as
     * Contractor does; latitude and longitude stay 0 when nothing is found or the lookup fails.
     */
    public MapItem(String name, String address, int drawable) {
        this.name = name;
        this.drawable = drawable;
        try {
            // Blocks while the lookup runs. Only the first match is used.
            List<Address> addresses = new Geocoder(App.getAppContext()).getFromLocationName(address, 1);
            // When nothing matches, the coordinates stay at 0,0. That is a real point on the map,
            // so the marker still gets placed.
            if (addresses != null && addresses.size() > 0) {
                latitude = addresses.get(0).getLatitude();
                longitude = addresses.get(0).getLongitude();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public String getName() {
        return name;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public int getDrawable() {
        return drawable;
    }
}
