/*
 * Loads the clue exceptions for the current locale, shows them in a list, and lets the user turn
 * clues off or back on. onCreate sets up dependency injection, the list, and the add button, then
 * loadExceptions reads the exceptions on a background scheduler and showExceptions fills the
 * adapter. deactivateClue and enableClue set the clue's disabled flag and write it to the database
 * off the main thread. Only after the write completes do they insert or remove the row, switching
 * the empty view when the list changes between empty and non-empty. onStop closes any open
 * confirmation dialog or ClueFragment.
 */
package com.belmelor.android.crossword.manage

import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import android.support.v7.app.AlertDialog
import android.support.v7.widget.Toolbar
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import com.belmelor.android.crossword.analytics.TrackerHub
import com.belmelor.android.crossword.activities.BaseThemedActivity
import com.belmelor.android.crossword.clues.ClueActionListener
import com.belmelor.android.crossword.clues.ClueAdapter
import com.belmelor.android.crossword.clues.ClueFragment
import com.belmelor.android.crossword.App
import com.belmelor.android.crossword.db.CrossDatabase
import com.belmelor.android.crossword.db.DbGenClue
import android.support.design.widget.FloatingActionButton
import com.orium.english.crosswords.R
import com.belmelor.android.crossword.AppResources.ViewIds
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import com.belmelor.android.crossword.util.LocaleManager
import com.belmelor.android.crossword.util.RxSchedulers
import javax.inject.Inject

/**
 * Acts as the ClueActionListener for its own adapter, so a row's delete action comes back to this
 * activity.
 */
class ClueExceptionsActivity : BaseThemedActivity() , ClueActionListener {

    /**
     * Injected fields are set by appComponent.inject in onCreate and must not be read before that
     * call.
     */
    @Inject
    lateinit var database: CrossDatabase

    @Inject
    lateinit var analyticsWrapper: TrackerHub

    private val adapter = ClueAdapter(this)
    /**
     * Every load or update is added here, so onDestroy disposes all that are still running.
     */
    private val disposable = CompositeDisposable()
    /**
     * Kept so onStop can dismiss a confirmation dialog that is still open.
     */
    private var dialog : AlertDialog? = null
    /**
     * Holds only the most recently opened ClueFragment, because each button click replaces it;
     * onStop dismisses that one.
     */
    private var fragment : ClueFragment? = null

    fun deactivateClue(clue: DbGenClue) {
        // A clue already in the list is ignored, so the same row is never added twice and nothing
        // is logged or written.
        if (adapter.data.contains(clue)) return
        analyticsWrapper.logEvent(
                "deactivate_clue",
                clue.word + " - " + clue.clue)

        disposable.add(Completable
                .fromAction { persistDisabled(clue) }
                .compose(RxSchedulers.completableSchedulers())
                .subscribe { addClue(clue) })
    }

    /**
     * Mutates the passed instance as well as the stored row, so the object later added to the
     * adapter already carries isDisabled = true.
     */
    private fun persistDisabled(clue: DbGenClue) {
        clue.isDisabled = true
        database.updateGenClue(clue)
    }

    private fun addClue(clue: DbGenClue) {
        adapter.data.add(clue)
        adapter.notifyItemInserted(adapter.data.size - 1)
        // A size of 1 right after the add means the list just went from 0 to 1 rows, so the empty
        // view is hidden only on that change.
        if (adapter.data.size == 1) {
            findViewById<TextView>(ViewIds.emptyView).visibility = View.GONE
        }
    }

    /**
     * Removing an exception here does not delete the clue; after confirmation, enableClue clears
     * its disabled flag.
     */
    override fun delete(clue: DbGenClue) {
        dialog = AlertDialog.Builder(this)
                .setMessage(R.string.dialog_ask_remove_exception)
                .setPositiveButton(android.R.string.yes) { di, i -> onDeleteConfirmed(clue, di, i) }
                .setNegativeButton(android.R.string.no) { di, i -> dismissDialog(di, i) }.show()
    }

    private fun onDeleteConfirmed(clue: DbGenClue, di: DialogInterface, i: Int) {
        di.dismiss()
        enableClue(clue)
    }

    private fun dismissDialog(di: DialogInterface, i: Int) {
        di.dismiss()
    }

    private fun enableClue(clue: DbGenClue) {
        // The index is taken when the write completes, so earlier removals are counted.
        disposable.add(Completable
                .fromAction { persistEnabled(clue) }
                .compose(RxSchedulers.completableSchedulers())
                .subscribe { removeFromAdapter(clue, adapter.data.indexOf(clue)) })
    }

    private fun persistEnabled(clue: DbGenClue) {
        clue.isDisabled = false
        database.updateGenClue(clue)
    }

    /**
     * The position is worked out before remove runs, so it still points at the row that was just
     * taken out.
     */
    private fun removeFromAdapter(clue: DbGenClue, position: Int) {
        adapter.data.remove(clue)
        adapter.notifyItemRemoved(position)
        // Removing the last row shows the empty view again.
        if (adapter.data.isEmpty()) {
            findViewById<TextView>(ViewIds.emptyView).visibility = View.VISIBLE
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_clues_exceptions)

        (applicationContext as App).appComponent.inject(this)

        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        setTitle(R.string.title_exceptions)

        val list = findViewById<RecyclerView>(R.id.list)
        list.layoutManager = LinearLayoutManager(this)

        list.adapter = adapter
        list.addItemDecoration(DividerItemDecoration(this, DividerItemDecoration.VERTICAL))
        // hide the add button while scrolling down, show it again otherwise
        list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView,
                                    dx: Int, dy: Int) {
                // A positive dy means the list moved down.
                if (dy > 0)
                    findViewById<FloatingActionButton>(ViewIds.actionButton).hide()
                else
                    findViewById<FloatingActionButton>(ViewIds.actionButton).show()
            }
        })
        findViewById<FloatingActionButton>(ViewIds.actionButton).setOnClickListener { view ->
            fragment = ClueFragment()
            // The fragment is added without a container view or tag.
            supportFragmentManager.beginTransaction().add(fragment!!, null).commit()
        }

        loadExceptions()
    }

    private fun loadExceptions() {
        // The locale is read on the calling thread before the query is scheduled.
        val lang = LocaleManager.getLocale()

        disposable.add(Single
                .fromCallable { database.getGenCluesExceptions(lang) }
                .compose(RxSchedulers.singleSchedulers())
                .subscribe { showExceptions(it) })
    }

    private fun showExceptions(exceptions: List<DbGenClue>) {
        adapter.setWords(exceptions)
        // The progress bar is hidden even when the result is empty.
        findViewById<ProgressBar>(ViewIds.progressBar).visibility = View.GONE
        if (exceptions.isEmpty()) {
            findViewById<TextView>(ViewIds.emptyView).visibility = View.VISIBLE
        }
    }

    override fun onDestroy() {
        // Disposing before super drops any write or load that has not finished, so its callback
        // never touches views after destroy.
        disposable.dispose()
        super.onDestroy()
    }

    override fun onStop() {
        super.onStop()
        dialog?.dismiss()
        // Allowing state loss lets the fragment be dismissed even if the activity's state has
        // already been saved by this point.
        fragment?.dismissAllowingStateLoss()
    }
}
