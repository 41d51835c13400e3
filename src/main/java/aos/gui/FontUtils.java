/*
 * Static helpers that build AWT fonts from "name,size" strings or system properties, measure text
 * in a FontRenderContext, and rewrap text into a roughly square block. The getFont pair looks up a
 * property value and passes it to decode. splitTextToMakeBlock measures every token it places with
 * getTextWidth. main prints decode results for sample specs.
 */
package aos.gui;

import aos.util.StringUtils;

import java.awt.Font;
import java.awt.font.FontRenderContext;
import java.awt.geom.Rectangle2D;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

public class FontUtils {
    
    public static final int DEFAULT_FONT_SIZE = 12;
    
    /**
     * Splits at the last comma, so "ArialMT,7" gives plain ArialMT at size 7, while "ArialMT,ab"
     * and "ArialMT," fail to parse and fall back to size 12. Null input, specs without a comma
     * such as "Serif-bold-7", and a comma at index 0 go to Font.decode instead.
     */
    public static Font decode (String str) {
        if (str != null) {
            int lastComma = str.lastIndexOf(",");
            if (lastComma > 0) {
                int size = DEFAULT_FONT_SIZE;
                try {
                    size = Integer.parseInt(str.substring(lastComma+1));
                } catch (Exception ex) { }
                return new Font(str.substring(0,lastComma),Font.PLAIN,size);
            }
        }
        return Font.decode(str);
    }

    /**
     * Returns null when the system property is unset, which lets the two-argument form substitute
     * its default.
     */
    public static Font getFont(String property) {
        String nm = System.getProperty(property);
        if(nm == null)
            return null;
        return decode(nm);
    }

    public static Font getFont(String property, Font defaultFont) {
        Font rv = getFont(property);
        if(rv == null)
            rv = defaultFont;
        return rv;
    }

    public static double getTextWidth(String text, Font font, FontRenderContext fontContext) {
        Rectangle2D bounds = font.getStringBounds(text, 0, text.length(), fontContext);
        return bounds.getWidth();
    }

    public static double getTextHeight(String text, Font font, FontRenderContext fontContext) {
        Rectangle2D bounds = font.getStringBounds(text, 0, text.length(), fontContext);
        return bounds.getHeight();
    }

    public static void main(String[] args) {
        String spec1 = "ArialMT,7";
        Font f1 = decode(spec1);
        System.out.println(spec1+" = "+f1);
        String spec2 = "ArialMT,ab";
        Font f2 = decode(spec2);
        System.out.println(spec2+" = "+f2);
        String spec3 = "ArialMT,";
        Font f3 = decode(spec3);
        System.out.println(spec3+" = "+f3);
        String spec4 = "ArialMT";
        Font f4 = decode(spec4);
        System.out.println(spec4+" = "+f4);
        String spec5 = "Arial-bold-7";
        Font f5 = decode(spec5);
        System.out.println(spec5+" = "+f5);
        String spec6 = "Serif-bold-7";
        Font f6 = decode(spec6);
        System.out.println(spec6+" = "+f6);
        String spec7 = "Serif,7";
        Font f7 = decode(spec7);
        System.out.println(spec7+" = "+f7);
    }

    /**
     * Works in two passes: it tokenizes and measures, then rebuilds the text with line breaks
     * wherever the running width would pass the target.
     */
    public static String splitTextToMakeBlock(String text, Font font, FontRenderContext fontContext, double minWidth) {
        Rectangle2D bounds = font.getStringBounds(text, 0, text.length(), fontContext);
        
        // heuristic to determine width breakpoint:
        double width = Math.sqrt(bounds.getWidth() * bounds.getHeight());
        
        if (width < minWidth) width = minWidth;
        
        double spaceWidth = getTextWidth(" ", font, fontContext);
        
        double x = 0;
        String word;
        double wordWidth;
        boolean start = true;
        
        // Delimiters come back as tokens, so spaces and newlines carry through to the output.
        StringTokenizer strTok = new StringTokenizer(text, " \n\t\r\f", true);
        Vector words = new Vector();
        while(strTok.hasMoreTokens()) {
            word = strTok.nextToken();
                // At the start of the text or of a line, tokens without letters are joined with
                // the following tokens up to and including the first token with letters, so
                // leading punctuation or indentation stays attached to that word.
                if (start) {
                    if (StringUtils.hasLetters(word) == false) {
                        String tmpStr;
                        boolean loop = true;
                        while(strTok.hasMoreTokens() && loop) {
                            tmpStr = strTok.nextToken();
                            word += tmpStr;
                            if (StringUtils.hasLetters(tmpStr) == true) loop = false;
                        }
                    }
                    start = false;
                }
                    
            wordWidth = getTextWidth(word, font, fontContext);
            if (word.equals("\n")) {
                x = 0;
                start = true;
            }
            else {
                // The target grows to the widest token, so a token placed at the start of a line
                // never overflows.
                if (wordWidth > width) width = wordWidth;
            }
            words.add(word);
        }
        
        StringBuffer sb = new StringBuffer();
        
        Enumeration e = words.elements();
        x = 0;
        while (e.hasMoreElements()) {
            String str = (String) e.nextElement();
            wordWidth = getTextWidth(str, font, fontContext);
            if(str.equals("\n")) {
                x = 0;
                wordWidth = 0;
            }
            else {
                // A token that would overflow starts a new line, and an overflowing space is
                // dropped. With width 100 and x at 95, a 10-wide space becomes just a newline and
                // the next word starts at 0.
                if(x + wordWidth > width) {
                    if (str.equals(" ")) {
                        str = "";
                        wordWidth = 0;
                    }
                    str = "\n" + str;
                    x = 0;
                }
            }
            sb.append(str);
            x += wordWidth;
        }
        return sb.toString();
    }
}
