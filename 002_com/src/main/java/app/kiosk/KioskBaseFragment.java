/*
 * Empty abstract base type that declares no members.
 */
package app.kiosk;

public abstract class KioskBaseFragment {
}
