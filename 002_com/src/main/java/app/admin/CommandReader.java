package app.admin;

/** Reads admin commands written by the "Signboard Admin" phone app (BLE admin). */
public class CommandReader {
}
