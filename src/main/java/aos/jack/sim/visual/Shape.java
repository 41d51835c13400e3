/*
 * Stream-serialisable AWT shape; the shared streamer constant handles its reading and writing.
 */
package aos.jack.sim.visual;

public interface Shape extends aos.apib.Base,java.awt.Shape
{ aos.apib.StreamerSupport streamer = new ShapeStreamerSupport(); }
