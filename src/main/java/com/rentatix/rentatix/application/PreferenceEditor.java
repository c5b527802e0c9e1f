/*
 * Static helpers that write preference edits synchronously; commit and save both call
 * Editor.commit and discard its result.
 */
package com.rentatix.rentatix.application;

import android.content.SharedPreferences;

/** Persists preference edits.
 */
public final class PreferenceEditor {

    private PreferenceEditor() {
    }

    public static void commit(SharedPreferences.Editor editor) {
        editor.commit();
    }

    public static void save(SharedPreferences.Editor editor) {
        editor.commit();
    }
}
