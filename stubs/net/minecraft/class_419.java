package net.minecraft;

/** Stand-in for Minecraft's DisconnectedScreen: the screen shown after a disconnect, with its title. */
public class class_419 extends class_437 {
    public class_419(class_2561 title) { super(title); }
    protected class_419() {}
}
