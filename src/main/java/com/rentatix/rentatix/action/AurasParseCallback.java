/*
 * Reads the JSON string through the shared mapper into AuraListResponse and passes on only its
 * results list. Network errors are forwarded by their progress code.
 */
package com.rentatix.rentatix.action;

import com.rentatix.rentatix.Aura;
import com.rentatix.rentatix.R;
import com.rentatix.rentatix.network2.DownloadCallback;

import java.io.IOException;
import java.util.List;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;

/**
 * Handles the response to {@link NearbyHappeningsRequest}.
 *
 */
final class AurasParseCallback implements DownloadCallback {

	private NearbyHappeningsRequest action;

	AurasParseCallback(NearbyHappeningsRequest action) {
		this.action = action;
	}

	@Override
	public final void onError(int progressCode) {
		this.action.failWith(progressCode);
	}

	@Override
	public final void onResult(Object result) {
		try {
			String resp = (String) result;

			List<Aura> results = this.action.dataManager
					.getJsonMapper().readValue(resp, AuraListResponse.class).results;

			action.notifySuccess(results);
		} catch (JsonParseException e) {
			// Parse, mapping and I/O failures are reported through notifyError with the same
			// generic message, not through failWith.
			this.action.notifyError(R.string.rentatix_basicDownloadManagerError);
		} catch (JsonMappingException e) {
			this.action.notifyError(R.string.rentatix_basicDownloadManagerError);
		} catch (IOException e) {
			this.action.notifyError(R.string.rentatix_basicDownloadManagerError);
		}
	}
}
