/*
 * Caches a row's title, icon and optional buttons, so a reused row view found through its tag is
 * refilled without looking its children up again. The delete and share buttons stay null on
 * collapsed rows and may be null on expanded ones.
 */
package com.rentatix.rentatix.anywhereslist;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

final class ViewHolder {
    private AnywheresListAdapter adapter;

    TextView title;
    ImageView icon;
    Button deleteButton;
    Button shareButton;

    ViewHolder(AnywheresListAdapter adapter) {
        this.adapter = adapter;
    }
}
