/*
 * Shows the current user's own anywheres, loaded by an aura-list request tagged "myanywheres".
 * While attached to a window, the activity listens to the database manager, so auras added or
 * removed elsewhere appear or vanish without a reload. Share, sign-in and delete actions from rows
 * arrive through the base class hooks and are handled with dialogs. Each share dialog button
 * eventually calls openAura with a share type, after first asking the server for a share value for
 * the user's own auras. Dialog 0, the base class loading dialog, is shown by the share listeners
 * and dismissed in openAura or on share failure.
 */
package com.rentatix.rentatix.anywhereslist;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.rentatix.rentatix.Aura;
import com.rentatix.rentatix.ConfirmDialog;
import com.rentatix.rentatix.ErrorDialog;
import com.rentatix.rentatix.LoginActivity;
import com.rentatix.rentatix.R;
import com.rentatix.rentatix.action.ActionCallback;
import com.rentatix.rentatix.action.AuraListRequest;
import com.rentatix.rentatix.action.DataManagerAction;
import com.rentatix.rentatix.application.DataManager;
import com.rentatix.rentatix.channellist.ChannelsTabBar;
import com.rentatix.rentatix.share.IntentFactory;
import com.rentatix.rentatix.common2.AuraListener;

import java.io.UnsupportedEncodingException;

public class MyAnywheresList extends AnywheresListView implements AuraListener {

  @Override
  protected final DataManagerAction createRequest(ActionCallback callback) {
      // The request built here is run by the base class refresh with the list callback it passes
      // in.
      AuraListRequest rawRequest = new AuraListRequest(true, callback);
      rawRequest.setResult("myanywheres");

      return rawRequest;
  }
  /**
   * Dialog ids for this screen. Any other id passed to showDialog, such as a string resource id,
   * falls through to the base class, which builds an error dialog from it.
   */
  private static final int ERROR_DIALOG = 100;
  private static final int UPLOAD_DIALOG = 101;
  private static final int SHARE_AURA_DIALOG = 5;
  private static final int SIGN_IN_REQUIRED_DIALOG = 6;

  @Override
  public void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    ((TextView) findViewById(android.R.id.empty)).setText(R.string.rentatix_noMyAnywheres);
}

  @Override
  protected void onActivityResult(final int requestCode, final int resultCode,
      final Intent data) {

      // Request 7 is the login screen started from the sign-in dialog. Any result other than the
      // login screen's back code opens the channels tab bar and closes this list.
      if ((requestCode == 7) && (resultCode != LoginActivity.backResultCode)) {
          Intent intent = new Intent(this,
                  ChannelsTabBar.class);
          startActivityForResult(intent, 8);

          finish();
      }
  }
  
  @Override
  protected final Context getHostContext() {
      return MyAnywheresList.this;
  }

  @Override
  public void onAttachedToWindow() {

      super.onAttachedToWindow();
      // Registration on attach is paired with removal on detach, so database changes reach this
      // list only while its window is attached.
      DataManager.getInstance().getDatabaseManager().addAuraListener(this);
  }

  @Override
  public void onDetachedFromWindow() {
      super.onDetachedFromWindow();
      DataManager.getInstance().getDatabaseManager().removeAuraListener(this);
  }

  @Override
  protected final void onShareClick(int position) {
      // The position travels in a bundle because onPrepareDialog re-wires the share dialog with
      // each click's position every time it is shown.
      Bundle auraPos = new Bundle(1);
      auraPos.putInt("position", position);
      showDialog(SHARE_AURA_DIALOG, auraPos);
  }

  @Override
  protected final void onSignInRequired() {
      showDialog(SIGN_IN_REQUIRED_DIALOG);
  }

  @Override
  protected Dialog onCreateDialog(final int id) {

    Dialog dialog;
    if (id == ERROR_DIALOG) {
      // handling error myanywhere
      return new ErrorDialog(this, R.string.rentatix_auraCreateFailed);
    } else if (id == UPLOAD_DIALOG) {
      ProgressDialog progressDialog = new ProgressDialog(this);
      progressDialog.setMessage(this.getResources().getString(R.string.rentatix_upload_message));
      progressDialog.setIndeterminate(true);
      // Non-cancelable, so the upload progress cannot be dismissed by the user.
      progressDialog.setCancelable(false);
      dialog = progressDialog;
    } else  if (id == SHARE_AURA_DIALOG){
        dialog = new Dialog(this, R.style.rentatix_rounded_dark_gray_dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.rentatix_shareauradialog);
    } else  if (id == SIGN_IN_REQUIRED_DIALOG){
        LoginRunnable onConfirm = new LoginRunnable(this);
        dialog = new ConfirmDialog(this, R.string.rentatix_SignInRequiredForFeature, onConfirm, null);
    } else {
        dialog = super.onCreateDialog(id);
    }

    return dialog;
  }

  @Override
  protected void onPrepareDialog(final int id, final Dialog dialog, final Bundle args) {
      switch(id) {
        case SHARE_AURA_DIALOG :
            // The buttons get new listeners on every showing, so each one uses the latest click's
            // position. The SMS button is hidden on devices without telephony.
            int position = args.getInt("position");
            Button emailButton = dialog.findViewById(R.id.rentatix_shareEmailButton);
            emailButton.setOnClickListener(new ShareEmailListener(this, position, dialog));

            Button smsButton = dialog.findViewById(R.id.rentatix_shareSmsButton);
            if (DataManager.getInstance().hasTelephony()) {
                smsButton.setOnClickListener(new ShareSmsListener(this,
                    position, dialog));
            } else {
                smsButton.setVisibility(View.GONE);
            }

            Button twitterButton = dialog.findViewById(R.id.rentatix_shareTwitterButton);
            twitterButton.setOnClickListener(new ShareTwitterListener(this, position, dialog));

            Button facebookButton = dialog.findViewById(R.id.rentatix_sharefacebookButton);
            facebookButton.setOnClickListener(new ShareFacebookListener(this, position, dialog));
            break;
        default:
            break;
      }
  }

  @Override
  protected final void onDeleteRequested(Aura aura) {
      // The runnable runs only if the user confirms, and only then are the progress dialog shown
      // and the delete request sent.
      DeleteAuraRunnable onConfirm = new DeleteAuraRunnable(this, aura);
      ConfirmDialog dialog = new ConfirmDialog(this, 0, onConfirm, null);
      getListAdapter();
      // The confirmation text is set after construction and includes the aura's name.
      dialog.setMessage(String.format(getString(R.string.rentatix_delete_confirmation_message), aura.getName()));
      dialog.show();
  }

  /**
   * Dismiss the loading dialog and start the share intent for the chosen share type.
   *
   * 
   * @param auraPath
   *          path or id that is put into the message
   * @param value
   *          list position and share type (1 SMS, 2 e-mail, 3 Twitter, 4 Facebook)
   */
  final void openAura(final String auraPath, final IntPair value) {
    // Loading dialog 0 must already be showing, because dismissDialog throws for a dialog id that
    // was never shown; the share listeners show it before any path leads here.
    dismissDialog(0);
    Intent intent;
    switch (value.getSecond()) {
    case 1:
      intent = IntentFactory.createSmsIntent(auraPath, this);
      startActivity(intent);
      break;
    case 2:
      intent = IntentFactory.createEmailIntent(auraPath, this);
      startActivity(intent);
      break;
    case 3:
      // If building the Twitter intent throws, no activity is started, and the loading dialog has
      // already been dismissed.
      try {
          intent = IntentFactory.createTwitterIntent(auraPath, this);
          startActivity(intent);
      } catch (UnsupportedEncodingException e) {

          
      }
      break;
    case 4:
      intent = IntentFactory.createFacebookIntent(auraPath);
      startActivity(intent);
      break;
    default:
      break;
    }
  }

@Override
public final void onAuraAdded(Aura aura) {
    @SuppressWarnings("unchecked")
    ArrayAdapter<Aura> dataSet = (ArrayAdapter<Aura>) getListAdapter();
    // Only auras that are not super channels and have no location belong in this list, and the
    // adapter's add places the user's own auras at the top.
    if (dataSet != null && !aura.isSuperChannel() && aura.getLocation() == null) {
        dataSet.add(aura);
        dataSet.notifyDataSetChanged();
    }
    
}

@Override
public final void onAuraRemoved(Aura aura) {
    @SuppressWarnings("unchecked")
    ArrayAdapter<Aura> dataSet = (ArrayAdapter<Aura>) getListAdapter();
    if (dataSet != null) {
        for(int i=0; i < dataSet.getCount(); i++) {
            // Every item with the same aura id is removed, and i is stepped back after each
            // removal so the item that moved into slot i is checked next. Null items are never
            // matched, and neither is an incoming aura without an id.
            if (aura.getAuraId() != null && dataSet.getItem(i) != null && aura.getAuraId().equals(dataSet.getItem(i).getAuraId())) {
                dataSet.remove(dataSet.getItem(i));
                i--;
            }
        }
    }
}
}
