/*
 * Picks a string resource for connection codes 1, 2 and 3, falls back to a default message for any
 * other code, and resolves it through the application instance, so no Context is passed in.
 */
package app.binding;

import app.di3.StringIds;

import com.melrizo.player.App;

/**
 * Maps a connection code to its user-facing message.
 */
public abstract class ConnectionMessages {
    public static String messageFor(int connectionErr) {
        int id;
        switch (connectionErr) {
            case 1:
                id = StringIds.connection_message_code_1;
                break;
            case 2:
                id = StringIds.connection_message_code_2;
                break;
            case 3:
                id = StringIds.connection_message_code_3;
                break;
            default:
                id = StringIds.connection_message_default;
                break;
        }
        return App.getInstance().getString(id);
    }
}
