package com.melrizo.player.view.troubleshooting.wizard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.schedulers.TestScheduler;
import wizard.model.Advisory;
import wizard.model.Check;
import wizard.model.CheckResult;
import wizard.model.RunOptions;

public class SettingsWizardRunnerTest {
    static final class FakeCheck implements Check {
        final int priority;
        final String group;
        CheckResult result;
        int runs;

        FakeCheck(int priority, String group, CheckResult result) {
            this.priority = priority;
            this.group = group;
            this.result = result;
        }

        public int priority() { return priority; }
        public String groupId() { return group; }
        public String titleKey() { return "tsw_check_" + group; }
        public boolean appliesTo(RunOptions options) { return true; }
        public CheckResult run() { runs++; return result; }
    }

    private final Advisory offline = new Advisory("tsw_online_headline", "tsw_online_remedy", "OFFLINE");

    // runs in priority order, stops at the first FAIL and resumes from the failed group without re-running earlier checks
    @Test
    public void stopsAtFirstFailureAndResumesFromIt() {
        FakeCheck device = new FakeCheck(4, "device", CheckResult.pass());
        FakeCheck online = new FakeCheck(1, "online", CheckResult.pass());
        FakeCheck paired = new FakeCheck(3, "paired", CheckResult.fail(offline));
        DiagnosticRunner runner = new DiagnosticRunner(Arrays.asList(device, paired, online), new RunOptions(true, false, false));

        List steps = (List) runner.runAll().toList().blockingGet();
        DiagnosticStep last = (DiagnosticStep) steps.get(steps.size() - 1);
        assertEquals(2, steps.size());
        assertEquals("paired", last.resumeToken);
        assertEquals(offline, last.problem);
        assertEquals(DiagnosticStep.RowState.PASS, ((DiagnosticStep.Row) last.rows.get(0)).state);
        assertEquals(DiagnosticStep.RowState.FAIL, ((DiagnosticStep.Row) last.rows.get(1)).state);
        assertEquals(DiagnosticStep.RowState.PENDING, ((DiagnosticStep.Row) last.rows.get(2)).state);
        assertEquals(0, device.runs);

        paired.result = CheckResult.pass();
        DiagnosticStep done = (DiagnosticStep) runner.runFrom("paired").blockingLast();
        assertNull(done.problem);
        assertEquals(3, done.doneIndex);
        assertEquals(1, online.runs);
    }

    // the wizard view model walks the rows and ends in PROBLEM with the failing check's advisory
    @Test
    public void viewModelEndsInProblemPhase() {
        DiagnosticRunner runner = new DiagnosticRunner(Arrays.asList(
                new FakeCheck(1, "online", CheckResult.fail(offline)), new FakeCheck(2, "hosts", CheckResult.pass())),
                new RunOptions(true, false, false));
        TestScheduler ui = new TestScheduler();
        WizardViewModel vm = new WizardViewModel(runner, Schedulers.trampoline(), ui, 100);
        List<Object[]> states = new ArrayList<>();
        vm.setListener((phase, step, doneIndex, name, problem) -> states.add(new Object[]{phase, problem}));
        vm.start();
        ui.advanceTimeBy(1, TimeUnit.SECONDS);
        Object[] last = states.get(states.size() - 1);
        assertEquals(WizardViewModel.Phase.PROBLEM, last[0]);
        assertEquals(offline, last[1]);
    }
}
