package com.brariro.hiremoteplugin;

import com.belrolia.uca.R;

/**
 * The plugin's animations, by the names its panels use.
 */
public final class AnimIds {
    /** The command menu slides up into view. */
    public static final int push_up_in = R.anim.push_up_in;
    /** The command menu slides down out of view. */
    public static final int push_down_out = R.anim.push_down_out;
}
