/*
 * Screen that searches documents by name and keeps a history of typed queries. Typing in or
 * focusing the search bar fills its suggestion list from SearchHistoryDb. Submitting a query or
 * picking a suggestion runs search, and the results fill a RecyclerView whose items open in the
 * explorer when tapped. searchToken is shared between search and its result callbacks so that only
 * the most recent search updates the list and the progress indicator.
 */
package com.file.explorer.search;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.arch.support.rxjava.RxLifecycle;
import androidx.arch.ui.recycler.adapter.RecyclerAdapter;
import androidx.arch.ui.recycler.generator.SingleType;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.file.explorer.R;
import com.file.explorer.file.FileTargetInjector;
import com.file.explorer.foundation.base.BasicRxFragment;
import com.file.explorer.foundation.bean.DocumentField;
import com.file.explorer.foundation.rx.LoggingSingleObserver;
import com.file.explorer.foundation.service.ExplorerServiceKt;
import com.file.explorer.foundation.utils.BrowserUtils;
import com.file.explorer.provider.FileExplorerProvider;
import com.file.explorer.widget.search.FloatingSearchView;
import com.file.explorer.widget.search.suggestions.model.SearchSuggestion;

import io.reactivex.Single;

import java.util.List;

public final class SearchFragment extends BasicRxFragment {

    public RecyclerAdapter<DocumentField> adapter;

    /**
     * Identity of the most recent search; search replaces it on each call and its callbacks
     * compare against it by reference.
     */
    public Object searchToken;

    @Override
    public View createContentView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_search, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FloatingSearchView searchView = view.findViewById(R.id.floating_search_view);

        // Created once per view and captured by the listeners below, which read suggestions from
        // it and record submitted queries.
        SearchHistoryDb searchHistoryHelper = new SearchHistoryDb();

        // Refreshed on every change of text: an empty query shows the most recent history, and any
        // other query shows past queries containing it.
        searchView.setOnQueryChangeListener((oldQuery, newQuery) -> {

            List<HistorySuggestion> list = loadSuggestions(searchHistoryHelper, newQuery);
            searchView.swapSuggestions(list);
        });

        searchView.setOnFocusChangeListener(new FloatingSearchView.OnFocusChangeListener() {
            @Override
            public void onFocus() {
                String query = searchView.getQuery();
                List<HistorySuggestion> list = loadSuggestions(searchHistoryHelper, query);
                searchView.swapSuggestions(list);
            }

            @Override
            public void onFocusCleared() {

            }
        });

        searchView.setOnSearchListener(new FloatingSearchView.OnSearchListener() {
            @Override
            public void onSuggestionClicked(SearchSuggestion searchSuggestion) {
                searchView.clearSearchFocus();
                searchView.clearSuggestions();
                searchView.showProgress();
                search(searchView, searchSuggestion.getBody());
            }

            @Override
            public void onSearchAction(String query) {
                // Blank submissions are ignored before anything is stored or cleared, so only
                // non-empty typed queries reach the history table.
                if (TextUtils.isEmpty(query)) return;
                searchHistoryHelper.addHistory(query);
                searchView.clearSearchFocus();
                searchView.clearSuggestions();
                searchView.showProgress();
                search(searchView, query);
            }
        });

        searchView.setOnBindSuggestionCallback((rootView, iconView, textView, searchSuggestion, position) -> iconView.setImageResource(R.mipmap.ic_search_history));

        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(appCompatActivity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);

        adapter = SingleType.type()
                .layout(R.layout.explorer_item_file_search_list)
                .injector(new FileTargetInjector())
                .adapt();

        // The tapped position is read from the adapter's current data set, which each successful
        // search replaces as a whole.
        adapter.setItemClickListener((recyclerAdapter, holder, position) -> ExplorerServiceKt.openExplorer(appCompatActivity, adapter.getDataSet().getItem(position)));

        recyclerView.setAdapter(adapter);
    }

    private List<HistorySuggestion> loadSuggestions(SearchHistoryDb searchHistoryDb, String newQuery) {
        List<HistorySuggestion> list;
        if (TextUtils.isEmpty(newQuery)) {
            list = searchHistoryDb.getRecentHistory();
        } else {
            list = searchHistoryDb.searchHistory(newQuery);
        }
        return list;
    }

    private void search(FloatingSearchView searchView, String newQuery) {
        // A fresh object per call; the callbacks capture this local copy, so an earlier search can
        // tell it has been superseded once the field changes.
        Object searchToken = this.searchToken = new Object();
        // Old results are cleared at once so they don't stay visible while the new search runs.
        adapter.clear();

        // searchDocuments is called only when the Single is subscribed, always with the fixed
        // first argument primary and the submitted text.
        Single.<List<DocumentField>>create(e -> e.onSuccess(FileExplorerProvider.searchDocuments("primary", newQuery)))
                .compose(bindRxLifecycle().<List<DocumentField>>withSingle())
                .compose(RxLifecycle.applySchedulerSingle())
                .subscribe(new LoggingSingleObserver<List<DocumentField>>() {
                    @Override
                    public void onSuccess(@NonNull List<DocumentField> documentFields) {
                        // Stale result: a newer search has started, so this one must not hide its
                        // progress indicator or replace its list.
                        if (searchToken != SearchFragment.this.searchToken) {
                            return;
                        }

                        searchView.hideProgress();
                        adapter.submitData(documentFields);
                    }

                    @Override
                    public void onError(@NonNull Throwable throwable) {
                        // Errors from a superseded search are dropped the same way; only the
                        // latest search hides progress and shows the message.
                        if (searchToken != SearchFragment.this.searchToken) {
                            return;
                        }

                        searchView.hideProgress();
                        BrowserUtils.showText(throwable.getMessage());
                    }
                });
    }
}
