/*
 * Contract for looking up the bytes of an entry by its name.
 */
package archive.compress;

public interface EntrySource {

   public byte[] readEntry(String name);
}
