package com.rentatix.rentatix.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.rentatix.rentatix.R;
import com.rentatix.rentatix.action.DownloadBytesAction;
import com.rentatix.rentatix.application.AurLogger;
import com.rentatix.rentatix.application.DataManager;
import com.rentatix.rentatix.common2.Controllable;

/**
 * 
 * Displays an spinner while remote images are being loaded.
 * 
 */
public class URLLoadingImageView extends FrameLayout implements Controllable {
	private static AurLogger log = new AurLogger("imgLoad");

	ProgressBar spinner;
	ImageView imageView;
	/**
	 * url and bitmap describe the current request. A null bitmap means the load is not finished or
	 * was cleared.
	 */
	String url;
	Bitmap bitmap;
	DownloadBytesAction loader;

	public URLLoadingImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public URLLoadingImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}

	private void initViews() {
		LayoutInflater inflater = LayoutInflater.from(getContext());
		// The layout is attached to this frame, so the spinner and image view are found by id
		// below.
		inflater.inflate(R.layout.rentatix_loadableimage, this, true);
		spinner = findViewById(R.id.rentatix_imageLoading);
		spinner.setIndeterminate(true);
		imageView = findViewById(R.id.rentatix_imageLoaded);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Clearing url makes a later request for the same address download again. Any pending
		// download is cancelled.
		bitmap = null;
		imageView.setImageBitmap(null);
		url = null;
		if (loader != null) {
			loader.cancel();
		}
	}

	/**
	 * 
	 * Loads the image from a URL.  
	 * 
	 * @param newUrl The location to retrieve the image from
	 * @param cb     Allows for listening on the downloaded Bitmap
	 * @param dflt   If a default bitmap exists, it can be passed here.
	 */
	public final void loadUrl(final String newUrl, final BitmapCallback cb, final Bitmap dflt) {
		loadUrlWithScale(newUrl, cb, dflt, ImageView.ScaleType.FIT_CENTER, true);
	}

	/**
	 * 
	 * Loads the image from a URL while also specifying Image Scale types.
	 * 
	 * @param newUrl The location to retrieve the image from
	 * @param cb     Allows for listening on the downloaded Bitmap
	 * @param dflt   If a default bitmap exists, it can be passed here.
	 * @param scaleType Is the type of scaling to apply to original Image
	 */
	public final void loadUrlWithScale(final String newUrl, final BitmapCallback cb, final Bitmap dflt,
			final ImageView.ScaleType scaleType, final boolean keepAspect) {
		// newUrl must not be null. For the same URL no request is made. The callback fires at once
		// only if a bitmap is already loaded; otherwise this cb is never called.
		if (newUrl.equals(url)) {
			if (bitmap != null && cb != null) {
				cb.onBitmapLoaded(bitmap);
			}
		} else {
			// A recycled default is not shown, since drawing a recycled bitmap throws.
			if (dflt != null && !dflt.isRecycled()) {
				imageView.setImageBitmap(dflt);
			} else {
				imageView.setImageBitmap(null);
			}
			imageView.setScaleType(scaleType);
			spinner.setVisibility(View.VISIBLE);
			url = newUrl;
			bitmap = null;
			// The previous download is cancelled before the next one starts, so only one loader is
			// active.
			if (loader != null) {
				loader.cancel();
			}
			ImageLoadCallback onLoad = new ImageLoadCallback(this, keepAspect, cb);
			loader = new DownloadBytesAction(newUrl, false, onLoad);
			loader.setResult(newUrl);
			DataManager.getInstance().runRequest(loader);
		}
	}

	/**
	 * The finished download is no longer the pending one.
	 */
	static void prepareView(URLLoadingImageView view) {
		view.loader = null;
	}

	static void showFallbackImage(URLLoadingImageView view) {
		view.imageView.setImageResource(R.drawable.rentatix_dummy_icon);
	}

	@Override
	public final int getState() {
		// Nonzero state makes ViewStackController.updateChildren hide this view.
		return 4;
	}

	@Override
	public final void hide() {
		setVisibility(View.INVISIBLE);
	}

	@Override
	public final void show() {
		// A bitmap recycled elsewhere is dropped along with its url, so the next loadUrl downloads
		// again instead of reusing it.
		if (bitmap != null && bitmap.isRecycled()) {
			bitmap = null;
			url = null;
			imageView.setImageBitmap(null);
		}
		setVisibility(View.VISIBLE);
	}

}
