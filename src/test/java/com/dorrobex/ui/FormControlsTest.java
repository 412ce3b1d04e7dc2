/*
 * Robolectric tests for check box and radio button components and their groups. The helper element
 * names a view "n" and applies attributes through the shared CompoundButtonBinder. The helper
 * value formats the resulting FieldValue as "name=value". The helper group builds a group view
 * around given children and installs an emitter that checks every event and appends its value to
 * events, so each test asserts on that list. The tests cover checked, color, value and icon
 * properties, reset, and which change events a group sends.
 */
package com.dorrobex.ui;

import static org.junit.Assert.*;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.dorrobex.ui.callback.EventCallback;
import com.dorrobex.ui.checkbox.CheckBoxComponent;
import com.dorrobex.ui.checkbox.CheckBoxGroupComponent;
import com.dorrobex.ui.compound.CompoundButtonBinder;
import com.dorrobex.ui.radio.RadioButtonComponent;
import com.dorrobex.ui.radio.RadioGroupComponent;
import com.dorrobex.ui.view.ElementHelper;
import com.dorrobex.ui.view.GroupComponent;
import com.dorrobex.ui.view.data.FieldValue;
import com.dorrobex.ui.view.drawable.state.ButtonDrawable;
import com.dorrobex.ui.view.drawable.state.TintDrawable;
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

@RunWith(RobolectricTestRunner.class)
public class FormControlsTest {
    /**
     * Passed as-is for the checked state drawable, and negated (-CHECKED) for the unchecked one.
     */
    private static final int CHECKED = android.R.attr.state_checked;
    private final Context app = RuntimeEnvironment.getApplication();
    private final ComponentContext ctx = new ComponentContext(app);
    private final CompoundButtonBinder<CompoundButton> binder = new CompoundButtonBinder<>(ctx);
    /**
     * Does nothing; only its identity matters, and the emitter checks that identity on every
     * event.
     */
    private final EventCallback callback = data -> { };
    private final List<Object> events = new ArrayList<>();

    /**
     * Arguments alternate key and value; an odd count would throw at pairs[i + 1], and a
     * non-String key throws ClassCastException.
     */
    private static Attributes attrs(Object... pairs) {
        Attributes a = new Attributes();
        for (int i = 0; i < pairs.length; i += 2) {
            a.put((String) pairs[i], pairs[i + 1]);
        }
        return a;
    }

    private <T extends CompoundButton> T element(T view, Object... pairs) {
        // The name is set before the properties, which is why values read back as "n=…".
        ElementHelper.setName(view, "n");
        binder.applyProperties(view, attrs(pairs));
        return view;
    }

    private ViewGroup group(GroupComponent component, boolean change, CompoundButton... children) {
        ViewGroup view = (ViewGroup) component.createView(attrs());
        for (CompoundButton child : children) {
            view.addView(child);
        }
        ElementHelper.setCallback(view, callback);
        // Every emission must be a "change" event carrying this callback; its "value" is recorded
        // in order.
        ElementHelper.setEmitter(view, (type, data) -> {
            assertEquals("change", type);
            assertSame(callback, data.getCallback());
            events.add(data.get("value"));
        });
        // With change false the listener is added, then removed.
        component.applyAttribute("g", view, "change", true);
        component.applyAttribute("g", view, "change", change);
        return view;
    }

    /**
     * Returns null when the element yields no field, otherwise "name=value", for example "n=v".
     */
    private static String value(CompoundButton element) {
        FieldValue field = ((FormElement) element).getValue();
        return field == null ? null : field.getName() + "=" + field.getValue();
    }

    /**
     * The background must be a ButtonDrawable, as the binder installs it; any other background
     * fails the cast.
     */
    private static Drawable state(CompoundButton view, int state) {
        return ((ButtonDrawable) view.getBackground()).getStateDrawable(state);
    }

    private static TintDrawable tint(CompoundButton view) {
        return (TintDrawable) state(view, CHECKED);
    }

    private void formValueAndReset(CompoundButton element) {
        // Checked with value "v" reads "n=v"; reset must uncheck it and leave no value.
        element(element, "value", "v", "checked", true);
        assertEquals("n=v", value(element));
        ((Resettable) element).reset();
        assertFalse(element.isChecked());
        assertNull(value(element));
    }

    @Test
    public void checkBoxFormValueAndReset() {
        formValueAndReset(new CheckBoxComponent(app));
    }

    @Test
    public void radioFormValueAndReset() {
        formValueAndReset(new RadioButtonComponent(app));
    }

    @Test
    public void binderAppliesCheckedColorValueAndIcons() throws Exception {
        File icon = new File(app.getCacheDir(), "icon.png");
        // Writes a real 4×4 PNG so the icon properties load from an actual file.
        try (FileOutputStream out = new FileOutputStream(icon)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // "checked" given as the string "true" reads back as Boolean true, and "#f00" becomes
        // Color.RED on the checked-state tint.
        CheckBoxComponent box = element(new CheckBoxComponent(app), "checked", "true", "color", "#f00", "value", "v");
        assertEquals(true, binder.getProperty(box, "checked"));
        assertEquals(Color.RED, tint(box).getColor().getDefaultColor());
        assertEquals("n=v", value(box));
        // An icon is loaded into the unchecked state, a selected icon into the checked state.
        element(box, "icon", "file://" + icon, "selectedIcon", icon.getPath());
        assertTrue(state(box, -CHECKED) instanceof BitmapDrawable);
        assertTrue(state(box, CHECKED) instanceof BitmapDrawable);
    }

    @Test
    public void checkBoxGroupEmitsCheckedValuesInChildOrder() {
        CheckBoxComponent a = element(new CheckBoxComponent(app), "value", "a");
        CheckBoxComponent b = element(new CheckBoxComponent(app), "value", "b");
        group(new CheckBoxGroupComponent(ctx), true, a, b);
        b.performClick();
        a.performClick();
        // Each event lists every checked value in child order, not click order: clicking b then a
        // gives ["b"], then ["a", "b"].
        assertEquals(List.of(List.of("b"), List.of("a", "b")), events);
    }

    @Test
    public void radioGroupEmitsChangedRadioAndRechecksAfterReset() {
        RadioButtonComponent a = element(new RadioButtonComponent(app), "value", "a");
        RadioButtonComponent b = element(new RadioButtonComponent(app), "value", "b");
        group(new RadioGroupComponent(ctx), true, a, b);
        a.performClick();
        b.performClick();
        // Reset unchecks b without an event, so the next click is a change again and emits "b" a
        // second time.
        b.reset();
        b.performClick();
        assertEquals(List.of("a", "b", "b"), events);
        assertTrue(b.isChecked());
    }

    @Test
    public void getValueGivesNoneOnOrValue() {
        for (CompoundButton e : new CompoundButton[] {new CheckBoxComponent(app), new RadioButtonComponent(app)}) {
            e.setChecked(true);
            // Before element() names the view, a checked box has no value at all.
            assertNull(value(e));
            element(e);
            // With a name but no value attribute, the value defaults to "on".
            assertEquals("n=on", value(e));
            e.setChecked(false);
            assertNull(value(e));
            e.setChecked(true);
            binder.applyProperties(e, attrs("value", ""));
            // An empty value attribute is kept as empty rather than falling back to "on".
            assertEquals("n=", value(e));
        }
    }

    @Test
    public void reapplyingCheckedKeepsUsersToggle() {
        CheckBoxComponent box = element(new CheckBoxComponent(app), "checked", true);
        box.performClick();
        // Applying the same checked value again leaves the user's toggle alone; only a changed
        // value (false, then true) re-checks the box.
        binder.applyProperties(box, attrs("checked", true));
        assertFalse(box.isChecked());
        binder.applyProperties(box, attrs("checked", false));
        binder.applyProperties(box, attrs("checked", true));
        assertTrue(box.isChecked());
    }

    @Test
    public void colorSkipsBadTextAndOtherDrawablesAndPaintsByType() {
        CheckBoxComponent box = element(new CheckBoxComponent(app), "color", "#0f0");
        RadioButtonComponent radio = element(new RadioButtonComponent(app), "color", "#0f0");
        // An unparsable color and a null color are both ignored, so the tint keeps #0f0, which
        // equals Color.GREEN.
        element(box, "color", "green");
        element(box, "color", null);
        assertEquals(Color.GREEN, tint(box).getColor().getDefaultColor());
        // A check box is tinted as a rectangle and a radio button as an oval.
        assertEquals(GradientDrawable.RECTANGLE, tint(box).getShape());
        assertEquals(GradientDrawable.OVAL, tint(radio).getShape());
        ColorDrawable plain = new ColorDrawable(Color.BLACK);
        // The checked state now holds a plain ColorDrawable; color only repaints a TintDrawable,
        // so this one stays black.
        radio.setBackground(((ButtonDrawable) radio.getBackground()).withStateDrawable(CHECKED, plain));
        element(radio, "color", "#fff");
        assertEquals(Color.BLACK, plain.getColor());
    }

    @Test
    public void checkBoxGroupSendsEmptyListAndEmptyValue() {
        CheckBoxComponent box = element(new CheckBoxComponent(app));
        group(new CheckBoxGroupComponent(ctx), true, box);
        box.performClick();
        box.performClick();
        // A checked box without a value sends [""] rather than "on", and unchecking sends an empty
        // list.
        assertEquals(List.of(List.of(""), List.of()), events);
    }

    @Test
    public void removingChangeStopsEvents() {
        CheckBoxComponent box = element(new CheckBoxComponent(app));
        RadioButtonComponent radio = element(new RadioButtonComponent(app));
        // With change false the listener is removed again, so neither click reaches events.
        group(new CheckBoxGroupComponent(ctx), false, box);
        group(new RadioGroupComponent(ctx), false, radio);
        box.performClick();
        radio.performClick();
        assertTrue(events.isEmpty());
    }
}
