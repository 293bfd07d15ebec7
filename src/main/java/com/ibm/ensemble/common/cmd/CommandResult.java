package com.ibm.ensemble.common.cmd;

import java.io.Serializable;

/**
 * The result of a command run on a managed system: exit code, standard output and error.
 */
public class CommandResult implements Serializable {
    private static final long serialVersionUID = 1L;
    private final int exitCode;
    private final String standardOutput;
    private final String standardError;

    public CommandResult(int exitCode, String standardOutput, String standardError) {
        this.exitCode = exitCode;
        this.standardOutput = standardOutput;
        this.standardError = standardError;
    }

    public int getExitCode() { return exitCode; }

    public String getStandardOutput() { return standardOutput; }

    public String getStandardError() { return standardError; }
}
