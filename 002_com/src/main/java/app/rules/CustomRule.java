package app.rules;

/**
 * A custom rule.
 */
public abstract class CustomRule {

  /**
   * Determines whether this rule matches.
   */
  public abstract boolean matches();

    /**
     * Returns a description of this custom rule. This is used by {@code toString}.
     */
    public String describe(boolean checkFailed) {
        return "A custom rule. " + (checkFailed ? " => " + matches() : "");
    }

  @Override
  public String toString() {
    return describe(false);
  }
}
