/*
 * Contract for writing named byte entries into an archive and then closing it.
 */
package archive.compress;

import java.io.IOException;

public interface ArchiveWriter {

   public void writeEntry(String name, byte[] bytes) throws IOException;
   public void close() throws IOException;
}
