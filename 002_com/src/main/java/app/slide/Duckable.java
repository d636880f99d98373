/*
 * Contract for slides that lower or restore their audio when asked.
 */
package app.slide;

public interface Duckable {
  void duck(boolean ducked);
}
