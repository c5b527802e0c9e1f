/*
 * Jackson target for a search reply, whose results field receives the list of auras.
 */
package com.rentatix.rentatix.action;

import com.rentatix.rentatix.Aura;
import com.rentatix.rentatix.common2.AbstractListener;

import java.util.List;

class SearchResults extends AbstractListener {
    public List<Aura> results;

    private SearchResults() {}
}
