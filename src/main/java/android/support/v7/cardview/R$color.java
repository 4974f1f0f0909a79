package android.support.v7.cardview;

/**
 * Color resource IDs; compile-time constants, so callers keep old values until recompiled.
 */
public final class R$color {
    public static final int cardview_dark_background = 2131492886;
    public static final int cardview_light_background = 2131492887;
    public static final int cardview_shadow_end_color = 2131492888;
    public static final int cardview_shadow_start_color = 2131492889;
}
