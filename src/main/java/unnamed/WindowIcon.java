package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.List;

import org.lwjgl.glfw.GLFW;
import org.lwjgl.glfw.GLFWImage;
import org.lwjgl.stb.STBImage;
import org.lwjgl.system.MemoryStack;
import org.lwjgl.system.MemoryUtil;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Sets the game window's icon from the icon images bundled under {@code /assets/kid21client/icons}.
 */
public final class WindowIcon {

    private static final Logger log = LoggerFactory.getLogger("21-client");

    /** The bundled icon sizes. */
    private static final int[] iconSizes = {16, 32, 48, 64, 128, 256};

    private WindowIcon() {}

    /**
     * Set the game window's icon from the bundled {@code icon_N.png} set. Does nothing on macOS and Wayland, or if
     * no icon could be loaded.
     */
    public static void setWindowIcon(long window) {
        if (window == MemoryUtil.NULL) return;

        // GLFW does not set window icons on these platforms
        int platform = GLFW.glfwGetPlatform();
        if (platform == GLFW.GLFW_PLATFORM_WAYLAND || platform == GLFW.GLFW_PLATFORM_COCOA) return;

        List<ByteBuffer> imagePixels = new ArrayList<>();
        try (MemoryStack stack = MemoryStack.stackPush()) {
            // Sized for every icon size; only the first `loaded` slots are filled, and the limit
            // below trims the rest.
            GLFWImage.Buffer images = GLFWImage.malloc(iconSizes.length, stack);
            int loaded = 0;
            for (int size : iconSizes) {
                IntBuffer w = stack.mallocInt(1);
                IntBuffer h = stack.mallocInt(1);
                IntBuffer channels = stack.mallocInt(1);
                ByteBuffer pixels = loadIconPixels("/assets/kid21client/icons/icon_" + size + ".png", w, h, channels);
                if (pixels == null) continue;
                // Tracked as soon as it is decoded, so the finally block frees every buffer,
                // including on the early return.
                imagePixels.add(pixels);
                images.position(loaded++).width(w.get(0)).height(h.get(0)).pixels(pixels);
            }
            // Returning inside the try still runs the finally block and frees any decoded pixels.
            if (loaded == 0) return;

            // The limit excludes the unfilled slots left by missing icons.
            images.position(0).limit(loaded);
            GLFW.glfwSetWindowIcon(window, images);
            log.info("21 Client window icon set ({} sizes)", loaded);
        } finally {
            // GLFW copies the image data during glfwSetWindowIcon, so the pixels can be freed
            // right after.
            for (ByteBuffer pixels : imagePixels) STBImage.stbi_image_free(pixels);
        }
    }

    /** Decode one bundled PNG into RGBA pixels, or null if it is missing or unreadable. Free the result via STBImage. */
    private static ByteBuffer loadIconPixels(String resource, IntBuffer w, IntBuffer h, IntBuffer channels) {
        try (InputStream in = WindowIcon.class.getResourceAsStream(resource)) {
            if (in == null) return null;
            byte[] bytes = in.readAllBytes();
            // Off-heap memory, freed in the finally block once STB has decoded into its own
            // buffer.
            ByteBuffer encoded = MemoryUtil.memAlloc(bytes.length);
            try {
                encoded.put(bytes).flip();
                // RGBA output is requested whatever the PNG holds; `channels` reports the file's own
                // channel count.
                return STBImage.stbi_load_from_memory(encoded, w, h, channels, STBImage.STBI_rgb_alpha);
            } finally {
                MemoryUtil.memFree(encoded);
            }
        } catch (IOException e) {
            log.warn("Could not load window icon {}", resource, e);
            return null;
        }
    }
}
