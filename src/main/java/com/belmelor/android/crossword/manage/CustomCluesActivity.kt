/*
 * Lists the user's own word and clue pairs and lets the user add and remove them. onCreate sets up
 * dependency injection, the list, and the submit button, then loadUserClues reads the pairs on a
 * background scheduler and showUserClues fills the adapter. onSubmitClicked checks the two trimmed
 * inputs, and addUserClue saves a pair off the main thread and puts the returned row at the top of
 * the list. delete asks for confirmation before deleteClue removes the row from the database and
 * then from the adapter. All pending database work shares one CompositeDisposable, which onDestroy
 * disposes.
 */
package com.belmelor.android.crossword.manage

import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.EditText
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
import com.belmelor.android.crossword.App
import com.belmelor.android.crossword.db.CrossDatabase
import com.belmelor.android.crossword.db.DbGenClue
import com.orium.english.crosswords.R
import com.belmelor.android.crossword.AppResources.ViewIds
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import com.belmelor.android.crossword.util.RxSchedulers
import javax.inject.Inject

/**
 * Implements ClueActionListener so that its adapter's delete action asks for confirmation here.
 */
class CustomCluesActivity : BaseThemedActivity() , ClueActionListener {

    @Inject
    lateinit var database: CrossDatabase

    @Inject
    lateinit var analyticsWrapper: TrackerHub

    private val adapter = ClueAdapter(this)
    /**
     * Loaded in onCreate; onSubmitClicked uses it, so submits must not come before onCreate.
     */
    private lateinit var shakeAnimation : Animation
    private val disposable = CompositeDisposable()
    /**
     * Kept so onStop can dismiss a confirmation dialog that is still open.
     */
    private var dialog : AlertDialog? = null

    override fun delete(clue: DbGenClue) {
        dialog = AlertDialog.Builder(this)
                .setMessage("Remove clue?")
                .setPositiveButton(android.R.string.yes) { di, i -> onDeleteConfirmed(clue, di, i) }
                .setNegativeButton(android.R.string.no) { di, i -> dismissDialog(di, i) }.show()
    }

    private fun onDeleteConfirmed(clue: DbGenClue, di: DialogInterface, i: Int) {
        di.dismiss()
        deleteClue(clue)
    }

    private fun dismissDialog(di: DialogInterface, i: Int) {
        di.dismiss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_clues)

        (applicationContext as App).appComponent.inject(this)

        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        setTitle(R.string.title_user_clues)

        // One animation instance is shared by both input fields.
        shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.shake)

        val list = findViewById<RecyclerView>(R.id.list)
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = adapter
        list.addItemDecoration(DividerItemDecoration(this, DividerItemDecoration.VERTICAL))

        findViewById<Button>(ViewIds.actionButton).setOnClickListener { view -> onSubmitClicked(view) }

        loadUserClues()
    }

    private fun loadUserClues() {
        disposable.add(Single
                .fromCallable { database.genUserClues }
                .compose(RxSchedulers.singleSchedulers())
                .subscribe { list -> showUserClues(list) })
    }

    private fun showUserClues(list: List<DbGenClue>) {
        adapter.setWords(list)
        // The progress bar is hidden even when the result is empty.
        findViewById<ProgressBar>(ViewIds.progressBar).visibility = View.GONE
        if (list.isEmpty()) {
            findViewById<TextView>(ViewIds.emptyView).visibility = View.VISIBLE
        }
    }

    override fun onDestroy() {
        // Disposing before super drops any unfinished save or delete, so its callback never
        // touches views after destroy.
        disposable.dispose()
        super.onDestroy()
    }

    private fun onSubmitClicked(view: View) {
        // Trimming makes whitespace-only input count as empty; for example, word "cat" with clue "
        // " shakes the clue field and saves nothing.
        val trimmedWord = findViewById<EditText>(ViewIds.wordInput).text.toString().trim()
        val trimmedClue = findViewById<EditText>(ViewIds.clueInput).text.toString().trim()

        // shake the first empty field instead of saving
        when {
            trimmedWord.isEmpty() -> findViewById<EditText>(ViewIds.wordInput).startAnimation(shakeAnimation)
            trimmedClue.isEmpty() -> findViewById<EditText>(ViewIds.clueInput).startAnimation(shakeAnimation)
            else -> {
                addUserClue(trimmedWord, trimmedClue)

                // The fields are cleared and focus goes back to the word field right away, without
                // waiting for the save to finish.
                findViewById<EditText>(ViewIds.wordInput).setText("")
                findViewById<EditText>(ViewIds.clueInput).setText("")
                findViewById<EditText>(ViewIds.wordInput).requestFocus()
            }
        }
    }

    private fun addUserClue(word: String, clue: String) {
        // This event is logged before the database write is scheduled.
        analyticsWrapper.logEvent(word, clue)
        disposable.add(Single
                .fromCallable { database.addUserGenClue(word, clue) }
                .compose(RxSchedulers.singleSchedulers())
                .subscribe { item -> prependClue(item) })
    }

    private fun prependClue(clue: DbGenClue) {
        // New pairs go at index 0 and the list scrolls there so the added row is visible. The
        // empty view is hidden without checking the size, since the list now has at least one row.
        adapter.data.add(0, clue)
        adapter.notifyItemInserted(0)
        findViewById<TextView>(ViewIds.emptyView).visibility = View.GONE
        findViewById<RecyclerView>(R.id.list).scrollToPosition(0)
    }

    private fun deleteClue(clue: DbGenClue) {
        // The index is taken when the delete completes, so rows added meanwhile are counted.
        disposable.add(Completable
                .fromAction { deleteClueFromDb(clue) }
                .compose(RxSchedulers.completableSchedulers())
                .subscribe { removeFromAdapter(clue, adapter.data.indexOf(clue)) })
    }

    private fun deleteClueFromDb(clue: DbGenClue) {
        // This deletes the stored pair outright, rather than changing a flag on it.
        database.deleteGenClue(clue)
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

    override fun onStop() {
        super.onStop()
        // Closes the confirmation dialog so it is not left showing over a stopped activity.
        dialog?.dismiss()
    }
}
