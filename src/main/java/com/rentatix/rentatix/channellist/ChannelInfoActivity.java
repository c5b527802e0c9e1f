/*
 * Shows one channel's details in a list header above that channel's auras. The owner can toggle
 * privacy or delete the channel, and other users can subscribe or unsubscribe. onCreate builds the
 * header from the channel in the intent, restores flags and the aura list from the saved bundle,
 * and reattaches requests that were retained across a configuration change to this instance's
 * callbacks. onResume then either starts a fresh load through refresh or redraws the restored list
 * through showAuras. It also reopens any unsubscribe confirmation or sign-in prompt left pending.
 */
package com.rentatix.rentatix.channellist;

import android.app.Activity;
import android.app.Dialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import com.rentatix.rentatix.Aura;
import com.rentatix.rentatix.Channel;
import com.rentatix.rentatix.ConfirmDialog;
import com.rentatix.rentatix.ErrorDialog;
import com.rentatix.rentatix.R;
import com.rentatix.rentatix.Visibility;
import com.rentatix.rentatix.action.ActionCallback;
import com.rentatix.rentatix.action.AurasByChannelRequest;
import com.rentatix.rentatix.action.ChangePrivacyRequest;
import com.rentatix.rentatix.action.RemoveChannelRequest;
import com.rentatix.rentatix.application.AurLogger;
import com.rentatix.rentatix.application.DataManager;
import com.rentatix.rentatix.common2.Refreshable;
import com.rentatix.rentatix.ui.RentatixWindowView;
import com.rentatix.rentatix.ui.CheckableLinearLayout;
import com.rentatix.rentatix.ui.FullscreenHelper;

import java.util.ArrayList;
import java.util.List;

public class ChannelInfoActivity extends ListActivity implements Refreshable {

    private static final AurLogger log = new AurLogger("chInfo");

    /**
     * Made visible by refresh while the aura request runs; set to indeterminate in onCreate.
     */
    ProgressBar progressBar;
    ProgressDialog progressDialog;
    Dialog signInDialog;

    /**
     * Read from the intent in onCreate and replaced by the bundle copy on recreation, after the
     * header has already been drawn from the intent copy.
     */
    Channel channel = null;

    /**
     * Set as soon as the unsubscribe confirmation opens and cleared through onSubscriptionChanged;
     * it is saved in the bundle so onResume can reopen the dialog after recreation.
     */
    boolean unsubscribePending = false;
    /**
     * Set through onAurasLoaded; onResume uses it to choose between a network reload and redrawing
     * the saved list.
     */
    boolean gotAuras = false;
    /**
     * Restored from the bundle; when true, onResume rebuilds and shows the sign-in dialog.
     */
    boolean loginPending = false;
    private ConfirmDialog unsubscribeDialog;

    /**
     * Inflated only when a channel is present; onResume, showAuras, updateMapButton and
     * onActivityResult all look up views in it without a null check.
     */
    LinearLayout headerView = null;
    /**
     * Stays null until loaded or restored, and showAuras does nothing while it is null.
     */
    ArrayList<Aura> auras = null;
    /**
     * Adapter index of the expanded aura, starting at -1; it is saved across recreation and
     * reapplied by showAuras.
     */
    private int selectedAuraNum = -1;

    /**
     * Request references are kept so onDestroy can cancel them or onRetainNonConfigurationInstance
     * can hand them to the next instance.
     */
    private AurasByChannelRequest aurasRequest;
    RemoveChannelRequest deleteRequest;

    ChangePrivacyRequest privacyRequest;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FullscreenHelper.setFullscreen(this);

        setContentView(R.layout.rentatix_channelinfolist);
        Intent intent = getIntent();
        // The extra key is "channelId", but the value read is a whole Parcelable Channel.
        channel = intent.getParcelableExtra("channelId");

        RentatixWindowView container = findViewById(R.id.rentatix_container);

        container.setTitle(channel.getName());

        // The header, its listeners and the initial adapter are all set up only inside this
        // branch.
        if (channel != null) {
            headerView = (LinearLayout) getLayoutInflater().inflate(R.layout.rentatix_channelinfoheader, null);

            TextView channelText = headerView.findViewById(R.id.rentatix_list_text);
            TextView descriptionText = headerView.findViewById(R.id.rentatix_description_text);
            TextView channelCreator = headerView.findViewById(R.id.rentatix_creator_text);
            ImageView image = headerView.findViewById(R.id.rentatix_icon);
            RatingBar rating = headerView.findViewById(R.id.rentatix_small_ratingbar);
            TextView auraCount = headerView.findViewById(R.id.rentatix_aura_count);
            CheckableLinearLayout checkin = headerView.findViewById(R.id.rentatix_checkable_info_layout);

            channelText.setText(channel.getName());

            // The description row is hidden when the text is null or empty.
            if ((channel.getDescription() != null) && (channel.getDescription().length() > 0)) {
                descriptionText.setVisibility(View.VISIBLE);
                descriptionText.setText(channel.getDescription());
            } else {
                descriptionText.setVisibility(View.GONE);
            }
            channelCreator.setText(channel.getOwnerUsername());

            rating.setRating(channel.getRating());

            //format, using s unless there is exactly one
            int nAuras = channel.getAuraCount();
            // For example, a count of 1 gives "1 Aura", and a count of 3 with distance text "2 km"
            // becomes "3 Auras, 2 km" after the append below.
            StringBuilder stringBuilder = new StringBuilder(nAuras + (nAuras == 1 ? " Aura" : " Auras"));
            String distanceText = channel.getDistanceText();
            if (!"".equals(distanceText)) {
                stringBuilder.append(", ");
                stringBuilder.append(distanceText);
            }

            auraCount.setText(stringBuilder.toString());
            image.setImageDrawable(channel.getLargeThumbnail(this));
            // The checkable row only shows state; taps are handled by the privacy button or the
            // subscribe checkbox.
            checkin.setClickable(false);
            // Owners get the privacy toggle and, except on their default channel, a delete button;
            // other users get the subscribe checkbox instead.
            if (isOwnChannel()) {
                checkin.setChecked(true);
                CompoundButton privacy = headerView.findViewById(R.id.rentatix_privacy_button);
                privacy.setVisibility(View.VISIBLE);
                // Checked means the channel is public.
                privacy.setChecked(channel.getPrivacy() == Visibility.PUBLIC);
                privacy.setOnClickListener(new PrivacyToggleListener(this));

                if (!channel.isDefaultChannel()) {
                    Button deleteButton = headerView.findViewById(R.id.rentatix_delete_button);
                    deleteButton.setOnClickListener(new ChannelDeleteClickListener(this));
                    deleteButton.setVisibility(View.VISIBLE);
                }
            } else {
                CompoundButton listCheckbox = headerView.findViewById(R.id.rentatix_list_checkbox);

                listCheckbox.setVisibility(View.VISIBLE);
                // The checkbox and the row both mirror channel.checkSubscription(), so they start
                // out in agreement.
                listCheckbox.setChecked(channel.checkSubscription());
                checkin.setChecked(channel.checkSubscription());
                listCheckbox.setOnClickListener(new SubscribeToggleListener(this, checkin));

            }
            // The header is added before setListAdapter, the order ListView requires on older
            // platform versions.
            getListView().addHeaderView(headerView);

            // An empty adapter lets the header show while auras load; showAuras later swaps in an
            // adapter over the real list.
            AuraListAdapter channelAdapter = new AuraListAdapter(this, this, new ArrayList<Aura>());
            setListAdapter(channelAdapter);
            channelAdapter.notifyDataSetChanged();
        }

        progressBar = findViewById(R.id.rentatix_progress_large);
        progressBar.setIndeterminate(true);

        // Restoring auras together with gotAuras lets onResume redraw from the saved list instead
        // of requesting it again.
        if (savedInstanceState != null) {
            gotAuras = savedInstanceState.getBoolean("gotAuras", false);
            auras = savedInstanceState.getParcelableArrayList("auras");
            channel = savedInstanceState.getParcelable("channel");
            selectedAuraNum = savedInstanceState.getInt("selectedAuraNum");
            unsubscribePending = savedInstanceState.getBoolean("hasUnsubscriptionPending", false);
            loginPending = savedInstanceState.getBoolean("hasLoginPending", false);
        }

        // Holds the ChannelInfoData returned by the previous instance's
        // onRetainNonConfigurationInstance; each request is rebound because its old callback was
        // built around that earlier activity.
        Object data = getLastNonConfigurationInstance();
        if (data != null) {
            ChannelInfoData info = (ChannelInfoData) data;

            if (info.aurasRequest != null) {
                aurasRequest = info.aurasRequest;
                aurasRequest.setCallback(auraListCallback);
            }

            if (info.deleteRequest != null) {
                deleteRequest = info.deleteRequest;
                deleteRequest.setCallback(deleteCallback);
            }

            if (info.privacyRequest != null) {
                privacyRequest = info.privacyRequest;
                privacyRequest.setCallback(channelCallback);
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();

        // On the first resume the auras are loaded; on later resumes the list already held is
        // reused.
        if (!gotAuras) {
            refresh();
        } else {
            showAuras();
        }

        // Reopens the unsubscribe confirmation after recreation, but not while one is already
        // showing; the row and checkbox are unchecked first to match the pending choice.
        if (unsubscribePending && !isOwnChannel()
                && (unsubscribeDialog == null || !unsubscribeDialog.isShowing())) {
            CheckableLinearLayout checkin = headerView.findViewById(R.id.rentatix_checkable_info_layout);
            checkin.setChecked(false);
            CompoundButton listCheckbox = headerView.findViewById(R.id.rentatix_list_checkbox);
            listCheckbox.setChecked(false);
            confirmUnsubscribe(listCheckbox);
        }

        // The dialog is rebuilt here because the earlier dialog object does not survive
        // recreation.
        if (loginPending) {
            showSignInDialog(this);
            signInDialog.show();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putBoolean("gotAuras", gotAuras);
        outState.putParcelableArrayList("auras", auras);
        outState.putParcelable("channel", channel);
        outState.putInt("selectedAuraNum", selectedAuraNum);
        outState.putBoolean("hasUnsubscriptionPending", unsubscribePending);
        outState.putBoolean("hasLoginPending", loginPending);

    }

    @Override
    public Object onRetainNonConfigurationInstance() {
        // The fields are nulled after packing because onDestroy runs next and would otherwise
        // cancel the requests now owned by the new instance.
        ChannelInfoData info = new ChannelInfoData(aurasRequest, deleteRequest, privacyRequest);

        aurasRequest = null;
        deleteRequest = null;
        privacyRequest = null;
        return info;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Only requests still owned by this instance are cancelled; retained ones were nulled
        // above.
        if (aurasRequest != null) {
            aurasRequest.cancel();
        }

        if (deleteRequest != null) {
            deleteRequest.cancel();
        }

        if (privacyRequest != null) {
            privacyRequest.cancel();
        }

        // Dismissed so the confirmation window does not outlive its activity.
        if (unsubscribeDialog != null && unsubscribeDialog.isShowing()) {
            unsubscribeDialog.dismiss();
        }

        if (isFinishing()) {
            gotAuras = false;
        }

        System.gc();
    }

    /**
     * Field initializers run at construction, so these callbacks already exist when onCreate
     * rebinds retained requests to them.
     */
    final ActionCallback<Channel> channelCallback = new ChannelPrivacyCallback(this);

    private final ActionCallback<List<Aura>> auraListCallback = new InfoLoadCallback(this);

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);

        AuraListAdapter adapter = (AuraListAdapter) getListAdapter();
        // List position and adapter index differ by the header row above the auras.
        adapter.toggleExpanded(position - getListView().getHeaderViewsCount());
        // For example, tapping list position 3 with one header row toggles aura index 2, and this
        // records whatever index the adapter now reports as expanded.
        selectedAuraNum = adapter.getExpandedPosition();
        adapter.notifyDataSetChanged();
    }

    @Override
    public final void refresh() {

        // Without a channel no request is made and the progress bar is not shown.
        if (channel != null) {
            progressBar.setVisibility(View.VISIBLE);
            AurasByChannelRequest request = new AurasByChannelRequest(channel, auraListCallback);
            DataManager.getInstance().runRequest(request);
            // Kept so the request can be cancelled in onDestroy or retained across rotation.
            aurasRequest = request;
        }

    }

    /**
     * Builds the sign-in prompt without showing it; callers call show, and clearSignInDialog drops
     * the reference.
     */
    void showSignInDialog(Context context) {

        ChannelInfoLoginRedirect redirectRunnable = new ChannelInfoLoginRedirect(this, context);
        InfoRefreshRunnable refreshRunnable = new InfoRefreshRunnable(this);

        signInDialog = new ConfirmDialog(context, R.string.rentatix_SignInRequiredForChannelSubscription, redirectRunnable,
                refreshRunnable);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // For request 20, RESULT_OK passes result 50 up and finishes. For request 30, RESULT_OK
        // applies the subscription and deletions reported back, while a result of 50 is passed
        // straight up.
        switch (requestCode) {
            case 20:
                if (resultCode == Activity.RESULT_OK) {
                    setResult(50);
                    finish();
                }
                break;

            case 30:
                if (resultCode == Activity.RESULT_OK) {

                    boolean haveSubscribed = data.getBooleanExtra("haveSubscribed", false);

                    // Marks the channel only when it was not already subscribed locally, then
                    // checks both header views to match.
                    if (channel.isSubscribedLocally() == false && haveSubscribed) {
                        channel.markSubscribed();
                        CheckableLinearLayout checkin = headerView.findViewById(R.id.rentatix_checkable_info_layout);
                        checkin.setChecked(true);
                        CompoundButton listCheckbox = headerView.findViewById(R.id.rentatix_list_checkbox);
                        listCheckbox.setChecked(true);
                    }

                    boolean haveDeletedAuras = data.getBooleanExtra("haveDeletedAuras", false);

                    if (haveDeletedAuras) {

                        ArrayList<String> deletedAuras = data.getStringArrayListExtra("deletedAuras");

                        if (deletedAuras != null) {
                            // Each deleted id removes the first aura with that id and breaks, so
                            // no index is scanned after a removal. For example, deleting "b" from
                            // [a, b, c] removes index 1 and leaves [a, c].
                            for (int b = 0; b < deletedAuras.size(); b++) {
                                for (int c = 0; c < auras.size(); c++) {
                                    if (deletedAuras.get(b).equals(auras.get(c).getAuraId())) {
                                        auras.remove(c);

                                        break;
                                    }
                                }
                            }
                        }

                        // The adapter is notified even when no id list was supplied.
                        AuraListAdapter adapter = (AuraListAdapter) getListAdapter();
                        adapter.notifyDataSetChanged();

                    }

                } else if (resultCode == 50) {

                    setResult(50);
                    finish();
                }
                break;
        }
    }

    // subscribes when the box gets checked, otherwise asks before unsubscribing
    void onSubscriptionToggled(CompoundButton button) {
        // Subscribing applies at once as a local override; unchecking only opens a confirmation.
        if (button.isChecked()) {
            DataManager.getInstance().getDatabaseManager().subscribe(channel);
            ((AuraListAdapter) getListAdapter()).notifyDataSetChanged();
        } else {
            confirmUnsubscribe(button);
        }
    }

    /**
     * Sets the pending flag before showing the dialog so a recreation in between reopens it.
     * Always returns true.
     */
    private boolean confirmUnsubscribe(CompoundButton item) {

        unsubscribePending = true;

        InfoReloadRunnable reloadRunnable = new InfoReloadRunnable(this);
        CheckInfoRowRunnable runnable = new CheckInfoRowRunnable(this, item);
        ConfirmDialog dialog = new ConfirmDialog(this, 0, reloadRunnable, runnable);
        // The confirmation text is the format string filled with the channel name.
        dialog.setMessage(String.format(this.getString(R.string.rentatix_unSubscribeQuestion), channel.getName()));
        dialog.show();
        unsubscribeDialog = dialog;

        return true;

    }

    static void clearSignInDialog(ChannelInfoActivity activity) {
        activity.signInDialog = null;
    }

    /**
     * Clearing the flag stops onResume from reopening the unsubscribe confirmation.
     */
    static void onSubscriptionChanged(ChannelInfoActivity activity) {
        activity.unsubscribePending = false;
    }

    /**
     * Marks the list as loaded, so later resumes call showAuras instead of refresh.
     */
    static void onAurasLoaded(ChannelInfoActivity activity) {
        activity.gotAuras = true;
    }

    /**
     * Removes the local subscription override, then redraws the rows.
     */
    protected final void unsubscribe() {
        DataManager.getInstance().getDatabaseManager().unsubscribe(channel);

        AuraListAdapter adapter = (AuraListAdapter) getListAdapter();
        adapter.notifyDataSetChanged();
    }

    /**
     * Replaces the adapter with one over the loaded auras, reapplies the expanded index, and
     * rewrites the count and header texts; it does nothing while channel or auras is null.
     */
    final void showAuras() {

        if ((channel != null) && (auras != null)) {
            AuraListAdapter channelAdapter = new AuraListAdapter(this, this, auras);
            setListAdapter(channelAdapter);
            channelAdapter.toggleExpanded(selectedAuraNum);
            channelAdapter.notifyDataSetChanged();

            TextView auraCount = headerView.findViewById(R.id.rentatix_aura_count);
            TextView auraListHeader = headerView.findViewById(R.id.rentatix_auraListHeader);
            int nAuras = auras.size();
            // The loaded list size is stored back on the channel, so the header count reflects
            // what was actually fetched.
            channel.setAuraCount(nAuras);
            StringBuilder stringBuilder = new StringBuilder(nAuras + (nAuras == 1 ? " Aura" : " Auras"));
            // Zero auras selects the "no auras" header string, and any other count selects the
            // plain header.
            auraListHeader.setText(nAuras == 0 ? R.string.rentatix_noAurasInThisChannel : R.string.rentatix_aurasInThisChannel);
            String distanceText = channel.getDistanceText();
            if (!"".equals(distanceText)) {
                stringBuilder.append(", ");
                stringBuilder.append(distanceText);
            }
            auraCount.setText(stringBuilder.toString());

            updateMapButton(auras);

        }

    }

    /**
     * For example, with three auras of which one has a location, the button shows and its listener
     * receives a list of that one aura; with none located it is hidden.
     */
    private void updateMapButton(final List<Aura> auras) {
        Button btnMap = headerView.findViewById(R.id.rentatix_map_button);

        ArrayList<Aura> withLocationAuras = new ArrayList<>();
        for (int i = 0; i < auras.size(); i++) {
            Aura aura = auras.get(i);
            if (aura.getLocation() != null) {
                withLocationAuras.add(aura);
            }
        }

        if (!withLocationAuras.isEmpty()) {
            btnMap.setVisibility(View.VISIBLE);
            btnMap.setOnClickListener(new ChannelAurasMapClickListener(this, withLocationAuras));

        } else {
            btnMap.setVisibility(View.GONE);
        }

    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // The platform calls this once per dialog id and caches the result, so the delete message
        // is built once. Share-button wiring is done in onPrepareDialog, which runs each time the
        // dialog is shown.
        Dialog dialog;
        switch (id) {
            // Id -1 is a progress dialog that cannot be cancelled.
            case -1:
                progressDialog = new ProgressDialog(this);
                progressDialog.setMessage(getResources().getString(R.string.rentatix_wait_message));
                progressDialog.setIndeterminate(true);
                progressDialog.setCancelable(false);
                dialog = progressDialog;
                break;
            case 1: //share intent
                dialog = new Dialog(this, R.style.rentatix_rounded_dark_gray_dialog);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.rentatix_shareauradialog);

                break;

            case 2: //delete
                ChannelDeleteRunnable deleteBinding = new ChannelDeleteRunnable(this);
                // Confirming runs ChannelDeleteRunnable; no runnable is given for the other
                // button.
                dialog = new ConfirmDialog(this, 0, R.string.rentatix_confirm_text, deleteBinding, null);
                ((ConfirmDialog) dialog).setMessage(String.format(
                        this.getString(R.string.rentatix_delete_confirmation_message), channel.getName()));

                break;

            default:
                // Any other id is passed to ErrorDialog as is.
                dialog = new ErrorDialog(this, id);
                break;

        }
        return dialog;

    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog, Bundle args) {
        switch (id) {
            case 1: //SHARE
                Button email = dialog.findViewById(R.id.rentatix_shareEmailButton);
                email.setOnClickListener(new ChannelShareEmailListener(this, dialog));

                Button sms = dialog.findViewById(R.id.rentatix_shareSmsButton);
                // The SMS option is hidden on devices without telephony.
                if (DataManager.getInstance().hasTelephony()) {
                    sms.setOnClickListener(new ChannelShareSmsListener(this, dialog));
                } else {
                    sms.setVisibility(View.GONE);
                }

                Button twitter = dialog.findViewById(R.id.rentatix_shareTwitterButton);
                twitter.setOnClickListener(new ChannelShareTwitterListener(this, dialog));


                Button facebook = dialog.findViewById(R.id.rentatix_sharefacebookButton);
                facebook.setOnClickListener(new ChannelShareFacebookListener(this, dialog));

                break;
        }
    }

    final ActionCallback<String> deleteCallback = new ChannelDeleteCallback(this);

    /**
     * True only when the channel and its owner name are non-null and the owner name equals the
     * signed-in account's user name; a null account name gives false.
     */
    protected final boolean isOwnChannel() {

        return ((channel != null) && (channel.getOwnerUsername() != null)
                && (channel.getOwnerUsername().equals(DataManager.getInstance().getAccountManager()
                .getUserName())));

    }

}
