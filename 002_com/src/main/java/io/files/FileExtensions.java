/*
 * Public, empty subclass through which the inherited static extension helper is reachable.
 */
package io.files;

public abstract class FileExtensions extends FileNames {

}
