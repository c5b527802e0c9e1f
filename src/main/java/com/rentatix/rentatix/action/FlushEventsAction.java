/*
 * Runs as a chain of callbacks that share this action's fields. execute loads the usage history,
 * and each callback then uploads the batch held in events, deletes it, or loads the next stage's
 * events. For that reason, database must be set before any stage runs.
 */
package com.rentatix.rentatix.action;

import com.rentatix.rentatix.UsageEvent;
import com.rentatix.rentatix.database.DatabaseManager;
import com.rentatix.rentatix.network2.DownloadCallback;

import java.util.List;

/**
 * Flushes in stages: usage events, then error events. Each batch is loaded, uploaded and
 * deleted, and notifySuccess(null) ends the chain.
 */
public final class FlushEventsAction extends DataManagerAction {

    DatabaseManager database;
    /**
     * Holds only the current batch. Each stage overwrites it, and the flush callbacks delete
     * exactly what it holds.
     */
    List<UsageEvent> events;
    
    private final DownloadCallback usageEventsCallback = new UsageEventsCallback(this);
    final DownloadCallback usageFlushCallback = new UsageEventsFlushCallback(this);
    final DownloadCallback errorEventsCallback = new FlushErrorEventsCallback(this);
    final DownloadCallback errorFlushCallback = new ErrorEventsFlushCallback(this);

    public FlushEventsAction(byte unused) {
        this();
    }

    private FlushEventsAction() {
        super(null);
    }

    @Override
    protected final void execute() {
        
        database = this.dataManager.getDatabaseManager();
        database.loadUsageHistory(usageEventsCallback);
    }

    /**
     * Built with no callback, the action is its own callback, and these empty overrides replace
     * the throwing defaults so that the outcomes are discarded.
     */
    @Override
    public final void onSuccess(DataManagerAction action, Object result) {
        // does nothing
    }

    @Override
    public final void onFailure(DataManagerAction action, ErrorMessage error) {
        // does nothing
    }
}
