package com.rentatix.rentatix.anywhereslist;

import android.app.Activity;
import android.app.Dialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.rentatix.rentatix.Aura;
import com.rentatix.rentatix.ErrorDialog;
import com.rentatix.rentatix.R;
import com.rentatix.rentatix.action.ActionCallback;
import com.rentatix.rentatix.action.DataManagerAction;
import com.rentatix.rentatix.application.DataManager;
import com.rentatix.rentatix.common2.Refreshable;

import java.util.List;

/**
 * Base activity for lists of anywheres.
 * 
 */
public abstract class AnywheresListView extends ListActivity implements Refreshable {

  ProgressBar progressBar;
  /** An optional loading dialog. */
  private ProgressDialog progressDialog;
  
  @Override
  public void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.rentatix_customlist);
    progressBar = findViewById(R.id.rentatix_progress_large);
    progressBar.setIndeterminate(true);
  }

  @Override
  public void onResume() {
    super.onResume();
    // Every resume reloads the list, so coming back from another activity shows fresh data.
    refresh();
  }

  @Override
  protected void onDestroy() {

      super.onDestroy();
      System.gc();
  }

  @Override
  public final void refresh() {
      // The spinner is shown first. AnywheresListCallback handles the result of the request that
      // createRequest builds.
      progressBar.setVisibility(View.VISIBLE);
      DataManagerAction<List<Aura>> request = createRequest(new AnywheresListCallback(this));
      DataManager.getInstance().runRequest(request);
  }

  /**
   * Expand or collapse the clicked item.
   * 
   * @param l
   *          the ListView
   * @param v
   *          the clicked view
   * @param position
   *          the position of the clicked item in the ListView
   * @param id
   *          the id of the clicked item
   */
  @Override
  protected void onListItemClick(final ListView l, final View v, final int position, final long id) {
    super.onListItemClick(l, v, position, id);

    AnywheresListAdapter listAdapter = (AnywheresListAdapter) getListAdapter();
    // The list has no header, so the clicked position is the adapter index.
    listAdapter.toggleExpanded(position);
    listAdapter.notifyDataSetChanged();
  }

  @Override
  public void onBackPressed() {
    /*
     * In this case push onBack button on this activity. If has no parent then
     * normal Super onBackPressed. Otherwise, sent onBackPressed to parent of
     * this.
     */
    Activity parent = this.getParent();
    if (parent != null) {
      parent.onBackPressed();
    } else {
      super.onBackPressed();
    }

  }

  protected void onShareClick (int position) {
      // We do nothing by default as not all Anywheres lists will need sharing.
  };
  
  protected void onSignInRequired() {
      // We do nothing by default as not all Anywheres lists will need to sign the user in.
  }

  protected void onDeleteRequested(Aura aura) {
      // We do nothing by default as not all Anywheres lists will let users delete Anywheres
  }

  /**
   * {@inheritDoc}
   */
  @Override
  protected Dialog onCreateDialog(final int id) {
    Dialog dialog;
    // Id 0 is the loading dialog that the share listeners show and openAura dismisses. Any other
    // id, including string resource ids passed to showDialog, becomes an ErrorDialog.
    if (id == 0) {
      // loading dialog
      progressDialog = new ProgressDialog(this.getHostContext());
      progressDialog.setMessage(this.getResources().getString(R.string.rentatix_wait_message));
      dialog = progressDialog;
    } else {
      dialog = new ErrorDialog(this, id);
    }
    
    return dialog;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void onConfigurationChanged(Configuration newConfig) {
      super.onConfigurationChanged(newConfig);
      
  }
  
  /**
   * Subclasses return themselves; the loading dialog is built with this context.
   */
  protected abstract Context getHostContext();

  /**
   * Builds the request that loads this list. It is called on every refresh with a new callback.
   */
  protected abstract DataManagerAction<List<Aura>> createRequest(ActionCallback<List<Aura>> callback);
}
