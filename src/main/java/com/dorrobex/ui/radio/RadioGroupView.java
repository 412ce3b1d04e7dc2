package com.dorrobex.ui.radio;

import android.content.Context;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

/**
 * A RadioGroup that reports the radio that became checked.
 */
public class RadioGroupView extends RadioGroup {
    public interface RadioChangeListener {
        void onChanged(RadioGroupView group, CompoundButton button);
    }

    private RadioChangeListener listener;

    public RadioGroupView(Context context) {
        super(context);
        setOnCheckedChangeListener((group, checkedId) -> {
            RadioButton radio = checkedId == -1 ? null : findViewById(checkedId);
            if (radio == null) {
                return;
            }
            if (!radio.isChecked()) {
                // The checked radio was unchecked on its own (a reset). RadioGroup would still
                // hold it as checked and uncheck it again when it is next checked.
                clearCheck();
            } else if (listener != null) {
                listener.onChanged(this, radio);
            }
        });
    }

    public void setChangeListener(RadioChangeListener listener) {
        this.listener = listener;
    }
}
