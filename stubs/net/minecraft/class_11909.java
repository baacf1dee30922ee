package net.minecraft;

/** Stand-in for a Minecraft 1.21.11 class (intermediary class_11909, Click): the cursor position and the mouse button. */
public class class_11909 {
    public double x, y;
    public class_11910 input = new class_11910();

    public class_11909() {}
    public class_11909(double x, double y, class_11910 input) { this.x = x; this.y = y; this.input = input; }

    public double comp_4798() { return x; }
    public double comp_4799() { return y; }
    public class_11910 comp_4800() { return input; }
    public int method_74245() { return input.comp_4801(); }
}
