package cn.velvotor.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import cn.velvotor.model.Classify;

import java.util.List;

/**
 * Pages of the shop: one fragment per category tab, titled by that category's name.
 */
public class FragmentAdapter extends FragmentPagerAdapter {

    private List<Fragment> mFragments;
    private List<Classify> mTabs;

    public FragmentAdapter(FragmentManager fm, List<Fragment> fragments, List<Classify> tabs) {
        super(fm);
        mFragments = fragments;
        mTabs = tabs;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments == null ? 0 : mFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // With fewer tabs than fragments (the tab request failed) the extra pages get no title.
        if (mTabs == null || position >= mTabs.size()) {
            return "";
        }
        return mTabs.get(position).name;
    }
}
