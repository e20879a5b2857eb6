package hu.jalmetra.fbworkpower;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;

/**
 * Robolectric has no geocoding service behind Geocoder's address look-up, so the synchronous call
 * that Contractor and MapItem make waits 15 s for its timeout. Here the look-up finds nothing at
 * once, as a device without a geocoder does.
 */
@Implements(Geocoder.class)
public class HostGeocoderShadow {

    @Implementation
    protected void getFromLocationName(String locationName, int maxResults, double lowerLeftLatitude,
                                       double lowerLeftLongitude, double upperRightLatitude,
                                       double upperRightLongitude, Geocoder.GeocodeListener listener) {
        listener.onGeocode(new ArrayList<Address>());
    }
}
