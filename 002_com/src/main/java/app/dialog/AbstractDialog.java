/*
 * Empty abstract base type for dialogs; it declares no members.
 */
package app.dialog;

public abstract class AbstractDialog {
}
