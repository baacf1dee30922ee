package com.renvivio.client.mixin;

import net.minecraft.class_310;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/** Access to the client's item-use and attack cooldowns. */
@Mixin(class_310.class)
public interface MinecraftClientAccessor {

	@Accessor("field_1752")
	int kid21$getItemUseCooldown();

	@Accessor("field_1752")
	void kid21$setItemUseCooldown(int itemUseCooldown);

	@Accessor("field_1771")
	void kid21$setAttackCooldown(int attackCooldown);
}
