/*
 * Robolectric tests of the home screen, Main_Activity. They check that each tool tile opens its
 * screen and that share, rate, privacy policy and my-location send the expected intents. They also
 * check that the remove-ads and AR purchases follow what the billing processor reports, and that
 * back opens an exit dialog. start builds the activity, runs queued main-looper work and drops the
 * start-up permission request; click performs a click and returns the next started intent; buy
 * swaps in a BillingProcessor that reports one product as bought. forgetPurchases resets
 * BaseActivity's static purchase flags after each test.
 */
package com.dormebex.currentlocation.map.levelmeter.satfinder.inclinometer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.dormebex.currentlocation.map.levelmeter.satfinder.inclinometer.levelmeter.Level;
import com.dormebex.currentlocation.map.levelmeter.satfinder.inclinometer.main.MainActivity_Ar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
    /**
     * Prefix of the store page that the rate tile opens when the market scheme does not resolve.
     */
    private static final String STORE_PAGE = "https://market.android.com/details?id=";

    private Main_Activity start() {
        Main_Activity home = Robolectric.buildActivity(Main_Activity.class).setup().get();
        // Runs work posted to the main thread so that start-up tasks finish before any assertion.
        shadowOf(Looper.getMainLooper()).idle();
        // the permission request at start is not a screen of the app
        shadowOf(home).clearNextStartedActivities();
        return home;
    }

    private static Intent click(Main_Activity home, int tile) {
        home.findViewById(tile).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Null when the click started no activity, as when it showed a toast or a dialog instead.
        return shadowOf(home).getNextStartedActivity();
    }

    /** What the store would say once the item is bought: only a test sets it. */
    private static void buy(Main_Activity home, int product) {
        String productId = home.getString(product);
        // The anonymous subclass answers isPurchased with true only for this product id; home
        // keeps its own purchaseListener.
        home.billing = new BillingProcessor(home, "", home.purchaseListener) {
            @Override
            public boolean isPurchased(String id) {
                return id.equals(productId);
            }
        };
        // Calling the listener directly plays the store's purchase callback, with no transaction
        // details.
        home.purchaseListener.onProductPurchased(productId, null);
    }

    @After
    public void forgetPurchases() {
        // These flags are static, so without the reset a purchase in one test would carry into the
        // next.
        BaseActivity.removeAdsPurchased = false;
        BaseActivity.arPurchased = false;
    }

    @Test
    public void eachToolTileOpensItsScreen() {
        Main_Activity home = start();
        // tiles[i] must open screens[i]; the two arrays are read in step.
        int[] tiles = {R.id.sattelitefinder, R.id.levelmeterbtn, R.id.compassmain, R.id.clinometer, R.id.helpbtn};
        Class<?>[] screens = {MainActivity_Satfinder.class, Level.class, Compass_activity.class,
                clinometerActivity.class, Guide_Activty.class};
        for (int i = 0; i < tiles.length; i++) {
            Intent intent = click(home, tiles[i]);
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
            // Each target is also built from the intent that was sent and must not finish itself
            // while it starts.
            assertFalse(Robolectric.buildActivity(screens[i].asSubclass(android.app.Activity.class), intent)
                    .setup().get().isFinishing());
        }
    }

    @Test
    public void shareSendsTheAppNameAndItsStoreLink() {
        Main_Activity home = start();
        Intent share = click(home, R.id.shareApp);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Satellite Finder:\nhttps://play.google.com/store/apps/details?id=" + home.getPackageName(),
                share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void rateOpensTheMarketElseTheStorePageElseToasts() {
        Main_Activity home = start();
        // With activity checking on, starting an intent that nothing can handle fails, so the
        // first click finds no app and shows the toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertNull(click(home, R.id.rateapp));
        assertEquals("No Application Found to open link", ShadowToast.getTextOfLatestToast());

        Intent storePage = new Intent(Intent.ACTION_VIEW, Uri.parse(STORE_PAGE + home.getPackageName()));
        // Once the store page resolves, the click opens it.
        canOpen(storePage);
        assertEquals(storePage.getData(), click(home, R.id.rateapp).getData());

        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + home.getPackageName()));
        // When the market scheme resolves as well, the click prefers it to the store page.
        canOpen(market);
        assertEquals(market.getData(), click(home, R.id.rateapp).getData());
    }

    private static void canOpen(Intent intent) {
        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        app.activityInfo.packageName = "store";
        app.activityInfo.name = "store.Open";
        PackageManager packages = RuntimeEnvironment.getApplication().getPackageManager();
        // The package manager now reports an activity for this intent, so the screen can open it.
        shadowOf(packages).addResolveInfoForIntent(intent, app);
    }

    @Test
    public void privacyPolicyOpensThePolicyLink() {
        Intent policy = click(start(), R.id.privacypolicy);
        assertEquals(Intent.ACTION_VIEW, policy.getAction());
        assertEquals("https://privacy-policy.example/", policy.getDataString());
    }

    @Test
    public void myLocationOpensTheMapAtTheLastKnownPosition() {
        // The permission and last GPS position are set before start, so that the click sees them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location last = new Location(LocationManager.GPS_PROVIDER);
        last.setLatitude(48.5);
        last.setLongitude(11.25);
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, last);

        Intent map = click(start(), R.id.currentloc);
        // Only the "lat,lng(" prefix of the query is checked; the label after the parenthesis is
        // not.
        assertTrue(map.getDataString(), map.getDataString().startsWith("http://maps.google.com/maps?q=48.5,11.25("));
    }

    @Test
    public void removeAdsStartsThePurchaseWhichTheStoreReportsCancelled() {
        Main_Activity home = start();
        // No purchase is faked, so the flow ends with the cancel toast and the button stays
        // visible.
        click(home, R.id.withoutads);
        assertEquals("Transaction cancel!", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, home.findViewById(R.id.withoutads).getVisibility());
    }

    @Test
    public void onceAdsAreRemovedTheButtonHidesAndTheBannerStaysHidden() {
        Main_Activity home = start();
        // R.string.product_id is the item that the remove-ads button checks.
        buy(home, R.string.product_id);
        click(home, R.id.withoutads);
        assertEquals("Already Purchased", ShadowToast.getTextOfLatestToast());
        // INVISIBLE keeps the button's space in the layout, while the banner is GONE.
        assertEquals(View.INVISIBLE, home.findViewById(R.id.withoutads).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.adView).getVisibility());
    }

    @Test
    public void backOpensTheExitDialogWhoseButtonsStayRateOrExit() {
        Main_Activity home = start();
        home.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The no button only dismisses the dialog; the home screen keeps running.
        dialog.findViewById(R.id.layoutno).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(home.isFinishing());

        home.onBackPressed();
        // The rate button opens the market link for this package.
        ShadowDialog.getLatestDialog().findViewById(R.id.layoutrateus).performClick();
        assertEquals("market://details?id=" + home.getPackageName(), shadowOf(home).getNextStartedActivity().getDataString());

        home.onBackPressed();
        // The yes button finishes the home screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.layout_yes).performClick();
        assertTrue(home.isFinishing());
    }

    @Test
    public void unpaidArTileOffersThePurchaseWhichTheStoreReportsCancelled() {
        Main_Activity home = start();
        // Without the AR purchase the tile starts nothing and shows an offer dialog instead.
        assertNull(click(home, R.id.ar));
        AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
        // Accepting the offer starts a purchase, which ends in the cancel toast once the looper
        // has run.
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Transaction cancel!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void boughtArTileAsksForTheCameraAndOpensTheArScreenOnlyWhenGranted() {
        Main_Activity home = start();
        buy(home, R.string.product_id2);
        click(home, R.id.ar);
        // 25 is the request code of the camera permission request, and the results below reuse it.
        assertEquals(25, shadowOf(home).getLastRequestedPermission().requestCode);

        // A denial shows a toast and starts nothing.
        home.onRequestPermissionsResult(25, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("You Denied Permission..", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());

        // Only a grant opens the AR screen.
        home.onRequestPermissionsResult(25, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(MainActivity_Ar.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
