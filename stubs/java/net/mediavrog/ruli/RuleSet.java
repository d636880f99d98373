// Stand-in for the "ruli" rule library (net.mediavrog:ruli), which Maven Central does not serve.
// Only the members the app calls: a rule set of nested rule sets and custom rules, combined by AND or OR.
package net.mediavrog.ruli;

import app.rules.CustomRule;

import java.util.ArrayList;
import java.util.List;

public class RuleSet {
    public enum Mode { AND, OR }

    private final Mode mode;
    private final List<Object> rules;

    private RuleSet(Mode mode, List<Object> rules) {
        this.mode = mode;
        this.rules = rules;
    }

    /** AND: every rule holds (true when empty); OR: at least one rule holds. */
    public boolean evaluate() {
        for (Object rule : rules) {
            boolean ok = rule instanceof RuleSet ? ((RuleSet) rule).evaluate() : ((CustomRule) rule).matches();
            if (mode == Mode.AND && !ok) return false;
            if (mode == Mode.OR && ok) return true;
        }
        return mode == Mode.AND;
    }

    public static class Builder {
        private final Mode mode;
        private final List<Object> rules = new ArrayList<>();

        public Builder(Mode mode) {
            this.mode = mode;
        }

        public Builder add(RuleSet rule) {
            rules.add(rule);
            return this;
        }

        public Builder add(CustomRule rule) {
            rules.add(rule);
            return this;
        }

        public RuleSet build() {
            return new RuleSet(mode, rules);
        }
    }
}
