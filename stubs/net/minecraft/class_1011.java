package net.minecraft;

/** Stand-in for Minecraft's NativeImage: only what this mod calls. */
public class class_1011 implements AutoCloseable {
    /** ARGB pixels, row-major. */
    private int width, height;
    private int[] pixels = new int[0];

    public class_1011(int a0, int a1, boolean a2) { width = a0; height = a1; pixels = new int[a0 * a1]; }
    protected class_1011() {}
    /**
     * Frees nothing here, unlike the game's native image.
     */
    public void close() {}
    public int method_4307() { return width; }
    /** Decodes a PNG stream. */
    public static class_1011 method_4309(java.io.InputStream a0) throws java.io.IOException {
        java.awt.image.BufferedImage img = javax.imageio.ImageIO.read(a0);
        if (img == null) throw new java.io.IOException("Bad PNG");
        class_1011 out = new class_1011(img.getWidth(), img.getHeight(), false);
        img.getRGB(0, 0, out.width, out.height, out.pixels, 0, out.width);
        return out;
    }
    public int method_4323() { return height; }
    /**
     * Unchecked here: an x beyond the width reads the next row.
     */
    public int method_61940(int a0, int a1) { return pixels[a1 * width + a0]; }
    public void method_61941(int a0, int a1, int a2) { pixels[a1 * width + a0] = a2; }
}
