package com.rentatix.rentatix.application;

final class LoadFailNotifier implements Runnable {

	private RentatixSetup owner;
	private int errorCode;

	LoadFailNotifier(final RentatixSetup owner, final int code) {
		this.owner = owner;
		errorCode = code;
	}

	@Override
	public final void run() {
		// Without a registered callback, nothing happens, including no reset. The callback is
		// cleared after onLoadFail, as SetupLoadedTask does after onLoaded, so a later start()
		// runs a new setup instead of failing this caller again.
		if (owner.callback != null) {
			owner.callback.onLoadFail(errorCode);
			owner.reset();
			owner.callback = null;
		}
	}
}
