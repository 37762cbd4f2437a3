package com.file.explorer.clean;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.arch.router.annotation.Forward;
import androidx.arch.router.annotation.Link;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.file.explorer.foundation.base.BasicRxFragment;
import com.file.explorer.foundation.base.SimpleFragmentActivity;

/**
 * The "/clean" screen: scans for junk through CleanPresenter, lists it by group with sizes, and
 * on "clean" hands the checked entries to CleanResultFragment, which cleans and shows the result.
 * Nothing found offers the ad-removal app instead.
 */
@Forward(SimpleFragmentActivity.class)
@Link("/clean")
public final class CleanFragment extends BasicRxFragment implements CleanContract.CleanListener {

    public CleanPresenter presenter;
    public TextView totalText;
    public Button cleanButton;
    public TextView emptyText;

    @Override
    public View createContentView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_clean, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        totalText = view.findViewById(R.id.clean_total);
        cleanButton = view.findViewById(R.id.clean_button);
        emptyText = view.findViewById(R.id.clean_empty);
        RecyclerView list = view.findViewById(R.id.clean_list);
        list.setLayoutManager(new LinearLayoutManager(view.getContext()));
        presenter = new CleanPresenter(this);
        presenter.attachRecyclerView(list);
        cleanButton.setOnClickListener(v -> presenter.hideProgress());
        emptyText.setOnClickListener(v -> presenter.showEmpty());
        presenter.start();
    }

    @Override
    public void onDestroyView() {
        presenter.release();
        super.onDestroyView();
    }

    private void showTotal(long totalSize) {
        FileSizeFormatter.FormattedSize fs = FileSizeFormatter.formatBytes(totalSize);
        totalText.setText(fs.value + fs.unit);
    }

    @Override
    public void onScanStart() {
        totalText.setText(R.string.clean_scanning);
        cleanButton.setEnabled(false);
    }

    @Override
    public void onScanResult(long lastTotal, boolean finished, long clean, String path) {
        showTotal(lastTotal);
        cleanButton.setEnabled(presenter != null && presenter.finished && finished);
    }

    /** The scan ended with totalSize bytes in count checked entries. */
    @Override
    public void onScanItem(long totalSize, int count) {
        showTotal(totalSize);
        boolean empty = presenter.adapter.getTotalSize() == 0 && count == 0;
        emptyText.setVisibility(empty ? View.VISIBLE : View.GONE);
        cleanButton.setEnabled(presenter.presenter.hasCheckedResults());
    }

    @Override
    public void onScanFinish() {
        cleanButton.setEnabled(false);
    }

    @Override
    public void onScanCancel() {
        totalText.setText(R.string.clean_scan_failed);
    }

    /** The clean is registered: the result screen runs it and shows the size freed. */
    @Override
    public void onScanProgress(long totalSize) {
        Bundle args = new Bundle();
        Bundle own = getArguments();
        if (own != null) {
            args.putString("from", own.getString("from"));
            args.putString("to_result_type", own.getString("to_result_type"));
        }
        args.putLong("size", totalSize);
        args.putInt("count", presenter.selectedCount);
        CleanResultFragment resultFragment = new CleanResultFragment();
        resultFragment.setArguments(args);
        getParentFragmentManager().beginTransaction()
                .replace(android.R.id.content, resultFragment, "cleanResult")
                .commitAllowingStateLoss();
    }

    @Override
    public Activity getContext() {
        return getActivity();
    }
}
