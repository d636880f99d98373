/*
 * Abstract class with no members, so subclasses inherit nothing from it.
 */
package wizard.base;

public abstract class ViewModelBase {

}
