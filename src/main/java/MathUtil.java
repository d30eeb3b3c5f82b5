/**
 * Merges rectangle r into bounds b, both as x1,y1,x2,y2. A b with x2 < x1 is treated as empty and
 * takes r's corners. Otherwise each edge of b only moves outward.
 */
public final class MathUtil {

    /**
     * 把矩形 r = {x1,y1,x2,y2} 并入 b；b[2] < b[0] 表示 b 为空，此时直接覆盖
     */
    static void extendBounds(int[] b, int[] r) {
        if (b[2] < b[0]) {
            b[0] = r[0];
            b[1] = r[1];
            b[2] = r[2];
            b[3] = r[3];
            return;
        }
        if (r[0] < b[0])
            b[0] = r[0];
        if (r[1] < b[1])
            b[1] = r[1];
        if (r[2] > b[2])
            b[2] = r[2];
        if (r[3] > b[3])
            b[3] = r[3];
    }
}
