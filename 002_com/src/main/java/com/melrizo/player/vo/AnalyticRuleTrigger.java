/*
 * Immutable pair of a trigger type and an id.
 */
package com.melrizo.player.vo;

public class AnalyticRuleTrigger {

	public final String type;
	public final String id;

	public AnalyticRuleTrigger(String type, String id) {
		this.type = type;
		this.id = id;
	}
}
