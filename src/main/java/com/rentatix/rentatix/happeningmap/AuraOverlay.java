package com.rentatix.rentatix.happeningmap;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.rentatix.rentatix.Aura;
import com.rentatix.rentatix.LatLong;
import com.rentatix.rentatix.R;
import com.rentatix.rentatix.action.ChannelFetchRequest;
import com.rentatix.rentatix.action.DataManagerAction;
import com.rentatix.rentatix.action.NearbyAurasAction;
import com.rentatix.rentatix.application.DataManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The aura markers: brown for own auras, green for subscribed ones, grey for the others. Auras
 * without a location are left off; auras without channel data get it first. A tapped marker opens
 * a balloon with the aura's name and channel; tapping the balloon opens the detail pane. After a
 * pan, the auras near the new centre are loaded once the delay has passed. Runs that reload.
 */
final class AuraOverlay extends ItemizedOverlay<AuraOverlayItem> implements Runnable {
    /** Time after the last pan before the auras near the centre are loaded. */
    private static final long RELOAD_DELAY = 1000;

    final HappeningMap map;
    final HappeningMapView mapView;
    private final Drawable greyMarker;
    private final Drawable greenMarker;
    private final Drawable brownMarker;
    private final List<Aura> auras = new ArrayList<Aura>();
    private final List<Aura> unloadedAuras = new ArrayList<Aura>();
    private final List<DataManagerAction<?>> requests = new ArrayList<DataManagerAction<?>>();
    private final Handler handler = new Handler();
    private View balloon;

    AuraOverlay(Drawable grey, Drawable green, Drawable brown, HappeningMap mapArg, HappeningMapView mapViewArg) {
        super(grey);
        greyMarker = grey;
        greenMarker = green;
        brownMarker = brown;
        map = mapArg;
        mapView = mapViewArg;
        populate();
    }

    @Override
    protected AuraOverlayItem createItem(int i) {
        Aura aura = auras.get(i);
        AuraOverlayItem item = new AuraOverlayItem(aura);
        item.setMarker(aura.isOwned() ? brownMarker : aura.isSubscribed() ? greenMarker : greyMarker);
        return item;
    }

    @Override
    public int size() {
        return auras.size();
    }

    /**
     * Replaces all auras; those without channel data are shown once it has been fetched.
     */
    void setAuras(List<Aura> newAuras) {
        stopLoading();
        releaseBitmaps();
        auras.clear();
        unloadedAuras.clear();
        for (Aura aura : newAuras) {
            if (aura.getLocation() == null) {
                continue;
            }
            if (aura.getChannelName() == null) {
                unloadedAuras.add(aura);
            } else {
                auras.add(aura);
            }
        }
        refresh();
    }

    void addAura(Aura aura) {
        unloadedAuras.remove(aura);
        auras.add(aura);
        populate();
        mapView.postInvalidate();
    }

    void removeAura(int index) {
        releaseBitmaps();
        auras.remove(index);
        populate();
        mapView.postInvalidate();
    }

    /**
     * Marks the shown auras of that channel subscribed.
     */
    void markSubscribed(String channelId) {
        for (Aura aura : auras) {
            if (aura.getChannelId().equals(channelId)) {
                aura.setSubscription(true);
            }
        }
    }

    /**
     * Rebuilds the markers and, unless loading is already under way, fetches the channel data
     * that auras still lack.
     */
    void refresh() {
        if (requests.isEmpty()) {
            for (Aura aura : unloadedAuras) {
                run(new ChannelFetchRequest(aura.getChannelId(), new ChannelLoadCallback(this, aura)));
            }
        }
        populate();
        mapView.postInvalidate();
    }

    /**
     * Cancels the pending reload and every request still running.
     */
    void stopLoading() {
        handler.removeCallbacks(this);
        for (DataManagerAction<?> request : requests) {
            request.cancel();
        }
        requests.clear();
    }

    /**
     * Drops the balloon and the texts it holds.
     */
    void releaseBitmaps() {
        mapView.removeView(balloon);
    }

    /**
     * Restarts the delay before the auras near the centre are loaded.
     */
    void resetDelay() {
        handler.removeCallbacks(this);
        handler.postDelayed(this, RELOAD_DELAY);
    }

    @Override
    public void run() {
        run(new NearbyAurasAction(new LatLong(mapView.getMapCenter()), 0.005, new OverlayListCallback(this)));
    }

    private void run(DataManagerAction<?> request) {
        requests.add(request);
        DataManager.getInstance().runRequest(request);
    }

    @Override
    protected boolean onTap(int index) {
        AuraOverlayItem item = getItem(index);
        releaseBitmaps();
        balloon = LayoutInflater.from(map).inflate(R.layout.rentatix_happeningballoon, mapView, false);
        ((TextView) balloon.findViewById(R.id.rentatix_happening_item_title)).setText(item.getTitle());
        TextView snippet = balloon.findViewById(R.id.rentatix_happening_item_snippet);
        run(new ChannelFetchRequest(item.getAura().getChannelId(), new ChannelNameCallback(this, snippet)));
        balloon.findViewById(R.id.rentatix_balloon_main_layout).setOnClickListener(new OverlayItemClickListener(this, index));
        mapView.addView(balloon, new MapView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, item.getPoint(), MapView.LayoutParams.BOTTOM_CENTER));
        return true;
    }
}
