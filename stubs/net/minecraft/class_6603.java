package net.minecraft;

/** Stand-in for Minecraft's ChunkData: only what this mod calls. */
public class class_6603 {
    /**
     * Always null; the game returns a visitor over the chunk's block entities.
     */
    public java.util.function.Consumer<class_6603.class_6605> method_38587(int a0, int a1) { return null; }

    public interface class_6605 {
        void accept(class_2338 a0, class_2591<?> a1, class_2487 a2);
    }
}
