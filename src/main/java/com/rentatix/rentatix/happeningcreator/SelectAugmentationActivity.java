/*
 * Lists augmentations the user can pick for a new happening, from the app's own results or from a
 * video search list, and uploads photos, videos or search videos picked here. onResume refreshes
 * the list unless a pick has just started an upload. A chosen item goes into the shared
 * HappeningCreatorState, a world is uploaded first if the session lacks one, and then
 * AddNameAndChannelActivity is started. Requests run through DataManager with callbacks that reach
 * back through the static helpers, and onDestroy cancels every request still held. Dialog id 0 is
 * the progress dialog, and results from the naming screen are mostly passed up to this activity's
 * caller.
 */
package com.rentatix.rentatix.happeningcreator;

import android.app.Dialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.rentatix.rentatix.ConfirmDialog;
import com.rentatix.rentatix.ErrorDialog;
import com.rentatix.rentatix.R;
import com.rentatix.rentatix.action.ActionCallback;
import com.rentatix.rentatix.action.AddAugmentationAction;
import com.rentatix.rentatix.action.AddPlaceholderRequest;
import com.rentatix.rentatix.action.AddUrlAugmentationRequest;
import com.rentatix.rentatix.action.AddWorldRequest;
import com.rentatix.rentatix.action.AugmentationCountsRequest;
import com.rentatix.rentatix.action.DataManagerAction;
import com.rentatix.rentatix.application.AugmentationFlags;
import com.rentatix.rentatix.application.AurLogger;
import com.rentatix.rentatix.application.DataManager;
import com.rentatix.rentatix.network.FilePhoto;
import com.rentatix.rentatix.network.AbstractPhotoBody;
import com.rentatix.rentatix.network.VideoAttachment;
import com.rentatix.rentatix.ui.RentatixWindowView;
import com.rentatix.rentatix.ui.FullscreenHelper;

public class SelectAugmentationActivity extends ListActivity {
	
	private static final AurLogger logger = new AurLogger("selAug");

    /**
     * Request code for the photo picker. Video pick results arrive with the literal request code 2
     * in onActivityResult.
     */
    static int REQUEST_PHOTO = 1;
    /**
     * Tells the caller to return to the start. It is also passed up unchanged when the naming
     * screen returns it.
     */
    public static int RESULT_RETURN_TO_START = 2;

    private static int REQUEST_NAME_AND_CHANNEL = 3;
    /**
     * Dialog ids. Id 0 is the progress dialog, and onCreateDialog treats any id not listed here as
     * a string resource shown in an ErrorDialog.
     */
    static int DIALOG_MEDIA_CHOICE = 4;
    static int DIALOG_NETWORK_ERROR = 5;
    static int DIALOG_SEARCH_ERROR = 6;    

    /**
     * Naming-screen result meaning the target was cleared; it is handled the same way as a cancel.
     */
    public static int RESULT_CLEARED = 7;
    
    static String FETCH_RESULTS_KEY = "fetchRentatixResults";
    private static String FETCH_COUNT_KEY = "fetchAuraCount";
    
    private Button rentatixButton;
    private Button androidButton;
    
    // Requests we will make
    AddWorldRequest worldUploadTask;
    /**
     * Each held request is cancelled in onDestroy. Starting another request of the same kind
     * overwrites the field, so only the latest one can be cancelled.
     */
    AddAugmentationAction augUploadTask;
    AddPlaceholderRequest videoUploadTask;
    AddUrlAugmentationRequest blinxUploadTask;
    /**
     * The running search, held so resetSearch and onDestroy can cancel it.
     */
    DataManagerAction<?> searchTask;
    
    /**
     * The counts request started by startSearch; AugmentationLoadCallback receives its result.
     */
    private AugmentationCountsRequest fetchTask;

    HappeningCreatorState session;
    private SelectAugmentationView searchView;
    /**
     * The two adapters share the list; inBlinkx picks which one is installed and which one gets
     * the loading spinner.
     */
    AugmentationResultAdapter augResultsAdapter;
    AugmentationListAdapter blinxResultsAdapter;
    /**
     * Package-visible so SearchEditorActionListener can click it.
     */
    ImageButton searchButton;
    
    /**
     * Saved and restored across recreation together with isUploadingAug.
     */
    boolean inBlinkx = false;
    /**
     * Set once the type options are shown. After that a refresh only resets the search and does
     * not fetch counts again.
     */
    boolean radioGroupVisible = false;
    /**
     * True while a photo, video or search-video upload is running. hideUploadProgress clears it,
     * and so does onStart when the target has a live image.
     */
    boolean isUploadingAug = false;
    /**
     * Stops proceedToNaming from starting a second world upload while one is running;
     * hideChannelProgress clears it.
     */
    boolean isUploadingWorld = false;
    /**
     * Set when a pick starts an upload, so the following onResume keeps the list instead of
     * refreshing it.
     */
    private boolean skipRefresh = false;
    /**
     * The dialog last prepared by onPrepareDialog; preparing a different dialog dismisses this
     * one.
     */
    private Dialog currentDialog = null;
    /**
     * Cached so showSearchError can tell whether the error is already on screen.
     */
    ConfirmDialog searchErrorDialog = null; 
    ProgressDialog progressDialog = null; 
    
    String searchText = null;
    
    /**
     * Built once per instance and shared by every request of its kind.
     */
    private final ActionCallback<String> channelCallback = new ChannelSaveCallback(this);
    private final ActionCallback<AugmentationItem> blinxCallback = new BlinkxUploadCallback(this);
    final ActionCallback<AugmentationItem> augCallback = new AugmentationUploadCallback(this);

    /** Show only the augmentation type options that are available, then show the radio group. */
    void showAugmentationOptions(AugmentationFlags availability) {
        // Each type option is shown only if the availability flags include it. Absent options are
        // GONE, so they take no space in the group.
        findViewById(R.id.rentatix_imageOption).setVisibility(availability.hasImage() ? View.VISIBLE : View.GONE);
        findViewById(R.id.rentatix_animOption).setVisibility(availability.hasAnimation() ? View.VISIBLE : View.GONE);
        findViewById(R.id.rentatix_threeDOption).setVisibility(availability.hasModel() ? View.VISIBLE : View.GONE);

        RadioGroup group = findViewById(R.id.rentatix_selectAugRadioGroup);
        group.setOnCheckedChangeListener(new FilterCheckedListener(this));
        group.setVisibility(View.VISIBLE);

        // From now on refreshResults resets the search instead of restarting it.
        radioGroupVisible = true;
    }

    void uploadImage(AbstractPhotoBody attachment) {
        // The flag is set before the request starts; hideUploadProgress clears it when the
        // callback reports back.
        isUploadingAug = true;
        augUploadTask = new AddAugmentationAction("", attachment, augCallback);
        augUploadTask.setResult(attachment);

        DataManager.getInstance().runRequest(augUploadTask);
    }

    void runSearch(String query, int page, String key) {
        // A new search replaces the held task, so only the latest one can be cancelled.
        searchTask = new AugmentationListCallback(this, query, key, page);
        DataManager.getInstance().runRequest(searchTask);
    }

    void showSearchError() {
        // A search error dialog that is already showing is left alone, so repeated failures do not
        // reopen it.
        if (searchErrorDialog == null || !searchErrorDialog.isShowing()) {
            showDialog(DIALOG_SEARCH_ERROR);
        }
    }

    void dismissProgress() {
        // Dialog 0 is dismissed only while the progress dialog is actually showing.
        if (progressDialog != null && progressDialog.isShowing()) {
            dismissDialog(0);
        }
    }

    void dismissAndProceedToNaming() {
        dismissDialog(0);

        // Naming starts only when the session now has both a shared URL and a target. Otherwise
        // the progress closes and the user stays on the list.
        if (session.getSharedUrl() != null && session.getTarget() != null) {
            Intent intent = new Intent(this, AddNameAndChannelActivity.class);
            startActivityForResult(intent, REQUEST_NAME_AND_CHANNEL);
        }
    }

    /**
     * These static entry points let the request callbacks reach the activity's package methods.
     */
    static void hideLoadingDialog(SelectAugmentationActivity a) {
        a.dismissProgress();
    }

    /**
     * Only the flag is cleared; any progress dialog is dismissed separately.
     */
    static void hideUploadProgress(SelectAugmentationActivity a) {
        a.isUploadingAug = false;
    }

    static void hideChannelProgress(SelectAugmentationActivity a) {
        a.isUploadingWorld = false;
    }

    static void onChannelSaved(SelectAugmentationActivity a) {
        a.dismissAndProceedToNaming();
    }

    static void onAugmentationLoaded(SelectAugmentationActivity a, AugmentationFlags flags) {
        a.showAugmentationOptions(flags);
    }

    static void showLoadError(SelectAugmentationActivity a) {
        a.showSearchError();
    }

    static void searchAugmentations(SelectAugmentationActivity a, String text, int skip, String type) {
        a.runSearch(text, skip, type);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        FullscreenHelper.setFullscreen(this);
        session = HappeningCreatorState.getInstance();  
		
        setContentView(R.layout.rentatix_selectaugmentation);
        
        RentatixWindowView window = findViewById(R.id.rentatix_container);
        // The title depends on whether the session is creating an anywhere item or a happening.
        window.setTitle(getString(session.isAnywhere() ? R.string.rentatix_anywhere : R.string.rentatix_happening));

        searchView = findViewById(R.id.rentatix_selectAugmentationUI);
        augResultsAdapter = new AugmentationResultAdapter(
                this, this, R.layout.rentatix_augmentationresultrow);

        blinxResultsAdapter = new AugmentationListAdapter(
                this, this, R.layout.rentatix_blinkxresultrow);
        
        // Set up button listeners
        searchButton = findViewById(R.id.rentatix_searchButton);
        
        rentatixButton = findViewById(R.id.rentatix_rentatixButton);
        androidButton = findViewById(R.id.rentatix_androidButton);

        searchButton.setOnClickListener(new SelectAugmentationClickListener(this));
        // The Android tab opens the photo/video chooser instead of a list.
        androidButton.setOnClickListener(new MediaChooserClickListener(this));
        
        TextView searchText = findViewById(R.id.rentatix_searchForAuraText);
        searchText.setOnEditorActionListener(new SearchEditorActionListener(this));
        // The same field also gets a key listener, alongside the editor action listener.
        searchText.setOnKeyListener(new ConfirmKeyListener(this));

        // Restores the flags so a recreated activity shows the same adapter. isUploadingWorld is
        // not restored, since onDestroy cancelled any world upload of the previous instance.
        if(savedInstanceState != null) {
            isUploadingAug = savedInstanceState.getBoolean("isUploadingAug", false);
            inBlinkx = savedInstanceState.getBoolean("isInBlinkx", false);
        }
        
        setListAdapter(inBlinkx ? blinxResultsAdapter : augResultsAdapter);
        
        // A new instance always starts with the first tab selected.
        setTabSelected(true);
    }
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();

    	// Every request field that is set gets cancelled. The fields are never cleared, so a
    	// request that has already finished is still cancelled here.
    	if (fetchTask != null) {
    		fetchTask.cancel();
    	}
    	
    	if (worldUploadTask != null) {
    		worldUploadTask.cancel();
    	}
    	
    	if (augUploadTask != null) {
    		augUploadTask.cancel();
    	}
    	
    	if (videoUploadTask != null) {
    		videoUploadTask.cancel();
    	}
    	
    	if (blinxUploadTask != null) {
    		blinxUploadTask.cancel();
    	}
    	
    	if (searchTask != null) {
    		searchTask.cancel();
    	}
    }
    
    @Override
    protected void onPause() {
    	super.onPause();
    	// Hides the spinner of whichever adapter is current, the reverse of resumeAdapter.
    	pauseAdapter();
    }
    
    @Override
    protected void onRestart() {
    	super.onRestart();
    }
    
    @Override
    protected void onResume() { 
        super.onResume();
        
        // Go back to start if something went wrong
        if (session.getTracker() == null) {
			// No tracker in the session means the earlier setup failed, so the caller is sent back
			// to the start with RESULT_RETURN_TO_START.
			finishWithResult();
        }
        
        // skipRefresh is used up by a single resume. A pick that started an upload keeps the list
        // once, and later resumes refresh again.
        if (!skipRefresh) {
            refreshResults();
        }
        
        skipRefresh = false;
    }

    final void finishWithResult() {
		// The caller sees RESULT_RETURN_TO_START.
		setResult(RESULT_RETURN_TO_START);
		finish();
	}

	@Override
    protected void onStart() {
    	super.onStart();
        // When the activity becomes visible, a target with a bitmap that has not been recycled
        // clears the upload flag.
        if (session.getTarget() != null &&
        		session.getTarget().getImage() != null &&
        		!session.getTarget().getImage().isRecycled()) {
        	isUploadingAug = false;
        }

    }
    
    @Override
    protected void onStop() {
    	super.onStop();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        
        
        // The keys must match the ones read back in onCreate.
        outState.putBoolean("isUploadingAug", isUploadingAug);
        outState.putBoolean("isInBlinkx", inBlinkx);
        
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Photo result: the old target is dropped and the progress dialog shown before the image
        // is handed off.
        if ((requestCode == REQUEST_PHOTO && resultCode != RESULT_CANCELED) && data != null) { // Returned with a photo

            session.setTarget(null);

            showDialog(0);

            // Process the image on a background executor rather than on the UI thread
            DataManager.getInstance().getScheduledExecutor().execute(new ProcessIntentRunnable(this, data));

            // The list is not refreshed on the resume that follows this result.
            skipRefresh = true;
        } else if (requestCode == 2 && resultCode != RESULT_CANCELED && data != null) {
            VideoAttachment attachment = new VideoAttachment(this, data);

            // Size is checked before format, so an oversized file of any kind gets the too-large
            // message. Both error dialogs use the string id as the dialog id.
            if (attachment.isTooLarge()) {
                showDialog(R.string.rentatix_anywhereUploadTooLarge);
            } else if (!attachment.isVideo()) {
                showDialog(R.string.rentatix_unsupportedVideoFormat);
            } else {
                session.setTarget(null);

                showDialog(0);

                isUploadingAug = true;

                // The video goes up as a placeholder request through the shared augmentation
                // callback.
                videoUploadTask = new AddPlaceholderRequest("", attachment, augCallback);
                videoUploadTask.setResult(attachment);

                DataManager.getInstance().runRequest(videoUploadTask);

                skipRefresh = true;
            }
        } else if ((requestCode == REQUEST_PHOTO || requestCode == 2) && resultCode == RESULT_CANCELED) {
            // If the photo / video was cancelled, then clear the target
        	session.setTarget(null);
        	
        	// Nothing was picked, so the first tab is selected again.
        	setTabSelected(true);
        } else if (requestCode == REQUEST_NAME_AND_CHANNEL && resultCode == RESULT_RETURN_TO_START) {
        	// The naming screen asked to return to the start, so that result is passed up and this
        	// screen closes.
        	setResult(resultCode);
        	finish();
        } else if ( requestCode == REQUEST_NAME_AND_CHANNEL && resultCode == PositionAuraActivity.RESULT_INTERRUPTED) {
        	// An interrupted positioning step reaches the caller as a cancel.
        	setResult(RESULT_CANCELED);
        	finish();
        } else if ( requestCode == REQUEST_NAME_AND_CHANNEL && (resultCode == RESULT_CANCELED ||  resultCode == RESULT_CLEARED)) {
            // A cancel or clear from naming drops the target but keeps this list open for a new
            // pick.
            session.setTarget(null);
        } else if ( requestCode == REQUEST_NAME_AND_CHANNEL && resultCode != RESULT_CANCELED) {
        	setResult(resultCode);
        	finish();
        }
    }
    
    final void refreshResults() {
    	// Before the type options appear, a refresh fetches counts. Afterwards it only clears the
    	// lists and resets the spinner.
    	if (radioGroupVisible) {
    		resetSearch();
    	} else {
            startSearch();
    	}
    }
    
    final void startSearch() {
    	// Hide the radio group onscreen.
    	findViewById(R.id.rentatix_selectAugRadioGroup).setVisibility(View.INVISIBLE);
    	
        // Puts the spinner on the current adapter while the counts load.
        resumeAdapter();

        AugmentationLoadCallback callback = new AugmentationLoadCallback(this);
        
        // Held so onDestroy can cancel it.
        fetchTask = new AugmentationCountsRequest(callback);
        
		DataManager.getInstance().runRequest(fetchTask);
    }
    
    private void resumeAdapter() {
        // The spinner goes on whichever adapter inBlinkx selects.
        if(inBlinkx) {
        	blinxResultsAdapter.showLoadingSpinner();
        } else {
        	augResultsAdapter.showLoadingSpinner();
        }
    }
    
    final void pauseAdapter() {
        if(inBlinkx) {
        	blinxResultsAdapter.hideLoadingSpinner();
        } else {
        	augResultsAdapter.hideLoadingSpinner();
        }
    }
    
    final void setTabSelected(boolean first) {
    	// The two tab buttons always end up in opposite selection states.
    	rentatixButton.setSelected(first);
    	androidButton.setSelected(!first);
    }
    
	final void proceedToNaming() {
        if (session.getSharedUrl() == null || session.getTarget() == null) {
            // If there is already a world id in the HappeningCreatorState then we don't need to upload another.
            if (!isUploadingWorld) {
                // The progress dialog stays up until the world upload's callback reports back
                // through channelCallback.
                showDialog(0);
                
                // Repeated taps while a world upload runs do nothing; hideChannelProgress clears
                // the flag.
                isUploadingWorld = true;

                worldUploadTask = new AddWorldRequest("", session.getLocation(), session.getTracker(), channelCallback);
                DataManager.getInstance().runRequest(worldUploadTask);
            }
        } else {
            // Both a shared URL and a target are present, so the user goes straight to naming.
            Intent intent = new Intent(this, AddNameAndChannelActivity.class);
            startActivityForResult(intent, REQUEST_NAME_AND_CHANNEL);
        }
	}
	
    @Override
    protected Dialog onCreateDialog(int id) {
    	Dialog dialog = null;
    	
        if(id == 0){
            // The progress dialog is built once, reused for every later showDialog(0) and can be
            // cancelled by the user.
            if(progressDialog == null) {
                progressDialog = new ProgressDialog(this);
                progressDialog.setMessage(getResources().getString(R.string.rentatix_wait_message));
                progressDialog.setIndeterminate(true);
                progressDialog.setCancelable(true);
            }
            
            dialog = progressDialog;
        } else if(id == DIALOG_NETWORK_ERROR) {
            // The confirm dialog's action is ActivitySecondRunnable; its OK text is replaced with
            // the error dialog's first button label.
            ActivitySecondRunnable action = new ActivitySecondRunnable(this);

            ConfirmDialog confirm = new ConfirmDialog(this, R.string.rentatix_networkError,
                    R.string.rentatix_error_text, action, null);
            confirm.setOkButtonText(R.string.rentatix_error_dialog_button1);

            dialog = confirm;
        } else if (id == DIALOG_SEARCH_ERROR) {
            if(searchErrorDialog == null) {
                // Built once and cached. onPrepareDialog swaps in its OK action.
                ActivityFirstRunnable action = new ActivityFirstRunnable(this);

                searchErrorDialog = new ConfirmDialog(this, R.string.rentatix_searchError,
                        R.string.rentatix_error_text, null, action);
                searchErrorDialog.setOkButtonText(R.string.rentatix_error_dialog_button1);
            }
            
            dialog = searchErrorDialog;
        } else if(id == DIALOG_MEDIA_CHOICE) {
            // A rounded dialog without a title. Its photo and video buttons start the pickers, and
            // cancelling it goes to SelectAugmentationCancelListener.
            dialog = new Dialog(this, R.style.rentatix_rounded_dark_gray_dialog);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.rentatix_photovideodialog);

            Button photoButton = dialog.findViewById(R.id.rentatix_photoChosenButton);
            Button videoButton =  dialog.findViewById(R.id.rentatix_videoChosenButton);

            photoButton.setOnClickListener(new PhotoPickClickListener(this, dialog));
            videoButton.setOnClickListener(new VideoPickClickListener(this, dialog));
            dialog.setOnCancelListener(new SelectAugmentationCancelListener(this));
        } else {
            // Any other id is taken as a message string resource, e.g.
            // R.string.rentatix_anywhereUploadTooLarge.
            dialog = new ErrorDialog(this, id);
        }
        
        return dialog;
    }
    
    @Override
    protected void onPrepareDialog(int id, Dialog dialog, Bundle args) {
		
		// This runs on every showDialog. Switching to a different dialog first dismisses one that
		// is still showing, so only one managed dialog is visible at a time.
		if (!dialog.equals(currentDialog)) {
		    if(currentDialog != null && currentDialog.isShowing()) {
		        currentDialog.dismiss();
		    }
			
			currentDialog = dialog;
			
			if (id == 0) {
				// Cancelling the progress dialog is handled by SelectAugmentationDismissListener.
				dialog.setOnCancelListener(new SelectAugmentationDismissListener(this));
			} else if (id == DIALOG_SEARCH_ERROR) {
				// The OK action is rebuilt with the showDialog args only when this dialog replaces
				// another. Two search errors in a row with no other dialog between them keep the
				// first error's action.
				SelectAugmentationStartRunnable action = new SelectAugmentationStartRunnable(this, args);
				((ConfirmDialog) dialog).setOkAction(action);
			}
		}
    }
    
    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        // Header rows shift list positions. With one header, a click at position 3 reads adapter
        // item 2.
        super.onListItemClick(l, v, position, id);
        ListAdapter adapter = getListAdapter();

        // Make sure they haven't clicked the header
        if (position >= getListView().getHeaderViewsCount() && adapter.isEnabled(position - getListView().getHeaderViewsCount())) {
            if (inBlinkx) {
                VideoEntry entry = (VideoEntry)adapter.getItem(position - getListView().getHeaderViewsCount());
                
                // Search-video pick: the target is cleared, progress is shown, and the video URL,
                // name and thumbnail are uploaded. The session's video is cleared right after the
                // request is queued.
                if (session != null) {
                    session.setTarget(null);
                    
                    showDialog(0);
                    
                    isUploadingAug = true;
                    
                    blinxUploadTask = new AddUrlAugmentationRequest(
                    		entry.getVideoUrl(),
                    		entry.getName(),
                            new FilePhoto(entry.getThumbnail(), "blinxImage.png"),
                            blinxCallback);
                    
                    blinxUploadTask.setResult(entry);
                    
                    DataManager.getInstance().runRequest(blinxUploadTask);
                    
                    session.clearVideo();
                }
            } else {
                // An item from the app's own results becomes the target, and naming proceeds,
                // uploading a world first if needed.
                AugmentationItem item = (AugmentationItem)adapter.getItem(position - getListView().getHeaderViewsCount());
                session.setTarget(item);
    
                proceedToNaming();
            }
        }

    }

	final void resetSearch() {
        InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        // The held search is cancelled before the lists are cleared.
        if (searchTask != null) {
        	searchTask.cancel();
        }

        View currentFocus = getCurrentFocus();
        // The keyboard is hidden only when some view has focus, because hiding needs that view's
        // window token.
        if (currentFocus != null) {
            mgr.hideSoftInputFromWindow(currentFocus.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }

        resumeAdapter();
        
        // An empty field is stored as null.
        searchText = searchView.getSearchText();
        
        // Both adapters are cleared, whichever one is shown.
        augResultsAdapter.clear();
        blinxResultsAdapter.clear();

        ListView lv = findViewById(android.R.id.list);
        // Scrolls back to the first item below the header.
        lv.setSelectionAfterHeaderView();
    } 
}
