package com.rentatix.rentatix.trackingar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.SlidingDrawer;

import com.rentatix.rentatix.Aura;
import com.rentatix.rentatix.LatLong;
import com.rentatix.rentatix.application.DataManager;
import com.rentatix.rentatix.application.GeoUtils;
import com.rentatix.rentatix.common2.AuraListener;
import com.rentatix.rentatix.common2.LocationCallback;
import com.devsmart.android.ui.HorizontalListView;

/**
 * Horizontal gallery of auras near the current location, shown inside a
 * sliding drawer.
 */
public class HappeningGallery extends HorizontalListView implements
		AdapterView.OnItemSelectedListener, LocationCallback, AuraListener {

	final GalleryAuraList rentatixList = new GalleryAuraList(this);

	/** Adapter for the view */
	HappeningGalleryAdapter adapter = new HappeningGalleryAdapter(this);

	LatLong location;

	private LatLong lastLatLong;

	private boolean animationDisabled;

	private DataManager dataManager;

	/**
	 * Instantiates a new HappeningGallery based on layout information passed
	 * from inflated XML.
	 * 
	 * @param context
	 *            The context of the gallery (TrackingActivity)
	 * @param attrs
	 *            The AttributeSet to use for the image
	 */
	public HappeningGallery(Context context, AttributeSet attrs) {
		super(context, attrs);

		// Default view
		this.setAdapter(adapter);

		// Start from the last known location
		this.location = DataManager.getInstance().getLocationSensor().getLatLong();

		// Item selection listener
		this.setOnItemSelectedListener(this);
		this.animationDisabled = false;
		this.dataManager = DataManager.getInstance();
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Nearby auras are requested before the listeners are registered.
		refresh();
		dataManager.getDatabaseManager().addAuraListener(this);
		dataManager.getLocationSensor().addListener(this);
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// The listeners are removed so a detached gallery stops receiving tracker and location
		// updates.
		dataManager.getDatabaseManager().removeAuraListener(this);
		dataManager.getLocationSensor().removeListener(this);
	}

	/**
	 * Shows the aura of the selected gallery item
	 * 
	 * @param parent
	 *            The AdapterView where the selection happened
	 * @param view
	 *            The view within the AdapterView that who's selection changed
	 * @param position
	 *            An integer pointing to the position of the selected view
	 * @param id
	 *            The row ID of the selected item
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		TrackingActivity activity = (TrackingActivity) getContext();
		// The position indexes rentatixList directly, so the adapter order must match the list.
		Aura selectedAura = this.rentatixList.get(position);
		activity.showAura(selectedAura);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	private void refresh() {

		if (location != null) {

			// Look up auras near the current location
			GalleryLocationCallback locationCallback = new GalleryLocationCallback(
					this, location);
			dataManager.runRequest(locationCallback);

			// get ready to track movement in the next case
			lastLatLong = location;
		}
	}

	public final boolean isGalleryEmpty() {
		return (adapter.getCount() == 0);
	}

	public final void setAnimationDisabled(boolean animationDisabled) {
		this.animationDisabled = animationDisabled;
	}

	@Override
	public final void onLocationChanged(final LatLong location) {
		this.location = location;
		if ((lastLatLong == null)
				|| (GeoUtils.distanceMetres(location, lastLatLong) > 20)) {
			refresh();
		} else {
			rentatixList.sortAndNotify();
		}
	}

	@Override
	public final void onAuraAdded(final Aura aura) {
		addAura(aura);
	}

	public final void addAura(final Aura aura) {
		// The drawer opens only when add reports a change.
		if (rentatixList.add(aura)) {
			// slide out notification
			SlidingDrawer parent = (SlidingDrawer) getParent();
			// The drawer is not animated while disabled, already open or moving.
			if (!animationDisabled && !parent.isOpened() && !parent.isMoving()) {
				parent.setVisibility(View.VISIBLE);
				parent.animateOpen();
			}
		}
	}

	@Override
	public final void onAuraRemoved(final Aura aura) {
		// Removal matches by id, not by object identity.
		rentatixList.removeById(aura.getAuraId());
	}
}
