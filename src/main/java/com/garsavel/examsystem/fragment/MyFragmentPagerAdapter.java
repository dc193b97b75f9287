/*
 * Supplies the three filter pages, grade, subject and publisher, to a view pager, passing its
 * Context to each fragment it creates.
 */
package com.garsavel.examsystem.fragment;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class MyFragmentPagerAdapter extends FragmentPagerAdapter {

    /**
     * Page titles in the same order as getItem's pages; getCount returns its length, 3.
     */
    private String[] mTitles = new String[]{"年级", "科目", "出版社"};
    
    Context mContext;
    
    public MyFragmentPagerAdapter(Context context,FragmentManager fm) {
        super(fm);
        mContext = context;
    }
    
    /**
     * Leaves mContext null, so the fragments built here receive a null Context.
     */
    public MyFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
    	switch (position) {
		case 0:
			return new Fragment1(mContext);

		case 1:
			return new Fragment2(mContext);
		case 2:
			return new Fragment3(mContext);
		}
		// Any position outside 0 to 2 also gets a publisher page.
		return new Fragment3(mContext);
    }

    @Override
    public int getCount() {
        return mTitles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTitles[position];
    }
}
