/*
 * Contract for turning a string into a compressed string and back.
 */
package archive.compress;

import java.io.IOException;

public interface StringCompressor {

   public String decompress(String compressedString);

   public String compress(String string) throws IOException;
}
