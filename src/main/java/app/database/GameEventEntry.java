/*
 * Immutable value type for one stored game event: an id, three long time values, a name in eight
 * languages, three int color slots with a color count, and an angle. The constructor rejects null
 * names, so every String field is non-null afterwards, and hashCode relies on that. equals,
 * hashCode and toString cover all seventeen fields in declaration order, so two entries are equal
 * only when every field matches. The nested GameEventEntryAdapter holds SQLDelight ColumnAdapter
 * objects for the int columns, all supplied by the caller.
 */
package app.database;

import kotlin.jvm.internal.Intrinsics;
import app.cash.sqldelight.ColumnAdapter;


public final class GameEventEntry {
      /**
       * Compared first in equals and folded in first by hashCode; nothing here checks that ids are
       * unique or positive.
       */
      private final long id;
      private final long timestamp;
      /**
       * startTime and endTime are stored as given; no check enforces startTime <= endTime, so an
       * inverted range passes through unchanged.
       */
      private final long startTime;
      private final long endTime;
      /**
       * Eight localized names, one per language code; the constructor makes each one non-null,
       * though an empty string is accepted.
       */
      private final String nameEn;
      private final String nameDe;
      private final String nameEs;
      private final String nameFr;
      private final String nameIt;
      private final String nameJa;
      private final String nameKo;
      private final String namePt;
      /**
       * colorCount is independent of color1..color3: all three slots are stored and compared even
       * when colorCount is lower, and no range check ties colorCount to 0..3.
       */
      private final int colorCount;
      private final int color1;
      private final int color2;
      private final int color3;
      private final int angle;
      /**
       * Checks the eight String parameters in order before any field is set, so a null name throws
       * from Intrinsics.checkNotNullParameter naming the first null parameter, and no half-built
       * object escapes; the primitive parameters need no check.
       */
      public GameEventEntry(long id, long timestamp, long startTime, long endTime, String nameEN, String nameDE, String nameES, String nameFR, String nameIT, String nameJA, String nameKO, String namePT, int colorCount, int color1, int color2, int color3, int angle) {
            Intrinsics.checkNotNullParameter(nameEN, "nameEN");
            Intrinsics.checkNotNullParameter(nameDE, "nameDE");
            Intrinsics.checkNotNullParameter(nameES, "nameES");
            Intrinsics.checkNotNullParameter(nameFR, "nameFR");
            Intrinsics.checkNotNullParameter(nameIT, "nameIT");
            Intrinsics.checkNotNullParameter(nameJA, "nameJA");
            Intrinsics.checkNotNullParameter(nameKO, "nameKO");
            Intrinsics.checkNotNullParameter(namePT, "namePT");
            this.id = id;
            this.timestamp = timestamp;
            this.startTime = startTime;
            this.endTime = endTime;
            this.nameEn = nameEN;
            this.nameDe = nameDE;
            this.nameEs = nameES;
            this.nameFr = nameFR;
            this.nameIt = nameIT;
            this.nameJa = nameJA;
            this.nameKo = nameKO;
            this.namePt = namePT;
            this.colorCount = colorCount;
            this.color1 = color1;
            this.color2 = color2;
            this.color3 = color3;
            this.angle = angle;
      }
      public final long getId() {
            return this.id;
      }
      public final long getTimestamp() {
            return this.timestamp;
      }
      public final long getStartTime() {
            return this.startTime;
      }
      public final long getEndTime() {
            return this.endTime;
      }
      /**
       * Getters use mixed-case names (getNameEn), while the constructor parameters and toString
       * labels use upper-case codes (nameEN); both refer to the same field.
       */
      public final String getNameEn() {
            return this.nameEn;
      }
      public final String getNameDe() {
            return this.nameDe;
      }
      public final String getNameEs() {
            return this.nameEs;
      }
      public final String getNameFr() {
            return this.nameFr;
      }
      public final String getNameIt() {
            return this.nameIt;
      }
      public final String getNameJa() {
            return this.nameJa;
      }
      public final String getNameKo() {
            return this.nameKo;
      }
      public final String getNamePt() {
            return this.namePt;
      }
      public final int getColorCount() {
            return this.colorCount;
      }
      public final int getColor1() {
            return this.color1;
      }
      public final int getColor2() {
            return this.color2;
      }
      public final int getColor3() {
            return this.color3;
      }
      public final int getAngle() {
            return this.angle;
      }
      @Override
      public String toString() {
            // Prints every field in declaration order with the upper-case labels, so an entry with
            // id=7 starts with "GameEventEntry(id=7, timestamp=".
            return "GameEventEntry(id=" + this.id + ", timestamp=" + this.timestamp + ", startTime=" + this.startTime + ", endTime=" + this.endTime + ", nameEN=" + this.nameEn + ", nameDE=" + this.nameDe + ", nameES=" + this.nameEs + ", nameFR=" + this.nameFr + ", nameIT=" + this.nameIt + ", nameJA=" + this.nameJa + ", nameKO=" + this.nameKo + ", namePT=" + this.namePt + ", colorCount=" + this.colorCount + ", color1=" + this.color1 + ", color2=" + this.color2 + ", color3=" + this.color3 + ", angle=" + this.angle + ")";
      }
      @Override
      public int hashCode() {
            // Standard 31-multiplier fold over all seventeen fields in declaration order.
            // Long.hashCode xors the high and low 32 bits, so small non-negative longs hash to
            // themselves: id=1 and timestamp=2 give 31*1+2=33 after the second step.
            int result = Long.hashCode(this.id);
            result = 31 * result + Long.hashCode(this.timestamp);
            result = 31 * result + Long.hashCode(this.startTime);
            result = 31 * result + Long.hashCode(this.endTime);
            // String.hashCode is called directly; this cannot throw, because the constructor
            // rejected null names.
            result = 31 * result + this.nameEn.hashCode();
            result = 31 * result + this.nameDe.hashCode();
            result = 31 * result + this.nameEs.hashCode();
            result = 31 * result + this.nameFr.hashCode();
            result = 31 * result + this.nameIt.hashCode();
            result = 31 * result + this.nameJa.hashCode();
            result = 31 * result + this.nameKo.hashCode();
            result = 31 * result + this.namePt.hashCode();
            // Int fields are added as they are, since an int's hash is its own value; overflow
            // wraps silently, which only changes the hash value.
            result = 31 * result + this.colorCount;
            result = 31 * result + this.color1;
            result = 31 * result + this.color2;
            result = 31 * result + this.color3;
            result = 31 * result + this.angle;
            return result;
      }
      @Override
      public boolean equals(Object other) {
            if(this == other) {
                  return true;
             }
            // instanceof also yields false for null; because the class is final, no subclass can
            // break the symmetry of equals.
            if(!(other instanceof GameEventEntry)) {
                  return false;
             }
            GameEventEntry that = (GameEventEntry) other;
            // Fields are compared in declaration order, and the first mismatch returns false; the
            // set of fields matches hashCode, so equal entries get equal hashes.
            if(this.id != that.id) {
                  return false;
             }
            if(this.timestamp != that.timestamp) {
                  return false;
             }
            if(this.startTime != that.startTime) {
                  return false;
             }
            if(this.endTime != that.endTime) {
                  return false;
             }
            // Intrinsics.areEqual is a null-tolerant equals; with non-null fields it behaves like
            // String.equals, so the comparison is exact and case-sensitive.
            if(!Intrinsics.areEqual(this.nameEn, that.nameEn)) {
                  return false;
             }
            if(!Intrinsics.areEqual(this.nameDe, that.nameDe)) {
                  return false;
             }
            if(!Intrinsics.areEqual(this.nameEs, that.nameEs)) {
                  return false;
             }
            if(!Intrinsics.areEqual(this.nameFr, that.nameFr)) {
                  return false;
             }
            if(!Intrinsics.areEqual(this.nameIt, that.nameIt)) {
                  return false;
             }
            if(!Intrinsics.areEqual(this.nameJa, that.nameJa)) {
                  return false;
             }
            if(!Intrinsics.areEqual(this.nameKo, that.nameKo)) {
                  return false;
             }
            if(!Intrinsics.areEqual(this.namePt, that.namePt)) {
                  return false;
             }
            if(this.colorCount != that.colorCount) {
                  return false;
             }
            if(this.color1 != that.color1) {
                  return false;
             }
            if(this.color2 != that.color2) {
                  return false;
             }
            if(this.color3 != that.color3) {
                  return false;
             }
            return this.angle == that.angle;
      }
      /**
       * Holds one ColumnAdapter per int property (colorCount, the three colors and angle). The long and
       * String properties have no entry here.
       */
      public static final class GameEventEntryAdapter {
            private final ColumnAdapter colorCountAdapter;
            private final ColumnAdapter color1Adapter;
            private final ColumnAdapter color2Adapter;
            private final ColumnAdapter color3Adapter;
            private final ColumnAdapter angleAdapter;
            /**
             * All five adapters are required, and a null throws before any field is set; the
             * adapters are stored as passed, with no conversion done here.
             */
            public GameEventEntryAdapter(ColumnAdapter colorCountAdapter, ColumnAdapter color1Adapter, ColumnAdapter color2Adapter, ColumnAdapter color3Adapter, ColumnAdapter angleAdapter) {
                  Intrinsics.checkNotNullParameter(colorCountAdapter, "colorCountAdapter");
                  Intrinsics.checkNotNullParameter(color1Adapter, "color1Adapter");
                  Intrinsics.checkNotNullParameter(color2Adapter, "color2Adapter");
                  Intrinsics.checkNotNullParameter(color3Adapter, "color3Adapter");
                  Intrinsics.checkNotNullParameter(angleAdapter, "angleAdapter");
                  this.colorCountAdapter = colorCountAdapter;
                  this.color1Adapter = color1Adapter;
                  this.color2Adapter = color2Adapter;
                  this.color3Adapter = color3Adapter;
                  this.angleAdapter = angleAdapter;
            }
            public final ColumnAdapter getColorCountAdapter() {
                  return this.colorCountAdapter;
            }
            public final ColumnAdapter getColor1Adapter() {
                  return this.color1Adapter;
            }
            public final ColumnAdapter getColor2Adapter() {
                  return this.color2Adapter;
            }
            public final ColumnAdapter getColor3Adapter() {
                  return this.color3Adapter;
            }
            public final ColumnAdapter getAngleAdapter() {
                  return this.angleAdapter;
            }
      }
}
