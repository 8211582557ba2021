/*
 * A bottom-sheet fragment that shows a point and can open it in an external map app. newInstance
 * stores the latitude and longitude in the fragment arguments, so the point survives recreation.
 * onCreateView reads them back, shows them longitude first and wires the buttons. navigate builds
 * a geo: URI, starts it from the host activity, and shows a toast when no app can handle it.
 */
package com.example.cugxy.vegetationresearch2.widget.dialog;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.util.ToastHelper;

import com.example.cugxy.vegetationresearch2.R;

import java.util.Locale;

/**
 * Bottom dialog offering navigation to a WGS-84 point. "Navigate" hands the point to any installed
 * map app through a geo: intent; without one a toast says so. Both buttons close the dialog.
 */
public class MapNavigationDialog extends ResponsiveBottomDialogFragment {
    private static final String ARG_LAT = "lat";
    private static final String ARG_LNG = "lng";

    /**
     * Create the dialog through this method: onCreateView reads both arguments set here.
     */
    public static MapNavigationDialog newInstance(double lat, double lng) {
        MapNavigationDialog dialog = new MapNavigationDialog();
        Bundle args = new Bundle();
        args.putDouble(ARG_LAT, lat);
        args.putDouble(ARG_LNG, lng);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_map_navigation, container, false);
        final double lat = getArguments().getDouble(ARG_LAT);
        final double lng = getArguments().getDouble(ARG_LNG);
        TextView tvPosition = view.findViewById(R.id.tv_navigation_position);
        // Shows longitude first with six decimals, using Locale.US so the decimal separator is a
        // dot. For 30.52 and 114.36 the text reads 114.360000, 30.520000.
        tvPosition.setText(String.format(Locale.US, "%.6f, %.6f", lng, lat));
        view.findViewById(R.id.btn_navigation_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigate(lat, lng);
                // The dialog closes after the attempt, whether an app started or the toast was
                // shown.
                dismiss();
            }
        });
        view.findViewById(R.id.btn_navigation_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }

    private void navigate(double lat, double lng) {
        // Double.toString keeps the full precision and always writes a decimal point.
        String point = Double.toString(lat) + "," + Double.toString(lng);
        // The point goes both into the path and into the q parameter, latitude first as the geo
        // scheme orders it. For 30.52 and 114.36 the URI is geo:30.52,114.36?q=30.52,114.36.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + point + "?q=" + point));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            getActivity().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastHelper.show(getActivity(), getString(R.string.widget_no_map_app));
        }
    }
}
