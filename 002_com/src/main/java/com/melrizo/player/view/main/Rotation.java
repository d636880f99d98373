/*
 * Four screen rotations, each with its string form in the public value field.
 */
package com.melrizo.player.view.main;

public enum Rotation {
    LANDSCAPE("landscape"),
    ROTATION_90("rotate_90"),
    ROTATION_180("rotate_180"),
    ROTATION_270("rotate_270");

    public String value;

    Rotation(String value) {
        this.value = value;
    }
}
