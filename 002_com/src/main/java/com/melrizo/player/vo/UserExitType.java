/*
 * Exit causes; isUserExit is false only for NONE and START_3RD_PARTY.
 */
package com.melrizo.player.vo;

public enum UserExitType {
    NONE,
    LEAVE_HINT,
    BACK_PRESSED,
    EXIT_PRESSED,
    TURN_OFF_TV,
    START_3RD_PARTY;

    public boolean isUserExit() {
        return this != NONE && this != START_3RD_PARTY;
    }
}
