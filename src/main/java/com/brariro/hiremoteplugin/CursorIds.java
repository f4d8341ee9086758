/*
 * Holds a single int constant, cursor, for other code to reference.
 */
package com.brariro.hiremoteplugin;

public final class CursorIds {
    public static final int cursor = 2131755008;
}
