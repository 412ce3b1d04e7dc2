/*
 * Builds "checkbox-group" views and handles their "change" attribute. Adding the attribute
 * installs a listener on the CheckBoxGroupView that, on a box change, collects the value tags of
 * every checked box in index order. It emits them as a "change" event and attaches the group's
 * callback when one is set. Removing the attribute clears the listener, and all other attributes
 * go to GroupComponent.
 */
package com.dorrobex.ui.checkbox;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.dorrobex.ui.Attributes;
import com.dorrobex.ui.ComponentContext;
import com.dorrobex.ui.event.EventEmitter;
import com.dorrobex.ui.callback.EventCallback;
import com.dorrobex.ui.view.ElementHelper;
import com.dorrobex.ui.view.GroupComponent;
import com.dorrobex.ui.view.data.EventData;
import com.picc.cn.pdfui.R;

import java.util.ArrayList;
import java.util.List;

public class CheckBoxGroupComponent extends GroupComponent{
    public CheckBoxGroupComponent(ComponentContext context) {
        super(context);
    }

    @Override
    public View createView(Attributes attrs) {
        return newCheckBoxGroup(attrs);
    }

    @Override
    public String getTypeName() {
        return "checkbox-group";
    }

    /**
     * hasListener carries the attribute's isAdd flag, so removing "change" passes false and the
     * group's listener is replaced by null.
     */
    protected void attachChangeListener(CheckBoxGroupView view, final String name, boolean hasListener) {
        CheckBoxGroupView.CheckBoxChangeListener l;
        if (hasListener) {
            l = new CheckBoxGroupView.CheckBoxChangeListener() {
                @Override
                public void onChanged(CheckBoxGroupView groupView, CompoundButton button) {
                    // With no emitter for the group, the change is dropped before any data is
                    // built.
                    EventEmitter emitter = getEventEmitter(groupView);
                    if (emitter == null) {
                        return;
                    }

                    // Each event rescans the whole group rather than reading only the changed
                    // button. For example, a checked box tagged "a", an unchecked one tagged "b"
                    // and a checked one with no tag give ["a", ""].
                    List<String> values = new ArrayList<>();
                    int count = groupView.getCheckBoxCount();
                    for (int i=0; i< count; i++) {
                        CheckBox checkBox = groupView.getCheckBox(i);
                        if (checkBox.isChecked()) {
                            String value = (String) checkBox.getTag(R.dimen.notification_action_icon_size);
                            if (value == null) {
                                value = "";
                            }
                            values.add(value);
                        }
                    }

                    EventData data = new EventData();
                    data.put("value", values);
                    EventCallback callback = ElementHelper.getCallback(groupView);
                    if (callback != null) {
                        data.setCallback(callback);
                    }

                    emitter.emit("change", data);
                }
            };
        } else {
            l = null;
        }
        view.setChangeListener(l);
    }
    @Override
    public void applyAttribute(String name, View view, String key, boolean isAdd) {
        applyCheckBoxAttribute(name, (CheckBoxGroupView) view, key, isAdd);
    }

    public void applyCheckBoxAttribute(String name, CheckBoxGroupView view, String key, boolean isAdd) {
        // Only the "change" key is handled here, and any other key falls through to
        // GroupComponent.
        if ("change".equals(key)) {
            attachChangeListener(view, key, isAdd);
        } else {
            super.applyAttribute(name, view, key, isAdd);
        }
    }

    public CheckBoxGroupView newCheckBoxGroup(Attributes attrs) {
        return new CheckBoxGroupView(getContext());
    }
}
