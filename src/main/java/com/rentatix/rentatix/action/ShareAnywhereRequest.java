package com.rentatix.rentatix.action;

import com.rentatix.rentatix.network2.DownloadCallback;
import com.rentatix.rentatix.network2.StringDownloadRequest;

/**
 * Marks an anywhere AugmentationItem shared.
 *
 */
public class ShareAnywhereRequest extends DataManagerAction<String> {

	private final DownloadCallback callback2 = new PlaceholderUploadHandler(this);

	DownloadCallback shareCallback = new ChannelLinkResponseHandler(this);

	final String id;

	/**
	 * Sends the request that marks the item shared.
	 */
	static void sendShareRequest(ShareAnywhereRequest action) {
		StringDownloadRequest request = new StringDownloadRequest("/phone/shareAnywhere");
		request.addParam("id", action.id);
		request.setListener(action.shareCallback);
		request.setPriority(1);
		action.dataManager.getAccountManager().enqueueRequest(action.requestId, request);
	}

	/**
	 * Creates a new action.
	 *
	 * @param id
	 *            The ID of the item to share.
	 */
	public ShareAnywhereRequest(String id) {
		super(null);
		this.id = id;
	}

	@Override
	protected final void execute() {
		this.dataManager.getDatabaseManager().loadLinkIds(this.id, callback2);
	}
}
