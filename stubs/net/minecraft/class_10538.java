package net.minecraft;

/** Stand-in for Minecraft's skin texture downloader: each download asked for is recorded and registers at once. */
public class class_10538 {
    /** The id, file and URL of each download, in order. */
    public static final java.util.List<Object[]> downloads = new java.util.concurrent.CopyOnWriteArrayList<>();
    public class_10538(Object a0, class_1060 a1, class_310 a2) {}
    protected class_10538() {}
    /**
     * Completes at once without fetching anything or writing the file.
     */
    public java.util.concurrent.CompletableFuture<class_12079.class_12081> method_65861(class_2960 a0, java.nio.file.Path a1, String a2, boolean a3) {
        downloads.add(new Object[] {a0, a1, a2});
        return java.util.concurrent.CompletableFuture.completedFuture(new class_12079.class_10726(a0, a0));
    }
}
