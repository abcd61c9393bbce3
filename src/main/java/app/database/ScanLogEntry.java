/*
 * Immutable value type for one scan record: an int uid, a long timestamp, an int id, cp and hp,
 * and a double level. With only primitive fields, it needs no null checks. equals, hashCode and
 * toString cover all six fields. The nested ScanLogEntryAdapter only holds SQLDelight
 * ColumnAdapter objects supplied by the caller.
 */
package app.database;

import kotlin.jvm.internal.Intrinsics;
import app.cash.sqldelight.ColumnAdapter;


public final class ScanLogEntry {
      private final int uid;
      private final long timestamp;
      private final int id;
      private final int cp;
      private final int hp;
      /**
       * level is the only floating-point field, which is why equals and hashCode treat it
       * differently from the rest.
       */
      private final double level;
      public ScanLogEntry(int uid, long timestamp, int id, int cp, int hp, double level) {
            super();
            this.uid = uid;
            this.timestamp = timestamp;
            this.id = id;
            this.cp = cp;
            this.hp = hp;
            this.level = level;
      }
      public final int getUid() {
            return this.uid;
      }
      public final long getTimestamp() {
            return this.timestamp;
      }
      public final int getId() {
            return this.id;
      }
      public final int getCp() {
            return this.cp;
      }
      public final int getHp() {
            return this.hp;
      }
      public final double getLevel() {
            return this.level;
      }
      @Override
      public String toString() {
            // Labels match the field names, so a record prints as ScanLogEntry(uid=…, timestamp=…,
            // id=…, cp=…, hp=…, level=…).
            return "ScanLogEntry(uid=" + this.uid + ", timestamp=" + this.timestamp + ", id=" + this.id + ", cp=" + this.cp + ", hp=" + this.hp + ", level=" + this.level + ")";
      }
      @Override
      public int hashCode() {
            // The same 31-multiplier fold as GameEventEntry, written as one nested expression:
            // with uid=1 and every other field zero, the result is 31^5 = 28629151.
            return ((((Integer.hashCode(this.uid) * 31 + Long.hashCode(this.timestamp)) * 31 + Integer.hashCode(this.id)) * 31 + Integer.hashCode(this.cp)) * 31 + Integer.hashCode(this.hp)) * 31 + Double.hashCode(this.level);
      }
      @Override
      public boolean equals(Object other) {
            if(this == other) {
                  return true;
             }
            if(!(other instanceof ScanLogEntry)) {
                  return false;
             }
            ScanLogEntry that = (ScanLogEntry) other;
            // Int and long fields are compared with !=, and the first mismatch returns false
            // without checking the rest.
            if(this.uid != that.uid) {
                  return false;
             }
            if(this.timestamp != that.timestamp) {
                  return false;
             }
            if(this.id != that.id) {
                  return false;
             }
            if(this.cp != that.cp) {
                  return false;
             }
            if(this.hp != that.hp) {
                  return false;
             }
            // Double.compare is used instead of == so that equals stays consistent with
            // Double.hashCode: two NaN levels count as equal, while 0.0 and -0.0 count as
            // different.
            return Double.compare(this.level, that.level) == 0;
      }
      /**
       * Covers uid, id, cp and hp only; timestamp and level have no ColumnAdapter entry.
       */
      public static final class ScanLogEntryAdapter {
            private final ColumnAdapter uidAdapter;
            private final ColumnAdapter idAdapter;
            private final ColumnAdapter cpAdapter;
            private final ColumnAdapter hpAdapter;
            /**
             * Each of the four adapters must be non-null; a null throws before any field is
             * assigned.
             */
            public ScanLogEntryAdapter(ColumnAdapter uidAdapter, ColumnAdapter idAdapter, ColumnAdapter cpAdapter, ColumnAdapter hpAdapter) {
                  Intrinsics.checkNotNullParameter(uidAdapter, "uidAdapter");
                  Intrinsics.checkNotNullParameter(idAdapter, "idAdapter");
                  Intrinsics.checkNotNullParameter(cpAdapter, "cpAdapter");
                  Intrinsics.checkNotNullParameter(hpAdapter, "hpAdapter");
                  this.uidAdapter = uidAdapter;
                  this.idAdapter = idAdapter;
                  this.cpAdapter = cpAdapter;
                  this.hpAdapter = hpAdapter;
            }
            public final ColumnAdapter getUidAdapter() {
                  return this.uidAdapter;
            }
            public final ColumnAdapter getIdAdapter() {
                  return this.idAdapter;
            }
            public final ColumnAdapter getCpAdapter() {
                  return this.cpAdapter;
            }
            public final ColumnAdapter getHpAdapter() {
                  return this.hpAdapter;
            }
      }
}
