package com.renvivio.client.scan.say;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.renvivio.client.gui.GuiTheme;
import com.renvivio.client.scan.facet.Facet;
import com.renvivio.client.scan.facet.FacetGroup;
import com.renvivio.client.scan.option.FlagOption;

import java.util.List;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_329;
import net.minecraft.class_5250;

import org.junit.jupiter.api.Test;

class ChatNoteTest {
    static final class Miner extends Facet {
        Miner() { super("Area Miner", "Digs.", FacetGroup.MISC); }
        FlagOption notices() { return usesNotifications(); }
    }

    @Test
    void linesCarryTheHeaderAndFacetNameAndFollowTheNotificationsSwitch() {
        class_310 mc = class_310.method_1551();
        mc.field_1705 = new class_329();
        Miner facet = new Miner();
        FlagOption notices = facet.notices();
        ChatNote.send(facet, ChatNote.body().text("filled ").value(8).text(" slots at ").coords(1, 2, 3));
        notices.set(false);
        ChatNote.send(facet, "hidden");
        ChatNote.actionBar(facet, ChatNote.body().text("hidden too"));
        ChatNote.sendAlways(facet, ChatNote.body().warn("always"));
        ChatNote.actionBarAlways(facet, ChatNote.body().good("bar"));

        List<class_2561> chat = mc.field_1705.chat.messages;
        assertEquals(List.of("[21KID Client] Area Miner : filled 8 slots at 1, 2, 3", "[21KID Client] Area Miner : always"),
                chat.stream().map(class_2561::getString).toList());
        assertEquals(List.of("[21KID Client] Area Miner : bar"), mc.field_1705.overlays.stream().map(class_2561::getString).toList());
        // The header takes the GUI theme's accent, without its alpha.
        class_5250 header = (class_5250) ((class_5250) chat.get(0)).siblings.get(1);
        assertEquals("21KID Client", header.getString());
        assertEquals(GuiTheme.get(GuiTheme.Slot.ACCENT) & 0xFFFFFF, header.color);
    }
}
