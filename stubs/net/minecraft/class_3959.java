package net.minecraft;

/** Stand-in for Minecraft's RaycastContext: the segment, which block shape stops it and whether fluids do. */
public class class_3959 {
    public class_243 start, end;
    public class_3960 shapeType;
    public class_242 fluidHandling;
    public class_1297 entity;

    public class_3959(class_243 start, class_243 end, class_3960 shapeType, class_242 fluidHandling, class_1297 entity) {
        this.start = start;
        this.end = end;
        this.shapeType = shapeType;
        this.fluidHandling = fluidHandling;
        this.entity = entity;
    }
    protected class_3959() {}
    /** The collision shape for COLLIDER, the outline shape for OUTLINE. */
    public class_265 method_17748(class_2680 state, class_1922 world, class_2338 pos) {
        class_265 shape = shapeType == class_3960.field_17558 ? state.method_26220(world, pos) : state.method_26218(world, pos);
        return shape != null ? shape : class_265.EMPTY;
    }
    /** A full cube for a fluid the handling stops at (ANY: every fluid, SOURCE_ONLY: sources), else empty. */
    public class_265 method_17749(class_3610 fluid, class_1922 world, class_2338 pos) {
        boolean stops = fluid != null && !fluid.method_15769()
                && (fluidHandling == class_242.field_1345 || fluidHandling == class_242.field_1347 && fluid.method_15771());
        // A full cube here; the game uses the fluid's own shape, which can be lower than a full
        // block.
        return stops ? class_265.FULL : class_265.EMPTY;
    }

    public enum class_242 {
        field_1345, field_1347, field_1348;
    }

    public enum class_3960 {
        field_17558, field_17559;
    }
}
