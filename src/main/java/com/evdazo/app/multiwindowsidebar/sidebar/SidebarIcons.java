/*
 * Holds parallel int arrays of theme-dependent drawables and returns the entry for the currently
 * selected theme index. Each array keeps a number at index 0 and four variants at indices 1 to 4,
 * so one index picks the matching variant from every array. For example, index 2 gives the
 * inverted drawables and the night time-of-day icon.
 */
package com.evdazo.app.multiwindowsidebar.sidebar;

import com.fenvevo.gunaikadhamne.R;

public class SidebarIcons {
    /**
     * Index 3 here is s5_bg_left_work, so after setSelectedIndex(3), getIcon(leftBgIcons) returns
     * that drawable.
     */
    public static final int[] leftBgIcons = new int[]{
            161, R.drawable.s5_bg_left_morning, R.drawable.inverted_bg_left,
            R.drawable.s5_bg_left_work,
            R.drawable.s5_bg_left_evening
    };
    public static final int[] rightBgIcons = new int[]{
            162, R.drawable.s5_bg_right_morning, R.drawable.inverted_bg_right,
            R.drawable.s5_bg_right_work,
            R.drawable.s5_bg_right_evening
    };
    public static final int[] defaultIcons = new int[]{
            176, 0, 0, -4, -6
    };
    public static final int[] leftHiddenTabIcons = new int[]{
            177, R.drawable.tab_left_hidden_selector, R.drawable.inverted_tab_left_hidden,
            R.drawable.tab_left_hidden_selector,
            R.drawable.tab_left_hidden_selector
    };
    public static final int[] leftShowTabIcons = new int[]{
            178, R.drawable.tab_left_show_selector, R.drawable.inverted_tab_left_show,
            R.drawable.tab_left_show_selector,
            R.drawable.tab_left_show_selector
    };
    public static final int[] rightHiddenTabIcons = new int[]{
            179, R.drawable.tab_right_hidden_selector, R.drawable.inverted_tab_right_hidden,
            R.drawable.tab_right_hidden_selector,
            R.drawable.tab_right_hidden_selector
    };
    public static final int[] rightShowTabIcons = new int[]{
            180, R.drawable.tab_right_show_selector, R.drawable.inverted_tab_right_show,
            R.drawable.tab_right_show_selector,
            R.drawable.tab_right_show_selector
    };
    public static final int[] emptyIcons = new int[]{
            193, R.drawable.ic_empty_icon, R.drawable.ic_empty_icon,
            R.drawable.ic_empty_icon,
            R.drawable.ic_empty_icon
    };
    public static final int[] createGroupIcons = new int[]{
            194, R.drawable.ic_menu_create_group, R.drawable.inverted_ic_menu_create_group,
            R.drawable.ic_menu_create_group,
            R.drawable.ic_menu_create_group
    };
    public static final int[] editIcons = new int[]{
            195, R.drawable.ic_menu_edit, R.drawable.inverted_ic_menu_edit,
            R.drawable.ic_menu_edit,
            R.drawable.ic_menu_edit
    };

    public static final int[] timeOfDayIcons = new int[]{
            196, R.drawable.morning, R.drawable.night,
            R.drawable.work,
            R.drawable.evening
    };

    /**
     * Index 0 is rewritten to 1 in the shared field itself, so later calls on any array also use 1
     * until setSelectedIndex changes it. An index above 4 or below 0 throws
     * ArrayIndexOutOfBoundsException.
     */
    public static int getIcon(int[] resources){

        // index 0 is never used for lookup; fall back to the first theme
        if (selectedIndex == 0 ){
            selectedIndex=1;
        }
        return resources[selectedIndex];
    }

    /**
     * No range check is made here. The value is checked only for zero, when getIcon reads it.
     */
    public static void setSelectedIndex(int selected){
        selectedIndex=selected;
    }
    /**
     * Starts at 0, which getIcon treats as theme 1.
     */
    private static int selectedIndex=0;
}
