/*
 * Robolectric tests of ChannelInfoActivity against the stub server. A channel row is tapped in a
 * list, and the info activity is built from the intent that tap started. The tests then drive its
 * header buttons, aura rows and dialogs. They cover subscribing and confirmed unsubscribing,
 * mapping auras, and an owner's share, privacy change and delete. They also cover a guest being
 * sent to sign in and then on to a fresh tab bar. Results are checked on the activity's fields and
 * by querying the stub.
 */
package com.rentatix.rentatix.channellist;

import static com.rentatix.rentatix.channellist.ChannelListsTest.dialogText;
import static com.rentatix.rentatix.channellist.ChannelListsTest.loaded;
import static com.rentatix.rentatix.channellist.ChannelsTabBarTest.rowOf;
import static com.rentatix.rentatix.channellist.StubSession.openTabBar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;

import com.rentatix.rentatix.Launch;
import com.rentatix.rentatix.LoginActivity;
import com.rentatix.rentatix.R;
import com.rentatix.rentatix.happeningmap.HappeningMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChannelInfoTest {

    @Before
    public void startStub() throws Exception {
        StubSession.start();
    }

    /** Taps the channel's row in the list and opens the info screen it starts. */
    static ChannelInfoActivity openInfo(ChannelsListActivity list, String name) throws InterruptedException {
        // The tap starts the info screen for a result, and that intent builds the activity here.
        // The next plain started activity is drained so that later checks on the list see only
        // newer starts.
        tap(list.getListView(), rowOf(list, name));
        Intent intent = shadowOf(list).getNextStartedActivityForResult().intent;
        shadowOf(list).getNextStartedActivity();
        final ChannelInfoActivity info = Robolectric.buildActivity(ChannelInfoActivity.class, intent).setup().get();
        // Waits until the auras field has been filled.
        Launch.idleUntil(() -> info.auras != null);
        return info;
    }

    static void tap(ListView list, int position) {
        // A fresh row view from the adapter stands in for the clicked view.
        View row = list.getAdapter().getView(position, null, list);
        list.performItemClick(row, position, position);
    }

    @Test
    public void infoListsItsAurasExpandsARowSubscribesAndMapsThem() throws Exception {
        String owner = StubSession.register("guide");
        String name = "Tours " + System.nanoTime();
        String tours = StubSession.addChannel(owner, name);
        // The two auras differ in addAura's last argument. Both are listed, yet the map intent
        // below carries only one.
        StubSession.addAura(owner, "Eiffel", tours, true);
        StubSession.addAura(owner, "Louvre", tours, false);
        StubSession.signIn();
        ChannelInfoActivity info = openInfo(ChannelListsTest.found(name), name);
        assertEquals(2, info.auras.size());

        // The first aura row sits below the header.
        tap(info.getListView(), 1);
        // The adapter counts aura rows without the header, so list row 1 is expanded position 0.
        assertEquals(0, ((AuraListAdapter) info.getListAdapter()).getExpandedPosition());

        CompoundButton subscribe = info.headerView.findViewById(R.id.rentatix_list_checkbox);
        // Subscribing takes effect at once. Unsubscribing first asks with a dialog naming the
        // channel, and only OK clears the subscription and leaves no unsubscribe pending.
        subscribe.performClick();
        assertTrue(info.channel.checkSubscription());
        subscribe.performClick();
        assertEquals(info.getString(R.string.rentatix_unSubscribeQuestion, name), dialogText());
        ShadowDialog.getLatestDialog().findViewById(R.id.rentatix_okButton).performClick();
        assertFalse(info.channel.checkSubscription());
        assertFalse(info.unsubscribePending);

        info.headerView.findViewById(R.id.rentatix_map_button).performClick();
        Intent map = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals(HappeningMap.class.getName(), map.getComponent().getClassName());
        assertEquals(1, map.getParcelableArrayListExtra("auras").size());
    }

    @Test
    public void theOwnerSharesChangesPrivacyAndDeletesTheChannel() throws Exception {
        String me = StubSession.signIn();
        String name = "Cafes " + System.nanoTime();
        String cafes = StubSession.addChannel(me, name);
        StubSession.addAura(me, "Latte", cafes, false);
        // The owner's channel is synced so that it shows under myChannels, where its row opens the
        // info screen.
        StubSession.syncChannels();
        final ChannelInfoActivity info = openInfo(loaded(StubSession.<MyChannelsListView>openTab(openTabBar(), "myChannels")), name);

        tap(info.getListView(), 1);
        View row = info.getListView().getAdapter().getView(1, null, info.getListView());
        row.findViewById(R.id.rentatix_share_aura_button).performClick();
        // Android prepares a shown dialog through onPrepareDialog(int, Dialog, Bundle); Robolectric's
        // showDialog(int) skips that form, so it is called as the platform would.
        info.onPrepareDialog(1, ShadowDialog.getLatestDialog(), null);
        ShadowDialog.getLatestDialog().findViewById(R.id.rentatix_shareEmailButton).performClick();
        assertEquals(Intent.ACTION_SEND, shadowOf(info).getNextStartedActivity().getAction());

        // The privacy change is checked twice: the toast names the channel and "private", and a
        // search on the stub returns the channel with private privacy.
        info.headerView.findViewById(R.id.rentatix_privacy_button).performClick();
        Launch.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(info.getString(R.string.rentatix_channelPrivacyChangeSuccess, name, "private"), ShadowToast.getTextOfLatestToast());
        assertTrue(StubSession.post("/channels/search", me, "searchText", name)[1].contains("\"privacy\":\"private\""));

        // A confirmed delete finishes the activity, and the stub's search then answers with an
        // empty JSON array.
        info.headerView.findViewById(R.id.rentatix_delete_button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.rentatix_okButton).performClick();
        Launch.idleUntil(info::isFinishing);
        assertEquals("[]", StubSession.post("/channels/search", me, "searchText", name)[1]);
    }

    @Test
    public void aGuestSigningInFromInfoGetsANewTabBar() throws Exception {
        String choir = "Choir " + System.nanoTime();
        StubSession.addChannel(StubSession.register("singer"), choir);
        // There is no sign-in in this test, so the search runs as a guest.
        SearchActivity list = ChannelListsTest.found(choir);
        ChannelInfoActivity info = openInfo(list, choir);

        info.headerView.findViewById(R.id.rentatix_list_checkbox).performClick();
        assertEquals(info.getString(R.string.rentatix_SignInRequiredForChannelSubscription), dialogText());
        ShadowDialog.getLatestDialog().findViewById(R.id.rentatix_okButton).performClick();
        ShadowActivity.IntentForResult login = shadowOf(info).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());

        // A RESULT_OK from login makes the info activity finish with result code 50. Handing that
        // code back to the search list makes it start a new ChannelsTabBar and finish itself.
        shadowOf(info).receiveResult(login.intent, Activity.RESULT_OK, null);
        assertEquals(50, shadowOf(info).getResultCode());
        shadowOf(list).receiveResult(new Intent(list, ChannelInfoActivity.class), 50, null);
        assertEquals(ChannelsTabBar.class.getName(),
                shadowOf(list).getNextStartedActivityForResult().intent.getComponent().getClassName());
        assertTrue(list.isFinishing());
    }
}
