/*
 * Registers a recent-search-suggestions provider under a fixed authority that stores only the
 * query text, configured once in its constructor.
 */
package com.ixdeza.egmobile.util;

import android.content.SearchRecentSuggestionsProvider;

//搜索记录ContentProvider
public class SearchSuggestionSampleProvider extends SearchRecentSuggestionsProvider {
	final static String AUTHORITY = "com.android.cbin.SearchSuggestionSampleProvider";
	final static int MODE = DATABASE_MODE_QUERIES;
	
	public SearchSuggestionSampleProvider() {
		setupSuggestions(AUTHORITY, MODE);
	}
}
