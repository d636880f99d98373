/*
 * Runs the troubleshooting wizard. start() or resume() subscribes to a DiagnosticRunner stream,
 * keeps only the last DiagnosticStep it emits, and on completion replays that step's rows on the
 * observe scheduler. Each row shows CHECKING for budgetMillis and PASSED for two thirds of that
 * before the next row begins. The replay stops at the first FAIL row with PROBLEM, or past the
 * last row with DONE. A stream error becomes PROBLEM with a generic advisory unless the partial
 * step already carried one. Every change goes to the listener, and pending work is disposed on a
 * new run or when the model is cleared.
 */
package com.melrizo.player.view.troubleshooting.wizard;

import wizard.model.Advisory;

import io.reactivex.Observable;
import io.reactivex.Scheduler;

import android.util.Log;

import androidx.lifecycle.ViewModel;
import io.reactivex.disposables.CompositeDisposable;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class WizardViewModel extends ViewModel {
  public enum Phase {
    IDLE, CHECKING, PASSED, PROBLEM, DONE
  }

  public interface Listener {
    void onStateChanged(Phase phase, int currentStep, int doneIndex, String currentStepName, Advisory problem);
  }

  private final DiagnosticRunner environment;
  private final Scheduler subscribeScheduler;
  private final Scheduler observeScheduler;
  private final CompositeDisposable disposables = new CompositeDisposable();
  private final long budgetMillis;

  private String resumeToken;
  private boolean started;

  private List rows;

  private int currentStep;

  private int doneIndex;

  private String currentStepName;

  private Advisory problem;

  /**
   * Advisory from the latest result, exposed as problem only once the replay reaches the failed
   * row.
   */
  private Advisory lastProblem;

  /**
   * Index of the first FAIL row, or -1 when none failed; it also caps the replay.
   */
  private int failedIndex = -1;

  /**
   * Row at which the replay starts, clamped to the row range when applied.
   */
  private int resumeStep;

  private Phase phase = Phase.IDLE;

  private Listener listener;

  public WizardViewModel(DiagnosticRunner environment,
                         Scheduler subscribeScheduler,
                         Scheduler observeScheduler,
                         long budgetMillis) {
    this.environment = environment;
    this.subscribeScheduler = subscribeScheduler;
    this.observeScheduler = observeScheduler;
    this.budgetMillis = budgetMillis;
  }

  private void notifyListener() {
    if (listener != null) {
      listener.onStateChanged(phase, currentStep, doneIndex, currentStepName, problem);
    }
  }

  private void advanceFrom(int completedStep) {
    runStepAt(completedStep + 1);
  }

  /**
   * PASSED is shown at once, and the next row starts after passDelayMillis.
   */
  private void passStepAfterDelay(int completedStep) {
    markPassed(completedStep);
    disposables.add(
        observeScheduler.scheduleDirect(
            () -> advanceFrom(completedStep),
            passDelayMillis(),
            TimeUnit.MILLISECONDS));
  }

  private static void storeStep(DiagnosticStep[] target, DiagnosticStep result) {
    target[0] = result;
  }

  private void handleRunError(DiagnosticStep[] captured, Throwable error) {
    showRunError(error, captured[0]);
  }

  private void applyRunResult(DiagnosticStep[] captured) {
    applyStepResult(captured[0]);
  }

  private void showRunError(Throwable error, DiagnosticStep result) {
    Log.e("WizardViewModel", "diagnostic run failed — surfacing as a problem, not all-clear", error);
    if (result != null && result.problem != null) {
      applyStepResult(result);
      return;
    }

    // Without a partial step that has an advisory, rows and doneIndex come from the partial step
    // or fall back to empty, and the generic incomplete-check advisory is shown with no failed
    // row.
    rows = result != null ? result.rows : Collections.emptyList();
    doneIndex = result != null
        ? result.doneIndex
        : (rows != null ? rows.size() : 0);
    lastProblem = new Advisory(
        "tsw_wizard_error_headline",
        "tsw_wizard_error_remedy",
        "CHECK_INCOMPLETE");
    failedIndex = -1;
    resumeToken = null;
    currentStep = 0;
    currentStepName = null;
    problem = lastProblem;
    phase = Phase.PROBLEM;
    notifyListener();
  }

  /**
   * A stream that completes without emitting arrives here with null and goes straight to DONE.
   */
  private void applyStepResult(DiagnosticStep result) {
    if (result == null) {
      markDone();
      return;
    }
    rows = result.rows;
    doneIndex = result.doneIndex;
    lastProblem = result.problem;
    resumeToken = result.resumeToken;

    failedIndex = -1;
    for (int i = 0; i < rows.size(); i++) {
      DiagnosticStep.Row row = (DiagnosticStep.Row) rows.get(i);
      if (row.state == DiagnosticStep.RowState.FAIL) {
        failedIndex = i;
        break;
      }
    }
    // Resuming with resumeStep 2 over 5 rows starts the replay at row 2; values outside 0..5 are
    // clamped.
    runStepAt(Math.min(Math.max(resumeStep, 0), rows.size()));
  }

  /**
   * Integer arithmetic: a budget of 3000 gives 2000, and a budget of 1000 gives 666.
   */
  private long passDelayMillis() {
    return budgetMillis * 2 / 3;
  }

  /**
   * With a FAIL at row 2, rows 0 and 1 are replayed and runStepAt(2) goes straight to PROBLEM, so
   * the failed row is never shown as CHECKING. With a budget of 3000 and three passing rows, row 0
   * checks at 0 ms and passes at 3000, row 1 checks at 5000, and DONE arrives at 15000.
   */
  private void runStepAt(int i) {
    int last = failedIndex >= 0
        ? failedIndex
        : (rows == null ? 0 : rows.size());
    if (i >= last) {
      if (failedIndex >= 0) {
        markProblem();
      } else {
        markDone();
      }
      return;
    }
    markChecking(i);
    disposables.add(
        observeScheduler.scheduleDirect(
            () -> passStepAfterDelay(i),
            budgetMillis,
            TimeUnit.MILLISECONDS));
  }

  private void runChecks(Observable work) {
    // Clearing first cancels the previous subscription and any pending replay timers, so two runs
    // never interleave.
    disposables.clear();
    // Only the last onNext survives, because each emission overwrites the slot.
    final DiagnosticStep[] captured = new DiagnosticStep[1];
    disposables.add(
        work.subscribeOn(subscribeScheduler)
            .observeOn(observeScheduler)
            .subscribe(
                result -> storeStep(captured, (DiagnosticStep) result),
                error -> handleRunError(captured, (Throwable) error),
                () -> applyRunResult(captured)));
  }

  private void markChecking(int step) {
    phase = Phase.CHECKING;
    currentStep = step;
    currentStepName = rows != null ? ((DiagnosticStep.Row) rows.get(step)).name : null;
    problem = null;
    notifyListener();
  }

  private void markDone() {
    phase = Phase.DONE;
    currentStep = doneIndex;
    currentStepName = null;
    problem = null;
    notifyListener();
  }

  private void markPassed(int step) {
    phase = Phase.PASSED;
    currentStep = step;
    currentStepName = rows != null ? ((DiagnosticStep.Row) rows.get(step)).name : null;
    problem = null;
    notifyListener();
  }

  private void markProblem() {
    phase = Phase.PROBLEM;
    currentStep = failedIndex;
    currentStepName = rows != null ? ((DiagnosticStep.Row) rows.get(failedIndex)).name : null;
    problem = lastProblem;
    notifyListener();
  }

  @Override
  protected void onCleared() {
    super.onCleared();
    disposables.clear();
  }

  public List getRows() {
    return rows == null ? Collections.emptyList() : rows;
  }

  /**
   * Notifies at once, so a new listener sees the current state without waiting for a change.
   */
  public void setListener(Listener listener) {
    this.listener = listener;
    notifyListener();
  }

  /**
   * Restarts from the failed row if there was one; with a token only the remaining checks run,
   * otherwise all of them. Unlike start(), it can run any number of times.
   */
  public void resume() {
    resumeStep = failedIndex >= 0 ? failedIndex : 0;
    runChecks(resumeToken != null
        ? environment.runFrom(resumeToken)
        : environment.runAll());
  }

  /**
   * Runs only once per instance; later calls are ignored, and resume() is the way to run again.
   */
  public void start() {
    if (started) {
      return;
    }
    started = true;
    resumeStep = 0;
    runChecks(environment.runAll());
  }
}
