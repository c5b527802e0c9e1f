/*
 * Callback pair for an Aura being added or removed, each receiving that Aura.
 */
package com.rentatix.rentatix.common2;

import com.rentatix.rentatix.Aura;

public interface AuraListener {

	public void onAuraAdded(Aura aura); 
	public void onAuraRemoved(Aura aura);
}
