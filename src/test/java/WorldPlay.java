/*
 * Gives tests reflective access to the emulator's game classes, finding methods and fields by name
 * up the class hierarchy. It also provides key-driven routines, based on state polling, that reach
 * a fresh game on stage 4, move the leader, and clear scripts and popups.
 */
import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 场景/战斗/队伍测试的共用操作：经反射调用模拟器里那一份游戏类，按键推进游戏。
 * 键码：-1 上 -2 下 -3 左 -4 右 -5 确定 -6 左软键 -7 右软键
 */
public class WorldPlay {

    /**
     * Loads the class through the running game's class loader, so reflection reaches the
     * emulator's copy rather than one on the test classpath.
     */
    static Class cls(String name) throws Exception {
        return Class.forName(name, true, EmuHarness.get("Display2", "game").getClass().getClassLoader());
    }

    /**
     * Matches by name and argument count only and takes the first hit from the class upward, so
     * overloads of equal arity cannot be told apart.
     */
    private static Method method(Class c, String name, int argc) {
        for (; c != null; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                if (m.getName().equals(name) && m.getParameterTypes().length == argc) {
                    m.setAccessible(true);
                    return m;
                }
            }
        }
        throw new RuntimeException("no method " + name);
    }

    static Object call(String c, String name, Object... args) throws Exception {
        // Static call with a null receiver; reflection unboxes Integer arguments for int
        // parameters.
        return method(cls(c), name, args.length).invoke(null, args);
    }

    static Object callOn(Object o, String name, Object... args) throws Exception {
        return method(o.getClass(), name, args.length).invoke(o, args);
    }

    /**
     * Tries each superclass in turn, ignoring NoSuchFieldException until the chain ends.
     */
    private static Field fieldOf(Class c, String name) throws Exception {
        for (; c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException e) {
            }
        }
        throw new NoSuchFieldException(name);
    }

    static Object get(Object o, String name) throws Exception {
        return fieldOf(o.getClass(), name).get(o);
    }

    static int getInt(Object o, String name) throws Exception {
        return ((Number) get(o, name)).intValue();
    }

    static void set(Object o, String name, Object v) throws Exception {
        fieldOf(o.getClass(), name).set(o, v);
    }

    static int stat(String c, String name) {
        return ((Number) EmuHarness.get(c, name)).intValue();
    }

    static boolean flag(String c, String name) {
        return ((Boolean) EmuHarness.get(c, name)).booleanValue();
    }

    static Object member(int team, int i) {
        // teams is indexed [team][slot], and the leader is team 0, slot 0.
        return ((Object[][]) EmuHarness.get("Actor", "teams"))[team][i];
    }

    static Object leader() {
        return member(0, 0);
    }

    /** 按住一个键 n 帧 */
    static void hold(int key, int frames) throws Exception {
        EmuHarness.call("keyPressed", key);
        EmuHarness.waitFrames(frames);
        EmuHarness.call("keyReleased", key);
        // Two extra frames let the game react to the release.
        EmuHarness.waitFrames(2);
    }

    /** 从标题画面开始新游戏（必要时先从开场或游戏中回到标题），直到站在关卡 4 上 */
    static void newGame() throws Exception {
        EmuHarness.start();
        // A battle left by an earlier test is finished first.
        if (flag("MainScreen", "battleMode")) {       // 别的测试留下的战斗
            call("Actor", "finishBattle", true);
        }
        EmuHarness.set("MainScreen", "popupShown", Boolean.FALSE);
        long end = System.currentTimeMillis() + 30000;
        while (EmuHarness.state() != 4) {
            int s = EmuHarness.state();
            // State 15 is answered with the right soft key, and states 0 to 2 are left to advance
            // by themselves. Any other state is forced to the title, with a 30-second limit.
            if (s == 15) {
                EmuHarness.press(-7);
            } else if (s != 0 && s != 1 && s != 2) {
                call("MainScreen", "setScreen", 4);
            }
            EmuHarness.waitFrames(2);
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no title, state " + EmuHarness.state());
            }
        }
        // No timeout here, because the menu ignores input until the intro has finished.
        while (!((Boolean) get(EmuHarness.get("Display2", "game"), "introFinished")).booleanValue()) {
            EmuHarness.waitFrames(1);
        }
        // Option 0 starts a new game, state 22 is left with the right soft key, and state 7 is the
        // field.
        EmuHarness.set("MainScreen", "selectedOption", Integer.valueOf(0));
        EmuHarness.press(-5);
        EmuHarness.waitState(22, 5000);
        EmuHarness.press(-7);
        EmuHarness.waitState(7, 30000);
        // Random encounters are turned off so that test movement cannot start a battle.
        EmuHarness.set("MainScreen", "encounterEnabled", Boolean.FALSE);
        EmuHarness.waitFrames(3);
    }

    /** 把主角放到 (x,y)，面朝 facing（0 上 1 下 2 左 3 右） */
    static void place(int x, int y, int facing) throws Exception {
        callOn(leader(), "setPosition", x, y, true);
        EmuHarness.set("GameMap", "facing", Integer.valueOf(facing));
        EmuHarness.waitFrames(2);
    }

    /** 第一个满足 kind/p1 的场景实体（kind -1 = 不是 95 的人物） */
    static Object mapEntity(int kind, int p1) throws Exception {
        Object[] list = (Object[]) EmuHarness.get("GameMap", "mapActors");
        // A p1 of -99 matches any param1.
        for (int i = 0; i < stat("GameMap", "mapActorCount"); i++) {
            int k = getInt(list[i], "kind");
            if ((kind < 0 ? k != 95 : k == kind) && (p1 == -99 || getInt(list[i], "param1") == p1)) {
                return list[i];
            }
        }
        throw new AssertionError("no entity kind " + kind + " p1 " + p1);
    }

    /** 站到实体右边、面朝它 */
    static void faceEntity(Object e) throws Exception {
        // Standing 16 units to the right with facing 2 (left) looks back at the entity.
        place(getInt(e, "centerX") + 16, getInt(e, "centerY"), 2);
    }

    /** 用确定键把剧情对话翻完 */
    static void endScript() throws Exception {
        // At most 40 presses, so a script that never ends cannot hang the test.
        for (int i = 0; i < 40 && ((Boolean) EmuHarness.get("MainScreen", "inScript")).booleanValue(); i++) {
            EmuHarness.press(-5);
        }
    }

    /** 关掉弹出的对话框 */
    static void closePopups() throws Exception {
        for (int i = 0; i < 20 && flag("MainScreen", "popupShown"); i++) {
            EmuHarness.press(-5);
        }
    }
}
