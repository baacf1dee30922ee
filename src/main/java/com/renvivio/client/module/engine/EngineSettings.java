package com.renvivio.client.module.engine;

import com.renvivio.client.config.ConfigManager;
import com.renvivio.client.module.setting.ActionSetting;
import com.renvivio.client.module.setting.BooleanSetting;
import com.renvivio.client.module.setting.ColorSetting;
import com.renvivio.client.module.setting.KeySetting;
import com.renvivio.client.module.setting.ModeSetting;
import com.renvivio.client.module.setting.NumberSetting;
import com.renvivio.client.module.setting.Setting;
import com.renvivio.client.module.setting.StringSetting;
import com.renvivio.client.scan.option.ActionOption;
import com.renvivio.client.scan.option.AmountOption;
import com.renvivio.client.scan.option.ChoiceOption;
import com.renvivio.client.scan.option.FlagOption;
import com.renvivio.client.scan.option.KeyOption;
import com.renvivio.client.scan.option.Option;
import com.renvivio.client.scan.option.TextOption;
import com.renvivio.client.scan.option.TintOption;

import java.util.List;

/** Adapts {@link Option}s into {@link Setting}s (delegating so they sync live to
 *  the engine) and tells the config to persist on every change. */
final class EngineSettings {
    private EngineSettings() {}

    static Setting<?> wrap(String mid, Option opt) {
        Setting<?> s;
        if (opt instanceof FlagOption b)        s = new Bool(b);
        else if (opt instanceof AmountOption n) s = new Num(n);
        else if (opt instanceof ChoiceOption c) s = new Mode(c);
        else if (opt instanceof TintOption c)    s = new Color(c);
        else if (opt instanceof TextOption t)   s = new Text(t);
        else if (opt instanceof KeyOption k)    s = new Key(k);
        else if (opt instanceof ActionOption a) s = new Action(a);
        else                                    s = new Stored(opt);
        // Honour the option's own visibility gate.
        s.visibleWhen(opt::isVisible);
        return s;
    }

    static void changed(Option opt) { ConfigManager.markDirty(); }

    /** {@link FlagOption} → {@link BooleanSetting}. */
    static final class Bool extends BooleanSetting {
        private final FlagOption s;
        Bool(FlagOption s) { super(s.name(), s.get()); this.s = s; }
        @Override public String getKey() { return s.id(); }
        @Override public Boolean get() { return s.get(); }
        @Override public void set(Boolean v) { s.set(v); changed(s); }
        @Override public com.google.gson.JsonElement toJson() { return s.serialize(); }
        @Override public void fromJson(com.google.gson.JsonElement e) { s.deserialize(e); }
    }

    /** {@link AmountOption} → {@link NumberSetting}. */
    static final class Num extends NumberSetting {
        private final AmountOption s;
        Num(AmountOption s) { super(s.name(), (double) s.get(), s.min(), s.max(), s.step()); this.s = s; }
        @Override public String getKey() { return s.id(); }
        @Override public Double get() { return (double) s.get(); }
        @Override public void set(Double v) { s.set(v.floatValue()); changed(s); }
        @Override public com.google.gson.JsonElement toJson() { return s.serialize(); }
        @Override public void fromJson(com.google.gson.JsonElement e) { s.deserialize(e); }
    }

    /** {@link ChoiceOption} → {@link ModeSetting}. */
    static final class Mode extends ModeSetting {
        private final ChoiceOption s;
        Mode(ChoiceOption s) { super(s.name(), s.get(), s.modes().toArray(new String[0])); this.s = s; }
        @Override public String getKey() { return s.id(); }
        @Override public String get() { return s.get(); }
        @Override public void set(String v) { s.set(v); changed(s); }
        @Override public List<String> getModes() { return s.modes(); }
        @Override public void cycle(boolean forward) {
            List<String> m = s.modes();
            if (m.isEmpty()) return;
            int i = Math.max(0, m.indexOf(get()));
            set(m.get(((i + (forward ? 1 : -1)) + m.size()) % m.size()));
        }
        @Override public com.google.gson.JsonElement toJson() { return s.serialize(); }
        @Override public void fromJson(com.google.gson.JsonElement e) { s.deserialize(e); }
    }

    /** {@link TintOption} → {@link ColorSetting} (ARGB). */
    static final class Color extends ColorSetting {
        private final TintOption s;
        Color(TintOption s) { super(s.name(), s.argb()); this.s = s; }
        @Override public String getKey() { return s.id(); }
        @Override public Integer get() { return s.argb(); }
        @Override public void set(Integer v) { s.setArgb(v); changed(s); }
        @Override public com.google.gson.JsonElement toJson() { return s.serialize(); }
        @Override public void fromJson(com.google.gson.JsonElement e) { s.deserialize(e); }
    }

    /** {@link TextOption} → {@link StringSetting}. */
    static final class Text extends StringSetting {
        private final TextOption s;
        Text(TextOption s) { super(s.name(), s.get()); this.s = s; }
        @Override public String getKey() { return s.id(); }
        @Override public String get() { return s.get(); }
        @Override public void set(String v) { s.set(v); changed(s); }
        @Override public com.google.gson.JsonElement toJson() { return s.serialize(); }
        @Override public void fromJson(com.google.gson.JsonElement e) { s.deserialize(e); }
    }

    /** {@link KeyOption} → {@link KeySetting}. */
    static final class Key extends KeySetting {
        private final KeyOption s;
        Key(KeyOption s) { super(s.name(), s.value()); this.s = s; }
        @Override public String getKey() { return s.id(); }
        @Override public Integer get() { return s.value(); }
        @Override public void set(Integer v) { s.setValue(v); changed(s); }
        @Override public com.google.gson.JsonElement toJson() { return s.serialize(); }
        @Override public void fromJson(com.google.gson.JsonElement e) { s.deserialize(e); }
    }

    /** {@link ActionOption} → {@link ActionSetting}: a labelled button that runs the action. */
    static final class Action extends ActionSetting {
        Action(ActionOption o) { super(o.name(), o::run); }
    }

    /** Fallback for any {@link Option} we don't recognise: kept persisted through the
     *  option's own serializer, but always hidden from the panel. */
    static final class Stored extends Setting<String> {
        private final Option s;
        Stored(Option s) { super(s.name(), ""); this.s = s; super.visibleWhen(() -> false); }
        @Override public String getKey() { return s.id(); }
        @Override public void reset() { s.resetToDefault(); }
        @Override public <S extends Setting<String>> S visibleWhen(java.util.function.BooleanSupplier p) { return (S) this; }
        @Override public com.google.gson.JsonElement toJson() { com.google.gson.JsonElement e = s.serialize(); return e == null ? com.google.gson.JsonNull.INSTANCE : e; }
        @Override public void fromJson(com.google.gson.JsonElement e) { s.deserialize(e); }
    }
}
