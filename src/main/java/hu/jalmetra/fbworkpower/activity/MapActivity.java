/*
 * Shows places on a map as markers with their own icons. The places arrive as a JSON string in the
 * "items" extra and are parsed by Utils.getItems. The map is obtained asynchronously, and markers
 * are placed only once onMapReady has stored it. The camera then moves to the first place. Tapping
 * a marker opens a dialog with its title.
 */
package hu.jalmetra.fbworkpower.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Window;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import hu.jalmetra.fbworkpower.R;
import hu.jalmetra.fbworkpower.app.App;
import hu.jalmetra.fbworkpower.bean.MapItem;
import hu.jalmetra.fbworkpower.custom.Utils;

import java.util.ArrayList;

public class MapActivity extends FragmentActivity {

    private GoogleMap googleMap;
    private ArrayList<MapItem> items = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.page_map);

        // In a new instance the field is still null here, so the map is requested and items are
        // placed from onMapReady.
        if (googleMap == null) {
            SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.map);
            if (mapFragment != null) {
                mapFragment.getMapAsync(new OnMapReadyCallback() {
                    @Override
                    public void onMapReady(GoogleMap googleMap) {
                        MapActivity.this.googleMap = googleMap;
                        manageItems();
                    }
                });
            }
        } else {
            manageItems();
        }
    }

    private void manageItems() {
        // The launching intent must carry extras, because getExtras() is used directly. A missing
        // "items" string just leaves the map empty.
        String itemsJson = getIntent().getExtras().getString("items");
        if (itemsJson != null) {
            items = Utils.getItems(itemsJson);
            showItems();
        }
    }

    private void showItems() {
        for (int i = 0; i < items.size(); i++) {
            MapItem item = items.get(i);
            MarkerOptions opt = new MarkerOptions().position(new LatLng(item.getLatitude(), item.getLongitude())).title(item.getName());
            // getDrawable supplies a drawable resource id for the marker icon.
            opt.icon(BitmapDescriptorFactory.fromResource(item.getDrawable()));
            googleMap.addMarker(opt);
        }
        // With no items, the camera stays where it is.
        if (items.isEmpty() == false) {
            // Centers on the first item at zoom 14 with no rotation or tilt, animated over 2000
            // ms.
            CameraPosition cameraPosition = CameraPosition.builder().target(new LatLng(items.get(0).getLatitude(), items.get(0).getLongitude())).zoom(14.0f).bearing(0).tilt(0).build();
            googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition), 2000, null);
        }

        googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                showDialog(marker);
                // Returning false keeps the map's default marker behavior, so the camera still
                // centers on the marker and its info window opens alongside the dialog.
                return false;
            }
        });
    }

    private void showDialog(Marker marker) {
        App.showDialog(this, null, marker.getTitle(), getString(R.string.ok), null, null, null);
    }

}
