package com.rentatix.rentatix.anywhereslist;

import android.view.View;
import android.widget.ArrayAdapter;

import com.rentatix.rentatix.Aura;
import com.rentatix.rentatix.R;
import com.rentatix.rentatix.action.ActionCallback;
import com.rentatix.rentatix.action.DataManagerAction;
import com.rentatix.rentatix.action.ErrorMessage;

import java.util.List;

/**
 * Callback listener used by the AnywheresListView. At the moment this is private
 * to the Anywheres list.
 */
final class AnywheresListCallback implements ActionCallback {
	/**
	 * Both callbacks touch this activity's views, so they must run on the thread that owns those
	 * views.
	 */
	private AnywheresListView activity;
	
	/**
	 * Constructor. Requires a reference to the AnywheresListView activity.
	 * 
	 * @param activity
	 *            the activity to get callbacks for
	 */
	AnywheresListCallback(AnywheresListView activity) {
		this.activity = activity;
	}

	/**
	 * This is callback that is called upon a successful retrieval of an
	 * Anywhere list. We pass the result to the Anywheres list adapter to have
	 * it render that to its associated view. A successful Anywhere list
	 * retrieval is considered the time for the progress bar to go away, and
	 * it is thus hidden here.
	 * 
	 * @param action
	 *            Anywhere list action.
	 * @param result
	 *            A list of Aura objects to display on the view.
	 */
	@Override
	public final void onSuccess(DataManagerAction action, Object result) {		
		// The cast is unchecked: if result is not a List of Aura, the ClassCastException only
		// appears later, when the adapter reads an element.
		@SuppressWarnings("unchecked") 
		List<Aura> auras = (List<Aura>) result;
        		
		// The action's own result is cast to String, so it must be a String or null. The activity
		// is passed twice to the adapter.
		ArrayAdapter<Aura> adapter = new AnywheresListAdapter(
				activity, activity, auras, (String) action.getResult());
		
		// set the list adapter
		activity.setListAdapter(adapter);
		adapter.notifyDataSetChanged();
		// The progress bar is hidden only after the new adapter is in place.
		activity.progressBar.setVisibility(View.GONE);
	}

	/**
	 * This callback is called upon an unsuccessful retrieval of an Anywhere
	 * list. This hides the progress bar and shows an error dialog.
	 * 
	 * @param action
	 *            Anywhere list action
	 * @param messageId
	 *            The reason of the failure.
	 */
	@Override
	public final void onFailure(DataManagerAction action, ErrorMessage messageId) {
		// hide the progress bar
		activity.progressBar.setVisibility(View.GONE);
		// The dialog id is a string resource id, so the activity's dialog creation must handle
		// this id.
		activity.showDialog(R.string.rentatix_error_dialog);
	}
}
