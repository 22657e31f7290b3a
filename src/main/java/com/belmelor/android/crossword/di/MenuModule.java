/*
 * Builds the menu listener shared by screens. handleMenuItem maps a menu item id to an action:
 * showing the language dialog, opening the word list for the stored category, opening word
 * management, or opening a store page and logging a promo event. prepareMenu sets the language
 * item's icon from the current locale. The tracker and preferences given to provideMenuCallback
 * are captured by the anonymous listener for its whole life.
 */
package com.belmelor.android.crossword.di;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.belmelor.android.crossword.LanguageDialog;
import com.belmelor.android.crossword.main.ActivityMenuListener;
import com.belmelor.android.crossword.manage.ManageWordsActivity;
import com.belmelor.android.crossword.manage.WordListActivity;
import com.belmelor.android.crossword.db.DbCategory;
import com.belmelor.android.crossword.util.AppPreferences;
import com.belmelor.android.crossword.util.AppUtils;
import com.belmelor.android.crossword.util.CategoryRepository;
import com.belmelor.android.crossword.util.LocaleManager;
import com.belmelor.android.crossword.analytics.TrackerHub;
import com.orium.english.crosswords.R;

import java.util.List;

public class MenuModule {

	public ActivityMenuListener provideMenuCallback(TrackerHub tracker, AppPreferences settings) {
		return new ActivityMenuListener() {
			@Override
			public boolean handleMenuItem(Activity activity, int itemId) {
				// Returns true for every id it knows, even if nothing was opened, and false
				// otherwise so the caller can handle other ids.
				switch (itemId) {
					case R.id.menu_id_lang:
						// Other activity types cannot supply a support FragmentManager, so no
						// dialog is shown, yet the item still counts as handled.
						if (activity instanceof AppCompatActivity) {
							FragmentManager fm = ((AppCompatActivity) activity).getSupportFragmentManager();
							FragmentTransaction tran = fm.beginTransaction();
							Fragment df = new LanguageDialog();
							tran.add(df, null);
							// commitAllowingStateLoss avoids an IllegalStateException when the
							// menu is used after the activity saved its state, at the cost of the
							// dialog not being restored.
							tran.commitAllowingStateLoss();
						}
						return true;

					case R.id.menu_id_manage_words:
						List<DbCategory> list = CategoryRepository.getCategories();
						// 0 (StartActivity's first page) when none is stored. The range check against the current list
						// means a stale index opens nothing, for example index 5 with 3
						// categories.
						int i = settings.getCategoryIndex(0);
						if (i >= 0 && i < list.size()) {
							DbCategory c = list.get(i);
							activity.startActivity(WordListActivity.WordListLauncher.createIntent(activity, c.id, c.name));
						}
						return true;

					case R.id.nav_manage_words:
						activity.startActivity(new Intent(activity, ManageWordsActivity.class));
						return true;

					case R.id.nav_cross_rus:
						// Opens the store page for the given package id and then logs a promo
						// event tagged with a short label.
						AppUtils.openMarketPage(activity, "example.wordgame");
						tracker.reportPromo("Rus");
						return true;

					case R.id.nav_cross_eng:
						AppUtils.openMarketPage(activity, "example.wordgame.eng");
						tracker.reportPromo("Eng");
						return true;

					// Unknown ids, including ones handled elsewhere, fall through here and return
					// false.
					default:
						return false;
				}
			}

			@Override
			public void prepareMenu(Activity activity, Menu menu) {
				// The menu passed in must contain menu_id_lang, since findItem returns null when
				// it does not.
				MenuItem langItem = menu.findItem(R.id.menu_id_lang);
				// Only the exact string "ru" selects the first icon; any other locale, such as
				// "en", gets ic_lang_es.
				boolean isRu = LocaleManager.getLocale().equals("ru");
				langItem.setIcon(isRu ? R.drawable.ic_lang_ru : R.drawable.ic_lang_es);
			}
		};
	}
}
