package net.minecraft;

/** Stand-in for Minecraft's MinecraftClient: the one client, its world, player, options and screen as plain state; screens set are recorded. */
public class class_310 implements java.util.concurrent.Executor, com.renvivio.client.mixin.MinecraftClientAccessor {
    public class_638 field_1687;
    public class_315 field_1690 = new class_315();
    public java.io.File field_1697;
    public class_329 field_1705;
    public class_746 field_1724;
    public class_312 field_1729 = new class_312();
    public boolean field_1730;
    public class_437 field_1755;
    public class_636 field_1761;
    public class_239 field_1765;
    public class_761 field_1769;
    public int field_1771;
    /** Item-use cooldown, read and written through MinecraftClientAccessor as Mixin would. */
    public int field_1752;
    @Override public int kid21$getItemUseCooldown() { return field_1752; }
    @Override public void kid21$setItemUseCooldown(int v) { field_1752 = v; }
    @Override public void kid21$setAttackCooldown(int v) { field_1771 = v; }
    public class_327 field_1772 = new class_327();
    public class_757 field_1773 = new class_757();
    public class_309 field_1774;
    private static class_310 instance;
    /** Screens set through setScreen, in order. */
    public final java.util.List<class_437> screens = new java.util.ArrayList<>();
    public final java.util.List<Runnable> tasks = new java.util.ArrayList<>();
    public boolean paused, singleplayer, windowFocused = true;
    public class_634 networkHandler;
    public class_642 serverEntry;
    public class_374 toastManager = new class_374();
    public class_1041 window = new class_1041();

    /** Runs the task at once, as on the client thread. */
    public void execute(Runnable task) { tasks.add(task); task.run(); }
    public class_3300 resourceManager;
    public class_3300 method_1478() { return resourceManager; }
    public class_1144 soundManager = new class_1144();
    public class_1144 method_1483() { return soundManager; }
    public java.net.Proxy networkProxy;
    public java.net.Proxy method_1487() { return networkProxy; }
    public boolean method_1493() { return paused; }
    /**
     * This only records and stores the screen, unlike Minecraft, which also calls removed on the
     * old screen and initialises the new one.
     */
    public void method_1507(class_437 screen) { screens.add(screen); field_1755 = screen; }
    public class_276 framebuffer;
    public class_276 method_1522() { return framebuffer; }
    public class_1060 textureManager = new class_1060();
    public class_1060 method_1531() { return textureManager; }
    public boolean method_1542() { return singleplayer; }
    public class_320 session = new class_320();
    public class_320 method_1548() { return session; }
    /**
     * This lazily makes a client on the first call, unlike Minecraft, which returns the instance
     * made at startup and never creates one here.
     */
    public static class_310 method_1551() {
        if (instance == null) instance = new class_310();
        return instance;
    }
    public class_642 method_1558() { return serverEntry; }
    public class_634 method_1562() { return networkHandler; }
    public class_374 method_1566() { return toastManager; }
    public boolean method_1569() { return windowFocused; }
    public class_1132 server;
    public class_1132 method_1576() { return server; }
    public class_1071 skinProvider = new class_1071();
    public class_1071 method_1582() { return skinProvider; }
    public class_4071 overlay;
    public class_4071 method_18506() { return overlay; }
    public boolean method_18854() { return true; }
    public class_1041 method_22683() { return window; }
    public class_4599 bufferBuilders;
    public class_4599 method_22940() { return bufferBuilders; }
    public class_5599 entityModelLoader;
    public class_5599 method_31974() { return entityModelLoader; }
    public com.mojang.authlib.GameProfile method_53462() { return field_1724 != null ? field_1724.method_7334() : null; }
    public <T> java.util.concurrent.CompletableFuture<T> method_5385(java.util.function.Supplier<T> task) { return java.util.concurrent.CompletableFuture.completedFuture(task.get()); }
    public class_9779 renderTickCounter = new class_9779();
    public class_9779 method_61966() { return renderTickCounter; }
}
