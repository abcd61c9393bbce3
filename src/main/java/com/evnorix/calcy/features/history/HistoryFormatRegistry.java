/*
 * Maps a stored history version number to the format object that reads and writes that version,
 * creating a new instance on every call. Versions 0 to 11 are known, and getLatest returns version
 * 11. create logs any other number and returns null, while serializeItem turns that null into an
 * IllegalStateException.
 */
package com.evnorix.calcy.features.history;

import app.util.AppLog;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

public final class HistoryFormatRegistry {
    public static final HistoryFormatRegistry INSTANCE = new HistoryFormatRegistry();
    private static final String tag;

    static {
        String s = Reflection.getOrCreateKotlinClass(HistoryFormatRegistry.class).getSimpleName();
        Intrinsics.checkNotNull(s);
        tag = s;
    }

    /**
     * Tied to 11, the highest case in create; adding a newer version means adding a case there and
     * changing this number with it.
     */
    public final HistoryFormat getLatest() {
        HistoryFormat format = create(11);
        Intrinsics.checkNotNull(format);
        return format;
    }

    /**
     * Any number outside 0 to 11, including negatives, yields null after a debug log entry, so
     * callers reading stored data must handle null.
     */
    public final HistoryFormat create(int version) {
        HistoryFormat format;
        switch (version) {
            case 0:
                format = new HistoryItemParserV0();
                break;
            case 1:
                format = new HistoryItemParserV1();
                break;
            case 2:
                format = new HistoryCodecV2();
                break;
            case 3:
                format = new HistoryCodecV3();
                break;
            case 4:
                format = new HistoryParserV4();
                break;
            case 5:
                format = new HistoryParserV5();
                break;
            case 6:
                format = new HistoryParserV6();
                break;
            case 7:
                format = new HistoryParserV7();
                break;
            case 8:
                format = new HistoryParserV8();
                break;
            case 9:
                format = new HistoryParserV9();
                break;
            case 10:
                format = new HistoryItemParserV10();
                break;
            case 11:
                format = new HistoryCodecV11();
                break;
            default:
                AppLog.INSTANCE.logDebugNow(tag, "Unknown history version: " + version);
                format = null;
                break;
        }
        return format;
    }

    /**
     * Unlike create, an unknown version throws here, because an item cannot be written without a
     * format.
     */
    public final String serializeItem(HistoryItem item, int version) {
        Intrinsics.checkNotNullParameter(item, "item");
        HistoryFormat format = create(version);
        if (format == null) {
            throw new IllegalStateException(("Unknown history version: " + version).toString());
        }
        return format.serialize(item);
    }

    private HistoryFormatRegistry() {
    }
}
