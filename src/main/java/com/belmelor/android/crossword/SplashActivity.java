/*
 * Picks the UI locale once the splash ends, then closes this screen and opens StartActivity. A
 * stored version of 6 forces Russian. Otherwise a locale that is already saved is kept, or the
 * build's locale resource decides. If none of these applies, the language buttons are shown and
 * the choice waits for a tap. Views are looked up through a lazily built id-to-view cache.
 */
package com.belmelor.android.crossword;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.belmelor.android.crossword.AppResources.ViewIds;
import com.belmelor.android.crossword.ui.start.StartActivity;
import com.belmelor.android.crossword.util.AppUtils;
import com.belmelor.android.crossword.util.LocaleManager;
import com.orium.english.crosswords.R;

import java.util.HashMap;

public final class SplashActivity extends BaseSplashActivity {
    /**
     * Maps view ids to views and is created on first lookup.
     */
    private HashMap viewCache;

    @Override
    public void startMainActivity() {

        String loc = LocaleManager.getLocale();
        int prev = getPrefs().getVersion(-1);
        // A stored version of 6 sets Russian even when a locale is already saved.
        if (prev == 6) {
            LocaleManager.setLocale("ru");

        } else if (AppUtils.isNullOrEmpty(loc)) {
            //check language of install apk-file
            String locale = getString(R.string.locale);
            // The locale string comes from this build's resources. Only "ru" and "es" are set
            // automatically, and any other value, for example "en", shows the buttons.
            if ("ru".equals(locale)) {
                LocaleManager.setLocale("ru");
            } else if ("es".equals(locale)) {
                LocaleManager.setLocale("es");
            } else {
                showLanguageButtons();
                // Returns without finishing, so the splash stays on screen until a button is
                // tapped.
                return;
            }
        }

        // Reached when the locale was already saved or has just been set.
        finish();
        startActivity(new Intent(this, StartActivity.class));
    }

    private final void showLanguageButtons() {
        //show two buttons: spanish and russian
        TextView tvTitle = (TextView)findCachedView(ViewIds.tv_title);
        tvTitle.setVisibility(View.VISIBLE);
        TextView btnRus =(TextView)findCachedView(ViewIds.btn_rus);
        btnRus.setVisibility(View.VISIBLE);
        TextView btnEs = (TextView)findCachedView(ViewIds.btn_esp);
        btnEs.setVisibility(View.VISIBLE);

        // Each button sets its locale, then finishes and starts StartActivity, the same as the
        // automatic path.
        findCachedView(AppResources.ViewIds.btn_esp).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                LocaleManager.setLocale("es");
                SplashActivity.this.finish();
                SplashActivity.this.startActivity(new Intent(SplashActivity.this, StartActivity.class));

            }
        });

        findCachedView(ViewIds.btn_rus).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                LocaleManager.setLocale("ru");
                SplashActivity.this.finish();
                SplashActivity.this.startActivity(new Intent(SplashActivity.this, StartActivity.class));
            }
        });
    }

    public View findCachedView(int id) {
        // A null result from findViewById is stored as well, but the null check below makes the
        // next call look it up again.
        if(viewCache == null){
            viewCache = new HashMap<>();
        }
        View view = (View)viewCache.get(id);
        if (view != null) {
            return view;
        }
        view = this.findViewById(id);
        viewCache.put(id, view);
        return view;
    }
}
