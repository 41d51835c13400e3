/*
 * Turns a string into one streamed object by opening an input stream over it with the current type
 * dictionary.
 */
package aos.gui;

import aos.apib.Base;
import aos.apib.InStream;
import aos.apib.TypeDict;

import java.io.StringBufferInputStream;

/**
 * A StringReader reads a dbjava object from a String.
 */
public class StringReader {
   TypeDict dict = null;

   public StringReader(TypeDict dict) {
      this.dict = dict;
   }

   public void setDict(TypeDict dict) {
      this.dict = dict;
   }

   public Base read(String str) {
      // Without a dictionary nothing is parsed and null is returned.
      if (dict == null) {
         return null;
      }
      return InStream.open(new StringBufferInputStream(str), dict).readObject();
   }
}
