/*
 * Backs a ViewPager with a caller-supplied list of BaseFragment pages. FragmentPagerAdapter asks
 * getCount for the page total and getItem for the fragment at each index.
 */
package com.brinotia.english.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.brinotia.english.fragment.BaseFragment;

import java.util.List;

/**
 * ViewPager 的页面即列表中的 Fragment，顺序即页码。
 */
public class ViewPagerFragmentAdapter extends FragmentPagerAdapter {
    private final List<BaseFragment> fragments;

    /**
     * The list is kept by reference, so later changes to it show through getItem and getCount.
     */
    public ViewPagerFragmentAdapter(FragmentManager fm, List<BaseFragment> fragments) {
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
