/*
 * Empty abstract base type with no members or behaviour.
 */
package app.download;

public abstract class DownloadBase {
}
