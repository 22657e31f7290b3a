/*
 * Lets the user pick a grid size and either a clue set or a difficulty, then builds a crossword
 * inside an RxJava Single and opens it in PlayActivity. On each resume both buttons are disabled
 * while the last generated level and the category stats are loaded together; on success updateUi
 * fills the spinners from the stats and saved preferences and re-enables generation.
 * startGeneration does nothing until those stats have arrived. Spinner choices are written to
 * preferences in onPause and read back in updateUi. Each background job keeps its Disposable, and
 * both are disposed in onDestroy.
 */
package com.belmelor.android.crossword.generator

import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.ProgressBar
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast
import com.belmelor.android.crossword.App
import com.belmelor.android.crossword.activities.BaseThemedActivity
import com.belmelor.android.crossword.analytics.TrackerHub
import com.belmelor.android.crossword.billing.RemoteConfigManager
import com.belmelor.android.crossword.core.Level
import com.belmelor.android.crossword.core.LevelData
import com.belmelor.android.crossword.core.LevelInfo
import com.belmelor.android.crossword.db.CrossDatabase
import com.belmelor.android.crossword.db.DbCategory
import com.belmelor.android.crossword.play.PlayActivity
import com.belmelor.android.crossword.view.LevelImageView
import com.belmelor.android.crossword.generation.CommonGeneratorUtils
import com.belmelor.android.crossword.generation.GeneratorUtils
import com.belmelor.android.crossword.util.AppPreferences
import com.belmelor.android.crossword.util.CategoryRepository
import com.belmelor.android.crossword.util.LevelStorage
import com.belmelor.android.crossword.util.RxSchedulers
import com.belmelor.android.crossword.utils.CategoryStats
import com.belmelor.android.crossword.utils.KLevelUtils
import com.belmelor.android.crossword.utils.setVisible
import com.orium.english.crosswords.R
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import javax.inject.Inject
import timber.log.Timber

class GeneratorActivity : BaseThemedActivity() {
    @Inject
    lateinit var analyticsWrapper: TrackerHub

    @Inject
    lateinit var remoteConfig: RemoteConfigManager

    /**
     * Stays null until loadStats succeeds; while it is null, startGeneration returns without doing
     * anything.
     */
    private var stats: CategoryStats? = null
    /**
     * Last generated level, loaded in loadStats; the continue button and the preview image use it
     * only while it is unsolved.
     */
    private var savedLevel: LevelInfo? = null

    @Inject lateinit var db: CrossDatabase

    @Inject lateinit var prefs: AppPreferences

    /**
     * First entry of the clue-set spinner when it is shown; startGeneration compares the selected
     * text with this string to mean every completed category.
     */
    private val allLabel = "All"
    /**
     * Both start as empty disposables, so onDestroy can dispose them even when no job was started.
     */
    private var loadDisposable: Disposable = Disposables.empty()
    private var generateDisposable: Disposable = Disposables.empty()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_generator)
        (applicationContext as App).appComponent.inject(this)
        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        setTitle(R.string.title_generator)

        val sizeAdapter = ArrayAdapter.createFromResource(
            this, R.array.spinner_generator_puzzle_sizes, android.R.layout.simple_spinner_item
        )
        sizeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        findViewById<Spinner>(R.id.size_spinner).run {
            adapter = sizeAdapter
            // Default only; updateUi later moves the spinner to the position saved in preferences.
            setSelection(2)
        }

        val difficultyAdapter = ArrayAdapter.createFromResource(
            this, R.array.spinner_difficulty, android.R.layout.simple_spinner_item
        )
        difficultyAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        findViewById<Spinner>(R.id.spinner_difficulty).run {
            adapter = difficultyAdapter
            // Defaults to the last difficulty entry until updateUi restores the saved position.
            setSelection(difficultyAdapter.count - 1)
        }

        findViewById<Button>(R.id.btn_generate).setOnClickListener {
            startGeneration()
        }

        findViewById<Button>(R.id.continue_button).setOnClickListener {
            // Does nothing while no saved level has been loaded.
            savedLevel?.let {
                startActivity(
                    PlayActivity.newIntent(this, GeneratorUtils.CATEGORY, it.file, false)
                )
            }
        }
        // Runs before stats exist, so only the visibility toggles and preference restore apply
        // here; onResume then disables the buttons again.
        updateUi()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposing stops pending subscribers from touching views after the activity is gone.
        loadDisposable.dispose()
        generateDisposable.dispose()
    }

    override fun onPause() {
        // The clue set is saved only when the spinner has a String selected; size and difficulty
        // positions are always saved and reapplied in updateUi.
        super.onPause()
        (findViewById<Spinner>(R.id.spinner_clue_set).selectedItem as? String)?.let { clueSet->
            prefs.setClueSet(clueSet)
        }
        prefs.setSizePosition(findViewById<Spinner>(R.id.size_spinner).selectedItemPosition)
        prefs.setDifficultyPosition(findViewById<Spinner>(R.id.spinner_difficulty).selectedItemPosition)
    }

    override fun onResume() {
        super.onResume()
        // These stay disabled until loadStats succeeds and updateUi re-enables generation; if
        // loading fails they remain disabled.
        findViewById<Button>(R.id.btn_generate).isEnabled = false
        findViewById<Button>(R.id.continue_button).isEnabled = false
        loadStats()
    }

    /**
     * bucket is the grid size parsed in startGeneration, clues the chosen categories (possibly
     * empty), and difficulty the raw difficulty spinner position.
     */
    private fun generateLevel(bucket: Int, clues: List<DbCategory>, difficulty: Int) {
        val ctx = applicationContext
        val start = System.currentTimeMillis()
        val progress = findViewById<ProgressBar>(R.id.progress)
        // The progress bar and disabled button are reset in both the success and the error
        // callback.
        progress.setVisible(true)
        findViewById<Button>(R.id.btn_generate).isEnabled = false
        generateDisposable = Single
            .defer {
                Single.fromCallable {
                    // Bad clues are excluded from the database before each generation, so the
                    // generator works on the filtered data.
                    CommonGeneratorUtils.excludeBadCluesFromDb(remoteConfig, prefs, db)

                    val generatedLevel = GeneratorUtils.generateCrossword(ctx, bucket, db, clues)
                    // Only positions 0 to 2 get a prepared keyboard, a stored difficulty and a
                    // save through LevelStorage; any higher position returns the level without
                    // those steps.
                    if (difficulty < 3) {
                        GeneratorUtils.prepareKeyboardByDifficulty(generatedLevel, difficulty)
                        generatedLevel.difficulty = difficulty
                        LevelStorage.saveLevel(Level.buildLevel(generatedLevel, GeneratorUtils.CATEGORY), GeneratorUtils.CATEGORY)
                    }
                    generatedLevel
                }
            }
            .compose(RxSchedulers.singleSchedulers<LevelData>())
            .subscribe(
                { data ->
                    val now = System.currentTimeMillis()
                    // A null result is treated as a failure: toast plus a "failed" analytics event
                    // instead of opening the game.
                    if (data != null) {
                        startActivity(
                            PlayActivity.newIntent(ctx, GeneratorUtils.CATEGORY, data.file, false)
                        )

                        // Elapsed time is sent as whole seconds by integer division, e.g. 4500 ms
                        // gives "4"; clue ids are joined with the default ", " separator.
                        analyticsWrapper.levelGenerated(bucket, ((now - start) / 1000).toString(), clues.joinToString { it.id }, data.difficulty.toInt())
                    } else {
                        App.showToast(getString(R.string.error))
                        analyticsWrapper.levelGenerated("failed", ((now - start) / 1000).toString())
                    }
                    // Runs after either branch, so the screen is ready for another attempt.
                    findViewById<ProgressBar>(R.id.progress).setVisible(false)
                    findViewById<Button>(R.id.btn_generate).isEnabled = true
                },
                { e ->
                    Timber.w(e)
                    // Any exception thrown during generation ends up here, with the same cleanup
                    // as the success path.
                    Toast.makeText(this, R.string.error, Toast.LENGTH_SHORT).show()
                    val now = System.currentTimeMillis()

                    findViewById<ProgressBar>(R.id.progress).setVisible(false)
                    analyticsWrapper.levelGenerated("failed", ((now - start) / 1000).toString())
                    findViewById<Button>(R.id.btn_generate).isEnabled = true
                }
            )
    }

    // Categories with at least 95% of their saved levels solved
    private fun getCompletedCategories(stats: CategoryStats): List<DbCategory> {
            // The threshold is 95% of saved levels, e.g. 40 levels gives 38.0, so 38 solved
            // qualifies and 37 does not; a category missing from the stats counts as 0 solved, so
            // one with 0 saved levels still qualifies.
            val categories = CategoryRepository.getCategories()
        val mostSolvedCategories = mutableListOf<DbCategory>()
            for (category in categories) {
                val levelCount = category.savedLevelsCount
                val solvedCount = stats.solvedByCategory[category.id] ?: 0
                val waterLevel = levelCount * 0.95
                if (solvedCount >= waterLevel) {
                    mostSolvedCategories.add(category)
                }
            }
        return mostSolvedCategories
        }


    /**
     * The saved level and the stats are loaded in one Single, so updateUi sees both at once; on
     * error only the progress bar is hidden.
     */
    private fun loadStats() {
        findViewById<ProgressBar>(R.id.progress).setVisible(true)
        loadDisposable = Single
            .fromCallable {
                Pair(
                    GeneratorUtils.loadSavedGeneratedLevel(),
                    KLevelUtils.loadStats(db)
                )
            }
            .compose(RxSchedulers.singleSchedulers<Pair<LevelInfo?, CategoryStats>>())
            .subscribe(
                { data ->
                    stats = data.second
                    savedLevel = data.first
                    updateUi()
                },
                { e ->
                    Timber.d(e, "load stats")
                    findViewById<ProgressBar>(R.id.progress).setVisible(false)
                }
            )
    }

    private fun startGeneration() {
        // Local copy of the nullable field so the rest of the method uses a non-null value.
        val stats = stats ?: return

        val categories = CategoryRepository.getCategories()

        val categoryLabel = findViewById<Spinner>(R.id.spinner_clue_set).selectedItem as? String

        var selectedCategories: List<DbCategory> = mutableListOf()
        // "All" selects every completed category; any other label is matched by name below, and a
        // null or unmatched label leaves the list empty.
        if (allLabel == categoryLabel) {
            selectedCategories = getCompletedCategories(stats)
        }
        categories.find { item -> item.name == categoryLabel }?.let {
            selectedCategories = listOf(it)
        }

        // Falls back to 13 when the size position is outside the array; otherwise the text before
        // the first "x" is parsed, e.g. "15x15" gives 15.
        var bucket = 13
        val bucketsLabels = resources.getStringArray(R.array.spinner_generator_puzzle_sizes)
        val bucketPos = findViewById<Spinner>(R.id.size_spinner).selectedItemPosition
        if (bucketPos in bucketsLabels.indices) {
            val bucketString = bucketsLabels[bucketPos]
            val sizeStringArray = bucketString.split("x")
            bucket = sizeStringArray[0].toInt()
        }
        // Generation starts only for a positive size.
        if (bucket > 0) {
            generateLevel(
                bucket, selectedCategories, findViewById<Spinner>(R.id.spinner_difficulty).selectedItemPosition
            )
        }
    }

    private fun updateUi() {
        // The extra defaults to true: the clue-set controls are shown and the difficulty controls
        // hidden; false shows the opposite.
        val byCategories = intent.getBooleanExtra("BY_CATEGORIES", true)
        val stats = this@GeneratorActivity.stats
        findViewById<ProgressBar>(R.id.progress).setVisible(false)
        findViewById<TextView>(R.id.lbl_clues).setVisible(byCategories)
        findViewById<Spinner>(R.id.spinner_clue_set).setVisible(byCategories)
        findViewById<TextView>(R.id.lbl_difficulty).setVisible(!byCategories)
        findViewById<Spinner>(R.id.spinner_difficulty).setVisible(!byCategories)
        if (stats != null && byCategories) {
            val mostSolvedCategories = getCompletedCategories(stats).map { it.name }.toMutableList()

            val nameAdapter: ArrayAdapter<*>

            // With fewer than two completed categories the clue spinner is hidden but still gets
            // an adapter, so a single category stays selected and startGeneration matches it by
            // name.
            if (mostSolvedCategories.size < 2) {
                findViewById<Spinner>(R.id.spinner_clue_set).visibility = View.GONE
                findViewById<TextView>(R.id.lbl_clues).visibility = View.GONE
            } else {
                findViewById<Spinner>(R.id.spinner_clue_set).visibility = View.VISIBLE
                findViewById<TextView>(R.id.lbl_clues).visibility = View.VISIBLE
                // "All" is put at index 0 only when there are at least two categories to choose
                // from.
                mostSolvedCategories.add(0, allLabel)
            }
            nameAdapter = ArrayAdapter(
                this,
                android.R.layout.simple_spinner_item,
                mostSolvedCategories
            )
            nameAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
            findViewById<Spinner>(R.id.spinner_clue_set).adapter = nameAdapter

            // The saved clue set is matched by name; if it is no longer in the list, the spinner
            // keeps index 0.
            val clueSet = prefs.getClueSet()
            for ((index, category) in mostSolvedCategories.withIndex()) {
                if (category == clueSet) {
                    findViewById<Spinner>(R.id.spinner_clue_set).setSelection(index)
                    break
                }
            }
        }
        // Positions saved in onPause override the defaults set in onCreate.
        val sizePosition = prefs.getSizePosition()
        findViewById<Spinner>(R.id.size_spinner).setSelection(sizePosition)
        val difficultyPosition = prefs.getDifficultyPosition()
        findViewById<Spinner>(R.id.spinner_difficulty).setSelection(difficultyPosition)

        // Enabled only when a saved level exists and is not solved.
        findViewById<Button>(R.id.continue_button).isEnabled =
            savedLevel != null && savedLevel?.isSolved() == false

        // The point where the disabling done in onResume ends.
        findViewById<Button>(R.id.btn_generate).isEnabled = true
        // The grid cache is cleared before the level is set; the preview is shown under the same
        // condition as the continue button.
        findViewById<LevelImageView>(R.id.lvl_image_continue).clearGridCache()
        findViewById<LevelImageView>(R.id.lvl_image_continue).setLevel(savedLevel)
        findViewById<LevelImageView>(R.id.lvl_image_continue).setVisible(savedLevel != null && savedLevel?.isSolved() == false)
    }

}
