/*
 * Robolectric tests of DatabaseManager's own SQL, reached through the application's DataManager.
 * Helpers build world and link JSON shaped like a nearby answer and parse it into snapshots. The
 * helper await turns the store's callback-based calls into blocking returns. The tests cover
 * storing a snapshot, searching by radius and deleting links; moving a world together with its
 * auras; and session subscribe or unsubscribe overriding a parsed channel manifest.
 */
package com.rentatix.rentatix.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.rentatix.rentatix.Aura;
import com.rentatix.rentatix.Channel;
import com.rentatix.rentatix.LatLong;
import com.rentatix.rentatix.application.DataManager;
import com.rentatix.rentatix.network2.DownloadCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The store's own SQL on the schema that the raw resource rentatix_res ships. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseManagerTest {

    /** Runs an async store call and waits for what its callback gets (an Integer is an error id). */
    public static Object await(Consumer<DownloadCallback> call) throws InterruptedException {
        // The callback may run on another thread, so a blocking queue hands its value over. Each
        // value is wrapped in an array because the queue rejects null, while a result may be null.
        final LinkedBlockingQueue<Object[]> queue = new LinkedBlockingQueue<Object[]>();
        call.accept(new DownloadCallback() {
            public void onResult(Object result) { queue.add(new Object[] { result }); }
            public void onError(int error) { queue.add(new Object[] { error }); }
        });
        // After 10 seconds without a callback, poll returns null and the indexing throws, so a
        // silent store call fails the test instead of hanging it.
        return queue.poll(10, TimeUnit.SECONDS)[0];
    }

    public static DatabaseManager store() {
        // The application object itself is the DataManager that owns the store.
        return ((DataManager) RuntimeEnvironment.getApplication()).getDatabaseManager();
    }

    /** A world snapshot as /phone/nearby answers it; a world without lat/long is an "anywhere". */
    public static WorldSnapshot snapshot(String worlds, String links, String deletedLinks) throws Exception {
        // A null deletedLinks leaves out the "deleted" key. Otherwise only link ids are deleted,
        // with an empty worlds list.
        return store().parseWorldSnapshot("{\"worlds\":[" + worlds + "],\"links\":[" + links + "]"
                + (deletedLinks == null ? "" : ",\"deleted\":{\"worlds\":[],\"links\":[" + deletedLinks + "]}") + "}");
    }

    public static String world(String id, String latLong) {
        // For example, latLong "51.5,-0.12" gives ,"lat":51.5,"long":-0.12. A null latLong gives a
        // world without coordinates.
        return "{\"uuid\":\"" + id + "\",\"rev\":\"1\"" + (latLong == null ? "" : ",\"lat\":" + latLong.replace(",", ",\"long\":")) + "}";
    }

    public static String link(String id, String world, String aura, String creator) {
        // Every link uses channel c1, layer 0, and augId "g" plus its own id, so l1 carries augId
        // "gl1".
        return "{\"uuid\":\"" + id + "\",\"worlduuid\":\"" + world + "\",\"augId\":\"g" + id + "\",\"rev\":\"1\",\"auraId\":\"" + aura
                + "\",\"name\":\"" + aura + "\",\"channelId\":\"c1\",\"layer\":\"0\",\"creatorUsername\":\"" + creator + "\"}";
    }

    public static List<String> ids(List<?> list) {
        List<String> ids = new ArrayList<String>();
        for (Object o : list) {
            // Auras map to their aura id and nulls stay null. Anything else is cast to Channel, so
            // an element of another type throws ClassCastException.
            ids.add(o == null ? null : o instanceof Aura ? ((Aura) o).getAuraId() : ((Channel) o).getChannelId());
        }
        return ids;
    }

    @Test
    public void snapshotIsStoredFoundNearAPointAndItsDeletedLinksRemoved() throws Exception {
        final DatabaseManager db = store();
        final WorldSnapshot first = snapshot(world("w1", "51.5,-0.12") + "," + world("w2", "51.502,-0.121") + "," + world("w3", "48.85,2.35"),
                link("l1", "w1", "a1", "x") + "," + link("l2", "w2", "a2", "x") + "," + link("l3", "w3", "a3", "x"), null);
        // The sync answers with the stored auras in link order.
        assertEquals(Arrays.asList("a1", "a2", "a3"), ids((List<?>) await(cb -> db.syncAurasAsync(first, cb))));
        final LatLong here = new LatLong(51.501, -0.12);
        // Both London worlds differ from (51.501, -0.12) by at most 0.001 in each coordinate,
        // which is inside 0.005, while w3 is far outside.
        assertEquals(Arrays.asList("a1", "a2"), ids((List<?>) await(cb -> db.loadNearbyAuras(here, 0.005, cb))));

        // A snapshot with no worlds or links and only l1 deleted removes a1 and leaves a2.
        final WorldSnapshot later = snapshot("", "", "\"l1\"");
        await(cb -> db.syncAurasAsync(later, cb));
        assertEquals(Arrays.asList("a2"), ids((List<?>) await(cb -> db.loadNearbyAuras(here, 0.005, cb))));
    }

    @Test
    public void aMovedWorldMovesItsAurasListedAfterATemporaryOne() throws Exception {
        final DatabaseManager db = store();
        // Both links sit on w1, with the TEMP_ aura listed first.
        final WorldSnapshot first = snapshot(world("w1", "51.5,-0.12"), link("l1", "w1", "TEMP_a0", "x") + "," + link("l2", "w1", "a1", "x"), null);
        await(cb -> db.syncAurasAsync(first, cb));
        final WorldSnapshot moved = snapshot(world("w1", "48.85,2.35"), "", null);
        await(cb -> db.syncAurasAsync(moved, cb));
        final LatLong there = new LatLong(48.85, 2.35);
        // After w1 moves, only a1 is found at the new point, so the temporary aura listed before
        // it is not returned.
        assertEquals(Arrays.asList("a1"), ids((List<?>) await(cb -> db.loadNearbyAuras(there, 0.005, cb))));
    }

    @Test
    public void sessionSubscriptionsWinOverTheStoredManifest() throws Exception {
        final DatabaseManager db = store();
        // c1 is both subscribed and nearby, and the nearby order c3, c1 must survive into the
        // ranked load.
        final ChannelsResponse manifest = db.parseChannelsResponse("{\"subscribed\":[\"c1\"],\"forOwner\":[\"c2\"],\"nearby\":[\"c3\",\"c1\"],"
                + "\"recommended\":[\"c3\"],\"mostPopular\":[],\"mostRecent\":[],\"channels\":{"
                + "\"c1\":{\"_id\":\"c1\",\"caption\":\"One\"},\"c2\":{\"_id\":\"c2\",\"caption\":\"Two\"},\"c3\":{\"_id\":\"c3\",\"caption\":\"Three\"}}}");
        await(cb -> db.applyManifestAsync(manifest, cb));
        List<Channel> nearby = (List<Channel>) await(cb -> db.loadRankedChannels(RankKind.NEARBY, cb));
        assertEquals(Arrays.asList("c3", "c1"), ids(nearby));

        Channel three = nearby.get(0), one = nearby.get(1);
        assertTrue(one.checkSubscription());
        assertFalse(three.checkSubscription());
        // These calls change checkSubscription at once, overriding the manifest's subscribed list.
        db.unsubscribe(one);
        db.subscribe(three);
        assertFalse(one.checkSubscription());
        assertTrue(three.checkSubscription());
    }
}
