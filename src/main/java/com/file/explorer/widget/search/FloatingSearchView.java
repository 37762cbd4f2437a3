package com.file.explorer.widget.search;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.file.explorer.widget.search.suggestions.model.SearchSuggestion;

import java.util.Collections;
import java.util.List;

/**
 * A search field with a progress indicator and a list of suggestions under it. Typing reports
 * the query, the keyboard's search key or a tapped suggestion starts a search.
 */
public class FloatingSearchView extends LinearLayout {

    public interface OnQueryChangeListener {
        void onSearchTextChanged(String oldQuery, String newQuery);
    }

    public interface OnFocusChangeListener {
        void onFocus();

        void onFocusCleared();
    }

    public interface OnSearchListener {
        void onSuggestionClicked(SearchSuggestion searchSuggestion);

        void onSearchAction(String currentQuery);
    }

    public interface OnBindSuggestionCallback {
        void onBindSuggestion(View suggestionView, ImageView leftIcon, TextView textView,
                              SearchSuggestion item, int itemPosition);
    }

    private final EditText queryView;
    private final ProgressBar progressBar;
    private final LinearLayout suggestionsView;
    private OnQueryChangeListener queryChangeListener;
    private OnFocusChangeListener focusChangeListener;
    private OnSearchListener searchListener;
    private OnBindSuggestionCallback bindSuggestionCallback;
    private String oldQuery = "";

    public FloatingSearchView(Context context) {
        this(context, null);
    }

    public FloatingSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        int padding = dp(8);

        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setPadding(padding, 0, padding, 0);
        queryView = new EditText(context);
        queryView.setSingleLine(true);
        queryView.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        bar.addView(queryView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        progressBar = new ProgressBar(context);
        progressBar.setVisibility(GONE);
        bar.addView(progressBar, new LayoutParams(dp(24), dp(24)));
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        suggestionsView = new LinearLayout(context);
        suggestionsView.setOrientation(VERTICAL);
        addView(suggestionsView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        queryView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String newQuery = s.toString();
                if (queryChangeListener != null && !newQuery.equals(oldQuery)) {
                    queryChangeListener.onSearchTextChanged(oldQuery, newQuery);
                }
                oldQuery = newQuery;
            }
        });
        queryView.setOnFocusChangeListener((v, hasFocus) -> {
            if (focusChangeListener == null) {
                return;
            }
            if (hasFocus) {
                focusChangeListener.onFocus();
            } else {
                focusChangeListener.onFocusCleared();
            }
        });
        queryView.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH && searchListener != null) {
                searchListener.onSearchAction(getQuery());
                return true;
            }
            return false;
        });
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density);
    }

    public void setOnQueryChangeListener(OnQueryChangeListener listener) {
        queryChangeListener = listener;
    }

    public void setOnFocusChangeListener(OnFocusChangeListener listener) {
        focusChangeListener = listener;
    }

    public void setOnSearchListener(OnSearchListener listener) {
        searchListener = listener;
    }

    public void setOnBindSuggestionCallback(OnBindSuggestionCallback callback) {
        bindSuggestionCallback = callback;
    }

    public String getQuery() {
        return queryView.getText().toString();
    }

    /** Shows these suggestions in place of the current ones. */
    public void swapSuggestions(List<? extends SearchSuggestion> suggestions) {
        suggestionsView.removeAllViews();
        int padding = dp(12);
        for (int i = 0; i < suggestions.size(); i++) {
            final SearchSuggestion suggestion = suggestions.get(i);
            LinearLayout row = new LinearLayout(getContext());
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(padding, padding, padding, padding);
            ImageView icon = new ImageView(getContext());
            row.addView(icon, new LayoutParams(dp(24), dp(24)));
            TextView text = new TextView(getContext());
            text.setPadding(padding, 0, 0, 0);
            text.setText(suggestion.getBody());
            row.addView(text, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            row.setOnClickListener(v -> {
                if (searchListener != null) {
                    searchListener.onSuggestionClicked(suggestion);
                }
            });
            if (bindSuggestionCallback != null) {
                bindSuggestionCallback.onBindSuggestion(row, icon, text, suggestion, i);
            }
            suggestionsView.addView(row);
        }
    }

    public void clearSuggestions() {
        swapSuggestions(Collections.emptyList());
    }

    /** Takes the focus off the field and hides the keyboard. */
    public void clearSearchFocus() {
        queryView.clearFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(queryView.getWindowToken(), 0);
        }
    }

    public void showProgress() {
        progressBar.setVisibility(VISIBLE);
    }

    public void hideProgress() {
        progressBar.setVisibility(GONE);
    }
}
