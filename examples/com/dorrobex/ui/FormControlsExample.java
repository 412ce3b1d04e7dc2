/*
 * Runs under Robolectric and drives the form controls as a caller would: both groups are made
 * through their components, and add() labels and names each element, applies its attributes
 * through the binder and adds it to its group. Every element also goes into one list, and the
 * later index lookups rely on its order: apple, pear, plum, extra, small, large. Printing emitters
 * and the "change" attribute go on both groups before the clicks. Each element's form value and
 * checked property are then printed, every element is reset, and they are printed again.
 */
package com.dorrobex.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.dorrobex.ui.checkbox.CheckBoxComponent;
import com.dorrobex.ui.checkbox.CheckBoxGroupComponent;
import com.dorrobex.ui.checkbox.CheckBoxGroupView;
import com.dorrobex.ui.compound.CompoundButtonBinder;
import com.dorrobex.ui.event.EventEmitter;
import com.dorrobex.ui.radio.RadioButtonComponent;
import com.dorrobex.ui.radio.RadioGroupComponent;
import com.dorrobex.ui.radio.RadioGroupView;
import com.dorrobex.ui.view.ElementHelper;
import com.dorrobex.ui.view.data.FieldValue;
import com.dorrobex.ui.view.drawable.state.ButtonDrawable;
import com.dorrobex.ui.view.widget.form.FormElement;
import com.dorrobex.ui.view.widget.form.Resettable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The form controls as their caller uses them: groups made through their components, elements
 * given names and attributes through the binder, "change" events printed, form values read, reset.
 * Run: mvn -q test -Dtest=FormControlsExample
 */
@RunWith(RobolectricTestRunner.class)
public class FormControlsExample {
    private final Context app = RuntimeEnvironment.getApplication();
    private final ComponentContext ctx = new ComponentContext(app);
    private final CompoundButtonBinder<CompoundButton> binder = new CompoundButtonBinder<>(ctx);
    /**
     * Every element in the order add() was called, so index 2 is plum and indices 4 and 5 are the
     * radios.
     */
    private final List<CompoundButton> elements = new ArrayList<>();

    @Test
    public void run() throws Exception {
        File icon = new File(app.getCacheDir(), "icon.png");
        try (FileOutputStream out = new FileOutputStream(icon)) {
            Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        CheckBoxGroupComponent boxGroup = new CheckBoxGroupComponent(ctx);
        CheckBoxGroupView fruit = (CheckBoxGroupView) boxGroup.createView(new Attributes());
        add(fruit, new CheckBoxComponent(app), "fruit", new Attributes().put("value", "apple"));
        add(fruit, new CheckBoxComponent(app), "fruit", new Attributes().put("value", "pear").put("color", "#e91e63"));
        add(fruit, new CheckBoxComponent(app), "fruit", new Attributes().put("value", "plum")
                .put("icon", "file://" + icon).put("selectedIcon", icon.getPath()));
        // With no value attribute, add() labels this box with its name, extra.
        add(fruit, new CheckBoxComponent(app), "extra", new Attributes());

        RadioGroupComponent radioGroup = new RadioGroupComponent(ctx);
        RadioGroupView size = (RadioGroupView) radioGroup.createView(new Attributes());
        add(size, new RadioButtonComponent(app), "size", new Attributes().put("value", "small").put("color", "rgb(0, 150, 136)"));
        add(size, new RadioButtonComponent(app), "size", new Attributes().put("value", "large").put("checked", "true"));

        // Element 2 is plum, and its background is cast to ButtonDrawable; any state other than
        // state_checked, here its negation, gives the unchecked drawable.
        ButtonDrawable plum = (ButtonDrawable) elements.get(2).getBackground();
        System.out.println("plum's state backgrounds: unchecked " + name(plum.getStateDrawable(-android.R.attr.state_checked))
                + ", checked " + name(plum.getStateDrawable(android.R.attr.state_checked)));

        ElementHelper.setEmitter(fruit, printer("fruit"));
        boxGroup.applyAttribute("fruit", fruit, "change", true);
        ElementHelper.setEmitter(size, printer("size"));
        radioGroup.applyAttribute("size", size, "change", true);

        // Clicks apple, plum, pear, apple a second time (toggling it again), then the radios small
        // and large.
        for (int i : new int[] {0, 2, 1, 0, 4, 5}) {
            System.out.println("click " + elements.get(i).getText());
            elements.get(i).performClick();
        }
        printValues();
        System.out.println("reset");
        // Each element is cast to Resettable, so every element added must implement it.
        for (CompoundButton element : elements) {
            ((Resettable) element).reset();
        }
        printValues();
    }

    private void add(ViewGroup group, CompoundButton element, String name, Attributes attrs) {
        // The label is the value attribute when one is set and the element name otherwise.
        element.setText(attrs.get("value") == null ? name : attrs.getString("value"));
        ElementHelper.setName(element, name);
        // Attributes are applied before addView, so any checked state they give a check box comes
        // before CheckBoxGroupView hooks its listener in onViewAdded and is not reported through
        // the group.
        binder.applyProperties(element, attrs);
        group.addView(element);
        elements.add(element);
    }

    private static EventEmitter printer(String group) {
        // Prints the group label, the event type and the event data's value entry.
        return (type, data) -> System.out.println("  " + group + " " + type + ": " + data.get("value"));
    }

    private void printValues() {
        for (CompoundButton element : elements) {
            FieldValue field = ((FormElement) element).getValue();
            // A null FieldValue prints as none; checked is read back through the binder.
            System.out.println("  " + element + " " + element.getText() + ": form value "
                    + (field == null ? "none" : field.getName() + "=" + field.getValue())
                    + ", checked " + binder.getProperty(element, "checked"));
        }
    }

    private static String name(Object drawable) {
        return drawable.getClass().getSimpleName();
    }
}
