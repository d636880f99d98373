package app.admin;

/** Serves the player's status to the "Signboard Admin" phone app (BLE admin). */
public class StatusReader {
}
