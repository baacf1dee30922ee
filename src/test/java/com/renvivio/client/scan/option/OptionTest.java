package com.renvivio.client.scan.option;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class OptionTest {
    @Test
    void everyKindRoundTripsThroughItsJson() {
        FlagOption flag = new FlagOption("Flag", false);
        AmountOption amount = new AmountOption("Amount", 2f, 0f, 10f).step(0.5f);
        ChoiceOption choice = new ChoiceOption("Mode", "A", "A", "B", "C");
        TextOption text = new TextOption("Text", null);
        KeyOption key = new KeyOption("Key", -1);
        TintOption tint = new TintOption("Tint", 0xFF112233);
        flag.set(true);
        amount.set(7.5f);
        choice.set("C");
        text.set("hello");
        key.setValue(1001);
        tint.setArgb(0x80FF0000);

        FlagOption flag2 = new FlagOption("Flag", false);
        AmountOption amount2 = new AmountOption("Amount", 2f, 0f, 10f).step(0.5f);
        ChoiceOption choice2 = new ChoiceOption("Mode", "A", "A", "B", "C");
        TextOption text2 = new TextOption("Text", "");
        KeyOption key2 = new KeyOption("Key", -1);
        TintOption tint2 = new TintOption("Tint", 0);
        flag2.deserialize(flag.serialize());
        amount2.deserialize(amount.serialize());
        choice2.deserialize(choice.serialize());
        text2.deserialize(text.serialize());
        key2.deserialize(key.serialize());
        tint2.deserialize(tint.serialize());
        assertTrue(flag2.get() && flag2.value().get());
        assertEquals(7.5f, amount2.get());
        assertEquals(7.5f, amount2.value()[0]);
        assertTrue(choice2.is("C"));
        assertEquals("hello", text2.get());
        assertEquals(1001, key2.value());
        assertEquals(0x80FF0000, tint2.argb());

        ActionOption action = new ActionOption("Run It", () -> text.set("ran"));
        assertNull(action.serialize());
        action.run();
        assertEquals("ran", text.get());
    }

    @Test
    void listenersRunInOrderOnRealChangesAndOnLoad() {
        FlagOption flag = new FlagOption("Flag", false);
        List<Integer> calls = new ArrayList<>();
        flag.onChange(() -> calls.add(1));
        flag.onChange(() -> calls.add(2));
        flag.set(false);
        assertEquals(List.of(), calls);
        flag.set(true);
        flag.deserialize(new JsonPrimitive(true));
        assertEquals(List.of(1, 2, 1, 2), calls);
    }

    @Test
    void resetRestoresTheCapturedDefault() {
        AmountOption amount = new AmountOption("Range", 64f, 16f, 2123f).step(1f);
        List<String> calls = new ArrayList<>();
        amount.onChange(() -> calls.add("changed"));
        assertTrue(amount.isDefault());
        amount.captureDefault();
        amount.set(128f);
        assertFalse(amount.isDefault());
        amount.resetToDefault();
        assertEquals(64f, amount.get());
        assertTrue(amount.isDefault());
        assertEquals(List.of("changed", "changed"), calls);
        ActionOption action = new ActionOption("Go", () -> {});
        action.captureDefault();
        assertTrue(action.isDefault());
    }

    @Test
    void amountsClampAndSnapToTheGridFromMin() {
        // The grid starts at min: 0.2, 0.7, 1.2 ... 2.7; the cell past 3 is clamped back to max.
        AmountOption amount = new AmountOption("Scale", 1f, 0.2f, 3f).step(0.5f);
        amount.set(2.3f);
        assertEquals(2.2f, amount.get());
        amount.set(99f);
        assertEquals(3f, amount.get());
        amount.set(-4f);
        assertEquals(0.2f, amount.get());
        amount.deserialize(new JsonPrimitive(1.74));
        assertEquals(1.7f, amount.get());
        assertEquals(2, new AmountOption("Half", 1.5f, 0f, 5f).getInt());
        AmountOption free = new AmountOption("Free", 0f, 0f, 1f);
        free.set(0.1234f);
        assertEquals(0.123f, free.get());
    }

    @Test
    void unknownChoicesAreIgnored() {
        ChoiceOption choice = new ChoiceOption("Shape", "Outline", "Outline", "Boxes");
        List<String> calls = new ArrayList<>();
        choice.onChange(() -> calls.add(choice.get()));
        choice.set("Spheres");
        choice.deserialize(new JsonPrimitive("Spheres"));
        assertEquals("Outline", choice.get());
        choice.set("Boxes");
        assertEquals(List.of("Outline", "Boxes"), calls);
    }

    @Test
    void idComesFromTheNameUntilBoundAndTheVisibilityGateIsReplaced() {
        FlagOption flag = new FlagOption("Auto RTP", false);
        assertEquals("auto-rtp", flag.id());
        flag.bindId("auto_rtp");
        assertEquals("auto_rtp", flag.id());
        assertThrows(IllegalArgumentException.class, () -> flag.bindId("Bad Id"));
        flag.visibleWhen(() -> false);
        assertFalse(flag.isVisible());
        flag.visibleWhen(() -> true);
        assertTrue(flag.isVisible());
    }
}
