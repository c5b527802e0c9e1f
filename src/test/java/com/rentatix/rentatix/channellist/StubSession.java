package com.rentatix.rentatix.channellist;


import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.rentatix.rentatix.Launch;
import com.rentatix.rentatix.Augmentation;
import com.rentatix.rentatix.Aura;
import com.rentatix.rentatix.WorldModel;
import com.rentatix.rentatix.action.ActionCallback;
import com.rentatix.rentatix.action.ChannelGroupsRequest;
import com.rentatix.rentatix.action.ChannelListRequest;
import com.rentatix.rentatix.action.DataManagerAction;
import com.rentatix.rentatix.action.ErrorMessage;
import com.rentatix.rentatix.action.NearbyAurasRequest;
import com.rentatix.rentatix.application.DataManager;
import com.rentatix.stub.server.StubServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTabHost;

/** Test helper: accounts and channels on the stub server, and the app's channel sync. */
public final class StubSession {
    public static StubServer server;
    private static int users;

    /**
     * Starts the stub.
     */
    public static void start() throws Exception {
        server = StubServer.start();
    }

    /** A new account on the stub; returns its session cookie. */
    public static String register(String name) throws Exception {
        return post("/phone/register", null, "username", name, "password", "pw")[0];
    }

    /** Signs the app in as a new account, before the app's account manager exists. */
    public static String signIn() throws Exception {
        String name = "user" + ++users;
        String cookie = register(name);
        RuntimeEnvironment.getApplication().getSharedPreferences("Rentatix", Context.MODE_PRIVATE).edit()
                .putString("UserName", name).putString("Password", "pw").commit();
        return cookie;
    }

    /** Posts a form to the stub as the session's user: [cookie, body]. */
    public static String[] post(String path, String cookie, String... params) throws Exception {
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < params.length; i += 2) {
            form.append(i == 0 ? "" : "&").append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(server.url + path).openConnection();
        c.setDoOutput(true);
        if (cookie != null) {
            c.setRequestProperty("Cookie", cookie);
        }
        c.getOutputStream().write(form.toString().getBytes("UTF-8"));
        String set = c.getHeaderField("Set-Cookie");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            in.transferTo(out);
        }
        return new String[] { set != null ? set.split(";")[0] : cookie, out.toString("UTF-8") };
    }

    /** Adds a channel owned by the session's user; returns its id. */
    public static String addChannel(String cookie, String caption) throws Exception {
        return id(post("/channels/add", cookie, "caption", caption, "description", caption + " news")[1]);
    }

    /** Adds an aura to the stub as the session's user, in a channel or (null) anywhere, located or not. */
    public static void addAura(String cookie, String name, String channelId, boolean located) throws Exception {
        String world = id(post("/phone/addWorld", cookie, located ? new String[] { "name", name, "latitude", "48.85", "longitude", "2.35" }
                : new String[] { "name", name })[1]);
        String aug = id(post("/phone/addAugmentation", cookie, "name", name, "url", "http://video.example/" + name)[1]);
        post("/phone/addLink", cookie, channelId == null ? new String[] { "worldId", world, "augId", aug, "name", name }
                : new String[] { "worldId", world, "augId", aug, "name", name, "channelId", channelId });
    }

    private static String id(String json) {
        return json.replaceAll(".*\"(_id|id)\":\"([^\"]*)\".*", "$2");
    }

    /** Opens the tab bar as the AR screen's channels button does. */
    public static ChannelsTabBar openTabBar() {
        Intent intent = new Intent().setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        return Robolectric.buildActivity(ChannelsTabBar.class, intent).setup().get();
    }

    /** Starts the activity of the tab with that tag, as the tab host does. */
    public static <T extends Activity> T openTab(ChannelsTabBar bar, String tag) {
        ShadowTabHost host = Shadow.extract(bar.getTabHost());
        Intent intent = ((ShadowTabHost.ShadowTabSpec) Shadow.extract(host.getSpecByTag(tag))).getContentAsIntent();
        return (T) Robolectric.buildActivity((Class<T>) classOf(intent), intent).setup().get();
    }

    private static Class<?> classOf(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Brings the stub's own and subscribed auras into the local store, as the app's world sync does. */
    public static void syncAuras() throws InterruptedException {
        final boolean[] done = { false };
        DataManager.getInstance().runRequest(new NearbyAurasRequest(null, new WorldModel[0], new Augmentation[0], 20,
                new ActionCallback<List<Aura>>() {
                    public void onSuccess(DataManagerAction<List<Aura>> action, List<Aura> auras) {
                        done[0] = true;
                    }

                    public void onFailure(DataManagerAction<List<Aura>> action, ErrorMessage error) {
                        throw new AssertionError("aura sync failed: " + error.getMessage());
                    }
                }));
        Launch.idleUntil(() -> done[0]);
    }

    /** Brings the stub's channels into the local store, as the app's location sync does. */
    public static void syncChannels() throws InterruptedException {
        final boolean[] done = { false };
        ActionCallback<List<String>> cb = new ActionCallback<List<String>>() {
            public void onSuccess(DataManagerAction<List<String>> action, List<String> ids) {
                if (ids.isEmpty()) {
                    done[0] = true;
                } else {
                    DataManager.getInstance().runRequest(new ChannelListRequest(ids, this));
                }
            }

            public void onFailure(DataManagerAction<List<String>> action, ErrorMessage error) {
                throw new AssertionError("sync failed: " + action.getClass().getSimpleName() + " " + error.getMessage() + " " + server.requests);
            }
        };
        DataManager.getInstance().runRequest(new ChannelGroupsRequest(new com.rentatix.rentatix.LatLong(51.5, -0.1), cb));
        Launch.idleUntil(() -> done[0]);
    }
}
