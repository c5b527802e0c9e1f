/*
 * Array adapter that fills one page at a time and adds one extra row after the items while more
 * may follow. addPage marks the end when a page comes back short, markNoMoreItems marks it
 * directly, and clear starts over. When the extra row is drawn, getView calls onCountChanged once
 * for each new item count, so a subclass can load the next page there. The extra row's visibility
 * follows hideLoadingSpinner and showLoadingSpinner.
 */
package com.rentatix.rentatix.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ProgressBar;

import com.rentatix.rentatix.R;

import java.util.Collection;

public abstract class PagedArrayAdapter<ItemType> extends ArrayAdapter<ItemType> {
	private boolean noMoreItems = false;
	/**
	 * -1 counts as "never reported", so the first spinner draw always calls onCountChanged, even
	 * when there are zero items.
	 */
	private int lastLoadedCount = -1;
	private boolean spinnerHidden = false;

	public PagedArrayAdapter(Context context, int itemLayout) {
		super(context, itemLayout);
	}

	protected abstract View getItemView(ItemType item, View view);
	protected abstract int getPageSize();
	protected abstract void onCountChanged(int count);

	@Override
	public int getCount() {
		int count = super.getCount();
		// For example, 20 items with more to come gives 21 rows. Once noMoreItems is set, there
		// are just 20.
		return count + (noMoreItems ? 0 : 1);
	}

	/**
	 * Real number of items, leaving out the spinner row.
	 */
	public final int getItemCount() {
		return super.getCount();
	}

	@Override
	public int getItemViewType(int position) {
		// Only the position just past the last item is type 1. That row exists only while
		// noMoreItems is false.
		return position == super.getCount() ? 1 : 0;
	}

	@Override
	public boolean isEnabled(int position) {
		// The spinner row cannot be selected or clicked.
		return position < super.getCount();
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public void clear() {
		noMoreItems = false;
		lastLoadedCount = -1;
		super.clear();
		notifyDataSetChanged();
	}

	public final void addPage(Collection<ItemType> newItems) {
		// With a page size of 20, a page of 7 items marks the end. A full page of 20 leaves it
		// open, so when the total is an exact multiple of the page size, ending the list needs one
		// more short page or markNoMoreItems.
		if (newItems.size() < getPageSize()) {
			noMoreItems = true;
		}
		for (final ItemType item : newItems) {
			add(item);
		}
		notifyDataSetChanged();
	}

	protected final void markNoMoreItems() {
		noMoreItems = true;
		notifyDataSetChanged();
	}

	/*
	 * item rows come from getItemView; the extra last row is the loading spinner built here
	 */
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		View result;
		if (getItemViewType(position) == 0) {
			ItemType item = getItem(position);
			result = getItemView(item, view);
		} else {
			// Each distinct count is reported once. Redrawing the spinner at the same count does
			// not ask for another page.
			int oldCount = lastLoadedCount;
			int newCount = super.getCount();
			if (newCount != oldCount) {
				onCountChanged(newCount);
				lastLoadedCount = newCount;
			}
			if (view != null) {
				result = view;
			} else {
				result = inflateSpinner();
			}
			// Recycled and newly inflated rows both follow spinnerHidden.
			result.setVisibility(spinnerHidden ? View.INVISIBLE : View.VISIBLE);
		}
		return result;
	}

	private View inflateSpinner() {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.rentatix_augmentationloadingrow, null);
		ProgressBar spinner = view.findViewById(R.id.rentatix_augloadingspinner);
		spinner.setIndeterminate(true);
		return view;
	}

	public final void hideLoadingSpinner() {
		spinnerHidden = true;
		notifyDataSetChanged();
	}

	public final void showLoadingSpinner() {
		spinnerHidden = false;
		notifyDataSetChanged();
	}
}
