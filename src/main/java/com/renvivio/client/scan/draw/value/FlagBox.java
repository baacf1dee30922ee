/*
 * Holds one boolean that callers read and overwrite in place, so every holder of the same box sees
 * the others' changes.
 */
package com.renvivio.client.scan.draw.value;

/**
 * A mutable boolean holder, the flag counterpart of {@link TextBox}. Compared by identity, so two
 * boxes holding the same value stay distinct.
 */
public final class FlagBox {
    private boolean value;

    public FlagBox(boolean value) {
        this.value = value;
    }

    public boolean get() {
        return value;
    }

    public void set(boolean value) {
        this.value = value;
    }
}
