/*
 * Gives each pager position a new BrowsePlanFragment built on one of GlobalApplication's static
 * plan lists, and titles it from AppConfig.filterTypes at the same index.
 */
package model;

import android.app.Activity;

/**
 * Pager with one BrowsePlanFragment per entry in AppConfig.filterTypes.
 */
public final class PlanPagerAdapter extends android.support.v4.app.FragmentStatePagerAdapter {
    private final String tag = "PlanFragment Adapter";
    Activity activity;

    public PlanPagerAdapter(android.support.v4.app.FragmentManager fragmentManager, Activity activity1) {
        super(fragmentManager);
        activity = activity1;
    }

    @Override
    public final android.support.v4.app.Fragment getItem(int position) {
        // Positions 0 to 5 each pick a fixed list and every later position gets specialPlans, so
        // this order must match the title order in AppConfig.filterTypes.
        if (position == 0)
            return new BrowsePlanFragment(activity, GlobalApplication.filteredPlans);
        if (position == 1)
            return new BrowsePlanFragment(activity, GlobalApplication.topUpPlans);
        if (position == 2)
            return new BrowsePlanFragment(activity, GlobalApplication.fullPlans);
        if (position == 3)
            return new BrowsePlanFragment(activity, GlobalApplication.plans2g);
        if (position == 4)
            return new BrowsePlanFragment(activity, GlobalApplication.plans3g);
        if (position == 5)
            return new BrowsePlanFragment(activity, GlobalApplication.roamingPlans);
        else
            return new BrowsePlanFragment(activity, GlobalApplication.specialPlans);
    }

    @Override
    public final int getCount() {
        return AppConfig.filterTypes.length;
    }

    @Override
    public final int getItemPosition(Object object) {
        // -2 is PagerAdapter.POSITION_NONE, which makes the pager drop and rebuild every page on
        // notifyDataSetChanged.
        return -2;
    }

    @Override
    public final CharSequence getPageTitle(int position) {
        return AppConfig.filterTypes[position];

    }
}
