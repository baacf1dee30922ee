/*
 * Exposes a generated setter for class_744's field_55868, so other code can write a class_241 into
 * that field directly.
 */
package com.renvivio.client.addon.mixin;

import net.minecraft.class_241;
import net.minecraft.class_744;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(class_744.class)
public interface InputAccessor {
	@Accessor("field_55868")
	void kid21$setMovementVector(class_241 movementVector);
}
