/*
 * Handles the save click for a new channel. It copies the title and description from the view into
 * the shared ChannelDraft, validates the draft, then shows a progress dialog and submits an
 * AddChannelAction through DataManager. The request is kept in pendingTask so that
 * AddChannelCancelListener can cancel it. A validation failure re-enables the button and shows the
 * dialog named by the exception's message id.
 */
package com.rentatix.rentatix.happeningcreator;

import android.view.View;
import android.widget.TextView;

import com.rentatix.rentatix.R;
import com.rentatix.rentatix.action.AddChannelAction;
import com.rentatix.rentatix.application.DataManager;
import com.rentatix.rentatix.exceptions.RentatixException;

final class AddChannelSubmitListener implements View.OnClickListener
{
    final AddChannelActivity activity;
    AddChannelSubmitListener(AddChannelActivity activity){
        this.activity = activity;
    }
    @Override
    public final void onClick(View v)
    {
        // Disabled first so that a second tap cannot submit twice while the request runs. Only the
        // validation-failure path below turns it back on.
        activity.saveButton.setEnabled(false);
        activity.channelState.setTitle(activity.channelView.getTitle());
        ChannelDraft state = activity.channelState;
        String description = ((TextView)activity.channelView.findViewById(R.id.rentatix_description)).getText().toString();
        // An empty description is stored as null, so an empty field and a missing value reach the
        // draft the same way.
        if ((description == null) || ("".equals(description)))
        {
            description = null;
        }

        state.setDescription(description);
        try
        {
            activity.channelState.validate();

            ChannelCreateListener channelAdded = new ChannelCreateListener(this);

            this.activity.showDialog(0);
            this.activity.pendingTask = new AddChannelAction(activity.channelState.getChannel(),
                    activity.channelState.getTitle(),
                    activity.channelState.getDescription(),
                    channelAdded);
            DataManager.getInstance().runRequest(this.activity.pendingTask);
        }
        catch (RentatixException ex)
        {
            this.activity.saveButton.setEnabled(true);
            this.activity.showDialog(ex.getMessageId());
        }
    }
}
