/*
 * Exposes one raw resource id, the landscape splash resource, as a constant.
 */
package com.rentatix.rentatix.application;

import com.rentatix.rentatix.R;

class SplashResources {

	public static final int splashLandRes = R.raw.rentatix_rentatix_splash_land;
}
