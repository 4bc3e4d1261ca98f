package javax.microedition.lcdui;

/**
 * Display handle of the J2ME-style layer. The drawing View (World) stands in for it, so the
 * activity only keeps a field of this type and nothing creates one.
 */
public class Display {
}
