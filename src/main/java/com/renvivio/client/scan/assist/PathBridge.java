package com.renvivio.client.scan.assist;

import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_2338;
import net.minecraft.class_310;

/**
 * Baritone bridge: turns "walk to this spot" into a pathing job and keeps Baritone's block editing out of our builds. It is
 * used two ways — called in-process when Baritone's API class is present, otherwise driven by chat commands typed as the player.
 */
@Environment(EnvType.CLIENT)
public final class PathBridge {
    // Where Baritone's API lives depends on the distribution; whichever resolves first is used.
    private static final String[] CANDIDATES = {"baritone.api.BaritoneAPI", "baritone.BaritoneAPI"};
    /**
     * Used verbatim as reflected field names and in chat "set" commands. Lookups in settings.txt
     * use the lowercased form.
     */
    private static final List<String> BUILD_SETTINGS = List.of("allowBreak", "allowPlace"); // never demolish the build, never decorate mid-pathfind

    /**
     * Tri-state cache: the class probe runs at most once.
     */
    private static Boolean available;          // null = not checked yet
    private static String resolvedClass;
    private static Object cachedBaritone;
    private static boolean commanded;          // chat-command mode sent a command other than stop (so we know to stop later)
    private static Map<String, String> restore = Map.of();

    private PathBridge() {}

    /** Whether an API-reachable Baritone is present; otherwise the chat-command path is used. */
    public static boolean isAvailable() {
        if (available == null) {
            // Set false before probing so a miss on every candidate stays cached.
            available = false;
            for (String candidate : CANDIDATES) {
                try {
                    Class.forName(candidate);
                    resolvedClass = candidate;
                    available = true;
                    break;
                } catch (ClassNotFoundException ignored) {}
            }
        }
        return available;
    }

    /** Whether we can walk at all — by API, or by typing a command Baritone will recognize under its prefix. */
    public static boolean canWalk() {
        // Chat fallback needs the mod loaded plus a usable prefix.
        return isAvailable() || chatPrefix() != null;
    }

    /** Paths to a block position. */
    public static void goTo(class_2338 pos) {
        // A radius of -1 selects the exact-block constructors in setGoal.
        if (isAvailable()) setGoal("baritone.api.pathing.goals.GoalBlock", pos, -1);
        else command("goto " + pos.method_10263() + " " + pos.method_10264() + " " + pos.method_10260());
    }

    /** Paths to within {@code radius} blocks. */
    public static void goNear(class_2338 pos, int radius) {
        if (!isAvailable()) { goTo(pos); return; } // chat fallback has no "near" form
        setGoal("baritone.api.pathing.goals.GoalNear", pos, radius);
    }

    /** Cancels Baritone's pathing via the API, or sends stop if we commanded it over chat. */
    public static void cancel() {
        if (isAvailable()) {
            try {
                Object baritone = getBaritone();
                // Each missing link returns silently; cancelling is best-effort.
                if (baritone == null) return;
                Method behaviorAccessor = findMethod(baritone, "getPathingBehavior");
                if (behaviorAccessor == null) return;
                Object behavior = behaviorAccessor.invoke(baritone);
                if (behavior == null) return;
                Method cancel = findMethodByName(behavior, "cancelEverything");
                if (cancel != null) cancel.invoke(behavior);
            } catch (Exception e) { /* best-effort */ }
            return;
        }
        // Stop is sent only after this bridge sent some other command.
        if (commanded) command("stop");
        // Cleared here too because command() returns early, leaving the flag, when no prefix or
        // connection exists.
        commanded = false;
    }

    /** Turns off Baritone's block breaking/placing during a build. Remembers the previous values. */
    public static void lockForBuild() {
        // Already locked: a second call must not overwrite the saved values with the locked false
        // ones.
        if (!restore.isEmpty()) return;
        Map<String, String> saved = new HashMap<>();
        Map<String, String> file = readSettingsFile();
        for (String name : BUILD_SETTINGS) {
            // Previous values come from settings.txt, not live state. A missing entry counts as
            // "true".
            saved.put(name, file.getOrDefault(name.toLowerCase(), "true"));
            setSetting(name, false);
        }
        restore = saved;
    }

    /** Puts back the settings {@link #lockForBuild} flipped. */
    public static void restoreSettings() {
        Map<String, String> saved = restore;
        // Cleared first so a repeated restore does nothing and lockForBuild can lock again.
        restore = Map.of();
        // Any saved text other than "true" (ignoring case) restores false.
        saved.forEach((name, was) -> setSetting(name, Boolean.parseBoolean(was)));
    }

    private static void setSetting(String setting, boolean value) {
        if (isAvailable()) {
            try {
                Class<?> api = Class.forName(resolvedClass);
                Object settings = api.getMethod("getSettings").invoke(null);
                // Expects a public field named after the setting, holding an object with a public
                // "value" field.
                Object settingObj = settings.getClass().getField(setting).get(settings);
                settingObj.getClass().getField("value").set(settingObj, value);
            } catch (Exception e) { log("setting " + setting + " failed: " + e.getClass().getSimpleName()); }
        } else {
            command("set " + setting + " " + value);
        }
    }

    private static void setGoal(String goalClass, class_2338 pos, int nearRadius) {
        try {
            Object baritone = getBaritone();
            if (baritone == null) { log("getBaritone returned null"); return; }
            Class<?> goalType = Class.forName(goalClass);
            Object goal;
            // A non-negative radius selects the GoalNear-shaped constructors.
            if (nearRadius >= 0) {
                // Prefer the block-position constructor, fall back to raw coordinates.
                try {
                    goal = goalType.getConstructor(class_2338.class, int.class).newInstance(pos, nearRadius);
                } catch (NoSuchMethodException e) {
                    goal = goalType.getConstructor(int.class, int.class, int.class, int.class)
                            .newInstance(pos.method_10263(), pos.method_10264(), pos.method_10260(), nearRadius);
                }
            } else {
                try {
                    goal = goalType.getConstructor(class_2338.class).newInstance(pos);
                } catch (NoSuchMethodException e) {
                    goal = goalType.getConstructor(int.class, int.class, int.class)
                            .newInstance(pos.method_10263(), pos.method_10264(), pos.method_10260());
                }
            }
            Method processAccessor = findMethod(baritone, "getCustomGoalProcess");
            if (processAccessor == null) { log("getCustomGoalProcess method not found"); return; }
            Object process = processAccessor.invoke(baritone);
            if (process == null) { log("getCustomGoalProcess returned null"); return; }
            // Matched by name only, parameters ignored.
            Method setGoal = findMethodByName(process, "setGoalAndPath");
            if (setGoal == null) { log("setGoalAndPath method not found"); return; }
            setGoal.invoke(process, goal);
        } catch (Exception e) { log("goal failed: " + e.getClass().getSimpleName() + ": " + e.getMessage()); }
    }

    private static void command(String suffix) {
        String prefix = chatPrefix();
        class_310 mc = class_310.method_1551();
        // Without a prefix or connection nothing is sent and the commanded flag is unchanged.
        if (prefix == null || mc.method_1562() == null) return;
        mc.method_1562().method_45729(prefix + suffix);
        // Any non-stop command arms the later stop in cancel().
        commanded = !suffix.equals("stop");
    }

    /** The prefix Baritone watches for in local chat; {@code null} when it isn't present or has control turned off. */
    private static String chatPrefix() {
        if (!FabricLoader.getInstance().isModLoaded("baritone")) return null;
        Map<String, String> file = readSettingsFile();
        // Only the literal "false" disables control; a missing entry means enabled.
        if ("false".equals(file.get("prefixcontrol"))) return null;
        String prefix = file.getOrDefault("prefix", "#");
        // A blank prefix or one starting with "/" counts as unusable, so canWalk relies on the API
        // alone.
        return prefix.isBlank() || prefix.startsWith("/") ? null : prefix;
    }

    private static Map<String, String> readSettingsFile() {
        Map<String, String> values = new HashMap<>();
        Path file = class_310.method_1551().field_1697.toPath().resolve("baritone").resolve("settings.txt");
        try {
            // A missing file yields an empty map, so callers fall back to their defaults ("#"
            // prefix, "true" settings).
            if (!Files.isRegularFile(file)) return values;
            for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
                String trimmed = line.trim();
                int space = trimmed.indexOf(' ');
                // Lines look like "name value". Blank lines, "#" lines and lines with no value are
                // skipped.
                if (trimmed.isEmpty() || trimmed.startsWith("#") || space <= 0) continue;
                // Keys are lowercased and values trimmed; a later duplicate overwrites an earlier
                // one.
                values.put(trimmed.substring(0, space).toLowerCase(), trimmed.substring(space + 1).trim());
            }
        } catch (Exception e) { log("could not read settings.txt: " + e.getClass().getSimpleName()); }
        return values;
    }

    private static void log(String message) {
        PlaceKit.LOG.warn("[Baritone] {}", message);
    }

    private static Object getBaritone() throws Exception {
        // Only a non-null result is cached; a null is retried on the next call.
        if (cachedBaritone != null) return cachedBaritone;
        // resolvedClass is set only by isAvailable, so every caller checks that first.
        Class<?> api = Class.forName(resolvedClass);
        Object provider = api.getMethod("getProvider").invoke(null);
        if (provider == null) return null;
        Method getPrimary = findMethodByName(provider, "getPrimaryBaritone");
        if (getPrimary == null) return null;
        cachedBaritone = getPrimary.invoke(provider);
        return cachedBaritone;
    }

    private static Method findMethod(Object obj, String name) {
        // Public no-argument methods only; any failure gives null.
        try { return obj.getClass().getMethod(name); } catch (Exception e) { return null; }
    }

    private static Method findMethodByName(Object obj, String name) {
        Class<?> c = obj.getClass();
        while (c != null) {
            for (Method m : c.getMethods()) if (m.getName().equals(name)) return m;
            c = c.getSuperclass();
        }
        return null;
    }
}
