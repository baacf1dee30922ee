package com.renvivio.client.scan.facet.extra;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.authlib.GameProfile;
import com.renvivio.client.scan.Rig;

import java.util.UUID;

import net.minecraft.class_268;
import net.minecraft.class_310;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** "media" lists members of media teams hidden from the tab list on this Goliath, then each newcomer. */
class StreamerBaseFacetTest {

    @AfterEach
    void off() {
        Rig.off();
    }

    @Test
    void reportsHiddenMediaOnTheGoliathAndNewcomers() {
        class_310 mc = Rig.client();
        class_268 team = new class_268("09-media", "Streamer", "Shown");
        mc.field_1687.scoreboard.teams.add(team);
        mc.field_1687.scoreboard.teams.add(new class_268("default", "Hidden"));
        mc.networkHandler.addPlayer(new GameProfile(UUID.randomUUID(), "Shown"));
        Rig.on(StreamerBaseFacet.class);

        Rig.tick(61);
        assertTrue(Rig.chat().contains("1 media base within 50k blocks on NA East 45: Streamer"), Rig.chat());
        team.members.add("Later");
        Rig.tick(40);
        assertTrue(Rig.chat().contains("Later joined NA East 45, now 2 media bases within 50k blocks."), Rig.chat());
    }
}
