/*
 * Reads a JSON array reply for FailedAnywheresAction and reports the _id of each element's world
 * object, in array order.
 */
package com.rentatix.rentatix.action;

import com.rentatix.rentatix.R;
import com.rentatix.rentatix.network2.DownloadCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the response to {@code FailedAnywheresAction}.
 *
 */
final class WorldIdsCallback implements DownloadCallback {

	private FailedAnywheresAction action;

	WorldIdsCallback(FailedAnywheresAction action) {
		this.action = action;
	}

	@Override
	public final void onError(int progress) {
		action.failWith(progress);
	}

	@Override
	public final void onResult(Object result) {
		try {
			List<String> worlds = new ArrayList<String>();
			JSONArray worldResults = new JSONArray((String) result);
			// An empty array gives an empty list. If any element lacks a world object or an _id,
			// the whole reply fails and no partial list is reported.
			for (int i = 0; i < worldResults.length(); i++) {
				JSONObject world = worldResults.getJSONObject(i)
						.getJSONObject("world");
				worlds.add(world.getString("_id"));
			}

			action.notifySuccess(worlds);
		} catch (JSONException e) {
			action.notifyError(R.string.rentatix_basicDownloadManagerError);
		}

	}

}
