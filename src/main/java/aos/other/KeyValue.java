/*
 * Pairs a string key with a string value, both publicly reassignable.
 */
package aos.other;

class KeyValue {
   public KeyValue(String k, String v) {
      key = k;
      value = v;
   }
   
   public String key;
   public String value;
}
