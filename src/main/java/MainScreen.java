/*
 * Runs the game as a per-frame state machine. updateScreen is called once per frame; it bumps
 * frameCounter, then switches on gameState to draw the current screen and read keys and taps
 * through Display2. Screen changes go through setScreen or changeScreen, which free and load that
 * screen's images, pick a touch layout, store gameState and clear pending keys; the exceptions are
 * a few direct assignments for the overwrite prompt, pause and resume. initialize must run first,
 * because it builds the entity pool, fonts, string table, sprite sheets and sound data that the
 * screens read. On the map screen the same frame also layers rain, script dialogue, the battle
 * steps of drawBattle, popups from drawPopup and the scene-change wipe, which coordinate through
 * shared static fields such as popupShown, battleMode, inScript and transitionState.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;

/**
 * Most fields are static, so screens, battle steps and popups share one global state. The instance
 * fields can only be reached from instance methods such as updateScreen, drawBattle,
 * drawMagicWindow and buildSaveSlotLabels.
 */
public final class MainScreen {

    private static boolean gameRunning = false;
    /**
     * updateScreen flips this whenever key code 42 (the MIDP star key) is pressed while
     * encounterToggle is true. The notice that confirms the change is skipped during battles,
     * popups or while Actor.busy is set, but the flag still changes.
     */
    public static boolean encounterEnabled = true;        // 遇敌开关
    private static boolean saveMode;                      // true 存档，false 读档
    /**
     * Set by drawPanelScreen mode 2 when the touched row is already selected. The system menu
     * state 23 treats it like a confirm key and clears it in the same frame.
     */
    private static boolean menuPressed = false;           // 触屏再次点中系统菜单项
    /**
     * Set in state 20 when a tapped slot is already the current saveSlot. It is consumed later in
     * the same frame by the same save or load branch that the confirm keys use.
     */
    private static boolean slotPressed = false;           // 触屏再次点中存档槽
    public static int[] screenSize = new int[2];

    // 触屏按键布局，每 6 个值一组，末位为键值
    private static short[][] touchLayouts = new short[][]{
        new short[]{514, 0, -30, 30, 0, 16389, 4626, -30, -30, 0, 0, 16390},
        new short[]{12850, -80, -50, -35, 0, 16386, 12850, 35, -50, 80, 0, 16387, 12850, -35, -50, 35, 0, 16388},
        new short[]{0, 0, 0, 50, 30, 16386, 4112, -50, 0, 0, 30, 16387, 514, 0, -30, 50, 0, 16389, 4626, -50, -30, 0, 0, 16390},
        new short[]{514, 0, -50, 50, 0, 16389, 4626, -50, -50, 0, 0, 16390},
        new short[]{4626, -50, -30, 0, 0, 16390, 530, 0, -60, 0, 0, 16388}
    };

    /**
     * Indexed by saveSlot 0 to 2. Each name is both a record store used through
     * Display2.accessRecord and the Actor save calls, and the prefix of a separate store named
     * name plus personstate that holds Actor.personStats.
     */
    public static final String[] saveNames = new String[]{"baxian1", "baxian2", "baxian3"}; // 存档文件名
    /**
     * Read from /cfg with readByte, so the value is signed and limited to 127. It sizes images and
     * sets how many per-image steps loadStep performs.
     */
    static int imageCount;
    /**
     * Filled lazily by loadImage from the resources /c<index>. Slot 0 is never loaded there, and
     * unloadImage only drops a reference.
     */
    static Image[] images;
    /**
     * Bit matrix of imageCount * stageCount bits read by Util.readFlags. Bit image * stageCount +
     * stage tells loadStep whether that stage needs that image; with 3 stages, image 2 of stage 1
     * is bit 7.
     */
    static int[] stageImageBits;
    private static int sheetCount;
    /**
     * Sprite sheets read in order by loadSheets. Fonts, portraits and entities refer to entries by
     * index, so the order in the resource is part of the data format.
     */
    static SpriteSheet[] sheets;
    /**
     * String table read from /p.jsc. Screens address it by fixed indices, for example 0 to 6 for
     * main menu labels, 7 and 8 for the sound state, 10 to 14 for the system menu and 365 plus two
     * per task, so inserting a string shifts every later reference.
     */
    static String[] texts;
    /**
     * Scratch buffer for loadStrings. Any string in /p.jsc longer than 512 characters throws while
     * loading, and initialize catches and prints the exception.
     */
    private static char[] charBuf = new char[512];
    static int stageCount;
    /**
     * Stage index, -1 until a stage is chosen. loadStep records it after a map loads, setChapter
     * sets it from the chapter table or a save, and playStageMusic uses it to index stageMusic.
     */
    static int currentStage = -1;
    /**
     * Furthest stage stored by changeScreen(11). It starts at 0 on each run.
     */
    private static int maxStage;
    /**
     * Has two lives. In states 0 to 2 it is the splash animation (entity kind 110) and is released
     * before the main menu. Once it is null, changeScreen recreates it as kind 112, whose sprite
     * becomes uiSheet, and in battle its frame is switched to 57 or 59 so it serves as the target
     * cursor.
     */
    static Entity uiEntity;
    /**
     * Splash or loading animation. State 5 moves it along the progress bar and releases it when
     * loading reaches 130.
     */
    private static Entity loadingEntity;
    /**
     * Created lazily the first time state 8 opens, and kept afterwards.
     */
    static Entity leftSoftKey;
    static Entity rightSoftKey;
    /**
     * Must not exceed 5, the length of petals; the menu loops index petals up to this count.
     */
    private static byte petalCount = 5;
    private static Entity[] petals = new Entity[5];
    static SpriteSheet uiSheet;
    /**
     * Created on the first switch to the main menu. drawPanel style 5 draws the battle status bar
     * from its frames 0 to 2.
     */
    private static SpriteSheet battleBarSheet;
    /**
     * Speaker portraits for script steps, picked by the low byte of the step's first value: 0 A, 1
     * B, 2 C, 3 D, 4 E, 5 none, and any other value A. Each is looked up by entity kind in
     * changeScreen and its image is preloaded there.
     */
    private static SpriteSheet portraitA;
    private static SpriteSheet portraitB;
    static SpriteSheet iconSheet;
    private static SpriteSheet portraitC;
    private static SpriteSheet portraitD;
    private static SpriteSheet portraitE;

    /**
     * Main menu art, loaded as /b1 to /b6 by changeScreen(4). The loading screen reuses bgImage,
     * barImage and flowerImage for /g1 to /g3, and these are dropped when the map opens.
     */
    private static Image bgImage;
    private static Image barImage;
    private static Image flowerImage;
    private static Image cloudImage;
    private static Image buttonImage;
    private static Image smokeImage;
    /**
     * Art for the sound prompt, loaded by changeScreen for the text-box screens and cleared when
     * the story screen opens.
     */
    private static Image titleArt;
    private static Image logoArt;
    private static Image promoArt;

    /**
     * Two copies of the flower strip scroll left 1 pixel a frame and wrap independently, so one
     * strip fills in while the other leaves.
     */
    private static int scrollX1;
    private static int scrollX2;
    /**
     * Slide positions for the cloud, which enters from the left, and the button art, which enters
     * from the right, during the menu intro.
     */
    private static int slideX1;
    private static int slideX2;
    /**
     * Two smoke images drift left 2 pixels a frame at different heights and wrap to the right
     * edge.
     */
    private static int smokeX1;
    private static int smokeX2;
    /**
     * Menu input is ignored until the cloud reaches the centre. The flag is cleared after each
     * menu choice and set again on the next frame if the cloud is already in place.
     */
    private boolean introFinished = false;

    /**
     * Four-byte record buffer. Only byte 0 (maxStage) is written, and changeScreen(11) stores it
     * as record 1 of the current slot.
     */
    private static byte[] saveBuf = new byte[4];
    /**
     * Shared scratch array whose meaning depends on the screen: image sizes on the main menu, list
     * bounds for drawPanelScreen and drawInfoText, and frame 22 bounds while a script box is
     * drawn. Code that fills it must not assume the values survive a screen change.
     */
    private static int[] imgSizes = new int[6];
    /**
     * Another shared scratch array. It can hold sprite bounds from computeBounds (indices 2 and 3
     * are width and height), menu image sizes, the loading-strip tile count, or a copy of
     * dialogRect in drawPopup. drawPanel styles 2, 3 and 5 overwrite it.
     */
    private static int[] layoutA = new int[6];
    /**
     * Bounds of the quantity arrow frame 39, used to size both arrow tap areas in the shop
     * quantity box.
     */
    private static int[] countButtonBounds = new int[6];
    static GlyphFont[] fonts;
    /**
     * Wrapping text box shared by script dialogue and drawTitleBox. Whichever screen last called
     * setBounds and addLine owns its contents.
     */
    private static TextPanel textBox;
    /**
     * List box created when changeScreen rebuilds the UI. Its lineHeight sizes dialogs, script
     * panels and reward popups, so it must exist before openDialog or enterScript is called.
     */
    private static ChoiceBox menuBox;
    /**
     * Raised by changeScreen for the text-box screens, so that drawTitleBox lays out its text once
     * instead of every frame.
     */
    private static boolean needTextInit;
    /**
     * Description of the selected list item and its pixel width, built at the end of setupMenuBox.
     */
    private static String statusText;
    private static int statusWidth;
    /**
     * True while drawPopup owns input. openDialog sets it and closePopup clears it; the map, menu
     * and shop checks skip their own key handling while it is set.
     */
    static boolean popupShown;
    private static String dialogTitle;
    private static String[] menuItems = new String[5];
    /**
     * Up to eight popup lines, with a parallel action code for each in dialogActions; applyAction
     * runs the code of the confirmed line.
     */
    private static String[] dialogLines = new String[8];
    private static boolean dialogHasOptions;
    private static byte[] dialogActions = new byte[8];
    /**
     * Byte offset of the item being acted on in GameData.items, that is, item id times 14;
     * applyAction divides by 14 to get the id back.
     */
    private static int selectedItem;
    private static int dialogCount;
    /**
     * Popup variant. Type 5 draws the nine-cell battle command grid, 0 narrows the box to 195
     * pixels, -2 sizes the rows by font height for reward panels, and other values use the plain
     * list layout.
     */
    private static int dialogType;
    /**
     * Popup geometry: [0] x, [1] y, [2] width, [3] height. enterScript reuses it with [3] as the
     * bottom edge of the dialogue strip and [5] as the strip height.
     */
    private static int[] dialogRect = new int[6];
    /**
     * Selected popup line, or -1 for message popups. A -1 popup closes on any tap inside
     * dialogRect or on the confirm key.
     */
    static int dialogSel;
    /**
     * Party member that equip or use-item actions apply to. It is cycled with the left and right
     * keys while such a line is selected.
     */
    private static int memberIndex;
    /**
     * Action code of the last applyAction call, reset to -1 whenever a popup opens. Once the
     * command grid closes, battle step 2 reads it to decide what comes next.
     */
    private static int lastAction;
    /**
     * Dialogue script state. scriptId picks a row of ParserStateTable.stateTable and scriptPos the
     * start of the current 5-value step: portrait and flags, portrait frame, text index, speaker
     * entity id or -1, and the state passed to that speaker.
     */
    private static boolean inScript;
    private static int scriptId;
    private static int scriptPos;
    /**
     * True when bit 0x400 of the step's first value is clear; the portrait is then drawn mirrored
     * at the left edge.
     */
    private static boolean portraitLeft;
    /**
     * Set through setBattleMode. While it is true, the map state draws and advances drawBattle
     * every frame and ignores the field keys.
     */
    static boolean battleMode;
    /**
     * Cursor for the reward sequence. It is the party index while experience is shown, then the
     * rewards slot (2, 4, ...) of the drop being shown.
     */
    private static int rewardIndex;
    /**
     * Current step of the battle state machine in drawBattle. Step 0 builds the turn order, 100
     * and 101 end a turn, and 99 runs the rewards.
     */
    private static int battleStep;
    /**
     * Overloaded value: the skill id during magic steps, the item id during item steps, 0 for a
     * plain attack, and a frame counter during escape (step 9) and reward display (step 99).
     */
    static int actionId;
    static boolean targetEnemy;
    /**
     * Index of the selected target within its team. During step 99 it holds the reward phase, 0 to
     * 4, instead.
     */
    static int targetIndex;
    static int chapterIndex;
    /**
     * Chapter command from setChapter: -1 enters the current chapter, -2 loads the chosen save,
     * and -3 starts a new game.
     */
    static int pendingCmd;
    /**
     * One row per chapter. Value 0 is the stage the chapter starts on, and it is the only value
     * read in this class.
     */
    static final short[][] chapterData = new short[][]{
        new short[]{4, 0, 3, 152, 320}
    };
    /**
     * Whether music plays; playSound does nothing while this is false.
     */
    static boolean soundOn;
    /**
     * One player slot and one raw audio blob per sound. loadSounds fills soundData, and playSound
     * creates players on demand.
     */
    private static Player[] players;
    private static byte[][] soundData;
    /**
     * Index of the sound last started by playSound, or -1 before any; stopSound uses it to find
     * the player to stop.
     */
    private static int currentSound;
    /**
     * Current screen, dispatched by updateScreen. It is set through changeScreen, apart from a few
     * direct assignments for the overwrite prompt, pause and resume.
     */
    static int gameState;
    /**
     * Incremented at the top of every updateScreen. State 5 overwrites it with the loading
     * progress 0 to 130, and state 14 and drawInfoText use it to time the automatic scroll.
     */
    private static int frameCounter;
    /**
     * Screen to return to. changeScreen records it on entering the menu, help, about and save
     * screens, so leaving them goes back to where the player came from.
     */
    static int prevState;
    /**
     * Sub-mode for panel screens: 0 and 1 are the help and about text or the skill and magic
     * lists, 2 is items, 3 is the in-game menu and 4 is the shop list.
     */
    private static int panelMode;
    /**
     * Asks the panel drawers to recompute their bounds and to call setupMenuBox once on the next
     * frame.
     */
    private static boolean needLayout;
    /**
     * When false, setupMenuBox tries to keep the previous selection after a rebuild. applyAction
     * clears it after any non-zero action.
     */
    private static boolean resetSelection;
    private static int encounterState;
    /**
     * Screen saved by pauseGame and restored by state 28; -100 until the first pause.
     */
    private static int resumeState = -100;
    /**
     * Cursor for the main and system menus and the chosen stage in state 6. changeScreen resets it
     * to its option argument.
     */
    private static int selectedOption;
    /**
     * Number of options selectIndex cycles over on the main menu; changeScreen(4) sets it to 7.
     */
    private static int optionCount;
    /**
     * Pairs of a MIDP number-key code (the keys 2, 8, 4, 6 and 5) and a logical code from 16384 to
     * 16388, handed to Display2.mapKey by initialize.
     */
    private static int[][] keyMap = new int[][]{{50, 16384}, {56, 16385}, {52, 16386}, {54, 16387}, {53, 16388}};
    public static boolean loadDone = false;
    /**
     * When true, the map state draws the scrolling credits instead of the map, and it clears the
     * flag once the end is reached and a key is pressed.
     */
    static boolean creditsShown = false;
    static boolean fadeFlag = false;
    /**
     * Picture and lines shared by the story screen 22 and the credits. scrollY is the y of the
     * first line and moves up 2 pixels a frame, or 5 while key 32772 is held.
     */
    public static Image titleImage;
    public static String[] credits;
    public static int scrollY;
    /**
     * Story lines separated by '+', which Actor.splitLines turns into the credits array for screen
     * 22.
     */
    private static String[] storyText = new String[]{"\u5510\u671d\u672b\u5e74\uff0c\u4eba\u95f4\u761f\u75ab\u6a2a\u884c\uff0c\u767e\u59d3\u6c11\u4e0d\u804a\u751f\u3002+\u94c1\u62d0\u674e\u5f97\u77e5\u540e\u51b3\u5b9a\u524d\u5f80\u4f4d\u4e8e\u4e1c\u6d77\u4ee5\u4e1c\u7684\u836f\u5c9b\u91c7\u96c6\u836f\u8349\uff0c\u65bd\u5c90\u9ec4\u4e4b\u672f\uff0c\u6551\u4e07\u6c11\u4e8e\u6c34\u706b\u3002+\u4f46\u56e0\u7389\u5e1d\u66fe\u6709\u8a00\u5728\u5148\uff1a\u4e09\u767e\u5e74\u5185,\u4f17\u4ed9\u4e0d\u5f97\u8e0f\u5165\u4e1c\u6d77\u9886\u57df\u534a\u6b65\u3002\u4e1c\u6d77\u9f99\u738b\u5df2\u4e0b\u4ee4\u5168\u9762\u5b9e\u884c\u6d77\u7981\u3002\u4e0d\u8bba\u4ed9\u51e1\u4e24\u754c\uff0c\u65e0\u4eba\u53ef\u8fbe\u4e1c\u6d77\u4e4b\u4e1c\u7684\u836f\u5c9b\u3002+\u4e0d\u8bba\u4ed9\u51e1\u4e24\u754c\uff0c\u65e0\u4eba\u53ef\u8fbe\u4e1c\u6d77\u4e4b\u4e1c\u7684\u836f\u5c9b+\u592a\u767d\u91d1\u661f\u6168\u8a00\u4e00\u5207\u90fd\u662f\u5343\u767e\u5e74\u6765\u79cd\u4e0b\u7684\u56e0\u679c\uff0c\u552f\u6709\u516b\u4ed9\u4ff1\u5168\uff0c\u65b9\u80fd\u5b89\u7136\u8fc7\u6d77\u3002+\u94c1\u62d0\u674e\u95fb\u8baf\uff0c\u7acb\u523b\u4e0b\u51e1\uff0c\u5f00\u59cb\u5bfb\u627e\u5728\u4eba\u95f4\u5931\u6563\u5df2\u4e45\u7684\u5176\u4ed6\u516d\u4ed9+\u731b\u7136\u95f4\u4e5f\u4e0d\u77e5\u9053\u662f\u8c01\u7528\u5728\u80cc\u540e\u7a81\u7136\u543c\u4e86\u4e00\u58f0\u201c\u5f00\u5de5\u5566\uff01\u201d\u5c31\u8fd9\u6837\uff0c\u4e00\u4e2a\u5527\u5527\u6b6a\u6b6a\u3001\u770b\u4f3c\u987a\u7406\u6210\u7ae0\u7684\u60c5\u51b5\u4e0b\uff0c\u6211\u4eec\u7684\u6545\u4e8b\u5c31\u8fd9\u6837\u53fd\u91cc\u5495\u565c\u3001\u7a00\u91cc\u7cca\u6d82\u7684\u62c9\u5f00\u4e86\u5e37\u5e55"};
    /**
     * When true, the map is covered with overlayPixels filled with tintColor. Turning it off must
     * also null overlayPixels, as state 18 does, so that the next overlay is rebuilt.
     */
    static boolean tintEnabled = false;
    private static int tintColor = 1426063360;
    /**
     * Divisor that sets the slant of raindrops: a line ends (length << 10) / 1774 pixels left of
     * its start, so a drop 10 pixels long leans 10240 / 1774 = 5 pixels.
     */
    private static int rainSlope = 1774;
    /**
     * 200 drops, each stored as {x, y, length, speed}. The array is freed when rain stops and
     * reallocated when rain starts again.
     */
    private static short[][] raindrops = new short[200][4];
    /**
     * Raised when the raindrops must be scattered again before the next rainy frame.
     */
    private static boolean resetRain = true;
    static boolean rainEffect = false;
    /**
     * Full-screen ARGB buffer drawn with alpha over the map. The tint and the rain share it, so
     * whichever builds it first decides its colour until it is freed.
     */
    static int[] overlayPixels;
    private static boolean saving = false;
    /**
     * List paging for the shop and the magic window. pageOffset is the first visible entry and
     * rowOffset is the cursor row on the page, so the selected entry is pageOffset + rowOffset.
     */
    private static int pageOffset;
    private static int rowOffset;
    private Actor focusActor = null;
    private static boolean needRedraw = false;
    /**
     * Save-slot layout: each slot box is boxWidth wide and rowHeight tall, and the boxes are
     * stacked from boxTop. rowHeight is recomputed each frame from the font.
     */
    private int boxWidth = 228;
    private int rowHeight = 10;
    private int boxTop = 40;
    private String[] saveSlotNames = {"\u5b58\u6863\u4e00", "\u5b58\u6863\u4e8c", "\u5b58\u6863\u4e09"};
    /**
     * Per slot, a map name or an empty-slot notice, and a party summary that stays empty when the
     * slot has no save. State 20 uses an empty summary to skip the overwrite prompt.
     */
    private String[] saveSlotInfo = new String[3];
    private String[] saveSlotDesc = {"", "", ""};
    /**
     * Chosen save slot 0 to 2, reset to 0 whenever the save screen opens. setChapter(-2) loads
     * from it and changeScreen(11) writes to it.
     */
    public static int saveSlot;
    /**
     * Reward multipliers applied in setupReward. The reward text shows value*n only when the
     * experience multiplier is 2 or the gold multiplier is 3. Both are reset to 1 when the story
     * is skipped into a new game.
     */
    private static int expMultiplier = 1;
    private static int goldMultiplier = 1;
    public static boolean encounterToggle = true;          // 允许用 * 键切换遇敌
    /**
     * Display names indexed by the stage number stored at byte 2 of a save, shown in the save-slot
     * list.
     */
    private static String[] mapNames = new String[]{"\u957f\u5b89\u57ce", "\u957f\u5b89\u57ce\u91ce\u5916", "\u91ce\u5916\u6d1e\u7a74",
            "\u957f\u5b89\u57ce\u91ce\u5916", "\u97e9\u6e58\u5b50\u5bb6", "\u4f55\u4ed9\u59d1\u5bb6",
            "\u6c38\u5eb7\u5802", "\u6c38\u5b89\u5ba2\u6808", "\u4e50\u574a", "\u53e4\u5317\u9547",
            "\u9752\u841d\u6797", "\u798f\u5b89\u53bf", "\u9f99\u5bab", "\u5927\u6bbf", "\u8ff7\u96fe\u969c",
            "\u843d\u96c1\u576a", "\u901a\u5929\u5854\u4e00\u5c42", "\u6cdb\u821f\u6e56", "\u4ed9\u4eba\u6e21",
            "\u6df1\u9662\u5927\u5b85", "\u901a\u5929\u5854\u4e8c\u5c42", "\u901a\u5929\u5854\u4e09\u5c42",
            "\u901a\u5929\u5854\u56db\u5c42", "\u8702\u5de2", "\u57ce\u968d\u5e99",
            "\u901a\u5929\u5854\u5916\u56f4", "\u5929\u5ead", "\u4e91\u9704\u5b9d\u6bbf", "\u9ed1\u98ce\u8c37",
            "\u9ed1\u98ce\u5927\u5385", "\u9ed1\u98ce\u4ed3\u623f", "\u9ed1\u98ce\u6b66\u5e93",
            "\u9ed1\u98ce\u540e\u9662", "\u5e9f\u5f03\u7684\u8305\u5c4b", "\u5e9f\u5c4b\u5916\u5c71\u5761",
            "\u8349\u5e99\u6751", "\u8349\u5e99\u6751\u5ba2\u6808", "\u5ba2\u6808\u4e8c\u697c", "\u5ba2\u623f",
            "\u94c1\u5320\u94fa", "\u836f\u5e97", "\u9ed1\u6728\u6797", "\u6cb3\u9633\u57ce",
            "\u6cb3\u9633\u5ba2\u6808", "\u5ba2\u6808\u4e8c\u697c", "\u5ba2\u623f\u4e00", "\u5ba2\u623f\u4e8c",
            "\u6cb3\u9633\u8d4c\u573a", "\u6cb3\u9633\u836f\u5e97", "\u6cb3\u9633\u94c1\u5320\u94fa",
            "\u6cb3\u9633\u57ce\u9556\u5c40", "\u5929\u9999\u9601", "\u5929\u9999\u9601\u4e8c\u697c",
            "\u5929\u9999\u9601\u5bc6\u5ba4", "\u6cb3\u9633\u6c11\u5c45", "\u6843\u82b1\u6797\u5357",
            "\u6843\u82b1\u8c37", "\u6843\u82b1\u6797\u5317", "\u4e91\u9752\u5bb6", "\u94c1\u5320\u94fa",
            "\u836f\u5e97", "\u6c11\u5c45\u4e00", "\u6c11\u5c45\u4e8c", "\u8ff7\u8e2a\u6797",
            "\u5e7d\u6797\u5c0f\u8c37", "\u6697\u6708\u603b\u575b", "\u6697\u6708\u4ed3\u623f",
            "\u6697\u6708\u6b66\u5e93", "\u6697\u6708\u53a2\u623f\u4e00", "\u6697\u6708\u53a2\u623f\u4e8c",
            "\u6697\u6708\u5927\u5802", "\u6697\u6708\u796d\u575b", "\u6b66\u5f53\u540e\u5c71",
            "\u540e\u5c71\u5c71\u6d1e"};
    /**
     * Hints shown on the loading screen. The index advances by one after each completed load and
     * wraps back to the first hint.
     */
    private String[] tips;
    private byte tipIndex;
    /**
     * Set by pauseGame and applied after the current frame's state logic, so the pause screen
     * takes over on the following frame.
     */
    private static boolean pendingPause = false;
    /**
     * Byte length of each sound in /s.jsc. The blobs have no length prefix, so these values must
     * match the resource, and the sound count read there must not exceed 5.
     */
    private static int[] soundLengths = new int[]{1529, 5404, 691, 3706, 659};
    /**
     * Sound index to play for each stage, read by playStageMusic. Stages past the end of this
     * table leave the music unchanged.
     */
    private static byte[] stageMusic = new byte[]{3, 2, 4, 2, 3, 3, 3, 3, 2, 2, 2, 3, 2, 2, 2, 2, 2, 3, 3, 3, 3, 3, 3, 2, 2, 3, 2, 2, 3, 3, 3, 3,
            3, 3, 2, 3, 3, 3, 3, 3, 3, 2, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 2, 3, 2, 3, 3, 3, 3, 3, 2, 2, 2, 2,
            2, 2, 2, 2, 2, 2, 2};
    /**
     * Shop quantity selection. buyCount stays within 1 to 10, totalPrice is recomputed from it
     * while the quantity box is drawn, and buyMode is true while that box is open.
     */
    private static byte buyCount = 1;
    private static int totalPrice = 0;
    private static boolean buyMode = false;
    // 战斗指令表：文本编号与动作成对排列
    private static short[][] commandTable = new short[][]{
        new short[]{33, 2, 22, 0},
        new short[]{34, 1, 22, 0},
        new short[]{35, 3, 22, 0},
        new short[]{36, 4, 22, 0},
        new short[]{37, 5, 22, 0},
        new short[]{38, 6, 39, 7, 41, 8, 40, 9, 42, 10, 22, 0}
    };
    /**
     * Mark which reward lines drawPopup paints in red: the second line after a level-up, or every
     * line of the new-skill notice.
     */
    private static boolean levelUpShown = false;
    private static boolean newSkillShown = false;
    /**
     * Level before experience was added. setupReward kind 3 steps it up one level at a time to
     * look for a skill.
     */
    private static int prevLevel;
    /**
     * Cursor in the 3 by 3 command grid. Movement keeps it on the cross of cells 1, 3, 4, 5 and 7.
     * menuBaseX and menuBaseY place the grid, and menuCell is the 35-pixel cell pitch.
     */
    private static int menuCol = 1;
    private static int menuRow = 1;
    private static int menuBaseX = 0;
    private static int menuBaseY = 0;
    private static int menuCell = 35;
    // 九宫格战斗菜单：低 8 位为图块，8~11 位为指令序号
    private static short[] menuTable = new short[]{0, 809, 0, 299, 45, 559, 0, 1073, 0};
    /**
     * When set, drawPopup counts dialogTimer up each frame and closes the popup, as if confirmed,
     * once the timer passes 20.
     */
    static boolean dialogAutoClose = false;
    static byte dialogTimer = 0;
    /**
     * Combatant whose turn is being played. It is chosen in step 0 and used by the later steps
     * until the turn ends.
     */
    private static Actor activeActor = null;
    /**
     * Turn queues holding (speed + speedBonus) << 4 | combined index, where the combined index
     * counts allies first and then enemies. delayedOrder holds combatants whose turnState was
     * already 2. Each array has six entries, so a battle can hold at most six combatants.
     */
    private static short[] turnOrder = new short[6];
    private static short[] delayedOrder = new short[6];
    private static int turnCount;
    private static int delayedCount;
    /**
     * Scratch values for drawing the turn-order strip.
     */
    private int orderStartX;
    private int orderIndex;
    private Actor orderActor;
    private int targetTeam;
    /**
     * Bounds of uiSheet frame 50, used to lay out the party status slots.
     */
    private int[] hudBounds;
    /**
     * Scene-change wipe: -1 idle, 0 closing squares, 1 covered (the scene link is applied), 2
     * opening bars, 3 finishing. startFade starts it.
     */
    static int transitionState = -1;
    /**
     * Wipe geometry. In phase 0 the squares grow by 2 while the offset falls from 15; in phase 2
     * the offset is the half-gap between the opening bars.
     */
    private static int wipeOffset = 15;
    private static int wipeSize = 0;
    /**
     * Scroll state of drawWrappedText, shared by every call. resetScroll restarts it so that newly
     * selected text starts from the top.
     */
    private static int scrollOffset = 0;
    private static boolean scrollStarted;
    private static int scrollTicks = 0;

    public MainScreen() {
        // The tips are built per instance. The remaining statements zero the turn-strip fields and
        // size hudBounds to hold the values computeBounds writes.
        tips = new String[]{"\u591a\u548cNPC\u8c08\u8bdd\u5427\uff0c\u6709\u652f\u7ebf\u4efb\u52a1\u548c\u9690\u85cf\u4efb\u52a1\uff01",
                "\u5f53\u6cd5\u5b9d\u8fbe\u52307\u7ea7\u65f6\uff0c\u8bf7\u53bb\u953b\u9020\u6cd5\u5b9d\u63d0\u5347\u66f4\u9ad8\u9636\u6bb5\uff0c\u4f1a\u52a0\u5f3a\u5c5e\u6027\uff0c\u83b7\u5f97\u6cd5\u5b9d\u6280\u80fd\uff01",
                "\u5b9d\u7bb1\u80fd\u5f00\u51fa\u597d\u88c5\u5907\u548c\u836f\u54c1\uff0c\u8bf7\u4e0d\u8981\u653e\u8fc7\u4efb\u4f55\u4e00\u4e2a\u7bb1\u5b50\uff01",
                "\u7b49\u7ea7\u5230\u4e86\u540e\uff0c\u53bb\u6742\u8d27\u94fa\u8d2d\u4e70\u6280\u80fd\u4e66\u83b7\u5f97\u6280\u80fd\u3002\u53ef\u4e60\u5f97\u76f8\u5e94\u6280\u80fd\uff01",
                "\u6280\u80fd\u4f1a\u6839\u636e\u89d2\u8272\u653b\u51fb\u3001\u7b49\u7ea7\u7684\u52a0\u5f3a\u800c\u52a0\u5f3a\uff01",
                "\u6e38\u620f\uff0c\u8bf7\u4e0d\u8981\u803d\u8bef\u751f\u6d3b\u548c\u5b66\u4e60\uff0c\u9002\u53ef\u800c\u6b62\u624d\u662f\u5feb\u4e50\u7684\u6e38\u620f\uff01",
                "\u5982\u679c\u78b0\u5230\u5f3a\u529b\u7684BOSS,\u8bf7\u63d0\u524d\u51c6\u5907\u836f\u54c1\uff0c\u6216\u63d0\u5347\u7b49\u7ea7\u518d\u53bb\u6218\u6597\uff01",
                "\u6e38\u620f\u5b58\u6863\u975e\u5e38\u91cd\u8981\uff0c\u907f\u514d\u53d1\u751f\u4e0d\u5fc5\u8981\u7684\u610f\u5916\u60c5\u51b5\uff01",
                "\u8bf7\u6ce8\u610f\u89c6\u529b\uff0c\u73a9\u591f1\u5c0f\u65f6\uff0c\u8bf7\u4f11\u606f5\u5206\u949f\uff0c\u9065\u671b\u8fdc\u5904\uff0c\u5065\u5eb7\u6e38\u620f\u6700\u91cd\u8981\uff01"};
        tipIndex = 0;
        orderStartX = 0;
        orderIndex = 0;
        orderActor = null;
        targetTeam = 0;
        hudBounds = new int[6];
    }

    /**
     * 游戏初始化 - 加载按键、精灵池及各类资源
     */
    public final void initialize() {
        // Order matters here. The touch layouts and map size come first, then a pool of 60
        // entities is filled with Actor objects and the number keys are mapped, all before any
        // resource is read.
        Display2.initLayouts(touchLayouts);
        GameMap.init(Display2.screenWidth, Display2.screenHeight);
        Entity.initPool(60, 10);
        for (int i = 0; i < 60; i++) {
            Entity.setEntity(i, new Actor());
        }
        for (int i = 0; i < keyMap.length; i++) {
            Display2.mapKey(i, keyMap[i]);
        }
        try {
            // /cfg holds, in order, the sheet count, image count and stage count, the per-stage
            // image flags, the entity definitions, the Util tables and the font list. Each read
            // depends on the ones before it, so this order must match the resource.
            DataInputStream stream = new DataInputStream(getClass().getResourceAsStream("/cfg"));
            sheetCount = stream.readByte();
            sheets = new SpriteSheet[sheetCount];
            imageCount = stream.readByte();
            images = new Image[imageCount];
            stageCount = stream.readByte();
            stageImageBits = Util.readFlags(stream, imageCount * stageCount);
            Entity.loadAll(stream);
            Util.loadTables(stream);
            // Fonts are read while sheets still holds only empty slots. Each font's source sheet
            // is therefore attached only after loadSheets below.
            loadFonts(stream);
            stream.close();
            loadStrings();
            loadSheets();
            loadSounds();
            for (int i = 0; i < fonts.length; i++) {
                // A font's first char value is the index of its sprite sheet; the sheet's image is
                // loaded here so the font can draw.
                fonts[i].setSource(sheets[fonts[i].chars[0]]);
                loadImage(fonts[i].source.imageIndex);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * 暂停游戏，下一帧进入恢复提示界面
     */
    public static void pauseGame() {
        // Only records the state. updateScreen switches to the resume prompt (state 28) at the end
        // of its next frame, and state 28 returns to resumeState.
        resumeState = gameState;
        pendingPause = true;
    }

    /**
     * 加载字符串数据
     */
    private void loadStrings() throws IOException {
        // /p.jsc layout: an unsigned 16-bit count, then for each string an unsigned 16-bit length
        // followed by that many UTF-16 chars read with readChar.
        DataInputStream stream = new DataInputStream(getClass().getResourceAsStream("/p.jsc"));
        int count = stream.readShort() & 0xffff;
        texts = new String[count];
        for (int i = 0; i < count; i++) {
            int length = stream.readShort() & 0xffff;
            for (int j = 0; j < length; j++) {
                charBuf[j] = stream.readChar();
            }
            texts[i] = new String(charBuf, 0, length);
        }
        stream.close();
    }

    /**
     * 加载精灵图资源
     */
    private void loadSheets() throws IOException {
        // Each SpriteSheet reads its own record from the same stream, so sheets must be read in
        // index order and exactly sheetCount of them.
        DataInputStream stream = new DataInputStream(getClass().getResourceAsStream("/a"));
        for (int i = 0; i < sheetCount; i++) {
            sheets[i] = new SpriteSheet();
            sheets[i].load(stream);
        }
        stream.close();
    }

    /**
     * 加载图片字体
     */
    private static void loadFonts(DataInputStream stream) throws IOException {
        int count;
        // The count is masked to 0 to 255; with a count of 0, fonts stays null.
        if ((count = stream.readByte() & 0xff) > 0) {
            fonts = new GlyphFont[count];
            for (int i = 0; i < count; i++) {
                fonts[i] = GlyphFont.load(stream, sheets);
            }
        }
    }

    public static void loadImage(int index) {
        // Index 0 is never loaded here, and an image already in memory is kept, so repeated calls
        // are cheap. Index 12, for example, loads the resource /c12.
        if (images[index] == null && index != 0) {
            images[index] = Display2.loadImage(new StringBuffer("/c").append(index).toString());
        }
    }

    public static void unloadImage(int index) {
        // Drops the reference; the next loadImage for this index reloads the image from its
        // resource.
        images[index] = null;
    }

    /**
     * 分步加载场景资源，返回下一步的进度值（130 为完成）
     */
    private static int loadStep(int stage, int step) {
        try {
            // Step -1 runs every step in one call. Each call returns the step it handled and the
            // loop adds one: 0 leads to 10, the image steps run from 10 to 9 + imageCount, then
            // the map step runs, then the remaining steps up to 130 do nothing.
            if (step == -1) {
                for (int i = 0; i <= 130; i = loadStep(stage, i), i++) {
                }
                return 130;
            }
            // Step 0 clears all actors and returns 9, so the caller's increment makes the next
            // step 10, the first image.
            if (step == 0) {
                Actor.resetAll();
                return 9;
            }
            // One image per step, with image = step - 10, loaded only when the stage's bit is set.
            // With imageCount 20, steps 10 to 29 handle images 0 to 19.
            if (step >= 10 && step < 10 + imageCount) {
                int image = step - 10;
                if (Util.testBit(stageImageBits, image * stageCount + stage)) {
                    loadImage(image);
                }
                return step;
            }
            // The step right after the images reads the map from the resource /l<stage>, for
            // example /l4, and records the stage as current.
            if (step == 10 + imageCount) {
                DataInputStream stream = new DataInputStream(MainScreen.class
                        .getResourceAsStream(new StringBuffer("/l").append(stage).toString()));
                GameMap.loadMap(stream);
                stream.close();
                currentStage = stage;
                return step;
            }
            // Steps 1 to 9 and the steps after the map step just return themselves, so progress
            // advances one unit per call until it reaches 130.
            return step;
        } catch (Exception exception) {
            return 0;
        }
    }

    /**
     * style picks the look. Styles 2 and 5 ignore the position, size and colour and cover the
     * whole screen or its bottom edge; style 3 is a nine-slice frame built from uiSheet frames 22
     * to 29.
     */
    public static void drawPanel(Graphics graphics, int x, int y, int w, int h, int color, int style) {
        switch (style) {
            // Style 0 draws a filled box with a dark outer outline and a light inner outline;
            // style 1 is the same with black and gold outlines.
            case 0:
                graphics.setColor(color);
                graphics.fillRect(x, y, w + 1, h);
                graphics.setColor(6305288);
                graphics.drawRect(x - 1, y, w + 1, h + 1);
                graphics.setColor(11760929);
                graphics.drawRect(x + 1, y + 2, w - 3, h - 2);
                return;
            case 1:
                graphics.setColor(color);
                graphics.fillRect(x, y, w + 1, h);
                graphics.setColor(0);
                graphics.drawRect(x, y, w - 1, h);
                graphics.setColor(16753152);
                graphics.drawRect(x + 1, y + 1, w - 3, h - 2);
                return;
            case 2: {
                // Style 2 tiles uiSheet frame 1 over the screen, adding one extra row and column
                // so that partial tiles cover the edges: a 240-pixel screen with 32-pixel tiles
                // draws 240 / 32 + 1 = 8 columns. Frames 0 and 2 then border the top and bottom.
                uiSheet.computeBounds(layoutA, 1);
                int rows = Display2.screenHeight / layoutA[3] + 1;
                for (int row = 0; row < rows; row++) {
                    int cols = Display2.screenWidth / layoutA[2] + 1;
                    for (int col = 0; col < cols; col++) {
                        uiSheet.drawFrame(graphics, 1, col * layoutA[2], row * layoutA[3], false);
                    }
                }
                uiSheet.computeBounds(layoutA, 2);
                int cols = Display2.screenWidth / layoutA[2] + 1;
                for (int col = 0; col < cols; col++) {
                    uiSheet.drawFrame(graphics, 0, col * layoutA[2], 0, false);
                    uiSheet.drawFrame(graphics, 2, col * layoutA[2], Display2.screenHeight - layoutA[3], false);
                }
                return;
            }
            case 3: {
                graphics.setColor(color);
                // Style 3 fills the inside inset by 4 pixels, repeats frames 26 and 27 down the
                // sides and frames 28 and 29 across the top and bottom, then draws the corners 22
                // to 25 last so they overlap the edges. Only whole tiles are drawn, so a height of
                // 100 with 16-pixel side tiles draws 6 of them.
                graphics.fillRect(x + 4, y + 1, w - 8, h - 1);
                uiSheet.computeBounds(layoutA, 26);
                int rows = h / layoutA[3];
                for (int row = 0; row < rows; row++) {
                    uiSheet.drawFrame(graphics, 26, x + 4, y + row * layoutA[3], false);
                    uiSheet.drawFrame(graphics, 27, x + w - 4 - layoutA[2], y + row * layoutA[3], false);
                }
                uiSheet.computeBounds(layoutA, 28);
                int cols = w / layoutA[2];
                for (int col = 0; col < cols; col++) {
                    uiSheet.drawFrame(graphics, 28, x + col * layoutA[2], y, false);
                    uiSheet.drawFrame(graphics, 29, x + col * layoutA[2], y + h - layoutA[3], false);
                }
                uiSheet.computeBounds(layoutA, 22);
                uiSheet.drawFrame(graphics, 22, x, y, false);
                uiSheet.drawFrame(graphics, 23, x + w - layoutA[2], y, false);
                uiSheet.drawFrame(graphics, 24, x, y + h - layoutA[3], false);
                uiSheet.drawFrame(graphics, 25, x + w - layoutA[2], y + h - layoutA[3], false);
                return;
            }
            case 4:
                // Style 4 draws a bar with double horizontal rules, an inner rectangle and a small
                // square in each corner.
                graphics.setColor(color);
                graphics.fillRect(x, y, w, h);
                graphics.setColor(0);
                graphics.drawLine(x, y, x + w, y);
                graphics.drawLine(x, y + h, x + w, y + h);
                graphics.setColor(10708506);
                graphics.drawLine(x, y + 1, x + w, y + 1);
                graphics.drawLine(x, y + h - 1, x + w, y + h - 1);
                graphics.setColor(12816947);
                graphics.drawRect(x + 1, y + 3, w - 4, h - 6);
                graphics.drawRect(x + 1, y + 3, 4, 4);
                graphics.drawRect(x + w - 7, y + 3, 4, 4);
                graphics.drawRect(x + 1, y + h - 7, 4, 4);
                graphics.drawRect(x + w - 7, y + h - 7, 4, 4);
                return;
            case 5: {
                // Style 5 repeats battleBarSheet frame 2 along the bottom, starting 10 pixels in,
                // then caps the ends with frames 0 and 1. battleBarSheet must already exist, which
                // changeScreen(4) ensures.
                battleBarSheet.computeBounds(layoutA, 2);
                int cols = Display2.screenWidth / layoutA[2];
                for (int col = 0; col < cols; col++) {
                    battleBarSheet.drawFrame(graphics, 2, 10 + col * layoutA[2], Display2.screenHeight - layoutA[3] - 2, false);
                }
                battleBarSheet.computeBounds(layoutA, 0);
                battleBarSheet.drawFrame(graphics, 0, 0, Display2.screenHeight - layoutA[3], false);
                battleBarSheet.drawFrame(graphics, 1, Display2.screenWidth - layoutA[2], Display2.screenHeight - layoutA[3], false);
                break;
            }
            default:
                break;
        }
    }

    /**
     * 构建存档槽标签
     */
    private void buildSaveSlotLabels() {
        // For each of the three slots, reads record 2 of the slot's store into Actor.saveBytes; a
        // positive result means a save exists.
        for (int slot = 0; slot < 3; slot++) {
            saveSlotDesc[slot] = "";
            if (Display2.accessRecord(saveNames[slot], false, 2, Actor.saveBytes, 0, Actor.saveBytes.length) > 0) {
                // Byte 2 of a save is the stage, used to index mapNames; byte 0 is the party size
                // that bounds the loop below.
                saveSlotInfo[slot] = mapNames[Actor.saveBytes[2]];
                for (int k = 0; k < Actor.saveBytes[0]; k++) {
                    // Each party member occupies 61 bytes, with the hero id at offset 7 and the
                    // level at offset 16 within the block, so the second member (k = 1) uses bytes
                    // 68 and 77. The hero id picks the name text through GameData.heroes[hero][7].
                    byte hero = Actor.saveBytes[k * 61 + 7];
                    byte level = Actor.saveBytes[k * 61 + 16];
                    saveSlotDesc[slot] = new StringBuffer(String.valueOf(saveSlotDesc[slot])).append(" ")
                            .append(texts[GameData.heroes[hero][7]]).append(level).append("\u7ea7").toString();
                }
            } else {
                saveSlotInfo[slot] = "\u5b58\u6863\u4e3a\u7a7a";
            }
        }
    }

    /**
     * 加载角色状态
     */
    private static void loadPersonState(String prefix) {
        try {
            // The store name is the slot name plus personstate. Opening with create set means a
            // missing store is created empty, and an empty store is treated as nothing saved.
            RecordStore recordStore = RecordStore.openRecordStore(new StringBuffer(String.valueOf(prefix)).append("personstate").toString(), true);
            if (recordStore.getNumRecords() == 0) {
                recordStore.closeRecordStore();
                return;
            }
            try {
                byte[] record = recordStore.getRecord(1);
                ByteArrayInputStream bis = new ByteArrayInputStream(record);
                DataInputStream dis = new DataInputStream(bis);
                // Reads shorts in the same row-major order that savePersonState writes them. A
                // short or corrupt record stops the loop partway and leaves the remaining stats as
                // they were.
                for (int i = 0; i < Actor.personStats.length; i++) {
                    for (int j = 0; j < Actor.personStats[i].length; j++) {
                        Actor.personStats[i][j] = dis.readShort();
                    }
                }
            } catch (Exception exception) {
            }
            recordStore.closeRecordStore();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * 保存角色状态
     */
    public static void savePersonState(String prefix) {
        try {
            // Writes every entry of Actor.personStats as a short into record 1, adding the record
            // the first time and replacing it afterwards.
            RecordStore recordStore = RecordStore.openRecordStore(new StringBuffer(String.valueOf(prefix)).append("personstate").toString(), true);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(bos);
            try {
                for (int i = 0; i < Actor.personStats.length; i++) {
                    for (int j = 0; j < Actor.personStats[i].length; j++) {
                        dos.writeShort(Actor.personStats[i][j]);
                    }
                }
            } catch (Exception exception) {
            }
            byte[] data = bos.toByteArray();
            if (recordStore.getNumRecords() == 0) {
                recordStore.addRecord(data, 0, data.length);
            } else {
                recordStore.setRecord(1, data, 0, data.length);
            }
            recordStore.closeRecordStore();
        } catch (Exception exception) {
            // 写不进去：清空这一格的存档，存档界面显示为空而不是存好了
            Display2.accessRecord(prefix, true, 2, Actor.saveBytes, 0, 0);
        }
    }

    /**
     * Returns true every frame. The star-key encounter toggle is checked before the state switch,
     * so it works on every screen.
     */
    public final boolean updateScreen(Graphics graphics) {
        graphics.setFont(Display2.font);
        if (encounterToggle && Display2.isPressed(42)) {
            encounterEnabled = !encounterEnabled;
            if (!battleMode && !popupShown && !Actor.busy) {
                if (encounterEnabled) {
                    showMessage("\u4e0d\u9047\u654c\u6a21\u5f0f\u5173\u95ed");
                } else {
                    showMessage("\u4e0d\u9047\u654c\u6a21\u5f0f\u5f00\u542f");
                }
            }
        }
        // Counting before the switch matters for the loading screen: changeScreen(5) sets -1, so
        // the first loading frame sees step 0.
        frameCounter++;
        switch (gameState) {
            case 0:
                // First frame only. It creates the splash entities and goes straight to the sound
                // prompt (state 15), which then leads to state 1.
                uiEntity = Entity.create(110, 0, 0, 0);
                uiEntity.centerOn(Display2.centerX, Display2.centerY);
                loadingEntity = Entity.create(110, 0, 0, 0);
                loadingEntity.centerOn(Display2.centerX, Display2.centerY + 10);
                setScreen(15);
                gameState = 15;
                break;
            case 1:
                Display2.clear(0);
                loadingEntity.draw(graphics);
                // When the splash animation ends, both entities are released and nulled. Leaving
                // uiEntity null makes changeScreen(4) build the UI sprites, portraits and list
                // boxes.
                if (loadingEntity.finished) {
                    uiEntity.setFrame(0, 15);
                    uiEntity.centerOn(Display2.centerX, Display2.centerY);
                    unloadImage(uiEntity.sprite.imageIndex);
                    uiEntity.release(true);
                    uiEntity = null;
                    loadingEntity.release(true);
                    loadingEntity = null;
                    System.gc();
                    setScreen(4);
                }
                break;
            case 2:
                Display2.clear(16777215);
                uiEntity.draw(graphics);
                if (uiEntity.finished) {
                    unloadImage(uiEntity.sprite.imageIndex);
                    uiEntity.release(true);
                    uiEntity = null;
                    loadingEntity.release(true);
                    loadingEntity = null;
                    System.gc();
                    setScreen(4);
                }
                break;
            case 4: {
                // 主菜单
                scrollX1--;
                scrollX2--;
                // A strip wraps once it is a full screen plus one tile off the left, and jumps the
                // same distance to the right. With a 240-pixel screen and 40-pixel tiles it jumps
                // from below -280 to 280.
                if (scrollX1 < -(Display2.screenWidth + imgSizes[5])) {
                    scrollX1 = Display2.screenWidth + imgSizes[5];
                }
                if (scrollX2 < -(Display2.screenWidth + imgSizes[5])) {
                    scrollX2 = Display2.screenWidth + imgSizes[5];
                }
                graphics.drawImage(bgImage, Display2.centerX, 0, 17);
                // Each strip draws screenWidth / tile + 2 tiles, so it still covers the screen
                // while it is scrolled by part of a tile.
                int tiles = Display2.screenWidth / imgSizes[5];
                for (int i = 0; i < tiles + 2; i++) {
                    graphics.drawImage(flowerImage, i * imgSizes[5] + scrollX1, imgSizes[0], 0);
                }
                tiles = Display2.screenWidth / imgSizes[5];
                for (int i = 0; i < tiles + 2; i++) {
                    graphics.drawImage(flowerImage, i * imgSizes[5] + scrollX2, imgSizes[0], 0);
                }
                // The cloud slides right 6 pixels a frame until it is centred (layoutA[1] is its
                // width), and reaching that point enables menu input. The button slides left 7
                // pixels a frame until it is centred by its width in layoutA[3].
                if (slideX1 < Display2.centerX - (layoutA[1] >> 1)) {
                    slideX1 += 6;
                } else {
                    introFinished = true;
                }
                if (slideX2 > Display2.centerX - (layoutA[3] >> 1)) {
                    slideX2 -= 7;
                }
                graphics.drawImage(cloudImage, slideX1, 20, 0);
                graphics.drawImage(barImage, Display2.centerX, Display2.screenHeight - imgSizes[2], 17);
                graphics.drawImage(smokeImage, smokeX2, Display2.centerY + 40, 0);
                graphics.drawImage(buttonImage, slideX2, 70, 0);
                smokeX1 -= 2;
                smokeX2 -= 2;
                graphics.drawImage(smokeImage, smokeX1, Display2.centerY + 20, 0);
                // Smoke wraps to the right edge once it has moved a whole image width off the
                // left.
                if (smokeX1 < -layoutA[4]) {
                    smokeX1 = Display2.screenWidth;
                }
                if (smokeX2 < -layoutA[4]) {
                    smokeX2 = Display2.screenWidth;
                }
                // 飘落的花瓣
                for (int i = 0; i < petalCount; i++) {
                    // Petals fall 3 pixels and drift 1 pixel right per frame. A petal that leaves
                    // the screen restarts at the top at a random x.
                    petals[i].centerX++;
                    petals[i].centerY += 3;
                    petals[i].draw(graphics);
                    if (petals[i].centerX > Display2.screenWidth || petals[i].centerY > Display2.screenHeight) {
                        petals[i].centerX = Actor.randomBelow(Display2.screenWidth);
                        petals[i].centerY = 0;
                    }
                }
                if (introFinished) {
                    // The left and right keys (keys bit 2) cycle the seven options. The label is
                    // texts[option], and option 2 appends the sound-on or sound-off text, 7 or 8.
                    selectedOption = selectIndex(selectedOption, 0, optionCount, 2);
                    String label = texts[0 + selectedOption];
                    if (selectedOption == 2) {
                        label = new StringBuffer(String.valueOf(label)).append(soundOn ? texts[7] : texts[8]).toString();
                    }
                    // Screens taller than 220 pixels place the glyph and label 26 and 23 pixels
                    // above the bottom; smaller screens use 36 and 33.
                    fonts[5].drawString("h", graphics, Display2.centerX + 3, Display2.screenHeight - (Display2.screenHeight > 220 ? 26 : 36), 17);
                    fonts[5].drawString(label, graphics, Display2.centerX + 1, Display2.screenHeight - (Display2.screenHeight > 220 ? 23 : 33), 17);
                }
                // Either confirm code acts, but only after the intro has finished.
                if (!Display2.isPressed(32772) && !Display2.isPressed(16389) || !introFinished) {
                    break;
                }
                // Cleared so that a choice cannot repeat on the next frame. When the menu stays
                // open, the cloud is already centred and the flag comes back one frame later.
                introFinished = false;
                switch (selectedOption) {
                    // Option 0 frees the petals and starts the story screen with the text just
                    // below the bottom edge.
                    case 0:
                        releasePetals();
                        scrollY = Display2.screenHeight;
                        setScreen(22);
                        break;
                    case 1:
                        // Option 1 opens the slot list in load mode. The labels are rebuilt first
                        // because they are read from the record stores.
                        saveMode = false;
                        buildSaveSlotLabels();
                        setScreen(20);
                        break;
                    case 2:
                        // The assignment inside the condition flips soundOn. Turning sound on
                        // restarts the menu music, and turning it off stops it.
                        if (soundOn = !soundOn) {
                            playSound(0, -1);
                            break;
                        }
                        stopSound();
                        break;
                    case 3:
                        setScreen(9);
                        break;
                    case 4:
                        setScreen(10);
                        break;
                    case 5:
                        // Option 5 hands a fixed URL to platformRequest, then stops the game loop
                        // whether or not the request succeeded.
                        try {
                            GameMidlet.app.platformRequest("http://portal.example/go");
                        } catch (ConnectionNotFoundException exception) {
                            exception.printStackTrace();
                        }
                        Display2.running = false;
                        break;
                    case 6:
                        setScreen(13);
                        break;
                    default:
                        break;
                }
                break;
            }
            case 5:
                // 载入画面
                frameCounter = loadStep(currentStage, frameCounter);
                Display2.clear(0);
                graphics.drawImage(bgImage, Display2.centerX, Display2.centerY - 50, 17);
                graphics.setColor(16777215);
                graphics.drawString("\u8f7d\u5165\u4e2d...", Display2.centerX, Display2.centerY + 20, 17);
                // The clip grows with the progress, frameCounter * screenWidth / 130, revealing
                // the flower strip; at step 65 on a 240-pixel screen, 120 pixels show. The walker
                // and the bar image follow the same edge.
                graphics.setClip(0, Display2.screenHeight - 90, frameCounter * Display2.screenWidth / 130, 90);
                for (int i = 0; i < layoutA[0]; i++) {
                    graphics.drawImage(flowerImage, i * layoutA[1], Display2.screenHeight - 40, 0);
                }
                loadingEntity.setPosition(frameCounter * Display2.screenWidth / 130 - 20, Display2.screenHeight - 46, false);
                loadingEntity.draw(graphics);
                graphics.drawImage(barImage, frameCounter * Display2.screenWidth / 130, Display2.screenHeight - 53, 24);
                drawWrappedText(graphics, tips[tipIndex], 10, 20, Display2.screenWidth - 20, 80, 16777215, false);
                // At 130, the next tip is selected, the loading art and walker are freed,
                // lastMapId is set to -1 and the map is reset before the switch to the map screen.
                if (frameCounter == 130) {
                    if (++tipIndex > tips.length - 1) {
                        tipIndex = 0;
                    }
                    bgImage = null;
                    barImage = null;
                    flowerImage = null;
                    loadingEntity.release(true);
                    loadingEntity = null;
                    Actor.lastMapId = -1;
                    GameMap.reset();
                    setScreen(7);
                }
                break;
            case 6:
                if (!Display2.isPressed(32772) && !Display2.isPressed(16390)) {
                    if (Display2.isPressed(16389)) {
                        setScreen(4);
                    }
                    break;
                }
                // Stage select: confirm picks the highlighted stage. changeScreen rewrites
                // setScreen(14) to 5, so loading starts at once.
                currentStage = selectedOption;
                setScreen(14);
                break;
            case 7:
                if (!creditsShown) {
                    // Keys are discarded on every frame of a scene wipe, so nothing acts
                    // mid-transition.
                    if (transitionState >= 0) {
                        Display2.resetKeys();
                    }
                    GameMap.draw(graphics);
                    if (tintEnabled) {
                        // The overlay is built once and reused every frame; drawRGB with alpha
                        // processing blends it over the map.
                        if (overlayPixels == null) {
                            overlayPixels = new int[Display2.screenWidth * Display2.screenHeight];
                            for (int i = 0; i < Display2.screenWidth * Display2.screenHeight; i++) {
                                overlayPixels[i] = tintColor;
                            }
                        }
                        graphics.drawRGB(overlayPixels, 0, Display2.screenWidth, 0, 0, Display2.screenWidth, Display2.screenHeight, true);
                    }
                    // 雨天效果
                    if (rainEffect) {
                        // Rain reuses the overlay if the tint already built it; otherwise it
                        // builds one with the same ARGB value as the default tintColor.
                        if (overlayPixels == null) {
                            overlayPixels = new int[Display2.screenWidth * Display2.screenHeight];
                            for (int i = 0; i < Display2.screenWidth * Display2.screenHeight; i++) {
                                overlayPixels[i] = 1426063360;
                            }
                        }
                        graphics.drawRGB(overlayPixels, 0, Display2.screenWidth, 0, 0, Display2.screenWidth, Display2.screenHeight, true);
                        int flash;
                        // A roll from 11 to 14 flashes the whole screen white for one frame.
                        if ((flash = Util.randomRange(0, 50)) > 10 && flash < 15) {
                            graphics.setColor(16777215);
                            graphics.fillRect(0, 0, Display2.screenWidth, Display2.screenHeight);
                        }
                        // On the first rainy frame after a reset, every drop is scattered across
                        // the screen with a random length and speed.
                        if (resetRain) {
                            if (raindrops == null) {
                                raindrops = new short[200][4];
                            }
                            for (int i = 0; i < raindrops.length; i++) {
                                raindrops[i][0] = (short) Util.randomRange(20, Display2.screenWidth + 50);
                                raindrops[i][1] = (short) Util.randomRange(0, Display2.screenHeight);
                                raindrops[i][2] = (short) Util.randomRange(1, 10);
                                raindrops[i][3] = (short) Util.randomRange(1, 8);
                            }
                            resetRain = false;
                        }
                        for (int i = 0; i < raindrops.length; i++) {
                            // A drop that falls below the screen or drifts past the left edge
                            // respawns just above the top, with a new x, length and speed.
                            if (raindrops[i][1] > Display2.screenHeight || raindrops[i][0] < 0) {
                                raindrops[i][0] = (short) Util.randomRange(20, Display2.screenWidth + 50);
                                raindrops[i][1] = -10;
                                raindrops[i][2] = (short) Util.randomRange(1, 15);
                                raindrops[i][3] = (short) Util.randomRange(3, 10);
                            }
                            // Drops fall by their own speed and drift 3 pixels left per frame.
                            // Each is drawn as a line whose height is its length, slanted by
                            // rainSlope.
                            raindrops[i][1] += raindrops[i][3];
                            raindrops[i][0] -= 3;
                            graphics.setColor(16777215);
                            graphics.drawLine(raindrops[i][0], raindrops[i][1], raindrops[i][0] - (raindrops[i][2] << 10) / rainSlope,
                                    raindrops[i][1] + raindrops[i][2]);
                        }
                    } else if (!resetRain && raindrops != null) {
                        raindrops = null;
                        overlayPixels = null;
                        resetRain = true;
                    }
                    // 剧情对话
                    if (inScript) {
                        // A negative first value means the step has no portrait. Otherwise the
                        // frame to draw is the step's second value.
                        if (ParserStateTable.stateTable[scriptId][scriptPos] >= 0) {
                            SpriteSheet portrait;
                            switch (ParserStateTable.stateTable[scriptId][scriptPos] & 0xff) {
                                case 0:
                                    portrait = portraitA;
                                    break;
                                case 1:
                                    portrait = portraitB;
                                    break;
                                case 2:
                                    portrait = portraitC;
                                    break;
                                case 3:
                                    portrait = portraitD;
                                    break;
                                case 4:
                                    portrait = portraitE;
                                    break;
                                case 5:
                                    portrait = null;
                                    break;
                                default:
                                    portrait = portraitA;
                                    break;
                            }
                            if (portrait != null) {
                                if (portraitLeft) {
                                    portrait.drawFrame(graphics, ParserStateTable.stateTable[scriptId][scriptPos + 1], 0, dialogRect[3] - 70, true);
                                } else {
                                    portrait.drawFrame(graphics, ParserStateTable.stateTable[scriptId][scriptPos + 1], dialogRect[2] + 6, dialogRect[3] - 70, false);
                                }
                            }
                        }
                        // The bounds of corner frame 22 go into imgSizes for placing the right and
                        // bottom corners. The box is then filled and framed like drawPanel style
                        // 3, but stretched across the full width.
                        uiSheet.computeBounds(imgSizes, 22);
                        graphics.setColor(16775624);
                        graphics.fillRect(6, dialogRect[3] - dialogRect[5] + 2, Display2.screenWidth - 12, dialogRect[5] - 2);
                        uiSheet.computeBounds(layoutA, 28);
                        for (int i = 0; i < Display2.screenWidth / layoutA[2] + 1; i++) {
                            uiSheet.drawFrame(graphics, 28, layoutA[2] * i, dialogRect[3] - dialogRect[5], false);
                            uiSheet.drawFrame(graphics, 29, layoutA[2] * i, Display2.screenHeight - layoutA[3], false);
                        }
                        uiSheet.computeBounds(layoutA, 26);
                        int rows = (dialogRect[3] - dialogRect[5]) / layoutA[3];
                        for (int i = 0; i < rows; i++) {
                            uiSheet.drawFrame(graphics, 26, 4, dialogRect[3] - dialogRect[5] + i * layoutA[3], false);
                            uiSheet.drawFrame(graphics, 27, Display2.screenWidth - 4 - layoutA[2], dialogRect[3] - dialogRect[5] + i * layoutA[3], false);
                        }
                        uiSheet.drawFrame(graphics, 22, dialogRect[0], dialogRect[3] - dialogRect[5], false);
                        uiSheet.drawFrame(graphics, 23, Display2.screenWidth - imgSizes[2], dialogRect[3] - dialogRect[5], false);
                        uiSheet.drawFrame(graphics, 24, dialogRect[0], Display2.screenHeight - imgSizes[3], false);
                        uiSheet.drawFrame(graphics, 25, Display2.screenWidth - imgSizes[2], Display2.screenHeight - imgSizes[3], false);
                        graphics.setColor(0);
                        textBox.paint(graphics, true);
                        Display2.resetClip(graphics);
                        // Confirm first pages through the text. Once the last page is visible it
                        // moves to the next 5-value step, or it ends the script when the current
                        // step starts 5 values before the end of the row.
                        if (Display2.isPressed(32772)) {
                            if (textBox.isAtBottom()) {
                                if (scriptPos == ParserStateTable.stateTable[scriptId].length - 5) {
                                    exitScript();
                                } else {
                                    // Each new step rebuilds the text box for its text and sets
                                    // the speaker's state, repeating what enterScript does for the
                                    // first step.
                                    scriptPos += 5;
                                    textBox.reset();
                                    textBox.pageHeight = textBox.lineHeight << 1;
                                    textBox.centerVertically = false;
                                    portraitLeft = (ParserStateTable.stateTable[scriptId][scriptPos] & 0x400) == 0;
                                    textBox.setBreakChar('+');
                                    textBox.setBounds(dialogRect[0] + 15, dialogRect[3] - dialogRect[5] + 20, dialogRect[2] - 30, menuBox.lineHeight << 1, 0);
                                    textBox.addLine(texts[ParserStateTable.stateTable[scriptId][scriptPos + 2]]);
                                    Entity speaker;
                                    if (ParserStateTable.stateTable[scriptId][scriptPos + 3] != -1 && (speaker = (Actor) Entity.find(ParserStateTable.stateTable[scriptId][scriptPos + 3])) != null) {
                                        speaker.setState(94, ParserStateTable.stateTable[scriptId][scriptPos + 4], false);
                                    }
                                }
                            } else {
                                textBox.scrollTo(textBox.scrollY + textBox.pageHeight);
                            }
                        }
                        // Key code 16390 ends the script at once and skips any remaining steps.
                        if (Display2.isPressed(16390)) {
                            exitScript();
                        }
                    }
                    // The two soft-key labels are drawn only when nothing else owns the screen: no
                    // script, battle, popup, wipe or busy actor.
                    if (!inScript && !battleMode && !popupShown && transitionState < 0 && !Actor.busy) {
                        // 菜单 / 系统 软键
                        uiSheet.computeBounds(layoutA, 18);
                        uiSheet.drawFrame(graphics, 17, 0, Display2.screenHeight - layoutA[3], false);
                        uiSheet.drawFrame(graphics, 18, Display2.screenWidth - layoutA[2], Display2.screenHeight - layoutA[3], false);
                        fonts[3].drawString("\u83dc\u5355", graphics, 20, Display2.screenHeight - 6 - fonts[3].heightOf('\u83dc'), 0);
                        fonts[3].drawString("\u7cfb\u7edf", graphics, Display2.screenWidth - 20, Display2.screenHeight - 6 - fonts[3].heightOf('\u83dc'), 24);
                        if (!Display2.noTouch) {
                            GameScreen.setRect(GameScreen.touchRect, 20, Display2.screenHeight - 6 - fonts[3].heightOf('\u83dc'), fonts[3].advanceOf('\u83dc'), fonts[3].heightOf('\u83dc'));
                            Display2.isTapped(GameScreen.touchRect);
                            GameScreen.setRect(GameScreen.touchRect, Display2.screenWidth - 20, Display2.screenHeight - 6 - fonts[3].heightOf('\u83dc'), fonts[3].advanceOf('\u83dc'), fonts[3].heightOf('\u83dc'));
                            Display2.isTapped(GameScreen.touchRect);
                        }
                    }
                    // The battle and popup layers are drawn after the map and the script, so they
                    // appear on top of them.
                    if (battleMode) {
                        drawBattle(graphics);
                    }
                    if (popupShown) {
                        drawPopup(graphics);
                    }
                    // 场景转换动画
                    if (transitionState >= 0) {
                        Display2.resetClip(graphics);
                        // Phase 0: a grid of black squares 30 pixels apart grows by 2 pixels a
                        // frame while its offset falls by 1 from 15. After 15 frames the offset
                        // reaches 0 and the squares are 30 pixels wide, which covers the screen.
                        if (transitionState == 0) {
                            wipeSize += 2;
                            if (--wipeOffset <= 0) {
                                wipeOffset = 0;
                                wipeSize = 30;
                                transitionState = 1;
                            }
                            graphics.setColor(0);
                            for (int i = 0; i < Display2.screenWidth / 30; i++) {
                                for (int j = 0; j < (Display2.screenHeight + 60) / 30; j++) {
                                    graphics.fillRect(wipeOffset + i * 30, wipeOffset + j * 30, wipeSize, wipeSize);
                                }
                            }
                        }
                        if (transitionState == 1) {
                            // Phase 1 lasts one frame behind a black screen, and the scene link
                            // switches maps while nothing is visible.
                            graphics.fillRect(0, 0, Display2.screenWidth, Display2.screenHeight);
                            Actor.sceneLink.apply();
                            transitionState = 2;
                        }
                        if (transitionState == 2) {
                            fadeFlag = false;
                            // Phase 2: two black bars open from the centre line by 9 pixels a
                            // frame until the gap reaches centerY; on a 320-pixel screen that
                            // takes 18 frames.
                            if ((wipeOffset += 9) >= Display2.centerY) {
                                wipeOffset = Display2.centerY;
                                wipeSize = 0;
                                transitionState = 3;
                            }
                            graphics.setColor(0);
                            graphics.fillRect(0, 0, Display2.screenWidth, Display2.centerY - wipeOffset);
                            graphics.fillRect(0, Display2.centerY + wipeOffset, Display2.screenWidth, Display2.centerY - wipeOffset);
                        }
                        if (transitionState == 3) {
                            // Phase 3 ends the wipe and gives input back to the map.
                            transitionState = -1;
                            GameMap.inputEnabled = true;
                        }
                    }
                    // 到达出口
                    if (GameMap.exitReached) {
                        // An exit target from 0 to stageCount - 1 loads that stage. A target of
                        // -2, which a lost battle requests through GameMap.setExitTarget, opens
                        // screen 12 with fresh slot labels. Any other target ends the chapter:
                        // after the last chapter it returns to the menu, otherwise it enters the
                        // next chapter.
                        rainEffect = false;
                        GameMap.clearExit();
                        if (GameMap.exitTarget >= 0 && GameMap.exitTarget < stageCount) {
                            currentStage = GameMap.exitTarget;
                            setScreen(5);
                            break;
                        }
                        if (GameMap.exitTarget == -2) {
                            buildSaveSlotLabels();
                            setScreen(12);
                            break;
                        }
                        if (chapterIndex == chapterData.length - 1) {
                            setScreen(4);
                            break;
                        }
                        chapterIndex++;
                        setChapter(-1);
                        break;
                    }
                    if (!battleMode && !popupShown && !Actor.busy && !rainEffect) {
                        // Field keys are handled only when no battle, popup, busy actor or rain is
                        // active; one key code opens the in-game menu and another opens the system
                        // menu.
                        if (Display2.isPressed(16389)) {
                            setScreen(8);
                            break;
                        }
                        if (Display2.isPressed(16390)) {
                            setScreen(23);
                            break;
                        }
                        // A nearby entity reacts to the confirm code or to a tap on the tap area.
                        // Kind 95 is handled by Actor.interact; any other entity is pushed onto
                        // the talk history and its talk script is started.
                        if (Actor.nearby != null && (Display2.isPressed(32772) || Actor.nearby.hitTest(Actor.tapArea))) {
                            switch (Actor.nearby.kind) {
                                case 95:
                                    Actor.interact(Actor.nearby);
                                    break;
                                default:
                                    Actor.talkHistory.push(Actor.nearby);
                                    enterScript(Actor.nearby.talkScript());
                                    break;
                            }
                        }
                    }
                    break;
                }
                // 片尾字幕
                graphics.setColor(16777215);
                graphics.fillRect(0, 0, Display2.screenWidth, Display2.screenHeight);
                if (Display2.isHeld(32772)) {
                    scrollY -= 5;
                } else {
                    scrollY -= 2;
                }
                // If the lines are taller than the screen, scrolling stops when the last line
                // reaches the bottom; otherwise it stops with the block ending at the centre. Key
                // 16389 or 16388 pressed at that stop ends the credits.
                if (credits.length * Display2.font.getHeight() > Display2.screenHeight) {
                    if (scrollY < Display2.screenHeight - credits.length * 25) {
                        scrollY = Display2.screenHeight - credits.length * 25;
                    }
                    if (scrollY == Display2.screenHeight - credits.length * 25 && (Display2.isPressed(16389) || Display2.isPressed(16388))) {
                        creditsShown = false;
                    }
                } else {
                    if (scrollY < Display2.centerY - credits.length * 25) {
                        scrollY = Display2.centerY - credits.length * 25;
                    }
                    if (scrollY == Display2.centerY - credits.length * 25 && (Display2.isPressed(16389) || Display2.isPressed(16388))) {
                        creditsShown = false;
                    }
                }
                if (titleImage != null) {
                    graphics.drawImage(titleImage, Display2.screenWidth / 2, titleImage.getHeight() / 2, 3);
                }
                graphics.setColor(0);
                if (credits != null) {
                    for (int i = 0; i < credits.length; i++) {
                        // Only the lines whose top lies on the screen are drawn.
                        if (scrollY + i * 25 <= Display2.screenHeight && scrollY + i * 25 >= 0) {
                            graphics.drawString(credits[i], Display2.centerX, scrollY + i * 25, 17);
                        }
                    }
                }
                break;
            case 8:
                MenuScreen.render(graphics);
                break;
            case 9:
            case 10: {
                drawPanel(graphics, 0, 0, Display2.screenWidth, Display2.screenHeight, 15787678, 2);
                // Help (9) and about (10) share the text panel; holding up or down scrolls it 4
                // pixels a frame.
                if (Display2.isHeld(32768)) {
                    menuBox.scrollBy(-4);
                } else if (Display2.isHeld(32769)) {
                    menuBox.scrollBy(4);
                }
                drawPanelScreen(graphics, gameState == 9 ? 0 : 1);
                if (!Display2.isPressed(16389) && !Display2.isPressed(32772) && !Display2.isPressed(16390)) {
                    break;
                }
                // Leaving returns to the screen that opened the panel. From the in-game menu it
                // reselects option 3 and panel mode 3; elsewhere it reselects option 3 for help or
                // 4 for about, which matches their rows on the title menu.
                if (prevState == 8) {
                    changeScreen(prevState, 3);
                    panelMode = 3;
                    break;
                }
                changeScreen(prevState, gameState == 9 ? 3 : 4);
                break;
            }
            case 12:
                // Screens 12, 13, 18 and 19 share drawTitleBox. The text is laid out once after
                // changeScreen raised needTextInit, and two key codes choose between the listed
                // targets.
                drawTitleBox(graphics, texts[19], texts[23], texts[24], true);
                if (Display2.isPressed(16390)) {
                    setScreen(4);
                    break;
                }
                // Key 16389 here opens the slot list in load mode, using the labels built when the
                // exit was reached.
                if (Display2.isPressed(16389)) {
                    saveMode = false;
                    setScreen(20);
                }
                break;
            case 13:
                drawTitleBox(graphics, texts[17], texts[23], texts[24], true);
                if (Display2.isPressed(16390)) {
                    setScreen(4);
                    break;
                }
                if (Display2.isPressed(16389)) {
                    setScreen(26);
                }
                break;
            case 14:
                drawInfoText(graphics);
                if (Display2.isPressed(16389)) {
                    setScreen(4);
                    break;
                }
                if (!Display2.isPressed(16390) && !Display2.isPressed(32772)) {
                    break;
                }
                setScreen(5);
                break;
            case 15:
                // 开场：询问是否开启声音
                graphics.setColor(0);
                graphics.fillRect(0, 0, Display2.screenWidth, Display2.screenHeight);
                graphics.setColor(1192779);
                graphics.fillRect(2, Display2.screenHeight - 21, 18, 18);
                graphics.fillRect(Display2.screenWidth - 21, Display2.screenHeight - 21, 18, 18);
                graphics.setColor(12176844);
                graphics.drawLine(0, Display2.screenHeight - 30, Display2.screenWidth, Display2.screenHeight - 30);
                graphics.drawRect(1, Display2.screenHeight - 22, 20, 20);
                graphics.drawRect(Display2.screenWidth - 22, Display2.screenHeight - 22, 20, 20);
                graphics.setColor(362688);
                graphics.drawLine(0, Display2.screenHeight - 29, Display2.screenWidth, Display2.screenHeight - 29);
                graphics.drawRect(2, Display2.screenHeight - 21, 18, 18);
                graphics.drawRect(Display2.screenWidth - 21, Display2.screenHeight - 21, 18, 18);
                graphics.setColor(1130591);
                graphics.drawLine(0, Display2.screenHeight - 28, Display2.screenWidth, Display2.screenHeight - 28);
                graphics.drawImage(titleArt, Display2.screenWidth >> 1, 50, 17);
                graphics.drawImage(logoArt, Display2.screenWidth >> 1, Display2.screenHeight >> 1, 17);
                graphics.setColor(16777215);
                graphics.drawString(texts[28], Display2.screenWidth >> 1, Display2.screenHeight - 55, 17);
                graphics.drawString(texts[23], 3, Display2.screenHeight - 1, 36);
                graphics.drawString(texts[24], Display2.screenWidth - 3, Display2.screenHeight - 1, 40);
                if (!Display2.isPressed(16390) && !Display2.isPressed(32772)) {
                    if (Display2.isPressed(16389)) {
                        soundOn = true;
                        setScreen(1);
                    }
                    break;
                }
                soundOn = false;
                setScreen(1);
                break;
            case 16:
                // Shop type 4 hands the frame to the forge screen and type 3 to the sell list.
                // Other types use the buy list, which drawPanelScreen mode 4 draws before the keys
                // below are read.
                if (Actor.shopType == 4) {
                    MenuScreen.forgeScreen.handleKeys();
                    MenuScreen.forgeScreen.render(graphics);
                    break;
                }
                if (Actor.shopType == 3) {
                    MenuScreen.itemScreen.paintSellList(graphics);
                    break;
                }
                drawPanelScreen(graphics, panelMode);
                if (popupShown) {
                    drawPopup(graphics);
                    break;
                }
                switch (panelMode) {
                    case 4:
                        // 商店购买
                        if (buyMode) {
                            // In the quantity box, confirm checks totalPrice, which
                            // drawPanelScreen recomputed this frame, against gold. On success it
                            // pays, adds buyCount of the highlighted item and closes the box.
                            if (Display2.isPressed(32772) || Display2.isPressed(16389)) {
                                if (totalPrice > Actor.gold) {
                                    showMessage("\u91d1\u94b1\u4e0d\u8db3!");
                                } else {
                                    buyMode = !buyMode;
                                    Actor.gold -= totalPrice;
                                    Actor.addItem(GameData.shopItems[Actor.shopIndex][rowOffset + pageOffset], buyCount);
                                    buyCount = 1;
                                }
                            }
                            if (Display2.isPressed(16390)) {
                                buyMode = !buyMode;
                                buyCount = 1;
                            }
                            break;
                        }
                        // Outside the box, confirm opens it, and key 16390 resets the list
                        // position and returns to the map.
                        if (Display2.isPressed(32772) || Display2.isPressed(16389)) {
                            buyMode = !buyMode;
                        }
                        if (Display2.isPressed(16390)) {
                            rowOffset = 0;
                            pageOffset = 0;
                            setScreen(7);
                        }
                        break;
                    default:
                        break;
                }
                break;
            case 17:
                drawMagicWindow(graphics, panelMode);
                if (popupShown) {
                    drawPopup(graphics);
                }
                if (Display2.isPressed(32772) && !popupShown) {
                    switch (panelMode) {
                        case 0:
                        case 1: {
                            // Confirming a skill or magic entry. The id comes from stats[38 +
                            // index] (count in stats[37]) in mode 0, or from magic[1 + index]
                            // (count in magic[0]) in mode 1, where index is pageOffset +
                            // rowOffset.
                            targetEnemy = GameData.skills[pageOffset][5] == 1;
                            actionId = panelMode == 0 ? activeActor.stats[38 + pageOffset + rowOffset] : activeActor.magic[1 + pageOffset + rowOffset];
                            short skillCount = panelMode == 0 ? activeActor.stats[37] : activeActor.magic[0];
                            // The cost is the skill's value 6 plus 5 for each level above 1, with
                            // stats[0] as the level; a base of 10 at level 3 costs 10 + 15 - 5 =
                            // 20. Casting needs stat 13 at least that high and a non-empty list.
                            int cost = GameData.skills[actionId][6] + activeActor.stats[0] * 5 - 5;
                            if (activeActor.getStat(13) >= cost && skillCount != 0) {
                                pageOffset = 0;
                                rowOffset = 0;
                                // On success the list position resets, and targeting starts on the
                                // first member of the side given by skill value 5 (1 means
                                // enemies). The cursor frame is 57 for enemies and 59 for allies.
                                targetTeam = GameData.skills[actionId][5] == 1 ? 1 : 0;
                                targetIndex = Actor.firstTarget(targetTeam, false);
                                battleStep = 6;
                                setScreen(7);
                                if (targetTeam == 1) {
                                    uiEntity.setFrame(57, 15);
                                } else {
                                    uiEntity.setFrame(59, 15);
                                }
                            }
                            if (activeActor.getStat(13) < cost && skillCount != 0) {
                                showMessage("\u9b54\u6cd5\u503c\u4e0d\u8db3!");
                            }
                            break;
                        }
                        case 2:
                            // In item mode, a non-zero selection from ItemPanel moves to the item
                            // targeting step 12, aimed first at the party.
                            uiEntity.setFrame(59, 15);
                            if ((actionId = ItemPanel.getSelectedItem()) != 0) {
                                battleStep = 12;
                                setScreen(7);
                                targetIndex = Actor.firstTarget(0, false);
                            }
                            break;
                        default:
                            break;
                    }
                }
                // Backing out sets the popup back to type 5, so the command grid shows again on
                // the map.
                if (Display2.isPressed(16390) && !popupShown) {
                    dialogType = 5;
                    pageOffset = 0;
                    rowOffset = 0;
                    popupShown = true;
                    setScreen(7);
                }
                break;
            case 18:
                drawTitleBox(graphics, texts[20], texts[23], texts[24], true);
                // Key 16389 drops any pending exit and returns to the title menu. Key 16390 goes
                // back to the system menu with option 4 highlighted, removing the tint first.
                if (Display2.isPressed(16389)) {
                    GameMap.clearExit();
                    setScreen(4);
                    break;
                }
                if (Display2.isPressed(16390)) {
                    if (tintEnabled) {
                        tintEnabled = false;
                        overlayPixels = null;
                    }
                    setScreen(23);
                    selectedOption = 4;
                }
                break;
            case 19:
                drawTitleBox(graphics, texts[21], texts[23], texts[24], true);
                // Key 16389 opens the slot list; key 16390 returns to the in-game menu with panel
                // mode 3 and option 4.
                if (Display2.isPressed(16389)) {
                    setScreen(20);
                    break;
                }
                if (Display2.isPressed(16390)) {
                    setScreen(8);
                    panelMode = 3;
                    selectedOption = 4;
                }
                break;
            case 20: {
                // 存档 / 读档界面
                rowHeight = Display2.font.getHeight() * 3 + 15;
                drawPanel(graphics, 0, 0, Display2.screenWidth, Display2.screenHeight, 16775624, 2);
                graphics.setColor(16776960);
                graphics.drawString(texts[16], 5, Display2.screenHeight - Display2.font.getHeight() - 3, 0);
                graphics.drawString(texts[15], Display2.screenWidth - 5, Display2.screenHeight - Display2.font.getHeight() - 3, 24);
                for (int i = 0; i < 3; i++) {
                    if (i == saveSlot) {
                        drawPanel(graphics, Display2.centerX - (boxWidth >> 1), boxTop + i * rowHeight, boxWidth, rowHeight, 15920805, 3);
                    } else {
                        drawPanel(graphics, Display2.centerX - (boxWidth >> 1), boxTop + i * rowHeight, boxWidth, rowHeight, 13352821, 3);
                    }
                    graphics.setColor(0);
                    graphics.drawString(saveSlotNames[i], Display2.centerX, boxTop + 7 + i * rowHeight, 17);
                    graphics.drawString(saveSlotInfo[i], Display2.centerX, boxTop + 7 + i * rowHeight + Display2.font.getHeight(), 17);
                    graphics.drawString(saveSlotDesc[i], Display2.centerX, boxTop + 7 + i * rowHeight + (Display2.font.getHeight() << 1), 17);
                }
                // Codes 16384 and 16385, which keyMap pairs with number keys 2 and 8, move between
                // the slots and wrap from 0 to 2 and back.
                if (Display2.isPressed(16384) && --saveSlot < 0) {
                    saveSlot = 2;
                }
                if (Display2.isPressed(16385) && ++saveSlot > 2) {
                    saveSlot = 0;
                }
                if (!Display2.noTouch) {
                    for (int i = 0; i < 3; i++) {
                        GameScreen.setRect(GameScreen.touchRect, Display2.centerX - (boxWidth >> 1), boxTop + i * rowHeight, Display2.centerX - (boxWidth >> 1) + boxWidth,
                                boxTop + i * rowHeight + rowHeight);
                        if (Display2.isTapped(GameScreen.touchRect)) {
                            // The first tap on a slot selects it; a tap on the already selected
                            // slot counts as confirm through slotPressed.
                            if (i != saveSlot) {
                                saveSlot = i;
                            } else {
                                slotPressed = true;
                            }
                        }
                    }
                    // Tapping the area about two character widths wide near the bottom-right
                    // corner works like the back key.
                    GameScreen.setRect(GameScreen.touchRect, Display2.screenWidth - (GameScreen.charWidth << 1) - GameScreen.charWidth / 2, Display2.screenHeight - GameScreen.charHeight,
                            Display2.screenWidth - (GameScreen.charWidth << 1) - GameScreen.charWidth / 2 + (GameScreen.charWidth << 1), Display2.screenHeight);
                    if (Display2.isTapped(GameScreen.touchRect)) {
                        // setScreen resets selectedOption, so the cursor is restored after it: on
                        // the system menu to the save or load row that was used, and elsewhere to
                        // row 1.
                        setScreen(prevState);
                        if (prevState == 23) {
                            selectedOption = saveMode ? 0 : 1;
                        } else {
                            selectedOption = 1;
                        }
                    }
                }
                if (Display2.isPressed(16388) || Display2.isPressed(16389)) {
                    if (saveMode) {
                        // Saving into a slot whose summary is non-empty asks first, through state
                        // 25. An empty slot is written at once to its three stores and the labels
                        // are reread.
                        if (!saveSlotDesc[saveSlot].equals("")) {
                            gameState = 25;
                        } else {
                            Actor.saveGame(saveNames[saveSlot], 2);
                            savePersonState(saveNames[saveSlot]);
                            Actor.writeStats(saveNames[saveSlot]);
                            buildSaveSlotLabels();
                        }
                    } else {
                        // Loading from the title screen frees the menu petals first. Loading reads
                        // the personal stats and the save's stats, then setChapter(-2) picks the
                        // chapter and stage and starts the loading screen.
                        if (prevState != 23) {
                            releasePetals();
                        }
                        loadPersonState(saveNames[saveSlot]);
                        Actor.readStats(saveNames[saveSlot]);
                        setChapter(-2);
                        Actor.dirty = true;
                        saving = false;
                    }
                }
                // Same save and load handling as the keys above, triggered by a second tap on the
                // selected slot.
                if (slotPressed) {
                    slotPressed = false;
                    if (saveMode) {
                        if (!saveSlotDesc[saveSlot].equals("")) {
                            gameState = 25;
                        } else {
                            Actor.saveGame(saveNames[saveSlot], 2);
                            savePersonState(saveNames[saveSlot]);
                            Actor.writeStats(saveNames[saveSlot]);
                            buildSaveSlotLabels();
                        }
                    } else {
                        if (prevState != 23) {
                            releasePetals();
                        }
                        loadPersonState(saveNames[saveSlot]);
                        Actor.readStats(saveNames[saveSlot]);
                        setChapter(-2);
                        Actor.dirty = true;
                        saving = false;
                    }
                }
                if (Display2.isPressed(16390)) {
                    setScreen(prevState);
                    if (prevState == 23) {
                        selectedOption = saveMode ? 0 : 1;
                        break;
                    }
                    selectedOption = 1;
                }
                break;
            }
            case 22: {
                // 开场故事
                graphics.setColor(16777215);
                graphics.fillRect(0, 0, Display2.screenWidth, Display2.screenHeight);
                // Story screen. The skip box sits at the bottom right, and the text scrolls like
                // the credits but stops 40 pixels above the bottom.
                drawPanel(graphics, Display2.screenWidth - (Display2.softKeyWidth << 1) - 10, Display2.screenHeight - Display2.softKeyHeight - 6,
                        (Display2.softKeyWidth << 1) + 10, Display2.softKeyHeight, 15920805, 1);
                graphics.setColor(0);
                graphics.drawString("\u8df3\u8fc7", Display2.screenWidth - 5, Display2.screenHeight - Display2.font.getHeight() - 6, 24);
                if (Display2.isHeld(32772)) {
                    scrollY -= 5;
                } else {
                    scrollY -= 2;
                }
                if (scrollY < Display2.screenHeight - credits.length * 25 - 40) {
                    scrollY = Display2.screenHeight - credits.length * 25 - 40;
                }
                if (!Display2.noTouch) {
                    GameScreen.setRect(GameScreen.touchRect, Display2.screenWidth - (Display2.softKeyWidth << 1) - 10, Display2.screenHeight - Display2.softKeyHeight - 6,
                            Display2.screenWidth - (Display2.softKeyWidth << 1) - 10 + (Display2.softKeyWidth << 1) + 10,
                            Display2.screenHeight - Display2.softKeyHeight - 6 + Display2.softKeyHeight);
                }
                // Skipping is the only way out of this screen. It frees the story art, starts a
                // new game through setChapter(-3), resets the multipliers and turns off the
                // star-key encounter toggle.
                if (Display2.isPressed(16390) || Display2.isTapped(GameScreen.touchRect)) {
                    credits = null;
                    titleImage = null;
                    resetRain = true;
                    setChapter(-3);
                    expMultiplier = 1;
                    goldMultiplier = 1;
                    Actor.restarting = false;
                    Actor.dirty = true;
                    encounterToggle = false;
                }
                if (titleImage != null) {
                    graphics.drawImage(titleImage, Display2.screenWidth / 2, titleImage.getHeight() / 2, 3);
                }
                graphics.setColor(0);
                if (credits != null) {
                    for (int i = 0; i < credits.length; i++) {
                        // Lines are drawn only while they lie between the top and 40 pixels above
                        // the bottom, which keeps them clear of the skip box.
                        if (scrollY + i * 25 <= Display2.screenHeight - 40 && scrollY + i * 25 >= 0) {
                            graphics.drawString(credits[i], Display2.centerX, scrollY + i * 25, 17);
                        }
                    }
                }
                break;
            }
            case 23:
                // 系统菜单
                selectedOption = selectIndex(selectedOption, 0, 5, 1);
                drawPanelScreen(graphics, 2);
                if (Display2.isPressed(32772) || Display2.isPressed(16389)) {
                    switch (selectedOption) {
                        case 0:
                            saveMode = true;
                            buildSaveSlotLabels();
                            setScreen(20);
                            break;
                        case 1:
                            saveMode = false;
                            buildSaveSlotLabels();
                            setScreen(20);
                            break;
                        case 2:
                            // Turning sound back on plays the battle music (sound 1) during a
                            // battle, and the stage music otherwise.
                            if (!(soundOn = !soundOn)) {
                                stopSound();
                                break;
                            }
                            if (battleMode) {
                                playSound(1, -1);
                                break;
                            }
                            playStageMusic();
                            break;
                        case 3:
                            setScreen(9);
                            break;
                        case 4:
                            setScreen(18);
                            break;
                        default:
                            break;
                    }
                }
                // Key 16390 returns to the map.
                if (Display2.isPressed(16390)) {
                    setScreen(7);
                }
                // A second tap on the highlighted row repeats the confirm handling above.
                if (menuPressed) {
                    menuPressed = false;
                    switch (selectedOption) {
                        case 0:
                            saveMode = true;
                            buildSaveSlotLabels();
                            setScreen(20);
                            break;
                        case 1:
                            saveMode = false;
                            buildSaveSlotLabels();
                            setScreen(20);
                            break;
                        case 2:
                            if (!(soundOn = !soundOn)) {
                                stopSound();
                                break;
                            }
                            if (battleMode) {
                                playSound(1, -1);
                                break;
                            }
                            playStageMusic();
                            break;
                        case 3:
                            setScreen(9);
                            break;
                        case 4:
                            setScreen(18);
                            break;
                        default:
                            break;
                    }
                }
                break;
            case 24:
                // One-frame state: runs the nearby entity's interaction, then returns to the map.
                Actor.interact(Actor.nearby);
                setScreen(7);
                break;
            case 25:
                // 覆盖存档确认
                Display2.clear(0);
                graphics.setColor(16777215);
                graphics.drawString("\u662f\u5426\u8986\u76d6\u5b58\u6863?", Display2.centerX, Display2.centerY, 17);
                graphics.drawString(texts[16], 5, Display2.screenHeight - Display2.font.getHeight() - 3, 0);
                graphics.drawString(texts[15], Display2.screenWidth - 5, Display2.screenHeight - Display2.font.getHeight() - 3, 24);
                if (!Display2.noTouch) {
                    GameScreen.setRect(GameScreen.touchRect, Display2.screenWidth - (GameScreen.charWidth << 1) - GameScreen.charWidth / 2, Display2.screenHeight - GameScreen.charHeight,
                            Display2.screenWidth - (GameScreen.charWidth << 1) - GameScreen.charWidth / 2 + (GameScreen.charWidth << 1), Display2.screenHeight);
                    if (Display2.isTapped(GameScreen.touchRect)) {
                        gameState = 20;
                    }
                }
                if (!Display2.isPressed(16389) && !Display2.isPressed(32772)) {
                    if (Display2.isPressed(16390)) {
                        gameState = 20;
                    }
                    break;
                }
                Actor.saveGame(saveNames[saveSlot], 2);
                savePersonState(saveNames[saveSlot]);
                Actor.writeStats(saveNames[saveSlot]);
                buildSaveSlotLabels();
                gameState = 20;
                break;
            case 26:
                graphics.setColor(0);
                graphics.fillRect(0, 0, Display2.screenWidth, Display2.screenHeight);
                // promoArt is loaded by changeScreen(26); the null check covers a failed load.
                if (promoArt != null) {
                    graphics.drawImage(promoArt, Display2.screenWidth >> 1, Display2.screenHeight >> 1, 3);
                }
                graphics.setColor(16777215);
                graphics.drawString("\u66f4\u591a\u7cbe\u5f69\u6e38\u620f", Display2.screenWidth >> 1, (Display2.screenHeight >> 1) - 30, 17);
                graphics.drawString("\u5c3d\u5728\u6e38\u620f\u9891\u9053", Display2.screenWidth >> 1, Display2.screenHeight >> 1, 17);
                graphics.drawString("wap.portal.example", Display2.screenWidth >> 1, (Display2.screenHeight >> 1) + 30, 17);
                graphics.setColor(16777215);
                graphics.drawString(texts[23], 3, Display2.screenHeight - 1, 36);
                graphics.drawString(texts[24], Display2.screenWidth - 3, Display2.screenHeight - 1, 40);
                // Key 16390 stops the game loop. Key 16389 first hands the fixed URL to
                // platformRequest, then stops the loop.
                if (Display2.isPressed(16390)) {
                    Display2.running = false;
                    break;
                }
                if (Display2.isPressed(16389)) {
                    try {
                        GameMidlet.app.platformRequest("http://portal.example/go");
                    } catch (ConnectionNotFoundException exception) {
                        exception.printStackTrace();
                    }
                    Display2.running = false;
                }
                break;
            case 27:
                graphics.setColor(0);
                graphics.fillRect(0, 0, Display2.screenWidth, Display2.screenHeight);
                graphics.setColor(16777215);
                graphics.drawString("\u4f60\u786e\u5b9a\u8bbf\u95ee\u6e38\u620f\u9891\u9053", Display2.screenWidth >> 1,
                        (Display2.screenHeight >> 1) - 30, 17);
                graphics.drawString("\u5e76\u9000\u51fa\u6e38\u620f\u5417\uff1f", Display2.screenWidth >> 1, Display2.screenHeight >> 1, 17);
                graphics.setColor(16777215);
                graphics.drawString(texts[23], 3, Display2.screenHeight - 1, 36);
                graphics.drawString(texts[24], Display2.screenWidth - 3, Display2.screenHeight - 1, 40);
                // Same choice as screen 26 through keys, plus two tap areas at the bottom corners;
                // the left one returns to the title menu.
                if (Display2.isPressed(16390)) {
                    setScreen(4);
                } else if (Display2.isPressed(16389)) {
                    try {
                        GameMidlet.app.platformRequest("http://portal.example/go");
                    } catch (ConnectionNotFoundException exception) {
                        exception.printStackTrace();
                    }
                    Display2.running = false;
                }
                if (!Display2.noTouch) {
                    graphics.setColor(65280);
                    GameScreen.setRect(GameScreen.touchRect, 0, Display2.screenHeight - GameScreen.charHeight, (GameScreen.charWidth << 1) + (GameScreen.gap << 1),
                            Display2.screenHeight - GameScreen.charHeight + GameScreen.charHeight + (GameScreen.gap << 1));
                    if (Display2.isTapped(GameScreen.touchRect)) {
                        setScreen(4);
                    }
                    GameScreen.setRect(GameScreen.touchRect, Display2.screenWidth - 25, Display2.screenHeight - 21, Display2.screenWidth - 5, Display2.screenHeight - 1);
                    System.out.println("key");
                    if (Display2.isTapped(GameScreen.touchRect)) {
                        System.out.println("\u70b9\u51fb\u53f3\u8f6f\u952e");
                        try {
                            GameMidlet.app.platformRequest("http://portal.example/go");
                        } catch (ConnectionNotFoundException exception) {
                            exception.printStackTrace();
                        }
                        Display2.running = false;
                    }
                }
                break;
            case 28: {
                // 暂停后恢复
                graphics.setColor(0);
                graphics.fillRect(0, 0, Display2.screenWidth, Display2.screenHeight);
                graphics.setColor(16777215);
                graphics.drawString("\u8bf7\u6309\u786e\u5b9a\u6062\u590d\u6e38\u620f", Display2.screenWidth >> 1, Display2.screenHeight >> 1, 33);
                graphics.drawString("\u786e\u5b9a", 4, Display2.screenHeight - 2, 36);
                // Only key 16389 resumes. It restores the saved state directly, without
                // changeScreen, so that screen's setup does not run again.
                if (Display2.isPressed(16389)) {
                    gameState = resumeState;
                    break;
                }
                Display2.isPressed(16390);
                break;
            }
            default:
                break;
        }
        // Applied after the switch, so the current state's frame finishes before the pause screen
        // takes over.
        if (pendingPause) {
            gameState = 28;
            pendingPause = false;
        }
        return true;
    }

    /**
     * 进入章节：-1 当前章节，-2 读取存档，-3 新游戏
     */
    private static void setChapter(int cmd) {
        // cmd -3 always starts a new game. cmd -2 tries to load the current slot and falls back to
        // a new game if that fails. A successful load takes the chapter from save byte 1 and the
        // stage from byte 2, and starts the loading screen directly.
        pendingCmd = cmd;
        if (cmd == -3 || pendingCmd == -2) {
            if (cmd != -3 && Actor.loadGame(saveNames[saveSlot], 2, 1, null)) {
                chapterIndex = Actor.saveBytes[1];
                currentStage = Actor.saveBytes[2];
                changeScreen(5, 0);
            } else {
                Actor.newGame();
                Actor.tasks.removeAllElements();
                chapterIndex = 0;
                // Falling back to -1 makes the new game enter chapter 0 below.
                pendingCmd = -1;
            }
        }
        if (pendingCmd == -1) {
            // Enters the chapter at its starting stage, chapterData[c][0]; for chapter 0 that is
            // stage 4.
            currentStage = chapterData[chapterIndex][0];
            changeScreen(5, 0);
        }
    }

    /**
     * Shorthand for changeScreen with the cursor on option 0.
     */
    public static void setScreen(int screen) {
        changeScreen(screen, 0);
    }

    /**
     * 切换界面，处理资源加载和初始化
     */
    private static void changeScreen(int screen, int option) {
        // Screen 14 is never stored; a request for it goes to the loading screen 5 instead.
        if (screen == 14) {
            screen = 5;
        }
        // The battle bar sheet is created the first time the title menu opens.
        if (screen == 4 && battleBarSheet == null) {
            battleBarSheet = Entity.create(113, -1, 0, 0).sprite;
        }
        // A null uiEntity means the UI sprites were never built or the splash released them. This
        // block rebuilds the UI sheet, the icons, the five portraits with their images, the list
        // box and, if needed, the text box.
        if (uiEntity == null) {
            uiEntity = Entity.create(112, -1, 0, 0);
            uiSheet = uiEntity.sprite;
            if (iconSheet == null) {
                iconSheet = Entity.create(93, -1, 0, 0).sprite;
            }
            portraitA = sheets[Entity.sheetIndexOf(99)];
            loadImage(portraitA.imageIndex);
            portraitB = sheets[Entity.sheetIndexOf(100)];
            loadImage(portraitB.imageIndex);
            portraitC = sheets[Entity.sheetIndexOf(103)];
            loadImage(portraitC.imageIndex);
            portraitD = sheets[Entity.sheetIndexOf(102)];
            loadImage(portraitD.imageIndex);
            portraitE = sheets[Entity.sheetIndexOf(101)];
            loadImage(portraitE.imageIndex);
            menuBox = new ChoiceBox(128, uiSheet, fonts[0], Display2.font);
            if (textBox == null) {
                textBox = new TextPanel(20, 0, Display2.font);
            }
        }
        // Set before the switch so that a case can override it.
        selectedOption = option;
        switch (screen) {
            case 4: {
                // Title menu: loads any art not already in memory, records its sizes into imgSizes
                // and layoutA, and restarts the scroll and slide positions so the intro replays.
                // It then spawns five petals and starts the title music.
                frameCounter = 0;
                optionCount = 7;
                if (bgImage == null) {
                    bgImage = Display2.loadImage("/b1");
                }
                if (barImage == null) {
                    barImage = Display2.loadImage("/b2");
                }
                if (flowerImage == null) {
                    flowerImage = Display2.loadImage("/b3");
                }
                if (cloudImage == null) {
                    cloudImage = Display2.loadImage("/b4");
                }
                if (buttonImage == null) {
                    buttonImage = Display2.loadImage("/b5");
                }
                if (smokeImage == null) {
                    smokeImage = Display2.loadImage("/b6");
                }
                imgSizes[0] = bgImage.getHeight();
                imgSizes[1] = bgImage.getWidth();
                imgSizes[2] = barImage.getHeight();
                imgSizes[3] = barImage.getWidth();
                imgSizes[4] = flowerImage.getHeight();
                imgSizes[5] = flowerImage.getWidth();
                layoutA[0] = cloudImage.getHeight();
                layoutA[1] = cloudImage.getWidth();
                layoutA[2] = buttonImage.getHeight();
                layoutA[3] = buttonImage.getWidth();
                layoutA[4] = smokeImage.getWidth();
                scrollX1 = 0;
                // The second strip starts one screen plus one tile to the right, so the two strips
                // alternate.
                scrollX2 = Display2.screenWidth + imgSizes[5];
                slideX1 = -layoutA[1];
                int right = Display2.screenWidth;
                slideX2 = right;
                smokeX1 = right;
                smokeX2 = right + smokeImage.getWidth() + 20;
                for (int i = 0; i < petalCount; i++) {
                    petals[i] = Entity.create(71, (i & 1) + 1, 0, 0);
                    petals[i].centerX = Actor.randomBelow(Display2.screenWidth);
                    petals[i].centerY = Actor.randomBelow(Display2.screenHeight);
                }
                playSound(0, -1);
                Display2.layout = touchLayouts[1];
                break;
            }
            case 5:
                // Loading screen: stops the music, swaps the menu art for the loading art, and
                // counts how many flower tiles fill a row. frameCounter is set to -1 so the
                // increment in updateScreen makes the first step 0.
                stopSound();
                bgImage = null;
                barImage = null;
                flowerImage = null;
                cloudImage = null;
                buttonImage = null;
                smokeImage = null;
                bgImage = Display2.loadImage("/g1");
                barImage = Display2.loadImage("/g2");
                flowerImage = Display2.loadImage("/g3");
                layoutA[1] = flowerImage.getWidth();
                layoutA[0] = Display2.screenWidth / layoutA[1];
                if (loadingEntity == null) {
                    loadingEntity = Entity.create(111, 0, 0, 0);
                }
                System.gc();
                frameCounter = -1;
                break;
            case 6:
                optionCount = stageCount;
                break;
            case 7:
                GameMap.inputEnabled = true;
                Display2.layout = touchLayouts[3];
                break;
            case 8:
                // Opening the in-game menu records where it came from, freezes map input and
                // creates the soft-key sprites once.
                prevState = gameState;
                gameState = 8;
                GameMap.inputEnabled = false;
                if (leftSoftKey == null) {
                    leftSoftKey = Entity.create(112, 55, 0, 0);
                }
                if (rightSoftKey == null) {
                    rightSoftKey = Entity.create(112, 56, 0, 0);
                }
                MenuScreen.init();
                break;
            case 9:
            case 10:
            case 14:
                // Text panels recompute their layout on the next frame and restart the automatic
                // scroll from frameCounter 0.
                needLayout = true;
                prevState = gameState;
                frameCounter = 0;
                Display2.layout = touchLayouts[2];
                break;
            case 11:
                // Stores the furthest stage reached in record 1 of the current slot, but only when
                // it grows.
                if (maxStage < currentStage) {
                    maxStage = currentStage;
                    saveBuf[0] = (byte) maxStage;
                    Display2.accessRecord(saveNames[saveSlot], true, 1, saveBuf, 0, 1);
                }
                break;
            case 12:
            case 13:
            case 15:
            case 18:
            case 19:
                // Text-box screens: the next drawTitleBox lays out its text, and the art drawn by
                // the sound prompt is loaded.
                needTextInit = true;
                Display2.layout = touchLayouts[0];
                titleArt = Display2.loadImage("/g1");
                logoArt = Display2.loadImage("/g5");
                break;
            case 16:
                // Shop: opens the buy list mode with a fresh layout and selection; forge and sell
                // shops fetch their own screen objects.
                panelMode = 4;
                needLayout = true;
                resetSelection = true;
                if (Actor.shopType == 4) {
                    MenuScreen.forgeScreen = ForgeScreen.getInstance();
                }
                if (Actor.shopType == 3) {
                    MenuScreen.itemScreen = ItemScreen.getInstance();
                }
                break;
            case 20:
                // Records the calling screen for the back key and starts on slot 0.
                prevState = gameState;
                saveSlot = 0;
                break;
            case 21:
                // Returns early: it prepares panel mode 0 and switches straight to menu state 8,
                // skipping the key reset at the end.
                panelMode = 0;
                needLayout = true;
                resetSelection = true;
                encounterState = 0;
                optionCount = 5;
                statusText = "";
                Display2.layout = touchLayouts[2];
                gameState = 8;
                GameMap.inputEnabled = false;
                return;
            case 22:
                // Story: drops the title art, loads the story picture and splits the story text
                // into lines.
                titleArt = null;
                logoArt = null;
                titleImage = Display2.loadImage("/cg.png");
                credits = Actor.splitLines(storyText[0]);
                break;
            case 23:
                GameMap.inputEnabled = false;
                break;
            case 26:
                promoArt = Display2.loadImage("/g6");
                break;
            default:
                break;
        }
        // Keys pressed on the old screen are cleared so they do not act on the new one.
        needRedraw = false;
        gameState = screen;
        Display2.resetKeys();
    }

    /**
     * 将所有音效数据读入内存
     */
    private void loadSounds() {
        try {
            // /s.jsc starts with an unsigned 16-bit count and a 32-bit value that is skipped. The
            // blobs follow back to back, with their lengths taken from soundLengths.
            currentSound = -1;
            DataInputStream stream = new DataInputStream(getClass().getResourceAsStream("/s.jsc"));
            int count = stream.readShort() & 0xffff;
            players = new Player[count];
            soundData = new byte[count][];
            stream.readInt();
            for (int i = 0; i < count; i++) {
                soundData[i] = new byte[soundLengths[i]];
                stream.readFully(soundData[i], 0, soundData[i].length);
            }
            stream.close();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * 循环播放指定音乐（第二个参数不起作用）
     */
    public static void playSound(int sound, int loop) {
        // The loop argument is ignored; a loop count of -1 makes the player loop indefinitely.
        int loopCount = -1;
        if (soundOn) {
            try {
                // A request for the sound already loaded only restarts it, and only when the
                // player is not in the STARTED state (400).
                if (sound == currentSound && players[sound] != null) {
                    if (players[sound].getState() != 400) {
                        players[sound].setLoopCount(loopCount);
                        players[sound].start();
                    }
                    return;
                }
                // Otherwise the current player is stopped and closed before a new one is created
                // from the stored bytes. Sounds 0 to 4 are treated as MIDI and later ones as WAV.
                stopSound();
                if (currentSound >= 0 && players[currentSound] != null) {
                    players[currentSound].close();
                }
                ByteArrayInputStream stream = new ByteArrayInputStream(soundData[sound]);
                players[sound] = Manager.createPlayer(stream, sound <= 4 ? "audio/midi" : "audio/x-wav");
                players[sound].realize();
                players[sound].setLoopCount(loopCount);
                players[sound].start();
                // currentSound changes only after start succeeds; on an exception the old index
                // stays.
                currentSound = sound;
                stream.close();
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }

    /**
     * 播放当前关卡对应的音乐
     */
    public static void playStageMusic() {
        // Stages past the end of stageMusic, or with a negative entry, leave the current music
        // unchanged.
        if (currentStage < stageMusic.length && stageMusic[currentStage] >= 0) {
            playSound(stageMusic[currentStage], -1);
        }
    }

    /**
     * 停止当前播放的音乐
     */
    public static void stopSound() {
        // Stopping keeps the player, so playSound can restart the same sound without recreating
        // it.
        if (currentSound < 0) {
            return;
        }
        try {
            players[currentSound].stop();
        } catch (Exception exception) {
        }
    }

    private static void drawPanelScreen(Graphics graphics, int mode) {
        switch (mode) {
            case 0:
            case 1:
                Display2.resetClip(graphics);
                // Modes 0 and 1 lay out the help or about text once, inside a 20-pixel margin with
                // 70 pixels spare at the bottom.
                if (needLayout) {
                    imgSizes[0] = 20;
                    imgSizes[1] = 20;
                    imgSizes[2] = Display2.screenWidth - 20;
                    imgSizes[3] = Display2.screenHeight - 70;
                    needLayout = false;
                    setupMenuBox(imgSizes, mode);
                }
                graphics.setColor(16776960);
                graphics.drawString(texts[15], Display2.screenWidth - 5, Display2.screenHeight - Display2.font.getHeight() - 3, 24);
                graphics.setColor(16777215);
                menuBox.paint(graphics, false);
                return;
            case 2: {
                // 系统菜单
                drawPanel(graphics, 0, 0, 0, 0, 0, 2);
                int centerX = Display2.centerX;
                // System menu geometry: rows are font height + 12 apart, and the framed box is
                // five rows plus 40 pixels, centred. With a 16-pixel font each row is 28 pixels
                // and the box is 180 pixels tall.
                int top = Display2.centerY - 93 + 25;
                int step = Display2.font.getHeight() + 12;
                drawPanel(graphics, Display2.centerX - 81, Display2.centerY - (step * 5 + 40 >> 1), 162, step * 5 + 40, 13352821, 3);
                for (int i = 0; i < 5; i++) {
                    if (selectedOption == i) {
                        graphics.setColor(7217462);
                        graphics.fillRect(centerX - 68, top + i * step - 3, 136, step - 6);
                        graphics.setColor(16777215);
                        // Row 2 appends the on or off word for the sound setting.
                        graphics.drawString(new StringBuffer(String.valueOf(texts[i + 10]))
                                .append(i == 2 ? soundOn ? "\u5f00" : "\u5173" : "").toString(), centerX, top + step * i, 17);
                    } else {
                        graphics.setColor(7230753);
                        graphics.fillRect(centerX - 68, top + i * step - 3, 136, step - 6);
                        graphics.setColor(0);
                        graphics.drawString(new StringBuffer(String.valueOf(texts[i + 10]))
                                .append(i == 2 ? soundOn ? "\u5f00" : "\u5173" : "").toString(), centerX, top + step * i, 17);
                    }
                }
                graphics.setColor(16776960);
                graphics.drawString(texts[16], 5, Display2.screenHeight - Display2.font.getHeight() - 3, 0);
                graphics.drawString(texts[15], Display2.screenWidth - 5, Display2.screenHeight - Display2.font.getHeight() - 3, 24);
                if (!Display2.noTouch) {
                    for (int i = 0; i < 5; i++) {
                        GameScreen.setRect(GameScreen.touchRect, centerX - 68, top + i * step - 3, centerX - 68 + 136, top + i * step - 3 + step - 6);
                        // The first tap selects a row; a tap on the selected row raises
                        // menuPressed for state 23.
                        if (Display2.isTapped(GameScreen.touchRect)) {
                            if (selectedOption != i) {
                                selectedOption = i;
                            } else {
                                menuPressed = true;
                            }
                        }
                    }
                    GameScreen.setRect(GameScreen.touchRect, Display2.screenWidth - (GameScreen.charWidth << 1) - GameScreen.charWidth / 2, Display2.screenHeight - GameScreen.charHeight,
                            Display2.screenWidth - (GameScreen.charWidth << 1) - GameScreen.charWidth / 2 + (GameScreen.charWidth << 1), Display2.screenHeight);
                    // A tap in the back area leaves the switch and reaches changeScreen(7, 0) at
                    // the end, which returns to the map.
                    if (Display2.isTapped(GameScreen.touchRect)) {
                        break;
                    }
                    return;
                }
                return;
            }
            case 4: {
                // 商店
                drawPanel(graphics, 0, 0, 0, 0, 0, 2);
                drawPanel(graphics, Display2.centerX - 70, 12, 140, 40, 13352821, 3);
                uiSheet.drawFrame(graphics, 17, Display2.centerX - 70 - 48, 17, false);
                uiSheet.drawFrame(graphics, 18, Display2.centerX + 70 - 15, 17, false);
                uiSheet.computeBounds(layoutA, 8);
                uiSheet.drawFrame(graphics, 8, Display2.centerX - (layoutA[2] >> 1), 32 - (layoutA[3] >> 1), false);
                graphics.setColor(16777215);
                // The shop title is texts[43 + shopType].
                graphics.drawString(texts[43 + Actor.shopType], Display2.centerX, 32 - (Display2.font.getHeight() >> 1), 17);
                if (needLayout) {
                    imgSizes[0] = 10;
                    imgSizes[1] = 52;
                    imgSizes[2] = Display2.screenWidth - 20;
                    imgSizes[3] = 4 * Display2.font.getHeight();
                    needLayout = false;
                }
                // Up moves the cursor, and at row 0 it scrolls the page back instead. Down stops
                // at the last item, and beyond row 3 it keeps row 3 and scrolls the page. With 6
                // items the page offset reaches 2, showing items 2 to 5.
                if (Display2.isPressed(32768) && !buyMode && --rowOffset < 0) {
                    rowOffset = 0;
                    if (pageOffset > 0) {
                        pageOffset--;
                    }
                }
                if (Display2.isPressed(32769) && !buyMode) {
                    if (++rowOffset > GameData.shopItems[Actor.shopIndex].length - 1) {
                        rowOffset = GameData.shopItems[Actor.shopIndex].length - 1;
                    } else if (rowOffset > 3) {
                        rowOffset = 3;
                        if (pageOffset + rowOffset < GameData.shopItems[Actor.shopIndex].length - 1) {
                            pageOffset++;
                        }
                    }
                }
                drawPanel(graphics, imgSizes[0], imgSizes[1], imgSizes[2], imgSizes[3] + 50, 13352821, 3);
                drawPanel(graphics, imgSizes[0], imgSizes[1] + imgSizes[3] + 50, imgSizes[2], Display2.screenHeight - imgSizes[1] - imgSizes[3] - 80, 13352821, 3);
                graphics.setColor(0);
                graphics.drawRect(imgSizes[0] + 10, imgSizes[1] + 10 + rowOffset * (Display2.font.getHeight() + 5), imgSizes[2] - 34,
                        Display2.font.getHeight() + 5);
                // Lists longer than four rows draw the four rows of the current page and a scroll
                // bar. Shorter lists draw every item, and their page offset stays 0.
                if (GameData.shopItems[Actor.shopIndex].length > 4) {
                    for (int i = 0; i < 4; i++) {
                        if (i == rowOffset) {
                            graphics.setColor(16711680);
                        } else {
                            graphics.setColor(0);
                        }
                        // Item records are 14 shorts; here value 6 is the name text, 9 the price
                        // and 11 the icon frame.
                        byte item = GameData.shopItems[Actor.shopIndex][i + pageOffset];
                        graphics.drawString(texts[GameData.items[item * 14 + 6]], imgSizes[0] + 45,
                                12 + imgSizes[1] + i * (Display2.font.getHeight() + 5), 0);
                        graphics.drawString(new StringBuffer(String.valueOf(GameData.items[item * 14 + 9])).append("\u91d1")
                                .toString(), Display2.screenWidth - 80, 12 + imgSizes[1] + i * (Display2.font.getHeight() + 5), 0);
                        iconSheet.drawFrame(graphics, GameData.items[item * 14 + 11], imgSizes[0] + 15, 12 + imgSizes[1] + i * (Display2.font.getHeight() + 5),
                                false);
                    }
                    GameScreen.drawScrollBar(graphics, 3285254, 13352821, imgSizes[0] + imgSizes[2] - 20, 12 + imgSizes[1], imgSizes[3] + 20, pageOffset,
                            GameData.shopItems[Actor.shopIndex].length - 4);
                } else {
                    int length = GameData.shopItems[Actor.shopIndex].length;
                    for (int i = 0; i < length; i++) {
                        if (i == rowOffset) {
                            graphics.setColor(16711680);
                        } else {
                            graphics.setColor(0);
                        }
                        byte item = GameData.shopItems[Actor.shopIndex][i + pageOffset];
                        graphics.drawString(texts[GameData.items[item * 14 + 6]], imgSizes[0] + 45,
                                12 + imgSizes[1] + i * (Display2.font.getHeight() + 5), 0);
                        graphics.drawString(new StringBuffer(String.valueOf(GameData.items[item * 14 + 9])).append("\u91d1")
                                .toString(), Display2.screenWidth - 80, 12 + imgSizes[1] + i * (Display2.font.getHeight() + 5), 0);
                        iconSheet.drawFrame(graphics, GameData.items[item * 14 + 11], imgSizes[0] + 15, 12 + imgSizes[1] + i * (Display2.font.getHeight() + 5),
                                false);
                    }
                }
                graphics.setColor(16776960);
                graphics.drawString("\u8d2d\u4e70", 5, Display2.screenHeight - Display2.font.getHeight() - 3, 0);
                graphics.drawString(texts[15], Display2.screenWidth - 5, Display2.screenHeight - Display2.font.getHeight() - 3, 24);
                graphics.drawString(new StringBuffer("\u91d1\u94b1\uff1a").append(Actor.gold).toString(), Display2.centerX,
                        Display2.screenHeight - Display2.font.getHeight() - 3, 17);
                // The description (item value 7) of the highlighted item fills the lower box and
                // scrolls if it is long.
                byte item = GameData.shopItems[Actor.shopIndex][rowOffset + pageOffset];
                drawWrappedText(graphics, texts[GameData.items[item * 14 + 7]], imgSizes[0] + 20, imgSizes[1] + imgSizes[3] + 60, imgSizes[2] - 20,
                        Display2.screenHeight - imgSizes[1] - imgSizes[3] - 90, 0, false);
                if (buyMode) {
                    // 数量选择框
                    int boxHeight = Display2.font.getHeight() * 3 + 20;
                    drawPanel(graphics, Display2.centerX - 65, Display2.centerY - (boxHeight >> 1), 130, boxHeight, 13352821, 0);
                    graphics.setColor(1971457);
                    graphics.drawString(texts[GameData.items[item * 14 + 6]], Display2.centerX, Display2.centerY - (boxHeight >> 1) + 5, 17);
                    // The total is recalculated while drawing, so updateScreen can check it
                    // against gold later in the same frame.
                    totalPrice = GameData.items[item * 14 + 9] * buyCount;
                    graphics.drawString(new StringBuffer("\u603b\u4ef7\uff1a").append(totalPrice).toString(), Display2.centerX,
                            Display2.centerY - (boxHeight >> 1) + 5 + (Display2.font.getHeight() << 1) + 10, 17);
                    graphics.setColor(6835233);
                    graphics.fillRect(Display2.centerX - 35, Display2.centerY - (boxHeight >> 1) + 5 + Display2.font.getHeight() + 2, 70,
                            Display2.font.getHeight() + 4);
                    graphics.setColor(16775065);
                    graphics.drawString(String.valueOf(buyCount), Display2.centerX,
                            Display2.centerY - (boxHeight >> 1) + 5 + Display2.font.getHeight() + 4, 17);
                    uiSheet.drawFrame(graphics, 39, Display2.centerX - 35 - 14, Display2.centerY - (boxHeight >> 1) + 5 + Display2.font.getHeight() + 6, false);
                    uiSheet.drawFrame(graphics, 38, Display2.centerX + 35, Display2.centerY - (boxHeight >> 1) + 5 + Display2.font.getHeight() + 6, false);
                    uiSheet.computeBounds(countButtonBounds, 39);
                    // The left and right keys change the quantity through selectIndex; the touch
                    // arrows below clamp it to 1 to 10.
                    buyCount = (byte) selectIndex(buyCount, 1, 11, 2);
                    if (!Display2.noTouch) {
                        GameScreen.setRect(GameScreen.touchRect, Display2.centerX - 35 - 14, Display2.centerY - (boxHeight >> 1) + 5 + Display2.font.getHeight() + 6,
                                Display2.centerX - 35 - 14 + countButtonBounds[2],
                                Display2.centerY - (boxHeight >> 1) + 5 + Display2.font.getHeight() + 6 + countButtonBounds[3]);
                        if (Display2.isTapped(GameScreen.touchRect) && --buyCount < 1) {
                            buyCount = 1;
                        }
                        GameScreen.setRect(GameScreen.touchRect, Display2.centerX + 35, Display2.centerY - (boxHeight >> 1) + 5 + Display2.font.getHeight() + 6,
                                Display2.centerX + 35 + countButtonBounds[2],
                                Display2.centerY - (boxHeight >> 1) + 5 + Display2.font.getHeight() + 6 + countButtonBounds[3]);
                        if (Display2.isTapped(GameScreen.touchRect) && ++buyCount > 10) {
                            buyCount = 10;
                        }
                    }
                }
                if (!Display2.noTouch) {
                    if (!buyMode) {
                        // Touch outside the quantity box: the first tap on a row selects it, and a
                        // second tap opens the box. The scroll bar can also move the page.
                        for (int i = 0; i < 4; i++) {
                            GameScreen.setRect(GameScreen.touchRect, imgSizes[0] + 10, imgSizes[1] + 10 + i * (Display2.font.getHeight() + 5),
                                    imgSizes[0] + 10 + imgSizes[2] - 34,
                                    imgSizes[1] + 10 + i * (Display2.font.getHeight() + 5) + Display2.font.getHeight() + 5);
                            if (Display2.isTapped(GameScreen.touchRect)) {
                                if (i != rowOffset) {
                                    rowOffset = i;
                                } else {
                                    buyMode = true;
                                }
                            }
                        }
                        pageOffset = GameScreen.handleScrollBar(imgSizes[0] + imgSizes[2] - 20, 12 + imgSizes[1], imgSizes[3] + 20, pageOffset,
                                GameData.shopItems[Actor.shopIndex].length - 4);
                    }
                    GameScreen.setRect(GameScreen.touchRect, Display2.screenWidth - (GameScreen.charWidth << 1) - GameScreen.charWidth / 2, Display2.screenHeight - GameScreen.charHeight,
                            Display2.screenWidth - (GameScreen.charWidth << 1) - GameScreen.charWidth / 2 + (GameScreen.charWidth << 1), Display2.screenHeight);
                    // The back area closes the quantity box if it is open; otherwise the method
                    // breaks to changeScreen(7, 0) and returns to the map.
                    if (Display2.isTapped(GameScreen.touchRect)) {
                        if (buyMode) {
                            buyCount = 1;
                            buyMode = false;
                            return;
                        }
                        break;
                    }
                }
                return;
            }
            default:
                return;
        }
        changeScreen(7, 0);
    }

    /**
     * 战斗中的法术选择窗口
     */
    private void drawMagicWindow(Graphics graphics, int mode) {
        switch (mode) {
            case 0:
            case 1: {
                GameMap.draw(graphics);
                // A 160 by 220 box centred on the screen, with three list rows font height + 15
                // tall above a description panel.
                int left = Display2.centerX - 80;
                int top = Display2.centerY - 110;
                drawPanel(graphics, left, top, 160, 220, 15920805, 3);
                int step = Display2.font.getHeight() + 15;
                drawPanel(graphics, left + 10, top + 15 + step * 3, 140, 190 - step * 3, 14798467, 1);
                if (!Display2.noTouch && !popupShown) {
                    // A tap on the highlighted row confirms exactly as the confirm key does in
                    // state 17, including the cost check; a tap on another row moves the cursor
                    // there.
                    for (int i = 0; i < 3; i++) {
                        GameScreen.setRect(GameScreen.touchRect, left + 10, top + 10 + i * step, left + 10 + 160 - 20, top + 10 + i * step + step);
                        if (Display2.isTapped(GameScreen.touchRect)) {
                            if (i == rowOffset) {
                                switch (panelMode) {
                                    case 0:
                                    case 1: {
                                        targetEnemy = GameData.skills[pageOffset][5] == 1;
                                        actionId = panelMode == 0 ? activeActor.stats[38 + pageOffset + rowOffset] : activeActor.magic[1 + pageOffset + rowOffset];
                                        short skillCount = panelMode == 0 ? activeActor.stats[37] : activeActor.magic[0];
                                        int cost = GameData.skills[actionId][6] + activeActor.stats[0] * 5 - 5;
                                        if (activeActor.getStat(13) >= cost && skillCount != 0) {
                                            pageOffset = 0;
                                            rowOffset = 0;
                                            targetTeam = GameData.skills[actionId][5] == 1 ? 1 : 0;
                                            targetIndex = Actor.firstTarget(targetTeam, false);
                                            battleStep = 6;
                                            changeScreen(7, 0);
                                            if (targetTeam == 1) {
                                                uiEntity.setFrame(57, 15);
                                            } else {
                                                uiEntity.setFrame(59, 15);
                                            }
                                        }
                                        if (activeActor.getStat(13) < cost && skillCount != 0) {
                                            showMessage("\u9b54\u6cd5\u503c\u4e0d\u8db3!");
                                        }
                                        break;
                                    }
                                    case 2:
                                        uiEntity.setFrame(59, 15);
                                        if ((actionId = ItemPanel.getSelectedItem()) != 0) {
                                            battleStep = 12;
                                            changeScreen(7, 0);
                                            targetIndex = Actor.firstTarget(0, false);
                                        }
                                        break;
                                    default:
                                        break;
                                }
                            } else if (rowOffset != i) {
                                rowOffset = i;
                            }
                        }
                    }
                }
                // Up and down page through the list like the shop does, but with three visible
                // rows and the count taken from stats[37] or magic[0].
                if (Display2.isPressed(32768) && --rowOffset < 0) {
                    rowOffset = 0;
                    if (pageOffset > 0) {
                        pageOffset--;
                    }
                }
                if (Display2.isPressed(32769)) {
                    if (++rowOffset > (mode == 0 ? activeActor.stats[37] - 1 : activeActor.magic[0] - 1)) {
                        rowOffset = mode == 0 ? activeActor.stats[37] - 1 : activeActor.magic[0] - 1;
                    } else if (rowOffset > 2) {
                        rowOffset = 2;
                        if (pageOffset + rowOffset < (mode == 0 ? activeActor.stats[37] - 1 : activeActor.magic[0] - 1)) {
                            pageOffset++;
                        }
                    }
                }
                for (int i = 0; i < 3; i++) {
                    if (i == rowOffset) {
                        drawPanel(graphics, left + 10, top + 10 + i * step, 140, step, 15920805, 1);
                    } else {
                        drawPanel(graphics, left + 10, top + 10 + i * step, 140, step, 13352821, 1);
                    }
                }
                graphics.setColor(16711680);
                // More than three entries draw the current page of three; otherwise every entry is
                // drawn.
                if ((mode == 0 ? activeActor.stats[37] : activeActor.magic[0]) > 3) {
                    for (int i = 0; i < 3; i++) {
                        short skill = mode == 0 ? activeActor.stats[i + 38 + pageOffset] : activeActor.magic[i + 1 + pageOffset];
                        graphics.drawString(texts[GameData.skills[skill][0]], left + 24, top + 20 + i * step, 0);
                    }
                } else {
                    short skillCount = mode == 0 ? activeActor.stats[37] : activeActor.magic[0];
                    for (int i = 0; i < skillCount; i++) {
                        short skill = mode == 0 ? activeActor.stats[i + 38] : activeActor.magic[i + 1];
                        graphics.drawString(texts[GameData.skills[skill][0]], left + 24, top + 20 + i * step, 0);
                    }
                }
                short skill = mode == 0 ? activeActor.stats[38 + rowOffset + pageOffset] : activeActor.magic[1 + rowOffset + pageOffset];
                // The description ends with the cost at the current level, using the same formula
                // as the cast check.
                int cost = GameData.skills[skill][6] + activeActor.stats[0] * 5 - 5;
                if ((mode == 0 ? activeActor.stats[37] : activeActor.magic[0]) != 0) {
                    drawWrappedText(graphics,
                            new StringBuffer(String.valueOf(texts[GameData.skills[skill][2]]))
                            .append("\u3002\u9b54\u6cd5\u6d88\u8017\uff1a").append(cost).toString(), left + 16,
                            top + 23 + step * 3, 137, 180 - step * 3, 0, false);
                    return;
                }
                break;
            }
            case 2:
                // Mode 2 draws the map and lets ItemPanel draw and handle the battle item list.
                GameMap.draw(graphics);
                ItemPanel.render(graphics);
                ItemPanel.handleInput();
                break;
            default:
                break;
        }
    }

    /**
     * 设置列表框的区域与内容
     */
    private static void setupMenuBox(int[] bounds, int mode) {
        // Copies the bounds {x, y, width, height} into the list box, clears it and fills it by
        // mode. Modes 0 and 1 are a framed centred text (texts 29 or 30) broken at '+', 4 is the
        // shop stock, 5 owned items whose type is not 5, 6 the leader's skills, and 7 owned items
        // of type 3.
        menuBox.margin = 27;
        menuBox.left = bounds[0];
        menuBox.top = bounds[1];
        menuBox.width = bounds[2];
        menuBox.height = bounds[3];
        menuBox.reset();
        menuBox.framed = false;
        Actor leader = Actor.getMember(0, 0);
        switch (mode) {
            case 0:
            case 1:
                menuBox.framed = true;
                menuBox.align = 17;
                menuBox.breakChar = '+';
                menuBox.addLine(texts[mode == 0 ? 29 : 30]);
                break;
            case 4:
                menuBox.centerVertically = false;
                for (int i = 0; i < GameData.shopItems[Actor.shopIndex].length; i++) {
                    // Entries are stored as item offsets (id times 14), with -1, a count or -2 as
                    // the second column.
                    menuBox.addItem(GameData.shopItems[Actor.shopIndex][i] * 14, -1);
                }
                break;
            case 5:
                menuBox.centerVertically = false;
                for (int i = 1; i < Actor.itemCounts.length; i++) {
                    if (Actor.itemCounts[i] > 0 && GameData.items[i * 14 + 8] != 5) {
                        menuBox.addItem(i * 14, Actor.itemCounts[i]);
                    }
                }
                break;
            case 6:
                menuBox.centerVertically = false;
                for (int i = 0; i < leader.stats[37]; i++) {
                    menuBox.addItem(leader.stats[i + 38] * 14, -2);
                }
                break;
            case 7:
                menuBox.centerVertically = false;
                for (int i = 0; i < Actor.itemCounts.length; i++) {
                    if (Actor.itemCounts[i] > 0 && GameData.items[i * 14 + 8] == 3) {
                        menuBox.addItem(i * 14, Actor.itemCounts[i]);
                    }
                }
                break;
            case 10:
                menuBox.framed = true;
                menuBox.align = 17;
                break;
            case 11:
                menuBox.framed = true;
                menuBox.breakChar = '+';
                break;
            default:
                break;
        }
        menuBox.layout();
        // For modes 0 through 11 the selection resets to the first line and the method returns
        // here, so the selection restore and status text below run only for other modes.
        if (mode >= 0 && mode <= 11 || mode == 2) {
            menuBox.selectedLine = 0;
            menuBox.scrollTo(0);
            return;
        }
        // 恢复选中项并保证其可见
        int wanted = resetSelection ? 0 : menuBox.selectedLine;
        if (menuBox.lineCount == 0) {
            menuBox.selectedLine = -1;
        } else if (wanted == -2) {
            menuBox.selectedLine = menuBox.lineCount - 1;
        } else if (wanted < 0) {
            menuBox.selectedLine = 0;
        } else if (wanted >= menuBox.lineCount) {
            menuBox.selectedLine = menuBox.lineCount - 1;
        } else {
            menuBox.selectedLine = wanted;
        }
        if (menuBox.lineCount != 0) {
            if (menuBox.selectedLine != -1) {
                int offset = -menuBox.scrollY;
                for (int i = 0; i < menuBox.selectedLine; i++) {
                    offset += menuBox.lines[i][0];
                }
                if (offset < 0) {
                    menuBox.scrollBy(offset);
                } else {
                    int overflow;
                    if ((overflow = offset - (menuBox.height - menuBox.lines[menuBox.selectedLine][0])) > 0) {
                        menuBox.scrollBy(overflow);
                    }
                }
            } else {
                menuBox.scrollTo(0);
            }
        }
        // 选中物品的说明文字
        int selected;
        String label;
        if ((selected = menuBox.selectedLine) == -1) {
            label = "";
        } else {
            // The status text uses the selected entry's item offset; here value 7 is the name
            // text, and value 8 chooses which stats follow.
            int base = menuBox.getCell(selected, 0);
            short name = GameData.items[base + 7];
            short type = GameData.items[base + 8];
            String detail = "";
            switch (type) {
                case -2:
                case -1:
                    detail = new StringBuffer(" \u6d88\u8017\u771f\u6c14:").append(GameData.items[base + 9]).toString();
                    break;
                case 0:
                    detail = new StringBuffer(" \u66b4\u51fb\u7387:+").append(GameData.items[base + 10]).append(" \u66b4\u51fb:+")
                            .append(GameData.items[base + 11]).append(" \u653b\u51fb:+").append(GameData.items[base + 2])
                            .append(" \u4ef7\u683c:").append(GameData.items[base + 9]).toString();
                    break;
                case 1:
                    detail = new StringBuffer(" \u9632\u5fa1:+").append(GameData.items[base + 3]).append(" \u4ef7\u683c:")
                            .append(GameData.items[base + 9]).toString();
                    break;
                case 2:
                    detail = new StringBuffer(" \u9632\u5fa1\u529b:+").append(GameData.items[base + 3]).append(" \u4ef7\u683c:")
                            .append(GameData.items[base + 9]).toString();
                    break;
                case 3:
                    if (GameData.items[base] > 0) {
                        detail = new StringBuffer(String.valueOf(detail)).append(" \u8840:+").append(GameData.items[base]).toString();
                    }
                    if (GameData.items[base + 1] > 0) {
                        detail = new StringBuffer(String.valueOf(detail)).append("  \u771f\u6c14:+").append(GameData.items[base + 1])
                                .toString();
                    }
                    detail = new StringBuffer(String.valueOf(detail)).append(" \u4ef7\u683c:").append(GameData.items[base + 9]).toString();
                    break;
                default:
                    break;
            }
            label = name == -1 ? "" : new StringBuffer(String.valueOf(texts[name])).append(detail).toString();
        }
        statusText = label;
        // statusWidth is the label's pixel width, summed char by char with the system font.
        int length = label.length();
        statusWidth = 0;
        for (int i = 0; i < length; i++) {
            statusWidth += Display2.font.charWidth(statusText.charAt(i));
        }
    }

    /**
     * 打开战斗指令菜单
     */
    private static void openCommandMenu(int mode, int item, int titleId) {
        selectedItem = item;
        int i;
        // Copies the text and action pairs of commandTable row 5 into the popup; the loop ends
        // with i = 12, giving six lines. Through menuTable, the middle grid cell gives action 6,
        // the left and right cells actions 7 and 8, the top cell 9 and the bottom cell 10.
        for (i = 0; i < commandTable[5].length; i += 2) {
            dialogLines[i >> 1] = texts[commandTable[5][i]];
            dialogActions[i >> 1] = (byte) commandTable[5][i + 1];
        }
        openDialog(i >> 1, titleId >= 0 ? texts[titleId] : null, 0, false, 5);
        // The grid's origin sits one cell plus 18 pixels left of the centre and one cell plus 52
        // pixels above it, and the cursor starts on the middle cell.
        menuBaseX = Display2.centerX - menuCell - 18;
        menuBaseY = Display2.centerY - menuCell - 52;
        menuCol = 1;
        menuRow = 1;
    }

    private static void openDialog(int count, String title, int selection, boolean hasOptions, int type) {
        // Opening a popup restarts text scrolling, clears keys and blocks map input until
        // closePopup.
        resetScroll();
        Display2.resetKeys();
        dialogType = type;
        dialogTitle = title;
        dialogCount = count;
        dialogHasOptions = hasOptions;
        // The height is one row per line, plus one row for a title, plus 22 pixels. A single line
        // uses the font height and several lines use the list line height, so two lines and a
        // title with 20-pixel rows give 82.
        if (dialogCount == 1) {
            dialogRect[3] = (dialogCount + (title != null ? 1 : 0)) * Display2.font.getHeight() + 22;
        } else {
            dialogRect[3] = (dialogCount + (title != null ? 1 : 0)) * menuBox.lineHeight + 22;
        }
        dialogRect[2] = Display2.screenWidth - 40;
        if (type == 0) {
            dialogRect[2] = 195;
        }
        dialogRect[0] = Display2.centerX - (dialogRect[2] >> 1);
        dialogRect[1] = Display2.centerY - (dialogRect[3] >> 1);
        dialogRect[4] = 0;
        dialogRect[5] = 0;
        popupShown = true;
        dialogSel = selection;
        // Setting lastAction to -1 lets battle step 2 tell that no command has been chosen yet.
        lastAction = -1;
        memberIndex = 0;
        if (type == -2) {
            dialogRect[3] = (dialogCount + (title != null ? 1 : 0)) * Display2.font.getHeight() + 20;
            dialogRect[2] = Display2.screenWidth - 60;
        }
        GameMap.inputEnabled = false;
    }

    /**
     * 战斗结算：0 经验，1 金钱，2 掉落物品，3 新技能提示
     */
    private static void setupReward(int index, int kind) {
        int lines;
        switch (kind) {
            case 0: {
                // Experience for the party member at index, with the member's name as the title.
                // Nothing is added when experience is capped or the member already has the last
                // table value, expTable[35].
                Actor hero = Actor.teams[0][index];
                dialogTitle = texts[hero.getStat(7)];
                int exp = Actor.rewards[0];
                lines = 1;
                if (!Actor.expCapped && hero.stats[1] != GameData.expTable[35]) {
                    dialogLines[0] = new StringBuffer("\u83b7\u5f97\u7ecf\u9a8c")
                            .append(expMultiplier == 2 ? new StringBuffer(String.valueOf(exp)).append("*").append(expMultiplier).toString()
                            : String.valueOf(exp)).append("\u70b9").toString();
                    prevLevel = hero.stats[0];
                    int level;
                    // gainExp returns the new level when the level rose. Jumping more than one
                    // level, or reaching a level that has a skill, sets phase 4 so that the skill
                    // notice comes next.
                    if ((level = hero.gainExp(exp * expMultiplier)) > 0) {
                        lines++;
                        levelUpShown = true;
                        dialogLines[1] = new StringBuffer("\u5347\u7ea7\u5230").append(level).append("\u7ea7").toString();
                        if (level > prevLevel + 1) {
                            targetIndex = 4;
                            break;
                        }
                        if (hero.skillAtLevel(level) >= 0) {
                            targetIndex = 4;
                        }
                    }
                    break;
                }
                dialogLines[0] = "\u5bf9\u4e0d\u8d77,\u60a8\u5df2\u5230\u8fbe\u7b49\u7ea7\u4e0a\u9650!";
                break;
            }
            case 1:
                dialogTitle = "\u6218\u6597\u83b7\u5f97";
                lines = 1;
                dialogLines[0] = new StringBuffer("\u83b7\u5f97\u91d1\u94b1")
                        .append(goldMultiplier == 3 ? new StringBuffer(String.valueOf(Actor.rewards[1])).append("*").append(goldMultiplier).toString()
                        : String.valueOf(Actor.rewards[1])).append("\u4e24").toString();
                // Gold and drops are added when their panel opens, not when it closes.
                Actor.gold += Actor.rewards[1] * goldMultiplier;
                break;
            case 2:
                dialogTitle = "\u6218\u6597\u83b7\u5f97";
                lines = 1;
                // Drops are stored in pairs from rewards[2], item id then count, so drop k sits at
                // 2k and 2k + 1.
                dialogLines[0] = new StringBuffer("\u83b7\u5f97:").append(getItemName(Actor.rewards[index] * 14)).append(" x ").append(Actor.rewards[index + 1])
                        .toString();
                Actor.addItem(Actor.rewards[index], Actor.rewards[index + 1]);
                break;
            case 3: {
                dialogTitle = "\u7cfb\u7edf\u63d0\u793a";
                Actor hero = Actor.teams[0][index];
                lines = 2;
                // Each skill notice steps prevLevel forward one level. When that level has no
                // skill, actionId is set to 30, so step 99 advances after about 20 frames instead
                // of 50.
                prevLevel++;
                if (hero.skillAtLevel(prevLevel) >= 0) {
                    newSkillShown = true;
                    dialogLines[0] = "\u5df2\u5230\u8fbe\u5b66\u4e60\u65b0\u6280\u80fd\u7b49\u7ea7";
                    dialogLines[1] = "\u6280\u80fd\u4e66\u5728\u6742\u8d27\u5e97\u5904\u8d2d\u4e70";
                    break;
                }
                actionId = 30;
                break;
            }
            default:
                lines = 0;
                break;
        }
        // Reward panels use type -2 with no selection, so a tap or confirm closes them and step 99
        // shows the next one.
        openDialog(lines, dialogTitle, -1, false, -2);
    }

    public static void showTaskUpdate(int index) {
        dialogTitle = "\u4efb\u52a1\u66f4\u65b0";
        // Task texts come in pairs, so task 3 shows texts[371].
        dialogLines[0] = texts[365 + (index << 1)];
        openDialog(1, dialogTitle, -1, false, -1);
    }

    public static void showMessage(String message) {
        dialogTitle = "\u7cfb\u7edf\u63d0\u793a";
        dialogLines[0] = message;
        openDialog(1, dialogTitle, -1, false, -1);
    }

    public static void showDialog(String message, String title) {
        dialogTitle = title;
        dialogLines[0] = message;
        openDialog(1, dialogTitle, -1, false, -1);
    }

    public static void showChoice(String title, String first, String second, int type) {
        // Two-line popup that starts with the first line selected; the type chooses the layout as
        // in openDialog.
        dialogLines[0] = first;
        dialogLines[1] = second;
        openDialog(2, title, 0, false, type);
    }

    private static void drawPopup(Graphics graphics) {
        Display2.resetClip(graphics);
        if (dialogType == 5) {
            // 九宫格战斗指令
            Actor actor = activeActor;
            uiSheet.drawFrame(graphics, 54, Display2.centerX, Display2.centerY, false);
            if (Display2.isPressed(32770)) {
                if (--menuCol < 0) {
                    menuCol = 2;
                }
                if (menuRow == 0 || menuRow == 2) {
                    menuRow = 1;
                }
            }
            if (Display2.isPressed(32771)) {
                if (++menuCol > 2) {
                    menuCol = 0;
                }
                if (menuRow == 0 || menuRow == 2) {
                    menuRow = 1;
                }
            }
            if (Display2.isPressed(32769)) {
                if (++menuRow > 2) {
                    menuRow = 0;
                }
                if (menuCol == 0 || menuCol == 2) {
                    menuCol = 1;
                }
            }
            if (Display2.isPressed(32768)) {
                if (--menuRow < 0) {
                    menuRow = 2;
                }
                if (menuCol == 0 || menuCol == 2) {
                    menuCol = 1;
                }
            }
            // Each cell packs its frame in the low 8 bits and its command index in bits 8 to 11:
            // 809 is frame 41 with index 3, and 45 is frame 45 with index 0. The selected cell
            // draws frame & 0xfe, so 41 becomes 40.
            for (int cell = 0; cell < 9; cell++) {
                if (!Display2.noTouch) {
                    // Touch: a tap on the highlighted cell runs its command, and a tap on another
                    // cell only moves the cursor there.
                    GameScreen.setRect(GameScreen.touchRect, menuBaseX + cell % 3 * menuCell, menuCell + menuBaseY + cell / 3 * menuCell,
                            menuBaseX + cell % 3 * menuCell + 30, menuCell + menuBaseY + cell / 3 * menuCell + 15);
                    if (Display2.isTapped(GameScreen.touchRect)) {
                        switch (cell) {
                            case 1:
                                if (menuCol == 1 && menuRow == 0) {
                                    // Runs the command's action. If the actor is sealed and chose
                                    // action 7 or 8, the grid stays open instead of closing.
                                    if ((dialogSel = menuTable[menuCol + menuRow * 3] >> 8 & 0xf) >= 0) {
                                        applyAction(dialogActions[dialogSel]);
                                        if (actor.sealed && (lastAction == 7 || lastAction == 8)) {
                                            return;
                                        }
                                    }
                                    closePopup();
                                    break;
                                }
                                menuCol = 1;
                                menuRow = 0;
                                break;
                            case 3:
                                if (menuCol == 0 && menuRow == 1) {
                                    if ((dialogSel = menuTable[menuCol + menuRow * 3] >> 8 & 0xf) >= 0) {
                                        applyAction(dialogActions[dialogSel]);
                                        if (actor.sealed && (lastAction == 7 || lastAction == 8)) {
                                            return;
                                        }
                                    }
                                    closePopup();
                                } else {
                                    menuCol = 0;
                                    menuRow = 1;
                                }
                                menuCol = 0;
                                menuRow = 1;
                                break;
                            case 4:
                                if (menuCol == 1 && menuRow == 1) {
                                    if ((dialogSel = menuTable[menuCol + menuRow * 3] >> 8 & 0xf) >= 0) {
                                        applyAction(dialogActions[dialogSel]);
                                        if (actor.sealed && (lastAction == 7 || lastAction == 8)) {
                                            return;
                                        }
                                    }
                                    closePopup();
                                    break;
                                }
                                menuCol = 1;
                                menuRow = 1;
                                break;
                            case 5:
                                if (menuCol == 2 && menuRow == 1) {
                                    if ((dialogSel = menuTable[menuCol + menuRow * 3] >> 8 & 0xf) >= 0) {
                                        applyAction(dialogActions[dialogSel]);
                                        if (actor.sealed && (lastAction == 7 || lastAction == 8)) {
                                            return;
                                        }
                                    }
                                    closePopup();
                                    break;
                                }
                                menuCol = 2;
                                menuRow = 1;
                                break;
                            case 7:
                                if (menuCol == 1 && menuRow == 2) {
                                    if ((dialogSel = menuTable[menuCol + menuRow * 3] >> 8 & 0xf) >= 0) {
                                        applyAction(dialogActions[dialogSel]);
                                        if (actor.sealed && (lastAction == 7 || lastAction == 8)) {
                                            return;
                                        }
                                    }
                                    closePopup();
                                    break;
                                }
                                menuCol = 1;
                                menuRow = 2;
                                break;
                            default:
                                break;
                        }
                    }
                }
                if ((menuTable[cell] & 0xff) != 0) {
                    if (menuCol + menuRow * 3 == cell) {
                        uiSheet.drawFrame(graphics, menuTable[cell] & 0xfe, menuBaseX + cell % 3 * menuCell, menuCell + menuBaseY + cell / 3 * menuCell, false);
                    } else {
                        uiSheet.drawFrame(graphics, menuTable[cell] & 0xff, menuBaseX + cell % 3 * menuCell, menuCell + menuBaseY + cell / 3 * menuCell, false);
                    }
                }
            }
            // The confirm code does the same as tapping the highlighted cell.
            if (Display2.isPressed(32772)) {
                if ((dialogSel = menuTable[menuCol + menuRow * 3] >> 8 & 0xf) >= 0) {
                    applyAction(dialogActions[dialogSel]);
                    if (actor.sealed && (lastAction == 7 || lastAction == 8)) {
                        return;
                    }
                }
                closePopup();
            }
            return;
        }
        // Plain popups draw a box, an optional title band, then one row per line.
        drawPanel(graphics, dialogRect[0], dialogRect[1], dialogRect[2], dialogRect[3], 16775065, 1);
        System.arraycopy(dialogRect, 0, layoutA, 0, 4);
        int textX = layoutA[0] + (layoutA[2] >> 1);
        int lineY = layoutA[1] + 6;
        if (dialogTitle != null) {
            graphics.setColor(13475150);
            graphics.fillRect(layoutA[0] + 3, dialogRect[1] + 3, layoutA[2] - 6, Display2.font.getHeight() + 4);
            graphics.setColor(9856019);
            graphics.drawRect(layoutA[0] + 3, dialogRect[1] + 3, layoutA[2] - 7, Display2.font.getHeight() + 4);
            graphics.setColor(16775065);
            graphics.drawString(dialogTitle, textX, lineY, 17);
            lineY += menuBox.lineHeight;
        }
        boolean memberChoice = false;
        graphics.setColor(4396288);
        for (int i = 0; i < dialogCount; i++) {
            if (dialogSel == i) {
                graphics.setColor(13409101);
                graphics.fillRect(layoutA[0] + 10, lineY + 3, layoutA[2] - 20, Display2.font.getHeight() + 1);
                graphics.setColor(9856019);
                graphics.drawRect(layoutA[0] + 10, lineY + 3, layoutA[2] - 20, Display2.font.getHeight() + 1);
            }
            // Option lists draw with font 1 when a row is selectable. Rows whose action is 1 or 3
            // also show the affected member between arrows, and taps on the arrows post key codes
            // 16386 and 16387.
            if (dialogHasOptions) {
                if (dialogSel >= 0) {
                    fonts[1].drawString(dialogLines[i], graphics, layoutA[0] + 15, lineY, 20);
                } else {
                    graphics.drawString(dialogLines[i], layoutA[0] + 15, lineY, 20);
                }
                byte action;
                if ((action = dialogActions[i]) == 1 || action == 3) {
                    // 选择作用的队员
                    graphics.drawString("<", layoutA[0] + 56, lineY, 24);
                    graphics.drawString(">", layoutA[0] + 144, lineY, 20);
                    graphics.drawString(texts[Actor.getMember(0, memberIndex).getStat(7)], layoutA[0] + 100, lineY, 17);
                    if (dialogSel == i) {
                        memberChoice = true;
                        if (Display2.isTappedArea(layoutA[0] + 70, lineY, layoutA[0] + 90, lineY + 20)) {
                            Display2.postKey(2, 16386);
                        } else if (Display2.isTappedArea(layoutA[0] + 130, lineY, layoutA[0] + 150, lineY + 20)) {
                            Display2.postKey(2, 16387);
                        }
                    }
                }
            } else if (dialogSel >= 0) {
                graphics.setColor(6554770);
                graphics.drawString(dialogLines[i], textX, lineY + 5, 17);
            } else {
                // Reward rows: the level-up line, or the whole skill notice, is drawn in red;
                // everything else uses the normal colour.
                if (!newSkillShown && (!levelUpShown || i != 1)) {
                    graphics.setColor(6554770);
                } else {
                    graphics.setColor(16711680);
                }
                graphics.drawString(dialogLines[i], textX, lineY + 7, 17);
            }
            // Message popups post key code 16388 for any tap inside the box. Lists select the
            // tapped row, and a tap on the already selected row posts 16388.
            if (dialogSel < 0) {
                if (Display2.containsPointer(dialogRect)) {
                    Display2.postKey(2, 16388);
                }
            } else if (Display2.isTappedArea(layoutA[0], lineY, layoutA[0] + layoutA[2], lineY + 20)) {
                if (dialogSel == i) {
                    Display2.postKey(2, 16388);
                }
                dialogSel = i;
            }
            lineY += menuBox.lineHeight;
        }
        if (dialogSel >= 0) {
            // Up and down move the selection over the rows, wrapping at the ends.
            dialogSel = selectIndex(dialogSel, 0, dialogCount, 1);
        }
        if (memberChoice) {
            // Left and right cycle the affected member while a member row is selected.
            if (Display2.isPressed(32771)) {
                memberIndex = Actor.cycleMember(0, memberIndex, 1, true);
            } else if (Display2.isPressed(32770)) {
                memberIndex = Actor.cycleMember(0, memberIndex, -1, true);
            }
        }
        if (dialogAutoClose) {
            dialogTimer++;
        }
        // Confirm, or the auto-close timer, runs the selected row's action, if there is one, and
        // closes the popup.
        if (Display2.isPressed(32772) || dialogTimer > 20) {
            dialogAutoClose = false;
            dialogTimer = 0;
            if (dialogSel >= 0) {
                applyAction(dialogActions[dialogSel]);
            }
            closePopup();
        }
    }

    /**
     * 按方向键调整选中值：keys 的位 1 为上下键，位 2 为左右键
     */
    private static int selectIndex(int value, int min, int max, int keys) {
        // Returns value moved one step in the pressed direction and wrapped by Util.wrap between
        // min and max. Called with value 0 it serves as a direction read. Up and down also restart
        // the wrapped-text scroll.
        int dir = 0;
        if ((keys & 1) != 0) {
            if (Display2.isPressed(32768)) {
                resetScroll();
                dir = -1;
            } else if (Display2.isPressed(32769)) {
                resetScroll();
                dir = 1;
            }
        }
        if ((keys & 2) != 0) {
            if (Display2.isPressed(32770)) {
                dir = -1;
            } else if (Display2.isPressed(32771)) {
                dir = 1;
            }
        }
        if (dir != 0) {
            return Util.wrap(value + dir, min, max);
        }
        return value;
    }

    private static void applyAction(int action) {
        Actor leader = Actor.getMember(0, 0);
        lastAction = action;
        switch (action) {
            case 1: {
                // 装备
                Actor member = Actor.getMember(0, memberIndex);
                short slot = GameData.items[selectedItem + 8];
                int equipped;
                if ((equipped = member.getStat(slot + 2 - 1)) != 0) {
                    Actor.addItem(equipped, 1);
                }
                member.setStat(slot + 2 - 1, selectedItem / 14);
                Actor.addItem(selectedItem / 14, -1);
                member.refresh(true, true);
                break;
            }
            case 2: {
                // 卸下
                leader.setStat(GameData.items[selectedItem + 8] + 2 - 1, 0);
                Actor.addItem(selectedItem / 14, 1);
                leader.refresh(true, true);
                break;
            }
            case 3: {
                // 使用道具
                Actor member = Actor.getMember(0, memberIndex);
                short hp;
                // Using an item adds its positive health amount (value 0) and energy amount (value
                // 1) to stats 9 and 13, then removes one copy.
                if ((hp = GameData.items[selectedItem]) > 0) {
                    member.addStat(9, hp);
                }
                short mp;
                if ((mp = GameData.items[selectedItem + 1]) > 0) {
                    member.addStat(13, mp);
                }
                Actor.addItem(selectedItem / 14, -1);
                break;
            }
            case 4: {
                // 购买
                short price;
                // Buys one item at full price when gold covers it; otherwise nothing happens.
                if ((price = GameData.items[selectedItem + 9]) <= Actor.gold) {
                    Actor.gold -= price;
                    Actor.addItem(selectedItem / 14, 1);
                }
                break;
            }
            case 5: {
                // 出售
                short price = GameData.items[selectedItem + 9];
                // Selling returns half the price rounded down, so a price of 15 gives 7.
                Actor.gold += price / 2;
                Actor.addItem(selectedItem / 14, -1);
                break;
            }
            default:
                break;
        }
        // Any non-zero action rebuilds the list on the next frame and keeps the current selection.
        if (action != 0) {
            needLayout = true;
            resetSelection = false;
        }
    }

    /**
     * 开始一段剧情对话
     */
    public static void enterScript(int id) {
        inScript = true;
        GameMap.inputEnabled = false;
        scriptId = id;
        scriptPos = 0;
        // The dialogue strip spans the screen width less 6 pixels, ends 3 pixels above the bottom
        // and is two list lines plus 36 pixels tall. The text sits 15 pixels in from the left and
        // 20 pixels below the strip top.
        dialogRect[0] = 0;
        dialogRect[1] = 0;
        dialogRect[2] = Display2.screenWidth - 6;
        dialogRect[3] = Display2.screenHeight - 3;
        dialogRect[4] = 0;
        dialogRect[5] = (menuBox.lineHeight << 1) + 36;
        portraitLeft = (ParserStateTable.stateTable[scriptId][scriptPos] & 0x400) == 0;
        textBox.setBounds(dialogRect[0] + 15, dialogRect[3] - dialogRect[5] + 20, dialogRect[2] - 30, menuBox.lineHeight << 1, 0);
        textBox.reset();
        textBox.breakChar = '+';
        textBox.pageHeight = textBox.lineHeight << 1;
        textBox.centerVertically = false;
        textBox.addLine(texts[ParserStateTable.stateTable[scriptId][scriptPos + 2]]);
        Entity speaker;
        if (ParserStateTable.stateTable[scriptId][scriptPos + 3] != -1 && (speaker = (Actor) Entity.find(ParserStateTable.stateTable[scriptId][scriptPos + 3])) != null) {
            speaker.setState(94, ParserStateTable.stateTable[scriptId][scriptPos + 4], false);
        }
        // The current touch layout is saved so exitScript can restore it.
        Display2.savedLayout = Display2.layout;
        Display2.layout = touchLayouts[4];
    }

    /**
     * 结束剧情对话
     */
    private static void exitScript() {
        // Clears keys so the key that ended the script does not also act on the map.
        Display2.resetKeys();
        inScript = false;
        GameMap.inputEnabled = true;
        Display2.layout = Display2.savedLayout;
    }

    public static void setBattleMode(boolean on, int mode) {
        // Resets the battle step to 0, so the next drawBattle builds a fresh turn order.
        battleMode = on;
        rewardIndex = 0;
        battleStep = 0;
        encounterState = 0;
    }

    /**
     * 按高位（速度）从大到小排序行动顺序，低 4 位为角色序号
     */
    private static void sortTurnOrder(short[] order, int from, int count) {
        // Orders by the speed in the high bits, fastest first, while the low 4 bits carry the
        // combatant; {5<<4|0, 9<<4|1} becomes {9<<4|1, 5<<4|0}.
        for (int i = 0; i < count; i++) {
            for (int j = 0; j < count - 1; j++) {
                if (order[i] >> 4 > order[j] >> 4) {
                    short swap = order[i];
                    order[i] = order[j];
                    order[j] = swap;
                }
            }
        }
    }

    private static void resetTurnStates() {
        // When the normal queue held a single combatant, that turn was the last of the round, so
        // every combatant's turnState is cleared. The combined index is split into allies first,
        // then enemies.
        if (turnCount == 1) {
            int total = Actor.teamCounts[0] + Actor.teamCounts[1];
            for (int i = 0; i < total; i++) {
                Actor.teams[i < Actor.teamCounts[0] ? 0 : 1][i < Actor.teamCounts[0] ? i : i - Actor.teamCounts[0]].turnState = 0;
            }
        }
    }

    /**
     * 战斗流程与界面
     */
    private void drawBattle(Graphics graphics) {
        // 敌方血条与状态图标
        for (int i = 0; i < Actor.teams[1].length; i++) {
            Actor enemy;
            // Enemy health bars are 19 pixels wide at full health, so 50 of 200 draws 50 * 19 /
            // 200 = 4 pixels. Enemies with role 3 get no bar, and enemies with zero health get
            // neither a bar nor icons.
            if ((enemy = Actor.teams[1][i]) != null) {
                graphics.setColor(0);
                int hp = enemy.getStat(9);
                int maxHp = enemy.getStat(10);
                int barX = enemy.centerX - GameMap.cameraX - 10;
                int barY = enemy.centerY - GameMap.cameraY + 3;
                if (hp != 0) {
                    if (enemy.role != 3) {
                        graphics.drawRect(barX, barY, 20, 4);
                        graphics.setColor(16711680);
                        graphics.fillRect(barX + 1, barY + 1, hp * 19 / maxHp, 3);
                    }
                    if (GameData.statusIcons[enemy.statusA[0]] != 0) {
                        // Status types 3 and 4 use the next icon frame when statusA[2] is 0 or
                        // less.
                        if (enemy.statusA[0] != 3 && enemy.statusA[0] != 4 || enemy.statusA[2] > 0) {
                            iconSheet.drawFrame(graphics, GameData.statusIcons[enemy.statusA[0]], barX, barY + 6, false);
                        } else {
                            iconSheet.drawFrame(graphics, GameData.statusIcons[enemy.statusA[0]] + 1, barX, barY + 6, false);
                        }
                    }
                    if (GameData.statusIcons[enemy.statusB[0]] != 0) {
                        if (enemy.statusB[0] != 3 && enemy.statusB[0] != 4 || enemy.statusA[2] > 0) {
                            iconSheet.drawFrame(graphics, GameData.statusIcons[enemy.statusB[0]], barX + 12, barY + 6, false);
                        } else {
                            iconSheet.drawFrame(graphics, GameData.statusIcons[enemy.statusB[0]] + 1, barX + 12, barY + 6, false);
                        }
                    }
                }
            }
        }
        switch (battleStep) {
            case 0:
                // 计算本回合行动顺序
                if (transitionState == -1) {
                    int allies = Actor.teamCounts[0];
                    int enemies = Actor.teamCounts[1];
                    turnCount = 0;
                    delayedCount = 0;
                    for (int i = 0; i < allies + enemies; i++) {
                        if (i < allies) {
                            if (Actor.teams[0][i].getStat(9) > 0) {
                                if (Actor.teams[0][i].turnState == 2) {
                                    Actor.teams[0][i].prepareTurn();
                                    delayedOrder[delayedCount] = (short) (Actor.teams[0][i].speed + Actor.teams[0][i].speedBonus << 4 | i);
                                    delayedCount++;
                                } else {
                                    Actor.teams[0][i].prepareTurn();
                                    turnOrder[turnCount] = (short) (Actor.teams[0][i].speed + Actor.teams[0][i].speedBonus << 4 | i);
                                    turnCount++;
                                }
                            }
                        } else if (Actor.teams[1][i - allies].getStat(9) > 0) {
                            if (Actor.teams[1][i - allies].turnState == 2) {
                                Actor.teams[1][i - allies].prepareTurn();
                                delayedOrder[delayedCount] = (short) (Actor.teams[1][i - allies].speed + Actor.teams[1][i - allies].speedBonus << 4 | i);
                                delayedCount++;
                            } else {
                                Actor.teams[1][i - allies].prepareTurn();
                                turnOrder[turnCount] = (short) (Actor.teams[1][i - allies].speed + Actor.teams[1][i - allies].speedBonus << 4 | i);
                                turnCount++;
                            }
                        }
                    }
                    sortTurnOrder(turnOrder, 0, turnCount);
                    sortTurnOrder(delayedOrder, 0, delayedCount);
                    // The fastest normal combatant acts next and is marked with turnState 2. With
                    // an empty normal queue, every state is cleared and step 0 runs again on the
                    // next frame.
                    int first = turnOrder[0] & 0xf;
                    Actor actor = Actor.teams[first < allies ? 0 : 1][first < allies ? first : first - allies];
                    actor.turnState = 2;
                    activeActor = actor;
                    if (turnCount != 0) {
                        battleStep = 1;
                    } else {
                        int total = Actor.teamCounts[0] + Actor.teamCounts[1];
                        for (int i = 0; i < total; i++) {
                            Actor.teams[i < Actor.teamCounts[0] ? 0 : 1][i < Actor.teamCounts[0] ? i : i - Actor.teamCounts[0]].turnState = 0;
                        }
                    }
                }
                break;
            case 1:
                // Poison applies hpDelta first, shows the hurt action and may kill; step 98 then
                // continues the turn.
                if (activeActor.poisoned) {
                    activeActor.setAction(4);
                    activeActor.popOffset = 15;
                    if (activeActor.addStat(9, activeActor.hpDelta) <= 0) {
                        activeActor.hpDelta = 0;
                        activeActor.setAction(5);
                    }
                    battleStep = 98;
                    break;
                }
                // Stunned or sleeping combatants skip to the end of the turn. Players get the
                // command grid, and enemies act in step 3.
                if (!activeActor.stunned && !activeActor.sleeping) {
                    if (activeActor.playerSide) {
                        battleStep = 2;
                        openCommandMenu(5, 0, activeActor.getStat(7));
                        break;
                    }
                    battleStep = 3;
                    break;
                }
                battleStep = 100;
                break;
            case 2:
                // 玩家选择指令
                if (!popupShown) {
                    // Runs after the grid closes and branches on the chosen action: 0 rebuilds the
                    // turn, 6 starts attack targeting, 7 and 8 open the skill or magic window, 9
                    // items, and 10 escape.
                    switch (lastAction) {
                        case 0:
                            battleStep = 0;
                            break;
                        case 6:
                            battleStep = 4;
                            targetEnemy = true;
                            activeActor.acted = 1;
                            actionId = 0;
                            targetIndex = Actor.firstTarget(1, false);
                            uiEntity.setFrame(57, 15);
                            break;
                        case 7:
                        case 8:
                            panelMode = lastAction == 7 ? 0 : 1;
                            changeScreen(17, 0);
                            break;
                        case 9:
                            ItemPanel.needsInit = true;
                            changeScreen(17, 0);
                            panelMode = 2;
                            break;
                        case 10:
                            // Escape fails when Actor.getMember(1, 0).hasStatus(0, 1) is true,
                            // when Actor.escapeBlocked(0) is true, or when rollChance(30) fails;
                            // rollChance accepts only rolls 1 to 29.
                            if (!Actor.getMember(1, 0).hasStatus(0, 1) && !Actor.escapeBlocked(0) && rollChance(30)) {
                                actionId = 0;
                                battleStep = 9;
                                break;
                            }
                            showMessage("\u9003\u8dd1\u5931\u8d25");
                            battleStep = 10;
                            break;
                        default:
                            break;
                    }
                }
                break;
            case 3:
                // 敌方行动
                targetEnemy = false;
                // Enemy AI: unless sealed, and only when it has magic, a skill user casts with
                // chance stats[34]. Kind 24 picks magic[1] on rolls 1 to 4, magic[2] on 0 or 5 to
                // 54, and magic[3] otherwise. A non-skill user still casts magic[1] with the same
                // chance.
                if (!activeActor.sealed && activeActor.magic[0] > 0) {
                    if (activeActor.usesSkills && rollChance(activeActor.stats[34])) {
                        if (activeActor.kind == 24) {
                            int roll;
                            if ((roll = Actor.randomBelow(100)) > 0 && roll < 5) {
                                actionId = activeActor.magic[1];
                            } else if (roll < 55) {
                                actionId = activeActor.magic[2];
                            } else {
                                actionId = activeActor.magic[3];
                            }
                        } else {
                            int pick = Util.randomRange(0, activeActor.magic[0]);
                            actionId = activeActor.magic[pick + 1];
                        }
                        battleStep = 11;
                        break;
                    }
                    if (rollChance(activeActor.stats[34])) {
                        actionId = activeActor.magic[1];
                        battleStep = 11;
                        break;
                    }
                }
                // Otherwise the enemy picks a party target, runs to 40 pixels left of it and
                // attacks.
                activeActor.target = Actor.pickTarget(0, false);
                activeActor.acted = 1;
                actionId = 0;
                activeActor.stopMoving();
                activeActor.setPosition(activeActor.target.centerX - 40, activeActor.target.centerY, true);
                activeActor.setAction(3);
                battleStep = 5;
                break;
            case 4: {
                // 选择普通攻击目标
                int dir = selectIndex(0, -2, 2, 3);
                targetTeam = 1;
                if (dir != 0) {
                    targetIndex = Actor.cycleMember(targetTeam, targetIndex, dir, false);
                }
                // Direct target keys come three per team from Actor.targetKeys. The first press on
                // a living target selects it, and a second press attacks.
                int keys = Actor.targetKeys.length / 2;
                for (int i = 0; i < keys; i++) {
                    if (Display2.isPressed(Actor.targetKeys[targetTeam * 3 + i]) && Actor.teams[targetTeam][i % 3].getStat(9) > 0) {
                        if (targetIndex == i % 3) {
                            Entity target = Actor.teams[1][targetIndex];
                            activeActor.stopMoving();
                            activeActor.setPosition(target.centerX + 40, target.centerY, true);
                            activeActor.setAction(3);
                            activeActor.target = Actor.teams[targetTeam][targetIndex];
                            battleStep = 5;
                        } else {
                            targetIndex = i % 3;
                        }
                    }
                }
                // Confirm attacks the current target by running to 40 pixels right of it; key
                // 16390 returns to the command grid.
                if (!Display2.isPressed(32772) && !Display2.isPressed(16389)) {
                    if (Display2.isPressed(16390)) {
                        battleStep = 2;
                        openCommandMenu(5, 0, activeActor.getStat(7));
                    }
                    break;
                }
                Entity target = Actor.teams[1][targetIndex];
                activeActor.stopMoving();
                activeActor.setPosition(target.centerX + 40, target.centerY, true);
                activeActor.setAction(3);
                activeActor.target = Actor.teams[targetTeam][targetIndex];
                battleStep = 5;
                break;
            }
            case 5:
                drawActorStatus(graphics, activeActor.target, activeActor.target.popOffset);
                drawActorStatus(graphics, activeActor, activeActor.popOffset);
                // Waits until the attack animation has finished, then sends the attacker home and
                // ends the turn.
                if (activeActor.finished && activeActor.actionDone()) {
                    activeActor.setPosition(activeActor.homeX, activeActor.homeY, true);
                    battleStep = 100;
                }
                break;
            case 6:
                // 选择法术目标
                targetTeam = GameData.skills[actionId][5] == 1 ? 1 : 0;
                targetEnemy = targetTeam != 0;
                // Skills whose value 4 is -2 fire on the first direct key pressed on a living
                // target; other skills select first and then fire, as in step 4. Firing pays the
                // cost, then either casts in place (value 13 is 0, step 7) or runs up to the
                // target and strikes (step 8).
                if (GameData.skills[actionId][4] == -2) {
                    int keys = Actor.targetKeys.length / 2;
                    for (int i = 0; i < keys; i++) {
                        if (Display2.isPressed(Actor.targetKeys[targetTeam * 3 + i]) && Actor.teams[targetTeam][i % 3].getStat(9) > 0) {
                            activeActor.addStat(13, -(GameData.skills[actionId][6] + activeActor.stats[0] * 5 - 5));
                            if (GameData.skills[actionId][13] == 0) {
                                activeActor.setAction(9);
                                activeActor.target = Actor.teams[targetTeam][targetIndex];
                                battleStep = 7;
                            } else {
                                Entity target = Actor.teams[1][targetIndex];
                                activeActor.stopMoving();
                                activeActor.setPosition(target.centerX + 40, target.centerY, true);
                                activeActor.setAction(8);
                                activeActor.target = Actor.teams[targetTeam][targetIndex];
                                battleStep = 8;
                            }
                        }
                    }
                } else {
                    int dir;
                    if ((dir = selectIndex(0, -2, 2, 3)) != 0) {
                        targetIndex = Actor.cycleMember(targetTeam, targetIndex, dir, false);
                    }
                    int keys = Actor.targetKeys.length / 2;
                    for (int i = 0; i < keys; i++) {
                        if (Display2.isPressed(Actor.targetKeys[targetTeam * 3 + i]) && Actor.teams[targetTeam][i % 3].getStat(9) > 0) {
                            if (targetIndex == i % 3) {
                                activeActor.addStat(13, -(GameData.skills[actionId][6] + activeActor.stats[0] * 5 - 5));
                                if (GameData.skills[actionId][13] == 0) {
                                    activeActor.setAction(9);
                                    activeActor.target = Actor.teams[targetTeam][targetIndex];
                                    battleStep = 7;
                                } else {
                                    Entity target = Actor.teams[1][targetIndex];
                                    activeActor.stopMoving();
                                    activeActor.setPosition(target.centerX + 40, target.centerY, true);
                                    activeActor.setAction(8);
                                    activeActor.target = Actor.teams[targetTeam][targetIndex];
                                    battleStep = 8;
                                }
                            } else {
                                targetIndex = i % 3;
                            }
                        }
                    }
                }
                if (Display2.isPressed(32772) || Display2.isPressed(16389)) {
                    activeActor.addStat(13, -(GameData.skills[actionId][6] + activeActor.stats[0] * 5 - 5));
                    if (GameData.skills[actionId][13] == 0) {
                        activeActor.setAction(9);
                        activeActor.target = Actor.teams[targetTeam][targetIndex];
                        battleStep = 7;
                    } else {
                        Entity target = Actor.teams[1][targetIndex];
                        activeActor.stopMoving();
                        activeActor.setPosition(target.centerX + 40, target.centerY, true);
                        activeActor.setAction(8);
                        activeActor.target = Actor.teams[targetTeam][targetIndex];
                        battleStep = 8;
                    }
                }
                // Cancelling clears the skill and reopens the grid.
                if (Display2.isPressed(16390)) {
                    actionId = 0;
                    rowOffset = 0;
                    battleStep = 2;
                    openCommandMenu(5, 0, activeActor.getStat(7));
                }
                break;
            case 7:
                drawActorStatus(graphics, activeActor, activeActor.popOffset);
                // Shows the numbers on the caster and on the target, or on every member of the
                // target team when value 4 is -2, until the caster's action is done.
                if (GameData.skills[actionId][4] == -2) {
                    for (int i = 0; i < Actor.teamCounts[targetTeam]; i++) {
                        Actor member;
                        if ((member = Actor.teams[targetTeam][i]) != null) {
                            drawActorStatus(graphics, member, activeActor.target.popOffset);
                        }
                    }
                } else {
                    Actor member;
                    if ((member = activeActor.target) != null) {
                        drawActorStatus(graphics, member, member.popOffset);
                    }
                }
                if (activeActor.actionDone()) {
                    battleStep = 100;
                }
                break;
            case 8:
                drawActorStatus(graphics, activeActor, activeActor.popOffset);
                if (GameData.skills[actionId][4] == -2) {
                    for (int i = 0; i < Actor.teamCounts[targetTeam]; i++) {
                        Actor member;
                        if ((member = Actor.teams[targetTeam][i]).getStat(9) > 0) {
                            drawActorStatus(graphics, member, member.popOffset);
                        }
                    }
                } else {
                    Actor member = activeActor.target;
                    drawActorStatus(graphics, member, member.popOffset);
                }
                if (activeActor.actionDone()) {
                    activeActor.setPosition(activeActor.homeX, activeActor.homeY, true);
                    battleStep = 100;
                }
                break;
            case 9:
                // 逃跑
                Actor.moveTeam(0, 8, 0);
                if (++actionId > 15) {
                    Actor.finishBattle(true);
                }
                break;
            case 10:
                // Waits for the failure message to close, then ends the turn.
                if (!popupShown) {
                    battleStep = 100;
                }
                break;
            case 11:
                // 敌方施法
                targetTeam = GameData.skills[actionId][5] == 1 ? 0 : 1;
                targetEnemy = GameData.skills[actionId][5] != 1;
                if (GameData.skills[actionId][13] == 0) {
                    activeActor.setAction(9);
                    activeActor.target = Actor.pickTarget(targetTeam, false);
                    battleStep = 7;
                    break;
                }
                activeActor.target = Actor.pickTarget(targetTeam, false);
                activeActor.stopMoving();
                activeActor.setPosition(activeActor.target.centerX - 40, activeActor.target.centerY, true);
                activeActor.setAction(8);
                battleStep = 8;
                break;
            case 12: {
                // 选择道具目标
                targetEnemy = false;
                targetTeam = 0;
                int dir;
                // Items of type -2 affect the whole party, so there is no target cycling. Confirm
                // spends one item and starts the use action.
                if (GameData.items[actionId * 14 + 8] != -2 && (dir = selectIndex(0, -2, 2, 3)) != 0) {
                    targetIndex = Actor.cycleMember(targetTeam, targetIndex, dir, false);
                }
                if (!Display2.isPressed(32772) && !Display2.isPressed(16389)) {
                    if (Display2.isPressed(16390)) {
                        ItemPanel.reset();
                        battleStep = 2;
                        openCommandMenu(5, 0, activeActor.getStat(7));
                    }
                    break;
                }
                ItemPanel.reset();
                Actor.addItem(actionId, -1);
                activeActor.setAction(1);
                battleStep = 13;
                break;
            }
            case 13:
                // 道具效果
                if (GameData.items[actionId * 14 + 8] == -2) {
                    for (int i = 0; i < Actor.teamCounts[targetTeam]; i++) {
                        Actor member;
                        if ((member = Actor.teams[targetTeam][i]).getStat(9) > 0) {
                            member.popOffset = 15;
                            if (GameData.items[actionId * 14 + 13] == 0) {
                                member.hpDelta = GameData.items[actionId * 14];
                                member.mpDelta = GameData.items[actionId * 14 + 1];
                            } else {
                                member.hpDelta = GameData.items[actionId * 14] * member.getStat(10) / 100;
                                member.mpDelta = GameData.items[actionId * 14 + 1] * member.getStat(14) / 100;
                            }
                            member.addStat(9, member.hpDelta);
                            member.addStat(13, member.mpDelta);
                        }
                    }
                } else {
                    Actor member;
                    if ((member = Actor.teams[targetTeam][targetIndex]) != null && member.getStat(9) > 0) {
                        member.popOffset = 15;
                        if (GameData.items[actionId * 14 + 13] == 0) {
                            member.hpDelta = GameData.items[actionId * 14];
                            member.mpDelta = GameData.items[actionId * 14 + 1];
                        } else {
                            member.hpDelta = GameData.items[actionId * 14] * member.getStat(10) / 100;
                            member.mpDelta = GameData.items[actionId * 14 + 1] * member.getStat(14) / 100;
                        }
                        member.addStat(9, member.hpDelta);
                        member.addStat(13, member.mpDelta);
                    }
                }
                battleStep = 14;
                break;
            case 14:
                drawActorStatus(graphics, activeActor, activeActor.popOffset);
                if (GameData.items[actionId * 14 + 8] == -2) {
                    for (int i = 0; i < Actor.teamCounts[targetTeam]; i++) {
                        Actor member = Actor.teams[targetTeam][i];
                        drawActorStatus(graphics, member, member.popOffset);
                    }
                } else {
                    Actor member = Actor.teams[targetTeam][targetIndex];
                    drawActorStatus(graphics, member, member.popOffset);
                }
                if (activeActor.actionDone()) {
                    battleStep = 100;
                }
                break;
            case 98:
                // 中毒扣血之后
                drawActorStatus(graphics, activeActor, activeActor.popOffset);
                // After poison, a combatant with no health left goes straight to the end of the
                // turn; otherwise the turn continues as in step 1.
                if (activeActor.finished && activeActor.actionDone()) {
                    activeActor.hpDelta = 0;
                    if (activeActor.getStat(9) <= 0) {
                        battleStep = 101;
                        break;
                    }
                    if (!activeActor.stunned && !activeActor.sleeping) {
                        if (activeActor.playerSide) {
                            battleStep = 2;
                            openCommandMenu(5, 0, activeActor.getStat(7));
                            break;
                        }
                        battleStep = 3;
                        break;
                    }
                    battleStep = 101;
                }
                break;
            case 99: {
                // 依次显示战斗结算
                boolean advance = false;
                // Each reward panel advances after 50 frames or on confirm. targetIndex is the
                // phase: 0 experience per member, 1 gold, 2 drops, 3 finish, 4 skill notice.
                if (++actionId > 50 || Display2.isPressed(32772)) {
                    advance = true;
                    levelUpShown = false;
                    newSkillShown = false;
                    actionId = 0;
                }
                switch (targetIndex) {
                    case 0:
                        if (advance) {
                            int next;
                            // cycleMember wraps around, so a result not above rewardIndex means
                            // every member has been shown. Then come gold and the drops; with
                            // neither, the phase jumps to 2 and the shared increment below makes
                            // it 3.
                            if ((next = Actor.cycleMember(0, rewardIndex, 1, true)) > rewardIndex) {
                                rewardIndex = next;
                                setupReward(next, 0);
                                advance = false;
                                break;
                            }
                            if (Actor.rewards[1] > 0) {
                                setupReward(rewardIndex, 1);
                                break;
                            }
                            if (Actor.dropCount > 0) {
                                rewardIndex = 2;
                                setupReward(2, 2);
                                targetIndex = 1;
                                break;
                            }
                            targetIndex += 2;
                        }
                        break;
                    case 1:
                        if (advance) {
                            if (Actor.dropCount > 0) {
                                rewardIndex = 2;
                                setupReward(2, 2);
                                break;
                            }
                            targetIndex++;
                        }
                        break;
                    case 2:
                        // Shows the next drop pair while rewardIndex stays within dropCount << 1;
                        // with 2 drops the panels use indexes 2 and 4.
                        if (advance && (rewardIndex += 2) <= Actor.dropCount << 1) {
                            setupReward(rewardIndex, 2);
                            advance = false;
                        }
                        break;
                    case 3:
                        closePopup();
                        Actor.finishBattle(true);
                        break;
                    case 4:
                        if (advance) {
                            setupReward(rewardIndex, 3);
                            targetIndex = 0;
                            advance = false;
                        }
                        break;
                    default:
                        break;
                }
                if (advance) {
                    targetIndex++;
                }
                break;
            }
            case 100:
                // End of turn. If every enemy is down, the rewards start. If the whole party is
                // down, a scripted battle finishes quietly; otherwise the battle finishes and exit
                // -2 is set for the map screen to handle. In every other case the turn ends and
                // both teams advance.
                if (Actor.isDefeated(1)) {
                    endBattle();
                    activeActor.endTurn();
                    resetTurnStates();
                    break;
                }
                if (Actor.isDefeated(0)) {
                    if (Actor.scriptedBattle) {
                        targetIndex = 0;
                        actionId = 0;
                        rewardIndex = 0;
                        Actor.setTeamAction(0, 7);
                        Actor.clearRound();
                        closePopup();
                        Actor.finishBattle(true);
                        break;
                    }
                    Actor.finishBattle(true);
                    GameMap.setExitTarget(-2);
                    activeActor.endTurn();
                    resetTurnStates();
                    break;
                }
                activeActor.endTurn();
                resetTurnStates();
                battleStep = 0;
                Actor.nextTurn(1);
                Actor.nextTurn(0);
                break;
            // Step 101 ends a turn exactly like step 100; poison deaths and skipped turns come
            // here.
            case 101:
                if (Actor.isDefeated(1)) {
                    endBattle();
                    activeActor.endTurn();
                    resetTurnStates();
                    break;
                }
                if (Actor.isDefeated(0)) {
                    if (Actor.scriptedBattle) {
                        targetIndex = 0;
                        actionId = 0;
                        rewardIndex = 0;
                        Actor.setTeamAction(0, 7);
                        Actor.clearRound();
                        closePopup();
                        Actor.finishBattle(true);
                        break;
                    }
                    Actor.finishBattle(true);
                    GameMap.setExitTarget(-2);
                    activeActor.endTurn();
                    resetTurnStates();
                    break;
                }
                activeActor.endTurn();
                resetTurnStates();
                battleStep = 0;
                Actor.nextTurn(1);
                Actor.nextTurn(0);
                break;
            default:
                break;
        }
        // 目标光标
        if (battleStep == 4) {
            targetTeam = targetEnemy ? 1 : 0;
            Entity target;
            if ((target = Actor.teams[targetTeam][targetIndex]) != null) {
                uiEntity.setPosition(target.centerX - GameMap.cameraX + 25, target.centerY - GameMap.cameraY - 20, false);
                uiEntity.drawOffset(graphics, 0, 0);
            }
        }
        if (battleStep == 6) {
            if (GameData.skills[actionId][4] != -1) {
                int count = Actor.teamCounts[targetTeam];
                for (int i = 0; i < count; i++) {
                    Actor member;
                    if ((member = Actor.teams[targetTeam][i]) != null && member.getStat(9) > 0) {
                        uiEntity.setPosition(member.centerX - GameMap.cameraX + (targetTeam == 0 ? -15 : 15), member.centerY - GameMap.cameraY - 20, false);
                        uiEntity.drawOffset(graphics, 0, 0);
                    }
                }
            } else {
                Entity target;
                if ((target = Actor.teams[targetTeam][targetIndex]) != null) {
                    uiEntity.setPosition(targetTeam == 0 ? target.centerX - GameMap.cameraX - 25 : target.centerX - GameMap.cameraX + 25, target.centerY - GameMap.cameraY - 20, false);
                    uiEntity.drawOffset(graphics, 0, 0);
                }
            }
        }
        if (battleStep == 12) {
            if (GameData.items[actionId * 14 + 8] == -2) {
                int count = Actor.teamCounts[targetTeam];
                for (int i = 0; i < count; i++) {
                    Actor member;
                    if ((member = Actor.teams[targetTeam][i]) != null && member.getStat(9) > 0) {
                        uiEntity.setPosition(member.centerX - GameMap.cameraX + 25, member.centerY - GameMap.cameraY - 20, false);
                        uiEntity.drawOffset(graphics, 0, 0);
                    }
                }
            } else {
                Entity target;
                if ((target = Actor.teams[targetTeam][targetIndex]) != null) {
                    uiEntity.setPosition(targetTeam == 0 ? target.centerX - GameMap.cameraX - 25 : target.centerX - GameMap.cameraX + 25, target.centerY - GameMap.cameraY - 20, false);
                    uiEntity.drawOffset(graphics, 0, 0);
                }
            }
        }
        // 行动顺序头像
        orderStartX = Display2.centerX - ((turnCount + delayedCount) * 20 >> 1);
        for (int i = 0; i < turnCount; i++) {
            orderIndex = turnOrder[i] & 0xf;
            orderActor = Actor.teams[orderIndex < Actor.teamCounts[0] ? 0 : 1][orderIndex < Actor.teamCounts[0] ? orderIndex : orderIndex - Actor.teamCounts[0]];
            if (orderActor != null) {
                iconSheet.drawFrame(graphics, orderActor.stats[6], orderStartX + i * 20, 0, false);
                if (orderIndex >= Actor.teamCounts[0]) {
                    fonts[4].drawString(String.valueOf(orderIndex - Actor.teamCounts[0] + 1), graphics, orderStartX + i * 20 + 10,
                            12, 0);
                }
            }
        }
        for (int i = 0; i < delayedCount; i++) {
            orderIndex = delayedOrder[i] & 0xf;
            orderActor = Actor.teams[orderIndex < Actor.teamCounts[0] ? 0 : 1][orderIndex < Actor.teamCounts[0] ? orderIndex : orderIndex - Actor.teamCounts[0]];
            if (orderActor != null) {
                iconSheet.drawFrame(graphics, orderActor.stats[6], turnCount * 20 + orderStartX + i * 20, 0, false);
                if (orderIndex >= Actor.teamCounts[0]) {
                    fonts[4].drawString(String.valueOf(orderIndex - Actor.teamCounts[0] + 1), graphics,
                            turnCount * 20 + orderStartX + i * 20 + 10, 12, 0);
                }
            }
        }
        // 我方状态栏
        drawPanel(graphics, 0, Display2.screenHeight - 73, Display2.screenWidth, 73, 16248771, 5);
        uiSheet.computeBounds(hudBounds, 50);
        // Party HUD: slots are a quarter of the screen wide, each with portrait, name, and health
        // and energy bars 49 pixels long at full; 120 of 240 health draws 24 pixels.
        int slotWidth = Display2.screenWidth / 4;
        int portraitX = slotWidth - (hudBounds[2] >> 1);
        int portraitY = Display2.screenHeight - 65;
        int count = Actor.teamCounts[0];
        for (int i = 0; i < count; i++) {
            focusActor = Actor.teams[0][i];
            if (focusActor != null) {
                uiSheet.drawFrame(graphics, focusActor.stats[8], portraitX + i * slotWidth, portraitY, false);
                uiSheet.drawFrame(graphics, 7, portraitX - 8 + i * slotWidth, portraitY + hudBounds[3] + 3, false);
                fonts[3].drawString(texts[focusActor.stats[7]], graphics, portraitX + i * slotWidth, portraitY + hudBounds[3] + 4, 0);
                graphics.setColor(4006160);
                graphics.fillRect(portraitX - 5 + i * slotWidth, portraitY + hudBounds[3] + 25, 50, 6);
                graphics.fillRect(portraitX - 2 + i * slotWidth, portraitY + hudBounds[3] + 6 + 30, 50, 6);
                graphics.setColor(16777215);
                graphics.fillRect(portraitX - 8 + i * slotWidth, portraitY + hudBounds[3] + 22, 50, 6);
                graphics.fillRect(portraitX - 5 + i * slotWidth, portraitY + hudBounds[3] + 6 + 27, 50, 6);
                graphics.setColor(0);
                graphics.drawRect(portraitX - 8 + i * slotWidth, portraitY + hudBounds[3] + 22, 50, 6);
                graphics.drawRect(portraitX - 5 + i * slotWidth, portraitY + hudBounds[3] + 6 + 27, 50, 6);
                int hp = focusActor.getStat(9);
                int mp = focusActor.getStat(13);
                graphics.setColor(16739328);
                graphics.fillRect(portraitX - 7 + i * slotWidth, portraitY + hudBounds[3] + 23, hp * 49 / focusActor.getStat(10), 5);
                graphics.setColor(486133);
                graphics.fillRect(portraitX - 4 + i * slotWidth, portraitY + hudBounds[3] + 6 + 28, mp * 49 / focusActor.getStat(14), 5);
                fonts[4].drawString(new StringBuffer(String.valueOf(hp)).append("/").append(focusActor.getStat(10)).toString(), graphics,
                        portraitX + 50 - 33 + i * slotWidth, portraitY + hudBounds[3] + 22, 17);
                fonts[4].drawString(new StringBuffer(String.valueOf(mp)).append("/").append(focusActor.getStat(14)).toString(), graphics,
                        portraitX + 50 - 30 + i * slotWidth, portraitY + hudBounds[3] + 6 + 27, 17);
                // A member's effect entity, if any, is drawn at its map position adjusted by the
                // camera.
                if (focusActor.effect != null) {
                    focusActor.effect.setPosition(focusActor.centerX - GameMap.cameraX, focusActor.centerY - GameMap.cameraY, false);
                    focusActor.effect.drawOffset(graphics, 0, 0);
                }
                if (focusActor.stats[9] > 0) {
                    if (GameData.statusIcons[focusActor.statusA[0]] != 0) {
                        if (focusActor.statusA[0] != 3 && focusActor.statusA[0] != 4 || focusActor.statusA[2] > 0) {
                            iconSheet.drawFrame(graphics, GameData.statusIcons[focusActor.statusA[0]], focusActor.centerX - GameMap.cameraX - 12, focusActor.centerY - GameMap.cameraY + 6, false);
                        } else {
                            iconSheet.drawFrame(graphics, GameData.statusIcons[focusActor.statusA[0]] + 1, focusActor.centerX - GameMap.cameraX - 12, focusActor.centerY - GameMap.cameraY + 6, false);
                        }
                    }
                    if (GameData.statusIcons[focusActor.statusB[0]] != 0) {
                        if (focusActor.statusB[0] != 3 && focusActor.statusB[0] != 4 || focusActor.statusA[2] > 0) {
                            iconSheet.drawFrame(graphics, GameData.statusIcons[focusActor.statusB[0]], focusActor.centerX - GameMap.cameraX, focusActor.centerY - GameMap.cameraY + 6, false);
                        } else {
                            iconSheet.drawFrame(graphics, GameData.statusIcons[focusActor.statusB[0]] + 1, focusActor.centerX - GameMap.cameraX, focusActor.centerY - GameMap.cameraY + 6, false);
                        }
                    }
                }
            }
        }
    }

    private static void closePopup() {
        // Hands input back to the map and clears keys so the closing key does not act there.
        popupShown = false;
        Display2.resetKeys();
        GameMap.inputEnabled = true;
    }

    /**
     * 战斗胜利：有奖励时进入结算，否则直接结束
     */
    private static void endBattle() {
        // Without rewards the battle finishes at once; otherwise step 99 starts with the first
        // member's experience.
        if (!Actor.rewardsEnabled) {
            targetIndex = 0;
            actionId = 0;
            rewardIndex = 0;
            Actor.setTeamAction(0, 7);
            Actor.clearRound();
            closePopup();
            Actor.finishBattle(true);
            return;
        }
        battleStep = 99;
        targetIndex = 0;
        actionId = 0;
        rewardIndex = 0;
        Actor.setTeamAction(0, 7);
        Actor.clearRound();
        setupReward(rewardIndex, 0);
    }

    /**
     * 绘制角色头顶的加减血、真气数字
     */
    private static void drawActorStatus(Graphics graphics, Actor actor, int offset) {
        // While offset is positive, the health and energy changes are drawn above the actor:
        // health gains with font 2 and the prefix 'j', losses with font 0 and the prefix 'a', and
        // energy 30 pixels lower with font 1. Once offset reaches 0, the deltas are cleared.
        if (actor != null && offset > 0) {
            int x = actor.centerX - GameMap.cameraX + (actor.playerSide ? -15 : -10);
            int y = actor.centerY - GameMap.cameraY - 15 - 30 + offset;
            if (actor.hpDelta != 0) {
                if (actor.hpDelta > 0) {
                    String text = new StringBuffer("j").append(actor.hpDelta).toString();
                    fonts[2].drawString(text, graphics, x, y, 20);
                } else if (actor.hpDelta < 0) {
                    String text = new StringBuffer("a").append(-actor.hpDelta).toString();
                    fonts[0].drawString(text, graphics, x, y, 20);
                }
            }
            if (actor.mpDelta != 0) {
                String text = actor.mpDelta < 0 ? new StringBuffer("a").append(-actor.mpDelta).toString()
                        : new StringBuffer("j").append(actor.mpDelta).toString();
                fonts[1].drawString(text, graphics, x, y + 30, 20);
            }
            return;
        }
        if (actor != null) {
            actor.hpDelta = 0;
            actor.mpDelta = 0;
        }
    }

    private static void drawTitleBox(Graphics graphics, String text, String leftLabel, String rightLabel, boolean flag) {
        // Lays out the text once per needTextInit, centred with 10-pixel margins. Every frame it
        // clears the screen and draws the text with the two labels in the bottom corners.
        if (needTextInit) {
            needTextInit = false;
            if (textBox == null) {
                textBox = new TextPanel(20, 0, Display2.font);
            }
            textBox.setBounds(10, 10, Display2.screenWidth - 20, Display2.screenHeight - textBox.lineHeight - 20, 10);
            textBox.reset();
            textBox.align = 17;
            textBox.addLine(text);
        }
        Display2.clear(0);
        graphics.setColor(16777215);
        textBox.paint(graphics, false);
        Display2.resetClip(graphics);
        if (leftLabel != null) {
            graphics.drawString(leftLabel, 5, Display2.screenHeight - textBox.lineHeight, 20);
        }
        if (rightLabel != null) {
            graphics.drawString(rightLabel, Display2.screenWidth - 5, Display2.screenHeight - textBox.lineHeight, 24);
        }
    }

    /**
     * 获取物品名称
     */
    public static String getItemName(int itemOffset) {
        short name;
        // itemOffset is the item id times 14. Value 6 is the name text, and -1 means the item has
        // no name.
        if ((name = GameData.items[itemOffset + 6]) == -1) {
            return "";
        }
        return texts[name];
    }

    public static String getStatText(int itemOffset) {
        // Lists the non-zero values among the first six item fields, with a plus sign on
        // positives, so the values 20, 0 and -5 give '+20  -5  '.
        StringBuffer buffer = new StringBuffer(30);
        for (int i = 0; i < 6; i++) {
            short value;
            if ((value = GameData.items[itemOffset + i]) != 0) {
                if (value > 0) {
                    buffer.append("+");
                }
                buffer.append(value);
                buffer.append("  ");
            }
        }
        return buffer.toString();
    }

    public static void startFade(byte kind) {
        // Starts the wipe in phase 0 and blocks map input. updateScreen advances the wipe, and the
        // scene link is applied once the screen is covered.
        transitionState = 0;
        wipeOffset = 15;
        wipeSize = 0;
        GameMap.inputEnabled = false;
    }

    private static void drawInfoText(Graphics graphics) {
        Display2.clear(0);
        // The text area runs from y 50 to 20 pixels above the bottom and is 8 pixels narrower than
        // the screen.
        imgSizes[0] = 0;
        imgSizes[1] = 50;
        imgSizes[2] = Display2.screenWidth;
        imgSizes[3] = Display2.screenHeight - 50;
        imgSizes[4] = 0;
        imgSizes[5] = 0;
        Display2.resetClip(graphics);
        imgSizes[4] = 0;
        imgSizes[5] = 0;
        imgSizes[3] -= 20;
        imgSizes[2] -= 8;
        if (needLayout) {
            needLayout = false;
            setupMenuBox(imgSizes, 10);
        }
        // After a 5-frame pause the text scrolls 1 pixel a frame until maxScrollY; after that, up
        // and down scroll it by hand.
        int line = frameCounter < 5 ? 0 : frameCounter - 5;
        if (line >= 0 && line <= menuBox.maxScrollY) {
            menuBox.scrollTo(line);
        } else if (Display2.isHeld(32768)) {
            menuBox.scrollBy(-4);
        } else if (Display2.isHeld(32769)) {
            menuBox.scrollBy(4);
        }
        graphics.setColor(13407540);
        menuBox.paint(graphics, false);
    }

    public static void resetScroll() {
        // Restarts the 30-call pause before drawWrappedText starts scrolling again.
        scrollOffset = 0;
        scrollTicks = 0;
        scrollStarted = false;
    }

    /**
     * 在区域内绘制自动换行的文字，超出高度时滚动显示；
     * colored 为 true 时逐字绘制，'r' 与 'g' 切换颜色
     */
    public static void drawWrappedText(Graphics g, String text, int x, int y, int width, int height, int color, boolean colored) {
        int lineHeight = Display2.font.getHeight();
        // Clips to the area plus 15 pixels on the right; lines are font height + 5 apart.
        g.setClip(x, y, width + 15, height);
        if (colored) {
            g.setColor(color);
            char[] chars = text.toCharArray();
            int column = 0;
            int row = 0;
            for (int i = 0; i < chars.length; i++) {
                // Colored mode: 'r' switches to Actor.highlightColor and 'g' switches back to
                // color, so those two letters are never drawn. A line breaks when it reaches the
                // width less one line height.
                if (chars[i] == 'r') {
                    g.setColor(Actor.highlightColor);
                } else if (chars[i] == 'g') {
                    g.setColor(color);
                } else {
                    g.drawChar(chars[i], x + column, y + row * (lineHeight + 5) + scrollOffset, 0);
                    if ((column += Display2.font.charWidth(chars[i])) >= width - lineHeight) {
                        row++;
                        column = 0;
                    }
                }
            }
            // Text taller than the area waits 30 calls, then scrolls 1 pixel a call, and restarts
            // below the area once it has fully left the top.
            if ((row + 1) * (lineHeight + 5) - 5 > height) {
                if (++scrollTicks == 30) {
                    scrollStarted = true;
                }
                if (scrollStarted) {
                    scrollOffset--;
                }
                if ((lineHeight + 5) * (row + 1) + scrollOffset < 0) {
                    scrollOffset = height + 5;
                }
            }
        } else {
            // Plain mode splits the text by a fixed character count per line, taken from the width
            // of one CJK character: width 200 with 12-pixel characters gives 16 per line, so 40
            // characters make 3 lines. The width must fit at least one character.
            int perLine = (width - 2) / Display2.font.charWidth('\u6e38');
            int length;
            int lineCount;
            if ((length = text.length()) % perLine == 0) {
                lineCount = length / perLine;
            } else {
                lineCount = length / perLine + 1;
            }
            String[] lines = new String[lineCount];
            for (int i = 0; i < lineCount; i++) {
                if (i < lineCount - 1) {
                    lines[i] = text.substring(i * perLine, (i + 1) * perLine);
                } else {
                    lines[i] = text.substring(i * perLine, text.length());
                }
            }
            // Scrolls like colored mode, but 2 pixels a call, once the lines plus one spare line
            // do not fit.
            if ((lineCount + 1) * (lineHeight + 5) - 5 > height) {
                g.setColor(color);
                if (++scrollTicks == 30) {
                    scrollStarted = true;
                }
                if (scrollStarted) {
                    scrollOffset -= 2;
                }
                if ((lineHeight + 5) * lineCount + scrollOffset < 0) {
                    scrollOffset = height + 5;
                }
                for (int i = 0; i < lineCount; i++) {
                    g.drawString(lines[i], x, y + (lineHeight + 5) * i + scrollOffset, 20);
                }
            } else {
                g.setColor(color);
                for (int i = 0; i < lineCount; i++) {
                    g.drawString(lines[i], x, y + (lineHeight + 5) * i, 20);
                }
            }
        }
        Display2.resetClip(g);
    }

    public static boolean rollChance(int percent) {
        int roll;
        // The roll comes from Actor.randomBelow(100), and only rolls from 1 to percent - 1
        // succeed, so a roll of 0 always fails and rollChance(1) never succeeds.
        if ((roll = Actor.randomBelow(100)) > 0 && roll < percent) {
            return true;
        }
        return false;
    }

    private static void releasePetals() {
        // Returns the petals to the entity pool; changeScreen(4) creates them again.
        for (int i = 0; i < petalCount; i++) {
            if (petals[i] != null) {
                petals[i].release(true);
                petals[i] = null;
            }
        }
    }
}
