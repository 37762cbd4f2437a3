/*
 * Shows a confirmation screen that lists scanned apps as CleanItems, each with a checkbox, and
 * hands the ticked ones to a ConfirmCallback. setAppInfos shuffles the list and pre-ticks part of
 * it. It must run before the view is created, because initViews hands the adapter the list that
 * appInfos holds at that moment. The adapter and the select-all box both write each item's
 * selectable flag, which getSelectedCount and getSelectedItems read back to drive the action
 * button. bindContent picks the text, icon and analytics event name from the "function" argument.
 * A button press, or onConfirm, then passes the ticked items, function type and source page to the
 * callback and logs that event.
 */
package com.file.explorer.manager.space.clean.card;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.arch.router.annotation.Forward;
import androidx.arch.router.annotation.Link;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.file.explorer.foundation.utils.AnalyticsUtils;
import com.file.explorer.manager.space.clean.R;
import com.file.explorer.manager.space.clean.card.adapter.AppInfoListAdapter;
import com.file.explorer.manager.space.clean.card.master.ToolkitMasterActivity;
import com.file.explorer.manager.space.clean.task.CleanItem;
import com.google.android.material.button.MaterialButton;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@Forward(value = ToolkitMasterActivity.class)
@Link("/toolkit_confim")
public class ToolkitConfimFragment extends Fragment implements
        AppInfoListAdapter.ItemCheckListener,
        View.OnClickListener,
        ConfirmActionListener {
    /**
     * Views are looked up in initViews, so they stay null until onViewCreated has run.
     */
    public RecyclerView appListView;
    public TextView descText;
    public TextView appCountText;
    public MaterialButton actionButton;
    public AppCompatCheckBox selectAllCheckBox;
    public AppInfoListAdapter adapter;
    public List<CleanItem> appInfos = new ArrayList<>();
    public ImageView iconView;
    /**
     * Filled from the arguments in bindContent; confirmAction passes it to the callback as it
     * stands then.
     */
    public String functionType;
    public String fromPage;
    /**
     * Chosen in bindContent and logged by confirmAction.
     */
    public String clickEventName;
    public View transitionBg;
    /**
     * Must be set before onConfirm is called, since that path reaches confirmAction without the
     * null check that onClick makes.
     */
    public ConfirmCallback confirmCallback;

    /**
     * Requires a non-null "function" argument, because a switch on a null String throws
     * NullPointerException.
     */
    private void bindContent() {
        if (appInfos != null) {
            appCountText.setText(String.valueOf(appInfos.size()));
        }

        // The arguments are read only here, so functionType and fromPage stay null until the view
        // has been created.
        final Bundle args = getArguments();
        if (args != null) {
            functionType = args.getString("function");
            fromPage = args.getString("from");
        }

        String description;
        String actionText;
        int imageResId;
        // Two steps map the type to an index and then to resources. For example, "BATTERY" gives
        // 1, which selects the battery strings and "saver_confirm_click". Any string not listed
        // keeps -1 and falls to the boost branch.
        int functionIndex = -1;
        switch (functionType) {
            case "CPUCOOL":
                functionIndex = 0;
                break;
            case "BATTERY":
                functionIndex = 1;
                break;
            case "BOOST":
                functionIndex = 2;
                break;

        }
        switch (functionIndex) {
            case 0:
                description = getString(R.string.optimize_you_cpu);
                imageResId = R.mipmap.ic_cpu_confim;
                actionText = getString(R.string.app_card_action_cool_down);
                clickEventName = "cooler_confirm_click";
                break;
            case 1:
                description = getString(R.string.secretly_consum_battery);
                imageResId = R.mipmap.ic_battery_confim;
                actionText = getString(R.string.app_card_action_optimize);
                clickEventName = "saver_confirm_click";
                break;
            default:
                description = getString(R.string.memory_killers_found);
                imageResId = R.mipmap.ic_boost_confim;
                actionText = getString(R.string.app_card_action_boost);
                clickEventName = "boost_confirm_click";
                break;
        }
        this.descText.setText(description);
        this.actionButton.setText(actionText);
        this.iconView.setImageResource(imageResId);
    }

    private void initViews(View rootView) {
        this.transitionBg = rootView.findViewById(R.id.transition_bg);
        this.appCountText = rootView.findViewById(R.id.tv_apps);
        this.descText = rootView.findViewById(R.id.tv_des);
        this.iconView = rootView.findViewById(R.id.img_boost);
        MaterialButton materialButton = rootView.findViewById(R.id.oneKeyButton);
        this.actionButton = materialButton;
        // Clicks on this button go to onClick, which checks the view id.
        materialButton.setOnClickListener(this);

        this.selectAllCheckBox = rootView.findViewById(R.id.cb_applist_all);
        this.appListView = rootView.findViewById(R.id.rv_applist);
        this.appListView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext() );
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        this.appListView.setLayoutManager(layoutManager);

        // confirmAction sets the status bar back to white.
        if (Build.VERSION.SDK_INT >= 21) {
            getActivity().getWindow().setStatusBarColor(Color.parseColor("#354395"));
        }

        // The adapter shares this list and its item objects, so row checkbox changes are visible
        // to getSelectedItems.
        this.adapter = new AppInfoListAdapter(this.appInfos);
        this.adapter.setItemCheckListener(this);
        this.appListView.setAdapter(this.adapter);

        // "Select all" toggles every item and the action button state
        this.selectAllCheckBox.setOnCheckedChangeListener((compoundButton, isChecked) -> {
                    // The colour changes even for an empty list, but clickability is set only
                    // inside the non-empty branch below.
                    if (isChecked) {
                        actionButton.setBackgroundColor(getResources().getColor(R.color.btn_pressed));
                    } else {
                        actionButton.setBackgroundColor(getResources().getColor(R.color.btn_not_pressed));
                    }

                    if (appInfos != null && appInfos.size() != 0 ) {
                        for (int i = 0; i < appInfos.size(); i++) {
                            if (isChecked) {
                                ToolkitConfimFragment.this.appInfos.get(i).setSelectable(true);
                            } else {
                                ToolkitConfimFragment.this.appInfos.get(i).setSelectable(false);
                            }
                        }

                        // Overrides the per-item rule in updateButtonState: after "select all" the
                        // button state follows the box, not a recount.
                        actionButton.setClickable(isChecked);
                        ToolkitConfimFragment.this.adapter.notifyDataSetChanged();
                    }
                }
        );
    }

    /**
     * The "function" and "from" keys written here are the ones bindContent reads.
     */
    public static ToolkitConfimFragment newInstance(String function, String fromPage) {
        Bundle arguments = new Bundle();
        arguments.putString("function", function);
        arguments.putString("from", fromPage);
        ToolkitConfimFragment fragment = new ToolkitConfimFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * The selected items are collected at call time, so the callback gets whatever is ticked when
     * the button is pressed.
     */
    private void confirmAction() {
        if (Build.VERSION.SDK_INT >= 21 && getActivity() != null) {
            getActivity().getWindow().setStatusBarColor(Color.WHITE);
        }

        confirmCallback.onConfirmRequested(getSelectedItems(), functionType, fromPage);
        AnalyticsUtils.logEvent(getContext(), clickEventName, "from", fromPage);
    }

    /**
     * Recounts every item rather than tracking a delta. For example, 3 items with one ticked gives
     * a count of 1, so the button becomes clickable and pressed-coloured.
     */
    private void updateButtonState() {
        if (getSelectedCount() > 0) {
            actionButton.setClickable(true);
            actionButton.setBackgroundColor(this.getResources().getColor(R.color.btn_pressed));
        } else {
            actionButton.setClickable(false);
            actionButton.setBackgroundColor(getResources().getColor(R.color.btn_not_pressed));
        }
    }

    /**
     * The position and item are ignored; only the totals matter for the button.
     */
    @Override
    public void onItemChecked(int position, CleanItem item) {
        updateButtonState();
    }

    @Override
    public void onConfirm() {
        confirmAction();
    }

    /**
     * Returns GONE before the view exists.
     */
    public int getTransitionVisibility() {
        if (transitionBg != null) {
            return transitionBg.getVisibility();
        } else return View.GONE;
    }

    /**
     * An item counts as selected when its selectable flag is true. A null list gives 0.
     */
    public int getSelectedCount() {
        if (appInfos == null) {
            return 0;
        } else {
            int selectCount = 0;
            for (CleanItem item : appInfos) {
                if (item.isSelectable()) {
                    selectCount++;
                }
            }
            return selectCount;
        }
    }

    /**
     * Returns a new list holding the same item objects, so callers can change the list without
     * touching appInfos.
     */
    public List<CleanItem> getSelectedItems() {
        List<CleanItem> selectItems = new ArrayList<>();
        if (appInfos == null) {
            return selectItems ;
        } else {
            for (CleanItem item : appInfos) {
                if (item.isSelectable()) {
                    selectItems.add(item);
                }
            }
            return selectItems;
        }
    }

    public void setConfirmCallback(ConfirmCallback callback) {
        this.confirmCallback = callback;
    }

    /**
     * A press with no callback set does nothing.
     */
    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if(viewId == R.id.oneKeyButton){
            if (this.confirmCallback != null) {
                confirmAction();
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_boost_confim, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        bindContent();
    }

    /**
     * A null or empty list is ignored and the previous list is kept. Otherwise the caller's own
     * list is shuffled in place and stored by reference.
     */
    public void setAppInfos(List<CleanItem> items) {
        if (items != null && items.size() != 0) {
            this.appInfos = items;
            Collections.shuffle(items);
            // Only the first 30 shuffled items start out selected
            for (int i = 0; i < items.size(); i++) {
                CleanItem item = items.get(i);
                // For example, 45 items leave indices 0 to 29 ticked (30 items) and the last 15
                // unticked.
                if (i <= 29) {
                    item.setSelectable(true);
                } else {
                    item.setSelectable(false);
                }
            }
        }
    }

    /**
     * Does nothing before the view has been created.
     */
    public void showTransition() {
        if (transitionBg != null) {
            transitionBg.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Receives the ticked items, the function type and the source page when the user confirms.
     */
    public interface ConfirmCallback {
        void onConfirmRequested(List<CleanItem> selectedItems, String functionType, String from);
    }
}
