/*
 * Adds a named player skin widget to the title screen once its setup finishes, but only when
 * TitleSkinModule is on. The widget is sized from the screen height and the module's size factor,
 * then placed in the free area left of the centre. Any throwable while building it is swallowed,
 * so the title screen still opens without the widget.
 */
package com.renvivio.client.extras.mixin;

import com.renvivio.client.extras.NamedSkinWidget;
import com.renvivio.client.extras.TitleSkinModule;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_437;
import net.minecraft.class_442;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_442.class)
public abstract class TitleSkinMixin extends class_437 {

    protected TitleSkinMixin(class_2561 title) {
        super(title);
    }

    @Inject(method = "method_25426", at = @At("TAIL"))
    private void kid21x$addSkin(CallbackInfo ci) {
        if (!TitleSkinModule.on()) {
            return;
        }
        try {
            class_310 mc = class_310.method_1551();
            // Height is 45% of the screen height times the size factor, and width is 0.6 of that;
            // e.g. a 480-high screen at size 1 gives 216 by 129.
            int height = (int) (this.field_22790 * 0.45F * TitleSkinModule.size());
            int width = (int) (height * 0.6F);
            // Centered in the free space left of the menu buttons
            int x = Math.max(8, (this.field_22789 / 2 - 110) / 2 - width / 2);
            // Vertically centred, then moved 10 pixels down.
            int y = this.field_22790 / 2 - height / 2 + 10;
            NamedSkinWidget widget = new NamedSkinWidget(width, height,
                    mc.method_31974(), mc.method_1582().method_73544(
                    mc.method_53462(), false), TitleSkinModule.playerName());
            widget.method_48229(x, y);
            this.method_37063(widget);
        } catch (Throwable ignored) {
        }
    }
}
