package aos.other;

import aos.util.PathEntry;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class FileDump {
  static int MAX_CHARS  = 100 * 1000;

  /**
   * args[0] is required. A single read takes at most MAX_CHARS characters; an empty file gives
   * no chunks.
   */
  public static void main(String[] args) throws IOException {
    BufferedReader reader;
    char[] buf = new char[MAX_CHARS];
    reader = new BufferedReader(new InputStreamReader(PathEntry.open(args[0])));
    int length = reader.read(buf,0,MAX_CHARS);
    reader.close();
    if (length < 0) length = 0;
    String text = new String(buf,0,length);
    SourceChunker psr = new SourceChunker(text);
    System.out.println(psr.toString());
  }
}
