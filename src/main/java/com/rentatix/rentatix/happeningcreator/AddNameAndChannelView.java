package com.rentatix.rentatix.happeningcreator;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentatix.rentatix.Aura;
import com.rentatix.rentatix.Channel;
import com.rentatix.rentatix.R;
import com.rentatix.rentatix.action.ActionCallback;
import com.rentatix.rentatix.action.AuraListRequest;
import com.rentatix.rentatix.application.AurLogger;
import com.rentatix.rentatix.application.DataManager;

import java.util.List;

/**
 * Handle management for UI elements when creating a happening or an anywhere
 * Responsible for the following tasks:
 * - Remember selected channel
 * - Update channel UI
 * - Remember title (stored auto-magically in the UI)
 * - Update title UI
 * - Pre-fill the title correctly
 *
 */
public class AddNameAndChannelView extends LinearLayout {
    private final static AurLogger log = new AurLogger("AddName");
    
    
    /**
     * Cache selected channel
     */
    private Channel channel;
    
    @Override
    protected void onFinishInflate() {
        // Children are inflated at this point, so the findViewById calls below succeed.
        super.onFinishInflate();
        
        TextView title = ((TextView)findViewById(R.id.rentatix_newAuraTitle));
        title.setOnKeyListener(new AddNameKeyListener(this));
        title.addTextChangedListener(new TitleTextWatcher(this));
        
        // The title is prefilled from the channel only while channelLoaded is false.
        channelLoaded = false;
        
        TextView giveNameTextView = findViewById(R.id.rentatix_giveName);

        if (HappeningCreatorState.getInstance().isAnywhere()) {
            // Adjust hint and padding
            title.setHint(R.string.rentatix_anywheredefaulttitle);
            giveNameTextView.setPadding(10, 50, 10, 10);

            // Anchor the title field up top
            findViewById(R.id.rentatix_blankView).setVisibility(VISIBLE);

            /**
             * Request the aura list to initialise a title
             */
            prefillTitle();
        } else {
            giveNameTextView.setText(R.string.rentatix_happeningNameTitleText);
			// Show tabs for new happenings here
        	((LinearLayout)findViewById(R.id.rentatix_channelsSection)).setVisibility(VISIBLE);
        }
    }

    public AddNameAndChannelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void setChannel(Channel channel) {
    	// The channel is stored before prefillTitle, because prefillTitle reads it for happenings.
    	this.channel = channel;

    	if (!channelLoaded) {
    		prefillTitle();
    		channelLoaded = true;
    	}

        HappeningCreatorState.getInstance().setChannelId(channel.getChannelId());
        ImageView img = findViewById(R.id.rentatix_channelIcon);
        img.setImageDrawable(channel.getLargeThumbnail(getContext()));

        TextView textView = findViewById(R.id.rentatix_channelNameText);
        textView.setText(channel.getName());

        setDoneButtonVisible(true);
        updateDoneButton();
    }

    public final String getTitle() {
        TextView textView = findViewById(R.id.rentatix_newAuraTitle);
        String result = textView.getText().toString();
        if (result == null || "".equals(result)) {
            return null;
        }
        return result;
    }

    final void updateDoneButton() {
        HappeningCreatorState state = HappeningCreatorState.getInstance();
        // The current title is saved first, so the state reflects the field before isReady is
        // asked.
        state.setName(getTitle());
        ((Button)findViewById(R.id.rentatix_doneNamingButton)).setEnabled(state.isReady());
    }
    
    /**
     * Maintain state to detect if channel details have been downloaded
     */
    boolean channelLoaded;
    
    private void prefillTitle() {
        // Anywheres get their default title from the result of an asynchronous aura list request.
        // Happenings copy the channel name, replacing any text already in the field.
        if (HappeningCreatorState.getInstance().isAnywhere()) {
            AuraListRequest request = new AuraListRequest(false, auraCallback);
            DataManager.getInstance().runRequest(request);
        } else {
            TextView textView = findViewById(R.id.rentatix_newAuraTitle);
            if (channel != null) {
                textView.setText(channel.getName());
            }
        }
    }

    /**
     * Listen for the results from the Aura's API call
     */
    private final ActionCallback<List<Aura>> auraCallback = new DefaultTitleListener(this);
    

    public final void setDoneButtonVisible(boolean visible) {
        ((Button)findViewById(R.id.rentatix_doneNamingButton))
            .setVisibility(visible ? VISIBLE : INVISIBLE);        
    }
}
