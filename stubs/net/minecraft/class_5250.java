package net.minecraft;

/** Stand-in for Minecraft's MutableText: only what this mod calls. */
public class class_5250 implements class_2561 {
    /** The literal string, the appended siblings and the style; getString() joins literal and siblings. */
    public String literal;
    public final java.util.List<class_2561> siblings = new java.util.ArrayList<>();
    public class_2583 style = class_2583.field_24360;
    /** Content other than the literal (e.g. a translatable), as method_10851 returns it. */
    public class_7417 content;
    /** Formattings passed to method_27692 / method_27695, in order, and the colour from method_54663. */
    public final java.util.List<Object> formattings = new java.util.ArrayList<>();
    public Integer color;

    public class_5250(String literal) { this.literal = literal; }

    /**
     * Ignores content here; the game takes the string from its content, such as a translation.
     */
    @Override public String getString() {
        StringBuilder sb = new StringBuilder(literal);
        for (class_2561 t : siblings) sb.append(t.getString());
        return sb.toString();
    }
    @Override public java.util.Optional method_27658(class_5348.class_5246 a0, class_2583 a1) {
        // Uses its own style or the parent's whole, with no merging; the game fills unset parts
        // from the parent.
        class_2583 s = style != class_2583.field_24360 ? style : a1;
        java.util.Optional r = a0.accept(s, literal);
        for (int i = 0; r.isEmpty() && i < siblings.size(); i++) r = siblings.get(i).method_27658(a0, s);
        return r;
    }
    @Override public class_7417 method_10851() { return content; }
    @Override public class_5250 method_27661() {
        class_5250 t = new class_5250(literal);
        t.siblings.addAll(siblings); t.style = style; t.content = content; t.formattings.addAll(formattings); t.color = color;
        return t;
    }
    public class_5250 method_10852(class_2561 a0) { siblings.add(a0); return this; }
    public class_5250 method_10862(class_2583 a0) { style = a0; return this; }
    public class_5250 method_27692(class_124 a0) { formattings.add(a0); return this; }
    public class_5250 method_27693(String a0) { return method_10852(class_2561.method_43470(a0)); }
    public class_5250 method_27694(java.util.function.UnaryOperator<class_2583> a0) { style = a0.apply(style); return this; }
    public class_5250 method_27695(Object a0, Object a1) { formattings.add(a0); formattings.add(a1); return this; }
    public class_5250 method_54663(int a0) { color = a0; return this; }

    @Override public String toString() { return getString(); }
}
