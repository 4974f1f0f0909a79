/*
 * Integer view identifiers kept as named constants, so code can refer to views such as the arrow
 * buttons, numbered buttons, icon, title, scroller and track list by name.
 */
package app.res;

/** @suppress */
public final class IdRes {
    public static final int arrow_up = 0x7f0d00ab;
    public static final int btn1 = 0x7f0d006c;
    public static final int btn2 = 0x7f0d006d;
    public static final int btn3 = 0x7f0d006e;
    public static final int action_settings = 0x7f0d00ae;
	public static final int iv_icon = 0x7f0d0063;
	public static final int tv_title = 0x7f0d0064;
	public static final int arrow_down = 0x7f0d00ac;
	public static final int scroller = 0x7f0d00a9;
	public static final int tracks = 0x7f0d00aa;
}
