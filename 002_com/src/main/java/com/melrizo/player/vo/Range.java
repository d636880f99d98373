/*
 * Holds the start and end of a date range as strings.
 */
package com.melrizo.player.vo;

import java.io.Serializable;

public class Range implements Serializable {
    public String startDate;
    public String endDate;
}
