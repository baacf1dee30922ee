package com.renvivio.client.mixin;

import net.minecraft.class_2960;
import net.minecraft.class_757;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(class_757.class)
public interface GameRendererAccessor {

	@Invoker("method_62904")
	void kid21$setPostProcessor(class_2960 id);
}
