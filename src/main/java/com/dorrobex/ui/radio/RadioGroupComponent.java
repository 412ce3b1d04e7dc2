/*
 * Builds "radio-group" views and handles their "change" attribute. Adding the attribute installs a
 * listener that emits a "change" event whose value is the tag of the button passed to onChanged,
 * with the group's callback attached when present. Removing the attribute sets the listener to
 * null, and other keys go to GroupComponent.
 */
package com.dorrobex.ui.radio;

import android.view.View;
import android.widget.CompoundButton;

import com.dorrobex.ui.Attributes;
import com.dorrobex.ui.ComponentContext;
import com.dorrobex.ui.event.EventEmitter;
import com.dorrobex.ui.callback.EventCallback;
import com.dorrobex.ui.view.ElementHelper;
import com.dorrobex.ui.view.GroupComponent;
import com.dorrobex.ui.view.data.EventData;
import com.picc.cn.pdfui.R;

public class RadioGroupComponent extends GroupComponent{
    public RadioGroupComponent(ComponentContext context) {
        super(context);
    }

    @Override
    public View createView(Attributes attrs) {
        return newRadioGroup(attrs);
    }

    @Override
    public String getTypeName() {
        return "radio-group";
    }

    protected void attachChangeListener(RadioGroupView view, final String name, boolean hasListener) {
        RadioGroupView.RadioChangeListener l;
        if (hasListener) {
            l = new RadioGroupView.RadioChangeListener() {
                @Override
                public void onChanged(RadioGroupView group, CompoundButton button) {
                    // Without an emitter, the change is dropped.
                    EventEmitter emitter = getEventEmitter(group);
                    if (emitter == null) {
                        return;
                    }

                    // Unlike the checkbox group, only the changed button is read, so the event
                    // value is a single string. For example, selecting the button tagged "b" gives
                    // "b", and a button with no tag gives "".
                    String value = (String) button.getTag(R.dimen.notification_action_icon_size);
                    if (value == null) {
                        value = "";
                    }

                    EventData data = new EventData();
                    data.put("value", value);
                    EventCallback callback = ElementHelper.getCallback(group);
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
        applyRadioAttribute(name, (RadioGroupView) view, key, isAdd);
    }

    public void applyRadioAttribute(String name, RadioGroupView view, String key, boolean isAdd) {
        // Only "change" is handled here, and every other key falls through to GroupComponent.
        if ("change".equals(key)) {
            attachChangeListener(view, key, isAdd);
        } else {
            super.applyAttribute(name, view, key, isAdd);
        }
    }

    public RadioGroupView newRadioGroup(Attributes attrs) {
        return new RadioGroupView(getContext());
    }
}
