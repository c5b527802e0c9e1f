package com.rentatix.rentatix.application;

/**
 * Fetches the AR session and releases the setup's wake lock.
 */
final class ReleaseRunnable implements Runnable {
    /**
     * The setup instance.
     */
    private transient RentatixSetup owner = null;

    /**
     * Constructor.
     * @param pOwner The setup instance
     */
    ReleaseRunnable(final RentatixSetup pOwner) {
        owner = pOwner;
    }

    @Override
    public final void run() {
        // The session is fetched first. If that throws, the wake lock is not released and error 5
        // is posted instead.
        try {
            DataManager data = DataManager.getInstance();
            data.getArSession();
            owner.semaphore.release();
        } catch (Exception ex) {
            RentatixSetup.log.logError(ex);
            owner.postError(5);
        } catch (ExceptionInInitializerError ex) {
            RentatixSetup.log.logError(ex);
            owner.postError(5);
        } catch (NoClassDefFoundError ex) {
            RentatixSetup.log.logError(ex);
            owner.postError(5);
        }
    }
}
