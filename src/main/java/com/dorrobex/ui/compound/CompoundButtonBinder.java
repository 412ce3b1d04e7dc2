/*
 * Applies the "checked", "color", "icon", "selectedIcon" and "value" attributes to compound
 * buttons whose background is a ButtonDrawable, such as the check box and radio components.
 * applyProperties walks every attribute key through applyProperty, which sends each known name to
 * its helper and ignores the rest. Icons load through the image loader and replace one state's
 * drawable when they arrive. The value is stored in a view tag that getValue and the group
 * listeners read back.
 */
package com.dorrobex.ui.compound;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.CompoundButton;

import com.dorrobex.ui.Attributes;
import com.dorrobex.ui.ComponentContext;
import com.dorrobex.ui.image.DrawableCallback;
import com.dorrobex.ui.util.ColorParseException;
import com.dorrobex.ui.util.ColorParser;
import com.dorrobex.ui.view.widget.base.BaseComponent;
import com.dorrobex.ui.view.widget.form.FormElement;
import com.dorrobex.ui.view.drawable.state.ButtonDrawable;
import com.dorrobex.ui.view.drawable.state.TintDrawable;
import com.deepe.common.convert.ValueConverter;
import com.deepe.common.resource.ResourcePath;
import com.deepe.common.text.TextUtil;
import com.picc.cn.pdfui.R;

public class CompoundButtonBinder<T extends CompoundButton> extends BaseComponent<T> {
    public CompoundButtonBinder(ComponentContext ctx) {
        super(ctx);
    }

    /**
     * The background is replaced by whatever withStateDrawable returns; when the view has no
     * ButtonDrawable background, the drawable is discarded.
     */
    private void setStateDrawable(T view, int state, Drawable drawable) {
        ButtonDrawable background = getButtonDrawable(view);
        if (background != null) {
            view.setBackground(background.withStateDrawable(state, drawable));
        }
    }

    /**
     * The state changes only when the loader calls onLoaded with the drawable.
     */
    private void loadStateIcon(final T view, final int state, String iconUrl) {
        ResourcePath source = ResourcePath.parse(iconUrl);
        getComponentContext().getImageLoader().loadDrawable(source, new DrawableCallback() {
            @Override
            public void onLoaded(Drawable drawable) {
                setStateDrawable(view, state, drawable);
            }
        });
    }

    /**
     * The cast requires the background to be a ButtonDrawable or null, and the check box and radio
     * constructors set one.
     */
    private ButtonDrawable getButtonDrawable(View view) {
        return (ButtonDrawable) view.getBackground();
    }

    private void applyChecked(T view, Attributes attrs) {
        Boolean checked = ValueConverter.toBoolean(attrs.get("checked"));
        // The tag holds the last checked value this method applied, so setChecked runs only when
        // the attribute itself changes. For example, applying true, then the user unchecking, then
        // applying true again leaves the box unchecked.
        Boolean lastChecked = (Boolean) view.getTag(R.dimen.notification_action_text_size);
        if (lastChecked == null || lastChecked.booleanValue() != checked.booleanValue()) {
            view.setChecked(checked);
            view.setTag(R.dimen.notification_action_text_size, checked);
        }
    }

    private void applyColor(T view, Attributes attrs) {
        String colorStr = attrs.getString("color");
        int color;
        try {
            color = ColorParser.parseColor(colorStr);
        } catch (ColorParseException e) {
            // A color that cannot be parsed is logged and ignored, and the current tint stays.
            e.printStackTrace();
            return;
        }

        ButtonDrawable background = getButtonDrawable(view);
        if (background == null) {
            return;
        }

        // Only a checked-state drawable that is a TintDrawable can be recolored; any other
        // drawable for that state is left unchanged.
        Drawable checked = background.getStateDrawable(android.R.attr.state_checked);
        if (!(checked instanceof TintDrawable)) {
            return;
        }

        TintDrawable tintDrawable = (TintDrawable) checked;
        // Type 1 is the check box type from CheckBoxComponent; any other button, such as a radio
        // of type 5, is tinted as a radio.
        boolean isCheckBox = view instanceof FormElement && 1 == ((FormElement) view).getType();
        if (isCheckBox) {
            tintDrawable.setCheckBoxColor(color);
        } else {
            tintDrawable.setRadioColor(color);
        }
    }


    private void applyIcon(T view, Attributes attrs) {
        String icon = attrs.getString("icon");
        if (icon != null) {
            // A negative state id matches when that state is absent, so "icon" is the unchecked
            // image and "selectedIcon" the checked one.
            loadStateIcon(view, -android.R.attr.state_checked, icon);
        }
    }

    private void applySelectedIcon(T view, Attributes attrs) {
        String icon = attrs.getString("selectedIcon");
        if (icon != null) {
            loadStateIcon(view, android.R.attr.state_checked, icon);
        }
    }

    private void applyValue(T view, Attributes attrs) {
        String value = attrs.getString("value");
        // Null and empty values are both stored as "", so afterwards getValue returns "" instead
        // of its "on" default.
        if (TextUtil.isEmpty(value)) {
            value = "";
        }
        view.setTag(R.dimen.notification_action_icon_size, value);
    }

    @Override
    public Object getProperty(T view, String name) {
        if ("checked".equals(name)) {
            return view.isChecked();
        }
        return super.getProperty(view, name);
    }


    @Override
    public void applyProperties(T view, Attributes attrs) {
        for (String name : attrs.keys()) {
            applyProperty(name, attrs, view);
        }
    }

    public void applyProperty(String name, Attributes attrs, T view) {
        switch (name) {
            case "checked":
                applyChecked(view, attrs);
                break;

            case "color":
                applyColor(view, attrs);
                break;

            case "icon":
                applyIcon(view, attrs);
                break;

            case "selectedIcon":
                applySelectedIcon(view, attrs);
                break;

            case "value":
                applyValue(view, attrs);
                break;

            default:
        }
    }
}
