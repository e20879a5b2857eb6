// Stand-in for Google Maps' SupportMapFragment: no map is drawn; its view is a scrolling list
// where each marker the app adds shows as its icon and title (see GoogleMap).
package com.google.android.gms.maps;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.fragment.app.Fragment;

public class SupportMapFragment extends Fragment {

    private GoogleMap map;
    private OnMapReadyCallback callback;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ScrollView scroll = new ScrollView(inflater.getContext());
        LinearLayout rows = new LinearLayout(inflater.getContext());
        rows.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(rows);
        map = new GoogleMap(rows);
        if (callback != null) {
            callback.onMapReady(map);
            callback = null;
        }
        return scroll;
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        if (map != null) {
            callback.onMapReady(map);
        } else {
            // Only the last waiting callback is kept; Google Maps calls every one.
            this.callback = callback;
        }
    }
}
