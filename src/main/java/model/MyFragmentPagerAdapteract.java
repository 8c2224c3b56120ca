/*
 * Pages through a list of fragments and gives each page the Navigation at the same index when the
 * pager instantiates it; setFragments replaces the whole list.
 */
package model;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.ViewGroup;

import data.ActData;

import fragmentlist.ActivityOneFragment;

import java.util.ArrayList;

/**
 * ActivityOneFragment的adapter
 */
public class MyFragmentPagerAdapteract extends FragmentPagerAdapter {

    private ArrayList<Fragment> fragmentsList;
    private FragmentManager fm;
    private ArrayList<ActData> actDatas;
    private ArrayList<Navigation> nvs;

    /**
     * This leaves fragmentsList null, so getCount throws until setFragments supplies a list.
     */
    public MyFragmentPagerAdapteract(FragmentManager fm) {
        super(fm);
        this.fm = fm;
    }

    public MyFragmentPagerAdapteract(ArrayList<Navigation> nvs, FragmentManager fm, ArrayList<Fragment> fragments,ArrayList<ActData> actDatas) {
        super(fm);
        this.fragmentsList = fragments;
        this.fm = fm;
        this.actDatas = actDatas;
        this.nvs=nvs;
    }

    @Override
    public int getCount() {
        return fragmentsList.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragmentsList.get(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Every fragment must be an ActivityOneFragment, and nvs needs an entry for each position;
        // otherwise the cast or the get throws.
        ActivityOneFragment f = (ActivityOneFragment) super.instantiateItem(container, position);
        f.setNvNavigation(nvs.get(position));
        // Failures while logging the fragment arguments are ignored.
        try{
            Log.v("uuj",((Navigation) f.getArguments().getSerializable("key")).getCount()+">>"+((Navigation) f.getArguments().getSerializable("key")).getIndex() );
        }catch(Exception e) {
        }
        return f;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager destroy and re-create every page on notifyDataSetChanged
        // instead of keeping the existing ones.
        return POSITION_NONE;
    }

    public void setFragments(ArrayList fragments) {
        if (this.fragmentsList != null) {
            // FragmentPagerAdapter reuses a fragment already held by the manager under its
            // position's tag instead of calling getItem. The old fragments are therefore removed,
            // and the transaction is executed at once, before the list is replaced.
            FragmentTransaction ft = fm.beginTransaction();
            for (Fragment f : this.fragmentsList) {
                ft.remove(f);
            }
            ft.commit();
            fm.executePendingTransactions();
        }
        this.fragmentsList = fragments;
        notifyDataSetChanged();
    }
}
