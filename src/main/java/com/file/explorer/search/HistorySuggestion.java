package com.file.explorer.search;

import com.file.explorer.widget.search.suggestions.model.SearchSuggestion;

/**
 * A keyword from the search history, offered as a suggestion.
 */
public final class HistorySuggestion implements SearchSuggestion {

    public final String key;

    public HistorySuggestion(String key) {
        this.key = key;
    }

    @Override
    public String getBody() {
        return key;
    }
}
