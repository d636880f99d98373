package com.melrizo.player.util;

import java.io.DataOutputStream;

public class ShellCommands {

    /** The root shell; a stand-in on hosts without one is found on PATH as "su". */
    static String shell = "su";

    /** Runs the commands in a root shell; true when the shell exits with 0. */
    public static boolean run(String[] commands) {
        Process process = null;
        try {
            process = new ProcessBuilder(shell).redirectErrorStream(true).start();
            try (DataOutputStream out = new DataOutputStream(process.getOutputStream())) {
                for (String command : commands) {
                    out.writeBytes(command + "\n");
                }
                out.writeBytes("exit\n");
                out.flush();
            }
            return process.waitFor() == 0;
        } catch (Exception e) {
            return false;
        } finally {
            if (process != null) process.destroy();
        }
    }
}
