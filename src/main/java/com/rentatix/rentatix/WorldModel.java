package com.rentatix.rentatix;

import android.util.Base64;

import com.rentatix.rentatix.common2.AbstractListener;

import org.codehaus.jackson.annotate.JsonCreator;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Simple data container for a world model, including geo-location data.
 */
public class WorldModel extends AbstractListener
{
    /**
     * Reference to data.
     */
    private final byte[] serialization;
    private String worldId;
    /**
     * Reference to rev information.
     */
    private String revisionId;
    private byte[] thumbnail = null;
    private LatLong location;
    private boolean hasHeading = false;
    private float heading = 0.0f;
    private String dataSignature;

    /**
     * Constructor.
     * 
     * @param worldId
     *            Unique identifier for the model.
     * @param revisionId
     *            Revision identifier.
     * @param modelData
     *            Base64 encoded model data.
     */
    @JsonCreator
    public WorldModel( @JsonProperty("uuid") String worldId, @JsonProperty("rev") String revisionId,
            @JsonProperty("signature") String dataSignature, @JsonProperty("modeldata") String modelData,
            @JsonProperty("thumbnail") String thumbnail, @JsonProperty("lat") Double lat,
            @JsonProperty("long") Double lng, @JsonProperty("heading") HeadingRange heading )
    {
        this.worldId = worldId;
        this.revisionId = revisionId;
        this.dataSignature = dataSignature;
        // Null model data stays null. Base64.decode throws IllegalArgumentException on malformed
        // input.
        this.serialization = (modelData != null) ? Base64.decode(modelData, Base64.DEFAULT) : null;
        if( thumbnail != null )
            this.thumbnail = Base64.decode(thumbnail, Base64.DEFAULT);
        // A location is set only when both coordinates are present; a single coordinate is
        // ignored.
        if( lat != null && lng != null )
            this.location = new LatLong( lat, lng );
        // With no heading in the JSON, hasHeading stays false and heading stays 0.
        if( heading != null )
        {
            this.hasHeading = true;
            this.heading = (float)heading.heading;
        }
    }

    /**
     * Constructor.
     * 
     * @param worldId
     *            Unique identifier for the model.
     * @param revisionId
     *            Revision identifier.
     * @param serialization
     *            Blob containing the model data.
     */
    public WorldModel( String worldId, String revisionId, String dataSignature, byte[] serialization )
    {
        this.worldId = worldId;
        this.revisionId = revisionId;
        this.dataSignature = dataSignature;
        this.serialization = serialization;
        // The thumbnail and location stay null here.
        this.hasHeading = false;
    }

    /**
     * Constructor with null data parameter.
     * 
     * @param worldId
     *            Unique identifier for the model.
     * @param revisionId
     *            Revision identifier.
     */
    public WorldModel( String worldId, String revisionId )
    {
        // The signature becomes the empty string, not null.
        this(worldId, revisionId, "", null);
    }

    /**
     * Copy constructor. Does not copy byte array.
     * 
     * @param orig
     *            Instance to be copied.
     */
    public WorldModel( WorldModel orig )
    {
        // Only the ids and signature are kept. Model data, thumbnail, location and heading are
        // dropped, and hasHeading is false.
        this(orig.worldId, orig.revisionId, orig.dataSignature, null);
    }

    /**
     * Constructor.
     * 
     * @param worldId
     *            Unique identifier for the model.
     * @param revisionId
     *            Revision identifier.
     * @param serialization
     *            Blob containing the model data.
     * @param thumbnail
     *            Blob containing the image data of the thumbnail.
     * @param location
     *            Location of world.
     */
    public WorldModel(
            final String worldId,
            final String revisionId,
            final String dataSignature,
            final byte[] serialization,
            byte[] thumbnail,
            LatLong location) {
        this(worldId, revisionId, dataSignature, serialization );
        this.location = location;
        this.thumbnail = thumbnail;
    }

    /**
     * Constructor.
     * 
     * @param worldId
     *            Unique identifier for the model.
     * @param revisionId
     *            Revision identifier.
     * @param serialization
     *            Blob containing the model data.
     * @param thumbnail
     *            Blob containing the image data of the thumbnail.
     * @param location
     *            Location of world.
     * @param heading
     *            Heading of world.
     */
    public WorldModel(
            final String worldId,
            final String revisionId,
            final String dataSignature,
            final byte[] serialization,
            byte[] thumbnail,
            LatLong location,
            float heading ) {
        this(worldId, revisionId, dataSignature, serialization, thumbnail, location);
        // This constructor always marks a heading, even when it is 0.
        this.hasHeading = true;
        this.heading = heading;
    }

    /**
     * Returns internal ID of this model.
     * 
     * @return globally unique identifier.
     */
    public final String getWorldId()
    {
        return worldId;
    }

    /**
     * Returns revision ID of this model.
     * 
     * @return The revision identifier.
     */
    public final String getRevisionId()
    {
        return revisionId;
    }

    /**
     * Returns the thumbnail image data as a byte array.
     * 
     * @return The image blob as a byte array.
     */
    public final byte[] getThumbnail()
    {
        return this.thumbnail;
    }

    /**
     * Returns the LatLong instance on which this model was deployed.
     * 
     * @return LatLong instance or null if no location was given.
     */
    public final LatLong getLocation()
    {
        return location;
    }

    /** @see java.lang.Object#toString() */
    public String toString()
    {
        // Example: "w1 at anywhere" when there is no location.
        return worldId + " at " + (location == null ? "anywhere" : location);
    }
}
