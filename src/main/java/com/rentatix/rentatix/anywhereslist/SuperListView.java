/*
 * Shows the super anywheres list, which the base class loads with a super-anywheres request tagged
 * "superanywheres". While attached to its window, it listens to the database manager and mirrors
 * changes without a reload. Added super-channel auras with no location are appended, and removed
 * auras are taken out by aura id.
 */
package com.rentatix.rentatix.anywhereslist;

import android.content.Context;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.rentatix.rentatix.Aura;
import com.rentatix.rentatix.R;
import com.rentatix.rentatix.action.ActionCallback;
import com.rentatix.rentatix.action.DataManagerAction;
import com.rentatix.rentatix.action.SuperAnywheresRequest;
import com.rentatix.rentatix.application.DataManager;
import com.rentatix.rentatix.common2.AuraListener;

public class SuperListView extends AnywheresListView implements AuraListener {

  @Override
  protected final DataManagerAction createRequest(ActionCallback callback) {
      SuperAnywheresRequest request = new SuperAnywheresRequest(callback);
      // The request is tagged "superanywheres" before it is handed back for the base class to run.
      request.setResult("superanywheres");
      return request;
  }

  @Override
  public void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    TextView noResults = findViewById(android.R.id.empty);
    noResults.setText(R.string.rentatix_noSuperAnywheres);
  }


  @Override
  protected final Context getHostContext() {
      return SuperListView.this;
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
public final void onAuraAdded(Aura aura) {
    @SuppressWarnings("unchecked")
    ArrayAdapter<Aura> dataSet = (ArrayAdapter<Aura>) getListAdapter();
    // Only super-channel auras with no location are added. This is the opposite of the personal
    // list's check, so an added aura lands in at most one of the two lists.
    if (dataSet != null && aura.getLocation() == null && aura.isSuperChannel()) {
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
            // removal so the item that shifted into slot i is checked too. Null items are skipped,
            // and an incoming aura without an id matches nothing.
            if (aura.getAuraId() != null && dataSet.getItem(i) != null && aura.getAuraId().equals(dataSet.getItem(i).getAuraId())) {
                dataSet.remove(dataSet.getItem(i));
                i--;
            }
        }
    }
}
}
