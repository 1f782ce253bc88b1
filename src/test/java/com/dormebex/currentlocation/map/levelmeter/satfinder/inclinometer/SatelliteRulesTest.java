/*
 * Tests the satellite geometry: LookAngles for a named satellite seen from a GeoPoint,
 * LocationHolder's relative heading and its change events fed by TestSensors, and
 * SatelliteAdapter's filtering, order and row text. The holder is registered with the shadow
 * sensor manager directly, so headings reach it without any activity. Robolectric supplies
 * Location, the sensor service and the adapter's views.
 */
package com.dormebex.currentlocation.map.levelmeter.satfinder.inclinometer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.hardware.Sensor;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.TextView;

import com.dormebex.currentlocation.map.levelmeter.satfinder.inclinometer.orientation.LocationHolder;
import com.dormebex.currentlocation.map.levelmeter.satfinder.inclinometer.orientation.OrientationEvent;
import com.dormebex.currentlocation.map.levelmeter.satfinder.inclinometer.orientation.SatelliteAdapter;
import com.dormebex.currentlocation.map.levelmeter.satfinder.inclinometer.satellite.GeoPoint;
import com.dormebex.currentlocation.map.levelmeter.satfinder.inclinometer.satellite.LookAngles;
import com.dormebex.currentlocation.map.levelmeter.satfinder.inclinometer.satellite.Satellite;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SatelliteRulesTest {

    /**
     * GeoPoint takes longitude before latitude, while the failure message prints
     * latitude,longitude; each angle must match within 0.02°.
     */
    private static void assertLookAngles(String satellite, double longitude, double latitude, double azimuth, double elevation) {
        LookAngles angles = new LookAngles(Satellite.findByName(satellite), new GeoPoint(longitude, latitude));
        String where = satellite + " from " + latitude + "," + longitude;
        assertEquals(where, azimuth, angles.getAzimuth(), 0.02);
        assertEquals(where, elevation, angles.getElevation(), 0.02);
    }

    /**
     * Worked out by hand with azimuth = atan2(sin dLon, -cos dLon sin lat) and elevation =
     * atan((cos dLon cos lat - 6378/42164) / sqrt(1 - (cos dLon cos lat)^2)).
     */
    @Test
    public void lookAnglesInEachQuadrantAndOnTheSatellitesOwnLongitude() {
        // on the satellite's longitude: due south from the north, due north from the south
        assertLookAngles("Astra 19.2E", 19.2, 48.0, 180.0, 34.87);
        // Worked for 48°N on 19.2°E: cos 48° = 0.669, less 0.151 gives 0.518, and sqrt(1 - 0.448)
        // = 0.743, so elevation = atan(0.697) = 34.87°. At 30°S, atan2(0, 0.5) = 0° gives due
        // north, and atan(0.715 / 0.5) = 55.0°.
        assertLookAngles("Astra 19.2E", 19.2, -30.0, 0.0, 55.03);
        // north of the equator, satellites east and west of the observer
        assertLookAngles("Astra 19.2E", 10.0, 48.0, 167.70, 34.15);
        // A satellite 15° west of an observer at 10°E and 48°N appears west of south (azimuth
        // above 180°).
        assertLookAngles("Eutelsat 5 West A", 10.0, 48.0, 199.83, 32.98);
        // south of it
        assertLookAngles("Astra 19.2E", 10.0, -30.0, 17.95, 53.60);
        // South of the equator the same satellites appear in the north: one to the northeast and
        // one to the northwest.
        assertLookAngles("Eutelsat 5 West A", 10.0, -30.0, 331.81, 51.35);
        // below the horizon
        assertLookAngles("Asiastar", 19.2, 48.0, 93.12, -5.85);
    }

    /**
     * Builds a GPS location with only latitude and longitude set.
     */
    private static Location at(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        return location;
    }

    @Test
    public void relativeHeadingIsHeadingLessTheRoundedAzimuthWithoutWrapping() throws Exception {
        Sensor accelerometer = TestSensors.add(Sensor.TYPE_ACCELEROMETER);
        Sensor magnetometer = TestSensors.add(Sensor.TYPE_MAGNETIC_FIELD);
        LocationHolder holder = new LocationHolder(at(48.0, 10.0));
        // Rate 3 is SensorManager.SENSOR_DELAY_NORMAL.
        TestSensors.sensorManager().registerListener(holder, accelerometer, 3);
        TestSensors.sensorManager().registerListener(holder, magnetometer, 3);

        // no satellite yet
        TestSensors.headTo(accelerometer, magnetometer, 10.5);
        // With no satellite chosen, the relative heading stays 0 whatever the heading.
        assertEquals(0, (int) holder.getRelativeHeading());
        // azimuth 167.70 rounds to 168: 10 - 168
        holder.setSatellite(Satellite.findByName("Astra 19.2E"));
        assertEquals(168, (int) holder.getSatelliteAzimuth());
        // The heading 10.5 counts as 10, so 10 - 168 = -158.
        assertEquals(-158, (int) holder.getRelativeHeading());
        TestSensors.headTo(accelerometer, magnetometer, 350.5);
        // 350 - 168 = 182 stays as is and is not folded into -180..180.
        assertEquals(182, (int) holder.getRelativeHeading());
    }

    @Test
    public void holderReportsEachChangeOnceAndHeadingsOnlyInWholeDegrees() {
        Sensor accelerometer = TestSensors.add(Sensor.TYPE_ACCELEROMETER);
        Sensor magnetometer = TestSensors.add(Sensor.TYPE_MAGNETIC_FIELD);
        LocationHolder holder = new LocationHolder();
        List<OrientationEvent.EventType> events = new ArrayList<>();
        holder.addListener((source, type) -> events.add(type));
        TestSensors.sensorManager().registerListener(holder, accelerometer, 3);
        TestSensors.sensorManager().registerListener(holder, magnetometer, 3);

        // 40.2 and 40.8 both fall to whole degree 40, so 120 readings give a single
        // MageticPosition event.
        TestSensors.headTo(accelerometer, magnetometer, 40.2);
        TestSensors.headTo(accelerometer, magnetometer, 40.8);
        assertEquals(List.of(OrientationEvent.EventType.MageticPosition), events);

        events.clear();
        // A location with no satellite yet raises only Position, and setting the satellite raises
        // Satellite. A later location raises Position and then PositionRelativToSatellite.
        holder.onLocationChanged(at(48.0, 10.0));
        holder.setSatellite(Satellite.findByName("Astra 19.2E"));
        holder.onLocationChanged(at(48.0, 11.0));
        assertEquals(List.of(OrientationEvent.EventType.Position, OrientationEvent.EventType.Satellite,
                OrientationEvent.EventType.Position, OrientationEvent.EventType.PositionRelativToSatellite), events);
    }

    @Test
    public void adapterListsOnlySatellitesAboveTheHorizonSortedByName() {
        // The arguments are longitude 19.2 and latitude 48.0, the same observer as the first
        // look-angle case.
        SatelliteAdapter adapter = new SatelliteAdapter(RuntimeEnvironment.getApplication(), 19.2, 48.0);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            LookAngles angles = (LookAngles) adapter.getItem(i);
            // Only satellites at 1° elevation or more may be listed.
            assertTrue(angles.getSatellite() + " is listed below 1°", angles.getElevation() >= 1);
            names.add(angles.getSatellite().toString());
        }
        List<String> sorted = new ArrayList<>(names);
        // sort(null) uses natural String order, and the adapter's order must already match it.
        sorted.sort(null);
        assertEquals(sorted, names);
        assertTrue(names.contains("Astra 19.2E"));
        assertFalse(names.contains("Asiastar"));
        assertFalse(names.contains("DirectTV 4S"));

        View row = adapter.getView(names.indexOf("Eutelsat 5 West A"), null, null);
        // A west longitude shows as "(West 5.0°)" and an east one as "(East 19.2°)". Elevation
        // shows with two decimals and azimuth with one.
        assertEquals("(West 5.0°)", ((TextView) row.findViewById(R.id.txtangle)).getText().toString());
        row = adapter.getView(names.indexOf("Astra 19.2E"), null, null);
        assertEquals("(East 19.2°)", ((TextView) row.findViewById(R.id.txtangle)).getText().toString());
        assertEquals("34.87°", ((TextView) row.findViewById(R.id.txtElevation)).getText().toString());
        assertEquals("180.0°", ((TextView) row.findViewById(R.id.txtAzimut)).getText().toString());
    }
}
