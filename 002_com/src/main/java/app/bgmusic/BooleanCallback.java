/*
 * Callback that hands a single true or false result back to its caller.
 */
package app.bgmusic;

public interface BooleanCallback {
    void onResult(boolean status);
}
