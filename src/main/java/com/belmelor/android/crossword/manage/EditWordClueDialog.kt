/*
 * Shows a dialog for editing a word's clue, or for resetting it to its original clue after a
 * confirmation, and reports either result to the host through WordClueListener. newInstance packs
 * the entry into the fragment arguments, and onCreate reads them back into fields. onViewCreated
 * fills the views from those fields and wires the close, save and reset buttons. The confirmation
 * dialog is kept in resetDialog so that onStop and onDismiss can close it. The listener is set
 * only when the attaching context implements WordClueListener, so without it edits and resets
 * dismiss the dialog without notifying anyone.
 */
package com.belmelor.android.crossword.manage

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v7.app.AlertDialog
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.orium.english.crosswords.R.id.btn_action
import com.orium.english.crosswords.R.id.btn_close
import com.orium.english.crosswords.R.id.btn_reset
import com.orium.english.crosswords.R.id.et_input
import com.orium.english.crosswords.R.id.tv_original
import com.belmelor.android.crossword.util.WordEntry
import com.orium.english.crosswords.R

class EditWordClueDialog : DialogFragment() {

    interface WordClueListener {
        fun onClueEdited(id: String, word: String, clue: String)
        fun onWordReset(id: String, word: String)
    }

    companion object Factory {

        /**
         * The keys written here must match those read in onCreate, because the values reach the
         * fragment only through its arguments.
         */
        fun newInstance(data: WordEntry) =
                EditWordClueDialog().apply {
                    arguments = Bundle().apply {
                        putString("id", data.id)
                        putString("word", data.word.answer)
                        putString("clue", data.word.clue)
                        putString("original", data.word.originalClue)
                    }
                }
    }

    private var listener: WordClueListener? = null
    private var resetDialog: AlertDialog? = null
    private var id: String? = null
    private var word: String? = null
    private var clue: String? = null
    private var originalClue: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        id = arguments?.getString("id")
        word = arguments?.getString("word")
        clue = arguments?.getString("clue")
        originalClue = arguments?.getString("original")
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A host that does not implement the interface leaves listener null, so the callbacks in
        // the click handlers are skipped.
        if (context is WordClueListener) {
            listener = context
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Drops the dialog's title bar, so only the inflated layout is shown.
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)
        return inflater.inflate(R.layout.dialog_edit_word_clue, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<TextView>(R.id.tv_title)?.text = word
        view.findViewById<TextView>(R.id.et_input)?.text = clue

        view.findViewById<ImageView>(btn_close).setOnClickListener {
            dismissAllowingStateLoss()
        }

        view.findViewById<Button>(btn_action).setOnClickListener {
            // This local clue shadows the field and holds the text as typed at click time; blank
            // or whitespace-only input, or a missing id or word, leaves the dialog open and calls
            // nothing.
            val clue = view.findViewById<EditText>(et_input).text.toString()
            this.id?.let {
                word?.let { word ->
                    if (clue.isNotBlank()) {
                        listener?.onClueEdited(it, word, clue)
                        dismissAllowingStateLoss()
                    }
                }
            }
        }

        // The reset option is offered only when the clue differs from the original one
        if (originalClue?.trim() != clue?.trim()) {

            // Both sides are trimmed, so a clue "Big cat " against an original "Big cat" counts as
            // unchanged and hides reset. Two nulls also count as equal, while a null on only one
            // side shows reset.
            view.findViewById<Button>(btn_reset).visibility = View.VISIBLE
            view.findViewById<TextView>(tv_original).text = originalClue

            view.findViewById<Button>(btn_reset).setOnClickListener {
                this.id?.let { id ->
                    word?.let { word ->
                        showResetConfirm(id, word)
                    }
                }
            }

        } else {
            view.findViewById<Button>(btn_reset).visibility = View.GONE
        }

    }

    /**
     * Yes closes the confirmation, reports the reset and then closes this dialog; the built dialog
     * is stored so it can be dismissed from the lifecycle callbacks.
     */
    private fun showResetConfirm(id: String, word: String) {
        // With no attached context, no confirmation appears.
        context?.let {
            resetDialog = AlertDialog.Builder(it)
                    .setMessage(R.string.manage_words_reset)
                    .setPositiveButton(android.R.string.yes) { di, _ ->
                        di.dismiss()
                        listener?.onWordReset(id, word)
                        dismissAllowingStateLoss()
                    }
                    .setNegativeButton(android.R.string.no, DismissClickListener)
                    .show()
        }
    }

    override fun onStop() {
        super.onStop()
        // Keeps the confirmation from staying on screen after the fragment stops.
        resetDialog?.dismiss()
    }

    override fun onDetach() {
        super.onDetach()
        // Releases the host reference so callbacks cannot reach a detached context.
        listener = null
    }

    override fun onDismiss(di: DialogInterface?) {
        super.onDismiss(di)
        // However this dialog is dismissed, an open reset confirmation is closed with it.
        resetDialog?.dismiss()
    }
}
