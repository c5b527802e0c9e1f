package com.rentatix.rentatix.database;

import com.rentatix.rentatix.Augmentation;
import com.rentatix.rentatix.WorldModel;
import com.rentatix.rentatix.common2.AbstractListener;

import java.util.Arrays;
import java.util.Vector;

import org.codehaus.jackson.annotate.JsonCreator;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * This class holds all WorldModels and Augmentations of a snapshot, together
 * with the subset of tracker models.
 */
public class WorldSnapshot extends AbstractListener {

	/**
	 * Neither constructor sets these, so they stay null until assigned from outside.
	 */
	public SyncResponse deleted;
	public SyncResponse inactive;

	public final Vector<WorldModel> allModels;
	public final Vector<WorldModel> trackerModels;
	public final Vector<Augmentation> allAugmentations;
	
	/**
	 * Construct a snapshot from parsed json worlds and links.
	 * 
	 * @param models
	 *            the parsed worlds.
	 * @param augs
	 *            the parsed links.
	 */
	@JsonCreator
	public WorldSnapshot(
			@JsonProperty("worlds") WorldModel[] models,
			@JsonProperty("links") Augmentation[] augs) {
		// Both arrays must be present, since Arrays.asList rejects null. Tracker models always
		// start empty here.
		allModels = new Vector<WorldModel>(Arrays.asList(models));
		allAugmentations = new Vector<Augmentation>(Arrays.asList(augs));
		trackerModels = new Vector<WorldModel>();
	}
	
	public WorldSnapshot(final Vector<WorldModel> all,
						final Vector<WorldModel> trackers,
						final Vector<Augmentation> augs) {
		// The given vectors are kept, not copied, so later changes by the caller show up in this
		// snapshot.
		this.allModels = all;
		this.trackerModels = trackers;
		this.allAugmentations = augs;
	}
}
