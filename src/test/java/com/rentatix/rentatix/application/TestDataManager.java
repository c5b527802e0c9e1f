package com.rentatix.rentatix.application;

import java.lang.reflect.Method;

import org.robolectric.TestLifecycleApplication;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The app as the tests run it. Robolectric runs every test in one process, so work that an earlier
 * test's app left running can fix the shared external-storage folder to that test's folder before
 * this test's app first asks for it; each test starts from a folder of its own.
 */
public class TestDataManager extends DataManager implements TestLifecycleApplication {

	@Override
	public void beforeTest(Method method) {
		ShadowEnvironment.reset();
	}

	@Override
	public void prepareTest(Object test) {
	}

	@Override
	public void afterTest(Method method) {
	}
}
