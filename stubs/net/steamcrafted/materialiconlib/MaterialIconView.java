// Stand-in for MaterialIconView of materialiconlib (net.steamcrafted:materialiconlib), which no registry
// here serves: an ImageView showing the named icon as the placeholder shape MaterialDrawableBuilder draws.
// In a layout, the attributes materialIcon (the icon's name, e.g. "chevron_down") and materialIconColor
// are read when the layout sets them.
package net.steamcrafted.materialiconlib;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.ImageView;

public class MaterialIconView extends ImageView {
    private MaterialDrawableBuilder.IconValue icon;
    private int color = Color.BLACK;

    public MaterialIconView(Context context) {
        this(context, null);
    }

    public MaterialIconView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaterialIconView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        for (int i = 0; attrs != null && i < attrs.getAttributeCount(); i++) {
            String name = attrs.getAttributeName(i);
            if ("materialIcon".equals(name)) {
                try {
                    icon = MaterialDrawableBuilder.IconValue.valueOf(attrs.getAttributeValue(i).toUpperCase().replace('-', '_'));
                } catch (IllegalArgumentException e) {
                    icon = null;
                }
            } else if ("materialIconColor".equals(name)) {
                int res = attrs.getAttributeResourceValue(i, 0);
                color = res != 0 ? context.getResources().getColor(res, context.getTheme()) : attrs.getAttributeIntValue(i, color);
            }
        }
        if (getDrawable() == null) {
            refresh();
        }
    }

    public void setIcon(MaterialDrawableBuilder.IconValue icon) {
        this.icon = icon;
        refresh();
    }

    public void setColor(int color) {
        this.color = color;
        refresh();
    }

    private void refresh() {
        setImageDrawable(MaterialDrawableBuilder.with(getContext()).setIcon(icon).setColor(color).build());
    }
}
