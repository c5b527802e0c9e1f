/*
 * Wraps a URL as an augmentation action: the URL is passed to the superclass and also kept for
 * getUrl.
 */
package com.rentatix.rentatix.CTA;

import com.rentatix.rentatix.augmentationevents.AugmentationAction;

public class ActionLoadURL extends AugmentationAction
{
	private String url;
	
	public ActionLoadURL(String url)
	{
		super(url);
		this.url = url;
	}

	public final String getUrl() {
		return url;
	}
}
