/*
 * Decides whether a device model string names a foldable by matching it against a fixed set of
 * model identifiers.
 */
package app.device;

public final class FoldableDevices {
    public static final FoldableDevices INSTANCE = new FoldableDevices();

    /**
     * Matching is exact and case-sensitive: a value with extra spaces or different case returns
     * false, as does any string not listed.
     */
    public final boolean isFoldable(final String deviceModel) {
        // A switch on a String calls hashCode on the value, so a null model throws
        // NullPointerException instead of returning false.
        switch (deviceModel) {
            case "22061218C":
            case "SC-55B":
            case "SC-55C":
            case "SC-55D":
            case "SC-55E":
            case "V2178A":
            case "V2229A":
            case "V2266A":
            case "V2303A":
            case "V2337A":
            case "2308CPXD0C":
            case "VERTU Ayxta Fold 3":
            case "Pixel 9 Pro Fold":
            case "SM-F9000":
            case "SM-F900F":
            case "SM-F900U":
            case "SM-F900W":
            case "SM-F907B":
            case "SM-F907N":
            case "SM-F9160":
            case "SM-F916B":
            case "SM-F916N":
            case "SM-F916Q":
            case "SM-F916U":
            case "SM-F916W":
            case "SM-F9260":
            case "SM-F926B":
            case "SM-F926N":
            case "SM-F926U":
            case "SM-F926W":
            case "SM-F9360":
            case "SM-F936B":
            case "SM-F936N":
            case "SM-F936U":
            case "SM-F936W":
            case "SM-F946B":
            case "SM-F946N":
            case "SM-F946Q":
            case "SM-F946U":
            case "SM-F946W":
            case "SM-F9560":
            case "SM-F956B":
            case "SM-F956N":
            case "SM-F956Q":
            case "SM-F956U":
            case "SM-F956W":
            case "SM-F958N":
            case "SM-G155S":
            case "SM-G160N":
            case "SM-G1650":
            case "TECNO AD10":
            case "TECNO AE10":
            case "SCG11":
            case "SCG16":
            case "SCG22":
            case "SCG28":
            case "SCV44":
            case "V2330":
            case "24072PX77C":
            case "LGM-X100L":
            case "LGM-X100S":
            // Some models appear both with and without a suffix, such as SM-F900U and SM-F900U1,
            // because each listed string has to match in full.
            case "SM-F900U1":
            case "SM-F916U1":
            case "SM-F926U1":
            case "SM-F936U1":
            case "SM-F946U1":
            case "SM-F956U1":
            case "SM-G150N0":
            case "SM-G150NK":
            case "SM-G150NL":
            case "SM-G150NS":
            case "M2011J18C":
            case "Pixel Fold":
                // Every listed case shares this one true result, so the order of the cases has no
                // effect on the answer.
                return true;
            default:
                return false;
        }
    }

    private FoldableDevices() {
    }
}
