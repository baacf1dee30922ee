package com.renvivio.client.extras;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.renvivio.client.StandIn;
import com.renvivio.client.extras.mixin.TitleSkinMixin;

import java.lang.reflect.Method;

import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_437;

import org.junit.jupiter.api.Test;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

class MenuSkinTest {
    @Test
    void theTitleScreenShowsYourSkinUnderAWelcome() throws Exception {
        StandIn.started();
        class_437 title = new TitleSkinMixin(class_2561.method_43470("Title")) { };
        title.field_22789 = 400;
        title.field_22790 = 400;
        Method init = TitleSkinMixin.class.getDeclaredMethod("kid21x$addSkin", CallbackInfo.class);
        init.setAccessible(true);
        init.invoke(title, new CallbackInfo("method_25426", false));

        // 45% of the height, 0.6 as wide, left of the menu buttons.
        NamedSkinWidget skin = (NamedSkinWidget) title.children.get(0);
        assertEquals(180, skin.height);
        assertEquals(108, skin.width);
        class_332 g = new class_332();
        skin.method_48579(g, 0, 0, 0f);
        assertEquals("Welcome back,", g.texts.get(0).text());
        assertEquals(0xFFFF1E1E, g.texts.get(0).color());
        assertEquals(TitleSkinModule.playerName(), g.texts.get(1).text());
    }
}
