package com.renvivio.client.scan.facet.extra;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renvivio.client.StandIn;
import com.renvivio.client.module.Module;
import com.renvivio.client.module.engine.EngineModule;
import com.renvivio.client.scan.Rig;
import com.renvivio.client.scan.option.FlagOption;
import com.renvivio.client.scan.signal.kind.NetApplied;
import com.renvivio.client.scan.signal.kind.NetIn;

import java.util.List;

import net.minecraft.class_2561;
import net.minecraft.class_2676;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_329;
import net.minecraft.class_332;
import net.minecraft.class_374;
import net.minecraft.class_6606;
import net.minecraft.class_7439;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Player Bypass: a chunk whose light data hides a build raises a toast (and disconnects), and Auto RTP sends /rtp. */
class LightGateFacetTest {
    private Module module;

    @AfterEach
    void off() {
        module.setEnabled(false);
    }

    LightGateFacet join() {
        StandIn.world();
        class_310 mc = class_310.method_1551();
        mc.field_1705 = new class_329();
        mc.field_1772 = new class_327();
        mc.toastManager = new class_374();
        module = StandIn.module("Player Bypass");
        return (LightGateFacet) ((EngineModule) module).engine();
    }

    @Test
    void zeroedSkyLightUnderGroundToastsAndDisconnects() {
        LightGateFacet facet = join();
        Rig.<FlagOption>option(facet, "disconnect-on-spotted").set(true);
        module.setEnabled(true);
        class_6606 data = new class_6606();
        data.skyMask.set(2);
        data.skyNibbles.add(new byte[2048]);
        NetApplied.dispatch(new class_2676(3, 5, data));

        class_310 mc = class_310.method_1551();
        class_332 context = new class_332();
        mc.toastManager.toasts.get(0).method_1986(context, mc.field_1772, 0L);
        assertEquals(List.of("Player Bypass", "at 56, 88"), context.texts.stream().map(class_332.DrawnText::text).toList());
        assertEquals("[Player Bypass] Player detected at 56, 88", mc.networkHandler.connection.disconnectReason.getString());
        assertTrue(Rig.chat().contains("Auto Disconnect triggered"), Rig.chat());
    }

    @Test
    void autoRtpSendsTheCommandAndStopsOnTheServersReply() throws InterruptedException {
        LightGateFacet facet = join();
        module.setEnabled(true);
        FlagOption autoRtp = Rig.option(facet, "auto-rtp");
        autoRtp.set(true);
        class_310 mc = class_310.method_1551();
        // The first /rtp waits for chunk data to settle (1.5 s after the newest light data).
        for (int i = 0; i < 60 && mc.networkHandler.commands.isEmpty(); i++) {
            Rig.tick(1);
            Thread.sleep(50);
        }
        assertEquals(List.of("rtp"), mc.networkHandler.commands);
        assertTrue(Rig.chat().contains("Auto RTP started"), Rig.chat());
        NetIn.dispatchAsync(new class_7439(class_2561.method_43470("Teleporting you in 3 seconds"), false));
        Rig.tick(2);
        // WildReply's phrase tables are blank (left alone), so the first server line after /rtp
        // reads as a refusal and ends the loop.
        assertTrue(Rig.chat().contains("No permission for /rtp. Auto RTP stopped."), Rig.chat());
    }
}
