package com.renvivio.client.scan.draw.value;

/**
 * A mutable text holder. {@code null} is stored as the empty string, and
 * {@link #toString()} returns the text itself.
 */
public final class TextBox {
    private String value;

    public TextBox() {
        // A new box starts with the empty string.
        this("");
    }

    public TextBox(String value) {
        this(value, 0);
    }

    /**
     * The int argument is never read.
     */
    public TextBox(String value, int ignored) {
        // Null is stored as the empty string, so get() and toString() never return null.
        this.value = value != null ? value : "";
    }

    /** The current text, never {@code null}. */
    public String get() {
        return value;
    }

    public void set(String value) {
        this.value = value != null ? value : "";
    }

    @Override
    public String toString() {
        return value;
    }
}
