/*
 * Exposes four private fields of a handled screen, so other code can find where its panel sits and
 * how large it is.
 */
package com.renvivio.client.addon.mixin;

import net.minecraft.class_465;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/** Position and size of a handled screen's panel. */
@Mixin(class_465.class)
public interface ContainerScreenAccess {
	@Accessor("field_2776")
	int kid21$leftPos();

	@Accessor("field_2800")
	int kid21$topPos();

	@Accessor("field_2792")
	int kid21$imageWidth();

	@Accessor("field_2779")
	int kid21$imageHeight();
}
