/*
 * Serves a fixed list of BaseFragment pages to a ViewPager and labels each tab from
 * RedPacketFragment.title by position.
 */
package com.rennonix.gamesdk.core.ui.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages of the red-packet tabs; the tab titles are RedPacketFragment.title.
 */
public class FragmentAdapter extends FragmentPagerAdapter {

    private final List<BaseFragment> fragments;

    public FragmentAdapter(FragmentManager fm, List<BaseFragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Positions past the end of the title array get an empty label; four pages with three
        // titles leave the fourth tab blank.
        return position < RedPacketFragment.title.length ? RedPacketFragment.title[position] : "";
    }
}
