/*
 * Holds a fixed-size public list of six string keys.
 */
package com.melrizo.player.util;

import java.util.Arrays;
import java.util.List;

public abstract class StringConstants {

    public static final List KEYS = Arrays.asList(
        "BGNSAdxecxDFkT9Cz",
        "7AmZqNKAce2MX9eTa",
        "zzKZschEDrNqcBuEk",
        "3973nEMAbEbsahxXh",
        "JGz4jBWmCZx6BcdHe",
        "N4BHha7FiZPWQbgpw"
    );
}
