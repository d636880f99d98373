package com.melrizo.player.vo;

import java.io.Serializable;

public class CurrentSelectionDate implements Serializable {
    public long date;
}
