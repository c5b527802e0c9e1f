/*
 * Completes AddUrlAugmentationRequest by reading the server's JSON into an AugmentationItem,
 * attaching the bitmap of the uploaded image and reporting the item.
 */
package com.rentatix.rentatix.action;

import com.rentatix.rentatix.R;
import com.rentatix.rentatix.application.DataManager;
import com.rentatix.rentatix.happeningcreator.AugmentationItem;
import com.rentatix.rentatix.network2.DownloadCallback;

import java.io.IOException;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;

/**
 * Handles the server's response when adding a new Happening.
 *
 */
final class HappeningCallback implements DownloadCallback {

	private AddUrlAugmentationRequest action;

	HappeningCallback(AddUrlAugmentationRequest action) {
		this.action = action;
	}

	@Override
	public final void onError(int progress) {
		action.failWith(progress);
	}

	@Override
	public final void onResult(Object result) {
		try {
			// The mapper comes from the DataManager singleton rather than from the action's own
			// dataManager field.
			AugmentationItem item = DataManager.getInstance().getJsonMapper().readValue(
					(String) result, AugmentationItem.class);
			// The bitmap is taken from the action's FilePhoto, the same one that was sent as the
			// image part.
			item.setImage(action.image.getBitmap());

			action.notifySuccess(item);
		} catch (JsonParseException e) {
			// Any parse or read failure is reported with notifyError and the generic download
			// message.
			action.notifyError(R.string.rentatix_basicDownloadManagerError);
		} catch (JsonMappingException e) {
			action.notifyError(R.string.rentatix_basicDownloadManagerError);
		} catch (IOException e) {
			action.notifyError(R.string.rentatix_basicDownloadManagerError);
		}
	}
}
