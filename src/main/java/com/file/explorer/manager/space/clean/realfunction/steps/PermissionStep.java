package com.file.explorer.manager.space.clean.realfunction.steps;

/**
 * One step of a chain: {@link #start()} runs the first step, each step hands on to the next one
 * with {@link #proceed()} once it is done.
 */
public abstract class PermissionStep {
    public PermissionStep nextStep;

    public abstract void execute();

    /** Appends a step to the end of the chain and returns the first one. */
    public PermissionStep next(PermissionStep step) {
        PermissionStep last = this;
        while (last.nextStep != null) {
            last = last.nextStep;
        }
        last.nextStep = step;
        return this;
    }

    public void start() {
        execute();
    }

    public void proceed() {
        if (nextStep != null) {
            nextStep.start();
        }
    }
}
