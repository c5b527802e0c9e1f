/*
 * Serves as the local storage front: one DatabaseHelper is shared by a channel store, an aura
 * store and a usage store. The constructor starts a background looper thread and blocks until its
 * Handler is set. Most operations are wrapped as task objects posted to that handler, so they run
 * one at a time on that thread and report through a DownloadCallback. Parsing, listener
 * registration, subscription lookups and subscription overrides call the stores directly on the
 * caller's thread instead. shutdown quits the looper, after which posted tasks no longer run.
 */
package com.rentatix.rentatix.database;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import com.rentatix.rentatix.Channel;
import com.rentatix.rentatix.LatLong;
import com.rentatix.rentatix.R;
import com.rentatix.rentatix.UsageEvent;
import com.rentatix.rentatix.Visibility;
import com.rentatix.rentatix.application.AurLogger;
import com.rentatix.rentatix.augmentationevents.LogEvent;
import com.rentatix.rentatix.exceptions.RentatixException;
import com.rentatix.rentatix.common2.AuraListener;
import com.rentatix.rentatix.common2.ChannelListener;
import com.rentatix.rentatix.network2.DownloadCallback;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONException;

public final class DatabaseManager {

    private static final AurLogger log = new AurLogger("DBManager");

    // background thread control
    volatile Handler handler;
    /**
     * All three stores are built over the same DatabaseHelper instance.
     */
    final ChannelStore channelStore;
    final AuraStore auraStore;
    final UsageStore usageStore;

    /**
     * A null callback means the result is dropped without error.
     */
    static void deliverResult(DownloadCallback callback, Object result) {
    	if (callback != null) {
    		callback.onResult(result);
    	}
    }

    static void deliverError(DownloadCallback callback) {
    	if (callback != null) {
    		// The error carries only a string resource id, not the underlying cause.
    		callback.onError(R.string.rentatix_databaseError);
    	}
    }
    
    public DatabaseManager(Context c, SharedPreferences prefs, Handler uiHandler, ObjectMapper mapper) throws RentatixException {
    	DatabaseHelper helper = new DatabaseHelper(c, prefs);
		channelStore = new ChannelStore(helper, uiHandler, mapper);
		auraStore = new AuraStore(helper, uiHandler, mapper);
		usageStore = new UsageStore(helper);
		
    	// The new thread receives this manager, which is how the handler field gets filled.
    	new DataLooperThread(this, "DatabaseBackgroundThread").start();
    	
    	// wait until the background thread has published its handler
    	while (handler == null) {
    		try {
    			Thread.sleep(20);
    		} catch (InterruptedException e) {}
    	}
    
    }
    
    
    
    public final void addChannelListener(ChannelListener listener) {
    	channelStore.addChannelListener(listener);
    }
    
    public final void addAuraListener(AuraListener listener) {
    	auraStore.addListener(listener);
    }
    
    public final void removeChannelListener(ChannelListener listener) {
    	channelStore.removeChannelListener(listener);
    }
    
    public final void removeAuraListener(AuraListener listener) {
    	auraStore.removeListener(listener);
    }
    
	/**
	 * The parse methods run synchronously on the caller's thread and pass any parse exception
	 * straight to the caller.
	 */
	public final WorldSnapshot parseWorldSnapshot(String json) throws JSONException {
		return auraStore.parseModel(json);
	}    	
	
	public final void hideAura(String auraId) {
		auraStore.hideAura(auraId);
	}
	
	public final ChannelsResponse parseChannelsResponse(String json) throws JSONException {
		return channelStore.parseChannelsResponse(json);
	}
	
	public final List<Channel> parseChannelList(String json) throws JSONException {
		return channelStore.parseChannelList(json);
	}
    
	public final List<Channel> parseChannels(String json) throws IllegalArgumentException {
		return channelStore.parseChannels(json);
	}
	
	/**
	 * bulk insert
	 * @param channelList
	 * @throws IllegalArgumentException
	 */
	public final void saveChannels(Collection<Channel> channelList) throws IllegalArgumentException {
		// Copies the collection into a new list before handing it on, and saves synchronously
		// rather than through the handler.
		channelStore.saveResultList(new ArrayList<Channel>(channelList));
	}

	public final void syncAurasAsync(WorldSnapshot snapshot, DownloadCallback callback) {
		
		// The snapshot is handed to the task without copying, so changes made after this call may be
		// seen when the task runs.
		handler.post(new SyncAurasTask(this, snapshot, callback));
		
	}    

	public final void updateAuraRevision(String auraId, String revisionId) {
		
		// This and every other posting method returns at once; the work runs later on the
		// background thread, with no result reported because no callback is passed.
		handler.post(new UpdateAuraRevisionTask(this, auraId, revisionId));
		
	}
	
	public final void loadNearbyAuras(LatLong point, double radius, DownloadCallback callback) {

		handler.post(new NearbyAurasTask(this, point, radius, callback));
		
	}
	
	public final void loadSubscribedAuras(DownloadCallback callback) {
		
		handler.post(new LoadAllAurasTask(this, callback));
		
	}
	
	public final void loadAurasByCreator(String creatorName, DownloadCallback callback) {
		
		handler.post(new LoadCreatorAurasTask(this, creatorName, callback));
		
	}
	
	public final void loadAuraByLinkId(String linkId, DownloadCallback callback) {
		
		handler.post(new LoadAuraTask(this, linkId, callback));
		
	}
	
	public final void loadLinkIds(String auraId, DownloadCallback callback) {
		
		handler.post(new FetchLinkIdsTask(this, auraId, callback));
		
	}
	
	public final void loadLinkAndWorldIds(DownloadCallback callback) {
		
		handler.post(new FetchPairTask(this, callback));
		
	}
	
	public final void loadAurasByCreatorAndOthers(String creatorName, DownloadCallback callback) {
		
		handler.post(new FetchMergedTask(this, creatorName, callback));
		
	}

	public final void loadUsageHistory(DownloadCallback callback) {
		
		handler.post(new ListLoadTask(this, callback));
		
	}

	public final void loadChannelById(String channelId, DownloadCallback callback) {
		
		handler.post(new FetchChannelByIdTask(this, channelId, callback));
		
	}
	
	public final void loadDefaultChannel(String username, DownloadCallback callback) {
		
		handler.post(new ChannelLookupTask(this, username, callback));
		
	}

	public final void loadRankedChannels(RankKind kind, DownloadCallback callback) {

		handler.post(new ChannelListTask(this, kind, callback));
		
	}
	
	public final void addRankings(Iterable<String> channelIds, RankKind kind) {
		
		// As with the snapshot above, the id iterable is handed over without copying and is read
		// only when the task runs.
		handler.post(new AddRankingsTask(this, channelIds, kind));
		
	}

	public final void removeRankings(Iterable<String> channelIds, RankKind kind) {
		
		handler.post(new RemoveRankingsTask(this, channelIds, kind));
	
	}

	public final void deleteChannel(String channelId) {
	
		handler.post(new DeleteChannelTask(this, channelId));
		
	}

	public final void incrementAuraCount(String channelId) {

		handler.post(new IncrementAuraCountTask(this, channelId));
		
	}
	
	public final void renameCreator(String oldName, String newName) {
		// A null or empty name on either side drops the request silently. No task is posted and
		// nothing reports back.
		if (oldName != null && !"".equals(oldName) && newName != null && !"".equals(newName)) {
			handler.post(new RenameCreatorTask(this, oldName, newName));
		}
	}

	/**
	 * The subscription lookups read the channel store directly and synchronously.
	 */
	public final Set<String> getSubscribedIds() {
	
		return channelStore.getSubscribedIds();
		
	}
	
	public final Set<String> getUnsubscribedIds() {
	
		return channelStore.getUnsubscribedIds();
		
	}

	public final boolean isSubscribed(String id, boolean serverValue) {
		
		return channelStore.resolveSubscription(id, serverValue);
		
	}
	
	public final void setSubscriptions(Iterable<String> subscribedIds, Iterable<String> unsubscribedIds) {
		
		// The new sets are applied asynchronously, so reads made right after this call run before
		// the task is processed.
		handler.post(new ListSyncTask(this, subscribedIds, unsubscribedIds));
		
	}

	public final void setPrivacy(String channelId, String revision, Visibility privacy) {

		handler.post(new SetPrivacyTask(this, channelId, revision, privacy));
		
	}

	public final void subscribe(Channel channel) {
		
		// Records a local subscription override synchronously; no task is posted and no callback
		// is given.
		channelStore.addChannelOverride(channel);
		
	}

	public final void clearSubscriptionOverrides() {
		
		channelStore.clearOverrides();
		
	}

	public final void insertUsage(UsageEvent event, DownloadCallback callback) {

		handler.post(new InsertUsageTask(this, event, callback));
		
	}

	public final void reportEvent(LogEvent event, DownloadCallback callback) {

		handler.post(new InsertLogEventTask(this, event, callback));
		
	}

	public final void loadErrorEvents(DownloadCallback callback) {

		handler.post(new ListFetchTask(this, callback));
		
	}

	public final void deleteUsages(List<UsageEvent> usages) {

		handler.post(new DeleteUsagesTask(this, usages));

	}
	
	public final void saveChannelListAsync(List<Channel> channelList, DownloadCallback callback) {

		handler.post(new SaveListTask(this, channelList, callback));
		
    }

	public final void applyManifestAsync(ChannelsResponse manifest, DownloadCallback callback) {
		handler.post(new ApplyManifestTask(this, manifest, callback));
    }    
	
	public final void removeLinks(Iterable<String> linkIds, DownloadCallback callback) {
		
		handler.post(new RemoveLinksTask(this, linkIds, callback));
		
	}

	public final void getSuperAnywheres(DownloadCallback callback) {
		
		handler.post(new FetchAurasTask(this, callback));
		
	}

	public final void unsubscribe(Channel channel) {

		// Removes the channel's local override synchronously, mirroring subscribe.
		channelStore.removeChannelOverride(channel);
			
	}

	public final void shutdown() {
		
		// Quitting the looper ends the background thread, so tasks posted afterwards do not run.
		handler.getLooper().quit();

	}

}
