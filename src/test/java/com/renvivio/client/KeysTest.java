package com.renvivio.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.renvivio.client.gui.SimpleClickGui;
import com.renvivio.client.module.Module;
import com.renvivio.client.module.ModuleManager;

import java.util.List;

import net.minecraft.class_310;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

class KeysTest {

    @Test
    void aPressTogglesTheBoundModuleAndRightShiftOpensTheGui() {
        StandIn.world();
        class_310 client = class_310.method_1551();
        Module fov = StandIn.module("Custom FOV");
        fov.setEnabled(false);
        fov.bind.set(GLFW.GLFW_KEY_V);
        try {
            // Press and release together leave the module on, so the pair counts as one toggle.
            Kid21Client.onKey(GLFW.GLFW_KEY_V, GLFW.GLFW_PRESS);
            Kid21Client.onKey(GLFW.GLFW_KEY_V, GLFW.GLFW_RELEASE);
            assertEquals(true, fov.isEnabled());

            Kid21Client.onKey(GLFW.GLFW_KEY_RIGHT_SHIFT, GLFW.GLFW_PRESS);
            assertInstanceOf(SimpleClickGui.class, client.field_1755);
            // With a screen open the binds rest.
            Kid21Client.onKey(GLFW.GLFW_KEY_V, GLFW.GLFW_PRESS);
            assertEquals(true, fov.isEnabled());
        } finally {
            fov.setEnabled(false);
            fov.bind.set(-1);
            client.field_1755 = null;
        }
    }

    @Test
    void aKeyGlfwCannotNameTogglesNoUnboundModule() {
        StandIn.world();
        // GLFW_KEY_UNKNOWN is -1, the same value used to unbind, so this checks that unbound
        // modules do not fire on it.
        List<Boolean> before = ModuleManager.all().stream().map(Module::isEnabled).toList();
        Kid21Client.onKey(GLFW.GLFW_KEY_UNKNOWN, GLFW.GLFW_PRESS);
        assertEquals(before, ModuleManager.all().stream().map(Module::isEnabled).toList());
        assertNull(class_310.method_1551().field_1755);
    }
}
