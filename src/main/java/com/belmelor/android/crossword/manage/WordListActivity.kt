/*
 * Lists the words of one category so the player can sort them by column and edit or reset their
 * clues. onCreate reads the category and title extras, injects the database and tracker, wires the
 * sort headers and calls loadWords to fill WordListAdapter. A row tap reaches onClueSelected
 * through WordViewHolder and opens EditWordClueDialog, whose callbacks write to the database and
 * then redraw only the matching row. Each database job runs through Rx and is stored in the one
 * disposable field, which onDestroy disposes.
 */
package com.belmelor.android.crossword.manage

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v7.app.AlertDialog
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.belmelor.android.crossword.App
import com.belmelor.android.crossword.activities.BaseThemedActivity
import com.belmelor.android.crossword.db.CrossDatabase
import com.belmelor.android.crossword.util.LocaleManager
import com.belmelor.android.crossword.util.RxSchedulers
import com.belmelor.android.crossword.util.WordEntry
import com.belmelor.android.crossword.analytics.TrackerHub
import com.orium.english.crosswords.R
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import javax.inject.Inject

class WordListActivity : BaseThemedActivity(), EditWordClueDialog.WordClueListener, ClueSelectionListener {

    /**
     * Set by appComponent.inject in onCreate; must not be read before it.
     */
    @Inject lateinit var database: CrossDatabase
    @Inject lateinit var analyticsWrapper: TrackerHub

    /**
     * The activity is the listener, so row taps come back to onClueSelected.
     */
    private val adapter = WordListAdapter(this)
    /**
     * Empty until onCreate sets it; deleteAllEdited and the relaunch reuse it.
     */
    private var category: String = ""
    private var categoryTitle: String = ""
    private var progressView: View? = null
    /**
     * Starts empty so onDestroy can dispose it even if no job ran; each new job replaces it.
     */
    private var disposable: Disposable = Disposables.empty()
    /**
     * Kept so onStop can close whichever dialog is still open.
     */
    private var dialog: AlertDialog? = null
    private var fragment: DialogFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_words_list)

        (applicationContext as App).appComponent.inject(this)

        val category = intent.getStringExtra("category")
        categoryTitle = intent.getStringExtra("title")
        if (category.isNullOrEmpty()) finish()
        this.category = category

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        title = categoryTitle

        val rv = findViewById<RecyclerView>(R.id.list)
        rv.layoutManager = LinearLayoutManager(this)
        rv.adapter = adapter
        rv.addItemDecoration(DividerItemDecoration(this, LinearLayoutManager.VERTICAL))

        progressView = findViewById(R.id.progress)

        findViewById<View>(R.id.word_container).setBackgroundResource(R.drawable.bg_border_down)
        (findViewById<TextView?>(R.id.tv_id))?.let { setupSortHeader(it, "LEVEL", LevelSortKey) }
        (findViewById<TextView?>(R.id.tv_word))?.let { setupSortHeader(it, "WORD", AnswerSortKey) }
        (findViewById<TextView?>(R.id.tv_clue))?.let { setupSortHeader(it, "CLUE", ClueSortKey) }

        loadWords(category)
    }

    // Clicking a column header sorts the list by that column.
    private fun setupSortHeader(view: TextView, label: String, sortKey: (WordEntry) -> String) {
        view.text = label
        view.gravity = Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL
        view.setTypeface(null, Typeface.BOLD)
        view.setOnClickListener {
            // sortedWith returns a new stable-sorted list, so equal keys keep their order, and the
            // words setter already refreshes the adapter. Levels 2 and 10 become 002 and 010, so 2
            // comes first; order is always ascending.
            adapter.words = adapter.words.sortedWith(SortKeyComparator(sortKey))
            adapter.notifyDataSetChanged()
            findViewById<RecyclerView>(R.id.list).scrollToPosition(0)
        }
    }

    private fun loadWords(category: String) {
        // fromCallable defers the load until subscription; scheduling comes from
        // RxSchedulers.singleSchedulers.
        disposable = Single.fromCallable {
            ClueListLoader.instance.loadEditedClues(category, database)
        }
            .compose(RxSchedulers.singleSchedulers())
            .subscribe { words ->
                adapter.words = words
                // Only success hides the progress view; the empty view appears for a zero-length
                // list and is not hidden again here.
                progressView?.visibility = View.GONE
                if (words.isEmpty()) {
                    findViewById<View>(R.id.empty_view)?.visibility = View.VISIBLE
                }
            }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_words_list, menu)

        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        if (item?.itemId == R.id.menu_reset_to_defaults) {
            showResetDialog()
            return true
        }

        return super.onOptionsItemSelected(item)
    }

    private fun showResetDialog() {
        // The positive button closes the dialog before the delete starts; the negative one only
        // closes it.
        dialog = AlertDialog.Builder(this)
            .setMessage(R.string.manage_words_reset_all)
            .setPositiveButton(android.R.string.yes, object : DialogInterface.OnClickListener {
                override fun onClick(dialog: DialogInterface, which: Int) {
                    dialog.dismiss()
                    deleteAllEdited()
                }
            })
            .setNegativeButton(android.R.string.no, DismissClickListener)
            .show()
    }

    private fun deleteAllEdited() {
        disposable = Completable.fromAction {
            database.deleteAllEditedForCategory(category)
        }
            .compose(RxSchedulers.completableSchedulers())
            .subscribe {
                // Reopen the screen so the list is loaded again with the default clues.
                finish()
                // Reuses the stored category and title so the new instance reloads the same list
                // from the database.
                startActivity(createIntent(this, category, categoryTitle))
            }
    }

    override fun onStop() {
        super.onStop()
        // Allowing state loss avoids the exception a plain dismiss throws once state has been
        // saved, which can precede onStop.
        fragment?.dismissAllowingStateLoss()
        dialog?.dismiss()
    }

    override fun onDestroy() {
        disposable.dispose()

        super.onDestroy()
    }

    override fun onClueSelected(data: WordEntry) {
        // Stored so onStop can dismiss it; committing with state loss allowed keeps a late tap
        // from throwing.
        fragment = EditWordClueDialog.newInstance(data)
        supportFragmentManager?.beginTransaction()
            ?.add(fragment!!, null)
            ?.commitAllowingStateLoss()
    }

    override fun onClueEdited(id: String, word: String, newClue: String) {
        // Reported before the write runs, so it is sent even if the database call fails.
        analyticsWrapper.reportClueEdited(id, word, newClue)
        disposable = Completable.fromAction {
            database.editClue(id, word, newClue)
        }
            .compose(RxSchedulers.completableSchedulers())
            .subscribe {
                // Rows match on id and answer; indexOf gives the current position even after a
                // re-sort, and only that row redraws. If no entry matches, the screen is left as
                // is.
                val entry = adapter.words.firstOrNull { id == it.id && it.word.answer == word }
                if (entry != null) {
                    entry.word.setUserClue(newClue)
                    val position = adapter.words.indexOf(entry)
                    adapter.notifyItemChanged(position)
                }
            }
    }

    override fun onWordReset(id: String, word: String) {
        disposable = Completable.fromAction {
            // The database gets an empty clue for a reset, while the row in memory gets
            // originalClue back, so the default shows without a reload.
            database.editClue(id, word, "")
        }
            .compose(RxSchedulers.completableSchedulers())
            .subscribe {
                val entry = adapter.words.firstOrNull { id == it.id && it.word.answer == word }
                if (entry != null) {
                    entry.word.setUserClue(entry.word.originalClue)
                    val position = adapter.words.indexOf(entry)
                    adapter.notifyItemChanged(position)
                }
            }
    }

    /**
     * Assigning words replaces the whole list and refreshes every row.
     */
    class WordListAdapter(
        private val listener: ClueSelectionListener,
    ) : RecyclerView.Adapter<WordViewHolder>() {

        var words: List<WordEntry> = emptyList()
            set(value) {
                field = value
                notifyDataSetChanged()
            }
        private val locale = LocaleManager.getLocale() ?: "ru"

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WordViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.list_item_manage_word, parent, false)
            return WordViewHolder(view, listener)
        }

        override fun onBindViewHolder(holder: WordViewHolder, position: Int) {
            holder.bind(words[position], locale)
        }

        override fun getItemCount(): Int = words.size
    }

    /**
     * The click listener is set once and reads word at click time, so it reports the entry last
     * bound; before the first bind a click does nothing.
     */
    class WordViewHolder(view: View, listener: ClueSelectionListener) : RecyclerView.ViewHolder(view) {

        private val tvId = view.findViewById<TextView>(R.id.tv_id)
        private val tvWord = view.findViewById<TextView>(R.id.tv_word)
        private val tvClue = view.findViewById<TextView>(R.id.tv_clue)

        private var word: WordEntry? = null

        init {
            view.setOnClickListener {
                word?.let(listener::onClueSelected)
            }
        }

        fun bind(word: WordEntry, locale: String) {
            this.word = word
            // Shows the raw level, without the padding LevelSortKey adds for sorting.
            tvId.text = word.level
            tvWord.text = word.word.answer
            tvClue.text = word.word.clue
        }
    }

    companion object WordListLauncher {

        /**
         * The extra keys here must match the ones onCreate reads.
         */
        fun createIntent(ctx: Context, categoryId: String, title: String): Intent =
            Intent(ctx, WordListActivity::class.java)
                .putExtra("category", categoryId)
                .putExtra("title", title)
    }
}
