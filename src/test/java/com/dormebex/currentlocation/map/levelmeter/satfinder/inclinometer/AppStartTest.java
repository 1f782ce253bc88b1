/*
 * Robolectric test that finds the launcher Intent through the package manager, then builds and
 * sets up that activity. It walks the activity's view tree and prints each visible view that has
 * an id or text. It asserts that the launcher is Main_Activity and that the satellite finder tile
 * and its label appear among the printed lines.
 */
package com.dormebex.currentlocation.map.levelmeter.satfinder.inclinometer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app as a launcher does and prints what its first screen shows. The README's start
 * command runs this test alone.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherStartsTheHomeScreenWithItsTiles() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Fails with this message if the package resolves to no launcher intent.
        assertNotNull("the manifest names no launcher activity", launch);
        // The class is loaded by name from the intent's component, so the test follows whatever
        // activity the manifest names.
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup runs create, start, postCreate, resume and visible, so the layout is inflated and
        // attached before the walk.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();

        List<String> lines = new ArrayList<>();
        describe(activity.getWindow().getDecorView(), lines);
        System.out.println("Screen of " + launcher.getSimpleName() + ":");
        for (String line : lines) {
            System.out.println("  " + line);
        }
        assertEquals(Main_Activity.class, launcher);
        // The expected strings follow describe's format: the simple class name, then " id/" with
        // the entry name, then the text in quotes, as in the label line, which has no id.
        assertTrue(lines.contains("AppCompatImageView id/sattelitefinder"));
        assertTrue(lines.contains("AppCompatTextView \"Satellite finder\""));
    }

    private static void describe(View view, List<String> lines) {
        // An invisible or gone view is skipped together with all of its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // A view without an id contributes an empty part; getResourceEntryName gives the bare
        // name, for example sattelitefinder.
        String id = view.getId() == View.NO_ID ? "" : " id/" + view.getResources().getResourceEntryName(view.getId());
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        // A view with neither id nor text is not listed, but its children are still visited.
        if (!id.isEmpty() || !text.isEmpty()) {
            lines.add(view.getClass().getSimpleName() + id + text);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                describe(group.getChildAt(i), lines);
            }
        }
    }
}
