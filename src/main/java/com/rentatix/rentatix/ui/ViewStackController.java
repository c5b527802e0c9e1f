/*
 * Controls which descendants are visible. showChild hides the whole tree and then shows the child
 * with one id. updateChildren shows direct children whose state is 0 and hides the rest, and lets
 * nested controllers update their own children. show and hide apply to the whole tree.
 */
package com.rentatix.rentatix.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.rentatix.rentatix.common2.Controllable;

/**
 * Shows and hides descendants. Controllable views handle it themselves (show and hide),
 * groups are recursed, and plain views are toggled directly.
 */
public class ViewStackController extends FrameLayout implements Controllable {
	public ViewStackController(Context context, AttributeSet attrs) {
	    super(context, attrs);
    }

	public ViewStackController(Context context, AttributeSet attrs, int defStyle) {
	    super(context, attrs, defStyle);
    }
	
	private void showView(View view) {
		// Groups are always visited, even when visible, so hidden descendants inside them get
		// shown. A plain view is touched only if it is not already visible.
		if (view != null && (view instanceof ViewGroup || view.getVisibility() != View.VISIBLE)) {
			if (view instanceof Controllable) {
				((Controllable)view).show();
			} else if (view instanceof ViewGroup) {
				showGroup((ViewGroup)view);
			} else {
				view.setVisibility(View.VISIBLE);
			}
		}
	}

	private void showGroup(ViewGroup group) {
		for (int i=0; i<group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			showView(child);
		}
		if (group.getVisibility() != View.VISIBLE) {
			group.setVisibility(View.VISIBLE);
		}
	}
	
	private void hideView(View view) {
		// A plain view is hidden as GONE, which frees its layout space. Controllable views decide
		// for themselves.
		if (view != null && (view instanceof ViewGroup || view.getVisibility() == View.VISIBLE)) {
			if (view instanceof Controllable) {
				((Controllable)view).hide();
			} else if (view instanceof ViewGroup) {
				hideGroup((ViewGroup)view);
			} else {
				view.setVisibility(View.GONE);
			}
		}
	}

	private void hideGroup(ViewGroup group) {
		for (int i=0; i<group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			hideView(child);
		}
		// A group with no background stays visible once its children are hidden. Only groups with
		// a background become GONE.
		if (group.getBackground() != null) {
			group.setVisibility(View.GONE);
		}
	}

	public final void showChild(int id) {
		hideGroup(this);
		// If the id is not found, showView gets null and does nothing, so everything stays hidden.
		View child = findViewById(id);
		showView(child);
	}

	public final void updateChildren() {
		for (int i=0; i<getChildCount(); i++) {
			View child = getChildAt(i);
			// A nested controller is never shown or hidden itself, only asked to update. Children
			// that are neither controllers nor Controllable are always hidden.
			if (child instanceof ViewStackController) {
				((ViewStackController)child).updateChildren();
			} else if (child instanceof Controllable) {
				if (((Controllable)child).getState() == 0) {
					showView(child);
				} else {
					hideView(child);
				}
			} else {
				hideView(child);
			}
		}
		requestLayout();
	}

	@Override
	public final void show() {
		showGroup(this);
	}

	@Override
	public final void hide() {
		hideGroup(this);
	}

	@Override
	public final int getState() {
		// State 0 means an enclosing controller's updateChildren shows this controller.
		return 0;
	}
}
