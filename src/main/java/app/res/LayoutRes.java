/*
 * Integer layout identifiers kept as named constants, covering the action-item layouts, the
 * horizontal separator, the main screens and the horizontal and vertical popup variants. Each
 * numbered variant is its own layout with its own identifier.
 */
package app.res;

/** @suppress */
public final class LayoutRes {
    public static final int horiz_separator = 0x7f04001d;
    public static final int action_item_horizontal = 0x7f040019;
    public static final int action_item_vertical = 0x7f04001a;
	public static final int activity_main = 0x7f04001b;
	public static final int main = 0x7f04001f;
	public static final int popup_horizontal = 0x7f04002b;
	public static final int popup_horizontal1 = 0x7f04002c;
	public static final int popup_horizontal2 = 0x7f04002d;
	public static final int popup_vertical = 0x7f04002e;
	public static final int popup_vertical1 = 0x7f04002f;
	public static final int popup_vertical2 = 0x7f040030;
	public static final int popup_vertical3 = 0x7f040031;
}
