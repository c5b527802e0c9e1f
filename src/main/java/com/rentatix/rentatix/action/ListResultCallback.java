/*
 * Parses a BlinkxSearchRequest reply as a JSON list of VideoEntry objects and reports the list.
 * Every parse or read failure maps to the generic download error.
 */
package com.rentatix.rentatix.action;

import com.rentatix.rentatix.R;
import com.rentatix.rentatix.happeningcreator.VideoEntry;
import com.rentatix.rentatix.network2.DownloadCallback;

import java.io.IOException;
import java.util.List;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;

final class ListResultCallback implements DownloadCallback {

	private BlinkxSearchRequest action;

	ListResultCallback(BlinkxSearchRequest action) {
		this.action = action;
	}

	@Override
	public final void onError(int progressCode) {
		action.failWith(progressCode);
	}

	@Override
	public final void onResult(Object result) {
		try {
			String resp = (String) result;
			// ResultListTypeReference carries the full List<VideoEntry> type, so Jackson builds
			// VideoEntry elements despite generic erasure.
			@SuppressWarnings("unchecked")
			List<VideoEntry> videos = action.dataManager
			.getJsonMapper().readValue(resp,
					new ResultListTypeReference(this));

			action.notifySuccess(videos);
		} catch (JsonParseException e) {
			action.failWith(R.string.rentatix_basicDownloadManagerError);
		} catch (JsonMappingException e) {
			action.failWith(R.string.rentatix_basicDownloadManagerError);
		} catch (IOException e) {
			action.failWith(R.string.rentatix_basicDownloadManagerError);
		}
    }
}
