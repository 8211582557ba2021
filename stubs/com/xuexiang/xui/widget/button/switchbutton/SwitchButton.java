// Stand-in for XUI's com.xuexiang.xui.widget.button.switchbutton.SwitchButton: a plain on/off CompoundButton (a click toggles it).
package com.xuexiang.xui.widget.button.switchbutton;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;

public class SwitchButton extends CompoundButton {
    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
