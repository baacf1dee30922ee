package com.renvivio.client.scan.screen;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_374;

import org.junit.jupiter.api.Test;

class NoticeToastTest {
    private static List<String> drawn(Object toast) {
        class_332 context = new class_332();
        ((NoticeToast) toast).method_1986(context, class_310.method_1551().field_1772, 0L);
        return context.texts.stream().map(class_332.DrawnText::text).toList();
    }

    @Test
    void aRepeatedKeyBumpsItsCounterAndReplacesTheMessage() {
        class_310 mc = class_310.method_1551();
        mc.field_1772 = new class_327();
        class_374 manager = mc.method_1566();
        manager.toasts.clear();
        NoticeToast.addOrUpdate(class_1799.field_8037, "Chunk Scanner", class_2561.method_43470("Suspect Chunk Scanned"), false);
        assertEquals(List.of("Chunk Scanner", "Suspect Chunk Scanned"), drawn(manager.toasts.get(0)));
        NoticeToast.addOrUpdate(class_1799.field_8037, "Chunk Scanner", class_2561.method_43470("Again"), true);
        NoticeToast.addOrUpdate(class_1799.field_8037, "Block Notifier", class_2561.method_43470("Spawner"), false);

        assertEquals(2, manager.toasts.size());
        List<String> first = drawn(manager.toasts.get(0));
        assertEquals(List.of("Chunk Scanner", " x2", "Again"), first);
        assertEquals(List.of("Block Notifier", "Spawner"), drawn(manager.toasts.get(1)));
    }
}
