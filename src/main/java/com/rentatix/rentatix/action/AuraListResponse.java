/*
 * Jackson target for an aura list reply; AurasParseCallback reads only its results field.
 */
package com.rentatix.rentatix.action;

import com.rentatix.rentatix.Aura;
import com.rentatix.rentatix.common2.AbstractListener;

import java.util.List;

/**
 * Represents a list containing Auras.
 *
 */
class AuraListResponse extends AbstractListener {
	public List<Aura> results;

	private AuraListResponse() {
	}
}
