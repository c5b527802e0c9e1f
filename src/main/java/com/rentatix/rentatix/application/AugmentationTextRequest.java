/*
 * Runs a LoginAction for one augmentation against the given server URL and channel id, then routes
 * the result. On success the returned String goes to AugmentationDataHandler.copyAugmentationFile
 * with the dataRequired given at construction. On failure, unless suppressErrors is set, an
 * AugmentationErrorEvent carrying the augmentation id goes to the AR session's augmentation event
 * handler.
 */
package com.rentatix.rentatix.application;

import com.rentatix.rentatix.action.DataManagerAction;
import com.rentatix.rentatix.action.ErrorMessage;
import com.rentatix.rentatix.action.LoginAction;
import com.rentatix.rentatix.augmentationevents.AugmentationDataRequired;
import com.rentatix.rentatix.augmentationevents.AugmentationErrorEvent;
import com.rentatix.rentatix.augmentationevents.AugmentationEvent;
import com.rentatix.rentatix.augmentationevents.AugmentationEventHandler;
import com.rentatix.rentatix.common2.AuraEngine;

final class AugmentationTextRequest extends LoginAction
{
	AugmentationTextRequest(AugmentationDataHandler owner, String serverUrl, String channelId, 
			boolean wantHiddenAuras, AugmentationDataRequired dataRequired, AugmentationEvent event, 
			boolean suppressErrors, String augmentationId) 
	{
		// The final byte argument is fixed at zero for every request made through this class.
		super(serverUrl, channelId, wantHiddenAuras, (byte) 0);

		this.owner = owner;
		this.dataRequired = dataRequired;
		this.event = event;
		this.suppressErrors = suppressErrors;
		this.augmentationId = augmentationId;
	}
    
    //*******************
    //* ActionCallback overrides
    //*******************
	@Override public final void onSuccess(DataManagerAction<String> request, String data) {
		// The downloaded file is copied into the engine for dataRequired.
		AugmentationDataHandler.copyAugmentationFile(dataRequired, data);
	}

	@Override public final void onFailure(DataManagerAction<String> requestAction, ErrorMessage msg) {
		AuraEngine arSession = DataManager.getInstance().getArSession();
		// Nothing is reported when errors are suppressed or when DataManager has no AR session at
		// the time of failure.
		if (!suppressErrors && null != arSession) {
			// Default fail behaviour is to send an AugmentationErrorEvent
			AugmentationErrorEvent errorEvent = new AugmentationErrorEvent(augmentationId);
			
			AugmentationEventHandler eventHandler = arSession.getAugmentationEventHandler();
			// If the session has no event handler, the error event is dropped.
			if (null != eventHandler)
				eventHandler.onAugmentationEvent(errorEvent);
		}
	}
	
	//*******************
    //* Member data
    //*******************
	private AugmentationDataHandler owner;
	
	private AugmentationDataRequired dataRequired;
	private AugmentationEvent event;
	private String augmentationId;
	private boolean suppressErrors;
}
