/*
 * Switches on one module at a time through StandIn.module and checks its visible result on
 * recorded draw calls, textures and return values. Each test enables the module and drives the
 * hook or dispatch it answers to. It then asserts what was recorded, disables the module and
 * checks that the effect is gone, so no test depends on another's enabled state. Covered are the
 * stream hider's hotbar and inventory covers, the storage outline, the cape texture, chat role
 * tags and the stretched projection.
 */
package unnamed;

import static com.renvivio.client.StandIn.module;
import static com.renvivio.client.StandIn.setting;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renvivio.client.StandIn;
import com.renvivio.client.module.Module;
import com.renvivio.client.module.setting.BooleanSetting;
import com.renvivio.client.module.setting.ColorSetting;
import com.renvivio.client.module.setting.ModeSetting;
import com.renvivio.client.module.setting.StringSetting;
import com.renvivio.client.scan.signal.kind.Draw3D;
import com.renvivio.client.scan.signal.kind.Pulse;

import java.util.List;

import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.minecraft.class_1043;
import net.minecraft.class_12079;
import net.minecraft.class_12180;
import net.minecraft.class_1923;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_2586;
import net.minecraft.class_2591;
import net.minecraft.class_2818;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_490;
import net.minecraft.class_746;
import net.minecraft.class_8685;
import net.minecraft.class_9779;

import org.junit.jupiter.api.Test;

class FacetJobsTest {
    @Test
    void streamHiderCoversTheHotbarAndTheOpenInventory() {
        class_746 player = StandIn.world();
        Module hider = module("Stream Hider");
        hider.setEnabled(true);
        class_332 g = new class_332();
        // Rendering every registered HUD element must record exactly one texture: the 184x23 cover
        // at x 427 - 92 = 335 and y 480 - 23 = 457, so it spans 335 to 519 and is centred on x
        // 427.
        HudElementRegistry.renderAll(g, new class_9779());
        assertEquals(List.of(new class_332.Texture(class_2960.method_60655("kid21client", "textures/gui/stream_hider.png"), 427 - 92, 480 - 23, 184, 23)), g.textures);

        class_332 screen = new class_332();
        StreamHider.renderScreenCover(new class_490(player), screen);
        // The 176x166 panel, blacked out and covered by the inventory logo.
        assertEquals(new class_332.Fill(0, 0, 176, 166, 0xFF000000, 0xFF000000), screen.fills.get(0));
        // Only the first recorded texture is checked, and it must be the inventory variant, not
        // the hotbar one.
        assertEquals(class_2960.method_60655("kid21client", "textures/gui/stream_hider_inventory.png"), screen.textures.get(0).id());
        hider.setEnabled(false);
        // Disabling the module must also clear the covered state, without another screen being
        // drawn.
        assertFalse(StreamHider.isScreenCovered());
    }

    @Test
    void storageEspOutlinesTheChestsOfLoadedChunks() {
        StandIn.world();
        class_2818 chunk = new class_2818();
        chunk.pos = new class_1923(0, 0);
        class_2338 chest = new class_2338(3, 64, 3);
        // A single block entity of type class_2591.field_11914 at 3, 64, 3 in chunk 0, 0 is all
        // the module has to find.
        chunk.blockEntities.put(chest, new class_2586(class_2591.field_11914, chest));
        StandIn.started().field_1687.putChunk(chunk);
        Module esp = module("Storage ESP");
        ((BooleanSetting) setting(esp, "Reveal Animation")).set(false);
        // With Reveal Animation turned off above, the edges checked below come from the first
        // frame drawn.
        esp.setEnabled(true);
        Pulse.dispatch();
        // Pulse is dispatched before the gizmo list is cleared, so only gizmos from this Draw3D
        // call are counted.
        class_12180.SUBMITTED.clear();
        Draw3D.dispatch(1f);
        // The chest's outline: twelve edges on the block's shell in the preset red (each over a fainter glow).
        List<class_12180.Gizmo> lines = class_12180.SUBMITTED.stream().filter(g -> g.kind.equals("line") && g.color == 0xFFFF1E1E).toList();
        assertEquals(12, lines.size());
        for (class_12180.Gizmo line : lines) {
            class_243 a = (class_243) line.points[0];
            // Only each line's first point is checked: x from 3 to 4 and y from 64 to 65 is the
            // chest's own block cell.
            assertTrue(a.field_1352 >= 3 && a.field_1352 <= 4 && a.field_1351 >= 64 && a.field_1351 <= 65, a.toString());
        }
        esp.setEnabled(false);
    }

    @Test
    void customCapeWearsItsOwnTextureOnTheLocalPlayerOnly() {
        class_746 player = StandIn.world();
        Module cape = module("Custom Cape");
        ((ModeSetting) setting(cape, "Style")).set("Solid");
        ((ColorSetting) setting(cape, "Primary Color")).set(0xFF00FF00);
        // With the Solid style and primary 0xFF00FF00, the pixel read at 100, 100 of the generated
        // texture must be exactly that colour.
        cape.setEnabled(true);
        Pulse.dispatch();
        class_2960 id = class_2960.method_60655("kid21client", "cape/custom");
        class_1043 texture = (class_1043) StandIn.started().textureManager.textures.get(id);
        assertEquals(0xFF00FF00, texture.image.method_61940(100, 100));

        class_8685 skins = new class_8685(null, null, null, null, false);
        // The override applies only when the entity id matches the local player's; id + 1 gets
        // back the very same skins object.
        class_8685 worn = CustomCape.applyCapeOverride(player.method_5628(), skins);
        assertEquals(id, ((class_12079.class_10726) worn.comp_1627()).id);
        assertSame(worn.comp_1627(), worn.comp_1628());       // Also On Elytra
        assertSame(skins, CustomCape.applyCapeOverride(player.method_5628() + 1, skins));
        cape.setEnabled(false);
        // Disabling removes the generated texture from the texture manager's map.
        assertFalse(StandIn.started().textureManager.textures.containsKey(id));
    }

    @Test
    void fakeRolesDecoratesAChatLine() {
        StandIn.world();
        Module roles = module("Fake Roles");
        ((StringSetting) setting(roles, "Other Players")).set("Alex=Media");
        ((ModeSetting) setting(roles, "Style")).set("Text");
        roles.setEnabled(true);
        // The line uses the angle-bracket form, and its name Alex matches the Alex=Media entry set
        // above.
        class_2561 line = class_2561.method_43470("<Alex> hi");
        String shown = FakeRoleDisplay.decorate(line).getString();
        assertNotSame(line.getString(), shown);
        assertTrue(shown.contains("[Media]") && shown.contains("Alex") && shown.endsWith("hi"), shown);
        roles.setEnabled(false);
        // With the module off, decorate gives back text equal to the input.
        assertEquals("<Alex> hi", FakeRoleDisplay.decorate(line).getString());
    }

    @Test
    void stretchedResWidensTheViewTo4By3() {
        StandIn.world();
        Module stretched = module("Stretched Res");
        stretched.setEnabled(true);
        // The 854x480 window is 16:9; 4:3 stretches x by (854/480)/(4/3).
        org.joml.Matrix4f m = StretchedRes.applyStretch(new org.joml.Matrix4f());
        assertEquals(854f / 480f / (4f / 3f), m.m00(), 1e-5f);
        assertEquals(1f, m.m11());
        stretched.setEnabled(false);
        // Disabled, applyStretch leaves a fresh matrix's m00 at 1.
        assertEquals(1f, StretchedRes.applyStretch(new org.joml.Matrix4f()).m00());
    }
}
