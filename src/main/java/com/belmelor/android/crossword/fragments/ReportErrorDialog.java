/*
 * Collects a free-text error report for one level and sends it, together with the level name,
 * through the injected TrackerHub. newInstance stores the name in the arguments and onCreate reads
 * it back. The OK button stays disabled until the text is longer than three characters.
 */
package com.belmelor.android.crossword.fragments;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.belmelor.android.crossword.App;
import com.belmelor.android.crossword.analytics.TrackerHub;
import com.orium.english.crosswords.R;

import javax.inject.Inject;

public class ReportErrorDialog extends DialogFragment {

    @BindView(R.id.et_input) TextView etInput;
    @BindView(R.id.btn_ok) View btnOk;

    /**
     * Argument key shared by newInstance and onCreate.
     */
    private final static String EXTRA_LEVEL_NAME = "name";

    @Inject TrackerHub errorReporter;

    private Unbinder unbinder;
    private String levelName;

    public ReportErrorDialog() { }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        App application = (App) getContext().getApplicationContext();
        application.getAppComponent().inject(this);
        // Falls back to "unknown" when the bundle has no entry under the name key.
        levelName = getArguments().getString(EXTRA_LEVEL_NAME, "unknown");
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_report_error, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        // Starts disabled because the field is empty; the watcher below is the only code that
        // enables it.
        btnOk.setEnabled(false);
        etInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) { }
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int before, int count) { }
            @Override
            public void afterTextChanged(Editable editable) {
                // Needs at least four characters: "typo" enables OK, while "abc" leaves it
                // disabled.
                btnOk.setEnabled(editable.length() > 3);
            }
        });
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @OnClick
    void onOkClick(View view) {
        String message = etInput.getText().toString();
        // Repeats the length rule, so a click never sends a report of three characters or fewer.
        if (message.length() > 3) {
            errorReporter.sendFeedback(levelName, message);
            dismiss();
        }
    }

    /**
     * The name travels in the fragment arguments, which Android keeps when it recreates the
     * fragment, so the level name survives configuration changes.
     */
    public static DialogFragment newInstance(String name) {
        DialogFragment dialog = new ReportErrorDialog();
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_LEVEL_NAME, name);
        dialog.setArguments(bundle);
        return dialog;
    }
}
