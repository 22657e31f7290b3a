/*
 * A title-less dialog that offers a close button and a choice between Russian and Spanish. Every
 * button first dismisses the dialog. A language button changes nothing if that language already
 * matches LocaleManager's current locale. Otherwise it stores the new locale and resets the
 * category index in the injected preferences. It then replaces the hosting activity with
 * StartActivity, passing alreadySeen set to true.
 */
package com.belmelor.android.crossword

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import com.belmelor.android.crossword.ui.start.StartActivity
import com.belmelor.android.crossword.util.AppPreferences
import com.belmelor.android.crossword.util.LocaleManager
import com.orium.english.crosswords.R
import javax.inject.Inject

class LanguageDialog : android.support.v4.app.DialogFragment() {
    @Inject lateinit var prefs: AppPreferences

   /**
    * The application context must be App for this cast. prefs is lateinit, so this injection has
    * to run before applyLanguage reads it.
    */
   override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (context?.applicationContext as App).appComponent.inject(this)

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {

        // dialog is null when the fragment is not shown as a dialog, so the title is removed only
        // in the dialog case.
        if (dialog != null) {
            val window = dialog!!
                    .window
            window?.requestFeature(Window.FEATURE_NO_TITLE)

        }
        return inflater.inflate(R.layout.dialog_language, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<View>(R.id.btn_close).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View) {
                dismissAllowingStateLoss()
            }
        })
        view.findViewById<View>(R.id.btn_rus).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View) {
                dismissAllowingStateLoss()
                // Choosing the locale that is already active only closes the dialog, with no
                // restart.
                if ("ru" != LocaleManager.getLocale()) {
                    applyLanguage("ru")
                }
            }
        })
        view.findViewById<View>(R.id.btn_esp).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View) {
                dismissAllowingStateLoss()
                if ("es" != LocaleManager.getLocale()) {
                    applyLanguage("es")
                }
            }
        })
    }

    private fun applyLanguage(lang: String) {
        LocaleManager.setLocale(lang)
        prefs.setCategoryIndex(0)
        // Both calls go through activity?, so if the fragment is already detached the locale and
        // index stay saved but no restart happens.
        activity?.finish()
        activity?.startActivity(
                Intent(activity, StartActivity::class.java)
                        .putExtra("alreadySeen", true)
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
