/*
 * Tests WorldSyncManager against the stub. A registered user with one world, one augmentation and
 * a link between them is logged in through the account manager's auto-login. The engine is seeded
 * with a stale world and link, and after start it must hold exactly the server's world and
 * augmentation. A second test checks that a login after stop leaves no manager instance.
 */
package com.rentatix.rentatix.application;

import static com.rentatix.rentatix.application.AugmentationDataHandlerTest.id;
import static com.rentatix.rentatix.application.AugmentationDataHandlerTest.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.rentatix.rentatix.Launch;
import com.rentatix.rentatix.Augmentation;
import com.rentatix.rentatix.WorldModel;
import com.rentatix.rentatix.common2.AuraEngine;
import com.rentatix.rentatix.common2.UserStateCallback;
import com.rentatix.stub.server.StubServer;

import java.util.Arrays;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WorldSyncManagerTest {

    @Test
    public void syncHandsTheServersWorldsAndLinksToTheEngineAndRemovesStaleOnes() throws Exception {
        StubServer server = StubServer.start();
        String[] owner = new String[1];
        String user = "sync" + System.nanoTime();
        // The credentials travel in the query string. The same ones go into preferences below, so
        // autoLogin signs in as this user.
        post(server, owner, "/phone/register?username=" + user + "&password=secret", null);
        String world = id(post(server, owner, "/phone/addWorld?name=w", null));
        String aug = id(post(server, owner, "/phone/addAugmentation", "video data"));
        post(server, owner, "/phone/addLink?worldId=" + world + "&augId=" + aug + "&name=l", null);

        DataManager data = DataManager.getInstance();
        data.getPreferences().edit().putString("UserName", user).putString("Password", "secret").commit();
        // Set by the listener, so the wait below knows when auto-login has succeeded.
        final boolean[] loggedIn = new boolean[1];
        data.getAccountManager().addListener(new UserStateCallback() {
            @Override public void onLoggedIn() { loggedIn[0] = true; }
            @Override public void onError(int percentage) { }
            @Override public void onStateChanged() { }
        });
        data.getAccountManager().autoLogin();
        Launch.idleUntil(() -> loggedIn[0]);
        AuraEngine engine = data.getArSession();
        // The stale world and link are added and waited for first. That way the final check shows
        // the sync removed them, not that they never arrived.
        engine.setWorldModel(new WorldModel("staleWorld", "1"));
        engine.setAugmentationEnabled(new Augmentation("staleLink", "staleAug", "1", "1", "", "staleWorld"), false);
        Launch.idleUntil(() -> engine.getWorldModels().length == 1 && engine.getAugmentations().length == 1);

        WorldSyncManager.stop(); // a sync of an earlier test's app
        WorldSyncManager.start();
        // Formatted like held: world ids, a space, then augmentation ids, e.g. [w1] [a1].
        String expected = "[" + world + "] [" + aug + "]";
        Supplier<String> held = () -> Arrays.stream(engine.getWorldModels()).map(WorldModel::getWorldId).collect(Collectors.toList())
                + " " + Arrays.stream(engine.getAugmentations()).map(Augmentation::getAugId).collect(Collectors.toList());
        Launch.idleUntil(() -> expected.equals(held.get()));
        assertEquals(expected, held.get());
        // Stopped so that this sync does not run on into later tests.
        WorldSyncManager.stop();
    }

    @Test
    public void aLoginAfterStopStartsNoSync() throws Exception {
        StubServer.start();
        DataManager data = DataManager.getInstance();
        // start then stop leaves no instance, and the login below must not create one.
        WorldSyncManager.start();
        WorldSyncManager.stop();
        final boolean[] loggedIn = new boolean[1];
        data.getAccountManager().addListener(new UserStateCallback() {
            @Override public void onLoggedIn() { loggedIn[0] = true; }
            @Override public void onError(int percentage) { }
            @Override public void onStateChanged() { }
        });
        data.getAccountManager().autoLogin();
        Launch.idleUntil(() -> loggedIn[0]);
        assertNull(WorldSyncManager.instance);
    }
}
