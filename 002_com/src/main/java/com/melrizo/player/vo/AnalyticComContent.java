/*
 * Carries an action code and a value fixed at construction, plus rule, encoding, line-ending and
 * test settings assigned afterwards.
 */
package com.melrizo.player.vo;

public class AnalyticComContent {

    public final int action;

    public final String value;

    /**
     * A Boolean rather than a boolean, so it stays null until set.
     */
    public Boolean sendTest;

    public AnalyticSensorRule rule;

    public String encoding;

    public String eol;

    public AnalyticComContent(int action, String value) {
        this.action = action;
        this.value = value;
    }
}
