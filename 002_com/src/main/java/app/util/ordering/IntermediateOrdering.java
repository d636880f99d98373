/*
 * Empty abstract layer over the inherited null-first comparison helper.
 */
package app.util.ordering;

abstract class IntermediateOrdering extends ComparableBase {
}
