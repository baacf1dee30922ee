/*
 * Logs listener exceptions to standard error and counts failures per ticket, so a listener that
 * throws on every signal does not flood the log. The first four failures print a header and a
 * stack trace. After that, only every 256th failure prints a one-line summary; for example,
 * failures 5 to 255 print nothing and failure 256 does.
 */
package com.renvivio.client.scan.signal;

import java.util.IdentityHashMap;
import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
final class SinkFault {
    private static final int FULL_TRACE_LIMIT = 4;
    private static final int SUMMARY_INTERVAL = 256;
    /**
     * Keyed by ticket identity rather than record equality, and accessed only inside the
     * synchronized report.
     */
    private static final Map<SinkTicket<?>, Integer> failureCounts = new IdentityHashMap<>();

    private SinkFault() {
    }

    static synchronized void report(SinkTicket<?> ticket, Signal signal, Exception e) {
        int failures = failureCounts.merge(ticket, 1, Integer::sum);
        String owner = ticket.owner() == null ? "<static>" : ticket.owner().getClass().getName();

        if (failures <= FULL_TRACE_LIMIT) {
            System.err.println("[21KIDEventBus] SinkEntry threw (failure #" + failures + "):"
                    + " owner=" + owner + " event=" + signal.getClass().getSimpleName()
                    + " stage=" + ticket.stage() + " priority=" + ticket.priority());
            e.printStackTrace();
        } else if (failures % SUMMARY_INTERVAL == 0) {
            System.err.println("[21KIDEventBus] SinkEntry still failing (" + failures
                    + " total): owner=" + owner + " event=" + signal.getClass().getSimpleName()
                    + ": " + e);
        }
    }
}
