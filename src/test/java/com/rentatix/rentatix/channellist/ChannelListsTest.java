/*
 * Robolectric tests of the channel list tabs against the stub server. Data is seeded on the stub
 * and synced, and each tab is opened from a fresh tab bar. Each tab is then read through its
 * channels field, its row views and its empty text. Helpers find a row's checkbox, read the latest
 * dialog's message and run a search on the search tab; ChannelInfoTest reuses loaded, found and
 * dialogText. The tests cover ordering and empty states, the recommended ranking, server search,
 * unsubscribe confirmation, and a guest's sign-in prompt and network error.
 */
package com.rentatix.rentatix.channellist;

import static com.rentatix.rentatix.channellist.ChannelsTabBarTest.rowOf;
import static com.rentatix.rentatix.channellist.StubSession.openTab;
import static com.rentatix.rentatix.channellist.StubSession.openTabBar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.rentatix.rentatix.Launch;
import com.rentatix.rentatix.LoginActivity;
import com.rentatix.rentatix.R;
import com.rentatix.rentatix.happeningcreator.AddChannelActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ChannelListsTest {

    @Before
    public void startStub() throws Exception {
        StubSession.start();
    }

    static <T extends ChannelsListActivity> T loaded(final T list) throws InterruptedException {
        Launch.idleUntil(() -> list.getListAdapter() != null);
        return list;
    }

    /** The search tab after searching for that text on the stub. */
    static SearchActivity found(String text) throws InterruptedException {
        // Opens a new tab bar on each call. The wait needs at least one channel found, so a text
        // with no hits would not satisfy it.
        final SearchActivity search = openTab(openTabBar(), "search");
        search.searchText.setText(text);
        search.searchButton.performClick();
        Launch.idleUntil(() -> search.getListAdapter() != null && !search.channels.isEmpty());
        return search;
    }

    static String getString(int id) {
        // Resolves text through the application, for checks made with no activity at hand.
        return RuntimeEnvironment.getApplication().getString(id);
    }

    static List<String> names(ChannelsListActivity list) {
        List<String> names = new ArrayList<String>();
        // Reads the channels field behind the rows, not the drawn views.
        for (int i = 0; i < list.channels.size(); i++) {
            names.add(list.channels.get(i).getName());
        }
        return names;
    }

    static CompoundButton checkbox(ChannelsListActivity list, String name) {
        // Builds a new row view on each call, so a test fetches the checkbox again after a state
        // change instead of reusing an old one.
        return list.getListView().getAdapter().getView(rowOf(list, name), null, list.getListView())
                .findViewById(R.id.rentatix_list_checkbox);
    }

    static String emptyText(ChannelsListActivity list) {
        return ((TextView) list.findViewById(android.R.id.empty)).getText().toString();
    }

    static String dialogText() {
        // Message text of the most recent dialog.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.rentatix_errorMessage)).getText().toString();
    }

    @Test
    public void listsShowTheirStoredChannelsInTheirOrderOrTheirEmptyText() throws Exception {
        // Blues is made before Acid, yet the subscribed tab lists [Acid, Blues]. The signed-in
        // user's own channel goes under myChannels instead.
        String owner = StubSession.register("lister");
        String blues = StubSession.addChannel(owner, "Blues");
        String acid = StubSession.addChannel(owner, "Acid");
        String me = StubSession.signIn();
        StubSession.addChannel(me, "Mine");
        StubSession.post("/channels/subscriptions", me, "addId", blues, "addId", acid);
        StubSession.syncChannels();
        ChannelsTabBar bar = openTabBar();

        assertEquals("[Acid, Blues]", names(loaded(StubSession.<SubscribedListView>openTab(bar, "subscribed"))).toString());
        MyChannelsListView mine = loaded(openTab(bar, "myChannels"));
        // The one it made, and the account's default channel.
        assertEquals(2, names(mine).size());
        assertTrue(names(mine).contains("Mine"));
        NearbyListView nearby = loaded(openTab(bar, "nearby"));
        // Nearby has no channels in this test and shows its empty text.
        assertEquals(nearby.getString(R.string.rentatix_noNearbyChannels), emptyText(nearby));

        // The cell above my channels adds a channel.
        mine.getListView().getAdapter().getView(0, null, mine.getListView()).performClick();
        assertEquals(AddChannelActivity.class.getName(),
                shadowOf(mine).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void recommendedFollowsTheServersRatingBeforeDistance() throws Exception {
        String me = StubSession.signIn();
        // Far is rated 4 and given an aura with addAura's last argument true. The simulated fix
        // sets only accuracy and time, so its latitude and longitude keep Location's default of 0.
        String far = StubSession.addChannel(me, "Far");
        StubSession.addAura(me, "Rave", far, true);
        StubSession.post("/channels/rate", me, "channelId", far, "rating", "4");
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setAccuracy(10);
        here.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        StubSession.syncChannels();
        // Nearest first would put the channels without a location before it.
        assertEquals("Far", names(loaded(StubSession.<RecommendedListView>openTab(openTabBar(), "recommended"))).get(0));
    }

    @Test
    public void searchFindsChannelsOnTheServer() throws Exception {
        String gospel = "Gospel choir " + System.nanoTime();
        StubSession.addChannel(StubSession.register("searcher"), gospel);
        StubSession.signIn();
        // Before any search, the empty text is the search prompt.
        assertEquals(getString(R.string.rentatix_channelSearchPrompt),
                emptyText(StubSession.<SearchActivity>openTab(openTabBar(), "search")));

        // An upper-cased query still finds the channel, so the stub matches without regard to
        // case.
        final SearchActivity search = found(gospel.toUpperCase());
        assertEquals("[" + gospel + "]", names(search).toString());

        search.searchText.setText("nothing like it");
        // Enter in the text field also starts a search. With no hits the channels list stays
        // empty, so the wait is on the progress bar going away instead.
        search.searchText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        Launch.idleUntil(() -> search.controller.progressBar.getVisibility() == View.GONE);
        assertTrue(search.channels.isEmpty());
        assertEquals(search.getString(R.string.rentatix_noSearchChannels), emptyText(search));
    }

    @Test
    public void unsubscribingFromARowAsksFirst() throws Exception {
        String polka = StubSession.addChannel(StubSession.register("polkaman"), "Polka");
        StubSession.post("/channels/subscriptions", StubSession.signIn(), "addId", polka);
        StubSession.syncChannels();
        SubscribedListView list = loaded(openTab(openTabBar(), "subscribed"));

        // Tapping Polka's checked box asks first; OK clears the subscription and leaves no
        // unsubscribe pending.
        checkbox(list, "Polka").performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals(list.getString(R.string.rentatix_unSubscribeQuestion, "Polka"), dialogText());
        confirm.findViewById(R.id.rentatix_okButton).performClick();
        assertFalse(list.channels.get(0).checkSubscription());
        assertFalse(list.unsubscribePending);
    }

    @Test
    public void aGuestIsAskedToSignInAndWithoutNetworkSeesTheError() throws Exception {
        String opera = "Opera " + System.nanoTime();
        // There is no sign-in in this test, so the list is seen as a guest.
        StubSession.addChannel(StubSession.register("guestview"), opera);
        SearchActivity list = found(opera);

        CompoundButton box = checkbox(list, opera);
        box.performClick();
        assertEquals(list.getString(R.string.rentatix_SignInRequiredForChannelSubscription), dialogText());
        ShadowDialog.getLatestDialog().findViewById(R.id.rentatix_okButton).performClick();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(list).getNextStartedActivityForResult().intent.getComponent().getClassName());

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the checkbox tap shows the network error and leaves the box
        // unchecked. The row is rebuilt first because checkbox() makes a new view on each call.
        shadowOf(cm).setActiveNetworkInfo(null);
        box = checkbox(list, opera);
        box.performClick();
        assertEquals(list.getString(R.string.rentatix_networkError), dialogText());
        assertFalse(box.isChecked());
    }
}
