package com.rentatix.rentatix.action;

import com.rentatix.rentatix.Aura;
import com.rentatix.rentatix.network2.DownloadCallback;
import com.rentatix.rentatix.network2.StringDownloadRequest;

/**
 * Removes an item from the Anywhere feed.
 *
 */

public class RemoveAnywhereRequest extends DataManagerAction<String> {

	final String linkId;
	final String worldId;
	final String linkRev;

	private DownloadCallback listener = new RemoveAnywhereCallback(this);

	final DownloadCallback removeListener = new TrackingStartCallback(this);

	/**
	 * Creates a new action.
	 *
	 * @param aura
	 *            The aura to remove.
	 */
	public RemoveAnywhereRequest(Aura aura) {
		this(aura.getAuraId(), aura.getRevisionId(), aura.getWorldId(), null);
	}

	/**
	 * Creates a new action.
	 *
	 * @param aura
	 *            The aura to remove.
	 * @param onResult
	 *            An {@code ActionCallback} that is called with the result of
	 *            the action.
	 */
	public RemoveAnywhereRequest(Aura aura, ActionCallback<String> onResult) {
		this(aura.getAuraId(), aura.getRevisionId(), aura.getWorldId(), onResult);
	}

	private RemoveAnywhereRequest(String linkId, String linkRev, String worldId,
			ActionCallback<String> onResult) {
		super(onResult);

		this.linkId = linkId;
		this.worldId = worldId;
		this.linkRev = linkRev;
	}

	@Override
	protected final void execute() {
		StringDownloadRequest request = new StringDownloadRequest("/phone/removeAnywhere");

		request.addParam("linkId", this.linkId);
		request.addParam("linkRev", this.linkRev);

		request.setListener(listener);
		request.setPriority(1);
		this.dataManager.getAccountManager().enqueueRequest(this.requestId, request);
	}
}
