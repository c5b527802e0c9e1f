/*
 * Downloads the bytes for one augmentation and routes the result. On success the bytes go to
 * AugmentationDataHandler.displayImage along with the dataRequired given at construction. On
 * failure, unless errors are suppressed, an AugmentationErrorEvent carrying the augmentation id
 * goes to the AR session's augmentation event handler. The URL and the hidden-auras flag are
 * passed straight to the DownloadBytesAction base.
 */
package com.rentatix.rentatix.application;

import com.rentatix.rentatix.action.DataManagerAction;
import com.rentatix.rentatix.action.DownloadBytesAction;
import com.rentatix.rentatix.action.ErrorMessage;
import com.rentatix.rentatix.augmentationevents.AugmentationDataRequired;
import com.rentatix.rentatix.augmentationevents.AugmentationErrorEvent;
import com.rentatix.rentatix.augmentationevents.AugmentationEvent;
import com.rentatix.rentatix.augmentationevents.AugmentationEventHandler;
import com.rentatix.rentatix.common2.AuraEngine;

final class AugmentationBinaryRequest extends DownloadBytesAction {
	AugmentationBinaryRequest(AugmentationDataHandler owner, String requestUrl, boolean wantHiddenAuras,
			AugmentationDataRequired dataRequired, AugmentationEvent event, boolean suppressErrors, String augmentationId) {
		super(requestUrl, wantHiddenAuras);

		this.owner = owner;
		this.dataRequired = dataRequired;
		this.event = event;
		this.suppressErrors = suppressErrors;
		this.augmentationId = augmentationId;
	}
    
    //*******************
    //* ActionCallback overrides
    //*******************
	@Override public final void onSuccess(DataManagerAction<byte[]> request, byte[] data) {
		AugmentationDataHandler.displayImage(dataRequired, data);
	}

	@Override public final void onFailure(DataManagerAction<byte[]> requestAction, ErrorMessage msg) {
		AuraEngine arSession = DataManager.getInstance().getArSession();
		// A failure is silent when suppressErrors is set or when DataManager currently has no AR
		// session.
		if (!suppressErrors && null != arSession) {
			// Default fail behaviour is to send an AugmentationErrorEvent
			AugmentationErrorEvent errorEvent = new AugmentationErrorEvent(augmentationId);
			
			AugmentationEventHandler eventHandler = arSession.getAugmentationEventHandler();
			// The session may have no event handler; in that case the error event is built but
			// never delivered.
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
