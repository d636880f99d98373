/*
 * Abstract, member-less class; Advisory in this package does not extend it.
 */
package wizard.model;

public abstract class AdvisoryBase {

}
