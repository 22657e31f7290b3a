/*
 * Shows the options dialog: a sound switch, a grid colour picker, and buttons for clearing, help,
 * settings, file and error reporting. The sound switch and the colour picker are handled here
 * using the injected AppPreferences and GridStyle. Every other button forwards to the host through
 * OptionsListener. Only the close, error-report and colour-picker actions dismiss the dialog
 * themselves.
 */
package com.belmelor.android.crossword.fragments;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CompoundButton;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.belmelor.android.crossword.App;
import com.belmelor.android.crossword.util.AppPreferences;
import com.belmelor.android.crossword.util.GridStyle;
import com.jaredrummler.android.colorpicker.ColorPickerDialog;
import com.orium.english.crosswords.R;

import javax.inject.Inject;

public class OptionsDialog extends DialogFragment {
    @Inject
    AppPreferences settings;
    @Inject
    GridStyle colorSettings;

    @BindView(R.id.sch_sound)
    CompoundButton sch_sound;

    private Unbinder unbinder;
    /**
     * Set only when the host context implements OptionsListener, and cleared in onDetach.
     */
    private OptionsListener listener;

    public OptionsDialog() { }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        App application = (App) getContext().getApplicationContext();
        // Injection must finish before onCreateView, which reads settings to set the switch.
        application.getAppComponent().inject(this);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OptionsListener) {
            listener = (OptionsListener) context;
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_options, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // The switch starts from the stored preference each time the view is created.
        sch_sound.setChecked(settings.isSoundEnabled());
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * Bound to the separate btn_sound view, so this code flips the switch itself and writes the
     * new state to settings; two taps restore both the switch and the setting.
     */
    @OnClick
    void onSoundChecked() {
        sch_sound.setChecked(!sch_sound.isChecked());
        settings.setSoundEnabled(sch_sound.isChecked());
    }

    @OnClick
    void onClose() {
        dismissAllowingStateLoss();
    }

    @OnClick
    void onBtnClear() {
        listener.onClearRequested(this);
    }

    @OnClick
    void onBtnHelp() {
        listener.onHelpRequested(this);
    }

    @OnClick
    void onBtnSettings() {
        listener.onSettingsRequested(this);
    }

    /**
     * Opens a preset-only picker seeded with the current grid background colour (or GridStyle's
     * default) and the background palette, with alpha and shades hidden. It is shown through the
     * activity, not as a child of this dialog, so it stays open after this dialog dismisses itself
     * below.
     */
    @OnClick
    void onColorPicker() {
        FragmentActivity activity = getActivity();
        int backgroundColor = colorSettings.getGridBgColorOrDefault(activity);
        ColorPickerDialog.newBuilder()
                .setDialogType(ColorPickerDialog.TYPE_PRESETS)
                .setAllowPresets(true)
                .setPresets(colorSettings.getBackgroundPalette(activity))
                .setColor(backgroundColor)
                .setShowAlphaSlider(false)
                .setShowColorShades(false)
                .setPresetsButtonText(R.string.dialog_color_preset)
                .setCustomButtonText(R.string.dialog_color_custom)
                .setSelectedButtonText(R.string.dialog_color_select)
                .setDialogTitle(R.string.dialog_color_title)
                .show(activity);
        dismissAllowingStateLoss();
    }

    @OnClick
    void onBtnFileClick() {
        listener.onFileRequested();
    }

    /**
     * Unlike onBtnFileClick, this closes the dialog after notifying the host.
     */
    @OnClick
    void onBtnReportError() {
        listener.onReportErrorRequested();
        dismissAllowingStateLoss();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    /**
     * The help, clear and settings callbacks receive the dialog; the file and error-report
     * callbacks take no argument.
     */
    public interface OptionsListener {
        void onHelpRequested(OptionsDialog dialog);
        void onClearRequested(OptionsDialog dialog);
        void onSettingsRequested(OptionsDialog dialog);
        void onFileRequested();
        void onReportErrorRequested();
    }
}
