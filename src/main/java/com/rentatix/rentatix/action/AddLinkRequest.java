package com.rentatix.rentatix.action;

import com.rentatix.rentatix.LatLong;
import com.rentatix.rentatix.happeningcreator.AugmentationItem;
import com.rentatix.rentatix.network2.DownloadCallback;
import com.rentatix.rentatix.network2.StringDownloadRequest;

/**
 * An action to link an augmentation to a world.
 *
 */
public final class AddLinkRequest extends DataManagerAction<String> {

    final String name;
    final String worldId;
    final LatLong location;
    final String channelId;

    private final AugmentationItem happening;
    private final String revision;
    private final double[] anchorPoints;
    private final DownloadCallback callback4 = new AddLinkCallback(this);

    /**
     * Creates a new augmentation add request.
     *
     * @param happening
     *            The augmentation to add.
     * @param name
     *            The name of the augmentation.
     * @param revision
     *            The revision of the augmentation.
     * @param worldId
     *            The world to add the augmentation to.
     * @param location
     *            (nullable) The location of the world.
     * @param channelId
     *            (nullable) The ID of the parent channel to save the asset to.
     * @throws ValidationException
     *             Thrown if anchorPoints isn't exactly 9 items long.
     * @param onResult
     *            An {@code ActionCallback} which is called when the action is
     *            complete.
     */
    public AddLinkRequest(AugmentationItem happening,
            String name, String revision, String worldId, LatLong location, String channelId,
            double[] anchorPoints, ActionCallback<String> onResult) {
        super(onResult);

        this.happening = happening;
        this.name = name;
        this.revision = revision;
        this.worldId = worldId;
        this.location = location;
        this.channelId = channelId;
        this.anchorPoints = anchorPoints;
    }

    @Override
    protected final void validate() throws ValidationException {
        if (this.anchorPoints.length != 9) {
            throw new ValidationException(
                    "Anchor points length must be exactly 9");
        }
    }

    @Override
    protected final void execute() {
        StringDownloadRequest request = new StringDownloadRequest("/phone/addLink");

        String anchorPointsArray;

        anchorPointsArray = new StringBuilder()
        .append("(")
        .append(this.anchorPoints[0]).append(",")
        .append(this.anchorPoints[1]).append(",")
        .append(this.anchorPoints[2]).append(")")
        .append(" (")
        .append(this.anchorPoints[3]).append(",")
        .append(this.anchorPoints[4]).append(",")
        .append(this.anchorPoints[5]).append(")")
        .append(" (")
        .append(this.anchorPoints[6]).append(",")
        .append(this.anchorPoints[7]).append(",")
        .append(this.anchorPoints[8]).append(")")
        .toString();

        request.addParam("augId", this.happening.getId());

        request.addParam("worldId", this.worldId);
        request.addParam("anchorPoints", anchorPointsArray);

        request.addParam("name", this.name);
        if (this.channelId != null) {
            request.addParam("channelId", this.channelId);
        }

        if (this.location != null) {
            request.addParam("latitude", this.location.getLatitude());
            request.addParam("longitude", this.location.getLongitude());
        }

        request.setListener(callback4);
        request.setPriority(2);
        this.dataManager.getAccountManager().enqueueRequest(this.requestId, request);
    }

}
