package com.renvivio.client.scan.support.lightgate;

import static com.renvivio.client.scan.support.lightgate.WildLoop.Step.*;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** Auto RTP's schedule: send, land, scan, settle after chunk data, cooldown refunds, limits. */
class WildLoopTest {

    @Test
    void sendsScansAfterALandingAndWaitsForDelayAndSettle() {
        WildLoop.Config config = new WildLoop.Config(5_000, 6_000, 10_000, 2);
        WildLoop loop = new WildLoop();
        loop.start(0, config);
        assertEquals(SEND, loop.tick(0, config));
        assertEquals(NONE, loop.tick(999, config));
        loop.landed(1_000, config);
        assertEquals(NONE, loop.tick(5_999, config));
        assertEquals(SCAN_CLEAR, loop.tick(6_000, config));
        // Chunk data at 5.5 s holds the next send 1.5 s past it, later than the 6 s delay.
        loop.dataArrived(5_500);
        assertEquals(NONE, loop.tick(6_999, config));
        assertEquals(SEND, loop.tick(7_000, config));
        loop.landed(7_100, config);
        assertEquals(SCAN_CLEAR, loop.tick(12_100, config));
        assertEquals(LIMIT, loop.tick(13_000, config));
        assertEquals(2, loop.landings());
    }

    @Test
    void cooldownRefundsTheTryAndFiveSilentTimeoutsGiveUp() {
        WildLoop.Config config = new WildLoop.Config(0, 0, 10_000, 0);
        assertEquals(new WildLoop.Config(2_000, 3_000, 10_000, 0), config);
        WildLoop loop = new WildLoop();
        loop.start(0, config);
        assertEquals(SEND, loop.tick(0, config));
        loop.cooldown(1_000, 20_000);
        assertEquals(TIMED_OUT, loop.tick(3_000, config));
        assertEquals(0, loop.sent());
        assertEquals(19_000, loop.nextSendIn(3_000));
        long t = 22_000;
        for (int i = 0; i < 4; i++, t += 10_000) {
            assertEquals(SEND, loop.tick(t, config));
            assertEquals(TIMED_OUT, loop.tick(t + 10_000, config));
        }
        assertEquals(SEND, loop.tick(t, config));
        assertEquals(GAVE_UP, loop.tick(t + 10_000, config));
    }
}
