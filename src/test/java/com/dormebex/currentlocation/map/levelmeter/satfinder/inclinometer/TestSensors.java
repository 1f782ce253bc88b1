package com.dormebex.currentlocation.map.levelmeter.satfinder.inclinometer;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.util.ArrayList;
import java.util.List;

/**
 * Sensors and readings for the tests, delivered as the sensor service delivers them, and a canvas
 * that notes what a view draws.
 */
final class TestSensors {
    /**
     * Standard gravity in m/s²; every accelerometer reading built here has this length.
     */
    static final float G = 9.81f;

    /** The share of gravity along an axis that is the given angle off the horizontal. */
    static float sin(double degrees) {
        // The axis and its partner from cos share G between them, so the pair keeps length G. For
        // example, sin(30) gives 4.905 and cos(30) about 8.50.
        return (float) (G * Math.sin(Math.toRadians(degrees)));
    }

    static float cos(double degrees) {
        return (float) (G * Math.cos(Math.toRadians(degrees)));
    }

    static Sensor add(int type) {
        Sensor sensor = ShadowSensor.newInstance(type);
        shadowOf(sensorManager()).addSensor(sensor);
        return sensor;
    }

    /**
     * Only listeners registered for this sensor receive the reading.
     */
    static void send(Sensor sensor, float... values) {
        shadowOf(sensorManager()).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(sensor).setValues(values).build(), sensor);
    }

    static SensorManager sensorManager() {
        return (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
    }

    /** Lying flat, with magnetic north placed so that the device's top points at the heading. */
    static void headTo(Sensor accelerometer, Sensor magnetometer, double heading) {
        double radians = Math.toRadians(heading);
        // Sixty rounds of both readings let smoothed values settle on this pose before anything is
        // checked.
        for (int i = 0; i < 60; i++) {
            send(accelerometer, 0f, 0f, G);
            // With the device flat, a field of (0, 30, -40) µT points north along the top and
            // downwards. At heading 90 it becomes (-30, 0, -40), so north lies to the left and the
            // top points east.
            send(magnetometer, (float) (-30 * Math.sin(radians)), (float) (30 * Math.cos(radians)), -40f);
        }
    }

    /**
     * Nothing is drawn; only text, rectangles and bitmap centres are noted. For example, a 40×20
     * bitmap at (10, 5) is noted as (30, 15).
     */
    static class RecordingCanvas extends Canvas {
        final List<String> texts = new ArrayList<>();
        final List<float[]> bitmapCentres = new ArrayList<>();
        final List<Rect> rects = new ArrayList<>();

        @Override
        public void drawText(String text, float x, float y, Paint paint) {
            texts.add(text);
        }

        @Override
        public void drawPosText(String text, float[] pos, Paint paint) {
            texts.add(text);
        }

        @Override
        public void drawRect(Rect rect, Paint paint) {
            rects.add(rect);
        }

        @Override
        public void drawBitmap(Bitmap bitmap, float left, float top, Paint paint) {
            bitmapCentres.add(new float[]{left + bitmap.getWidth() / 2f, top + bitmap.getHeight() / 2f});
        }
    }
}
