/*
 * Holds one shared integer constant, zero, and has no other members.
 */
package com.file.explorer.manager.space.clean;

public class Defaults {
    public static final int DEFAULT_VALUE = 0;
}
