/*
 * Keeps the caller's list itself, not a copy, so getItem and getCount read it directly and later
 * changes to the list show through them.
 */
package com.drabefen.dangjian.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages over a fixed list of fragments, one page each, in list order.
 */
public class DjFragmentPagerAdapter extends FragmentPagerAdapter {
    private final List<Fragment> fragments;

    public DjFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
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
}
