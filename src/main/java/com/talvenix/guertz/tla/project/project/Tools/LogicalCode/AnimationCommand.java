package com.talvenix.guertz.tla.project.project.Tools.LogicalCode;

/**
 * Use this Interface as a rule to the class that make some animation work.
 */

public interface AnimationCommand extends Command {

}
