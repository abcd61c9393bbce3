package resources;

/** The resource id that stands for "no resource" (Android's Resources.ID_NULL). */
public final class ResourceDefaults {
    private ResourceDefaults() {
    }

    public static int noResId() {
        return 0;
    }
}
