/*
 * Sends the world name, optional coordinates and an image part to /phone/addWorld, and lets
 * AddWorldCallback handle the reply and complete this action.
 */
package com.rentatix.rentatix.action;

import com.rentatix.rentatix.LatLong;
import com.rentatix.rentatix.network2.DownloadCallback;
import com.rentatix.rentatix.network2.StringDownloadRequest;
import com.rentatix.rentatix.network.MultipartPart;

public final class AddWorldRequest extends DataManagerAction<String> {

	private final MultipartPart image;
	private final String worldName;
	private final LatLong location;

	/**
	 * Built with this action so the callback can report success or failure back to it.
	 */
	private DownloadCallback callback3 = new AddWorldCallback(this);

	public AddWorldRequest(String worldName, LatLong location,
			MultipartPart image, ActionCallback<String> onResult) {
		super(onResult);

		this.worldName = worldName;
		this.location = location;
		this.image = image;
	}

	@Override
	protected final void execute() {
		StringDownloadRequest request = new StringDownloadRequest(
				"/phone/addWorld");

		request.addParam("name", this.worldName);

		// Without a location, no latitude or longitude parameters are sent.
		if (this.location != null) {
			request.addParam("latitude", this.location.getLatitude());
			request.addParam("longitude", this.location.getLongitude());
		}

		request.addPart("image", this.image);

		request.setListener(callback3);
		request.setPriority(2);
		this.dataManager.getAccountManager().enqueueRequest(this.requestId, request);
	}
}
