/*
 * Screen for creating a channel, backed by the shared ChannelDraft singleton, with title,
 * description and photo inputs and a save button shown only once a title is entered. Listener
 * objects created in onCreate receive this activity and call back into it. A picked photo arrives
 * in onActivityResult, is stored in the draft and shown as a thumbnail, and onResume redraws that
 * preview from the draft. Pressing back discards the draft, and onDestroy cancels pendingTask when
 * one is held. Dialog id 0 is a cancellable wait dialog; any other id is shown as an error dialog.
 */
package com.rentatix.rentatix.happeningcreator;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.rentatix.rentatix.ErrorDialog;
import com.rentatix.rentatix.R;
import com.rentatix.rentatix.action.AddChannelAction;
import com.rentatix.rentatix.application.AurLogger;
import com.rentatix.rentatix.network.FilePhoto;
import com.rentatix.rentatix.ui.RentatixWindowView;
import com.rentatix.rentatix.ui.FullscreenHelper;
import com.rentatix.rentatix.ui.ImageLoader;

public class AddChannelActivity extends Activity {
    private final static AurLogger log = new AurLogger("addCh");

    /**
     * Shared draft from ChannelDraft.getInstance(), so its photo outlives this activity instance
     * until onBackPressed resets it.
     */
    ChannelDraft channelState;
    AddChannelAction pendingTask;
    
    /**
     * Handles to the UI components
     */
    AddChannelView channelView;
    Button saveButton;
    private RentatixWindowView windowView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FullscreenHelper.setFullscreen(this);
        setContentView(R.layout.rentatix_newchannel);

        // Load the current channel
        channelState = ChannelDraft.getInstance();

        // Setup UI listeners
        channelView = findViewById(R.id.rentatix_newChannelUI);
        saveButton = findViewById(R.id.rentatix_saveButton);
        windowView = findViewById(R.id.rentatix_container);
        windowView.setTitle(getString(R.string.rentatix_createChannelTitle));
        EditText editText = findViewById(R.id.rentatix_title);
        editText.addTextChangedListener(new ChannelNameWatcher(this));

        // One key listener instance serves both the title and the description field.
        ChannelKeyListener keyListener = new ChannelKeyListener(this);
        editText.setOnKeyListener(keyListener);
        editText = findViewById(R.id.rentatix_description);
        editText.setOnKeyListener(keyListener);
        
        Button b = findViewById(R.id.rentatix_photoButton);
        b.setOnClickListener(new PhotoButtonListener(this));

        saveButton.setOnClickListener(new AddChannelSubmitListener(this));
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        windowView.updateBackground();
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onBackPressed() {
        // Clears the shared draft so the next visit to this screen starts empty.
        ChannelDraft.reset();
        super.onBackPressed();
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1 is handled; a cancelled result or null data leaves the draft and
        // preview unchanged.
        if (requestCode == 1){
            if (resultCode != RESULT_CANCELED) {
                if (data != null) {
                    FilePhoto photo = new FilePhoto(this, data);
                    channelState.setChannel(photo);
                    
                    Drawable thumbnail = null;
                    try {
                        // Scaled to 200 by 200; if this runs out of memory the preview is set to
                        // null, clearing it, while the photo stays in the draft.
                        thumbnail = ImageLoader.createScaledDrawable(this, photo.getBitmap(), 200, 200, false);
                    } catch (OutOfMemoryError e) {}
                    channelView.setPreview(thumbnail);             
                    // The save button depends only on the title, so a photo alone does not make it
                    // visible.
                    updateSaveVisibility();
                }
            }
        } 
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Skipped when the draft holds no photo or the photo has no bitmap.
        if (channelState.getChannel() != null && channelState.getChannel().getBitmap() != null) {
            Drawable thumbnail = null;
            try {
                thumbnail = ImageLoader.createScaledDrawable(this, channelState.getChannel().getBitmap(), 200, 200, false);
            } catch (OutOfMemoryError e) {}
            channelView.setPreview(thumbnail);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (pendingTask != null) {
            pendingTask.cancel();
        }
    }

    final void updateSaveVisibility() {
        // INVISIBLE keeps the button's space in the layout; getTitle returns null for empty text.
        saveButton.setVisibility(channelView.getTitle() != null ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        // Cancelling the wait dialog goes to AddChannelCancelListener; any other id is passed to
        // ErrorDialog as its id.
        if (id == 0) {
            // Wait Dialog
            ProgressDialog progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getResources().getString(R.string.rentatix_wait_message));
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(true);
            progressDialog.setOnCancelListener(new AddChannelCancelListener(this));
            dialog = progressDialog;
        } else {
            dialog = new ErrorDialog(this, id);
        }
        return dialog;
    }
}
