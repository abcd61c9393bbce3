/*
 * Reads a whole zip stream into memory at construction and then serves entries by name. The
 * constructor walks the entries in order, reads each one's bytes in full and stores them in a map;
 * readEntry and getEntries only look into that map afterwards.
 */
package archive.compress;

import app.util.AppLog;
import app.util.ByteSizeFormatter;

import kotlin.io.ByteStreamsKt;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public final class ZipArchiveReader implements EntrySource {

   public static final Companion Companion = new Companion(null);

   private static final String TAG;

   private final Map entries;

   static {
      String simpleName = Reflection.getOrCreateKotlinClass(ZipArchiveReader.class).getSimpleName();
      Intrinsics.checkNotNull(simpleName);
      TAG = simpleName;
   }

   public ZipArchiveReader(InputStream inputStream) throws IOException {
      Intrinsics.checkNotNullParameter(inputStream, "inputStream");
      // Insertion-ordered, so iteration follows archive order; a repeated name replaces the
      // earlier bytes but keeps its first position.
      final Map<String, byte[]> map = new LinkedHashMap<>();
      final ZipInputStream zipInput = new ZipInputStream(inputStream);
      try {
      for (ZipEntry entry = zipInput.getNextEntry(); entry != null; entry = zipInput.getNextEntry()) {
         // getSize can report -1 when the size is not known before the entry is read.
         AppLog.INSTANCE.logVerbose(TAG, "Zip Entry: " + entry.getName() + ", size: " + entry.getSize());
         // Reads only to the end of the current entry, because the zip stream reports end-of-data
         // for each entry separately.
         final byte[] bytes = ByteStreamsKt.readBytes(zipInput);
         AppLog.INSTANCE.logVerbose(TAG, ByteSizeFormatter.INSTANCE.format(bytes.length) + " read");
         String name = entry.getName();
         Intrinsics.checkNotNullExpressionValue(name, "getName(...)");
         map.put(name, bytes);
      }
      this.entries = map;
      } finally {
      // Also closes the caller's input stream; if reading fails, the exception leaves the
      // constructor and no reader is created.
      zipInput.close();
      }
   }

   @Override
   public byte[] readEntry(String name) {
      Intrinsics.checkNotNullParameter(name, "name");
      // Returns null for an unknown name; the stored array itself is returned, not a copy.
      return (byte[]) getEntries().get(name);
   }

   public static final class Companion {

      public Companion(DefaultConstructorMarker marker) {
         this();
      }

      private Companion() {
      }
   }

public Map getEntries() {
return this.entries;
}
}
