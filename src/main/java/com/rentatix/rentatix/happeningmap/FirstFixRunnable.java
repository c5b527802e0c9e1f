package com.rentatix.rentatix.happeningmap;

/**
 * Runs at the first location fix, on the location overlay's thread: moves over to the UI thread,
 * then centres the map on the user and zooms to street level.
 */
final class FirstFixRunnable implements Runnable {
    private HappeningMap map;

    FirstFixRunnable(HappeningMap mapArg) {
        map = mapArg;
    }

    @Override
    public final void run() {
        if (Thread.currentThread() != map.getMainLooper().getThread()) {
            map.runOnUiThread(this);
            return;
        }
        map.mapController.animateTo(map.myLocationOverlay.getMyLocation());
        map.zoomToLevel(16);
    }
}
