/*
 * Gives a fragment pager its two tabs, building a new fragment whenever the FragmentPagerAdapter
 * asks for a position it has not yet created.
 */
package com.torrizo.candice.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.torrizo.candice.ColorFragment;
import com.torrizo.candice.PatternFragment;

/**
 * The result tabs in TwoTabActivity's order: 0 Pattern, 1 Color.
 */
public class TabPagerAdapter extends FragmentPagerAdapter {

    public TabPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int index) {
        if (index == 0) {
            return new PatternFragment();
        }
        // Every index other than 0, not just 1, gets the color tab.
        return new ColorFragment();
    }

    @Override
    public int getCount() {
        return 2;
    }
}
