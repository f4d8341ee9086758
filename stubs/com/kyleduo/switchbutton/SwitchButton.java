// Stand-in for SwitchButton of SwitchButton (com.kyleduo.switchbutton), which no registry here serves:
// AppCompat's checkable switch under the library's name.
package com.kyleduo.switchbutton;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.SwitchCompat;

public class SwitchButton extends SwitchCompat {

    public SwitchButton(Context context) {
        super(context);
    }

    /**
     * Library XML attributes are ignored here.
     */
    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
