/*
 * Supplies the dashboard's five pages and their tab icons by index: 0 settings, 1 toolkit, 2 home,
 * 3 connection, and 4 the file explorer page made by the ExplorerService slice. getItem never
 * returns null. When createFragment has nothing, such as page 4 with no service registered, an
 * empty Fragment takes its place.
 */
package com.file.explorer.manager.space.clean.home;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.arch.core.module.SliceComponent;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.file.explorer.foundation.service.ExplorerService;
import com.file.explorer.manager.space.clean.R;
import com.file.explorer.manager.space.clean.settings.SettingsFragment;

public final class DashBoardPageAdapter extends FragmentStatePagerAdapter {

    public ExplorerService explorerService;

    public DashBoardPageAdapter(FragmentManager fm) {
        // Only the current page's fragment is moved to the resumed state; the others stay started.
        super(fm, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        explorerService = SliceComponent.getDefault().getSlice(ExplorerService.class);
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        Fragment fragment = createFragment(position);
        return fragment != null ? fragment : new Fragment();
    }

    @Nullable
    public Fragment createFragment(int position) {
        switch (position) {
            case 0:
                // Settings
                return new SettingsFragment();

            case 1:
                // ToolKit
                return new ToolKitFragment();

            case 2:
                // Home
                return new HomeFragment();

            case 3:
                // Connection
                return new ConnectionFragment();

            case 4:
                // 文件管理器
                if (explorerService == null) {
                    // Looked up again here if the constructor found nothing, and kept once found.
                    explorerService = SliceComponent.getDefault().getSlice(ExplorerService.class);
                }
                if (explorerService != null) {
                    return explorerService.createFragment();
                }
                break;

            default:
                break;
        }

        return null;
    }

    @Override
    public int getCount() {
        // Must match the cases in createFragment and getTabIcon; index 5 or higher would get an
        // empty page and an exception for its icon.
        return 5;
    }

    public int getTabIcon(int position) {
        switch (position) {
            case 0:
                // Settings
                return R.drawable.ic_setting;

            case 1:
                // ToolKit
                return R.drawable.ic_clean;

            case 2:
                // Home
                return R.drawable.ic_home;

            case 3:
                // Connection
                return R.drawable.ic_connections;

            case 4:
                // 文件管理器
                return R.drawable.ic_search;

            default:
                break;
        }

        // Any index outside 0 to 4 throws, so callers must stay below getCount.
        throw new IllegalArgumentException("Position " + position + " for icon not found");
    }


}
