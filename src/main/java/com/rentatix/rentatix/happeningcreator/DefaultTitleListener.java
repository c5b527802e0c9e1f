/*
 * Proposes a default title once the user's existing auras are loaded. Candidates are a base name,
 * a space and a number counting up from 1. The first candidate that no existing aura has as its
 * name is put in the title field. On failure the field is left untouched.
 */
package com.rentatix.rentatix.happeningcreator;

import android.widget.TextView;

import com.rentatix.rentatix.Aura;
import com.rentatix.rentatix.R;
import com.rentatix.rentatix.action.ActionCallback;
import com.rentatix.rentatix.action.DataManagerAction;
import com.rentatix.rentatix.action.ErrorMessage;
import com.rentatix.rentatix.application.DataManager;
import com.rentatix.rentatix.network.AccountManager;

import java.util.Iterator;
import java.util.List;

final class DefaultTitleListener implements ActionCallback {

	/**
	 * The view whose title field we are trying to complete.
	 */
	private AddNameAndChannelView view;

	DefaultTitleListener(final AddNameAndChannelView viewParam) {
		this.view = viewParam;
	}

	@SuppressWarnings("unchecked")
	@Override
	public final void onSuccess(final DataManagerAction action, final Object result) {
		List<Aura> existingAuras = (List<Aura>) result;
		int nameNumber = 1;
		final AccountManager accountManager =
				DataManager.getInstance().getAccountManager();
		final String userName = accountManager.getUserName();
		// Anywhere happenings try at most 20 numbers; otherwise the search continues until a free
		// name is found.
		final int maxTries =
				HappeningCreatorState.getInstance().isAnywhere() ? 20 : Integer.MAX_VALUE;
		// With auras named "ann 1" and "ann 2", the loop tries "ann 1" (taken, so 2), then "ann 2"
		// (taken, so 3), then "ann 3", which is free and set. If anywhere and 1 to 20 are all
		// taken, the loop ends with no title.
		while (nameNumber <= maxTries) {
			final String placeholderName = (accountManager.isSuperGuest()
					? view.getResources().getString(R.string.rentatix_standardAnywehereTitle)
					: userName) + " " + nameNumber;

			// Look for an existing aura with this name.
			boolean nameFound = false;
			final Iterator<Aura> auraIterator = existingAuras.iterator();
			// The scan stops at the first match, and the number goes up once per candidate.
			while (auraIterator.hasNext() && !nameFound) {
				final Aura nextAura = auraIterator.next();
				if (nextAura.getName().equals(placeholderName)) {
					++nameNumber;
					nameFound = true;
				}
			}

			if (!nameFound) {
				((TextView) this.view.findViewById(R.id.rentatix_newAuraTitle)).setText(placeholderName);
				break;
			}
		}

	}

	@Override
	public final void onFailure(final DataManagerAction action, final ErrorMessage errorCode) {
		// Just don't auto-enter a title.
	}

}
