package hu.jalmetra.fbworkpower;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.List;

/**
 * Robolectric has no geocoding service behind Geocoder's address look-up, so the synchronous call
 * that Contractor and MapItem make waits 15 s for its timeout. Here the look-up finds nothing at
 * once and answers null, as Geocoder's documentation allows when no backend service is there.
 */
@Implements(Geocoder.class)
public class HostGeocoderShadow {

    @Implementation
    protected List<Address> getFromLocationName(String locationName, int maxResults) {
        // Null rather than an empty list, so callers take their no-result branch. maxResults is
        // ignored.
        return null;
    }
}
