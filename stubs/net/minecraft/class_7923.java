package net.minecraft;

/** Stand-in for Minecraft's Registries: only what this mod calls. */
public class class_7923 {
    public static final class_2378 field_41167 = null;
    /** The block registry: a block's id is its readable id in the minecraft namespace. */
    public static final class_7922<class_2248> field_41175 = new class_7922<>() {
        @Override public class_2960 method_10221(class_2248 block) { return block == null || block.id == null ? null : class_2960.method_60656(block.id); }
        /** The block with that id, if Blocks holds one. */
        @Override public java.util.Optional<class_2248> method_17966(class_2960 id) {
            for (class_2248 block : this) if (id.equals(method_10221(block))) return java.util.Optional.of(block);
            return java.util.Optional.empty();
        }
        /** Every block the stand-in's Blocks holds, in field order. */
        @Override public java.util.Iterator<class_2248> iterator() {
            java.util.List<class_2248> all = new java.util.ArrayList<>();
            for (java.lang.reflect.Field f : class_2246.class.getFields()) {
                try { if (f.get(null) instanceof class_2248 b) all.add(b); } catch (IllegalAccessException e) { throw new IllegalStateException(e); }
            }
            return all.iterator();
        }
    };
    public static final class_7922<class_1792> field_41178 = null;
    /** The block entity type registry: each type's id is its path in the minecraft namespace. */
    public static final class_2378<class_2591<?>> field_41181 = new class_2378<>() {
        @Override public class_2960 method_10221(class_2591<?> type) { return type == null || type.id == null ? null : class_2960.method_60656(type.id); }
        @Override public class_2591<?> method_63535(class_2960 id) {
            for (java.lang.reflect.Field f : class_2591.class.getFields()) {
                try { if (f.get(null) instanceof class_2591<?> t && id.equals(method_10221(t))) return t; } catch (IllegalAccessException e) { throw new IllegalStateException(e); }
            }
            return null;
        }
    };
}
