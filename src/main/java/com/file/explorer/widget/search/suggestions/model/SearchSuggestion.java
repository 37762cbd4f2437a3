package com.file.explorer.widget.search.suggestions.model;

/**
 * An entry of the search view's suggestion list.
 */
public interface SearchSuggestion {

    /** The text shown for the suggestion and searched for when it is picked. */
    String getBody();
}
