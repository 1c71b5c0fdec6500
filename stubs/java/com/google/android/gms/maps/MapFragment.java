/*
 * Stand-in for the Google Maps Android API's MapFragment (a renderer and service that can't be had
 * here): it shows a blank grey view and hands out one GoogleMap that only keeps what it is given.
 */
package com.google.android.gms.maps;

import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class MapFragment extends Fragment {
    private final GoogleMap map = new GoogleMap();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout blank = new FrameLayout(inflater.getContext());
        blank.setBackgroundColor(Color.LTGRAY);
        return blank;
    }

    public GoogleMap getMap() {
        return map;
    }
}
