/*
 * Lets the user choose the crossword grid background (one of seven bundled paper images, a picked
 * colour or a gallery photo) and the colours of six cell modes, previewing each change on a sample
 * GridWordView. The spinner sets pickerMode, which routes swatch clicks and colour-dialog results
 * into the matching setter on the local GridStyle that the preview draws from. Background choices
 * are tracked in selectedColor and selectedImage, restored from the saved-instance Bundle or from
 * stored settings. Save writes the background through the injected colorOptions, cell colours
 * through the local style, and the checkbox state to prefs.
 */
package com.belmelor.android.crossword.theme

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.database.Cursor
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.util.DisplayMetrics
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import android.widget.AdapterView.OnItemSelectedListener
import android.widget.ArrayAdapter
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.Spinner

import android.support.v7.widget.Toolbar
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import com.jaredrummler.android.colorpicker.ColorPickerDialog
import com.belmelor.android.crossword.App
import com.belmelor.android.crossword.core.Level
import com.belmelor.android.crossword.core.LevelData
import com.belmelor.android.crossword.core.Point
import com.belmelor.android.crossword.core.Word
import com.belmelor.android.crossword.core.WordData
import com.belmelor.android.crossword.view.GridWordView
import com.orium.english.crosswords.R

import com.belmelor.android.crossword.AppResources.ViewIds
import com.belmelor.android.crossword.activities.BaseThemedActivity
import com.belmelor.android.crossword.billing.RemoteConfigManager
import com.belmelor.android.crossword.util.AppPreferences
import com.belmelor.android.crossword.util.AppUtils
import com.belmelor.android.crossword.util.BitmapUtils
import com.belmelor.android.crossword.util.GridStyle
import com.belmelor.android.crossword.util.RxSchedulers
import com.jaredrummler.android.colorpicker.ColorPickerDialogListener
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import javax.inject.Inject
import timber.log.Timber

/**
 * Acts as the colour-dialog listener, the mode spinner's listener and the click listener for
 * swatch views; onClick treats any view it gets as a child of the colour list.
 */
class SelectColorsActivity : BaseThemedActivity(), ColorPickerDialogListener, OnItemSelectedListener, View.OnClickListener {

    @Inject
    lateinit var remoteConfigManager: RemoteConfigManager

    @Inject
    lateinit var prefs: AppPreferences

    /**
     * Preview style built in onCreate. It holds the cell colours being edited and is handed to the
     * grid view, so setter calls show on the next invalidate.
     */
    private lateinit var gridDrawOptions: GridStyle
    /**
     * Null until initViews runs; calls on it use ?. for that reason.
     */
    private var colorAdapter: ColorSwatchAdapter? = null
    /**
     * Spinner position used directly as the mode: 0 cell, 1 active, 2 solved, 3 high, 4 text, 5
     * border. Any other value throws in currentPickerValue and applyColorToMode. It is not saved
     * in the Bundle, so it starts at 0 after recreation.
     */
    private var pickerMode: Int = 0
    /**
     * Null means no background colour is chosen. Every handler that sets a colour clears
     * selectedImage, and the reverse, so at most one of them is in effect.
     */
    private var selectedColor: Int? = null

    /**
     * Injected style that receives the background on Save and supplies the default colour and
     * preset palette for the background dialog.
     */
    @Inject
    lateinit var colorOptions: GridStyle

    private var selectedImage = ""

    /**
     * Holds the gallery-image load started in loadImageFromUri so onDestroy can dispose it.
     */
    private var subscription: Disposable = Disposables.empty()

    /**
     * Filled by bindBackgroundViews with the seven paper tiles, then the colour tile, then the
     * gallery tile. Index arithmetic elsewhere relies on this order: size - 2 is the colour tile
     * and size - 1 is the gallery tile.
     */
    private var backgroundViews: List<ImageView> = ArrayList()
    /**
     * Parallel to backgroundViews, so badge i marks tile i as the current choice.
     */
    private var badgeViews: List<@JvmSuppressWildcards View> = ArrayList()
    /**
     * Set by showColorPicker so onColorSelected knows whether the picked color is for the
     * background or for the current cell mode.
     */
    private var isBackgroundPick: Boolean = true
    /**
     * ARGB values of colorResIds in the same order, so a swatch position indexes both lists.
     */
    private val resolvedColors: MutableList<Int> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (applicationContext as App).getAppComponent().inject(this)
        setContentView(R.layout.dialog_change_bg)
        gridDrawOptions = GridStyle(applicationContext, remoteConfigManager)
        // A saved Bundle wins over stored settings, so an unsaved choice survives recreation.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("selectedColor")) {
                // The key is present only when a colour was chosen (see onSaveInstanceState), so a
                // missing key restores null.
                selectedColor = savedInstanceState.getInt("selectedColor")
            }
            selectedImage = savedInstanceState.getString("selectedImage", "")
            Timber.d("onRestoreSavedInstanceState $selectedImage")
        } else {
            selectedImage = gridDrawOptions.getGridBgImage() ?: ""
            // The image draws over the colour, so a stored colour counts only without an image.
            selectedColor = gridDrawOptions.getGridBgColor().takeIf { it != -1 && selectedImage.isEmpty() }
        }
        // Resolved before initViews, which gives this list to the adapter and compares picker
        // values against it.
        for (colorRes: Int in colorResIds) {
            resolvedColors.add(ContextCompat.getColor(this, colorRes))
        }
        initViews()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.dialog_select_bg, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dropping a pending gallery load keeps selectGalleryImage from running after the views
        // are gone.
        subscription.dispose()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_save) {
            // Colour wins over image. If neither is set, the stored background is left untouched
            // and only cell colours and the checkbox option are written.
            if (selectedColor != null) {
                colorOptions.clearGridBgImage()
                colorOptions.setGridBgColor(selectedColor!!)
            } else if (selectedImage.isNotEmpty()) {
                colorOptions.clearGridBgColor()
                colorOptions.setGridBgImage(selectedImage)
            }
            gridDrawOptions.saveCellColors()
            prefs.setBlackCellsOption(findViewById<CheckBox>(ViewIds.gridOptionCheckBox).isChecked)
            finish()
        }
        if (item.itemId == R.id.action_reset) {
            // Reset works on gridDrawOptions and the preview only; the background is written
            // through colorOptions only on Save. With both selections cleared, a following Save
            // writes no background.
            gridDrawOptions.resetCellColors()
            colorAdapter?.setSelectedColor(currentPickerValue())
            gridDrawOptions.clearGridBgColor()
            gridDrawOptions.clearGridBgImage()
            selectedColor = null
            selectedImage = ""
            findViewById<GridWordView>(ViewIds.grid).resetBackground()
            findViewById<GridWordView>(ViewIds.grid).invalidate()
        }
        // The base result is returned for every item, so home/up still reaches the superclass.
        return super.onOptionsItemSelected(item)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only one permission is ever requested, so the first result decides. A denial, or an
        // empty result from a cancelled request, does nothing.
        if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (requestCode == PERMISSIONS_REQUEST_ACCESS_EXTERNAL_STORAGE) {
                pickImageFromGallery()
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        Timber.d("onSaveInstanceState $selectedImage")
        outState.putString("selectedImage", selectedImage)
        // A Bundle cannot hold a null Int, so the key is left out instead and onCreate checks for
        // its presence.
        if (selectedColor != null) {
            outState.putInt("selectedColor", selectedColor!!)
        }
    }

    /**
     * Builds a one-across, one-down sample puzzle for the preview. The saved values end in spaces,
     * so the preview shows both filled and blank cells.
     */
    private fun buildSampleLevel(): Level? {
        val levelData: LevelData = LevelData()
        val acrossData: WordData = WordData.fromWord(Word(0, 2, Word.HOR, "bcdef", ""))
        acrossData.setId(2)
        acrossData.setSavedValue("bcd  ")
        acrossData.setMeta(" 1   ")
        levelData.setAcross(arrayOf(acrossData))

        val downData: WordData = WordData.fromWord(Word(1, 0, Word.VER, "abcde", ""))
        downData.setId(1)
        downData.setSavedValue("abcd ")
        downData.setMeta("111  ")
        levelData.setDown(arrayOf(downData))
        // Two black cells, so the black cells option shows in the preview.
        levelData.setBlackCells(arrayOf(Point(0, 0), Point(3, 3)))
        // The empty string is passed straight to Level.buildLevel.
        return Level.buildLevel(levelData, "")
    }

    override fun onStart() {
        super.onStart()
        val displayMetrics: DisplayMetrics = AppUtils.getDisplayMetrics(this)
        // A square preview at 70% of the shorter screen side. For example, on 1080 x 1920 pixels
        // it is 0.7 * 1080 = 756 pixels.
        val size: Int = (0.7 * minOf(
            displayMetrics.widthPixels,
            displayMetrics.heightPixels
        )).toInt()
        findViewById<GridWordView>(ViewIds.grid)?.layoutParams?.width = size
        findViewById<GridWordView>(ViewIds.grid)?.layoutParams?.height = size
    }

    override fun onColorSelected(requestCode: Int, color: Int) {
        // isBackgroundPick holds the value from the last showColorPicker call. requestCode is not
        // used to tell the two dialogs apart.
        if (isBackgroundPick) {
            findViewById<GridWordView>(ViewIds.grid)?.setColorCanvasBack(color)
            selectedColor = color
            selectedImage = ""
            // Clears the previous tile and badge. Only the first visible badge is hidden, which
            // works because at most one is visible at a time.
            backgroundViews.firstOrNull { it.isSelected }?.setSelected(false)
            badgeViews.firstOrNull { it.getVisibility() == View.VISIBLE }
                ?.setVisibility(View.GONE)
            if (badgeViews.size > 1)
                // size - 2 is the colour tile's badge.
                badgeViews.get(badgeViews.size - 2).setVisibility(View.VISIBLE)
            findViewById<ImageView>(ViewIds.bg_color).setSelected(true)
        } else {
            // Cell-mode colours go into the current mode and mark the matching swatch. A colour
            // outside the preset list simply matches no swatch.
            applyColorToMode(color)
            colorAdapter?.setSelectedColor(color)
        }
        findViewById<GridWordView>(ViewIds.grid)?.invalidate()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only gallery picks started by pickImageFromGallery are handled; a cancelled pick or a
        // missing Uri is ignored.
        if (resultCode == RESULT_OK && requestCode == PERMISSIONS_PICK_ACCESS_EXTERNAL_STORAGE && data != null) {
            val selectedImage: Uri? = data.data
            if (selectedImage != null) {
                loadImageFromUri(selectedImage)
            }
        }
    }

    override fun onItemSelected(
        parent: AdapterView<*>?,
        view: View?,
        position: Int,
        id: Long
    ) {
        pickerMode = position
        val color: Int = currentPickerValue()
        // Marks the swatch only when the mode's current colour is one of the presets. For example,
        // a custom text colour from the dialog leaves no swatch selected.
        if (resolvedColors.contains(color)) {
            colorAdapter?.setSelectedColor(color)
        } else {
            colorAdapter?.setSelectedColor(null)
        }
    }

    override fun onNothingSelected(parent: AdapterView<*>) {
    }

    override fun onDialogDismissed(requestCode: Int) {
    }

    /**
     * Reads the colour of the current mode from the preview style; applyColorToMode below is its
     * write counterpart and uses the same mode numbers.
     */
    private fun currentPickerValue(): Int = when (pickerMode) {
        0 -> gridDrawOptions.getCellColor()
        1 -> gridDrawOptions.getActiveColor()
        2 -> gridDrawOptions.getSolvedColor()
        3 -> gridDrawOptions.getHighColor()
        4 -> gridDrawOptions.getTextColor()
        5 -> gridDrawOptions.getBorderColor()
        else -> throw RuntimeException("unknown picker mode")
    }

    private fun applyColorToMode(color: Int) {
        when (pickerMode) {
            0 -> gridDrawOptions.setCellColor(color)
            1 -> gridDrawOptions.setActiveColor(color)
            2 -> gridDrawOptions.setSolvedColor(color)
            3 -> gridDrawOptions.setHighColor(color)
            4 -> gridDrawOptions.setTextColor(color)
            5 -> gridDrawOptions.setBorderColor(color)
            else -> throw RuntimeException("unknown picker mode")
        }
    }

    private fun initViews() {
        setSupportActionBar(findViewById<Toolbar>(ViewIds.toolbar))
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        setTitle(R.string.title_select_background)
        // Binds the tiles and sets up the preview before the spinner and the swatch list are
        // wired.
        restoreSelection()
        // When the option is unavailable the checkbox is hidden, but Save still writes its
        // isChecked state to prefs.
        if (!AppUtils.isGridOptionAvailable()) {
            findViewById<CheckBox>(ViewIds.gridOptionCheckBox).visibility = View.GONE
        } else {
            findViewById<CheckBox>(ViewIds.gridOptionCheckBox).isChecked = prefs.isBlackCellsOption()
            findViewById<CheckBox>(ViewIds.gridOptionCheckBox).setOnCheckedChangeListener(
                OnGridOptionCheckBoxChanged()
            )
        }
        val adapter = ArrayAdapter.createFromResource(
            this,
            R.array.spinner_cell_colors,
            android.R.layout.simple_spinner_item
        )
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        findViewById<Spinner>(ViewIds.colorModeSpinner).adapter = adapter
        findViewById<Spinner>(ViewIds.colorModeSpinner).onItemSelectedListener = this
        // Selects the position matching pickerMode so the spinner and the swatch highlight agree
        // from the start.
        findViewById<Spinner>(ViewIds.colorModeSpinner).setSelection(pickerMode)
        colorAdapter = ColorSwatchAdapter(this, resolvedColors)
        colorAdapter?.setSelectedColor(currentPickerValue())
        // Three rows that scroll sideways, filled column by column.
        findViewById<RecyclerView>(ViewIds.colorList).layoutManager =
            GridLayoutManager(this, 3, RecyclerView.HORIZONTAL, false)
        findViewById<RecyclerView>(ViewIds.colorList).adapter = colorAdapter
    }

    private fun showColorPicker(isBackgroundPick: Boolean) {
        this.isBackgroundPick = isBackgroundPick
        val builder: ColorPickerDialog.Builder = ColorPickerDialog.newBuilder()
        val initialColor: Int
        if (isBackgroundPick) {
            // The background dialog starts from the chosen colour, or from colorOptions' default
            // when none is chosen. It offers the preset palette with a custom tab.
            initialColor = selectedColor ?: colorOptions.getGridBgColorOrDefault(this)
            builder.setDialogType(ColorPickerDialog.TYPE_PRESETS)
                .setAllowPresets(true)
                .setPresets(colorOptions.getBackgroundPalette(this))
                .setPresetsButtonText(R.string.dialog_color_preset).
                setCustomButtonText(R.string.dialog_color_custom)
        } else {
            // The cell dialog starts from the mode's current colour and shows only the custom
            // picker.
            initialColor = currentPickerValue()
            builder.setDialogType(ColorPickerDialog.TYPE_CUSTOM).setAllowPresets(false)
        }
        // Colour shades are shown only for cell colours. The result comes back through
        // onColorSelected.
        builder.setShowColorShades(!isBackgroundPick)
            .setColor(initialColor)
            .setShowAlphaSlider(false)
            .setSelectedButtonText(R.string.dialog_color_select)
            .setDialogTitle(R.string.dialog_color_title)
            .show(this)
    }

    private fun setupGridView(gridView: GridWordView) {
        gridView.setDrawOptions(gridDrawOptions)
        gridView.setFocusableInTouchMode(false)
        // Disabled and not focusable in touch mode, so the preview does not react to input.
        gridView.setEnabled(false)
        val level: Level? = buildSampleLevel()
        gridView.setLevel(level)
        gridView.calculateSizes()
        // Highlights the sample's crossing words so the highlight colour shows in the preview.
        gridView.highlightWords(level!!.wordsCross.toList())
    }

    private fun loadImageFromUri(fileUri: Uri) {
        Timber.d("fileUri %s", fileUri.toString())
        val context: Context = getApplicationContext()
        // Reads the "_data" path to work out the photo orientation, decodes a sampled bitmap, and
        // saves it as the background. The returned file name is applied through selectGalleryImage,
        // and errors are only logged.
        subscription = Single.fromCallable({
            // Asks the content provider for the "_data" column of the picked item, which is read
            // as a file path below.
            val projection: Array<String> = arrayOf("_data")
            val cursor: Cursor = contentResolver.query(
                fileUri,
                projection, null, null, null
            )!!
            // use closes the cursor even when reading the row throws.
            val path = cursor.use {
                it.moveToFirst()
                it.getString(it.getColumnIndex(projection[0]))
            }
            val orientation: Int = BitmapUtils.readExifRotation(context, fileUri, path)
            val bitmap: Bitmap? = BitmapUtils.decodeScaled(context, fileUri, orientation)
            BitmapUtils.saveRotatedBitmap(context, bitmap, orientation)
        })
            .compose(RxSchedulers.singleSchedulers())
            .subscribe(({ fileName -> selectGalleryImage(fileName) }),
                { throwable -> Timber.w(throwable) })
    }

    private fun bindBackgroundViews() {
        backgroundViews = listOf(
            findViewById<ImageView>(R.id.bg_1),
            findViewById<ImageView>(R.id.bg_2),
            findViewById<ImageView>(R.id.bg_3),
            findViewById<ImageView>(R.id.bg_4),
            findViewById<ImageView>(R.id.bg_5),
            findViewById<ImageView>(R.id.bg_6),
            findViewById<ImageView>(R.id.bg_7),
            findViewById<ImageView>(R.id.bg_color),
            findViewById<ImageView>(R.id.bg_image)
        )
        badgeViews = listOf(
            findViewById<View>(R.id.badge_1),
            findViewById<View>(R.id.badge_2),
            findViewById<View>(R.id.badge_3),
            findViewById<View>(R.id.badge_4),
            findViewById<View>(R.id.badge_5),
            findViewById<View>(R.id.badge_6),
            findViewById<View>(R.id.badge_7),
            findViewById<View>(R.id.badge_color),
            findViewById<View>(R.id.badge_image)
        )
        // Wraps the Kotlin function object as a View.OnClickListener shared by all nine tiles.
        val click: View.OnClickListener = View.OnClickListener(BackgroundClickListener())
        for (view: ImageView in backgroundViews) {
            view?.setOnClickListener(click)
        }
        val glide: RequestManager = Glide.with(this)
        // the last two tiles are the color and gallery pickers, not asset images
        for (i: Int in 1..(backgroundViews.size - 2)) {
            val path: String = "file:///android_asset/paper$i.jpg"
            glide.load(Uri.parse(path)).into(backgroundViews[i - 1])
        }
    }

    private fun restoreSelection() {
        bindBackgroundViews()
        val gridView: GridWordView = findViewById<GridWordView>(ViewIds.grid)
        setupGridView(gridView)
        if (selectedImage.startsWith("file:///android_asset/paper")) {
            val backgroundNumber: Int? = selectedImage
                .replace("file:///android_asset/paper", "")
                .replace(".jpg", "")
                .toIntOrNull()
            if (backgroundNumber != null) {
                backgroundViews[backgroundNumber - 1].setSelected(true)
                badgeViews[backgroundNumber - 1].visibility = View.VISIBLE
                findViewById<GridWordView>(ViewIds.grid)?.setBackgroundImage(selectedImage)
            }
        } else if (selectedImage.isNotEmpty()) {
            findViewById<ImageView>(ViewIds.bg_image).setSelected(true)
            badgeViews.last().visibility = View.VISIBLE
            findViewById<GridWordView>(ViewIds.grid)?.setBackgroundImage(selectedImage)
        } else {
            // With no image, the colour tile is marked. The preview's background colour changes
            // only when a colour was actually chosen.
            findViewById<ImageView>(ViewIds.bg_color).setSelected(true)
            badgeViews.get(badgeViews.size - 2).visibility = View.VISIBLE
            if (selectedColor != null) {
                findViewById<GridWordView>(ViewIds.grid)?.setColorCanvasBack(selectedColor!!)
                findViewById<GridWordView>(ViewIds.grid)?.invalidate()
            }
        }
    }

    /**
     * Runs on the Single's result after a gallery load; it makes the gallery tile the only
     * selection and clears any colour.
     */
    private fun selectGalleryImage(fileName: String) {
        findViewById<GridWordView>(ViewIds.grid)?.setBackgroundImage(fileName)
        selectedImage = fileName
        selectedColor = null
        backgroundViews.firstOrNull { it.isSelected }?.setSelected(false)
        badgeViews.firstOrNull { it.getVisibility() == View.VISIBLE }
            ?.setVisibility(View.GONE)
        // The gallery badge is the last one.
        if (badgeViews.isNotEmpty())
            badgeViews.last().setVisibility(View.VISIBLE)
        findViewById<ImageView>(ViewIds.bg_image)?.setSelected(true)
    }

    private fun pickImageFromGallery() {
        // The chosen image arrives in onActivityResult under the same request code.
        val intent: Intent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
        startActivityForResult(intent, PERMISSIONS_PICK_ACCESS_EXTERNAL_STORAGE)
    }

    private inner class OnGridOptionCheckBoxChanged : CompoundButton.OnCheckedChangeListener {
        override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
            // Updates the preview only; the preference is written from the checkbox state when
            // Save is pressed.
            gridDrawOptions.setHintsVisible(isChecked)
            findViewById<GridWordView>(ViewIds.grid).invalidate()
        }
    }

    override fun onClick(v: View) {
        val index: Int = findViewById<RecyclerView>(ViewIds.colorList).getChildAdapterPosition(v)
        // NO_POSITION comes back when the view is not a bound item of the list, so the click is
        // ignored.
        if (index == RecyclerView.NO_POSITION) {
            return
        }
        // Any position at or past the preset count opens the custom dialog. For example, with the
        // 38 presets, position 38 opens it.
        if (index >= resolvedColors.size) {
            showColorPicker(false)
        } else {
            // A preset swatch applies at once to the current mode, and the swatch highlight
            // follows.
            applyColorToMode(resolvedColors[index])
            colorAdapter?.setSelectedColor(resolvedColors[index])
            findViewById<GridWordView>(ViewIds.grid)?.invalidate()
        }
    }

    private inner class BackgroundClickListener : Function1<View, Unit> {
        override fun invoke(view: View) {
            // With nine tiles, indices 0 to 6 are papers, 7 is the colour tile and 8 is the
            // gallery tile.
            val index: Int = backgroundViews.indexOf(view)
            if (index < backgroundViews.size - 2) {
                backgroundViews.forEach { it.setSelected(false) }
                badgeViews.forEach { it.setVisibility(View.GONE) }
                // Builds the same asset path that bindBackgroundViews loaded. For example, index 0
                // becomes paper1.jpg.
                selectedImage = "file:///android_asset/paper${index + 1}.jpg"
                selectedColor = null
                findViewById<GridWordView>(ViewIds.grid)?.setBackgroundImage(selectedImage)
                view.setSelected(true)
                badgeViews.get(index).setVisibility(View.VISIBLE)
            } else if (index == backgroundViews.size - 2) {
                // The colour dialog's result is applied in onColorSelected.
                showColorPicker(true)
            } else {
                // Without read permission the request is made first, and a grant continues to the
                // picker through onRequestPermissionsResult.
                if (AppUtils.hasPermission(
                        this@SelectColorsActivity,
                        Manifest.permission.READ_EXTERNAL_STORAGE
                    )
                ) {
                    pickImageFromGallery()
                } else {
                    ActivityCompat.requestPermissions(
                        this@SelectColorsActivity,
                        arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE),
                        PERMISSIONS_REQUEST_ACCESS_EXTERNAL_STORAGE
                    )
                }
            }
        }
    }

    companion object {
        /**
         * The two codes are distinct so onActivityResult and onRequestPermissionsResult can tell
         * their own callbacks apart.
         */
        private const val PERMISSIONS_PICK_ACCESS_EXTERNAL_STORAGE: Int = 1123
        private const val PERMISSIONS_REQUEST_ACCESS_EXTERNAL_STORAGE: Int = 1124
        /**
         * The order of these 38 entries sets the swatch order and the indices used in onClick.
         */
        private val colorResIds: ArrayList<Int> = arrayListOf<Int>(
            R.color.draw_cell_normal_day,
            R.color.draw_cell_active_day,
            R.color.draw_cell_solved_day,
            R.color.draw_cell_high_day,
            R.color.cell_text_light,
            R.color.draw_cell_normal_gray_t,
            R.color.draw_cell_normal_red,
            R.color.draw_cell_normal_red200,
            R.color.draw_cell_normal_red900,
            R.color.draw_cell_normal_pink,
            R.color.draw_cell_normal_pink900,
            R.color.draw_cell_normal_pinkA700,
            R.color.draw_cell_normal_purple,
            R.color.draw_cell_normal_purple900,
            R.color.draw_cell_normal_purpleA700,
            R.color.draw_cell_normal_indigo,
            R.color.draw_cell_normal_indigo900,
            R.color.draw_cell_normal_indigoA700,
            R.color.draw_cell_normal_blue900,
            R.color.draw_cell_normal_blueA700,
            R.color.draw_cell_normal_cyan,
            R.color.draw_cell_normal_cyanA700,
            R.color.draw_cell_normal_cyan900,
            R.color.draw_cell_normal_green,
            R.color.draw_cell_normal_greenA700,
            R.color.draw_cell_normal_lime,
            R.color.draw_cell_normal_limeA700,
            R.color.draw_cell_normal_lime900,
            R.color.draw_cell_normal_yellowA700,
            R.color.draw_cell_normal_yellow900,
            R.color.draw_cell_normal_orange,
            R.color.draw_cell_normal_orange600,
            R.color.draw_cell_normal_orange900,
            R.color.draw_cell_normal_brown,
            R.color.draw_cell_normal_brown200,
            R.color.draw_cell_normal_brown300,
            R.color.draw_cell_normal_gray100,
            R.color.draw_cell_normal_gray
        )
    }
}
