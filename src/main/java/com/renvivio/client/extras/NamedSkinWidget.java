/*
 * Skin widget that, after drawing the skin, prints a "Welcome back," line and the stored player
 * name centred above it. TitleSkinModule's Show Name setting switches the text on or off.
 */
package com.renvivio.client.extras;

import java.util.function.Supplier;

import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_5599;
import net.minecraft.class_8685;
import net.minecraft.class_8765;

/** A skin widget that draws a "Welcome back," line and the player's name above the skin. */
public class NamedSkinWidget extends class_8765 {
    private final String name;

    public NamedSkinWidget(int width, int height, class_5599 model, Supplier<class_8685> skinSupplier, String name) {
        super(width, height, model, skinSupplier);
        this.name = name;
    }

    @Override
    protected void method_48579(class_332 ctx, int mx, int my, float delta) {
        super.method_48579(ctx, mx, my, delta);
        // name() also returns true when no TitleSkinModule instance exists, so the text shows by
        // default.
        if (!TitleSkinModule.name()) return;
        class_310 mc = class_310.method_1551();
        // cx is the widget's horizontal midpoint, and the two lines sit 24 and 12 pixels above its
        // top: a top of 100 puts them at y 76 and 88.
        int cx = method_46426() + method_25368() / 2;
        int top = method_46427();
        ctx.method_25300(mc.field_1772, "Welcome back,", cx, top - 24, 0xFFFF1E1E);
        ctx.method_25300(mc.field_1772, name, cx, top - 12, 0xFFFFFFFF);
    }
}
