package com.rentatix.rentatix;

import android.net.Uri;
import android.view.WindowManager;
import android.widget.Toast;

import com.rentatix.rentatix.action.DataManagerAction;
import com.rentatix.rentatix.action.ErrorMessage;
import com.rentatix.rentatix.action.ShareWorldRequest;

/**
 * Callback for failures to be handled and appropriate error messages displayed.
 */
final class SharedUriCallback extends ShareWorldRequest {
    private RentatixInitialisationActivity activity;
    /**
     * The shared URI.
     */
    private Uri uri;

    /**
     * Constructor.
     * 
     * @param activity
     *            The initialisation activity.
     * @param worldId
     *            The world identifier.
     * @param uri
     *            The shared URI.
     */
    SharedUriCallback(final RentatixInitialisationActivity activity, final String worldId, final Uri uri) {
        super(worldId);
        this.activity = activity;
        this.uri = uri;
    }

    /**
     * Called as a result of the completion of the task.
     * 
     * @param action
     *            The action.
     * @param object
     *            The result of the action.
     */
    public final void onSuccess(final DataManagerAction<String> action, final String object) {
        // Releases one startup permit before the toast is shown.
        activity.startupSemaphore.release();
        Toast.makeText(activity, R.string.rentatix_receivedSharedAnywherePending, Toast.LENGTH_LONG).show();
    }

    /**
     * Called when the task fails.
     * 
     * @param action
     *            The action.
     * @param error
     *            The error handler.
     */
    public final void onFailure(final DataManagerAction<String> action, final ErrorMessage error) {
        // Releases a startup permit on failure too, so startup is not left waiting.
        activity.startupSemaphore.release();
        // showDialog throws BadTokenException when the activity's window is no longer valid.
        try {
            activity.showDialog(R.string.rentatix_receivedSharedAnywhereFailure);
        } catch (WindowManager.BadTokenException e) {
            activity.startupSemaphore.release();
        }
    }
}
