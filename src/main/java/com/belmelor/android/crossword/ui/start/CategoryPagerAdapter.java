/*
 * Feeds the category pager: each page is a SelectLevelFragment built for the category at the same
 * index of an internal list, and the page title is that category's name.
 */
package com.belmelor.android.crossword.ui.start;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.belmelor.android.crossword.db.DbCategory;
import com.belmelor.android.crossword.fragments.SelectLevelFragment;

import java.util.ArrayList;
import java.util.List;

public class CategoryPagerAdapter extends FragmentPagerAdapter {

  private final List<DbCategory> categories = new ArrayList<>();

  public CategoryPagerAdapter(FragmentManager fm) {
    super(fm);
  }

  @Override public Fragment getItem(int position) {
    return SelectLevelFragment.newInstance(categories.get(position));
  }

  @Override public int getCount() {
    return categories.size();
  }

  @Override public CharSequence getPageTitle(int position) {
    return categories.get(position).name;
  }

  /**
   * Only appends and announces no change, so StartActivity adds every category before handing the
   * adapter to the ViewPager.
   */
  public void addCategory(DbCategory category) {
    categories.add(category);
  }
}
