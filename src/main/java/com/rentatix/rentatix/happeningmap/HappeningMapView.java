/*
 * A MapView that, after a drag which moved the map centre, resets the delay on every AuraOverlay
 * it holds. ACTION_DOWN records the centre, ACTION_MOVE marks a drag, and ACTION_UP compares the
 * centres. Every event is still passed on to MapView.
 */
package com.rentatix.rentatix.happeningmap;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;

public class HappeningMapView extends MapView {

    private boolean isDragging = false;
    private GeoPoint lastCenter ;
    private boolean ignoreTouch = false;

 	public HappeningMapView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}


	public HappeningMapView(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

   public final void setIgnoreTouch(boolean mIgnoreTouch){
        ignoreTouch = mIgnoreTouch;
    }

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		
		// With ignoreTouch set, no drag state is tracked and no reset happens, but the map still
		// handles the event.
		if(!ignoreTouch){
		
		int action = event.getAction();
   
        if(action == MotionEvent.ACTION_UP && isDragging) {
            isDragging = false;
            // If no ACTION_DOWN was recorded, the distance check is skipped and the reset happens
            // anyway.
            if(lastCenter != null){
                GeoPoint currentCenter = getMapCenter();
               // Sum of the latitude and longitude changes in degrees. For example, moves of 800
               // and 300 microdegrees give 0.0011, which triggers the reset; a total of 0.001 or
               // less does not.
               double distance = ((Math.abs(lastCenter.getLatitudeE6() - currentCenter.getLatitudeE6())  +  Math.abs(lastCenter.getLongitudeE6() - currentCenter.getLongitudeE6()) ) / 1e6);
               if(!(distance > 0.001)){
                    return super.onTouchEvent(event);
               }
            }
            // Reset the delay on the aura overlays after panning
            for(Overlay overlay : getOverlays()){
                if(overlay instanceof AuraOverlay) {
                    ((AuraOverlay)overlay).resetDelay();
                }
            }
        } else if(action == MotionEvent.ACTION_DOWN){
            lastCenter = getMapCenter();
        } else if(action == MotionEvent.ACTION_MOVE){
            isDragging = true;
        }
		}
        return super.onTouchEvent(event);
	}
}
