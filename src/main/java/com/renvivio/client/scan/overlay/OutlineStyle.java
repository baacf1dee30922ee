package com.renvivio.client.scan.overlay;

import com.renvivio.client.scan.option.AmountOption;
import com.renvivio.client.scan.option.ChoiceOption;
import com.renvivio.client.scan.option.FlagOption;
import com.renvivio.client.scan.option.Option;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/// The shape settings of a highlight layer, registered through a
/// {@link Registrar}: Outline draws cluster shells, Boxes draws a box per
/// block.
@Environment(EnvType.CLIENT)
public final class OutlineStyle {
    public static final String OUTLINE = "Outline";
    public static final String BOXES = "Boxes";

    /// Where the options are registered, by key.
    @Environment(EnvType.CLIENT)
    public interface Registrar {
        <S extends Option> S add(String key, S option);
    }

    public final ChoiceOption shape;
    public final AmountOption boxSize;
    public final AmountOption fillAlpha;
    public final AmountOption lineWidth;
    public final FlagOption glow;
    public final FlagOption fade;
    public final FlagOption reveal;
    public final AmountOption range;

    /// The box size is shown only while the Boxes shape is selected.
    public OutlineStyle(Registrar home, String defaultShape, float defaultFillAlpha, float defaultRange) {
        // A default other than OUTLINE makes outline() false, so CellLayer draws boxes.
        this.shape = home.add("shape", new ChoiceOption("Shape", defaultShape, OUTLINE, BOXES));
        this.boxSize = home.add("box-size", new AmountOption("Box Size", 1f, 0.1f, 2f).step(0.1f));
        this.fillAlpha = home.add("fill-alpha",
            new AmountOption("Fill Alpha", defaultFillAlpha, 0f, 1f).step(0.05f));
        this.lineWidth = home.add("line-width", new AmountOption("Line Width", 1.5f, 0.5f, 5f).step(0.5f));
        this.glow = home.add("glow", new FlagOption("Glow", true));
        this.fade = home.add("distance-fade", new FlagOption("Distance Fade", true));
        this.reveal = home.add("reveal", new FlagOption("Reveal Animation", true));
        // Also bounds tracers and the nearby-chunk lookup. A range of 16 searches 2 chunks around
        // the player.
        this.range = home.add("range", new AmountOption("Range", defaultRange, 16f, 2123f).step(1f));
        // The lambda reads the current choice each time, so visibility follows later changes.
        this.boxSize.visibleWhen(() -> shape.is(BOXES));
    }

    /// Whether the Outline shape is selected.
    public boolean outline() {
        // Any other choice counts as boxes in CellLayer.render.
        return shape.is(OUTLINE);
    }

}
