package net.minecraft;

/** Stand-in for Minecraft's ChunkNibbleArray: 4096 light levels, two to a byte, x fastest, then z, then y. */
public class class_2804 {
    public byte[] data;

    public class_2804() {}
    public class_2804(byte[] data) { this.data = data; }

    public byte[] method_12137() { return data; }
    public int method_12139(int x, int y, int z) {
        if (data == null) return 0;
        int i = y << 8 | z << 4 | x;
        return data[i >> 1] >> ((i & 1) << 2) & 15;
    }
    /** Sets one level (the game's set). */
    public void set(int x, int y, int z, int level) {
        if (data == null) data = new byte[2048];
        int i = y << 8 | z << 4 | x;
        int shift = (i & 1) << 2;
        data[i >> 1] = (byte) (data[i >> 1] & ~(15 << shift) | (level & 15) << shift);
    }
    /** Not yet initialised: no data. */
    public boolean method_12146() { return data == null; }
    /** Cleared: every level zero. */
    public boolean method_51380() {
        if (data == null) return true;
        for (byte b : data) if (b != 0) return false;
        return true;
    }
}
