/*
 * Declares an empty abstract type in the bluetooth package, with no members.
 */
package bluetooth;

public abstract class ScanResultHandler {
}
