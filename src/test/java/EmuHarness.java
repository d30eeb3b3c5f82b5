/*
 * Runs the game headless inside the test JVM and gives tests a handle on it. start boots the
 * emulator once on a daemon thread and waits for the first frame. get, set and getInt reach the
 * game's static fields by reflection through the emulator's class loader. call, press and tap
 * inject key and pointer events into the current canvas. Every other method needs start to have
 * set loader and canvas first. All waits poll every 20 ms against a deadline and fail with an
 * AssertionError that includes gameState.
 */
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * 在本进程中用 MicroEmulator (Headless, 240x320, 内存 RMS) 启动 GameMidlet，供测试按键、读取静态字段。
 * 一个 JVM 只能有一个模拟器：start() 只启动一次；pom 让每个测试类在自己的 JVM 中运行（reuseForks=false），
 * 所以每个测试类从开场开始，类中各测试接续同一局游戏。
 * 模拟器用自己的类加载器加载游戏类，所以游戏的静态字段经 get() 反射读取；
 * 测试直接引用的 Display2 等是另一份（系统类加载器），与运行中的游戏互不相干。
 */
public class EmuHarness {

    /**
     * Holds the displayable that was current when the game came up; once it is non-null, start
     * returns at once.
     */
    private static Displayable canvas;
    /**
     * Holds the running MIDlet's class loader, through which the game's own copies of its classes
     * are looked up.
     */
    private static ClassLoader loader;

    /** 启动模拟器与游戏（只一次），等到游戏画布开始出帧 */
    public static synchronized void start() throws Exception {
        if (canvas != null) {
            return;
        }
        final String classes = new File("target/classes").getAbsolutePath();
        Thread t = new Thread(new Runnable() {
            public void run() {
                Headless.main(new String[]{"--rms", "memory", "--resizableDevice", "240", "320", "--appclasspath", classes, "GameMidlet"});
            }
        }, "emulator");
        // Runs as a daemon so the emulator thread does not keep the JVM alive after the tests end.
        t.setDaemon(true);
        t.start();
        long end = System.currentTimeMillis() + 20000;
        MIDlet m;
        // Polls until a MIDlet exists and has set a current displayable, all within the 20-second
        // budget.
        while ((m = MIDletBridge.getCurrentMIDlet()) == null || Display.getDisplay(m).getCurrent() == null) {
            check(end, "MIDlet start");
        }
        loader = m.getClass().getClassLoader();
        canvas = Display.getDisplay(m).getCurrent();
        // Waits for Display2.frameCount to change once, so callers begin with the game loop
        // already producing frames.
        int f = frames();
        while (frames() == f) {
            check(end, "first frame");
        }
    }

    private static void check(long end, String what) throws InterruptedException {
        if (System.currentTimeMillis() > end) {
            // Calls state() only once the loader is known; before that the message shows "-".
            throw new AssertionError("timeout waiting for " + what + " (state " + (loader == null ? "-" : "" + state()) + ")");
        }
        Thread.sleep(20);
    }

    /** 游戏中的字段值，path 如 "MainScreen.gameState"、"MainScreen.menuBox.scrollY"（静态字段起头） */
    public static Object get(String path) {
        try {
            String[] p = path.split("\\.");
            // The first segment names a class, which is loaded and initialised through the game's
            // loader. The rest are fields followed one by one, and the first of them is read as
            // static because o is still null.
            Class c = Class.forName(p[0], true, loader);
            Object o = null;
            for (int i = 1; i < p.length; i++) {
                Field f = null;
                // Searches the class and then each superclass. The NoSuchFieldException is
                // rethrown only once the top of the hierarchy is reached.
                for (Class k = c; f == null; k = k.getSuperclass()) {
                    try {
                        f = k.getDeclaredField(p[i]);
                    } catch (NoSuchFieldException e) {
                        if (k.getSuperclass() == null) {
                            throw e;
                        }
                    }
                }
                f.setAccessible(true);
                o = f.get(o);
                // Looks up the next segment on the runtime class of the value just read, so a null
                // partway along the path fails, wrapped with the path text.
                if (i + 1 < p.length) {
                    c = o.getClass();
                }
            }
            return o;
        } catch (Exception e) {
            throw new RuntimeException(path, e);
        }
    }

    /** 静态字段 cls.name */
    public static Object get(String cls, String name) {
        return get(cls + "." + name);
    }

    public static void set(String cls, String name, Object value) throws Exception {
        // Unlike get, searches only the named class itself and sets a static field, with no path
        // walking.
        Field f = Class.forName(cls, true, loader).getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    public static int getInt(String path) {
        return ((Number) get(path)).intValue();
    }

    /** 等到 get(path) 等于 value */
    public static void waitFor(String path, Object value, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!value.equals(get(path))) {
            check(end, path + " == " + value);
        }
    }

    public static int state() {
        return getInt("MainScreen.gameState");
    }

    public static int frames() {
        return getInt("Display2.frameCount");
    }

    public static void waitFrames(int n) throws InterruptedException {
        // The deadline grows with n: 2 seconds plus 200 ms per frame, for example 3 seconds for 5
        // frames.
        long end = System.currentTimeMillis() + 2000 + n * 200L;
        int f = frames() + n;
        while (frames() < f) {
            check(end, n + " frames");
        }
    }

    /** 等到 gameState == s */
    public static void waitState(int s, long timeoutMs) throws InterruptedException {
        waitFor("MainScreen.gameState", Integer.valueOf(s), timeoutMs);
    }

    /** 调用画布的方法（keyPressed、hideNotify、pointerPressed 等） */
    public static void call(String method, int... args) throws Exception {
        Class[] types = new Class[args.length];
        Object[] values = new Object[args.length];
        for (int i = 0; i < args.length; i++) {
            types[i] = int.class;
            values[i] = Integer.valueOf(args[i]);
        }
        // 取 lcdui.Canvas 声明的方法（动态分派到 Display2 的覆盖）：MIDlet 类加载器里的类不能用 JDK 生成的反射访问器
        Method m = null;
        // Walks up from Canvas to its superclasses and rethrows NoSuchMethodException if none of
        // them declares the method.
        for (Class c = javax.microedition.lcdui.Canvas.class; m == null; c = c.getSuperclass()) {
            try {
                m = c.getDeclaredMethod(method, types);
            } catch (NoSuchMethodException e) {
                if (c.getSuperclass() == null) {
                    throw e;
                }
            }
        }
        m.setAccessible(true);
        m.invoke(canvas, values);
    }

    /** 按下并松开一个键（MIDP 键码：-1..-5 方向与确定，-6/-7 软键，48..57 数字），再等两帧 */
    public static void press(int keyCode) throws Exception {
        call("keyPressed", keyCode);
        call("keyReleased", keyCode);
        waitFrames(2);
    }

    /** 点击屏幕一点，再等两帧 */
    public static void tap(int x, int y) throws Exception {
        call("pointerPressed", x, y);
        call("pointerReleased", x, y);
        waitFrames(2);
    }
}
