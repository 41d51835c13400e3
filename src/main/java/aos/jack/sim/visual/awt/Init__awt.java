/*
 * Fills a type dictionary for the visual types of this package, pairing each type name with that
 * class's static streamer. The static dict is filled once when this class loads. initialize fills
 * a caller's own TypeDict with the same 22 entries.
 */
package aos.jack.sim.visual.awt;

import aos.apib.Initializer;
import aos.apib.TypeDict;

public final
class Init__awt implements Initializer {

   public void initialize(TypeDict dict) {
      init(dict);
   }

public static TypeDict dict = new TypeDict();
static { init(dict); }

/**
 * Reading X.streamer loads class X if it is not loaded yet. For the classes shown here, the
 * streamer constructor also calls register under its type name, so filling the dictionary triggers
 * those registrations too.
 */
public static void init(TypeDict dict) {
        dict.add("DefineNamed", DefineNamed.streamer);
        dict.add("Named", Named.streamer);
        dict.add("AddArea", AddArea.streamer);
        dict.add("Arc", Arc.streamer);
        dict.add("Area", Area.streamer);
        dict.add("AreaModifier", AreaModifier.streamer);
        dict.add("Colored", Colored.streamer);
        dict.add("Ellipse", Ellipse.streamer);
        dict.add("Figure", Figure.streamer);
        dict.add("Font", Font.streamer);
        dict.add("IntersectArea", IntersectArea.streamer);
        dict.add("Line", Line.streamer);
        dict.add("Point", Point.streamer);
        dict.add("Polygon", Polygon.streamer);
        dict.add("Rectangle", Rectangle.streamer);
        dict.add("RoundRectangle", RoundRectangle.streamer);
        dict.add("SubtractArea", SubtractArea.streamer);
        dict.add("TextLine", TextLine.streamer);
        dict.add("TextArea", TextArea.streamer);
        dict.add("Transform", Transform.streamer);
        dict.add("XORArea", XORArea.streamer);
        dict.add("CachedImage", CachedImage.streamer);
}
   
}
