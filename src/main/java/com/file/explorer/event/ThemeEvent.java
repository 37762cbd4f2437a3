/*
 * Empty event type with no fields; a receiver can tell it apart only by its class.
 */
package com.file.explorer.event;

public class ThemeEvent {
}
