/*
 * Exposes a generated getter that returns class_703's class_5819 field_3840, letting other code
 * use that same instance.
 */
package com.renvivio.client.addon.mixin;

import net.minecraft.class_5819;
import net.minecraft.class_703;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(class_703.class)
public interface ParticleAccessor {
	@Accessor("field_3840")
	class_5819 kid21$random();
}
