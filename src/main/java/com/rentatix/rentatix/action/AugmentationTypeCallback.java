/*
 * Reads the nested augType object from the JSON reply and reports it as AugmentationFlags.
 */
package com.rentatix.rentatix.action;

import com.rentatix.rentatix.R;
import com.rentatix.rentatix.application.AugmentationFlags;
import com.rentatix.rentatix.network2.DownloadCallback;

import org.json.JSONException;
import org.json.JSONObject;

final class AugmentationTypeCallback implements DownloadCallback {

	private AugmentationCountsRequest action;

	AugmentationTypeCallback(AugmentationCountsRequest action){
		this.action = action;
	}

	@Override
	public final void onError(int progress) {
		action.failWith(progress);
	}

	@Override
	public final void onResult(Object result) {
		try {
			// The result must be non-null, since toString() is called on it.
			JSONObject json = new JSONObject(result.toString());
			json = json.getJSONObject("augType");

			AugmentationFlags flags = new AugmentationFlags(json);
			action.notifySuccess(flags);
		} catch (JSONException e) {
			// A malformed body and a missing augType key both end here with the generic download
			// error.
			action.failWith(R.string.rentatix_basicDownloadManagerError);
		}
	}
}
