/**
 * 空类，供 EmptyShortTableA/B 继承（不是 javax.microedition.lcdui.Canvas）
 */
public class Canvas {
}
