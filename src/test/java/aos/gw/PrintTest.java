package aos.gw;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

import aos.swing.util.Exporter;

import org.junit.jupiter.api.Test;

class PrintTest
{
  @Test
  void workSpacePrintsToImageOfPageSize() throws Exception
  {
    WorkSpace ws = WorkSpaceTest.space();
    GEntity a = WorkSpaceTest.box(ws, 500, 500, 100, 50);
    GraphicDescriptor d = new GraphicDescriptor();
    d.shape = new OutlineShape();
    d.pen = new LineInfo();
    d.pen.colour = "red";
    a.graphic = d;

    PageFormat pf = new PageFormat();
    Paper paper = new Paper();
    paper.setSize(300, 200);
    paper.setImageableArea(10, 10, 280, 180);
    pf.setPaper(paper);
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    assertTrue(Exporter.export(ws.getPrintable(), pf, "PNG", out));

    BufferedImage img = ImageIO.read(new ByteArrayInputStream(out.toByteArray()));
    assertEquals(300, img.getWidth());
    assertEquals(200, img.getHeight());
    // the 100 x 50 box is fitted to the 280 wide imageable area: its frame runs from x 10 to 290
    assertEquals(Color.red.getRGB(), img.getRGB(10, 40));
    assertEquals(Color.red.getRGB(), img.getRGB(289, 40));
    assertNotEquals(Color.red.getRGB(), img.getRGB(150, 40));
    assertEquals(250, ws.viewBox.width, 1e-9);     // the view box is given back
  }

  @Test
  void onePagePrintableExportsOneImage() throws Exception
  {
    WorkSpace ws = WorkSpaceTest.space();
    WorkSpaceTest.box(ws, 0, 0, 100, 50);
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    assertTrue(Exporter.export(ws.getPrintable(), new PageFormat(), "PNG", out));
    // the stream ends with the one page's image: no blank page's image follows it
    String png = new String(out.toByteArray(), "ISO-8859-1");
    assertEquals(png.indexOf("IEND"), png.lastIndexOf("IEND"));
  }
}
