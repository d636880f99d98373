package app.admin;

/** Writes command results back to the "Signboard Admin" phone app (BLE admin). */
public class CommandWriter {
}
