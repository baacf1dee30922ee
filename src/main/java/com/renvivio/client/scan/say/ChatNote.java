package com.renvivio.client.scan.say;

import com.renvivio.client.gui.GuiTheme;
import com.renvivio.client.scan.facet.Facet;
import com.renvivio.client.scan.screen.LookTint;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_5250;

/**
 * Shows a message <i>to this player only, in the chat window</i>, dressed in the
 * mod's own style: {@code [21KID Client] Name : message}. Call it from any thread;
 * nothing is sent to the server.
 *
 * <p>The body is built as colored segments:
 * <pre>
 *   ChatNote.send(facet, ChatNote.body()
 *           .name("Restock")
 *           .text(" filled ")
 *           .value(8)
 *           .text(" slots"));
 * </pre>
 */
@Environment(EnvType.CLIENT)
public final class ChatNote {

    /** The bracketed prefix. */
    private static final String HEADER = "21KID Client";

    /* Chat colors. */
    private static final int DARK_GREY = 0x555555;
    private static final int GREY = 0xAAAAAA;
    private static final int WHITE = 0xFFFFFF;
    private static final int DANGER = 0xFF5555;
    private static final int GOOD = 0x55FF55;
    private static final int WARN = 0xFFAA00;
    private static final int VALUE = 0x55FFFF;

    private ChatNote() {}

    /** A message body builder. Segments are added in order and colored as set. */
    public static Body body() {
        return new Body();
    }

    /**
     * Adds {@code body} to the local chat history, under {@code facet}'s name, if
     * that facet's notifications are enabled. Safe to call from any thread.
     */
    public static void send(Facet facet, class_2561 body) {
        // The notification switch is read on the client thread, so a toggle made there applies to
        // every message still queued behind it.
        onClientThread(() -> {
            if (!facet.notificationsOn()) return;
            addLine(facet, body);
        });
    }

    /** {@link #send(Facet, class_2561)} for a built {@link Body}. */
    public static void send(Facet facet, Body body) {
        send(facet, body.build());
    }

    /** {@link #send(Facet, class_2561)} for plain text. */
    public static void send(Facet facet, String body) {
        send(facet, class_2561.method_43470(body));
    }

    /** Draws {@code body} over the hotbar instead of the chat, still under {@code facet}'s name. */
    public static void actionBar(Facet facet, Body body) {
        // The body is built on the caller's thread, before the hop, so later appends to the same
        // Body do not reach this message.
        class_2561 message = body.build();
        onClientThread(() -> {
            class_310 mc = class_310.method_1551();
            // A null field_1705 means the HUD does not exist yet; the message is dropped, not
            // queued for later.
            if (!facet.notificationsOn() || mc.field_1705 == null) return;
            mc.field_1705.method_1758(line(facet, message), false);
        });
    }

    /**
     * Adds a line in the same {@code [21KID Client] Name : body} form, with a free
     * {@code name} instead of a facet's, and without any notification check.
     */
    public static void sendAs(String name, Body body) {
        class_2561 message = body.build();
        onClientThread(() -> {
            class_310 mc = class_310.method_1551();
            // Unlike send, this has no notification check. Only a missing field_1705 stops the
            // line.
            if (mc.field_1705 != null) mc.field_1705.method_1743().method_1812(line(name, message));
        });
    }

    /**
     * {@link #send(Facet, Body)} that ignores the facet's notification switch.
     */
    public static void sendAlways(Facet facet, Body body) {
        class_2561 message = body.build();
        // Built here for the same reason as in actionBar. Only the HUD check can drop the line.
        onClientThread(() -> addLine(facet, message));
    }

    /** {@link #actionBar(Facet, Body)} that ignores the facet's notification switch. */
    public static void actionBarAlways(Facet facet, Body body) {
        class_2561 message = body.build();
        onClientThread(() -> {
            class_310 mc = class_310.method_1551();
            if (mc.field_1705 == null) return;
            mc.field_1705.method_1758(line(facet, message), false);
        });
    }

    private static void addLine(Facet facet, class_2561 body) {
        class_310 mc = class_310.method_1551();
        // Silently does nothing until field_1705 exists.
        if (mc.field_1705 == null) return;
        mc.field_1705.method_1743().method_1812(line(facet, body));
    }

    /** {@code [21KID Client] Name : body}, colored so the source is unmistakable. */
    private static class_5250 line(Facet facet, class_2561 body) {
        return line(facet.name(), body);
    }

    /** {@code [21KID Client] Name : body}, colored so the source is unmistakable. */
    private static class_5250 line(String name, class_2561 body) {
        // The header follows the tinted accent. The mask drops the alpha byte, because a text
        // color carries only RGB.
        return class_2561.method_43473()
                .method_10852(class_2561.method_43470("[").method_54663(DARK_GREY))
                .method_10852(class_2561.method_43470(HEADER).method_54663(LookTint.accent(GuiTheme.get(GuiTheme.Slot.ACCENT)) & 0xFFFFFF))
                .method_10852(class_2561.method_43470("] ").method_54663(DARK_GREY))
                .method_10852(class_2561.method_43470(name).method_54663(WHITE))
                .method_10852(class_2561.method_43470(" : ").method_54663(DARK_GREY))
                .method_10852(class_2561.method_43473().method_54663(GREY).method_10852(body));
    }

    /** Runs {@code action} on the client thread, right away if already on it. */
    private static void onClientThread(Runnable action) {
        class_310 mc = class_310.method_1551();
        // Running inline keeps calls made on the client thread in order. Any other thread queues
        // the action instead.
        if (mc.method_18854()) action.run();
        else mc.execute(action);
    }

    /** Builds a {@link ChatNote} message out of colored segments. */
    @Environment(EnvType.CLIENT)
    public static final class Body {

        /**
         * Segments added with text() carry no color and inherit this grey.
         */
        private final class_5250 root = class_2561.method_43473().method_54663(GREY);

        Body() {}

        /** Plain text, in the note's grey. */
        public Body text(String s) {
            root.method_10852(class_2561.method_43470(s));
            return this;
        }

        /** A name, in white. */
        public Body name(String s) {
            return part(s, WHITE);
        }

        /** A bad outcome or a warning. */
        public Body danger(String s) {
            return part(s, DANGER);
        }

        /** A successful outcome. */
        public Body good(String s) {
            return part(s, GOOD);
        }

        /** A configured limit or threshold being enforced. */
        public Body warn(String s) {
            return part(s, WARN);
        }

        /** A number or a setting value. */
        public Body value(Object value) {
            // A null value shows as the text "null".
            return part(String.valueOf(value), VALUE);
        }

        /** A coordinate: {@code x, y, z}. */
        public Body coords(int x, int y, int z) {
            // For example (10, -64, 3) shows as "10, -64, 3".
            return part(x + ", " + y + ", " + z, VALUE);
        }

        /** Appends an already-built component, keeping its own style. */
        public Body append(class_2561 component) {
            root.method_10852(component);
            return this;
        }

        public class_2561 build() {
            return root.method_27661();
        }

        private Body part(String s, int color) {
            root.method_10852(class_2561.method_43470(s).method_54663(color));
            return this;
        }
    }
}
