/*
 * Fetches nearby auras and applies them locally. execute() prefers a stored offline JSON response
 * and parses it at once. Otherwise it sends the location, the limit and the client's known world
 * and link revisions to /phone/nearby, with ParseStringCallback handling the reply. parseResponse
 * turns the JSON into a WorldSnapshot and starts an asynchronous database sync that completes this
 * action. It then removes deleted and inactive worlds and links from the AR session and updates
 * its world models and augmentations.
 */
package com.rentatix.rentatix.action;

import com.rentatix.rentatix.Augmentation;
import com.rentatix.rentatix.Aura;
import com.rentatix.rentatix.LatLong;
import com.rentatix.rentatix.R;
import com.rentatix.rentatix.WorldModel;
import com.rentatix.rentatix.application.AssetStore;
import com.rentatix.rentatix.database.DatabaseManager;
import com.rentatix.rentatix.database.WorldSnapshot;
import com.rentatix.rentatix.common2.AuraEngine;
import com.rentatix.rentatix.network2.DownloadCallback;
import com.rentatix.rentatix.network2.StringDownloadRequest;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONException;

/**
 * An action to request nearby auras and their assets.
 *
 */
public final class NearbyAurasRequest extends DataManagerAction<List<Aura>> {

    private final DownloadCallback listener = new ParseStringCallback(this);
    private LatLong location;
    private WorldModel[] models;
    private Augmentation[] augmentations;
    private int limit;
    private boolean fromCache = false;

    /**
     * Creates a new nearby auras request.
     *
     * @param location
     *            The user's location.
     * @param models
     *            A list of tracking data IDs and revision IDs.
     * @param augmentations
     *            A list of Augmentation IDs and revision IDs.
     * @param limit
     *            The maximum number of results to return.
     * @param onResult
     *            An {@code ActionCallback} to call when the request is
     *            complete.
     */
    public NearbyAurasRequest(LatLong location, WorldModel[] models,
            Augmentation[] augmentations, int limit, ActionCallback<List<Aura>> onResult) {
        super(onResult);

        this.location = location;
        this.models = models;
        this.augmentations = augmentations;
        this.limit = limit;
    }

    @Override
    protected final void execute() {
        // Stored offline data is used instead of a server request when present
        File dataDir = AssetStore.getOfflineDataDir(this.dataManager);
        String cache = AssetStore.readDataJson(dataDir);
        if (cache != null) {
            fromCache = true;
            // The cached response is parsed now and no network request is made; the file is
            // deleted only after parsing.
            parseResponse(cache);
            AssetStore.deleteDataJson(dataDir);
        } else {
            StringDownloadRequest request = new StringDownloadRequest("/phone/nearby");

            if (location != null) {
                // Coordinates are sent as strings built by Double.toString; with no location, no
                // position or distance parameters are sent.
                request.addParam("latitude",
                        Double.toString(location.getLatitude()));
                request.addParam("longitude",
                        Double.toString(location.getLongitude()));
                request.addParam("distance", 0.005);
            }

            request.addParam("limit", limit);

            request.addParam("includeWorlds", true);
            request.addParam("includeThumbnails", true);
            request.addParam("includeModelData", true);

            // Each known world model adds one parameter named after its world ID, with its
            // revision as the value. For example, world abc at revision 7 sends w_abc=7. Both
            // arrays must be non-null.
            for (WorldModel m : models) {
                request.addParam(String.format("w_%1$s", m.getWorldId()),
                        m.getRevisionId());
            }

            // Links follow the same pattern with an l_ prefix, keyed by link ID.
            for (Augmentation a : augmentations) {
                request.addParam(String.format("l_%1$s", a.getLinkId()),
                        a.getRevisionId());
            }

            request.setListener(listener);
            request.setPriority(4);

            request.abort();

            this.dataManager.getAccountManager().enqueueRequest(this.requestId, request);
        }
    }

    void parseResponse(String jsonResponse) {
        DatabaseManager databaseManager = dataManager.getDatabaseManager();

        WorldSnapshot snapshot;
        try {
            // A reply that cannot be parsed fails the action and returns before the database or AR
            // session is touched.
            snapshot = databaseManager.parseWorldSnapshot(jsonResponse);
        } catch (JSONException jsonEx) {
            failWith(R.string.rentatix_basicDownloadManagerError);
            return;
        }
        // The ForwardingCallback built on this action receives the sync's outcome; the AR session
        // updates below do not wait for it.
        databaseManager.syncAurasAsync(snapshot, new ForwardingCallback(this));
        AuraEngine engine = dataManager.getArSession();

        // Deleted and inactive worlds and links are both removed
        Set removedWorlds;
        // Worlds and links are each gathered into one set from the deleted lists and, when
        // present, the inactive lists. For example, deleted worlds [A] and inactive worlds [B, A]
        // give {A, B}.
        if (snapshot.deleted != null) {
            removedWorlds = new HashSet(Arrays.asList(snapshot.deleted.worlds));
        } else {
            removedWorlds = new HashSet();
        }
        Set removedLinks;
        if (snapshot.deleted != null) {
            removedLinks = new HashSet(Arrays.asList(snapshot.deleted.links));
        } else {
            removedLinks = new HashSet();
        }
        if (snapshot.inactive != null) {
            removedWorlds.addAll(Arrays.asList(snapshot.inactive.worlds));
            removedLinks.addAll(Arrays.asList(snapshot.inactive.links));
        }
        // Both removal sets are applied in one call, even when they are empty.
        engine.deleteWorldsAndLinks(removedWorlds, removedLinks, null);

        // Each model in the snapshot is handed to the engine; a null list skips this step.
        if (snapshot.allModels != null) {
            for (WorldModel m : snapshot.allModels) {
                engine.setWorldModel(m);
            }
        }

        if (snapshot.allAugmentations != null) {
            File overlayDir = AssetStore.getOfflineDataDir(this.dataManager);
            for (Augmentation a : snapshot.allAugmentations) {
                // An augmentation is enabled only when an overlay asset path is found for its
                // augmentation ID in the offline data directory; otherwise it is disabled.
                String assetPath = AssetStore.getOverlayPath(overlayDir, a.getAugId());
                engine.setAugmentationEnabled(a, (assetPath != null));
            }
        }
    }

}
