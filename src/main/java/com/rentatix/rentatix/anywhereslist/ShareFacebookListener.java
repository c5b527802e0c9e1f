/*
 * Handles the Facebook choice in the share dialog for the aura at the stored position. An aura
 * created by someone else is shared by its channel id at once, while the user's own aura first
 * asks the server for a share value through OpenAuraCallback. The loading dialog is shown first
 * because openAura dismisses it.
 */
package com.rentatix.rentatix.anywhereslist;

import android.app.Dialog;
import android.view.View;
import android.widget.ArrayAdapter;

import com.rentatix.rentatix.Aura;
import com.rentatix.rentatix.application.DataManager;

final class ShareFacebookListener implements android.view.View.OnClickListener {
  private int position;
  private Dialog dialog;
  private MyAnywheresList list;

  ShareFacebookListener(MyAnywheresList list, int position, Dialog dialog) {
      this.list = list;
      this.position = position;
      this.dialog = dialog;
  }
  @Override
  public final void onClick(final View v) {

      // share type 4: Facebook
      IntPair fpair = new IntPair(position, 4);
      ArrayAdapter adapter = (ArrayAdapter) list.getListAdapter();
      Aura aura = (Aura) adapter.getItem(fpair.getFirst());
      list.showDialog(0);

      DataManager dm = DataManager.getInstance();
      if (!aura.getCreatorUsername().equals(dm.getAccountManager().getUserName())) {
          list.openAura(aura.getChannelId(), fpair);
      } else {
          OpenAuraCallback callback = new OpenAuraCallback(list, aura.getAuraId(), fpair);
          dm.runRequest(callback);
      }
      // The share dialog closes right after the share starts, whether or not a server request is
      // still pending.
      dialog.dismiss();
  }
}
