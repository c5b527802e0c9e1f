/*
 * Robolectric UI tests for the anywhere lists in the channels tab bar, run against the stub server
 * that StubSession starts before each test. Fixtures create users, channels and auras on the stub
 * and sync them down. A tab is then opened, the tests wait for its adapter, read rows as aura
 * names, and tap rows, buttons and dialog controls through Robolectric shadows. The tests cover
 * list order and live updates, the super-channel list, sharing while signed in or as a guest, and
 * deleting, including its failure path.
 */
package com.rentatix.rentatix.anywhereslist;

import static com.rentatix.rentatix.channellist.StubSession.openTab;
import static com.rentatix.rentatix.channellist.StubSession.openTabBar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.rentatix.rentatix.Launch;
import com.rentatix.rentatix.Aura;
import com.rentatix.rentatix.LoginActivity;
import com.rentatix.rentatix.R;
import com.rentatix.rentatix.application.DataManager;
import com.rentatix.rentatix.channellist.ChannelsTabBar;
import com.rentatix.rentatix.channellist.StubSession;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AnywheresListTest {

    @Before
    public void startStub() throws Exception {
        StubSession.start();
    }

    /** Signs in with an own anywhere and a subscribed channel's anywhere, synced; returns the cookie. */
    static String ownAndSubscribedAnywheres() throws Exception {
        // The painter's name carries nanoTime so each call registers a new account on the shared
        // stub. That user's channel Art holds Mona. The signed-in user owns Selfie with no channel
        // and subscribes to Art. syncAuras comes last so the subscription is in place when the app
        // syncs.
        String other = StubSession.register("painter" + System.nanoTime());
        String art = StubSession.addChannel(other, "Art");
        StubSession.addAura(other, "Mona", art, false);
        String me = StubSession.signIn();
        StubSession.addAura(me, "Selfie", null, false);
        StubSession.post("/channels/subscriptions", me, "addId", art);
        StubSession.syncAuras();
        return me;
    }

    /**
     * Tests read a tab only after it has an adapter; the same list is returned so the call can be
     * chained.
     */
    static <T extends AnywheresListView> T loaded(final T list) throws InterruptedException {
        Launch.idleUntil(() -> list.getListAdapter() != null);
        return list;
    }

    /**
     * A null item becomes "-". In these lists it falls between the user's own anywheres and those
     * of subscribed channels, so the fixture reads [Selfie, -, Mona].
     */
    static List<String> names(AnywheresListView list) {
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < list.getListAdapter().getCount(); i++) {
            Aura aura = (Aura) list.getListAdapter().getItem(i);
            names.add(aura == null ? "-" : aura.getName());
        }
        return names;
    }

    /** Taps a row and returns it as it is then drawn. */
    static View expand(AnywheresListView list, int position) {
        // The first view only serves as the clicked view. The adapter is asked again after the
        // click so that the returned row is drawn in its new, expanded state.
        ListAdapter adapter = list.getListAdapter();
        list.getListView().performItemClick(adapter.getView(position, null, list.getListView()), position, position);
        return adapter.getView(position, null, list.getListView());
    }

    @Test
    public void myAnywheresListOwnFirstThenOthersAndFollowChanges() throws Exception {
        String me = ownAndSubscribedAnywheres();
        final MyAnywheresList list = loaded(openTab(openTabBar(), "myAuras"));
        assertEquals("[Selfie, -, Mona]", names(list).toString());

        // Sunset, added after the tab opened, comes in ahead of Selfie after the next sync,
        // without reopening the tab.
        StubSession.addAura(me, "Sunset", null, false);
        StubSession.syncAuras();
        Launch.idleUntil(() -> names(list).toString().equals("[Sunset, Selfie, -, Mona]"));
    }

    @Test
    public void superAnywheresShowTheSuperChannelsAurasOrTheirEmptyText() throws Exception {
        // The staff channel has no subscribers here, so before it becomes super the signed-in
        // user's list is empty and shows its empty text.
        String staff = StubSession.register("staff" + System.nanoTime());
        String featured = StubSession.addChannel(staff, "Featured");
        StubSession.signIn();
        SuperListView list = loaded(openTab(openTabBar(), "superAuras"));
        assertEquals(0, list.getListAdapter().getCount());
        assertEquals(list.getString(R.string.rentatix_noSuperAnywheres),
                ((TextView) list.findViewById(android.R.id.empty)).getText().toString());

        // The server's staff make the channel a super channel; its anywheres reach every user.
        StubSession.server.superChannels.add(featured);
        // Only after the channel is marked super does an aura added to it and synced show up in
        // this user's list.
        try {
            StubSession.addAura(staff, "Fireworks", featured, false);
            StubSession.syncAuras();
            Launch.idleUntil(() -> names(list).toString().equals("[Fireworks]"));
        } finally {
            StubSession.server.superChannels.remove(featured); // the stub outlives this test
        }
    }

    @Test
    public void anOwnAnywhereIsSharedWithItsLinkFromTheStubAndAGuestIsAskedToSignIn() throws Exception {
        ownAndSubscribedAnywheres();
        final MyAnywheresList list = loaded(openTab(openTabBar(), "myAuras"));

        // Row 0 is Selfie, one of the user's own anywheres, so its expanded row shows the delete
        // controls.
        View row = expand(list, 0);
        assertEquals(View.VISIBLE, row.findViewById(R.id.rentatix_delete_aura_button_linear_layout).getVisibility());
        row.findViewById(R.id.rentatix_share_aura_button).performClick();
        // Email sharing makes the stub request for the link and then starts an ACTION_SEND
        // activity; both are checked below.
        ShadowDialog.getLatestDialog().findViewById(R.id.rentatix_shareEmailButton).performClick();
        Launch.idleUntil(() -> shadowOf(list).peekNextStartedActivity() != null);
        assertEquals(Intent.ACTION_SEND, shadowOf(list).getNextStartedActivity().getAction());
        assertTrue(StubSession.server.requests.contains("POST /phone/shareAnywhere"));

        // Once signed out, the same row's share button asks the guest to sign in. OK starts
        // LoginActivity for a result, and a RESULT_OK from it makes the list start a new
        // ChannelsTabBar.
        DataManager.getInstance().getAccountManager().signOut();
        row.findViewById(R.id.rentatix_share_aura_button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.rentatix_okButton).performClick();
        ShadowActivity.IntentForResult login = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        shadowOf(list).receiveResult(login.intent, Activity.RESULT_OK, null);
        assertEquals(ChannelsTabBar.class.getName(),
                shadowOf(list).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void deletingAnOwnAnywhereConfirmsRemovesItOnTheStubAndFromTheListOrShowsTheFailure() throws Exception {
        String me = ownAndSubscribedAnywheres();
        // Gone, added last, becomes row 0, giving [Gone, Selfie, -, Mona]; deleting it leaves
        // three rows.
        StubSession.addAura(me, "Gone", null, false);
        StubSession.syncAuras();
        final MyAnywheresList list = loaded(openTab(openTabBar(), "myAuras"));

        expand(list, 0).findViewById(R.id.rentatix_delete_aura_button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.rentatix_okButton).performClick();
        Launch.idleUntil(() -> names(list).size() == 3);
        assertTrue(StubSession.server.requests.contains("POST /phone/removeAnywhere"));

        // Removed meanwhile on the server: the delete fails and says so.
        Aura selfie = (Aura) list.getListAdapter().getItem(0);
        // Selfie is now row 0. Removing it directly on the stub with the same cookie makes the
        // app's own delete of it fail, and that failure shows the delete error text in a dialog.
        StubSession.post("/phone/removeAnywhere", me, "linkId", selfie.getAuraId());
        expand(list, 0).findViewById(R.id.rentatix_delete_aura_button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.rentatix_okButton).performClick();
        Launch.idleUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.rentatix_errorMessage) != null);
        assertEquals(list.getString(R.string.rentatix_delete_error),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.rentatix_errorMessage)).getText().toString());
    }
}
