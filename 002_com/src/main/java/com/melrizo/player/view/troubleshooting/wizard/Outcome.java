/*
 * Lists the four results a check can end with: pass, fail, skip or inconclusive.
 */
package com.melrizo.player.view.troubleshooting.wizard;

public enum Outcome {
  PASS, FAIL, SKIP, INCONCLUSIVE
}
