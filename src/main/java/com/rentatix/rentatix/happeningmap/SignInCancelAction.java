package com.rentatix.rentatix.happeningmap;

/**
 * Drops the map's sign-in dialog so the next subscribe builds a new one.
 */
final class SignInCancelAction implements Runnable {
    private HappeningMap map;

    SignInCancelAction(HappeningMap mapArg) {
        map = mapArg;
    }

    @Override
    public final void run() {
        map.signInDialog = null;
    }
}
