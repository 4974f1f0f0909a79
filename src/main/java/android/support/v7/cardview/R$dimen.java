package android.support.v7.cardview;

/**
 * Dimension resource IDs; callers inline these values, so renumbering needs recompiling them.
 */
public final class R$dimen {
    public static final int cardview_compat_inset_shadow = 2131296985;
    public static final int cardview_default_elevation = 2131296986;
    public static final int cardview_default_radius = 2131296987;
}
