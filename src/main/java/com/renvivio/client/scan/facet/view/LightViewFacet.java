/*
 * Finds hits around the player over several ticks, builds boxes from them on a background worker
 * and draws the boxes, grouped by hit value, in the 3D render pass. onTick starts a GlowFrame,
 * calls collect once per tick until it finishes, then hands the hits to buildBoxes through the
 * RunWorker. onRender3D draws whatever map was last published into renderData. All fields are
 * reset together by resetScan, which runs on toggle, on a scan-setting change, or when
 * client.field_1687 changes identity.
 */
package com.renvivio.client.scan.facet.view;

import com.renvivio.client.scan.facet.Facet;
import com.renvivio.client.scan.facet.FacetGroup;
import com.renvivio.client.scan.option.AmountOption;
import com.renvivio.client.scan.option.FlagOption;
import com.renvivio.client.scan.option.TintOption;
import com.renvivio.client.scan.signal.OnSignal;
import com.renvivio.client.scan.signal.kind.Draw3D;
import com.renvivio.client.scan.signal.kind.Pulse;
import com.renvivio.client.scan.support.GlowFrame;
import com.renvivio.client.scan.support.RunWorker;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CancellationException;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_12179;
import net.minecraft.class_12180;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_238;
import net.minecraft.class_310;
import net.minecraft.class_638;

@Environment(EnvType.CLIENT)
public class LightViewFacet extends Facet {

    private static final long  SCAN_COOLDOWN_MS = 1000;
    /**
     * buildBoxes stops at this many boxes, so which hits are kept past the cap depends on HashMap
     * iteration order.
     */
    private static final int   MAX_BOXES        = 12000;
    private static final float LINE_WIDTH       = 1.5F;

    private final AmountOption sRadius   = addSetting("render-radius",
            new AmountOption("Render Radius", 8f, 1f, 16f).step(1f));
    private final AmountOption sMinLight = addSetting("min-light",
            new AmountOption("Min Light", 5f, 1f, 15f).step(1f));
    private final FlagOption   sDenoise  = addSetting("denoise", new FlagOption("Denoise", true));
    private final TintOption   sColor    = addSetting("color",   new TintOption("Color", 0x80FFCC00));

    /**
     * close cancels a pending run, which is why buildBoxes checks the interrupt flag; poll hands a
     * finished map back on the tick thread.
     */
    private final RunWorker<Map<Integer, List<class_238>>> worker =
            new RunWorker<Map<Integer, List<class_238>>>("21KID-Light");

    private GlowFrame collecting;
    private class_638 sessionLevel;
    private long lastScanTime;
    /**
     * Always a non-null map, empty after a reset, so onRender3D can check isEmpty without a null
     * test.
     */
    private Map<Integer, List<class_238>> renderData = Map.of();

    public LightViewFacet() {
        super("light-debug", "Light Debug", "Highlights artificial light underground.",
                FacetGroup.BASE_RAID);
        // Color is left out because it only changes drawing; these three change what gets scanned,
        // so they restart the scan.
        List.of(sRadius, sMinLight, sDenoise).forEach(s -> s.onChange(this::resetScan));
    }

    @Override
    public void onEnable() { resetScan(); }

    @Override
    public void onDisable() { resetScan(); }

    private void resetScan() {
        worker.close();
        sessionLevel = null;
        collecting   = null;
        renderData   = Map.of();
        lastScanTime = 0L;
    }

    @OnSignal
    public void onTick(Pulse s) {
        class_310 client = class_310.method_1551();

        // This is a reference comparison, so a new field_1687 discards the old results. Recording
        // it afterwards lets the identity check in onRender3D pass. When field_1687 becomes null,
        // the reset happens only once.
        if (sessionLevel != client.field_1687) {
            resetScan();
            sessionLevel = client.field_1687;
        }
        if (client.field_1687 == null || client.field_1724 == null) return;

        // Polling before the busy check publishes a result that finished since the last tick right
        // away.
        worker.poll(data -> renderData = data);
        if (worker.busy()) return; // let this scan finish before starting another

        long now = System.currentTimeMillis();

        // One GlowFrame lives across ticks until collect returns true, spreading the collection
        // over several frames.
        if (collecting == null) {
            if (now - lastScanTime < SCAN_COOLDOWN_MS) return;
            collecting = new GlowFrame(client.field_1724.method_31476(),
                    clampInt(num(sRadius, 8), 1, 16),
                    clampInt(num(sMinLight, 5), 1, 15));
        }

        if (collecting.collect(client.field_1687)) {
            Map<class_2338, Integer> hits = collecting.hits();
            // Settings are read into locals so the worker lambda captures fixed values instead of
            // option objects that may change later.
            boolean denoise = isDenoise();
            int minLight = clampInt(num(sMinLight, 5), 1, 15);
            // Clearing collecting and stamping the time before submit makes later ticks wait for
            // both the worker and the cooldown.
            collecting = null;
            lastScanTime = now;
            worker.submit(() -> buildBoxes(hits, denoise, minLight));
        }
    }

    /**
     * A static method that reads only its arguments, so it can run on the worker thread. It
     * returns an immutable map from hit value to boxes and throws CancellationException once its
     * thread is interrupted.
     */
    static Map<Integer, List<class_238>> buildBoxes(Map<class_2338, Integer> hits, boolean denoise,
                                                    int minLight) {
        // Holds keys removed as faint spread around a seed; the second pass treats them as absent.
        Set<class_2338> denoised = new HashSet<class_2338>();
        if (denoise) {
            for (Map.Entry<class_2338, Integer> entry : hits.entrySet()) {
                if (Thread.currentThread().isInterrupted()) throw new CancellationException();

                class_2338 origin = entry.getKey();
                int originLight = entry.getValue();
                // Only seeds valued minLight+1 or minLight+2 start a flood. With minLight 5, only
                // values 6 and 7 qualify. Keys already swallowed by an earlier flood are skipped.
                if (originLight < minLight + 1 || originLight > minLight + 2
                        || denoised.contains(origin)) continue;

                // Scans all 27 offsets, including the seed itself. A seed with any strictly larger
                // neighbour is kept and not flooded. The break exits only the z loop; the loop
                // conditions stop x and y.
                boolean touchesBrighter = false;
                for (int x = -1; x <= 1 && !touchesBrighter; x++) {
                    for (int y = -1; y <= 1 && !touchesBrighter; y++) {
                        for (int z = -1; z <= 1; z++) {
                            if (hits.getOrDefault(origin.method_10069(x, y, z), 0) > originLight) {
                                touchesBrighter = true;
                                break;
                            }
                        }
                    }
                }
                if (touchesBrighter) continue;

                // Breadth-first flood over the method_10093 neighbours, taking in hits valued from
                // minLight up to the seed's value. Missing keys default to 0 and are rejected.
                // Because denoised.add returns false for keys already present, each key is queued
                // at most once. Example: seed 7 with minLight 5 takes in a neighbour valued 6 and
                // stops at one valued 8.
                ArrayDeque<class_2338> queue = new ArrayDeque<class_2338>();
                queue.add(origin);
                denoised.add(origin);
                while (!queue.isEmpty()) {
                    if (Thread.currentThread().isInterrupted()) throw new CancellationException();
                    class_2338 current = queue.removeFirst();
                    for (class_2350 side : class_2350.values()) {
                        class_2338 next = current.method_10093(side);
                        int nextLight = hits.getOrDefault(next, 0);
                        if (nextLight < minLight || nextLight > originLight
                                || !denoised.add(next)) continue;
                        queue.addLast(next);
                    }
                }
            }
        }

        Map<Integer, List<class_238>> byLevel = new HashMap<Integer, List<class_238>>();
        int placed = 0;
        // Emits a box only for a surviving hit that has at least one neighbour either absent or
        // denoised, so the inside of a solid cluster is not drawn.
        for (Map.Entry<class_2338, Integer> entry : hits.entrySet()) {
            if (Thread.currentThread().isInterrupted()) throw new CancellationException();

            class_2338 pos = entry.getKey();
            if (denoised.contains(pos)) continue;
            boolean exposed = false;
            for (class_2350 side : class_2350.values()) {
                class_2338 neighbor = pos.method_10093(side);
                if (!hits.containsKey(neighbor) || denoised.contains(neighbor)) {
                    exposed = true;
                    break;
                }
            }
            if (!exposed) continue;
            byLevel.computeIfAbsent(entry.getValue(), k -> new ArrayList<class_238>())
                    .add(new class_238(pos));
            if (++placed >= MAX_BOXES) break;
        }
        // The lists and the map are copied to immutable forms before being handed to the render
        // thread.
        byLevel.replaceAll((k, v) -> List.copyOf(v));
        return Map.copyOf(byLevel);
    }

    @OnSignal
    public void onRender3D(Draw3D s) {
        class_310 client = class_310.method_1551();
        if (client.field_1687 == null || client.field_1724 == null) return;
        if (client.field_1687 != sessionLevel) return;
        Map<Integer, List<class_238>> data = renderData;
        if (data.isEmpty() || sColor == null) return;

        int argb = sColor.argb();
        // The unsigned shift keeps the top byte from sign-extending.
        int a = (argb >>> 24) & 0xFF;
        int r = (argb >> 16) & 0xFF;
        int g = (argb >> 8) & 0xFF;
        int b = argb & 0xFF;

        for (Map.Entry<Integer, List<class_238>> entry : data.entrySet()) {
            // t is the key divided by 15 and clamped, so key 15 fades fully to white while key 0
            // keeps the option color. Example: alpha 200 and key 6 give t 0.4 and fill alpha
            // round(200 × 0.7) = 140.
            float t = clamp01(entry.getKey() / 15.0F);
            int r2 = lerp(r, 255, t);
            int g2 = lerp(g, 255, t);
            int b2 = lerp(b, 255, t);

            int fillArgb = (clampByte(Math.round(a * (0.5F + 0.5F * t))) << 24)
                    | (r2 << 16) | (g2 << 8) | b2;
            // The edge is always opaque and uses each faded channel scaled to 45%.
            int edgeArgb = 0xFF000000
                    | (Math.round(r2 * 0.45F) << 16)
                    | (Math.round(g2 * 0.45F) << 8)
                    | Math.round(b2 * 0.45F);

            class_12179 style = class_12179.method_75537(edgeArgb, LINE_WIDTH, fillArgb);
            for (class_238 box : entry.getValue()) {
                // The box's field_1323 and field_1321 are cast and shifted right by 4. Boxes whose
                // pair fails method_12123 are not drawn.
                int cx = (int) box.field_1323 >> 4;
                int cz = (int) box.field_1321 >> 4;
                if (!client.field_1687.method_2935().method_12123(cx, cz)) continue;
                class_12180.method_75541(box, style).method_75533();
            }
        }
    }

    private boolean isDenoise() { return sDenoise != null && sDenoise.value().get(); }

    private static int num(AmountOption setting, int fallback) {
        // A null option returns the fallback; otherwise the first value element is rounded.
        return setting == null ? fallback : Math.round(setting.value()[0]);
    }

    private static int clampInt(int value, int low, int high) {
        return Math.max(low, Math.min(high, value));
    }

    private static int clampByte(int value) {
        return Math.max(0, Math.min(255, value));
    }

    private static float clamp01(float value) {
        return Math.max(0.0F, Math.min(1.0F, value));
    }

    private static int lerp(int from, int to, float t) {
        // Example: from 100 to 255 with t 0.4 gives round(100 + 62) = 162.
        return Math.round(from + (to - from) * t);
    }
}
