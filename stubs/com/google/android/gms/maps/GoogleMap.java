/*
 * Stand-in for Google Maps' GoogleMap (com.google.android.gms.maps), for local runs and tests. It
 * draws no map: it keeps the markers and circles added and the camera position, calls the listeners
 * that the app sets, and asks the info-window adapter for the window of the marker whose window is
 * shown, which its SupportMapFragment's view then holds. clickMarker and clickInfoWindow act as a
 * user's taps.
 */
package com.google.android.gms.maps;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {
    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    private final List<Marker> markers = new ArrayList<>();
    private final List<Circle> circles = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), 2f);
    private int nextMarkerId;
    private boolean myLocationEnabled;
    private OnMarkerClickListener markerClickListener;
    private OnInfoWindowClickListener infoWindowClickListener;
    private OnCameraChangeListener cameraChangeListener;
    private InfoWindowAdapter infoWindowAdapter;
    private Marker infoWindowMarker;
    private View infoWindowView;
    private FrameLayout host;
    private FrameLayout infoWindowFrame;

    private final Marker.Host markerHost = new Marker.Host() {
        @Override
        public void remove(Marker marker) {
            if (marker == infoWindowMarker) GoogleMap.this.hideInfoWindow();
            markers.remove(marker);
        }

        @Override
        public void showInfoWindow(Marker marker) {
            if (markers.contains(marker)) GoogleMap.this.showInfoWindow(marker);
        }

        @Override
        public void hideInfoWindow(Marker marker) {
            if (marker == infoWindowMarker) GoogleMap.this.hideInfoWindow();
        }

        @Override
        public boolean isInfoWindowShown(Marker marker) {
            return marker == infoWindowMarker;
        }
    };

    GoogleMap() {
    }

    void setHost(FrameLayout host) {
        if (infoWindowFrame != null && infoWindowFrame.getParent() != null) {
            ((ViewGroup) infoWindowFrame.getParent()).removeView(infoWindowFrame);
        }
        this.host = host;
        infoWindowFrame = null;
        if (host != null && infoWindowView != null) attachInfoWindow();
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(markerHost, "m" + nextMarkerId++, options);
        markers.add(marker);
        return marker;
    }

    public Circle addCircle(CircleOptions options) {
        Circle circle = new Circle(options);
        circles.add(circle);
        return circle;
    }

    public void clear() {
        hideInfoWindow();
        markers.clear();
        circles.clear();
    }

    public void moveCamera(CameraUpdate update) {
        cameraPosition = update.applyTo(cameraPosition);
        if (cameraChangeListener != null) cameraChangeListener.onCameraChange(cameraPosition);
    }

    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        infoWindowClickListener = listener;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListener = listener;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    /** The markers on the map, in the order they were added. */
    public List<Marker> getMarkers() {
        return new ArrayList<>(markers);
    }

    /** The circles on the map, in the order they were added. */
    public List<Circle> getCircles() {
        return new ArrayList<>(circles);
    }

    /** The view of the info window that is shown, or null. */
    public View getInfoWindowView() {
        return infoWindowView;
    }

    /**
     * A user's tap on the marker: the marker-click listener is called, and unless it returns true
     * the marker's info window opens and the camera moves to the marker.
     */
    public void clickMarker(Marker marker) {
        if (!markers.contains(marker)) return;
        if (markerClickListener != null && markerClickListener.onMarkerClick(marker)) return;
        marker.showInfoWindow();
        animateCamera(CameraUpdateFactory.newLatLng(marker.getPosition()));
    }

    /** A user's tap on the info window that is shown; returns false when none is shown. */
    public boolean clickInfoWindow() {
        if (infoWindowMarker == null) return false;
        if (infoWindowClickListener != null) infoWindowClickListener.onInfoWindowClick(infoWindowMarker);
        return true;
    }

    // A marker with neither title nor snippet has no info window.
    private void showInfoWindow(Marker marker) {
        if (marker.getTitle() == null && marker.getSnippet() == null) return;
        hideInfoWindow();
        infoWindowMarker = marker;
        View view = null;
        if (infoWindowAdapter != null) {
            view = infoWindowAdapter.getInfoWindow(marker);
            if (view == null) view = infoWindowAdapter.getInfoContents(marker);
        }
        if (infoWindowMarker != marker) return;
        if (view == null && host != null) view = defaultInfoWindow(marker);
        infoWindowView = view;
        if (host != null) attachInfoWindow();
    }

    private void hideInfoWindow() {
        if (infoWindowFrame != null) infoWindowFrame.removeAllViews();
        infoWindowMarker = null;
        infoWindowView = null;
    }

    private View defaultInfoWindow(Marker marker) {
        TextView text = new TextView(host.getContext());
        String title = marker.getTitle() != null ? marker.getTitle() : "";
        text.setText(marker.getSnippet() != null ? title + "\n" + marker.getSnippet() : title);
        text.setTextColor(0xFF202020);
        text.setBackgroundColor(0xFFFFFFFF);
        text.setPadding(16, 16, 16, 16);
        return text;
    }

    private void attachInfoWindow() {
        if (infoWindowView == null) return;
        if (infoWindowFrame == null) {
            infoWindowFrame = new FrameLayout(host.getContext());
            infoWindowFrame.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickInfoWindow();
                }
            });
            host.addView(infoWindowFrame, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        infoWindowFrame.removeAllViews();
        if (infoWindowView.getParent() != null) ((ViewGroup) infoWindowView.getParent()).removeView(infoWindowView);
        infoWindowFrame.addView(infoWindowView);
    }
}
