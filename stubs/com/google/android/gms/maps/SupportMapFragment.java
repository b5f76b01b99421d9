/*
 * Stand-in for Google Maps' SupportMapFragment (com.google.android.gms.maps), for local runs and
 * tests: a support Fragment that shows a plain view (no map is drawn, only the info window that is
 * open) and hands over its GoogleMap.
 */
package com.google.android.gms.maps;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SupportMapFragment extends Fragment {
    private final GoogleMap map = new GoogleMap();

    public SupportMapFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout view = new FrameLayout(inflater.getContext());
        view.setBackgroundColor(Color.rgb(0xE5, 0xE3, 0xDF));
        map.setHost(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        map.setHost(null);
        super.onDestroyView();
    }

    /**
     * Hands the map to the callback on the main thread, after the current message, as a loaded map would;
     * not once this fragment is gone.
     */
    public void getMapAsync(final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (isAdded()) callback.onMapReady(map);
            }
        });
    }
}
