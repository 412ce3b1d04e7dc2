/*
 * Lays its children out vertically and reports each checked-state change of a CheckBox child to
 * one change listener, hooked as each box is added.
 */
package com.dorrobex.ui.checkbox;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical group of check boxes that reports every checked-state change of its boxes.
 */
public class CheckBoxGroupView extends LinearLayout {
    public interface CheckBoxChangeListener {
        void onChanged(CheckBoxGroupView groupView, CompoundButton button);
    }

    /**
     * The single listener; null drops changes. It is read when a change happens, so it may be set
     * after the boxes are added.
     */
    private CheckBoxChangeListener listener;

    public CheckBoxGroupView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public void setChangeListener(CheckBoxChangeListener listener) {
        this.listener = listener;
    }

    public int getCheckBoxCount() {
        return checkBoxes().size();
    }

    public CheckBox getCheckBox(int index) {
        return checkBoxes().get(index);
    }

    // The check boxes among the children, in child order.
    private List<CheckBox> checkBoxes() {
        // Rebuilt on every call and counting CheckBox children only, so getCheckBox(0) is the
        // first check box even if other views come before it.
        List<CheckBox> boxes = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof CheckBox) {
                boxes.add((CheckBox) getChildAt(i));
            }
        }
        return boxes;
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        // The box's own checked-change listener is replaced by this one, so a listener set on it
        // earlier is lost.
        if (child instanceof CheckBox) {
            ((CheckBox) child).setOnCheckedChangeListener((button, isChecked) -> {
                if (listener != null) {
                    listener.onChanged(this, button);
                }
            });
        }
    }
}
