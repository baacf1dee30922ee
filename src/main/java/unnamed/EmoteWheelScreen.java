/*
 * Draws a radial menu of all dances around the screen centre, with a Stop or Cancel button in the
 * middle, and starts whichever dance the pointer chooses. It opens while the wheel key is held.
 * Letting go after more than 250 ms picks the hovered sector, while a quicker tap leaves the wheel
 * open for a mouse click. Both paths end in closeWithSelection, which closes the screen first and
 * then starts the dance or stops the current one. The ring grows from 60% to full radius over the
 * first 150 ms.
 */
package unnamed;

import com.renvivio.client.util.Render2D;

import net.minecraft.class_11909;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3532;
import net.minecraft.class_437;

public final class EmoteWheelScreen extends class_437 {
    /**
     * Loaded once for the class; the sector and angle maths rely on this array's length and order.
     */
    private static final Emote[] emotes = Emote.all();

    private final EmoteWheelModule module;
    /**
     * Drives the opening animation and the 250 ms tap threshold.
     */
    private final long openedAtNanos = System.nanoTime();
    // True while the wheel key is still held since opening; releasing it picks the hovered dance.
    private boolean waitingForKeyRelease = true;
    /**
     * -1 stands for the centre button; the value is recomputed every frame and on each click.
     */
    private int hoveredIndex = -1;

    public EmoteWheelScreen(EmoteWheelModule module) {
        super(class_2561.method_43470("Emote Wheel"));
        this.module = module;
    }

    @Override
    public boolean method_25421() {
        return false;
    }

    @Override
    public void method_25420(class_332 context, int mouseX, int mouseY, float delta) {
        // plain translucent tint instead of the vanilla background
        context.method_25294(0, 0, this.field_22789, this.field_22790, 0x60000000);
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        super.method_25394(context, mouseX, mouseY, delta);
        float cx = this.field_22789 / 2.0F;
        float cy = this.field_22790 / 2.0F;

        // Hover is updated before the release check, so a release selects the sector under the
        // pointer on this same frame.
        hoveredIndex = sectorAt(mouseX - cx, mouseY - cy);

        if (waitingForKeyRelease) {
            if (!EmoteWheelModule.isKeyDown(class_310.method_1551(), module.emoteWheelKey.get())) {
                waitingForKeyRelease = false;
                // A release within 250 ms counts as a tap: the flag clears and the wheel stays
                // open for a click.
                if (System.nanoTime() - openedAtNanos > 250_000_000L) {
                    closeWithSelection();
                    return;
                }
            }
        }

        int accent = 0xFFFF1E1E;
        float open = class_3532.method_15363((System.nanoTime() - openedAtNanos) / 150_000_000.0F, 0.0F, 1.0F);
        // Ease-out: open 0.5 gives 0.75, so the radius is 92 × (0.6 + 0.3) = 82.8; at open 0 it is
        // 55.2.
        float ease = 1.0F - (1.0F - open) * (1.0F - open);
        float radius = 92.0F * (0.6F + 0.4F * ease);

        Render2D.circle(context, cx, cy, radius + 30.0F, 0x70100808);
        // The centre button lights up within its 28 px radius, the same bound sectorAt uses for
        // -1.
        Render2D.circle(context, cx, cy, 28.0F, hoveredIndex == -1 ? accent : 0xC0201414);
        Render2D.centeredBold(context, EmotePlayer.active() ? "Stop" : "Cancel", cx, cy - 4.0F, -1, 0.9F);

        for (int i = 0; i < emotes.length; i++) {
            double angle = angleFor(i);
            float x = cx + (float) Math.cos(angle) * radius;
            float y = cy + (float) Math.sin(angle) * radius;
            String name = emotes[i].name;
            // Pill width fits the text at 0.8 scale plus 14 px of padding, and never drops below
            // 54.
            float w = Math.max(54.0F, Render2D.width(name) * 0.8F + 14.0F);
            boolean hovered = i == hoveredIndex;
            boolean current = EmotePlayer.getCurrentEmote() == emotes[i];
            Render2D.rounded(context, x - w / 2.0F, y - 9.0F, w, 18.0F, 6.0F, hovered ? accent : 0xD0181010);
            // The playing dance gets an outline unless it is already filled as the hovered one.
            if (current && !hovered) Render2D.roundedOutline(context, x - w / 2.0F, y - 9.0F, w, 18.0F, 6.0F, 1.0F, accent);
            Render2D.centeredText(context, name, x, y - 3.5F, -1, 0.8F);
        }

        Render2D.centeredText(context, waitingForKeyRelease ? "Let go of the key on a dance" : "Click a dance", cx, cy + 92.0F + 40.0F, 0xFFBBBBBB, 0.75F);
    }

    @Override
    public boolean method_25402(class_11909 click, boolean doubled) {
        // Hover is recomputed from the click position, so any click anywhere selects a sector or
        // the centre.
        hoveredIndex = sectorAt((float) click.comp_4798() - this.field_22789 / 2.0F, (float) click.comp_4799() - this.field_22790 / 2.0F);
        closeWithSelection();
        return true;
    }

    private void closeWithSelection() {
        // Read before closing, so the choice is kept through the screen's teardown.
        int selection = hoveredIndex;
        this.method_25419();
        if (selection >= 0) module.startEmote(emotes[selection]);
        else EmotePlayer.stop();
    }

    private static double angleFor(int index) {
        // Dance 0 sits straight up at −π/2 and the rest follow clockwise in equal steps; with 8
        // dances each step is π/4.
        return -Math.PI / 2.0 + index * (float) (Math.PI * 2) / emotes.length;
    }

    // -1 inside the centre button, otherwise the index of the nearest dance around the wheel
    private static int sectorAt(float dx, float dy) {
        if (dx * dx + dy * dy < 28.0F * 28.0F) return -1;
        // Adding π/2 makes straight up equal 0, in line with angleFor(0).
        double angle = Math.atan2(dy, dx) + Math.PI / 2.0;
        int total = emotes.length;
        // Rounding picks the nearest dance centre, and floorMod wraps negative results. With 8
        // dances, pointing left gives π + π/2 = 3π/2, divided by π/4 is 6, so index 6. Pointing
        // up-left gives −π/4, divided by π/4 is −1, which wraps to 7.
        return Math.floorMod((int) Math.round(angle / ((float) (Math.PI * 2) / total)), total);
    }
}
