package com.melrizo.player.view.troubleshooting.wizard;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProvider;

import java.util.List;
import java.util.Map;

import wizard.model.Advisory;
import wizard.model.WizardViewModelFactory;

/** The troubleshooting wizard (menu_troubleshoot): a checklist of PASS/FAIL rows, the failing check's headline and remedy. */
public class DiagnosticWizardFragment extends DialogFragment implements WizardViewModel.Listener {
    private static final String ARG_ID = "troubleshoot_id";

    private WizardViewModel viewModel;
    private LinearLayout rowsView;
    private TextView headlineView;
    private TextView remedyView;
    private Button retryButton;

    public static DiagnosticWizardFragment newInstance(String id) {
        DiagnosticWizardFragment fragment = new DiagnosticWizardFragment();
        Bundle args = new Bundle();
        args.putString(ARG_ID, id);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle state) {
        Context context = requireContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(32, 32, 32, 32);
        TextView title = new TextView(context);
        title.setText(text("tsw_title", null));
        root.addView(title);
        rowsView = new LinearLayout(context);
        rowsView.setOrientation(LinearLayout.VERTICAL);
        root.addView(rowsView);
        headlineView = new TextView(context);
        remedyView = new TextView(context);
        root.addView(headlineView);
        root.addView(remedyView);
        retryButton = new Button(context);
        retryButton.setText(text("tsw_retry", null));
        retryButton.setOnClickListener(v -> viewModel.resume());
        root.addView(retryButton);
        Button close = new Button(context);
        close.setText(text("tsw_close", null));
        close.setOnClickListener(v -> dismiss());
        root.addView(close);
        ScrollView scroll = new ScrollView(context);
        scroll.addView(root);
        return scroll;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        String id = requireArguments().getString(ARG_ID);
        viewModel = new ViewModelProvider(this, new WizardViewModelFactory(requireContext(), id)).get(WizardViewModel.class);
        viewModel.setListener(this);
        viewModel.start();
    }

    @Override
    public void onDestroyView() {
        if (viewModel != null) {
            viewModel.setListener(null);
        }
        super.onDestroyView();
    }

    @Override
    public void onStateChanged(WizardViewModel.Phase phase, int currentStep, int doneIndex, String currentStepName,
                               Advisory problem) {
        if (rowsView == null) {
            return;
        }
        rowsView.removeAllViews();
        List rows = viewModel.getRows();
        for (int i = 0; i < rows.size(); i++) {
            DiagnosticStep.Row row = (DiagnosticStep.Row) rows.get(i);
            String mark;
            if (phase == WizardViewModel.Phase.PROBLEM && i == currentStep) {
                mark = "FAIL";
            } else if (i < currentStep || (i == currentStep && phase == WizardViewModel.Phase.PASSED)
                    || phase == WizardViewModel.Phase.DONE) {
                mark = "PASS";
            } else if (i == currentStep && phase == WizardViewModel.Phase.CHECKING) {
                mark = "RUNNING";
            } else {
                mark = "";
            }
            TextView line = new TextView(requireContext());
            StringBuilder label = new StringBuilder(mark).append("  ").append(text(row.name, null));
            if (!"FAIL".equals(mark) && (i < currentStep || phase == WizardViewModel.Phase.DONE)) {
                for (Object d : row.details) {
                    label.append("\n    ").append(text(((Advisory) d).headline, ((Advisory) d).params));
                }
            }
            line.setText(label);
            rowsView.addView(line);
        }
        boolean problemShown = phase == WizardViewModel.Phase.PROBLEM && problem != null;
        headlineView.setText(problemShown ? text(problem.headline, problem.params)
                : phase == WizardViewModel.Phase.DONE ? text("tsw_all_clear", null) : "");
        remedyView.setText(problemShown ? text(problem.remedy, problem.params) : "");
        retryButton.setVisibility(problemShown ? View.VISIBLE : View.GONE);
    }

    /** The string resource named {@code name}, with its {key} placeholders replaced from {@code params}. */
    String text(String name, Map params) {
        if (name == null) {
            return "";
        }
        Context context = requireContext();
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        String value = id == 0 ? name : context.getString(id);
        if (params != null) {
            for (Object key : params.keySet()) {
                value = value.replace("{" + key + "}", String.valueOf(params.get(key)));
            }
        }
        return value;
    }
}
