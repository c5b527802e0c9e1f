/*
 * Completes a channel removal once the server confirms it. It clears the remembered last channel
 * if that is the removed one, deletes the channel locally and reports its id.
 */
package com.rentatix.rentatix.action;

import android.content.SharedPreferences;

import com.rentatix.rentatix.application.PreferenceEditor;
import com.rentatix.rentatix.database.DatabaseManager;
import com.rentatix.rentatix.network2.DownloadCallback;

final class RemoveChannelCallback implements DownloadCallback {
    private RemoveChannelRequest request;

    RemoveChannelCallback(RemoveChannelRequest request) {
        this.request = request;
    }

    @Override
    public final void onError(int progress) {
        this.request.failWith(progress);
    }

    @Override
    public final void onResult(Object result) {
        SharedPreferences prefs = this.request.dataManager.getPreferences();
        String lastChannelId = prefs.getString("lastChannelId", null);
        // Only a matching id is cleared. For example, with lastChannelId "a" and "b" being
        // removed, the preference stays.
        if (lastChannelId != null && lastChannelId.equals(this.request.channelId)) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("lastChannelId", null);
            PreferenceEditor.save(editor);
        }

        DatabaseManager databaseManager = this.request.dataManager.getDatabaseManager();
        databaseManager.deleteChannel(this.request.channelId);
        // Reports the removed id right after deleteChannel returns.
        this.request.notifySuccess(this.request.channelId);
    }
}
