/*
 * Gzip compression for byte arrays and for strings carried as Base64 text. compressToBase64
 * encodes a string as UTF-8, gzips it and Base64-encodes the result; decompressFromBase64 runs
 * those steps in reverse through gunzip. Each stream sits in its own try/finally and is closed
 * with closeFinally, which adds a close failure as suppressed when another exception is already
 * propagating.
 */
package archive.compress;

import android.util.Base64;

import app.util.Base64Codec;

import kotlin.io.CloseableKt;

import kotlin.jvm.internal.Intrinsics;

import kotlin.text.StringsKt;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public final class GzipCodec {

   private GzipCodec() {
   }


   public final byte[] gzip(byte[] bytes) throws IOException {
      Intrinsics.checkNotNullParameter(bytes, "bytes");
      // Starts at 32 bytes and grows as compressed output arrives.
      ByteArrayOutputStream bos = new ByteArrayOutputStream(32);
      Throwable bosCause = null;
      try {
         GZIPOutputStream gzip = new GZIPOutputStream(bos);
         Throwable gzipCause = null;
         try {
            gzip.write(bytes);
         } catch (Throwable th) {
            gzipCause = th;
            throw th;
         } finally {
            // Closing the gzip stream flushes the remaining deflated data and the trailer;
            // toByteArray below reads only after this, otherwise the result would be cut short.
            CloseableKt.closeFinally(gzip, gzipCause);
         }
      } catch (Throwable th) {
         bosCause = th;
         throw th;
      } finally {
         CloseableKt.closeFinally(bos, bosCause);
      }
      // Reading after close works because closing a ByteArrayOutputStream leaves its contents
      // intact.
      byte[] byteArray = bos.toByteArray();
      Intrinsics.checkNotNullExpressionValue(byteArray, "toByteArray(...)");
      return byteArray;
   }

   public final String compressToBase64(String str) throws IOException {
      Intrinsics.checkNotNullParameter(str, "str");
      Charset charset = StandardCharsets.UTF_8;
      Intrinsics.checkNotNullExpressionValue(charset, "UTF_8");
      byte[] bytes = str.getBytes(charset);
      Intrinsics.checkNotNullExpressionValue(bytes, "this as java.lang.String).getBytes(charset)");
      return Base64Codec.INSTANCE.encode(gzip(bytes), Base64.DEFAULT);
   }

   public final byte[] gunzip(byte[] compressedData) {
      Intrinsics.checkNotNullParameter(compressedData, "compressedData");
      ByteArrayOutputStream bos = new ByteArrayOutputStream();
      try {
         Throwable bosCause = null;
         try {
            ByteArrayInputStream bis = new ByteArrayInputStream(compressedData);
            Throwable bisCause = null;
            try {
               // The constructor reads the gzip header, so empty or non-gzip input already fails
               // here with an IOException.
               GZIPInputStream gzipIn = new GZIPInputStream(bis, 32);
               Throwable gzipCause = null;
               try {
                  byte[] buffer = new byte[32];
                  while (true) {
                     // Reads up to 32 decompressed bytes at a time; -1 marks the end of the
                     // stream.
                     int count = gzipIn.read(buffer, 0, buffer.length);
                     if (count == -1) {
                        break;
                     }
                     bos.write(buffer, 0, count);
                  }
               } catch (Throwable th) {
                  gzipCause = th;
                  throw th;
               } finally {
                  CloseableKt.closeFinally(gzipIn, gzipCause);
               }
            } catch (Throwable th) {
               bisCause = th;
               throw th;
            } finally {
               CloseableKt.closeFinally(bis, bisCause);
            }
         } catch (Throwable th) {
            bosCause = th;
            throw th;
         } finally {
            CloseableKt.closeFinally(bos, bosCause);
         }
      } catch (IOException e) {
         // rethrown unchecked, the method declares no checked exceptions
         throw sneakyThrow(e);
      }
      byte[] byteArray = bos.toByteArray();
      Intrinsics.checkNotNullExpressionValue(byteArray, "toByteArray(...)");
      return byteArray;
   }

   public final String decompressFromBase64(String compressedString) {
      Intrinsics.checkNotNullParameter(compressedString, "compressedString");
      // Decodes the Base64 text, gunzips it, then decodes the bytes as UTF-8; corrupt gzip data
      // surfaces as the unchecked rethrow from gunzip.
      return StringsKt.decodeToString(gunzip(Base64Codec.INSTANCE.decode(compressedString, Base64.DEFAULT)));
   }

   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   /**
    * Single shared instance; the constructor is private and the class holds no state.
    */
   public static final GzipCodec INSTANCE = new GzipCodec();

}
