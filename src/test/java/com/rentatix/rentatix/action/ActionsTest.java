/*
 * Tests actions that read and write the local store, and the location sync, under Robolectric
 * against the stub server. Each test sets up server or sensor state and drives the app code. It
 * then waits on the main looper with Launch.idleUntil and checks either the store, through
 * DatabaseManagerTest's store, await and ids helpers, or the stub's recorded requests and received
 * events. run turns an asynchronous DataManagerAction into a blocking call, so actions can be
 * chained in order. The stub keeps state across calls, so logs are cleared or counts are read
 * before the step under test.
 */
package com.rentatix.rentatix.action;

import static com.rentatix.rentatix.database.DatabaseManagerTest.await;
import static com.rentatix.rentatix.database.DatabaseManagerTest.ids;
import static com.rentatix.rentatix.database.DatabaseManagerTest.store;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.rentatix.rentatix.LatLong;
import com.rentatix.rentatix.Launch;
import com.rentatix.rentatix.UsageEvent;
import com.rentatix.rentatix.application.DataManager;
import com.rentatix.rentatix.application.LocationSyncManager;
import com.rentatix.rentatix.augmentationevents.LogEvent;
import com.rentatix.rentatix.database.DatabaseManager;
import com.rentatix.rentatix.channellist.StubSession;
import com.rentatix.rentatix.database.RankKind;
import com.rentatix.rentatix.sensors.LocationSensor;
import com.rentatix.stub.server.StubServer;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;

/** Actions that read and write the store, against the stub server where they call it. */
@RunWith(RobolectricTestRunner.class)
public class ActionsTest {

    /** Runs an action to its callback on the main looper and returns the result. */
    static <T> T run(DataManagerAction<T> action) throws Exception {
        // Stays null until a callback fires. A success stores the result inside a one-element
        // array, so a null result still ends the wait. A failure stores the ErrorMessage itself,
        // so the cast on return throws ClassCastException and the test fails there.
        final Object[] outcome = new Object[1];
        action.setCallback(new ActionCallback<T>() {
            public void onSuccess(DataManagerAction<T> a, T result) { outcome[0] = new Object[] { result }; }
            public void onFailure(DataManagerAction<T> a, ErrorMessage error) { outcome[0] = error; }
        });
        DataManager.getInstance().runRequest(action);
        Launch.idleUntil(() -> outcome[0] != null);
        return (T) ((Object[]) outcome[0])[0];
    }

    @Test
    public void afterSignInTheChannelGroupsNearTheLocationAreStoredWithTheirRankings() throws Exception {
        // nanoTime makes the owner's name new on each run against the same stub. The signed-in
        // user then subscribes to that owner's channel, which is the one subscription the final
        // assert expects.
        StubSession.server = StubServer.start();
        String others = StubSession.addChannel(StubSession.register("owner" + System.nanoTime()), "Theirs");
        String me = StubSession.signIn();
        StubSession.post("/channels/subscriptions", me, "addId", others);
        // A fix stamped with the current time is set as the GPS last known location, for the
        // restarted sync to find.
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(51.5);
        here.setLongitude(-0.12);
        here.setAccuracy(10);
        here.setTime(System.currentTimeMillis());
        ShadowLocationManager gps = shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE));
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        gps.setLastKnownLocation(LocationManager.GPS_PROVIDER, here);

        // With the log cleared, the wait below can only match a getAll sent after this point.
        // Stopping first discards any manager an earlier test's app left running, so start builds
        // a new one.
        StubSession.server.requests.clear();
        LocationSyncManager.stop();
        LocationSyncManager.start();
        final DatabaseManager db = store();
        Launch.idleUntil(() -> StubSession.server.requests.contains("POST /channels/getAll"));
        assertEquals(Arrays.asList(others), ids((List<?>) await(cb -> db.loadRankedChannels(RankKind.SUBSCRIBED, cb))));
    }

    @Test
    public void aStoppedManagerSendsNothingWhenTheLocationChanges() throws Exception {
        StubServer server = StubServer.start();
        // Start and then stop, so a manager existed and has been shut down before the fix arrives.
        // The listener added below records the position to show that the sensor did dispatch it.
        LocationSyncManager.stop();
        LocationSyncManager.start();
        LocationSyncManager.stop();
        final LatLong[] heard = new LatLong[1];
        LocationSensor sensor = DataManager.getInstance().getLocationSensor();
        sensor.addListener(position -> heard[0] = position);
        server.requests.clear();
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(51.5);
        here.setLongitude(-0.12);
        sensor.onLocationChanged(here);
        Launch.idleUntil(() -> heard[0] != null);
        // what a listener still registered sends has reached the server by then
        Thread.sleep(2000);
        assertFalse(server.requests.contains("POST /channels/getAllGroups"));
    }

    @Test
    public void usageAndLogEventsAreRecordedFlushedAndThenDeleted() throws Exception {
        StubServer server = StubServer.start();
        // Baselines are taken because the stub keeps events received in earlier tests; the asserts
        // after the flush compare against them.
        int usages = server.usageEvents.size(), errors = server.errorEvents.size();
        run(new UsageEventRequest(new UsageEvent(3, null, "me", "id", null), (byte) 0));
        // A LogEvent goes through the same request type as a usage event but is stored among the
        // error events, as the counts below show.
        run(new UsageEventRequest(new LogEvent(5, "portal", "upload", "{}", null), (byte) 0));
        final DatabaseManager db = store();
        assertEquals(1, ((List<?>) await(cb -> db.loadUsageHistory(cb))).size());
        assertEquals(1, ((List<?>) await(cb -> db.loadErrorEvents(cb))).size());

        // Flushing sends one of each to the server, raising each count by one, and then empties
        // both local tables.
        run(new FlushEventsAction((byte) 0));
        assertEquals(usages + 1, server.usageEvents.size());
        assertEquals(errors + 1, server.errorEvents.size());
        assertEquals(0, ((List<?>) await(cb -> db.loadUsageHistory(cb))).size());
        assertEquals(0, ((List<?>) await(cb -> db.loadErrorEvents(cb))).size());
    }
}
