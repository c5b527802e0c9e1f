/*
 * Layout holding the new-channel form that gives AddChannelActivity the photo preview and the
 * entered title; getTitle reports empty text as null, and the activity uses that to decide whether
 * saving is offered.
 */
package com.rentatix.rentatix.happeningcreator;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentatix.rentatix.R;

public class AddChannelView extends LinearLayout {

    public AddChannelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public final void setPreview(Drawable thumbnail) {
        ImageView img = findViewById(R.id.rentatix_preview);
        img.setImageDrawable(thumbnail);
    }
    
    public final String getTitle() {
        TextView textView = findViewById(R.id.rentatix_title);
        String result = textView.getText().toString();
        if (result == null || "".equals(result)) {
            return null;
        }
        return result;
    }
}
