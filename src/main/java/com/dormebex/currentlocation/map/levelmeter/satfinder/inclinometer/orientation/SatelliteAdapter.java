/*
 * Lists, for a given position, every satellite in Satellite.SATELLITES that is above the horizon.
 * The list is sorted by the satellite's string form. Each row shows the name, azimuth, elevation
 * and orbital longitude, with an east or west label.
 */
package com.dormebex.currentlocation.map.levelmeter.satfinder.inclinometer.orientation;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dormebex.currentlocation.map.levelmeter.satfinder.inclinometer.R;
import com.dormebex.currentlocation.map.levelmeter.satfinder.inclinometer.satellite.GeoPoint;
import com.dormebex.currentlocation.map.levelmeter.satfinder.inclinometer.satellite.LookAngles;
import com.dormebex.currentlocation.map.levelmeter.satfinder.inclinometer.satellite.Satellite;

import java.util.ArrayList;
import java.util.Comparator;

public class SatelliteAdapter extends BaseAdapter {
    /**
     * Orders entries by the satellite's toString, which is the same text shown as each row's name.
     */
    final Comparator<LookAngles> byName = new Comparator<LookAngles>() {
        public int compare(LookAngles d1, LookAngles d2) {
            return d1.getSatellite().toString().compareTo(d2.getSatellite().toString());
        }
    };
    private ArrayList<LookAngles> satellites;
    private Context context;
    private LayoutInflater inflater;

    public SatelliteAdapter(Context context, Double longitude, Double latitude) {
        this.context = context;
        this.satellites = new ArrayList<LookAngles>();
        // only satellites above the horizon are listed
        for (SerializableModel<?> s : Satellite.SATELLITES) {
            if (s instanceof Satellite) {
                LookAngles d = new LookAngles((Satellite) s, new GeoPoint(longitude, latitude));
                // The elevation is truncated before the test. For example, 0.7° becomes 0 and that
                // satellite is left out.
                if (d.getElevation().intValue() > 0)
                    this.satellites.add(d);
            }
        }
        java.util.Collections.sort(this.satellites, byName);
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return this.satellites.size();
    }

    @Override
    public Object getItem(int position) {
        return this.satellites.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        // A new row is inflated on every call, and convertView is not reused.
        View view = inflater.inflate(R.layout.layout_sat_select, parent, false);
        if (view == null) {
            return null;
        } else {
            TextView azimut = (TextView) view.findViewById(R.id.txtAzimut);
            TextView elevation = (TextView) view.findViewById(R.id.txtElevation);
            TextView longtxt = (TextView) view.findViewById(R.id.txtangle);
            LookAngles angles = (LookAngles) getItem(pos);
            ((TextView) view.findViewById(R.id.txtSatName)).setText(angles.getSatellite().toString());
            elevation.setText(angles.getElevation().toString() + "°");
            azimut.setText(angles.getAzimuth().toString() + "°");
            Double l = angles.getSatellite().getOrbitalLongitude();
            String aLong = (new Double(Math.abs(l))).toString();
            // A positive orbital longitude takes R.string.ost, while zero or a negative value
            // takes R.string.west. For example, -30.0 shows as "(" + west text + " 30.0°)".
            longtxt.setText("(" + (l > 0 ? context.getResources().getString(R.string.ost) : context.getResources().getString(R.string.west)) + " "
                    + aLong + "°)");
            return view;
        }
    }
}
