package net.minecraft;

/** Stand-in for Minecraft's StringVisitable: only what this mod calls. */
public interface class_5348 {
    /** The visited strings joined. */
    default String getString() {
        StringBuilder sb = new StringBuilder();
        // Collects nothing unless a subclass overrides the visit, which the game's interface
        // leaves abstract.
        method_27658((style, s) -> { sb.append(s); return java.util.Optional.empty(); }, class_2583.field_24360);
        return sb.toString();
    }
    /** Visits each piece with its style; stops at the first non-empty answer. */
    default java.util.Optional method_27658(class_5348.class_5246 a0, class_2583 a1) { return java.util.Optional.empty(); }
    /** concat: visits the parts in order. */
    static class_5348 method_29433(class_5348 a0, class_5250 a1) {
        return new class_5348() {
            @Override public java.util.Optional method_27658(class_5348.class_5246 v, class_2583 s) {
                java.util.Optional r = a0.method_27658(v, s);
                return r.isPresent() ? r : a1.method_27658(v, s);
            }
        };
    }

    public interface class_5246<T> {
        java.util.Optional<T> accept(class_2583 a0, String a1);
    }
}
