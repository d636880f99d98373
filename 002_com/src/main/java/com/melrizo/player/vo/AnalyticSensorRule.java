/*
 * Immutable rule joining a reference id and a value to an AnalyticRuleTrigger, all fixed at
 * construction.
 */
package com.melrizo.player.vo;

public class AnalyticSensorRule {

	public final String refId;
	public final String value;
	public final AnalyticRuleTrigger trigger;

	public AnalyticSensorRule(String refId, String value, AnalyticRuleTrigger trigger) {
		this.refId = refId;
		this.value = value;
		this.trigger = trigger;
	}
}
