// Stand-in for Google Maps' GoogleMap: nothing is rendered; each added marker becomes a row
// (icon and title) in the fragment's list, and tapping a row calls the marker click listener.
package com.google.android.gms.maps;

import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public final class GoogleMap {

    private final LinearLayout rows;
    private OnMarkerClickListener markerClickListener;

    GoogleMap(LinearLayout rows) {
        this.rows = rows;
    }

    public Marker addMarker(MarkerOptions options) {
        final Marker marker = new Marker(options.getPosition(), options.getTitle());
        LinearLayout row = new LinearLayout(rows.getContext());
        row.setGravity(Gravity.CENTER_VERTICAL);
        ImageView icon = new ImageView(rows.getContext());
        // Options without an icon fail here; Google Maps shows its default marker instead.
        icon.setImageResource(options.getIcon().getResourceId());
        TextView title = new TextView(rows.getContext());
        title.setText(marker.getTitle());
        row.addView(icon);
        row.addView(title);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (markerClickListener != null) {
                    // The return value is ignored, unlike in Google Maps.
                    markerClickListener.onMarkerClick(marker);
                }
            }
        });
        rows.addView(row);
        return marker;
    }

    /**
     * There is no camera to move, so the move finishes at once.
     */
    public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
        if (callback != null) {
            callback.onFinish();
        }
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }
}
