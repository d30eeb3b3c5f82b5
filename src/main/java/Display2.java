/*
 * Runs the game on a full-screen canvas: run() draws each frame into an offscreen image through
 * MainScreen.updateScreen, then paints it and sleeps to keep about 60 ms per frame. Key and touch
 * callbacks arrive on another thread and write to pending and held arrays under a shared lock.
 * beginFrame turns pending input into this frame's pressed state, and endFrame clears it. Touch
 * presses inside a layout region act as logical keys, and other touches become a single tap that
 * isTapped checks can consume. accessRecord wraps RecordStore reads and writes by record id.
 */
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

/**
 * 游戏画布：帧循环、按键、触屏、存储
 * 键值：0x4000|n 与 0x8000|n 为同一逻辑键（n: 0 上 1 下 2 左 3 右 4 确定 5 左软键 6 右软键），0..255 为原始键码
 */
public class Display2 extends Canvas implements Runnable {

    /**
     * Target duration of one frame; run() sleeps for the rest of it.
     */
    static final int FRAME_MS = 60;                 // 每帧毫秒数
    static volatile boolean running = true;
    static int screenWidth;
    static int screenHeight;
    static int centerX;
    static int centerY;
    static Font font;
    static int softKeyWidth;
    static int softKeyHeight;
    static Graphics graphics;                       // 当前帧的绘图对象
    static int frameCount;                          // 已完成的帧数
    private static Image buffer;
    private static MainScreen game;
    private static volatile boolean pauseRequested;

    // 按键状态：逻辑键 n 与原始键码分开记录
    private static final Object lock = new Object();
    /**
     * held means the key is physically down, pending means pressed since the last frame start, and
     * pressed means visible during the current frame.
     */
    private static boolean[] heldV = new boolean[16], pendingV = new boolean[16], pressedV = new boolean[16];
    private static boolean[] heldR = new boolean[256], pendingR = new boolean[256], pressedR = new boolean[256];
    /**
     * Custom mappings from raw key codes to logical key codes, checked before the built-in
     * soft-key and game-action mapping.
     */
    private static int[][] keyTable = new int[16][];

    // 触屏
    static boolean noTouch;
    static short[][] layouts;
    static short[] layout;
    static short[] savedLayout;
    static boolean pointerDown;
    static int pointerX;
    static int pointerY;
    private static int pointerKey = -1;
    private static boolean pendingTap, tapped;
    private static int pendingTapX, pendingTapY, tapX, tapY;

    public Display2() {
        setFullScreenMode(true);
        noTouch = !hasPointerEvents();
        font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
        // The soft-key width is the width of a single glyph in the medium system font.
        softKeyWidth = font.charWidth('\u786e');
        softKeyHeight = font.getHeight();
    }

    public void run() {
        // Waits up to 100 × 30 ms for the canvas to be shown so getWidth and getHeight return the
        // real size.
        for (int i = 0; i < 100 && !isShown(); i++) {
            sleep(30);
        }
        screenWidth = getWidth();
        screenHeight = getHeight();
        centerX = screenWidth >> 1;
        centerY = screenHeight >> 1;
        buffer = Image.createImage(screenWidth, screenHeight);
        graphics = buffer.getGraphics();
        game = new MainScreen();
        game.initialize();
        pauseRequested = false;
        while (running) {
            long start = System.currentTimeMillis();
            if (pauseRequested) {
                pauseRequested = false;
                int s = MainScreen.gameState;
                // States 0, 1, 2, 5, 15 and 28 are never paused by hideNotify.
                if (s != 0 && s != 1 && s != 2 && s != 5 && s != 15 && s != 28) {
                    MainScreen.pauseGame();
                }
            }
            beginFrame();
            resetClip(graphics);
            game.updateScreen(graphics);
            endFrame();
            frameCount++;
            repaint();
            serviceRepaints();
            // A 45 ms frame sleeps 15 ms; a 55 ms frame would get 5, so the 10 ms minimum applies.
            long wait = FRAME_MS - (System.currentTimeMillis() - start);
            sleep(wait < 10 ? 10 : wait);
        }
        MainScreen.stopSound();
        GameMidlet.app.notifyDestroyed();
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
        }
    }

    protected void paint(Graphics g) {
        if (buffer == null) {
            g.setColor(0);
            g.fillRect(0, 0, getWidth(), getHeight());
        } else {
            g.drawImage(buffer, 0, 0, Graphics.TOP | Graphics.LEFT);
        }
    }

    protected void showNotify() {
    }

    /** 画布被遮挡：清除按键，下一帧开始时进入暂停（载入、开场、暂停中除外） */
    protected void hideNotify() {
        // Also clears held keys, so no key stays stuck down while the canvas is hidden.
        synchronized (lock) {
            clearAll(true);
            pointerKey = -1;
        }
        pointerDown = false;
        pauseRequested = true;
    }

    /** 重置裁剪区并用 color 填满屏幕 */
    static void clear(int color) {
        resetClip(graphics);
        graphics.setColor(color);
        graphics.fillRect(0, 0, screenWidth, screenHeight);
    }

    static void resetClip(Graphics g) {
        g.setClip(0, 0, screenWidth, screenHeight);
    }

    static Image loadImage(String path) {
        try {
            return Image.createImage(path);
        } catch (IOException e) {
            System.out.println("loadImage " + path + ": " + e);
            return null;
        }
    }

    // ---------------------------------------------------------------- 按键

    /** 键值 -> 逻辑键序号 n，原始键码返回 16+code，无效返回 -1 */
    private static int slot(int code) {
        // Raw codes 0..255 map to slots 16..271, and 0x4003 or 0x8003 map to 3; other high bits
        // and n >= 16 give -1.
        if (code >= 0 && code < 256) {
            return 16 + code;
        }
        int n = code & 0x3fff;
        return (code & ~0x3fff) == 0x4000 || (code & ~0x3fff) == 0x8000 ? (n < 16 ? n : -1) : -1;
    }

    private static void set(boolean[] v, boolean[] r, int s, boolean on) {
        if (s >= 16) {
            r[s - 16] = on;
        } else if (s >= 0) {
            v[s] = on;
        }
    }

    private static boolean get(boolean[] v, boolean[] r, int s) {
        // A negative slot reads as not pressed.
        return s >= 16 ? r[s - 16] : s >= 0 && v[s];
    }

    /** 本帧按下（含 postKey 投递的键） */
    static boolean isPressed(int code) {
        synchronized (lock) {
            return get(pressedV, pressedR, slot(code));
        }
    }

    /** 按住不放，或本帧按下 */
    static boolean isHeld(int code) {
        synchronized (lock) {
            int s = slot(code);
            return get(heldV, heldR, s) || get(pressedV, pressedR, s);
        }
    }

    /** 投递一次按键，本帧余下部分可见 */
    static void postKey(int kind, int code) {
        synchronized (lock) {
            set(pressedV, pressedR, slot(code), true);
        }
    }

    /** 清除本帧及待处理的按键与点击，按住状态保留 */
    static void resetKeys() {
        synchronized (lock) {
            clearAll(false);
        }
    }

    /**
     * With held true, the &= clears held too; with false, held is unchanged.
     */
    private static void clearAll(boolean held) {
        for (int i = 0; i < 256; i++) {
            if (i < 16) {
                pendingV[i] = pressedV[i] = false;
                heldV[i] &= !held;
            }
            pendingR[i] = pressedR[i] = false;
            heldR[i] &= !held;
        }
        pendingTap = tapped = false;
    }

    /** pair = {原始键码, 键值} */
    static void mapKey(int index, int[] pair) {
        keyTable[index] = pair;
    }

    /** 帧开始：待处理的按键与点击成为本帧状态 */
    static void beginFrame() {
        // Input arriving during a frame stays pending until the next beginFrame, so no press is
        // lost.
        synchronized (lock) {
            for (int i = 0; i < 256; i++) {
                if (i < 16) {
                    pressedV[i] = pendingV[i];
                    pendingV[i] = false;
                }
                pressedR[i] = pendingR[i];
                pendingR[i] = false;
            }
            tapped = pendingTap;
            tapX = pendingTapX;
            tapY = pendingTapY;
            pendingTap = false;
        }
    }

    static void endFrame() {
        synchronized (lock) {
            for (int i = 0; i < 256; i++) {
                if (i < 16) {
                    pressedV[i] = false;
                }
                pressedR[i] = false;
            }
            tapped = false;
        }
    }

    /** 物理键码 -> 逻辑键序号 n，-1 为无 */
    private int logicalKey(int keyCode) {
        // Order: custom table, then soft-key codes -6/-21/21 (slot 5) and -7/-22/22 (slot 6), then
        // standard game actions.
        for (int i = 0; i < keyTable.length; i++) {
            if (keyTable[i] != null && keyTable[i][0] == keyCode) {
                return slot(keyTable[i][1]);
            }
        }
        if (keyCode == -6 || keyCode == -21 || keyCode == 21) {
            return 5;
        }
        if (keyCode == -7 || keyCode == -22 || keyCode == 22) {
            return 6;
        }
        int action = 0;
        try {
            // getGameAction throws IllegalArgumentException for invalid codes, which then count as
            // no key.
            action = getGameAction(keyCode);
        } catch (IllegalArgumentException e) {
        }
        switch (action) {
            case UP: return 0;
            case DOWN: return 1;
            case LEFT: return 2;
            case RIGHT: return 3;
            case FIRE: return 4;
            default: return -1;
        }
    }

    private static void press(int s, boolean down) {
        // Release clears only held, so a press and release within one frame still shows as pressed
        // on the next frame.
        if (down) {
            set(pendingV, pendingR, s, true);
        }
        set(heldV, heldR, s, down);
    }

    protected void keyPressed(int keyCode) {
        int n = logicalKey(keyCode);
        synchronized (lock) {
            // One key can set both its logical slot and its raw slot.
            if (n >= 0 && n < 16) {
                press(n, true);
            }
            if (keyCode >= 0 && keyCode < 256) {
                press(16 + keyCode, true);
            }
        }
    }

    protected void keyReleased(int keyCode) {
        int n = logicalKey(keyCode);
        synchronized (lock) {
            if (n >= 0 && n < 16) {
                press(n, false);
            }
            if (keyCode >= 0 && keyCode < 256) {
                if (!heldR[keyCode]) {
                    // '*' 按下为 42、松开为 56：松开的键码未按住时清除全部原始键
                    for (int i = 0; i < 256; i++) {
                        heldR[i] = false;
                    }
                }
                heldR[keyCode] = false;
            }
        }
    }

    // ---------------------------------------------------------------- 触屏

    /** 设置触屏布局表（每组 6 个值：锚点、dx1、dy1、dx2、dy2、键值），点击时再换算 */
    static void initLayouts(short[][] table) {
        layouts = table;
        layout = savedLayout = null;
    }

    private static int ref(int n, int size) {
        // Anchor 0 is the screen origin, 3 is half the size, and any other value is the full size.
        return n == 0 ? 0 : n == 3 ? size / 2 : size;
    }

    /** 当前布局中包含 (x,y) 的第一个键值，无则 -1 */
    static int layoutKey(short[] l, int x, int y) {
        for (int i = 0; l != null && i + 5 < l.length; i += 6) {
            // Nibbles of the anchor select the reference for x1, y1, x2 and y2; e.g. 0x3333 with
            // offsets -20, -20, 20, 20 on 240×320 gives x 100..140 and y 140..180.
            int a = l[i] & 0xffff;
            int x1 = ref(a >> 12, screenWidth) + l[i + 1], y1 = ref(a >> 8 & 15, screenHeight) + l[i + 2];
            int x2 = ref(a >> 4 & 15, screenWidth) + l[i + 3], y2 = ref(a & 15, screenHeight) + l[i + 4];
            if (x >= x1 && x < x2 && y >= y1 && y < y2) {
                return l[i + 5];
            }
        }
        return -1;
    }

    /** r = {x1,y1,x2,y2}：本帧的点击落在其中则消耗并返回 true */
    static boolean isTapped(int[] r) {
        return isTappedArea(r[0], r[1], r[2], r[3]);
    }

    static boolean isTappedArea(int x1, int y1, int x2, int y2) {
        synchronized (lock) {
            if (noTouch || !tapped || tapX < x1 || tapX >= x2 || tapY < y1 || tapY >= y2) {
                return false;
            }
            // Consumes the tap, so only the first matching check in a frame sees it.
            tapped = false;
            return true;
        }
    }

    /** r = {x,y,w,h} */
    static boolean containsPointer(int[] r) {
        return isTappedArea(r[0], r[1], r[0] + r[2], r[1] + r[3]);
    }

    protected void pointerPressed(int x, int y) {
        pointerDown = true;
        pointerX = x;
        pointerY = y;
        if (noTouch) {
            return;
        }
        // A press on a logical-key region holds that key until release; a press anywhere else,
        // including on a region with a raw code, becomes a tap.
        int s = slot(layoutKey(layout, x, y));
        synchronized (lock) {
            if (s >= 0 && s < 16) {
                press(s, true);
                pointerKey = s;
            } else {
                pendingTap = true;
                pendingTapX = x;
                pendingTapY = y;
            }
        }
    }

    protected void pointerDragged(int x, int y) {
        pointerX = x;
        pointerY = y;
    }

    protected void pointerReleased(int x, int y) {
        pointerDown = false;
        pointerX = x;
        pointerY = y;
        synchronized (lock) {
            // Only a key held by touch is released here; taps need no release.
            if (pointerKey >= 0) {
                heldV[pointerKey] = false;
                pointerKey = -1;
            }
        }
    }

    // ---------------------------------------------------------------- 存储

    /**
     * 读写记录仓库 store 的第 recordId 条记录
     * 写：返回 len，出错 -1；读：返回复制的字节数（至多 len），仓库或记录不存在返回 0
     */
    static int accessRecord(String store, boolean write, int recordId, byte[] data, int off, int len) {
        RecordStore rs = null;
        try {
            rs = RecordStore.openRecordStore(store, write);
            if (write) {
                // Writing pads with empty records until recordId is next, e.g. an empty store and
                // id 3 add records 1 and 2 as empty, then add 3.
                while (rs.getNextRecordID() < recordId) {
                    rs.addRecord(new byte[0], 0, 0);
                }
                if (rs.getNextRecordID() == recordId) {
                    rs.addRecord(data, off, len);
                } else {
                    rs.setRecord(recordId, data, off, len);
                }
                return len;
            }
            // Reading an id that was never created gives 0 rather than an exception.
            if (recordId >= rs.getNextRecordID()) {
                return 0;
            }
            byte[] b = rs.getRecord(recordId);
            int n = b == null ? 0 : Math.min(b.length, len);
            if (n > 0) {
                System.arraycopy(b, 0, data, off, n);
            }
            return n;
        } catch (Exception e) {
            // Errors give -1 when writing and 0 when reading; the store is closed in every case.
            return write ? -1 : 0;
        } finally {
            if (rs != null) {
                try {
                    rs.closeRecordStore();
                } catch (Exception e) {
                }
            }
        }
    }
}
