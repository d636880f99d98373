package com.melrizo.player.vo;

import java.io.Serializable;
import java.util.List;

/** The value of an rs232 command: the port and the commands to send. */
public class CommandExecutionRs232 implements Serializable {
    public ComConnection externalCom;
    public List<ComItem> data;
}
