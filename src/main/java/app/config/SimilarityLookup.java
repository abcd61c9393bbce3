/*
 * Builds character-distance lookups that compare recognised text against known monster names,
 * candy names and move names. The constructor turns each name list into arrays of indices into a
 * whitelist string. It then builds one square distance matrix per whitelist, scoring Hangul
 * syllables from their initial, vowel and final jamo. Last, it overrides a few hand-picked pairs
 * in the candy and name matrices. Callers pick a whitelist, matrix and code list by an integer id
 * through whiteListFor, matrixFor and codesFor, whose mappings differ from one another.
 */
package app.config;

import app.util.AppLog;
import app.util.TextFormatter;

import com.evnorix.calcy.helper.WhitelistGenerator;

import kotlin.text.StringsKt;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import kotlin.collections.CollectionsKt;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Reflection;
import kotlin.jvm.internal.Intrinsics;

/**
 * Everything is computed once in the constructor; later calls only read the stored codes and
 * matrices.
 */
public final class SimilarityLookup {
    public static final Companion Companion = new Companion(null);

    /**
     * Set once in the static initializer from the class's Kotlin simple name and used as the tag
     * for every timing log line.
     */
    private static final String TAG;
    private final MonsterList nameLists;
    private final WhitelistGenerator whiteLists;
    /**
     * Elements are cast to Named when encoded, so every entry must provide getName.
     */
    private final List moves;
    /**
     * Each code list holds one int array per name, in the same order as its source list, with
     * values that index rows of the matching matrix.
     */
    private final List candyNameCodes;
    private final List nameCodes;
    private final List moveCodes;
    /**
     * Each matrix is (whitelist length + 1) square; the last row and column serve indices returned
     * for characters missing from the whitelist.
     */
    private int[][] candyMatrix;
    private int[][] nameMatrix;
    private int[][] moveMatrix;

    static {
        String name = Reflection.getOrCreateKotlinClass(SimilarityLookup.class).getSimpleName();
        // Fails fast if the class has no simple name, so TAG is never null.
        Intrinsics.checkNotNull(name);
        TAG = name;
    }

    /**
     * Order matters: the code lists are encoded first, then the three matrices are built, and only
     * then are the special pairs written, so the overrides are not lost to the computed scores.
     */
    public SimilarityLookup(MonsterList nameLists, WhitelistGenerator whiteLists, List moves) {
        Intrinsics.checkNotNullParameter(nameLists, "nameLists");
        Intrinsics.checkNotNullParameter(whiteLists, "whiteLists");
        Intrinsics.checkNotNullParameter(moves, "moves");
        this.nameLists = nameLists;
        this.whiteLists = whiteLists;
        this.moves = moves;
        // Hangul jamo: initial consonants, vowels and final consonants, each led by a blank for "none"
        char[] initials = {' ', 'ᄀ', 'ᄁ', 'ᄂ', 'ᄃ', 'ᄄ', 'ᄅ', 'ᄆ', 'ᄇ', 'ᄈ', 'ᄉ', 'ᄊ', 'ᄋ', 'ᄌ', 'ᄍ', 'ᄎ', 'ᄏ', 'ᄐ', 'ᄑ', 'ᄒ'};
        char[] vowels = {' ', 'ᅡ', 'ᅢ', 'ᅣ', 'ᅤ', 'ᅥ', 'ᅦ', 'ᅧ', 'ᅨ', 'ᅩ', 'ᅪ', 'ᅫ', 'ᅬ', 'ᅭ', 'ᅮ', 'ᅯ', 'ᅰ', 'ᅱ', 'ᅲ', 'ᅳ', 'ᅴ', 'ᅵ'};
        char[] finals = {' ', 'ᆨ', 'ᆩ', 'ᆪ', 'ᆫ', 'ᆬ', 'ᆭ', 'ᆮ', 'ᆯ', 'ᆰ', 'ᆱ', 'ᆲ', 'ᆳ', 'ᆴ', 'ᆵ', 'ᆶ', 'ᆷ', 'ᆸ', 'ᆹ', 'ᆺ', 'ᆻ', 'ᆼ', 'ᆽ', 'ᆾ', 'ᆿ', 'ᇀ', 'ᇁ', 'ᇂ'};
        // pairwise distances between the jamo of each group above
        int[][] initialDistances = {new int[]{10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10}, new int[]{10, 0, 4, 10, 10, 10, 8, 10, 10, 10, 10, 10, 10, 10, 10, 10, 4, 10, 10, 10}, new int[]{10, 4, 0, 10, 10, 10, 8, 10, 10, 10, 10, 10, 10, 10, 10, 10, 6, 10, 10, 10}, new int[]{10, 10, 10, 0, 8, 9, 8, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 8, 10, 10}, new int[]{10, 10, 10, 8, 0, 6, 10, 8, 10, 10, 10, 10, 10, 10, 10, 10, 10, 5, 10, 10}, new int[]{10, 10, 10, 9, 6, 0, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10}, new int[]{10, 8, 8, 8, 10, 10, 0, 9, 10, 10, 10, 10, 10, 10, 10, 10, 7, 6, 10, 10}, new int[]{10, 9, 10, 10, 8, 10, 9, 0, 6, 9, 10, 10, 5, 10, 10, 10, 10, 7, 8, 10}, new int[]{10, 10, 10, 10, 10, 10, 10, 6, 0, 6, 10, 10, 8, 10, 10, 10, 10, 10, 8, 10}, new int[]{10, 10, 10, 10, 10, 10, 10, 9, 6, 0, 8, 7, 9, 10, 9, 10, 10, 9, 7, 10}, new int[]{10, 10, 10, 10, 10, 10, 10, 10, 10, 8, 0, 6, 10, 5, 8, 6, 10, 10, 10, 10}, new int[]{10, 10, 10, 10, 10, 10, 10, 10, 10, 7, 6, 0, 10, 8, 4, 8, 10, 10, 10, 10}, new int[]{10, 10, 10, 10, 10, 10, 10, 5, 8, 9, 10, 10, 0, 10, 10, 10, 10, 10, 8, 6}, new int[]{10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 5, 8, 10, 0, 6, 4, 10, 10, 10, 10}, new int[]{10, 10, 10, 10, 10, 10, 10, 10, 10, 9, 8, 4, 10, 6, 0, 7, 10, 10, 10, 10}, new int[]{10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 6, 8, 10, 4, 7, 0, 10, 10, 10, 8}, new int[]{10, 4, 6, 10, 10, 10, 7, 10, 10, 10, 10, 10, 10, 10, 10, 10, 0, 9, 10, 10}, new int[]{10, 10, 10, 8, 5, 10, 6, 7, 10, 9, 10, 10, 10, 10, 10, 10, 9, 0, 10, 10}, new int[]{10, 10, 10, 10, 10, 10, 10, 8, 8, 7, 10, 10, 8, 10, 10, 10, 10, 10, 0, 10}, new int[]{10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 6, 10, 10, 8, 10, 10, 10, 0}};
        // Rows and columns follow the order of the vowels array, 22 entries each; finalDistances
        // below follows finals with 28.
        int[][] vowelDistances = {new int[]{0, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 13, 10, 10, 10, 10, 13, 10, 10, 10}, new int[]{10, 0, 7, 2, 8, 5, 7, 8, 9, 14, 8, 10, 9, 13, 14, 8, 9, 9, 13, 15, 10, 4}, new int[]{10, 7, 0, 6, 1, 8, 5, 6, 6, 14, 9, 7, 10, 13, 14, 9, 8, 10, 13, 15, 10, 9}, new int[]{10, 2, 6, 0, 6, 7, 8, 8, 9, 14, 10, 10, 10, 13, 14, 10, 10, 10, 13, 15, 10, 5}, new int[]{10, 8, 1, 6, 0, 9, 6, 7, 5, 14, 8, 7, 9, 13, 14, 8, 7, 9, 13, 15, 10, 10}, new int[]{10, 5, 8, 7, 9, 0, 4, 2, 6, 14, 9, 10, 8, 13, 14, 9, 10, 10, 13, 15, 6, 4}, new int[]{10, 7, 5, 8, 6, 4, 0, 5, 3, 14, 8, 7, 8, 13, 14, 6, 7, 7, 13, 15, 8, 8}, new int[]{10, 8, 6, 8, 7, 2, 5, 0, 4, 14, 10, 10, 10, 13, 14, 7, 8, 8, 13, 15, 10, 8}, new int[]{10, 9, 6, 9, 5, 6, 3, 4, 0, 14, 10, 8, 10, 13, 14, 6, 5, 7, 13, 15, 10, 10}, new int[]{10, 14, 14, 14, 14, 14, 14, 14, 14, 0, 7, 8, 6, 3, 7, 10, 10, 10, 8, 6, 7, 14}, new int[]{10, 8, 9, 10, 8, 9, 8, 10, 10, 7, 0, 2, 1, 7, 10, 7, 7, 7, 10, 10, 8, 10}, new int[]{10, 10, 7, 10, 7, 10, 7, 10, 8, 8, 2, 0, 3, 7, 10, 7, 6, 8, 10, 10, 8, 10}, new int[]{10, 9, 10, 10, 9, 8, 8, 10, 10, 6, 1, 3, 0, 7, 10, 8, 8, 8, 10, 10, 7, 10}, new int[]{13, 13, 13, 13, 13, 13, 13, 13, 13, 3, 7, 7, 7, 0, 7, 10, 10, 10, 5, 7, 9, 13}, new int[]{10, 14, 14, 14, 14, 14, 14, 14, 14, 7, 10, 10, 10, 7, 0, 7, 8, 7, 2, 5, 10, 14}, new int[]{10, 8, 9, 10, 8, 9, 6, 7, 6, 10, 7, 7, 8, 10, 7, 0, 1, 1, 6, 10, 10, 10}, new int[]{10, 9, 8, 10, 7, 10, 7, 8, 5, 10, 7, 6, 8, 10, 8, 1, 0, 2, 7, 10, 10, 10}, new int[]{10, 9, 10, 10, 9, 10, 7, 8, 7, 10, 7, 8, 8, 10, 7, 1, 2, 0, 7, 10, 10, 10}, new int[]{13, 13, 13, 13, 13, 13, 13, 13, 13, 8, 10, 10, 10, 5, 2, 6, 7, 7, 0, 7, 10, 10}, new int[]{10, 15, 15, 15, 15, 15, 15, 15, 15, 6, 10, 10, 10, 7, 5, 10, 10, 10, 7, 0, 8, 15}, new int[]{10, 10, 10, 10, 10, 6, 8, 10, 10, 7, 8, 8, 7, 9, 10, 10, 10, 10, 10, 8, 0, 8}, new int[]{10, 4, 9, 5, 10, 4, 8, 8, 10, 14, 10, 10, 10, 13, 14, 10, 10, 10, 10, 15, 8, 0}};
        int[][] finalDistances = {new int[]{0, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10}, new int[]{10, 0, 4, 5, 8, 8, 9, 8, 6, 6, 7, 8, 8, 9, 9, 10, 7, 10, 10, 10, 10, 9, 10, 10, 3, 10, 10, 10}, new int[]{10, 4, 0, 3, 10, 6, 7, 10, 8, 4, 5, 5, 6, 6, 6, 7, 9, 10, 8, 10, 10, 10, 10, 10, 4, 10, 9, 10}, new int[]{10, 5, 3, 0, 10, 3, 4, 10, 10, 6, 6, 6, 5, 7, 7, 8, 9, 10, 8, 10, 10, 10, 7, 8, 6, 10, 8, 9}, new int[]{10, 8, 10, 10, 0, 4, 5, 6, 8, 10, 10, 10, 10, 10, 10, 10, 8, 8, 10, 10, 10, 9, 10, 10, 10, 8, 10, 10}, new int[]{10, 8, 6, 3, 4, 0, 3, 9, 9, 8, 9, 7, 6, 8, 8, 8, 10, 9, 6, 10, 7, 10, 6, 7, 8, 9, 9, 9}, new int[]{10, 9, 7, 4, 5, 3, 0, 9, 9, 8, 9, 8, 8, 8, 8, 5, 10, 9, 8, 10, 9, 10, 9, 9, 9, 10, 8, 6}, new int[]{10, 8, 10, 10, 6, 9, 9, 0, 8, 10, 9, 10, 10, 10, 10, 10, 5, 10, 10, 10, 10, 7, 10, 10, 10, 4, 10, 10}, new int[]{10, 6, 8, 10, 8, 9, 9, 8, 0, 3, 4, 5, 6, 5, 5, 6, 7, 8, 8, 10, 10, 9, 10, 10, 5, 6, 8, 10}, new int[]{10, 6, 4, 6, 10, 8, 8, 10, 3, 0, 2, 4, 3, 3, 3, 4, 8, 10, 6, 10, 10, 10, 10, 10, 4, 10, 7, 9}, new int[]{10, 7, 5, 6, 10, 9, 9, 9, 4, 2, 0, 2, 3, 3, 2, 3, 7, 8, 5, 10, 10, 10, 10, 10, 4, 10, 6, 9}, new int[]{10, 8, 5, 6, 10, 7, 8, 10, 5, 4, 2, 0, 2, 3, 2, 3, 8, 6, 4, 10, 8, 10, 9, 9, 5, 10, 4, 9}, new int[]{10, 8, 6, 5, 10, 6, 8, 10, 6, 3, 3, 2, 0, 3, 3, 4, 9, 8, 3, 8, 7, 10, 8, 9, 6, 10, 6, 9}, new int[]{10, 9, 6, 7, 10, 8, 8, 10, 5, 3, 3, 3, 3, 0, 2, 3, 10, 9, 5, 10, 10, 10, 10, 10, 7, 7, 5, 9}, new int[]{10, 9, 6, 7, 10, 8, 8, 10, 5, 3, 2, 2, 3, 2, 0, 3, 9, 8, 5, 10, 9, 10, 10, 10, 6, 8, 4, 9}, new int[]{10, 10, 7, 8, 10, 8, 5, 10, 6, 4, 3, 3, 4, 3, 3, 0, 9, 9, 6, 10, 8, 9, 9, 8, 7, 10, 7, 6}, new int[]{10, 7, 9, 9, 8, 10, 10, 5, 7, 8, 7, 8, 9, 10, 9, 9, 0, 5, 10, 10, 10, 4, 10, 10, 10, 7, 6, 10}, new int[]{10, 10, 10, 10, 8, 9, 9, 10, 8, 10, 8, 6, 8, 9, 8, 9, 5, 0, 5, 10, 10, 8, 10, 10, 10, 10, 6, 10}, new int[]{10, 10, 8, 8, 10, 6, 8, 10, 8, 6, 5, 4, 3, 5, 5, 6, 10, 5, 0, 6, 5, 10, 9, 8, 9, 10, 6, 10}, new int[]{10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 8, 10, 10, 10, 10, 10, 6, 0, 5, 10, 6, 6, 10, 10, 10, 10}, new int[]{10, 10, 10, 10, 10, 7, 9, 10, 10, 10, 10, 8, 7, 10, 9, 8, 10, 10, 5, 5, 0, 10, 8, 8, 10, 10, 9, 10}, new int[]{10, 9, 10, 10, 9, 10, 10, 7, 9, 10, 10, 10, 10, 10, 10, 9, 4, 8, 10, 10, 10, 0, 10, 10, 10, 9, 7, 8}, new int[]{10, 10, 10, 7, 10, 6, 9, 10, 10, 10, 10, 9, 8, 10, 10, 9, 10, 10, 9, 6, 8, 10, 0, 4, 10, 10, 10, 10}, new int[]{10, 10, 10, 8, 10, 7, 9, 10, 10, 10, 10, 9, 9, 10, 10, 8, 10, 10, 8, 6, 8, 10, 4, 0, 10, 10, 10, 8}, new int[]{10, 3, 4, 6, 10, 8, 9, 10, 5, 4, 4, 5, 6, 7, 6, 7, 10, 10, 9, 10, 10, 10, 10, 10, 0, 8, 9, 10}, new int[]{10, 10, 10, 10, 8, 9, 10, 4, 6, 10, 10, 10, 10, 7, 8, 10, 7, 10, 10, 10, 10, 9, 10, 10, 8, 0, 10, 10}, new int[]{10, 10, 9, 8, 10, 9, 8, 10, 8, 7, 6, 4, 6, 5, 4, 7, 6, 6, 6, 10, 9, 7, 10, 10, 9, 10, 0, 10}, new int[]{10, 10, 10, 9, 10, 9, 6, 10, 10, 9, 9, 9, 9, 9, 9, 6, 10, 10, 10, 10, 10, 8, 10, 8, 10, 10, 10, 0}};
        AppLog appLog = AppLog.INSTANCE;
        // Only the candy encoding is timed here; the name and move encodings that follow are not
        // measured.
        long timeStamp = appLog.currentTimeMillis();

        // Candy names come from getMonsterItems, while monster names below come from
        // getBaseMonsters, each encoded against its own whitelist.
        this.candyNameCodes = this.encodeNames(nameLists.getMonsterItems(), whiteLists.getCandyCharacters());

        String TAG = SimilarityLookup.TAG;
        String message = "Generating lookup for candy names took " + (appLog.currentTimeMillis() - timeStamp) + "ms";
        appLog.logInfo(TAG, message);

        this.nameCodes = this.encodeNames(nameLists.getBaseMonsters(), whiteLists.getNameCharacters());
        this.moveCodes = this.encodeNames(moves, whiteLists.getMoveCharacters());

        // Restarting the clock before each matrix build makes each log line report that build
        // alone.
        timeStamp = appLog.currentTimeMillis();
        this.candyMatrix = this.buildDistanceMatrix(whiteLists.getCandyCharacters(), initials, vowels, finals, initialDistances, vowelDistances, finalDistances);
        message = "Generating lookup for candy names matrix took " + (appLog.currentTimeMillis() - timeStamp) + "ms";
        appLog.logInfo(TAG, message);
        timeStamp = appLog.currentTimeMillis();
        this.nameMatrix = this.buildDistanceMatrix(whiteLists.getNameCharacters(), initials, vowels, finals, initialDistances, vowelDistances, finalDistances);
        message = "Generating lookup for names matrix took " + (appLog.currentTimeMillis() - timeStamp) + "ms";
        appLog.logInfo(TAG, message);
        timeStamp = appLog.currentTimeMillis();
        // The move matrix gets no special pairs afterwards, so it keeps the purely computed
        // scores.
        this.moveMatrix = this.buildDistanceMatrix(whiteLists.getMoveCharacters(), initials, vowels, finals, initialDistances, vowelDistances, finalDistances);
        message = "Generating lookup for moves names matrix took " + (appLog.currentTimeMillis() - timeStamp) + "ms";
        appLog.logInfo(TAG, message);
        // Both calls use type 1, so the candy and name matrices receive the full override list.
        this.fillSpecialPairs(this.candyMatrix, 1, whiteLists.getCandyCharacters());
        this.fillSpecialPairs(this.nameMatrix, 1, whiteLists.getNameCharacters());
    }

    // Overrides the distance of hand-picked character pairs in both directions
    private final void fillSpecialPairs(int[][] matrix, int type, String chars) {
        char[][] pairs;
        // Any type other than 1 gets only the first pair of the full list. The third char of each
        // triple is the distance value, not a character.
        if (type == 1) {
            pairs = new char[][]{
                    new char[]{'♀', '우', 0},
                    new char[]{'피', '괴', 3},
                    new char[]{'파', '괴', 4},
                    new char[]{'삐', '디', 2},
                    new char[]{'삐', '마', 2},
                    new char[]{'삐', '미', 2},
                    new char[]{'삐', '메', 2},
                    new char[]{'삐', '내', 2},
                    new char[]{'디', '가', 9},
                    new char[]{'마', '가', 9},
                    new char[]{'미', '가', 9},
                    new char[]{'내', '가', 9},
                    new char[]{'러', '결', 9},
                    new char[]{'노', '나', 5},
                    new char[]{'무', '마', 9},
                    new char[]{'무', '푸', 1},
                    new char[]{'무', '부', 2},
                    new char[]{'푸', '부', 2},
                    new char[]{'베', '메', 2},
                    new char[]{'델', '얼', 3},
                    new char[]{'탬', '랩', 3},
                    new char[]{'쿠', '구', 4},
                    new char[]{'탕', '덩', 1},
                    new char[]{'키', '미', 7},
                    new char[]{'내', '배', 2},
                    new char[]{'롱', '초', 6},
                    new char[]{'메', '파', 5},
                    new char[]{'만', '뿔', 7}
            };

        } else {
            pairs = new char[][] {
                    new char[]{'♀', '우', 0}
            };
        }

        int len = pairs.length;

        for (int i = 0; i < len; ++i) {
            char[] item = pairs[i];
            int firstIndex = this.indexOfChar(item[0], chars);
            int secondIndex = this.indexOfChar(item[1], chars);
            // indexOfChar returns the whitelist length for a missing character, so a pair is
            // applied only when both characters are in the whitelist.
            if (firstIndex != chars.length() && secondIndex != chars.length()) {
                // The char is widened to int when stored, so a value such as 3 becomes distance 3
                // in both directions, keeping the matrix symmetric.
                char pVal = (char)item[2];
                matrix[firstIndex][secondIndex] = pVal;
                matrix[secondIndex][firstIndex] = pVal;
            }
        }
    }

    /**
     * Indices at or past the whitelist length, including the "missing" index produced by
     * indexOfChar, decode to '?'.
     */
    private final char charOrDefault(int index, String chars) {
        char result;
        if (index < chars.length()) {
            result = chars.charAt(index);
        } else {
            result = '?';
        }

        return result;
    }

    // Returns the position of the character, or the list length if it is missing
    private final int indexOfChar(char c, String chars) {
        int length = chars.length();
        int i = 0;

        while (i < length) {
            if (chars.charAt(i) == c) {
                return i;
            } else {
                ++i;
            }
        }

        return chars.length();
    }

    /**
     * Returns 0 for a character not in the array, which is the same index as the leading blank, so
     * an unknown jamo counts as "none".
     */
    private final int indexInArray(char c, char[] chars) {
        int length = chars.length;
        int i = 0;

        while (i < length) {
            if (chars[i] == c) {
                return i;
            } else {
                ++i;
            }
        }

        return 0;
    }

    /**
     * Scanning from index 1 skips the initial, so for jamo indices {3,5,0} the result is 2 and for
     * {3,5,7} it is 3. The result is the divisor used in buildDistanceMatrix.
     */
    private final int firstZeroIndex(int[] values) {
        int length = values.length;
        int i = 1;
        while (i < length) {
            if (values[i] == 0) {
                return i;
            } else {
                ++i;
            }
        }
        return values.length;
    }

    /**
     * Diagonal entries are left at 0 from array creation, so each character has distance 0 to
     * itself.
     */
    private final int[][] buildDistanceMatrix(String chars, char[] initials, char[] vowels, char[] finals, int[][] initialDistances, int[][] vowelDistances, int[][] finalDistances) {
        int length = chars.length();
        // the extra last row and column stand for characters missing from the list
        int[][] matrix = new int[length + 1][];

        int row = 0;
        while (row < matrix.length) {
            // Each row has length+1 entries, matching the row count, so the matrix is square.
            matrix[row] = new int[matrix.length];
            ++row;
        }

        // jamo indices (initial, vowel, final) of each character
        int[][] components = new int[length][];
        int index = 0;
        while (index < length) {
            // Any pair involving the missing-character slot scores 10, including the slot with
            // itself on the line after the loop.
            matrix[length][index] = 10;
            matrix[index][length] = 10;
            // Each character is split with normalizeNfd, and the first three chars of the result
            // are looked up as initial, vowel and final. A result shorter than two or three chars
            // leaves the vowel or final index at 0.
            String normalized = TextFormatter.INSTANCE.normalizeNfd(String.valueOf(chars.charAt(index)));
            components[index] = new int[]{
                    this.indexInArray(normalized.charAt(0), initials),
                    normalized.length() > 1 ? this.indexInArray(normalized.charAt(1), vowels) : 0,
                    normalized.length() > 2 ? this.indexInArray(normalized.charAt(2), finals) : 0
            };
            ++index;
        }

        matrix[length][length] = 10;

        int current = 0;
        while (current < length) {
            int[] parts = components[current];
            // Computed from the current character only, so the divisor depends on whether this
            // syllable has a final, not on the other character.
            int firstZero = this.firstZeroIndex(parts);
            int initialIdx = parts[0];
            int[] initialRow = initialDistances[initialIdx];
            int[] vowelRow = vowelDistances[parts[1]];
            int[] finalRow = finalDistances[parts[2]];
            // An initial index of 0 means the first decomposed char was not found among the
            // initials, so the character is handled as non-Hangul.
            if (initialIdx != 0) {
                for (int other = 0; other < current; ++other) {
                    // Sums the three jamo distances and divides with integer division. For
                    // example, jamo distances 4, 2 and 0 for a syllable without a final give
                    // (4+2+0)/2 = 3; the same sum for a syllable with a final gives 6/3 = 2.
                    int finalScore = (initialRow[components[other][0]] + vowelRow[components[other][1]] + finalRow[components[other][2]]) / firstZero;
                    matrix[current][other] = finalScore;
                    // Only pairs with earlier characters are filled here. Pairs with later
                    // characters are written when those characters take their turn.
                    matrix[other][current] = finalScore;
                }
            } else {
                // not a Hangul syllable: only identical characters match
                for (int other = 0; other < length; ++other) {
                    // This branch fills its whole row and column, but a later Hangul character
                    // rewrites its own pair with this one using the jamo formula.
                    int score = chars.charAt(current) == chars.charAt(other) ? 0 : 10;
                    matrix[current][other] = score;
                    matrix[other][current] = score;
                }
            }

            ++current;
        }

        return matrix;
    }

    /**
     * Reverses encodeString for one code array; unknown indices come back as '?', so the result
     * has the same length as the input array.
     */
    public final String indicesToString(int[] array, String lookupList) {
        Intrinsics.checkNotNullParameter(array, "array");
        Intrinsics.checkNotNullParameter(lookupList, "lookupList");
        char[] chars = new char[array.length];
        int len = array.length;
        int i = 0;
        while (i < len) {
            chars[i] = this.charOrDefault(array[i], lookupList);
            ++i;
        }

        return StringsKt.concatToString(chars);
    }

    /**
     * Returns a list of int arrays in the same order as names. Its capacity comes from the
     * collection size, or 10 when the size is unknown.
     */
    public final List encodeNames(List names, String lookupList) {
        Intrinsics.checkNotNullParameter(names, "names");
        Intrinsics.checkNotNullParameter(lookupList, "lookupList");
        Iterable iterable = (Iterable) names;
        Collection encoded = new ArrayList(CollectionsKt.collectionSizeOrDefault(iterable, 10));
        Iterator iterator = iterable.iterator();
        while (iterator.hasNext()) {
            encoded.add(this.encodeString(((Named) iterator.next()).getName(), lookupList));
        }

        return (List) encoded;
    }

    /**
     * One index per char; a char not in lookupList gets lookupList.length(), which points at the
     * missing-character row of the matching matrix.
     */
    public final int[] encodeString(String string, String lookupList) {
        Intrinsics.checkNotNullParameter(string, "string");
        Intrinsics.checkNotNullParameter(lookupList, "lookupList");
        int[] result = new int[string.length()];
        int len = result.length;
        int i = 0;
        while (i < len) {
            result[i] = this.indexOfChar(string.charAt(i), lookupList);
            ++i;
        }

        return result;
    }

    /**
     * Ids 1 and 8 map to the name whitelist, 6 to candy and 7 to appraisal; every other id falls
     * back to the move whitelist.
     */
    public final String whiteListFor(int id) {
        String result;
        if (id != 1) {
            if (id != 6) {
                if (id != 7) {
                    if (id != 8) {
                        result = whiteLists.getMoveCharacters();
                    } else {
                        result = whiteLists.getNameCharacters();
                    }
                } else {
                    result = whiteLists.getAppraisalCharacters();
                }
            } else {
                result = whiteLists.getCandyCharacters();
            }
        } else {
            result = whiteLists.getNameCharacters();
        }

        return result;
    }

    /**
     * Ids 1 and 8 return the name matrix and 6 the candy matrix; every other id, including 7,
     * returns the move matrix.
     */
    public final int[][] matrixFor(int id) {
        if (id != 1) {
            if (id != 6) {
                if (id != 8) {
                    return this.moveMatrix;
                } else {
                    return this.nameMatrix;
                }
            } else {
                return this.candyMatrix;
            }
        } else {
            return this.nameMatrix;
        }

    }

    /**
     * Only id 2 yields move codes and 6 candy codes; every other id, including 1 and 8, yields
     * name codes.
     */
    public final List codesFor(int id) {
        List result;
        if (id != 2) {
            if (id != 6) {
                result = this.nameCodes;
            } else {
                result = this.candyNameCodes;
            }
        } else {
            result = this.moveCodes;
        }

        return result;
    }

    /**
     * Holds no members; it exists only as the static Companion instance created above.
     */
    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        private Companion() {}
    }
}
