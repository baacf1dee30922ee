package com.renvivio.client.module.modules;

import com.renvivio.client.module.Category;
import com.renvivio.client.module.setting.ModeSetting;
import com.renvivio.client.module.setting.NumberSetting;
import com.renvivio.client.util.InputControl;

import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_310;
import net.minecraft.class_746;

/** On your own full-charge sprint hit, briefly releases forward (or taps back) to reset the sprint for the next hit. */
public class WTapModule extends com.renvivio.client.module.Module {
    /**
     * Options are matched by exact text: apply() compares against "S Tap", so renaming an option
     * here must be mirrored there.
     */
    private final ModeSetting mode = add(new ModeSetting("Mode", "W Tap", "W Tap", "S Tap"));
    private final NumberSetting hold = add(new NumberSetting("Hold", 1, 1, 3, 1, " ticks"));

    private int taps;
    private int startAge;

    public WTapModule() { super("W Tap", "Resets your sprint after a sprint hit so the next hit knocks back too", Category.COMBAT); }

    @Override public void onDisable() { taps = 0; }

    @Override public void onAttack(class_1657 player, class_1297 target) {
        class_746 self = class_310.method_1551().field_1724;
        if (self == null || player != self || !self.method_5624()) return;
        if (!(target instanceof class_1309)) return;
        // 0.9 is the charge threshold; hits at or below it leave the sprint alone.
        if (self.method_7261(0.5f) <= 0.9f) return; // only full-charge hits chain the sprint
        if (!self.field_3913.field_54155.comp_3159()) return; // only while forward is held
        // Taps still owed: one is spent immediately below, the rest one per later tick. Hold 3
        // gives the attack tick plus the next two ticks; Hold 1 gives only the immediate tap.
        taps = hold.getInt();
        // Recorded so onTick skips the attack's own tick and the same tick is not tapped twice.
        startAge = self.field_6012;
        apply();
    }

    @Override public void onTick(class_310 mc) {
        class_746 p = mc.field_1724;
        // With no player, pending taps are dropped so none fire into a later session.
        if (p == null) { taps = 0; return; }
        // Only act once the tick counter has advanced past the one the tap started on.
        if (taps > 0 && p.field_6012 != startAge) apply();
    }

    /** Release forward for one tick so the sprint cancels; W must be genuinely released across a tick for the reset to register. */
    private void apply() {
        InputControl.releaseForward(mode.get().equals("S Tap"));
        taps--;
    }
}
