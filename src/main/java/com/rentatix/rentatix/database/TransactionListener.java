package com.rentatix.rentatix.database;

import android.database.sqlite.SQLiteTransactionListener;

import com.rentatix.rentatix.application.AurLogger;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Utility class to track transactions.
 */
public final class TransactionListener implements SQLiteTransactionListener {
	/** System logger. */
	private static final AurLogger LOG = new AurLogger("xact");
	
	/** Counter supplying a unique ID for each transaction. */
	private final static AtomicInteger counter = new AtomicInteger(0);
	
	/** The unique ID of this transaction listener. */
	private final Integer ID = counter.getAndIncrement();

    /** The transaction name. */
    private final String name;

	/** Constructs a transaction listener object.
	 * 
	 * @param label optional label of the transaction.
	 */
	public TransactionListener(String label) {
        // The label is optional, so name may be null.
        name = label;
    }
	
	/**
	 * The begin, commit and rollback hooks have no effect on the transaction.
	 */
	@Override
	public final void onBegin() {
	}

	@Override
	public final void onCommit() {
	}

	@Override
	public final void onRollback() {
	}

}
