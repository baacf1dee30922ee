/*
 * Redirects the class_746.method_6059 effect check inside class_765.method_3313. While
 * FullbrightModule.active() holds, asking about class_1294.field_5925 returns true without calling
 * the player at all. Any other effect, or the module being off, falls through to the real
 * method_6059.
 */
package com.renvivio.client.addon.mixin;

import net.minecraft.class_1291;
import net.minecraft.class_1294;
import net.minecraft.class_6880;
import net.minecraft.class_746;
import net.minecraft.class_765;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

import unnamed.FullbrightModule;

@Mixin(class_765.class)
public abstract class LightmapMixin {
	@Redirect(method = "method_3313", at = @At(value = "INVOKE", target = "Lnet/minecraft/class_746;method_6059(Lnet/minecraft/class_6880;)Z"))
	private boolean kid21$fullbright(class_746 player, class_6880<class_1291> effect) {
		return FullbrightModule.active() && effect.equals(class_1294.field_5925) || player.method_6059(effect);
	}
}
