/*
 * A single no-argument action that implementers run through execute.
 */
package com.talvenix.guertz.tla.project.project.Tools.LogicalCode;

public interface Command {
    void execute();
}
