/*
 * Checks that the tracker session runs its work on named looper threads, and that
 * DataManager.shutdown ends the session so that a new one is built.
 */
package com.rentatix.rentatix.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import com.rentatix.rentatix.common2.AuraEngine;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DataManagerTest {

    @Test
    public void sessionRunsOnItsLooperThreadsAndTakesCameraFrames() throws Exception {
        DataManager data = DataManager.getInstance();
        // The camera size goes into preferences before the session is first fetched in this test.
        data.getPreferences().edit().putInt("camWidth", 4).putInt("camHeight", 2).commit();
        BackgroundTracker engine = (BackgroundTracker) data.getArSession();
        assertEquals("TrackerBackgroundThread", engine.trackerHandler.getLooper().getThread().getName());

        byte[] frame = new byte[12];
        final String[] frameThread = new String[1];
        // loadTrackerData runs the Runnable when it is done. The latch waits up to 5 seconds, and
        // the slot records which thread ran it.
        final CountDownLatch done = new CountDownLatch(1);
        engine.loadTrackerData(frame, false, false, new Runnable() {
            @Override public void run() {
                frameThread[0] = Thread.currentThread().getName();
                done.countDown();
            }
        });
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertEquals("UseImageBackgroundThread", frameThread[0]);
    }

    @Test
    public void shutdownDestroysTheSessionAndANewOneCanBeBuilt() throws Exception {
        DataManager data = DataManager.getInstance();
        AuraEngine first = data.getArSession();
        data.shutdown();
        // Polls up to 500 times at 10 ms, about five seconds, because the session may still exist
        // when shutdown returns.
        for (int i = 0; i < 500 && data.hasArSession(); i++) {
            Thread.sleep(10);
        }
        assertFalse(data.hasArSession());
        assertFalse(((BackgroundTracker) first).trackerHandler.getLooper().getThread().isAlive());
        assertNotSame(first, data.getArSession());
    }
}
