/*
 * Holds one snapshot from a diagnostic run: the rows shown to the user with their state and detail
 * lines, an optional advisory, a token for resuming, and two step indices. Its lists are exposed
 * read-only.
 */
package com.melrizo.player.view.troubleshooting.wizard;

import wizard.model.Advisory;

import java.util.Collections;
import java.util.List;

public final class DiagnosticStep {

  public final List rows;

  public final Advisory problem;

  public final String resumeToken;

  public final int stepIndex;

  public final int doneIndex;

  public DiagnosticStep(
      List rows,
      Advisory problem,
      String resumeToken,
      int stepIndex,
      int doneIndex) {
    // A null rows list throws here; only Row details fall back to an empty list.
    this.rows = Collections.unmodifiableList(rows);
    this.problem = problem;
    this.resumeToken = resumeToken;
    this.stepIndex = stepIndex;
    this.doneIndex = doneIndex;
  }

  public enum RowState {

    PASS,

    FAIL,

    RUNNING,

    PENDING,

    SKIPPED
  }

  public static final class Row {

    public final String name;

    public final RowState state;

    public final List details;

    public Row(String name, RowState state, List details) {
      this.name = name;
      this.state = state;
      this.details = details == null
          ? Collections.emptyList()
          : Collections.unmodifiableList(details);
    }
  }
}
