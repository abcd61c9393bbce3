/*
 * Adapts GzipCodec to StringCompressor: compress yields Base64 text of the gzipped UTF-8 bytes,
 * decompress reverses this, and both delegate to the shared codec instance.
 */
package archive.compress;

import java.io.IOException;

import kotlin.jvm.internal.Intrinsics;

public final class GzipStringCompressor implements StringCompressor {

   @Override
   public String decompress(String compressedString) {
      Intrinsics.checkNotNullParameter(compressedString, "compressedString");
      return GzipCodec.INSTANCE.decompressFromBase64(compressedString);
   }

   @Override
   public String compress(String string) throws IOException {
      Intrinsics.checkNotNullParameter(string, "string");
      return GzipCodec.INSTANCE.compressToBase64(string);
   }
}
