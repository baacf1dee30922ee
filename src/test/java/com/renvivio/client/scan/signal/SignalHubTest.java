package com.renvivio.client.scan.signal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renvivio.client.scan.signal.kind.NetIn;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class SignalHubTest {
    public static final class Ping extends Signal {
        public static final SignalKind<Ping> TYPE = new SignalKind<>("Ping");
    }

    public static final class Stop extends StoppableSignal {
        public static final StoppableSignalKind<Stop> TYPE = new StoppableSignalKind<>("Stop");
    }

    public static final class Subscriber {
        final List<String> seen = new ArrayList<>();

        @OnSignal(priority = SignalRank.LOW)
        public void late(Ping p) { seen.add("low"); }

        @OnSignal(priority = SignalRank.HIGH)
        public void early(Ping p) { seen.add("high"); }

        @OnSignal(stage = Phase.POST, priority = SignalRank.HIGHEST)
        public void after(Ping p) { seen.add("post"); }
    }

    public static final class Hidden {
        @OnSignal
        void handler(Ping p) {}
    }

    @Test
    void registeredHandlersRunByPhaseThenRankAndStopOnUnregister() {
        Subscriber s = new Subscriber();
        SinkTicket<Ping> normal = Ping.TYPE.listen(this, e -> s.seen.add("normal"));
        Ping.TYPE.listen(this, SignalRank.NORMAL, e -> s.seen.add("normal2")).unregister();
        assertEquals(3, SignalHub.INSTANCE.register(s));
        assertThrows(IllegalStateException.class, () -> SignalHub.INSTANCE.register(s));
        Ping ping = new Ping();
        Ping.TYPE.dispatch(ping);
        Ping.TYPE.dispatchPost(ping);
        assertEquals(List.of("high", "normal", "low", "post"), s.seen);

        SignalHub.INSTANCE.unregister(s);
        normal.unregister();
        s.seen.clear();
        Ping.TYPE.dispatch(ping);
        Ping.TYPE.dispatchPost(ping);
        assertEquals(List.of(), s.seen);
        assertThrows(IllegalArgumentException.class, () -> SignalHub.INSTANCE.register(new Hidden()));
    }

    @Test
    void cancelStopsLaterPreSinksAndIsFrozenForPost() {
        List<String> seen = new ArrayList<>();
        var a = Stop.TYPE.listen(this, SignalRank.HIGH, e -> { seen.add("cancel"); e.setCancelled(true); });
        var b = Stop.TYPE.listen(this, e -> seen.add("skipped"));
        var c = Stop.TYPE.listen(this, Phase.POST, SignalRank.NORMAL, e -> { seen.add("post"); e.setCancelled(false); });
        Stop stop = new Stop();
        Stop.TYPE.dispatch(stop);
        Stop.TYPE.dispatchPost(stop);
        assertEquals(List.of("cancel", "post"), seen);
        assertTrue(stop.isCancelled());
        stop.resetCancellation();
        assertTrue(!stop.isCancelled());
        a.unregister();
        b.unregister();
        c.unregister();
    }

    @Test
    void throwingSinkIsContained() {
        List<String> seen = new ArrayList<>();
        var a = Ping.TYPE.listen(this, SignalRank.HIGH, e -> { throw new IllegalStateException("boom"); });
        var b = Ping.TYPE.listen(this, e -> seen.add("ran"));
        Ping.TYPE.dispatch(new Ping());
        assertEquals(List.of("ran"), seen);
        a.unregister();
        b.unregister();
    }

    @Test
    void asyncQueueIsDrainedOnTheCallingThreadAndClosedConnectionsDropped() {
        SignalHub.INSTANCE.drainAsync();
        List<String> seen = new ArrayList<>();
        assertTrue(SignalHub.INSTANCE.postAsync(() -> seen.add("one")));
        assertTrue(SignalHub.INSTANCE.postAsync(() -> { throw new IllegalStateException("boom"); }));
        assertTrue(SignalHub.INSTANCE.postAsync(() -> seen.add("three")));
        // A generous time budget: the failing task prints its trace, which may outlast the default 2 ms.
        assertEquals(3, SignalHub.INSTANCE.drainAsync(16, 1_000_000_000L));
        assertEquals(List.of("one", "three"), seen);

        var ticket = NetIn.TYPE.listen(this, e -> seen.add(e.packet == null ? "null" : "packet"));
        NetIn.dispatchAsync(null, () -> true);
        NetIn.dispatchAsync(null, () -> false);
        assertEquals(List.of("one", "three"), seen);
        assertEquals(2, SignalHub.INSTANCE.drainAsync(16, 1_000_000_000L));
        assertEquals(List.of("one", "three", "null"), seen);
        ticket.unregister();
        assertThrows(IllegalArgumentException.class, () -> SignalHub.INSTANCE.drainAsync(0, 1));
    }
}
