/*
 * Shows and saves the notification switches, reached through the "/notify_switch" route. Each
 * SettingItem is built once in setupItems, and its on/off state is read from the "app" preference
 * store into its clickable flag. buildVisibleItems then fills the shared items list, grouped under
 * master switches in advanced mode or as a short fixed list otherwise. When a switch is tapped,
 * the listener copies its new state into the item, and onItemSwitched rebuilds the list for master
 * switches, writes the matching preference key, may signal ToolkitService and, in advanced mode,
 * logs every state. Each item's icon id serves as the key that selects its preference.
 */
package com.file.explorer.manager.space.clean.settings;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.arch.router.annotation.Forward;
import androidx.arch.router.annotation.Link;
import androidx.arch.router.annotation.LinkQuery;
import androidx.arch.router.service.Router;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amber.lib.statistical.firebase.FirebaseEvent;
import com.file.explorer.foundation.base.BasicFragment;
import com.file.explorer.foundation.base.SimpleFragmentActivity;
import com.file.explorer.foundation.preference.PreferenceHelper;
import com.file.explorer.foundation.preference.PreferenceStore;
import com.file.explorer.foundation.utils.AppUtils2;
import com.file.explorer.manager.space.clean.R;
import com.file.explorer.manager.space.clean.service.ToolkitService;
import com.file.explorer.manager.space.clean.settings.viewholder.SettingItem;

import java.util.ArrayList;
import java.util.List;

@Forward(SimpleFragmentActivity.class)
@Link("/notify_switch")
public class NotifySwitchFragment extends BasicFragment {



    /**
     * Assigned in bindViews; setupItems uses it, so bindViews must run first.
     */
    public RecyclerView recyclerView;

    /**
     * The master switch: when it is off in advanced mode, it is the only row listed.
     */
    public SettingItem allItem;
    public SettingItem boostItem;
    public SettingItem junkItem;
    public SettingItem reminderItem;
    public SettingItem batteryItem;
    public SettingItem chargingItem;
    public SettingItem uninstallItem;
    public SettingItem securityItem;
    /**
     * Group headers use view type 2 and are built without an icon id, so they have no switch state
     * or preference key.
     */
    public SettingItem optimizationTitle;

    public SettingItem analysisTitle;
    public SettingItem analysisAllItem;

    public SettingItem optimizationAllItem;
    public SettingItem toolbarTitle;
    public SettingItem toolbarAllItem;
    public SettingItem toolbarItem;


    public SettingItem transferTitle;
    public SettingItem transferAllItem;
    public SettingItem receiveItem;
    public SettingItem transferItem;
    public SettingItem ongoingItem;

    /**
     * The one list shared by the adapter, the decoration and the child click listener;
     * buildVisibleItems clears and refills it in place so those references stay current.
     */
    public List<SettingItem> items = new ArrayList<>();
    public NotifySwitchAdapter adapter;
    /**
     * Read in setupItems and written in onItemSwitched under the same keys.
     */
    public PreferenceStore preferences;
    /**
     * Drops the reminder, battery and charging rows from the advanced list only; the basic list
     * still shows reminder and battery.
     */
    public boolean isLimitedDevice;
    /**
     * Chooses the grouped list over the basic one, and is also passed to the decoration as its
     * firstItemDivider flag.
     */
    public boolean isAdvancedMode;

    /**
     * Filled from the "notify_setting" argument when createContentView calls injectQueryData.
     */
    @LinkQuery("notify_setting")
    public String settingType;
    @Override
    public View createContentView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Injection has to happen before onViewCreated, because buildVisibleItems reads
        // settingType.
        Router.getDefault().injectQueryData(this);
        return inflater.inflate(R.layout.fragment_notify_switch,container,false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The store and both mode flags must be set before setupItems, which reads all of them.
        preferences = PreferenceHelper.getStore("app");
        bindViews(view);
        setupItems();
    }

    private void setupItems() {
        // Every stored switch defaults to true, so each notification stays on until the user turns
        // it off.
        boolean allEnabled = preferences.getBoolean("notify_all", true);
        boolean optimizationEnabled = preferences.getBoolean("notify_switch_optimi_all", true);
        boolean toolbarAllEnabled = preferences.getBoolean("notify_switch_toolbar_all", true);
        boolean analysisAllEnabled = preferences.getBoolean("notify_switch_analysis_all", true);
        // Items built with setChecked(true) are the master switches whose toggling rebuilds the
        // list; the clickable flag, not checked, holds the on/off state shown on the switch.
        allItem = new SettingItem
                .SettingItemBuilder()
                .setVisible(isAdvancedMode)
                .setIconResId(1)
                .setViewType(1)
                .setChecked(true)
                .setTitle(getString(R.string.app_settings_all_title))
                .setSubtitle(getString(R.string.app_settings_all_summary))
                .setClickable(allEnabled)
                .build();

        // The optimization, analysis and toolbar masters (ids 10, 11 and 12) share the same title
        // and differ only in icon id and preference key.
        optimizationAllItem = new SettingItem
                .SettingItemBuilder()
                .setVisible(isAdvancedMode)
                .setIconResId(10)
                .setChecked(true)
                .setViewType(1)
                .setTitle(getString(R.string.app_settings_all_title))
                .setClickable(optimizationEnabled)
                .build();

        analysisAllItem = new SettingItem
                .SettingItemBuilder()
                .setVisible(isAdvancedMode)
                .setIconResId(11)
                .setChecked(true)
                .setViewType(1)
                .setTitle(getString(R.string.app_settings_all_title))
                .setClickable(analysisAllEnabled)
                .build();

        toolbarAllItem = new SettingItem.SettingItemBuilder()
                .setVisible(isAdvancedMode)
                .setChecked(true)
                .setIconResId(12)
                .setViewType(1)
                .setTitle(getString(R.string.app_settings_all_title))
                .setClickable(toolbarAllEnabled)
                .build();
        optimizationTitle = new SettingItem.SettingItemBuilder()
                .setVisible(isAdvancedMode)
                .setViewType(2)
                .setTitle(getString(R.string.notification_optimization))
                .build();
        transferTitle = new SettingItem.SettingItemBuilder()
                .setVisible(isAdvancedMode)
                .setViewType(2)
                .setTitle(getString(R.string.notification_transfer_title))
                .build();

        // Unlike the other group masters, this one uses view type 3 and has a subtitle.
        transferAllItem = new SettingItem.SettingItemBuilder()
                .setVisible(isAdvancedMode)
                .setViewType(3)
                .setChecked(true)
                .setClickable(preferences.getBoolean("notify_switch_ftp_all", true))
                .setIconResId(13)
                .setSubtitle(getString(R.string.notification_transfer_des))
                .setTitle(getString(R.string.app_settings_all_title))
                .build();

        toolbarTitle = new SettingItem.SettingItemBuilder()
                .setVisible(isAdvancedMode)
                .setViewType(2)
                .setTitle(getString(R.string.notification_group_toolbar))
                .build();
        analysisTitle = new SettingItem.SettingItemBuilder()
                .setVisible(isAdvancedMode)
                .setViewType(2)
                .setTitle(getString(R.string.notification_group_analysis))
                .build();

        // Type 4 ends the toolbar group without a divider; this switch's state also goes to
        // ToolkitService in onItemSwitched.
        toolbarItem = new SettingItem.SettingItemBuilder()
                .setVisible(isAdvancedMode)
                .setViewType(4)
                .setIconResId(14)
                .setClickable(preferences.getBoolean("notify_switch_toolbar",true))
                .setTitle(getString(R.string.notification_group_toolbar))
                .build();

        // Rows of view type 5 get a divider drawn under them.
        boostItem = new SettingItem.SettingItemBuilder()
                .setVisible(isAdvancedMode)
                .setIconResId(2)
                .setViewType(5)
                .setTitle(getString(R.string.app_settings_boost_title))
                .setSubtitle(getString(R.string.app_settings_boost_summary))
                .setClickable(preferences.getBoolean("notify_boost", true))
                .build();

        junkItem = new SettingItem.SettingItemBuilder()
                .setVisible(isAdvancedMode)
                .setIconResId(3)
                .setViewType(5)
                .setTitle(getString(R.string.app_settings_junk_title))
                .setSubtitle(getString(R.string.app_settings_junk_summary))
                .setClickable(preferences.getBoolean("notify_clean", true))
                .build();

        reminderItem = new SettingItem.SettingItemBuilder()
                .setVisible(isAdvancedMode)
                .setTitle(getString(R.string.app_settings_cpu_title))
                .setViewType(5)
                .setSubtitle(getString(R.string.app_settings_cpu_summary))
                .setIconResId(4)
                .setClickable(preferences.getBoolean("notify_reminder", true))
                .build();

        batteryItem = new SettingItem.SettingItemBuilder()
                .setVisible(isAdvancedMode)
                .setIconResId(5)
                .setViewType(5)
                .setTitle(getString(R.string.app_settings_battery_title))
                .setSubtitle(getString(R.string.app_settings_battery_summary))
                .setClickable(preferences.getBoolean("notify_battery", true))
                .build();

        // View type 4 marks it as the end of the optimization group, so the decoration draws no
        // line under it.
        chargingItem = new SettingItem.SettingItemBuilder()
                .setVisible(isAdvancedMode)
                .setViewType(4)
                .setIconResId(8)
                .setTitle(getString(R.string.app_settings_charge_title))
                .setSubtitle(getString(R.string.app_settings_charging_summary))
                .setClickable(preferences.getBoolean("notify_charging", true))
                .build();

        // Only the basic list shows this item; the advanced list and reportSettings leave it out.
        securityItem = new SettingItem.SettingItemBuilder()
                .setVisible(isAdvancedMode)
                .setIconResId(6)
                .setViewType(5)
                .setTitle(getString(R.string.app_settings_security_title1))
                .setSubtitle(getString(R.string.app_settings_security_summary1))
                .setClickable(preferences.getBoolean("notify_security", true))
                .build();

        uninstallItem = new SettingItem.SettingItemBuilder()
                .setVisible(isAdvancedMode)
                .setIconResId(9)
                .setViewType(4)
                .setTitle(getString(R.string.app_settings_uninstall_title))
                .setSubtitle(getString(R.string.app_settings_uninstall_summary))
                .setClickable(preferences.getBoolean("notify_uninstall", true))
                .build();

        receiveItem = new SettingItem.SettingItemBuilder()
                .setVisible(isAdvancedMode)
                .setIconResId(15)
                .setViewType(5)
                .setTitle(getString(R.string.notificatoin_receive))
                .setClickable(preferences.getBoolean("notification_receive_switch",true))
                .build();

        transferItem = new SettingItem.SettingItemBuilder()
                .setVisible(isAdvancedMode)
                .setIconResId(16)
                .setViewType(5)
                .setTitle(getString(R.string.notification_transfer))
                .setClickable(preferences.getBoolean("notification_transfer_switch",true))
                .build();

        // Ongoing closes the transfer group with type 4, and when the transfer master is on it is
        // the last advanced row, so it also gets the 40dp bottom gap.
        ongoingItem = new SettingItem.SettingItemBuilder()
                .setVisible(isAdvancedMode)
                .setIconResId(17)
                .setViewType(4)
                .setTitle(getString(R.string.notification_ongoing))
                .setClickable(preferences.getBoolean("notification_ongoing_switch",true))
                .build();

        // The list must be filled before it is handed to the adapter and the decoration.
        buildVisibleItems();
        adapter = new NotifySwitchAdapter();
        adapter.setNewInstance(items);
        // Registering the switch id routes switch taps to the child click listener below.
        adapter.addChildClickViewIds(R.id.switchcompat_setting_notificaiton_boost);
        recyclerView.addItemDecoration(new NotifySettingDecoration(context,isAdvancedMode, items));
        adapter.setOnItemChildClickListener((adapter1, view, position) -> {
            // A SwitchCompat has already flipped its checked state when its click listener runs,
            // so isChecked gives the new state; position indexes items directly because the
            // adapter holds that same list.
            if (view instanceof SwitchCompat) {
                SettingItem item = items.get(position);
                item.builder.setClickable(((SwitchCompat) view).isChecked());
                onItemSwitched(item);
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
    }

    private void bindViews(View view) {
        recyclerView = view.findViewById(R.id.notify_setting_list);
        // This is the same version check SettingsFragment uses to hide its charging row.
        isAdvancedMode = AppUtils2.isNewInstallByVersion(getContext());
        isLimitedDevice = AppUtils2.shouldHideBatteryOrCpu(context);
    }

    /**
     * Rebuilds the visible list from the current item states and passes it to the adapter to
     * redraw.
     */
    private void refreshItems() {
        buildVisibleItems();
        adapter.setList(items);
    }

    private void reportSettings() {
        // Encodes the state of 15 switches as 0 or 1 digits in a fixed order: all, optimization,
        // boost, junk, cpu, battery, charging, analysis, uninstall, toolbar master, toolbar,
        // transfer master, receive, transfer, ongoing. For example, with everything on except the
        // optimization master, the event is "101111111111111". Hidden items still report their
        // stored state.
        StringBuffer builder = new StringBuffer();
        int all = allItem.builder.isClickable() ? 1 : 0;
        int optimize = optimizationAllItem.builder.isClickable() ? 1 : 0;
        int boost = boostItem.builder.isClickable() ? 1 : 0;
        int junk = junkItem.builder.isClickable() ? 1 : 0;
        int cpu = reminderItem.builder.isClickable() ? 1 : 0;
        int battery = batteryItem.builder.isClickable() ? 1 : 0;
        int charge = chargingItem.builder.isClickable() ? 1 : 0;
        int analysisAll = analysisAllItem.builder.isClickable() ? 1 : 0;
        int uninstall = uninstallItem.builder.isClickable() ? 1 : 0;
        int toolbarAll = toolbarAllItem.builder.isClickable() ? 1 : 0;
        int toolbar = toolbarItem.builder.isClickable() ? 1 : 0;
        int ftpAll = transferAllItem.builder.isClickable() ? 1 : 0;
        int receive = receiveItem.builder.isClickable() ? 1 : 0;
        int transfer = transferItem.builder.isClickable() ? 1 : 0;
        int ongoing = ongoingItem.builder.isClickable() ? 1 : 0;
        String event = builder.append(all)
                .append(optimize)
                .append(boost)
                .append(junk)
                .append(cpu)
                .append(battery)
                .append(charge)
                .append(analysisAll)
                .append(uninstall)
                .append(toolbarAll)
                .append(toolbar)
                .append(ftpAll)
                .append(receive)
                .append(transfer)
                .append(ongoing)
                .toString();
        String info = "notification_setting: " + event;
        // The digit string is logged through FirebaseEvent under the "notification_setting" name.
        FirebaseEvent.getInstance().logEvent("notification_setting", event);
    }

    private void buildVisibleItems() {
        if (items == null) {
            items = new ArrayList<>();
        }
        // The list is cleared instead of replaced so the adapter and the decoration keep pointing
        // at the current list.
        items.clear();
        // With every switch on and a device that is not limited, the advanced list has 19 rows:
        // the master, then 7 optimization, 3 analysis, 3 toolbar and 5 transfer rows, each group
        // led by its title and master.
        if (isAdvancedMode) {
            items.add(allItem);
            if (!allItem.builder.isClickable()) {
                // With the master off, none of the groups or their switches are listed.
                return;
            }
            items.add(optimizationTitle);
            items.add(optimizationAllItem);
            if (optimizationAllItem.builder.isClickable()) {
                items.add(boostItem);
                items.add(junkItem);
                if (!isLimitedDevice) {
                    items.add(reminderItem);
                    items.add(batteryItem);
                    items.add(chargingItem);
                }
            }


            items.add(analysisTitle);
            items.add(analysisAllItem);
            if (analysisAllItem.builder.isClickable()) {
                items.add(uninstallItem);
            }

            items.add(toolbarTitle);
            items.add(toolbarAllItem);
            if (toolbarAllItem.builder.isClickable()) {
                items.add(toolbarItem);
            }
            items.add(transferTitle);
            items.add(transferAllItem);
            if (transferAllItem.builder.isClickable()) {
                items.add(receiveItem);
                items.add(transferItem);
                items.add(ongoingItem);
            }
        } else {
            // Any settingType other than "charging", null included, gives the six-row list.
            if (TextUtils.equals(settingType, "charging")) {
                items.add(chargingItem);
            } else {
                items.add(boostItem);
                items.add(junkItem);
                items.add(reminderItem);
                items.add(batteryItem);
                items.add(securityItem);
                items.add(uninstallItem);
            }
        }
    }

    private void onItemSwitched(SettingItem item) {
        int iconResId = item.builder.getIconResId();
        // Only master switches rebuild the list, so their child rows appear or vanish at once; the
        // rebuild reads the already-updated clickable flag, so it can run before the preference is
        // written.
        if (item.builder.isChecked()) {
            refreshItems();
        }
        boolean clickable = item.builder.isClickable();
        // The icon id selects the preference key; id 7 and any unknown id fall to default and save
        // nothing.
        switch (iconResId) {
            case 1:
                // The all, toolbar master and toolbar switches (ids 1, 12 and 14) also pass their
                // new state to ToolkitService.
                preferences.put("notify_all", clickable);
                updateToolkitService(clickable);
                break;
            case 2:
                preferences.put("notify_boost", clickable);
                break;
            case 3:
                preferences.put("notify_clean", clickable);
                break;
            case 4:
                preferences.put("notify_reminder", clickable);
                break;
            case 5:
                preferences.put("notify_battery", clickable);
                break;
            case 6:
                preferences.put("notify_security", clickable);
                break;
            case 8:
                preferences.put("notify_charging", clickable);
                break;
            case 9:
                preferences.put("notify_uninstall", clickable);
                break;
            case 10:
                preferences.put("notify_switch_optimi_all", clickable);
                break;
            case 11:
                preferences.put("notify_switch_analysis_all", clickable);
                break;
            case 12:
                preferences.put("notify_switch_toolbar_all", clickable);
                updateToolkitService(clickable);
                break;
            case 13:
                preferences.put("notify_switch_ftp_all", clickable);
                break;
            case 14:
                preferences.put("notify_switch_toolbar", clickable);
                updateToolkitService(clickable);
                break;
            case 15:
                preferences.put("notification_receive_switch", clickable);
                break;
            case 16:
                preferences.put("notification_transfer_switch", clickable);
                break;
            case 17:
                preferences.put("notification_ongoing_switch", clickable);
                break;
            default:
                break;
        }
        // The report is sent only in advanced mode, after the preference has been written.
        if (isAdvancedMode) {
            reportSettings();
        }
    }

    /**
     * Passes the new state to ToolkitService.sendSwitch using the inherited context.
     */
    private void updateToolkitService(boolean update) {
        ToolkitService.sendSwitch(context, update);
    }
}
