/*
 * Robolectric tests of the channels tab bar, each run against a stub server started before it.
 * They check which activity each of the nine tabs opens for a guest and for a signed-in user. They
 * also check that a guest's register tab leads to login and then reopens the tab bar, or hands off
 * to augmentation selection when opened from the AR screen. Further tests check that a
 * subscription ticked in a search list reaches the server once the bar is left, and that tab
 * labels and a dialog's cancel button each fit on one line.
 */
package com.rentatix.rentatix.channellist;

import static com.rentatix.rentatix.channellist.StubSession.openTab;
import static com.rentatix.rentatix.channellist.StubSession.openTabBar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.rentatix.rentatix.ConfirmDialog;
import com.rentatix.rentatix.Launch;
import com.rentatix.rentatix.LoginActivity;
import com.rentatix.rentatix.R;
import com.rentatix.rentatix.happeningcreator.SelectAugmentationActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTabHost;

@RunWith(RobolectricTestRunner.class)
public class ChannelsTabBarTest {

    /**
     * Runs before each test so that StubSession.server points at a started stub before any post or
     * sync uses it.
     */
    @Before
    public void startStub() throws Exception {
        StubSession.start();
    }

    /**
     * Lists the activities behind the nine tags in a fixed order, so that a whole tab layout
     * compares as one string. The greedy regex strips everything up to the last dot, so
     * ".channellist.SearchActivity" becomes "SearchActivity".
     */
    static List<String> tabActivities(ChannelsTabBar bar) {
        ShadowTabHost host = Shadow.extract(bar.getTabHost());
        List<String> names = new ArrayList<String>();
        for (String tag : new String[] { "myAuras", "superAuras", "map", "myChannels", "subscribed", "nearby",
                "recommended", "search", "settings" }) {
            Intent intent = ((ShadowTabHost.ShadowTabSpec) Shadow.extract(host.getSpecByTag(tag))).getContentAsIntent();
            names.add(intent.getComponent().getShortClassName().replaceAll(".*\\.", ""));
        }
        return names;
    }

    @Test
    public void guestTabsPromptForAnAccountAndItLeadsToSignIn() {
        // Nobody is signed in here, so the fourth tab is RegisterActivity where a signed-in bar
        // has MyChannelsListView.
        ChannelsTabBar bar = openTabBar();
        assertEquals("[MyAnywheresList, SuperListView, HappeningMap, RegisterActivity, SubscribedListView, "
                + "NearbyListView, RecommendedListView, SearchActivity, SettingsActivity]", tabActivities(bar).toString());

        RegisterActivity register = openTab(bar, "myChannels");
        register.findViewById(R.id.rentatix_register_button).performClick();
        // The register button starts LoginActivity for a result, and feeding back RESULT_OK stands
        // for a completed sign-in.
        Intent login = shadowOf(register).getNextStartedActivityForResult().intent;
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // Signed in: the tab is replaced by a new tab bar.
        shadowOf(register).receiveResult(login, Activity.RESULT_OK, null);
        assertEquals(ChannelsTabBar.class.getName(),
                shadowOf(register).getNextStartedActivityForResult().intent.getComponent().getClassName());

        // From the AR screen, creating the aura goes on with its result handed back there.
        RegisterActivity fromAr = Robolectric.buildActivity(RegisterActivity.class,
                new Intent().putExtra("isFromTrackingActivity", true)).setup().get();
        // With isFromTrackingActivity set, the same OK result starts SelectAugmentationActivity
        // with FLAG_ACTIVITY_FORWARD_RESULT and finishes, so the result goes to whoever started
        // the register screen.
        fromAr.findViewById(R.id.rentatix_register_button).performClick();
        shadowOf(fromAr).receiveResult(shadowOf(fromAr).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        Intent next = shadowOf(fromAr).getNextStartedActivity();
        assertEquals(SelectAugmentationActivity.class.getName(), next.getComponent().getClassName());
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_FORWARD_RESULT) != 0);
        assertTrue(fromAr.isFinishing());
    }

    @Test
    public void subscribingFromARowIsSentWhenTheTabBarIsLeft() throws Exception {
        // The channel is owned by another account, so the signed-in user can only reach it through
        // search.
        String owner = StubSession.register("jazzman");
        // The time suffix keeps the name unique, so found and rowOf can match this channel by name
        // alone.
        String name = "Jazz " + System.nanoTime();
        String jazz = StubSession.addChannel(owner, name);
        // Credentials go into preferences before the bar is built, so the bar opens signed in and
        // its fourth tab becomes MyChannelsListView.
        String cookie = StubSession.signIn();
        ChannelsTabBar bar = openTabBar();
        assertEquals("MyChannelsListView", tabActivities(bar).get(3));

        SearchActivity list = ChannelListsTest.found(name);
        int row = rowOf(list, name);
        CompoundButton box = list.getListView().getAdapter().getView(row, null, list.getListView())
                .findViewById(R.id.rentatix_list_checkbox);
        box.performClick();

        // The subscription is sent when the bar is left. The check waits for the finish, then asks
        // the stub for the user's groups, whose subscribed list must hold exactly this channel's
        // id.
        bar.onBackPressed();
        Launch.idleUntil(bar::isFinishing);
        assertTrue(StubSession.post("/channels/getAllGroups", cookie)[1].contains("\"subscribed\":[\"" + jazz + "\"]"));
    }

    @Test
    public void labelsStayWhole() throws Exception {
        ChannelsTabBar bar = openTabBar();
        // Robolectric's tab host keeps the indicators aside; the platform's puts them in the strip.
        ShadowTabHost host = Shadow.extract(bar.getTabHost());
        // Moves the recommended tab's indicator into the tab widget, so it is laid out at the
        // strip's width as on a device.
        View tab = ((ShadowTabHost.ShadowTabSpec) Shadow.extract(host.getSpecByTag("recommended"))).getIndicatorAsView();
        ((ViewGroup) tab.getParent()).removeView(tab);
        bar.getTabWidget().addView(tab);
        // A short question, as the "Delete …?" ones are.
        ConfirmDialog confirm = new ConfirmDialog(bar, 0, null, null);
        confirm.setMessage(bar.getString(R.string.rentatix_delete_confirmation_message, "Gig"));
        confirm.show();
        TextView label = (TextView) tab.findViewById(R.id.rentatix_tab_text);
        TextView cancel = (TextView) confirm.findViewById(R.id.rentatix_cancelButton);
        // Line counts exist only after a layout pass, so the check waits until both labels have a
        // layout.
        Launch.idleUntil(() -> label.getLayout() != null && cancel.getLayout() != null);
        assertEquals(1, label.getLineCount());
        assertEquals(1, cancel.getLineCount());
    }

    /**
     * Turns an index in list.channels into an adapter position by adding the header views; for
     * example, index 2 with one header gives row 3. A missing name fails the test.
     */
    static int rowOf(ChannelsListActivity list, String name) {
        for (int i = 0; i < list.channels.size(); i++) {
            if (list.channels.get(i).getName().equals(name)) {
                return i + list.getListView().getHeaderViewsCount();
            }
        }
        throw new AssertionError(name + " not listed");
    }
}
