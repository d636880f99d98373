package com.melrizo.player.vo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/** One command to send to a serial port: value in the given encoding (e.g. "hex", "ascii"), then eol. */
public class ComItem implements Serializable {
    @SerializedName(value = "_id", alternate = "id")
    public String id;
    public String name;
    public String value;
    public String encoding;
    public String eol;
}
