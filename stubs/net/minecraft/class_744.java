package net.minecraft;

/** Stand-in for Minecraft's Input: only what this mod calls. */
public class class_744 implements com.renvivio.client.addon.mixin.InputAccessor {
    public class_10185 field_54155 = class_10185.field_54098;
    public class_241 field_55868;
    @Override public void kid21$setMovementVector(class_241 movementVector) { field_55868 = movementVector; }
}
