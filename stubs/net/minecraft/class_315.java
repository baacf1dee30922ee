package net.minecraft;

/** Stand-in for Minecraft's GameOptions: only what this mod calls. */
public class class_315 {
    public class_304 field_1831 = new class_304("key.swapOffhand", "key.keyboard.f", "F");
    public class_304 field_1832 = new class_304("key.sneak", "key.keyboard.left.shift", "Left Shift");
    public boolean field_1842;
    public class_304 field_1849 = new class_304("key.right", "key.keyboard.d", "D");
    public class_304 field_1867 = new class_304("key.sprint", "key.keyboard.left.control", "Left Control");
    public class_304 field_1881 = new class_304("key.back", "key.keyboard.s", "S");
    public class_304 field_1886 = new class_304("key.attack", "key.mouse.left", "Left Button");
    public class_304 field_1894 = new class_304("key.forward", "key.keyboard.w", "W");
    public class_304 field_1903 = new class_304("key.jump", "key.keyboard.space", "Space");
    public class_304 field_1904 = new class_304("key.use", "key.mouse.right", "Right Button");
    public class_304 field_1913 = new class_304("key.left", "key.keyboard.a", "A");
    /** Perspective (every method_31043 call recorded in order) and the options, with the game's defaults. */
    public class_5498 perspective = class_5498.field_26664;
    public final java.util.List<class_5498> perspectiveCalls = new java.util.ArrayList<>();
    public final class_7172<Integer> fov = new class_7172<>(70);
    public final class_7172<Double> mouseSensitivity = new class_7172<>(0.5);
    public final class_7172<Integer> viewDistance = new class_7172<>(12);
    public final class_7172<Integer> simulationDistance = new class_7172<>(12);
    public void method_31043(class_5498 a0) { perspectiveCalls.add(a0); perspective = a0; }
    public class_5498 method_31044() { return perspective; }
    /**
     * This returns the raw option value, unlike Minecraft, which caps it at the server's view
     * distance when the server has sent one.
     */
    public int method_38521() { return viewDistance.value; }
    public class_7172<Integer> method_41808() { return fov; }
    public class_7172<Double> method_42495() { return mouseSensitivity; }
    public class_7172<Integer> method_42503() { return viewDistance; }
    public class_7172<Integer> method_42504() { return simulationDistance; }
}
