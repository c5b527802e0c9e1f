/*
 * A map activity that shows auras as markers over a Google map. The auras come either from a list
 * passed in the starting Intent, when opened from the channel info screen, or from a nearby-auras
 * request whose result arrives in onSuccess. onCreate wires up a HappeningMapView, its controller,
 * an AuraOverlay built from three marker drawables, and a MyLocationOverlay; onResume and onPause
 * turn location tracking and overlay loading on and off. Clicking an overlay item leads to
 * showMoreAura, which fills the MoreAuraView pane and binds its button listeners. Dialogs are
 * built and filled by numeric id in onCreateDialog and onPrepareDialog. When opened from channel
 * info, pressing back returns the subscribe and delete state gathered in the three
 * public-to-package fields as the activity result.
 */
package com.rentatix.rentatix.happeningmap;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RatingBar;

import com.rentatix.rentatix.Aura;
import com.rentatix.rentatix.ConfirmDialog;
import com.rentatix.rentatix.ErrorDialog;
import com.rentatix.rentatix.LocationSettingsRunnable;
import com.rentatix.rentatix.R;
import com.rentatix.rentatix.action.ErrorMessage;
import com.rentatix.rentatix.action.NearbyAurasAction;
import com.rentatix.rentatix.action.RemoveAnywhereRequest;
import com.rentatix.rentatix.action.SubscribeRequest;
import com.rentatix.rentatix.application.AurLogger;
import com.rentatix.rentatix.application.DataManager;
import com.rentatix.rentatix.channellist.ChannelsTabBar;
import com.rentatix.rentatix.ui.FullscreenHelper;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MyLocationOverlay;
import com.google.android.maps.Overlay;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class HappeningMap extends MapActivity implements com.rentatix.rentatix.action.ActionCallback {
	private static final AurLogger log = new AurLogger("map");

	/**
	 * Controller for accessing the underlying map view.
	 */
	MapController mapController;

    /**
     * Our custom map view instance.
     */
    HappeningMapView mapView;
	
	/**
	 * A MyLocationOverlay represents the little blue dot that shows you where you are
	 */
	MyLocationOverlay myLocationOverlay = null;
	
	/**
	 * The overlay that shows the map icons representing the loaded auras
	 */
	AuraOverlay auraOverlay = null;
	
	/**
	 * Marker drawables handed to the aura overlay.
	 */
	private Drawable greyArrow;
	
	/**
	 * Green and brown markers, loaded with bounds in onCreate and handed together with greyArrow
	 * to the AuraOverlay constructor.
	 */
	private Drawable greenArrow;
	
	private Drawable brownArrow;
	
	/**
	 * Given to MyLocationOverlay.runOnFirstFix in onCreate, and only in nearby-auras mode, so it
	 * runs once the first location fix arrives.
	 */
	private final Runnable firstFixRunnable = new FirstFixRunnable(this);
	
	/**
	 * A confirm dialog box for signing in
	 */
	ConfirmDialog signInDialog = null;
	    
    /**
     * Read from the starting Intent's extra of the same name and never changed afterwards; when
     * true the map shows passed-in auras, ignores touch, and reports a result on back.
     */
    private boolean isFromChannelInfo = false;
    
    /**
     * These three values are reset in onCreate and sent back in the result Intent by onBackPressed
     * when the activity was opened from channel info.
     */
    boolean haveSubscribed = false;
    boolean haveDeletedAuras = false;
    ArrayList<String> deletedAuras = new ArrayList<String>();

    /**
     * Zooms the map one step at a time until it reaches the given zoom level.
     */
    void zoomToLevel(int zoomLevel) {
        // Moves one zoom step per call and re-reads the level after each step. For example, from
        // level 14 to target 16, zoomIn runs twice and the second loop is skipped; from 18, only
        // zoomOut runs twice.
        while (mapView.getZoomLevel() < zoomLevel) {
            mapController.zoomIn();
        }
        while (mapView.getZoomLevel() > zoomLevel) {
            mapController.zoomOut();
        }
        // Redraws the map at the new zoom level.
        mapView.invalidate();
    }

    /**
     * Shows a progress dialog and starts the subscribe request.
     */
    void subscribe(String uuid) {
        // The dialog is shown before the request starts and is passed to SubscribeCallback along
        // with the uuid. Because createProgressDialog makes it non-cancelable, the user cannot
        // close it by pressing back.
        ProgressDialog pd = createProgressDialog(getString(R.string.rentatix_subscribeWaitMessage));
        pd.show();
        SubscribeCallback callback = new SubscribeCallback(this, pd, uuid);
        DataManager.getInstance().runRequest(new SubscribeRequest(uuid, callback));
    }

    /**
     * Shows the dialog asking the user to sign in, creating it the first time.
     */
    void showSignInDialog() {
        // The ConfirmDialog is built only on the first call and kept in signInDialog, so later
        // calls show the same instance with the same sign-in and cancel actions.
        if (signInDialog == null) {
            SignInAction signInAction = new SignInAction(this);
            SignInCancelAction cancelAction = new SignInCancelAction(this);
            signInDialog = new ConfirmDialog(this, R.string.rentatix_SignInRequiredForChannelSubscription, signInAction, cancelAction);
        }
        signInDialog.show();
    }

	/** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	
    	final Intent startingIntent = getIntent();
    	
    	// Defaults to false, so an Intent without this extra opens the map in nearby-auras mode.
    	isFromChannelInfo = startingIntent.getBooleanExtra("isFromChannelInfo", false);
    	
    	// When opened from the channel info page, the fullscreen state is managed here.
    	if (isFromChannelInfo) {
        	FullscreenHelper.setFullscreen(this);
    	}
    	
        setContentView(R.layout.rentatix_map);
        
		// The layout must contain a HappeningMapView with this id; every later step in onCreate
		// dereferences mapView.
		mapView = findViewById(R.id.rentatix_mapviewt);
	        
		mapController = mapView.getController();

		// Sets the starting zoom level; the built-in zoom controls enabled below let the user
		// change it.
		mapController.setZoom(16);
		
		mapView.setBuiltInZoomControls(true);
		mapView.setClickable(true);

		mapView.setSatellite(false);
		mapView.setEnabled(true);

		// A Drawable's bounds start out empty, so each marker is given its intrinsic size here
		// before the overlay draws it.
		greyArrow = getResources().getDrawable(R.drawable.rentatix_arrowmark_grey);
		greyArrow.setBounds(0, 0, greyArrow.getIntrinsicWidth(), greyArrow.getIntrinsicHeight());
		
		greenArrow = getResources().getDrawable(R.drawable.rentatix_arrowmark_green);
		greenArrow.setBounds(0, 0, greenArrow.getIntrinsicWidth(), greenArrow.getIntrinsicHeight());
		
		brownArrow = getResources().getDrawable(R.drawable.rentatix_arrowmark_brown);
		brownArrow.setBounds(0, 0, brownArrow.getIntrinsicWidth(), brownArrow.getIntrinsicHeight());
		
		// The overlay keeps this activity and the map view: its item click listener calls
		// map.showMoreAura, and its list callback invalidates mapView.
		auraOverlay = new AuraOverlay(greyArrow,greenArrow, brownArrow, this, mapView);
		

		// Reset on every creation so the result reported on back covers only this instance.
		haveDeletedAuras = false;
        deletedAuras = new ArrayList<String>();
		
        haveSubscribed = false;
		
		// In channel-info mode the view skips its drag tracking, so panning there never resets the
		// overlay's delay.
		mapView.setIgnoreTouch(isFromChannelInfo);
		
		// Stays null in nearby-auras mode; it is only created and run in the channel-info branch.
		Runnable showAuraRunnable = null;
		
		if (isFromChannelInfo) {
		
			// If we were opened up from the channel info screen, we need to show the auras that
			// were passed to us. 
			
	        ArrayList<Aura> auras = 
				startingIntent.getParcelableArrayListExtra("auras");
			// A missing extra leaves the overlay as constructed, but ShowAurasRunnable still
			// receives the null list.
			if (auras != null){
			auraOverlay.setAuras(auras);
			}
			
	        showAuraRunnable = new ShowAurasRunnable(this, auras);
		}

		else {
			
			// Kick off the request for nearby auras
			DataManager dataManager = DataManager.getInstance();
			// The result reaches this activity's onSuccess, which replaces the overlay's auras; a
			// failure goes to onFailure, which does nothing.
			dataManager.runRequest(new NearbyAurasAction(null, 0.0, this));
		}
		
		myLocationOverlay = new MyLocationOverlay(this, mapView);
		
		// In "show channel mode" the passed-in auras are shown straight away; otherwise we
		// wait for the first location fix.
		if (isFromChannelInfo) {
			// Runs synchronously, before either overlay has been added to the map view.
			showAuraRunnable.run();
		}
		else {
			// In nearby-auras mode, nothing is centred until the location overlay gets its first
			// fix.
			myLocationOverlay.runOnFirstFix(firstFixRunnable);
		}
		
		// Overlays are drawn in list order, so adding the aura overlay after the location overlay
		// draws the aura markers on top of the blue dot.
		List<Overlay> overlays = mapView.getOverlays();

		
		overlays.add(myLocationOverlay);
		overlays.add(auraOverlay);
    }
    
    @Override
    public void onNewIntent(Intent intent) {
    	 // Replaces the stored Intent so that later getIntent calls return this search Intent
    	 // rather than the starting one.
    	 setIntent(intent);
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            String query = intent.getStringExtra(SearchManager.QUERY);            
            
            Geocoder geo = new Geocoder(this, Locale.getDefault());
            try {
				// Asks the geocoder for at most 10 matches; the lookup can fail with an
				// IOException, which is handled below.
				final List<Address> locations = geo.getFromLocationName(query, 10);
				// A null or empty result shows nothing, and the search ends silently.
				if (locations != null && locations.size() > 0) {
					
					ArrayList<String> addressNames = new ArrayList<String>();
					
					
					StringBuilder sb = new StringBuilder();
					for (Address addr : locations) {
						// The single builder is cleared for each address instead of allocating a
						// new one.
						sb.setLength(0);

						// Address lines are joined with no separator, from 0 to
						// getMaxAddressLineIndex inclusive; an address with no lines gives an
						// empty label.
						for (int i = 0; i <= addr.getMaxAddressLineIndex(); i++) {
							sb.append(addr.getAddressLine(i));
						}
						addressNames.add(sb.toString());
					}
					
					String[] mItems = addressNames.toArray(new String [ addressNames.size() ]);
					AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
					// The listener receives the same locations list, in the same order as the
					// labels built above.
					dialogBuilder.setItems(mItems, new LocationClickListener(this, locations));
					AlertDialog dialog = dialogBuilder.create();
					dialog.show();
					
					
				}
				
				
				
			} catch (IOException e) {
				// Uses a string resource id as the dialog id; any id other than 3, 4, 5 or 8
				// reaches the default branch of onCreateDialog, which builds an ErrorDialog.
				showDialog(R.string.rentatix_networkError);
			}
        }
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
       super.onConfigurationChanged(newConfig);
       
		// Re-lays out the details pane for the new orientation; setLandscape passes this as an
		// orientation change to layoutImage.
		MoreAuraView moreAuraView = 
			(MoreAuraView) findViewById(R.id.rentatix_more_happening_view);
		moreAuraView.setLandscape(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE);      

    }
	
    @Override
    public void onBackPressed() {

    	MoreAuraView moreAuraView = 
    		(MoreAuraView) findViewById(R.id.rentatix_more_happening_view);
    	
    	// While the details pane is showing, back only hides it and the activity stays open.
    	if (moreAuraView.getVisibility() == View.VISIBLE) {
    		
    		// Block the back if the "more aura" is visible.
    		moreAuraView.setVisibility(View.GONE);
    		
    	} else {


        	// Are we in a tab spec?
        	final Activity mParent = getParent();

        	// When hosted inside a parent activity, back is passed to the parent instead of
        	// finishing this one.
        	if (mParent != null) {
        		mParent.onBackPressed();
        	}
        	
        	else if (isFromChannelInfo) {
        		// Reports the collected subscribe and delete state to the caller that opened this
        		// map from channel info.
        		Intent returnIntent = new Intent();
        		returnIntent.putExtra("haveSubscribed", haveSubscribed);
        		returnIntent.putExtra("haveDeletedAuras", haveDeletedAuras);
        		returnIntent.putStringArrayListExtra("deletedAuras", deletedAuras);
        		this.setResult(RESULT_OK, returnIntent );
 			   	finish();
        	}
        	
        	else {
        		super.onBackPressed();
        	}
    		
    	}
    }



    public final boolean isFromChannelInfo() {
    	return isFromChannelInfo;
    }



	@Override
	protected void onResume() {
		super.onResume();

		// Keep the little blue dot that shows up when a user's current position is rendered updated.
		myLocationOverlay.enableMyLocation();
		
		// Resumes the overlay after onPause stopped its loading and released its bitmaps.
		auraOverlay.refresh();
		
		mapView.invalidate();

	}

	@Override
	protected void onPause() {
        super.onPause();

		// We don't need to keep updating the position when we're not visible, so turn off location listeners.
		myLocationOverlay.disableMyLocation();
		
		// Stops loading and frees the marker bitmaps while the map is hidden; the pane is also
		// hidden so the map does not resume with it open.
		auraOverlay.stopLoading();
		
		auraOverlay.releaseBitmaps();
		
		final MoreAuraView moreAuraView = 
			(MoreAuraView) findViewById(R.id.rentatix_more_happening_view);
		moreAuraView.setVisibility(View.GONE);

	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Looks the view up again, then detaches both overlays and drops the references to them.
		mapView = findViewById(R.id.rentatix_mapviewt);
	    mapView.getOverlays().remove(auraOverlay);
	    mapView.getOverlays().remove(myLocationOverlay);
	    
	    
	    auraOverlay = null;
	    myLocationOverlay = null;

	    // Only a request to the runtime to collect garbage; it may be ignored.
	    System.gc();

		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 7 with RESULT_OK is acted on; any other result is ignored. In
		// channel-info mode the activity finishes with result code 50; otherwise it starts
		// ChannelsTabBar with request code 60 and then finishes.
		if (requestCode == 7 && resultCode == RESULT_OK) {

			if (isFromChannelInfo) {
				setResult(50);
				finish();
			}
			else {
				startActivityForResult(new Intent(this, ChannelsTabBar.class), 60);
				finish();
			}
		}
	}
	
	/**
	 * Builds a spinner dialog that back cannot close, so it stays on screen until some code
	 * dismisses it.
	 */
	ProgressDialog createProgressDialog(String message) {
		ProgressDialog progressDialog = new ProgressDialog(this);
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(false);
		progressDialog.setMessage(message);
		return progressDialog;
	}
	
    @Override
    protected void onPrepareDialog (int id, Dialog dialog, Bundle args){
        // Runs on every showDialog call after onCreateDialog has built the dialog for that id, so
        // data for each showing comes from args; ids 3, 4 and 5 read args without a null check.
        switch (id){
            case 4:
                RatingBar rb = dialog.findViewById(R.id.rentatix_ratingBar);
                // The rating resets to 2.5 each time the dialog is shown, so an earlier choice is
                // not carried over.
                rb.setRating(2.5f);
                final String channelUuid = args.getString("channelUuid");
                ((Button)dialog.findViewById(R.id.rentatix_rateButton)).setOnClickListener(new RateClickListener(this, dialog, channelUuid, rb));
                ((Button)dialog.findViewById(R.id.rentatix_cancelButton)).setOnClickListener(new CancelClickListener(this, dialog));
                break;                
            case 3:
                final String shareableChannelUuid = args.getString("channelUuid");
                ((Button)dialog.findViewById(R.id.rentatix_shareEmailButton)).setOnClickListener(new EmailShareClickListener(this, dialog, shareableChannelUuid));
                Button smsButton = ((Button)dialog.findViewById(R.id.rentatix_shareSmsButton));
				// Devices without telephony get no SMS listener, and the SMS button is hidden.
				if (DataManager.getInstance().hasTelephony()){
					smsButton.setOnClickListener(new SmsShareClickListener(this, dialog, shareableChannelUuid));
				}else{
					smsButton.setVisibility(View.GONE);
				}
                ((Button)dialog.findViewById(R.id.rentatix_shareTwitterButton)).setOnClickListener(new TwitterShareClickListener(this, dialog, shareableChannelUuid));
                ((Button)dialog.findViewById(R.id.rentatix_sharefacebookButton)).setOnClickListener(new FacebookShareClickListener(this, dialog, shareableChannelUuid));
                break;
            case 5:

                // overlayIndex indexes the overlay's items; the same index is later handed to
                // deleteAura through DeleteAuraTask.
                int auraIndexToDelete = args.getInt("overlayIndex");
                AuraOverlayItem overlayToDelete = (AuraOverlayItem) auraOverlay.getItem(auraIndexToDelete);
                Aura aura = overlayToDelete.getAura();
                
                ((ConfirmDialog)dialog).setMessage(String.format(getString(R.string.rentatix_delete_confirmation_message), aura.getName()));
                ((ConfirmDialog)dialog).setOkAction(new DeleteAuraTask(this, auraIndexToDelete));
                
                break;
            default:
                break;
        }
    }


    public final void deleteAura(int auraIndexToDelete) {
		// Looks the aura up again by index when the confirmation runs, so the index must still
		// point to the same item as when the dialog was prepared.
		AuraOverlayItem overlayToDelete = (AuraOverlayItem) auraOverlay.getItem(auraIndexToDelete);
		Aura aura = overlayToDelete.getAura();
		
		String message = String.format(getResources().getString(R.string.rentatix_delete_message), aura.getName());
		ProgressDialog pd = createProgressDialog(message);
		pd.show();
		
		// The callback gets the index, the aura and the progress dialog, so the outcome can be
		// tied back to this item.
		DeleteAuraCallback callback = new DeleteAuraCallback(this, auraIndexToDelete, aura, pd);

		DataManager dataManager = DataManager.getInstance();

		dataManager.runRequest(new RemoveAnywhereRequest(aura, callback));
	}


    @Override
    protected Dialog onCreateDialog(int dialogType) {
        Dialog dialog;
        // Managed dialogs are built once per id and reused; onPrepareDialog fills in the content
        // for each showing.
        switch (dialogType) {
            case 4:

                // Id 4 is the cancelable rating dialog; its rating and button listeners are set in
                // onPrepareDialog.
                dialog = new Dialog(HappeningMap.this, R.style.rentatix_rounded_dark_gray_dialog);
                
                dialog.setTitle(R.string.rentatix_rateAuraTitle);
                dialog.setContentView(R.layout.rentatix_rate_aura_dialog);

                dialog.setCancelable(true);

                break;
            case 3:
                // Id 3 is the share dialog, shown without a title.
                dialog = new Dialog(HappeningMap.this, R.style.rentatix_rounded_dark_gray_dialog);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

                dialog.setContentView(R.layout.rentatix_shareauradialog);
                break;
            case 5:
                // Id 5 starts as an empty ConfirmDialog; its message and OK action are set in
                // onPrepareDialog.
                dialog = new ConfirmDialog(this);
                break;
            case 8: {
                // Id 8 shows the location-services-off message with an OK button labelled as
                // settings and no cancel action.
                LocationSettingsRunnable settingsAction = new LocationSettingsRunnable(this);
                ConfirmDialog confirmDialog = new ConfirmDialog(
                        this, R.string.rentatix_location_services_off_error, settingsAction, null);
                dialog = confirmDialog;
                confirmDialog.setOkButtonText(R.string.rentatix_settings);
                break;
            }
            default:
                // Every other id becomes an ErrorDialog built from that id, such as the network
                // error shown in onNewIntent.
                dialog = new ErrorDialog(HappeningMap.this, dialogType);
                break;
        }
        return dialog;
    }
    
	@Override
	public final void onFailure(
			com.rentatix.rentatix.action.DataManagerAction mRequest, ErrorMessage errorMessage) {
	}

	@Override
	protected boolean isRouteDisplayed() {
		// No route is ever drawn on this map.
		return false;
	}

	@Override
	public final void onSuccess(
			com.rentatix.rentatix.action.DataManagerAction mRequest, Object returnVal) {

		// In this file the activity is passed as a callback only to NearbyAurasAction, whose
		// result is cast to a list of auras.
		List<Aura> newAuras = (List<Aura>) returnVal;
			
		auraOverlay.setAuras(newAuras);

		mapView.invalidate();
			
	}


	public final void showMoreAura(int itemIndex) {
		AuraOverlayItem item = (AuraOverlayItem) auraOverlay.getItem(itemIndex);
		final Aura aura = item.getAura();
		MoreAuraView moreAuraView = findViewById(R.id.rentatix_more_happening_view);
	    
		// Uses the loaded bitmap's shape when there is one, so a 300 by 200 bitmap gives 1.5;
		// otherwise it falls back to the aura's stored aspect ratio.
		Bitmap iconBitmap = aura.getIconBitmap();

		double auraAspectRatio;
		if (iconBitmap == null) {
			auraAspectRatio = aura.getAspectRatio();
		}
		else {
			auraAspectRatio = (double) iconBitmap.getWidth() / (double) iconBitmap.getHeight();			
		}
		

		// Lays out the pane with offsets of 50 and 50 in the current orientation, which is not an
		// orientation change.
		moreAuraView.layoutImage(
				auraAspectRatio, 
				50, 50, 
				getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE,
				false);

    	moreAuraView.setVisibility(View.VISIBLE);
    	
    	
    	final View.OnClickListener ftListener = new FtClickListener(this, aura);
    	
    	final View.OnClickListener directionButtonListener = new DirectionClickListener(this, aura);
    	
    	final View.OnClickListener rateClickListener = new RatingClickListener(this, aura);
    	
		// The trash listener also receives the pane and the item index, the same index later used
		// to delete the aura.
		final View.OnClickListener trashClickListener = new TrashClickListener(this, moreAuraView, itemIndex);

		final View.OnClickListener subscribeClickListener = new SubscribeClickListener(this, moreAuraView, aura);
		
    	moreAuraView.bindAura(aura, iconBitmap, ftListener, directionButtonListener, trashClickListener, rateClickListener, subscribeClickListener);
    	
	}

}
