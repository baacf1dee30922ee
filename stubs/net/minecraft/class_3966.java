package net.minecraft;

/** Stand-in for Minecraft's EntityHitResult: the entity hit. */
public class class_3966 extends class_239 {
    private class_1297 entity;

    public class_3966(class_1297 entity) { this(entity, new class_243(entity.x, entity.y, entity.z)); }
    public class_3966(class_1297 entity, class_243 pos) {
        this.entity = entity;
        this.pos = pos;
        this.type = class_240.field_1331;
    }
    protected class_3966() {}
    public class_1297 method_17782() { return entity; }
}
