package app.admin;

/** Serves the player's status to the "Signboard Admin" phone app (BLE admin, H5). */
public class StatusReader {
}
