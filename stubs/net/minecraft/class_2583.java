package net.minecraft;

/** Stand-in for Minecraft's Style: only what this mod calls. */
public class class_2583 {
    public static final class_2583 field_24360 = new class_2583();
    /** Plain values; each with-method returns a changed copy, as the real Style is immutable. */
    public class_2568 hoverEvent;
    public java.lang.String insertion;
    public class_5251 color;
    public class_11719 font;

    /**
     * Carries only these four fields; the game's Style also keeps formatting flags and a click
     * event.
     */
    private class_2583 copy() {
        class_2583 s = new class_2583();
        s.hoverEvent = hoverEvent; s.insertion = insertion; s.color = color; s.font = font;
        return s;
    }
    public class_2583 method_10949(class_2568 a0) { class_2583 s = copy(); s.hoverEvent = a0; return s; }
    public java.lang.String method_10955() { return insertion; }
    public class_2568 method_10969() { return hoverEvent; }
    public class_2583 method_10975(java.lang.String a0) { class_2583 s = copy(); s.insertion = a0; return s; }
    public class_2583 method_27703(class_5251 a0) { class_2583 s = copy(); s.color = a0; return s; }
    public class_2583 method_27704(class_11719 a0) { class_2583 s = copy(); s.font = a0; return s; }
}
