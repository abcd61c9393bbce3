/*
 * Writes named byte arrays as successive entries of a zip stream that wraps the caller's stream;
 * close must be called to finish the archive.
 */
package archive.compress;

import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import kotlin.jvm.internal.Intrinsics;

public final class ZipArchiveWriter implements ArchiveWriter {

   public ZipArchiveWriter(OutputStream outputStream) {
      Intrinsics.checkNotNullParameter(outputStream, "outputStream");
      zipOutput = new ZipOutputStream(outputStream);
   }

   @Override
   public void writeEntry(String name, byte[] data) throws IOException {
      Intrinsics.checkNotNullParameter(name, "name");
      Intrinsics.checkNotNullParameter(data, "data");
      // A name that was already written makes putNextEntry throw a ZipException.
      zipOutput.putNextEntry(new ZipEntry(name));
      zipOutput.write(data);
      zipOutput.closeEntry();
   }

   @Override
   public void close() throws IOException {
      // Writes the zip central directory and closes the wrapped stream, so entries can no longer
      // be added.
      zipOutput.close();
   }

   private final ZipOutputStream zipOutput;
}
