/*
 * Lists the supported game languages, each with a language code, a short name and a stat label,
 * and maps them to locale tags. The companion finds the current language by matching a code string
 * read from resources against these codes, and lists all languages or their parsed locale tags in
 * declaration order. A simple enum serializer is created lazily on first request and reused after
 * that.
 */
package com.evnorix.calcy.helper;

import app.util.LocaleTag;

import evnorix.calcy.R;

import java.util.ArrayList;
import java.util.List;

import kotlinx.serialization.KSerializer;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import app.resources.ResourceProvider;

import kotlinx.serialization.internal.EnumsKt;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public enum GameLanguage {
    /**
     * Code strings must stay distinct, because findByCode returns the first constant whose code
     * matches; pt-BR is the only code with a region part.
     */
    EN("en", "ᴄᴘ", "HP"),
    DE("de", "ᴡᴘ", "KP"),
    ES("es", "ᴘᴄ", "PS"),
    FR("fr", "ᴘᴄ", "PV"),
    IT("it", "ᴘʟ", "PS"),
    JA("ja", "ᴄᴘ", "HP"),
    KO("ko", "ᴄᴘ", "HP"),
    BR("pt-BR", "ᴘᴄ", "PS"),
    RU("ru", "БС", "ОЖ"),
    TR("tr", "DG", "SP");

    private static final EnumEntries<GameLanguage> ENTRIES = EnumEntriesKt.enumEntries(values());

    public static final Companion Companion = new Companion(null);
    private static final GameLanguage DEFAULT_LANGUAGE = GameLanguage.EN;
    private static final GameLanguage FALLBACK_LANGUAGE = GameLanguage.DEFAULT_LANGUAGE;
    private static final GameLanguage KOREAN_LANGUAGE = GameLanguage.KO;
    private static final GameLanguage RUSSIAN_LANGUAGE = GameLanguage.RU;
    /**
     * PUBLICATION mode lets several threads that ask at the same moment each run SerializerHolder,
     * but only one resulting serializer is stored and returned from then on.
     */
    private static final Lazy SERIALIZER_LAZY = LazyKt.lazy(LazyThreadSafetyMode.PUBLICATION, SerializerHolder.INSTANCE);
    private final String code;
    private final String shortName;
    private final String statLabel;

    GameLanguage(String code, String shortName, String statLabel) {
        this.code = code;
        this.shortName = shortName;
        this.statLabel = statLabel;
    }

    public static final Lazy getLazySerializer() {
        return SERIALIZER_LAZY;
    }

    /**
     * Parses the code again on every call, so BR yields the tag parsed from "pt-BR"; the result is
     * not cached.
     */
    public static final LocaleTag tagOf(GameLanguage language) {
        return language.toLanguageTag();
    }

    public static final String codeOf(GameLanguage language) {
        return language.code;
    }

    public static final GameLanguage fromResources(ResourceProvider resources) {
        return Companion.fromResources(resources);
    }

    private final LocaleTag toLanguageTag() {
        return LocaleTag.Companion.parse(code);
    }

    public final String getShortName() {
        return shortName;
    }

    public final boolean isJapanese() {
        return this == JA;
    }

    public final boolean isKorean() {
        return this == KO;
    }

    public final boolean isKoreanOrJapanese() {
        return isKorean() || isJapanese();
    }

    /**
     * Gives the same result as isKorean; only KO counts.
     */
    public final boolean isKoreanFormat() {
        return isKorean();
    }

    public final boolean isTurkish() {
        return this == TR;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker constructorMarker) {
            this();
        }

        /**
         * Scans values() in declaration order and compares exactly and case-sensitively; null
         * comes back when nothing matches.
         */
        private final GameLanguage findByCode(String code) {
            GameLanguage[] languages = GameLanguage.values();
            int length = languages.length;
            for (int index = 0; index < length; index++) {
                GameLanguage language = languages[index];
                if (Intrinsics.areEqual(GameLanguage.codeOf(language), code)) {
                    return language;
                }
            }
            return null;
        }

        private final KSerializer getSerializerInstance() {
            return (KSerializer) GameLanguage.getLazySerializer().getValue();
        }

        /**
         * Reads the resource string system_language_code and returns the constant with exactly
         * that code. A value that matches none, such as "pt" instead of "pt-BR", fails
         * checkNotNull and throws instead of returning null.
         */
        public final GameLanguage fromResources(ResourceProvider resources) {
            GameLanguage language = findByCode(resources.getString(R.string.system_language_code));
            Intrinsics.checkNotNull(language);
            return language;
        }

        public final List<GameLanguage> getAllLanguages() {
            return ArraysKt.toList(GameLanguage.values());
        }

        /**
         * Builds a new list on each call, with one tag per constant in declaration order, so with
         * the ten constants above it has ten entries.
         */
        public final List<LocaleTag> getAllLanguageTags() {
            Iterable<GameLanguage> languages = ArraysKt.toList(GameLanguage.values());
            ArrayList<LocaleTag> tags = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(languages, 10));
            for (GameLanguage language : languages) {
                tags.add(GameLanguage.tagOf(language));
            }
            return tags;
        }

        public final KSerializer serializer() {
            return getSerializerInstance();
        }
    }

    /**
     * Supplies the value for SERIALIZER_LAZY, using the fully qualified enum name as the serial
     * name. A simple enum serializer encodes each value by its constant name, so renaming a
     * constant changes what stored data decodes to.
     */
    static final class SerializerHolder extends Lambda implements Function0 {
        public static final SerializerHolder INSTANCE = new SerializerHolder();

        @Override
        public final KSerializer invoke() {
            return EnumsKt.createSimpleEnumSerializer("com.evnorix.calcy.helper.GameLanguage", GameLanguage.values());
        }

        SerializerHolder() {
            super(0);
        }
    }
}
