package app.admin;

/** Reads admin commands written by the "Signboard Admin" phone app (BLE admin, H5). */
public class CommandReader {
}
