package com.melrizo.player.view.troubleshooting.wizard;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import io.reactivex.Observable;
import wizard.model.Advisory;
import wizard.model.Check;
import wizard.model.CheckResult;
import wizard.model.RunOptions;

/**
 * Runs the checks that apply, in priority order, and emits one {@link DiagnosticStep} after each: rows named by the
 * check's titleKey (PASS with its advisories, FAIL, PENDING for those not run yet). It stops at the first FAIL; the
 * failing check's groupId is the token to resume from.
 */
public final class DiagnosticRunner {
    private final List checks;

    public DiagnosticRunner(List checks, RunOptions options) {
        List applicable = new ArrayList();
        for (Object o : checks) {
            if (((Check) o).appliesTo(options)) {
                applicable.add(o);
            }
        }
        Collections.sort(applicable, Comparator.comparingInt(c -> ((Check) c).priority()));
        this.checks = applicable;
    }

    public Observable runAll() {
        return runFrom(null);
    }

    public Observable runFrom(String resumeToken) {
        return Observable.create(emitter -> {
            int start = 0;
            for (int i = 0; resumeToken != null && i < checks.size(); i++) {
                if (resumeToken.equals(((Check) checks.get(i)).groupId())) {
                    start = i;
                    break;
                }
            }
            List results = new ArrayList();
            for (int i = 0; i < checks.size(); i++) {
                // checks before the resume point passed in the earlier run
                results.add(i < start ? CheckResult.pass() : null);
            }
            for (int i = start; i < checks.size() && !emitter.isDisposed(); i++) {
                Check check = (Check) checks.get(i);
                CheckResult result = check.run();
                results.set(i, result);
                boolean failed = result.outcome == Outcome.FAIL;
                emitter.onNext(new DiagnosticStep(rows(results), failed ? result.advisory : null,
                        failed ? check.groupId() : null, i, failed ? i : i + 1));
                if (failed) {
                    break;
                }
            }
            emitter.onComplete();
        });
    }

    private List rows(List results) {
        List rows = new ArrayList();
        for (int i = 0; i < checks.size(); i++) {
            CheckResult r = (CheckResult) results.get(i);
            DiagnosticStep.RowState state = r == null ? DiagnosticStep.RowState.PENDING
                    : r.outcome == Outcome.FAIL ? DiagnosticStep.RowState.FAIL : DiagnosticStep.RowState.PASS;
            List details = r == null ? null : r.outcome == Outcome.FAIL
                    ? Collections.<Advisory>singletonList(r.advisory) : r.advisories;
            rows.add(new DiagnosticStep.Row(((Check) checks.get(i)).titleKey(), state, details));
        }
        return rows;
    }
}
