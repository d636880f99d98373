/*
 * Empty abstract layer between the public comparator type and its base.
 */
package app.util.ordering;

abstract class OrderingBase extends IntermediateOrdering {
}
