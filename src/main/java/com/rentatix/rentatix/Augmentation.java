/*
 * Holds one augmentation link as read from JSON or built directly. It carries the link's ids,
 * revision, data and streaming URLs, anchor points, call-to-action entries and playback flags.
 * Both the Jackson creator and the short constructor hand everything to the full constructor, the
 * one place the placeholder flag is applied. Only the revision id and the data URL can change
 * after construction, through resetRevisionId and setAugDataUrl.
 */
package com.rentatix.rentatix;

import com.rentatix.rentatix.application.AugmentationType;
import com.rentatix.rentatix.common2.AbstractListener;

import org.codehaus.jackson.annotate.JsonCreator;
import org.codehaus.jackson.annotate.JsonProperty;

public class Augmentation extends AbstractListener {

    /**
     * Shared placeholder video URL. The full constructor stores it in place of the given data URL
     * when the placeholder flag is set, and the short constructor sets that flag when the given
     * URL already equals it.
     */
    public final static String shareplaceholderURL = "http://cdn.rentatix.com./aurasmavideos/placeholder.mp4";

    private final String linkId;
    private final String worldId;
    private final String augId;
    private final String auraId;
    private final AugmentationType type;
    private final int layer;
    private final String creatorUsername;
    /**
     * Not final because resetRevisionId overwrites it with "0".
     */
    private String revisionId;
    private final String augRevId;
    private final String name;
    private final String channel;
    /**
     * Not final so that setAugDataUrl can replace the URL after construction.
     */
    private String augDataUrl;
    private final String augDataStreamingUrl;
    private final Point3D[] anchorPoints;
    private final WorldCTA[] actions;
    private boolean isSuperChannel = false;
    private boolean noPreload = false;

    private final byte[] iconImage = null;
    private boolean doesLoop = true;
    private boolean noFadeIn = false;
    private boolean hideOnStart = false;
    private boolean forceFullscreen = false;
    /**
     * Whether the source gave any fullscreen support info at all.
     */
    private boolean hasForceFullscreen = false;

    /**
     * Converts the raw JSON values before delegating. augType goes through
     * AugmentationType.fromName, and layer goes through Integer.parseInt, so a missing or
     * non-numeric layer throws NumberFormatException. A missing loop flag defaults to true.
     * supportsFullscreen is split in two: its value (false when absent) becomes forceFullscreen,
     * and whether it was present becomes hasForceFullscreen, so null gives false/false while an
     * explicit false gives false/true.
     */
    @JsonCreator
    public Augmentation(@JsonProperty("uuid") String linkId,
                        @JsonProperty("worlduuid") String worldId,
                        @JsonProperty("augId") String augId,
                        @JsonProperty("rev") String revisionId,
                        @JsonProperty("augRev") String augRevId,
                        @JsonProperty("name") String name,
                        @JsonProperty("auraId") String auraId,
                        @JsonProperty("channelId") String channel,
                        @JsonProperty("augDataUrl") String augDataUrl,
                        @JsonProperty("augDataStreamUrl") String augDataStreamUrl,
                        @JsonProperty("placeholder") boolean placeholder,
                        @JsonProperty("anchorPoints") Point3D[] anchorPoints,
                        @JsonProperty("actions") WorldCTA[] actions,
                        @JsonProperty("augType") String augType,
                        @JsonProperty("creatorUsername") String creatorUsername,
                        @JsonProperty("layer") String layer,
                        @JsonProperty("superChannel") boolean superChannel,
                        @JsonProperty("loop") Boolean doesLoop,
                        @JsonProperty("noPreload") boolean noPreload,
                        @JsonProperty("supportsFullscreen") Boolean supportsFullscreen,
                        @JsonProperty("noFadeIn") boolean noFadeIn,
                        @JsonProperty("hideOnStart") boolean hideOnStart) throws InstantiationException {
        // The arguments are not in the JSON parameter order: auraId moves ahead of revisionId to
        // match the full constructor's signature.
        this(linkId, worldId, augId, auraId, revisionId, augRevId, name, channel, augDataUrl, augDataStreamUrl, placeholder, anchorPoints, actions, AugmentationType.fromName(augType), creatorUsername, Integer.parseInt(layer), superChannel, doesLoop != null ? doesLoop : true, noPreload, supportsFullscreen != null ? supportsFullscreen : false, supportsFullscreen != null, noFadeIn, hideOnStart);


    }


    /**
     * Builds a minimal augmentation from ids and a data URL: name and auraId are empty strings,
     * type is Unknown, layer is 0, looping is on and the other option flags are false. augDataUrl
     * must be non-null because equals is called on it, and passing the placeholder URL itself
     * marks the result as a placeholder.
     */
    public Augmentation(String linkId, String augId, String revisionId, String augRevId, String augDataUrl,
                        String worldId) {
        this(linkId, worldId, augId, "", revisionId, augRevId, "", null, augDataUrl, null, augDataUrl.equals(shareplaceholderURL), null, null, AugmentationType.Unknown, null, 0, false, true, false, false, false, false, false);
    }

    public Augmentation(String linkId, String worldId, String augId, String auraId, String revisionId, String augRevId,
                           String name, String channel, String augDataUrl, String augDataStreamingUrl,
                           boolean isPlaceholder, Point3D[] anchorPoints, WorldCTA[] actions, AugmentationType type,
                           String creatorUsername, int layer, boolean isSuperChannel, boolean doesLoop,
                           boolean noPreload, boolean forceFullscreen, boolean hasForceFullscreen, boolean noFadeIn, boolean hideOnStart) {
        this.linkId = linkId;
        this.worldId = worldId;
        this.augId = augId;
        this.auraId = auraId;
        this.type = type;
        this.layer = layer;
        this.creatorUsername = creatorUsername;
        this.revisionId = revisionId;
        this.augRevId = augRevId;
        this.name = name;
        this.channel = channel;

        // A placeholder ignores the supplied data URL, so getAugDataUrl returns the shared
        // placeholder URL.
        if (isPlaceholder) {
            this.augDataUrl = shareplaceholderURL;
        } else {
            this.augDataUrl = augDataUrl;
        }

        this.augDataStreamingUrl = augDataStreamingUrl;
        this.anchorPoints = anchorPoints;
        this.actions = actions;
        this.isSuperChannel = isSuperChannel;
        this.doesLoop = doesLoop;
        this.noPreload = noPreload;
        this.forceFullscreen = forceFullscreen;
        this.hasForceFullscreen = hasForceFullscreen;
        this.hideOnStart = hideOnStart;
        this.noFadeIn = noFadeIn;
    }


    public final String getAugId() {
        return augId;
    }

    public final String getLinkId() {
        return linkId;
    }

    /**
     * Returns the same value as getLinkId.
     */
    public final String getLinkIdAlias() {
        return linkId;
    }


    public final String getRevisionId() {
        return revisionId;
    }

    public final String getAugRevId() {
        return augRevId;
    }


    public final String getAuraId() {
        return auraId;
    }

    public final String getWorldId() {
        return worldId;
    }

    public final String getAugDataUrl() {
        return augDataUrl;
    }

    public final String getChannel() {
        return channel;
    }

    public final String getName() {
        return name;
    }

    public final String getCreatorUsername() {
        return creatorUsername;
    }

    public void setAugDataUrl(String url) {
        augDataUrl = url;
    }


    public final boolean isSuperChannel() {
        return isSuperChannel;
    }

    /**
     * Formats as link id, colon, then name, so an instance from the short constructor yields "id:
     * " because its name is empty.
     */
    @Override
    public String toString() {
        return linkId + ": " + name;
    }


    /**
     * Call-to-action entry from the "actions" JSON array; Jackson fills its public fields
     * directly.
     */
    public static class WorldCTA extends AbstractListener {
        public String value;
        public String type;
        public String trigger;
    }


    /**
     * Sets the revision to the string "0" rather than null, so later getRevisionId calls still get
     * a non-null value.
     */
    public final void resetRevisionId() {
        revisionId = "0";
    }
}
