/*
 * Draws axis-aligned boxes, either as filled faces or as their twelve edges, using the matrix
 * entry taken from the stack at construction and buffers from the given consumer provider. The
 * thick flag chooses the render type used for every quad. It also switches line drawing from
 * two-vertex segments to ribbon quads that face the camera, and adds a lightmap value to each quad
 * vertex. The ribbon math treats the coordinate origin as the eye position, so coordinates are
 * expected relative to the camera.
 */
package unnamed;

import net.minecraft.class_12249;
import net.minecraft.class_238;
import net.minecraft.class_3532;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;

import org.joml.Vector3f;

final class LineBoxRenderer {
    private final class_4587.class_4665 entry;
    private final class_4597 vertexConsumers;
    private final boolean thick;

    LineBoxRenderer(class_4587 matrices, class_4597 vertexConsumers, boolean thick) {
        this.entry = matrices.method_23760();
        this.vertexConsumers = vertexConsumers;
        this.thick = thick;
    }

    private class_4588 lineBuffer() {
        // Every quad goes through this buffer, both box faces and thick ribbons, so the render
        // type follows the thick flag in both cases.
        return vertexConsumers.method_73477(thick ? class_12249.method_76001() : class_12249.method_76023());
    }

    private class_4588 plainBuffer() {
        // Used only by thin line segments.
        return vertexConsumers.method_73477(class_12249.method_76668());
    }

    /**
     * Six faces, each doubled by quad, make 48 vertices per box.
     */
    void renderBoxFaces(class_238 box, int color) {
        float minX = (float)box.field_1323;
        float minY = (float)box.field_1322;
        float minZ = (float)box.field_1321;
        float maxX = (float)box.field_1320;
        float maxY = (float)box.field_1325;
        float maxZ = (float)box.field_1324;
        // Each quad is emitted front and back, so the faces show from both sides.
        quad(color, minX, minY, minZ, maxX, minY, minZ, maxX, minY, maxZ, minX, minY, maxZ); // bottom
        quad(color, minX, maxY, minZ, minX, maxY, maxZ, maxX, maxY, maxZ, maxX, maxY, minZ); // top
        quad(color, minX, minY, minZ, minX, maxY, minZ, maxX, maxY, minZ, maxX, minY, minZ); // -z
        quad(color, minX, minY, maxZ, maxX, minY, maxZ, maxX, maxY, maxZ, minX, maxY, maxZ); // +z
        quad(color, minX, minY, minZ, minX, minY, maxZ, minX, maxY, maxZ, minX, maxY, minZ); // -x
        quad(color, maxX, minY, minZ, maxX, maxY, minZ, maxX, maxY, maxZ, maxX, minY, maxZ); // +x
    }

    /**
     * Twelve edges: four along x, four along y, four along z.
     */
    void renderBoxEdges(class_238 box, int color, float width) {
        double minX = box.field_1323;
        double minY = box.field_1322;
        double minZ = box.field_1321;
        double maxX = box.field_1320;
        double maxY = box.field_1325;
        double maxZ = box.field_1324;
        line(minX, minY, minZ, maxX, minY, minZ, color, width);
        line(minX, minY, maxZ, maxX, minY, maxZ, color, width);
        line(minX, maxY, minZ, maxX, maxY, minZ, color, width);
        line(minX, maxY, maxZ, maxX, maxY, maxZ, color, width);
        line(minX, minY, minZ, minX, maxY, minZ, color, width);
        line(maxX, minY, minZ, maxX, maxY, minZ, color, width);
        line(minX, minY, maxZ, minX, maxY, maxZ, color, width);
        line(maxX, minY, maxZ, maxX, maxY, maxZ, color, width);
        line(minX, minY, minZ, minX, minY, maxZ, color, width);
        line(maxX, minY, minZ, maxX, minY, maxZ, color, width);
        line(minX, maxY, minZ, minX, maxY, maxZ, color, width);
        line(maxX, maxY, minZ, maxX, maxY, maxZ, color, width);
    }

    void line(double x1, double y1, double z1, double x2, double y2, double z2, int color, float width) {
        if (!thick) {
            // A thin segment is two vertices, each carrying the unit direction as its normal plus
            // the width; from (0,0,0) to (3,4,0), len is 5 and the normal is (0.6, 0.8, 0).
            float dx = (float)(x2 - x1), dy = (float)(y2 - y1), dz = (float)(z2 - z1);
            float len = class_3532.method_15355(dx * dx + dy * dy + dz * dz);
            // A zero-length segment would divide by zero when normalising, so it is skipped.
            if (len < 1.0E-6F) return;
            class_4588 buf = plainBuffer();
            buf.method_56824(this.entry, (float)x1, (float)y1, (float)z1).method_39415(color)
                .method_60831(this.entry, dx / len, dy / len, dz / len).method_75298(width);
            buf.method_56824(this.entry, (float)x2, (float)y2, (float)z2).method_39415(color)
                .method_60831(this.entry, dx / len, dy / len, dz / len).method_75298(width);
            return;
        }
        // Thick mode draws the line as a camera-facing ribbon quad whose width grows with distance.
        Vector3f a = new Vector3f((float)x1, (float)y1, (float)z1);
        Vector3f b = new Vector3f((float)x2, (float)y2, (float)z2);
        Vector3f edge = new Vector3f(b).sub(a);
        // A degenerate edge has no direction to build a ribbon from.
        if (edge.lengthSquared() < 1.0e-10f) return;
        // Width direction of the ribbon: perpendicular to the edge and to the view ray toward its midpoint
        Vector3f normal = new Vector3f(edge).cross(new Vector3f(a).add(b).mul(0.5f));
        if (normal.lengthSquared() < 1.0e-10f) return; // line pointed straight at the camera
        // Half-width grows with distance from the eye, which keeps the on-screen thickness roughly
        // even: width 2 at distance 10 gives 0.022 on each side. The 0.05 floor keeps endpoints at
        // the eye from collapsing to zero.
        float hwA = Math.max(a.length(), 0.05f) * width * 0.0011f;
        float hwB = Math.max(b.length(), 0.05f) * width * 0.0011f;
        normal.normalize();
        float nAx = normal.x * hwA, nAy = normal.y * hwA, nAz = normal.z * hwA;
        float nBx = normal.x * hwB, nBy = normal.y * hwB, nBz = normal.z * hwB;
        quad(color, a.x - nAx, a.y - nAy, a.z - nAz, a.x + nAx, a.y + nAy, a.z + nAz,
                    b.x + nBx, b.y + nBy, b.z + nBz, b.x - nBx, b.y - nBy, b.z - nBz);
    }

    /**
     * Corners a, b, c, d must go around the quad's outline in order; giving them in a crossed
     * order draws a bow-tie.
     */
    private void quad(int color, float ax, float ay, float az, float bx, float by, float bz,
                                 float cx, float cy, float cz, float dx, float dy, float dz) {
        // Emitted as a doubled quad: front winding, then the same corners reversed for the back.
        class_4588 buf = lineBuffer();
        vertex(buf, ax, ay, az, color);
        vertex(buf, bx, by, bz, color);
        vertex(buf, cx, cy, cz, color);
        vertex(buf, dx, dy, dz, color);
        vertex(buf, dx, dy, dz, color);
        vertex(buf, cx, cy, cz, color);
        vertex(buf, bx, by, bz, color);
        vertex(buf, ax, ay, az, color);
    }

    private void vertex(class_4588 buf, float x, float y, float z, int color) {
        var v = buf.method_56824(this.entry, x, y, z).method_39415(color);
        if (thick) {
            v.method_60803(15728880); // full-bright lightmap for the thick render type
        }
    }
}
