package com.renvivio.client.scan.screen;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.renvivio.client.scan.draw.DrawSink;
import com.renvivio.client.scan.option.AmountOption;

import java.util.List;

import net.minecraft.class_310;
import net.minecraft.class_312;
import net.minecraft.class_327;
import net.minecraft.class_332;

import org.junit.jupiter.api.Test;

class OverlayBoxTest {
    @Test
    void cardIsPlacedByAlignmentUntilAPositionIsSavedAndFadesWithOpacity() {
        class_310 mc = class_310.method_1551();
        mc.field_1772 = new class_327();
        mc.field_1729 = new class_312();
        mc.field_1755 = null;
        AmountOption x = OverlayBox.coordinate("X"), y = OverlayBox.coordinate("Y"), opacity = OverlayBox.opacitySetting();
        OverlayBox box = new OverlayBox(x, y, null, opacity);
        opacity.set(50f);
        List<OverlayBox.Line> rows = List.of(new OverlayBox.Line("Steve", OverlayBox.VALUE),
                new OverlayBox.Line(0, "Alex", OverlayBox.WARN, "12m", OverlayBox.LABEL));

        OverlayBox.context = new class_332();
        box.card(DrawSink.NONE, "Media Base", "2", OverlayBox.GOOD, rows, "staff_list", 427f, 240f, 1f, 20f);
        class_332 g = OverlayBox.context;
        // 6 px a character: the title line is 60 + 4 + 6 wide, plus 6 px padding each side = 82;
        // right-aligned with a 10 px margin on a 427 px screen puts it at 335.
        assertEquals(new class_332.Fill(335, 20, 417, 59, 0x60101014, 0x60101014), g.fills.get(0));
        assertEquals(List.of("Media Base@341,24", "2@405,24", "Steve@341,34", "Alex@341,45", "12m@393,45"),
                g.texts.stream().map(t -> t.text() + "@" + t.x() + "," + t.y()).toList());
        assertEquals(0x80FF453A, g.texts.get(3).color());

        x.set(500f);
        y.set(3f);
        OverlayBox.context = new class_332();
        box.card(DrawSink.NONE, "Media Base", "", 0, rows, "staff_list", 427f, 240f, 1f, 20f);
        // A saved spot past the edge is kept on screen.
        assertEquals(355, OverlayBox.context.fills.get(0).x1());
        assertEquals(3, OverlayBox.context.fills.get(0).y1());
        OverlayBox.context = null;
        // The spot is set by dragging, never in the settings.
        assertEquals(false, x.isVisible() || y.isVisible());
    }
}
