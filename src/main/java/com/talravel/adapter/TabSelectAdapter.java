/*
 * Supplies the four fragments of a tabbed pager: NewsActionFragment, NewsQualityFragment,
 * NewsToCaseFragment and NewsTipsFragment, in tab order 0 to 3. getCount fixes the tab count at 4,
 * so the pager only asks for positions that match a case.
 */
package com.talravel.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.talravel.fragment.NewsActionFragment;
import com.talravel.fragment.NewsQualityFragment;
import com.talravel.fragment.NewsTipsFragment;
import com.talravel.fragment.NewsToCaseFragment;

public class TabSelectAdapter extends FragmentPagerAdapter {

	public TabSelectAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {

		// Stays null for any position outside 0 to 3, which the pager does not request while
		// getCount returns 4.
		Fragment fragment = null;

		switch (position) {
		case 0:
			fragment = new NewsActionFragment();
			break;
		case 1:
			fragment = new NewsQualityFragment();
			break;
		case 2:
			fragment = new NewsToCaseFragment();
			break;
		case 3:
			fragment = new NewsTipsFragment();
			break;
		default:
			break;
		}

		return fragment;
	}

	@Override
	public int getCount() {
		return 4;
	}
}
