package com.renvivio.client.scan.screen;

/**
 * Screen areas that other overlays keep clear of.
 */
public final class OverlayPainter {

    private OverlayPainter() {}

    /** {@code [leftPx, topPx, rightPx, bottomPx]} of the info bar in full window pixels,
     *  or null when there is none; currently always null, so {@link NoticeToast} keeps
     *  its usual place. */
    public static float[] infoBarBox() {
        // A null return means NoticeToast.method_71808 keeps the plain stacking offset.
        return null;
    }

}
