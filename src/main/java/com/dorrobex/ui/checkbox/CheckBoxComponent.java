/*
 * A check box form element that drops the platform box image and draws its states through a
 * ButtonDrawable background. A form reads it through getValue, which yields a name/value field
 * only while the box is named and checked; reset clears the check.
 */
package com.dorrobex.ui.checkbox;

import android.content.Context;
import android.widget.CheckBox;

import com.dorrobex.ui.util.ViewUtils;
import com.dorrobex.ui.view.ElementHelper;
import com.dorrobex.ui.view.widget.form.FormElement;
import com.dorrobex.ui.view.widget.form.Resettable;
import com.dorrobex.ui.view.data.FieldValue;
import com.dorrobex.ui.view.drawable.DrawableFactory;
import com.dorrobex.ui.view.drawable.state.ButtonDrawable;
import com.picc.cn.pdfui.R;

public class CheckBoxComponent extends CheckBox implements FormElement, Resettable{
    private ButtonDrawable background;

    public CheckBoxComponent(Context context) {
        super(context);
        ViewUtils.setupView(this);
        setButtonDrawable(null);
        // 1 is the check box element type
        background = DrawableFactory.create(1);
        setBackground(background);
    }

    @Override
    public int getType() {
        return 1;
    }

    @Override
    public FieldValue getValue() {
        String name = ElementHelper.getName(this);
        if (name == null) {
            return null;
        }
        // The value comes from the tag that the "value" property in CompoundButtonBinder writes,
        // which is the same key the group change listeners read.
        String value = (String) getTag(R.dimen.notification_action_icon_size);
        // An unchecked box gives its form no field.
        if (!isChecked()) {
            return null;
        }
        // A checked box with no value tag is submitted as "on".
        if (value == null) {
            value = "on";
        }

        return new FieldValue(name, value);
    }

    @Override
    public void reset() {
        setChecked(false);
    }

    @Override
    public String toString() {
        return "[check-box]";
    }
}
