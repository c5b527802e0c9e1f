/*
 * Tests the happening map screen against a stub server, opened either from a channel's info screen
 * or from the tab bar's map tab. Helpers create server data through StubSession posts, sync it
 * into the app's store with the app's own requests, open the map, and tap a marker and its balloon
 * to reach the detail pane. The tests cover the markers and first location fix, deleting,
 * subscribing as a guest and as a user, rating, and sharing. They also cover directions with
 * location off or on and under a comma locale, and a place search through a shadowed geocoder.
 * Deletions and subscriptions are read from the intent the map returns on back.
 */
package com.rentatix.rentatix.happeningmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.graphics.Point;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;

import com.rentatix.rentatix.Launch;
import com.rentatix.rentatix.Augmentation;
import com.rentatix.rentatix.Aura;
import com.rentatix.rentatix.Channel;
import com.rentatix.rentatix.LatLong;
import com.rentatix.rentatix.LoginActivity;
import com.rentatix.rentatix.R;
import com.rentatix.rentatix.WorldModel;
import com.rentatix.rentatix.action.ActionCallback;
import com.rentatix.rentatix.action.ChannelFetchRequest;
import com.rentatix.rentatix.action.DataManagerAction;
import com.rentatix.rentatix.action.ErrorMessage;
import com.rentatix.rentatix.action.NearbyAurasRequest;
import com.rentatix.rentatix.application.DataManager;
import com.rentatix.rentatix.channellist.ChannelInfoActivity;
import com.rentatix.rentatix.channellist.ChannelsTabBar;
import com.rentatix.rentatix.channellist.StubSession;
import com.rentatix.stub.server.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTabHost;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class HappeningMapTest {

    @BeforeClass
    public static void startStub() throws Exception {
        // The server is kept on StubSession, which its post and sync helpers use.
        StubSession.server = StubServer.start();
    }

    /** An aura of the owner on the stub, at 51.5,-0.12 in a new channel; returns the channel's id. */
    static String addAura(String owner, String name) throws Exception {
        // Each aura gets its own channel named after it, e.g. "Gig" gives "Gig channel".
        String channel = StubSession.addChannel(owner, name + " channel");
        // The answer text is element 1 of the returned array; the regex keeps only the id value,
        // and its greedy leading .* makes the last id field win if several appear.
        String world = StubSession.post("/phone/addWorld", owner, "name", name, "latitude", "51.5", "longitude", "-0.12")[1]
                .replaceAll(".*\"id\":\"([^\"]*)\".*", "$1");
        // The lazy .*? takes the first _id in the answer; for two _id fields a1 then b2 it keeps
        // a1.
        String aug = StubSession.post("/phone/addUrlAugmentation", owner, "name", name, "url", "http://v.example/a.mp4")[1]
                .replaceAll(".*?\"_id\":\"([^\"]*)\".*", "$1");
        // Linking the world and the augmentation into the channel under the given name produces
        // the aura the tests then find.
        StubSession.post("/phone/addLink", owner, "worldId", world, "augId", aug, "name", name, "channelId", channel);
        return channel;
    }

    /** Brings the stub's channels and auras into the local store, as the app's syncs do. */
    static void syncStore() throws Exception {
        StubSession.syncChannels();
        // A one-element array lets the callback flag completion for the wait below.
        final boolean[] done = { false };
        // Asks for auras near the same point that addAura uses, with no known worlds or
        // augmentations passed in.
        DataManager.getInstance().runRequest(new NearbyAurasRequest(new LatLong(51.5, -0.12), new WorldModel[0],
                new Augmentation[0], 20, new ActionCallback<List<Aura>>() {
                    public void onSuccess(DataManagerAction<List<Aura>> action, List<Aura> auras) {
                        done[0] = true;
                    }

                    public void onFailure(DataManagerAction<List<Aura>> action, ErrorMessage error) {
                        // A failure throws from the callback rather than leaving the wait to run
                        // on.
                        throw new AssertionError(error.getMessage());
                    }
                }));
        Launch.idleUntil(() -> done[0]);
    }

    /** Opens the channel's info screen from the synced store, as a list row does, and its map button. */
    static HappeningMap openFromChannelInfo(String channelId) throws Exception {
        // Channels are synced first so the fetch below finds the new channel in the store.
        StubSession.syncChannels();
        final Channel[] channel = { null };
        DataManager.getInstance().runRequest(new ChannelFetchRequest(channelId, new ActionCallback<Channel>() {
            public void onSuccess(DataManagerAction<Channel> action, Channel result) {
                channel[0] = result;
            }

            public void onFailure(DataManagerAction<Channel> action, ErrorMessage error) {
                throw new AssertionError(error.getMessage());
            }
        }));
        Launch.idleUntil(() -> channel[0] != null);
        // The channelId extra holds the Channel object itself, not its id string.
        Intent info = new Intent(RuntimeEnvironment.getApplication(), ChannelInfoActivity.class).putExtra("channelId", channel[0]);
        ChannelInfoActivity infoScreen = Robolectric.buildActivity(ChannelInfoActivity.class, info).setup().get();
        View mapButton = infoScreen.findViewById(R.id.rentatix_map_button);
        // The map button is clicked only after it becomes visible.
        Launch.idleUntil(() -> mapButton.getVisibility() == View.VISIBLE);
        mapButton.performClick();
        // The map is started for a result; its captured intent is reused to build the map
        // activity.
        Intent map = shadowOf(infoScreen).getNextStartedActivityForResult().intent;
        // visible() attaches the window, which touch dispatch and the balloon view in openPane
        // need.
        return Robolectric.buildActivity(HappeningMap.class, map).setup().visible().get();
    }

    /** Taps the item's marker, then its balloon; returns the detail pane. */
    static MoreAuraView openPane(HappeningMap map, int index) {
        // The map's projection converts the marker's geographic point to screen pixels.
        Point p = map.mapView.getProjection().toPixels(map.auraOverlay.getItem(index).getPoint(), null);
        for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
            long now = SystemClock.uptimeMillis();
            // Each event shares its down time and event time and the same coordinates, so the pair
            // reads as a tap and not a drag.
            map.mapView.dispatchTouchEvent(MotionEvent.obtain(now, now, action, p.x + 2, p.y + 2, 0));
        }
        // The tap opens the balloon; clicking the balloon opens the detail pane.
        map.mapView.findViewById(R.id.rentatix_balloon_main_layout).performClick();
        return (MoreAuraView) map.findViewById(R.id.rentatix_more_happening_view);
    }

    static void clickInLatestDialog(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
    }

    static Intent backResult(HappeningMap map) {
        map.onBackPressed();
        // Every caller relies on back giving RESULT_OK with a result intent.
        assertEquals(Activity.RESULT_OK, shadowOf(map).getResultCode());
        return shadowOf(map).getResultIntent();
    }

    /** Opens the tab bar and its map tab, as the tab host does. */
    static HappeningMap openMapTab() {
        ChannelsTabBar bar = Robolectric.buildActivity(ChannelsTabBar.class).setup().get();
        ShadowTabHost host = Shadow.extract(bar.getTabHost());
        // The tab's content intent is taken from the shadow so the map is built as the tab host
        // would launch it.
        Intent tab = ((ShadowTabHost.ShadowTabSpec) Shadow.extract(host.getSpecByTag("map"))).getContentAsIntent();
        return Robolectric.buildActivity(HappeningMap.class, tab).setup().visible().get();
    }

    @Test
    public void theMapTabShowsTheStoredAurasAndCentresOnTheFirstFix() throws Exception {
        addAura(StubSession.signIn(), "Gig");
        syncStore();
        HappeningMap map = openMapTab();
        // The single stored aura gives the overlay one item.
        Launch.idleUntil(() -> map.auraOverlay.size() == 1);
        assertEquals("Gig", map.auraOverlay.getItem(0).getTitle());

        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(51.49);
        shadowOf((LocationManager) map.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        // The first fix at latitude 51.49 centres the map; in microdegrees that is 51490000.
        Launch.idleUntil(() -> map.mapView.getMapCenter().getLatitudeE6() == 51490000);
    }

    @Test
    public void deletingAnOwnAuraRemovesItAndIsReportedOnBack() throws Exception {
        String cookie = StubSession.signIn();
        String channel = addAura(cookie, "Gig");
        syncStore();
        HappeningMap map = openFromChannelInfo(channel);
        // The aura id is read before deleting, since the item is gone afterwards.
        String auraId = map.auraOverlay.getItem(0).getAura().getAuraId();
        MoreAuraView pane = openPane(map, 0);
        assertEquals(View.VISIBLE, pane.getVisibility());
        pane.findViewById(R.id.rentatix_trash_button).performClick();
        // Confirms the delete dialog.
        clickInLatestDialog(R.id.rentatix_okButton);
        Launch.idleUntil(() -> map.auraOverlay.size() == 0);

        // The server's listing for the channel no longer holds the deleted id.
        assertFalse(StubSession.post("/aura/byChannel", cookie, "channelId", channel)[1].contains(auraId));
        Intent result = backResult(map);
        // Back reports a flag and the list of deleted ids, here the single one.
        assertTrue(result.getBooleanExtra("haveDeletedAuras", false));
        assertEquals(Arrays.asList(auraId), result.getStringArrayListExtra("deletedAuras"));
    }

    @Test
    public void subscribingAsAGuestAsksToSignIn() throws Exception {
        // No sign-in happens in this test, so subscribing leads to the login confirmation.
        HappeningMap map = openFromChannelInfo(addAura(StubSession.register("fairground"), "Fair"));
        openPane(map, 0).findViewById(R.id.rentatix_subs_aura_button).performClick();
        clickInLatestDialog(R.id.rentatix_okButton);

        ShadowActivity.IntentForResult login = shadowOf(map).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        // The login screen is started for a result with request code 7, so its answer returns to
        // the map.
        assertEquals(7, login.requestCode);
    }

    @Test
    public void subscribingIsSentToTheServerAndReportedOnBack() throws Exception {
        // The channel belongs to another registered user, and a different user is signed in to
        // subscribe to it.
        String channel = addAura(StubSession.register("bandleader"), "Parade");
        String cookie = StubSession.signIn();
        HappeningMap map = openFromChannelInfo(channel);
        openPane(map, 0).findViewById(R.id.rentatix_subs_aura_button).performClick();
        // Waits on the map's own flag rather than on the request.
        Launch.idleUntil(() -> map.haveSubscribed);

        // The subscribing user's groups on the server include the channel.
        assertTrue(StubSession.post("/channels/getAllGroups", cookie)[1].contains(channel));
        assertTrue(backResult(map).getBooleanExtra("haveSubscribed", false));
        // The marker turns green and the pane no longer offers to subscribe.
        assertEquals(R.drawable.rentatix_arrowmark_green, shadowOf(map.auraOverlay.getItem(0).getMarker(0)).getCreatedFromResId());
        assertEquals(View.GONE, openPane(map, 0).findViewById(R.id.rentatix_subs_aura_button).getVisibility());
    }

    @Test
    public void ratingAChannelIsSentToTheServer() throws Exception {
        String cookie = StubSession.signIn();
        String channel = addAura(StubSession.register("critic"), "Show");
        // The signed-in user subscribes through the stub before the map opens.
        StubSession.post("/channels/subscriptions", cookie, "addId", channel);
        HappeningMap map = openFromChannelInfo(channel);
        openPane(map, 0).findViewById(R.id.rentatix_rating_button).performClick();
        clickInLatestDialog(R.id.rentatix_rateButton);
        // The progress dialog is taken right after the click; its closing marks the end of the
        // rate request.
        Dialog progress = ShadowDialog.getLatestDialog();
        Launch.idleUntil(() -> !progress.isShowing());
        assertTrue(StubSession.post("/channels/getAll", cookie)[1].contains("\"rating\":2.5"));
    }

    @Test
    public void sharingOffersSmsEmailTwitterAndFacebook() throws Exception {
        // The package manager is made to report telephony before the share options are used.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        String cookie = StubSession.signIn();
        HappeningMap map = openFromChannelInfo(addAura(cookie, "Gig"));
        MoreAuraView pane = openPane(map, 0);
        List<String> shared = new ArrayList<String>();
        for (int button : new int[] { R.id.rentatix_shareSmsButton, R.id.rentatix_shareEmailButton,
                R.id.rentatix_shareTwitterButton, R.id.rentatix_sharefacebookButton }) {
            // The share button is clicked on every pass, so each choice starts from a fresh
            // dialog.
            pane.findViewById(R.id.rentatix_ft_button).performClick();
            clickInLatestDialog(button);
            Intent intent = shadowOf(map).getNextStartedActivity();
            // Everything from the first ? on is cut, so only the action and base uri are compared;
            // e-mail has no data uri and gives "null".
            shared.add(intent.getAction() + " " + String.valueOf(intent.getData()).replaceAll("[?].*", ""));
        }
        assertEquals(Arrays.asList(Intent.ACTION_VIEW + " sms:", Intent.ACTION_SEND + " null",
                Intent.ACTION_VIEW + " https://twitter.com/intent/tweet", Intent.ACTION_VIEW + " https://www.facebook.com/sharer/sharer.php"), shared);
    }

    @Test
    public void directionsOpenTheMapsAppOrTheLocationSettings() throws Exception {
        String cookie = StubSession.signIn();
        HappeningMap map = openFromChannelInfo(addAura(cookie, "Gig"));
        MoreAuraView pane = openPane(map, 0);
        LocationManager locations = (LocationManager) map.getSystemService(Context.LOCATION_SERVICE);
        // With location disabled, directions offer the location settings, and OK opens them.
        shadowOf(locations).setLocationEnabled(false);
        pane.findViewById(R.id.rentatix_direction_button).performClick();
        clickInLatestDialog(R.id.rentatix_okButton);
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(map).getNextStartedActivity().getAction());

        shadowOf(locations).setLocationEnabled(true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setAccuracy(10);
        // A 10 m accuracy and the current time give the simulated fix for directions.
        here.setTime(System.currentTimeMillis());
        shadowOf(locations).simulateLocation(here);
        pane.findViewById(R.id.rentatix_direction_button).performClick();
        // The destination is the aura at 51.5,-0.12 written with six decimals, with the comma
        // encoded as %2C.
        assertEquals("http://maps.google.com/maps?daddr=51.500000%2C-0.120000", shadowOf(map).getNextStartedActivity().getDataString());
    }

    @Test
    public void directionsWriteTheDestinationWithPointsUnderACommaLocale() throws Exception {
        HappeningMap map = openFromChannelInfo(addAura(StubSession.signIn(), "Gig"));
        MoreAuraView pane = openPane(map, 0);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setAccuracy(10);
        here.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) map.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        Locale locale = Locale.getDefault();
        // The German locale uses a comma as decimal separator, so the expected url with points
        // shows the destination does not follow the default locale.
        Locale.setDefault(Locale.GERMANY);
        try {
            pane.findViewById(R.id.rentatix_direction_button).performClick();
        } finally {
            // Restored in finally so later tests run under the original locale.
            Locale.setDefault(locale);
        }
        assertEquals("http://maps.google.com/maps?daddr=51.500000%2C-0.120000", shadowOf(map).getNextStartedActivity().getDataString());
    }

    /** Robolectric's Geocoder answers only its listener form; this one answers a place name with the places set here. */
    @Implements(Geocoder.class)
    public static class ShadowPlaceGeocoder {
        /**
         * Set by the test before searching; every lookup returns this list.
         */
        static List<Address> places;

        @Implementation
        protected List<Address> getFromLocationName(String name, int maxResults) {
            // maxResults is ignored and the whole list is returned.
            return places;
        }
    }

    @Test
    @Config(shadows = ShadowPlaceGeocoder.class)
    public void aSearchedPlaceIsLookedUpAndTheMapMovesThere() throws Exception {
        HappeningMap map = openMapTab();
        Address place = new Address(Locale.UK);
        place.setAddressLine(0, "Trafalgar Square, London");
        place.setLatitude(51.508);
        place.setLongitude(-0.128);
        ShadowPlaceGeocoder.places = Arrays.asList(place);
        // The map's searchable meta-data, which the search key needs to open the place search, resolves.
        ActivityInfo info = map.getPackageManager().getActivityInfo(map.getComponentName(), PackageManager.GET_META_DATA);
        // Reading the hint id from the searchable meta-data shows it resolves to the map's search
        // hint string.
        assertEquals(map.getString(R.string.rentatix_mapSearchHint), map.getString(SearchableInfo.getActivityMetaData(map, info, 0).getHintId()));
        // The search reaches the running map as a new intent.
        map.onNewIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "Trafalgar"));

        // The geocoder's places are offered in a list dialog; picking the first moves the map.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // 51.508 and -0.128 are 51508000 and -128000 in microdegrees.
        assertEquals(51508000, map.mapView.getMapCenter().getLatitudeE6());
        assertEquals(-128000, map.mapView.getMapCenter().getLongitudeE6());
    }
}
