/*
 * A details pane for one aura, sized to fit the aura's image. bindAura fills in the title, icon
 * and buttons, and layoutImage sets the inner layout's left and bottom margins so the content fits
 * the view at the image's aspect ratio. The last usable landscape and portrait sizes are cached
 * for reuse. When no usable size exists yet, layoutImage applies only the offsets and either sets
 * needsLayout so onMeasure repeats the call, or sets skipNextLayout so the next call is dropped.
 * Any touch on the pane hides it.
 */
package com.rentatix.rentatix.happeningmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentatix.rentatix.Aura;
import com.rentatix.rentatix.R;
import com.rentatix.rentatix.application.AurLogger;
import com.rentatix.rentatix.ui.URLLoadingImageView;

/**
 * View to show details for a single Aura.
 *
 */
public class MoreAuraView extends LinearLayout {
	
	private static final AurLogger log = new AurLogger("MoreAura");
	
	/**
	 * Set when layoutImage ran before the view had a size; the next onMeasure then repeats the
	 * layout once with the stored arguments.
	 */
	private boolean needsLayout = false;
	private double aspectRatio;
	private int marginLeft;
	private int marginBottom;
	private boolean landscape;
	
	/**
	 * -1 means nothing is cached yet; a size is cached only when its shape matches the requested
	 * orientation.
	 */
	private int landscapeWidth = -1;
	private int landscapeHeight = -1;
	private int portraitWidth = -1;
	private int portraitHeight = -1;
	
	/**
	 * When true, the next layoutImage call only records its arguments and returns.
	 */
	private boolean skipNextLayout = false;
	
	public MoreAuraView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}


	@Override
	protected void onMeasure(final int widthMeasureSpec,
			final int heightMeasureSpec) {
		if (needsLayout) {
			needsLayout = false;

			// Zero measure specs skip the deferred layout; the flag has already been cleared, so
			// it is not retried.
			if (widthMeasureSpec != 0 && heightMeasureSpec != 0) {
				
				layoutImage(
						aspectRatio, marginLeft, marginBottom, landscape, false);
			}
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}


	@Override
	public boolean onTouchEvent(final MotionEvent event) {
		// Returns true so the touch is consumed by the pane after hiding it.
		setVisibility(View.GONE);     
		return true;
	}

	public final void bindAura(final Aura aura, final Bitmap iconDrawable, final View.OnClickListener ftListener, final View.OnClickListener directionListener, final View.OnClickListener trashListener, final View.OnClickListener rateListener, final View.OnClickListener subcsribeListener) {
		
		TextView labelTextView = findViewById(R.id.rentatix_happening_item_title);
		labelTextView.setText(aura.getName());

		URLLoadingImageView auraIcon = findViewById(R.id.rentatix_icon);
		
		final String worldId = aura.getWorldId();

		// The icon URL is built from the server base in the rentatix.server system property, or a
		// built-in default, with the world id as a query parameter.
		final Uri.Builder uriBuilder = Uri.parse(System.getProperty("rentatix.server", "https://app.example")).buildUpon();
		uriBuilder.path("/world/getTrainingImage");
		uriBuilder.appendQueryParameter("worldId", worldId);
		
		String iconUrl = uriBuilder.build().toString();
		
		auraIcon.loadUrlWithScale(
				iconUrl, 
				null, 
				iconDrawable,
                ImageView.ScaleType.FIT_CENTER,
                false);
		

		LinearLayout shareFooter = findViewById(R.id.rentatix_non_subs_layout);
		Button subscribeButton = findViewById(R.id.rentatix_subs_aura_button);
		
		// The share footer is shown for owned or subscribed auras, or when no subscribe listener
		// is given; owned auras get the trash button and others get the rate button. Otherwise
		// only the subscribe button is shown.
		if (aura.isOwned() || aura.isSubscribed() || subcsribeListener == null) {

			shareFooter.setVisibility(View.VISIBLE);
			subscribeButton.setVisibility(View.GONE);

			boolean isOwned = aura.isOwned();

	    	ImageButton ftButton = findViewById(R.id.rentatix_ft_button);
	    	ftButton.setOnClickListener(ftListener);

	    	ImageButton directionButton = findViewById(R.id.rentatix_direction_button);
	    	directionButton.setOnClickListener(directionListener);

	    	ImageButton trashButton = findViewById(R.id.rentatix_trash_button);

	    	ImageButton rateButton = findViewById(R.id.rentatix_rating_button);
			
	    	if (isOwned) {
	        	trashButton.setOnClickListener(trashListener);
	        	trashButton.setVisibility(View.VISIBLE);
	        	rateButton.setVisibility(View.GONE);
	        }
	        else {
		    	rateButton.setOnClickListener(rateListener);
	        	trashButton.setVisibility(View.GONE);
	        	rateButton.setVisibility(View.VISIBLE);
	        }
		}
		
		else { // !(aura.isOwned() || aura.isSubscribed()) && subcsribeListener != null
			
			shareFooter.setVisibility(View.GONE);
			subscribeButton.setOnClickListener(subcsribeListener);
			subscribeButton.setVisibility(View.VISIBLE);


		}
		
    }

    public final void setLandscape(boolean newOrientation) {
		// Marks the call as an orientation change, so without a cached size for the new
		// orientation, only the offsets are applied.
		layoutImage(aspectRatio, 
				50, 
				50, 
				newOrientation, true);
    }
    
 
    public final void layoutImage(final double imageAspectRatio, final int xOffset, final int yOffset, boolean newLandscape, boolean dispositionChange) {
	    // The arguments are stored before the skip check so a deferred onMeasure layout uses the
	    // latest values.
	    aspectRatio = imageAspectRatio;
	    marginLeft = xOffset;
	    marginBottom = yOffset;
	    landscape = newLandscape;


	    // Drops exactly one call and clears the flag.
	    if (skipNextLayout) {
	    	skipNextLayout = false;
	    	return;
	    }
	    
	    RelativeLayout overallLayout = findViewById(R.id.rentatix_overall_layout);
	    LinearLayout.LayoutParams layoutP = (LinearLayout.LayoutParams) overallLayout.getLayoutParams();
	    
	    int actualScreenWidth = this.getWidth();
	    int actualScreenHeight = this.getHeight();
	    
	    int screenWidth = actualScreenWidth;
	    int screenHeight = actualScreenHeight;
	    
	    if (landscape && landscapeWidth > 0 && landscapeHeight > 0) {
	    	
	    	// If we have a last sane landscape, use it
	    	screenWidth = landscapeWidth;
	    	screenHeight = landscapeHeight;
	    }
	    else if (!landscape && portraitWidth > 0 && portraitHeight > 0) {
	    	
	    	// If we have a last sane portrait, use it
	    	screenWidth = portraitWidth;
	    	screenHeight = portraitHeight;

	    }
	    else {
	    	
	    	// On an orientation change, or while the size is missing or the wrong way round,
	    	// only the offsets are applied.
	    	if (dispositionChange || screenWidth == 0 || screenHeight == 0 ||
	    			(landscape && screenWidth < screenHeight) ||
	    			(!landscape && screenWidth > screenHeight)) {
	    		
	    		// We may not have a width and height yet, so do a one-off layout as soon as we 
	    		// do have them.
	    		if (screenWidth == 0 || screenHeight == 0) {
		    	
	    			// A zero size means the view has not been measured yet.
	    			needsLayout = true;
	    		}
	    		else if (getVisibility() != View.VISIBLE) {

	    			// Not visible yet, so skip the next layout call
	    			skipNextLayout = true;
	    		}
	    		
		   	    // Fallback path: only the offsets are applied, with no fitting to the image.
		   	    layoutP.leftMargin = xOffset;
			    layoutP.bottomMargin = yOffset;
			    overallLayout.setLayoutParams(layoutP);
			    
			    return;    			
    			
	    	}
	    	// Caches the size only when its shape fits the orientation, so a stale size from the
	    	// other orientation is never stored.
	    	if (landscape && screenWidth >= screenHeight) {
	    		landscapeWidth = screenWidth;
	    		landscapeHeight = screenHeight;
	    	}
	    	else if (!landscape && screenWidth <= screenHeight) {
	    		portraitWidth = screenWidth;
	    		portraitHeight = screenHeight;
	    	}
	    	
	    }

	    // The offsets are removed from the usable area before fitting the image.
	    screenWidth -= xOffset;
	    screenHeight -= yOffset;
	    
	    // Caps of 800 by 400 in landscape and 400 by 800 in portrait, each limited further by the
	    // usable area.
	    int maxWidth = landscape ? 800 : 400;
	    int maxHeight = landscape ? 400 : 800;
	    
	    maxWidth = Math.min(maxWidth, screenWidth);
	    maxHeight = Math.min(maxHeight, screenHeight);
	    
	    int minWidth = landscape ? 300 : 240;
	    int minHeight = landscape ? 240 : 300;

	    minWidth = Math.min(minWidth, screenWidth);
	    minHeight = Math.min(minHeight, screenHeight);
	    
	    int mainLayoutWidth = maxWidth;
	    int mainLayoutHeight = maxHeight;

	    
	    // Portrait example: 480 by 800 with offsets of 50 leaves 430 by 750, so the cap is 400 by
	    // 750 and the ratio is about 0.53. An image ratio of 1.5 is wider, so height becomes 400 /
	    // 1.5 = 266, raised to the 300 minimum.
	    double availableAspectRatio = (double) maxWidth / (double) maxHeight;
	    
	    if (imageAspectRatio > availableAspectRatio) {
	    	
	    	// Width is more constraining.
	    	mainLayoutHeight = (int) ((double) maxWidth / imageAspectRatio);
	    	mainLayoutHeight = Math.max(mainLayoutHeight, minHeight);
	    }
	    else {
	    	
	    	// Height is more constraining.
	    	mainLayoutWidth = (int) ((double) maxHeight * imageAspectRatio);
	    	mainLayoutWidth = Math.max(mainLayoutWidth, minWidth);
	    	
	    }
	    // Continuing the example, the margins come to 430 - 400 = 30 and 750 - 300 = 450; both are
	    // clamped to zero or more.
	    int rightMargin = Math.max(screenWidth - mainLayoutWidth, 0);
	    int topMargin = Math.max(screenHeight - mainLayoutHeight, 0);
	    
	   	// In the example, the left margin becomes 50 + 30 = 80 and the bottom margin 50 + 450 =
	   	// 500.
	   	layoutP.leftMargin = xOffset + rightMargin;
	    layoutP.bottomMargin = yOffset + topMargin;
	    overallLayout.setLayoutParams(layoutP);

	}

}
