/*
 * Shows a bottom sheet that offers to resume a crossword level, using arguments packed by
 * newInstance. newInstance stores the level file, the category id and a solved/total progress
 * string in a Bundle, and onCreate reads them back. onViewCreated looks up the category to build
 * the title, fills both text views and wires the resume button to launch PlayActivity.
 * onCreateDialog attaches ExpandOnShowListener so the sheet opens fully expanded. Any missing
 * argument falls back to an empty string.
 */
package com.belmelor.android.crossword.fragments

import android.app.Dialog
import android.os.Bundle
import android.support.design.widget.BottomSheetDialog
import android.support.design.widget.BottomSheetDialogFragment
import android.support.v7.widget.AppCompatButton
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.belmelor.android.crossword.core.LevelInfo
import com.belmelor.android.crossword.play.PlayActivity
import com.belmelor.android.crossword.util.CategoryRepository
import com.orium.english.crosswords.R

class LevelInfoDialog : BottomSheetDialogFragment() {

    private var name = ""
    /**
     * Stays empty when CategoryRepository has no match for the category id, so the title then
     * formats an empty string.
     */
    private var fullTitle = ""
    private var progressText = ""
    private var category = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        name = arguments?.getString(argsNameKey) ?: ""
        progressText = arguments?.getString(argsProgressKey) ?: ""
        category = arguments?.getString(argsCategoryKey) ?: ""
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.bottom_sheet_resume_play, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Example: a category named "Animals" and a name "level3" give the fullTitle "Animals
        // level3".
        val cat = CategoryRepository.getById(category)
        cat?.let {
            fullTitle = "${cat.name} $name"
        }

        requireView().findViewById<TextView>(R.id.tv_title).text = getString(R.string.resume_title, fullTitle)
        requireView().findViewById<TextView>(R.id.tv_progress).text = getString(R.string.resume_progress, progressText)

        requireView().findViewById<AppCompatButton>(R.id.btn_resume).setOnClickListener {
            val intent = PlayActivity.newIntent(activity, category, name, false)
            startActivity(intent)
            // Allowing state loss avoids an exception if the state was already saved while
            // PlayActivity was starting.
            dismissAllowingStateLoss()
        }
    }

    // Support library 28's Fragment has no requireView().
    private fun requireView(): View = view ?: throw IllegalStateException("Fragment $this has no view")

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        dialog.setOnShowListener(ExpandOnShowListener)
        return dialog
    }

    companion object {

        private val argsNameKey = "ARGS_NAME"
        private val argsCategoryKey = "ARGS_CATEGORY"
        private val argsProgressKey = "ARGS_PROGRESS"
        /**
         * These public getters expose the private keys. newInstance writes through them and
         * onCreate reads through the private fields, so both use the same strings.
         */
        val nameKey: String get() = argsNameKey
        val categoryKey: String get() = argsCategoryKey
        val progressKey: String get() = argsProgressKey

        @JvmStatic
        fun newInstance(levelInfo: LevelInfo): LevelInfoDialog {
            val fragment = LevelInfoDialog()
            val args = Bundle()
            args.putString(nameKey, levelInfo.file)
            args.putString(categoryKey, levelInfo.category)
            // Example: 7 solved words out of 20 gives the progress text "7/20".
            args.putString(progressKey, "${levelInfo.solvedWords}/${levelInfo.totalWords}")
            fragment.arguments = args
            return fragment
        }

    }


}
