/*
 * Declares an abstract class that has no fields, methods or constructors of its own.
 */
package app.connectivity;

public abstract class ConnectivityBase {
}
