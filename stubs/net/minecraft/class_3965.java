package net.minecraft;

/** Stand-in for Minecraft's BlockHitResult: the block and face hit, or a miss. */
public class class_3965 extends class_239 {
    private class_2350 side;
    private class_2338 blockPos;
    private boolean insideBlock;

    public class_3965(class_243 pos, class_2350 side, class_2338 blockPos, boolean insideBlock) {
        this.pos = pos;
        this.side = side;
        this.blockPos = blockPos;
        this.insideBlock = insideBlock;
        this.type = class_240.field_1332;
    }
    protected class_3965() {}
    /** A miss that ends at {@code pos}. */
    public static class_3965 method_17778(class_243 pos, class_2350 side, class_2338 blockPos) {
        class_3965 miss = new class_3965(pos, side, blockPos, false);
        miss.type = class_240.field_1333;
        return miss;
    }
    public class_2338 method_17777() { return blockPos; }
    public class_2350 method_17780() { return side; }
    public boolean method_17781() { return insideBlock; }
}
