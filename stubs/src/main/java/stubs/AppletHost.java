package stubs;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Frame;
import java.awt.Image;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * STAND-IN for the browser's applet host, which can't be had here: no JDK here has an
 * appletviewer and no browser runs applets. Given a page (a file or an http URL) it reads the
 * APPLET tag's CODE, WIDTH and HEIGHT and its PARAM NAME/VALUE pairs, takes the page's folder
 * as code base and document base, calls init(), shows the applet in a window and calls start();
 * closing the window calls stop() and exits. The context's other calls do nothing.
 *
 *   java -cp target/classes stubs.AppletHost page.html
 */
public class AppletHost implements AppletStub, AppletContext {
  private static final Pattern APPLET = Pattern.compile("(?is)<applet\\b([^>]*)>(.*?)</applet");
  private static final Pattern PARAM = Pattern.compile("(?is)<param\\b([^>]*)>");
  private static final Pattern ATTRIBUTE =
    Pattern.compile("(?s)(\\w+)\\s*=\\s*(?:\"([^\"]*)\"|'([^']*)'|([^\\s>]+))");

  private URL page;
  private URL codeBase;
  /** tag attributes and parameters, by lower-case name */
  private Hashtable attributes = new Hashtable();
  private Hashtable parameters = new Hashtable();
  private Applet applet;

  public AppletHost(URL page) throws Exception {
    this.page = page;
    codeBase = new URL(page, ".");
    StringBuffer text = new StringBuffer();
    Reader in = new InputStreamReader(page.openStream(), "ISO-8859-1");
    for (int c = in.read(); c >= 0; c = in.read())
      text.append((char) c);
    in.close();
    Matcher m = APPLET.matcher(text);
    if (!m.find())
      throw new IllegalArgumentException("No APPLET tag in " + page);
    readAttributes(m.group(1), attributes);
    Matcher p = PARAM.matcher(m.group(2));
    while (p.find()) {
      Hashtable param = new Hashtable();
      readAttributes(p.group(1), param);
      if (param.get("name") != null && param.get("value") != null)
        parameters.put(((String) param.get("name")).toLowerCase(), param.get("value"));
    }
  }

  private static void readAttributes(String tag, Hashtable into) {
    Matcher a = ATTRIBUTE.matcher(tag);
    while (a.find()) {
      String value = a.group(2) != null ? a.group(2) : a.group(3) != null ? a.group(3) : a.group(4);
      into.put(a.group(1).toLowerCase(), value);
    }
  }

  private int size(String name, int def) {
    String s = (String) attributes.get(name);
    return s == null ? def : Integer.parseInt(s.trim());
  }

  /** builds the applet of the CODE attribute, calls init(), shows it and calls start() */
  public Applet run() throws Exception {
    String code = ((String) attributes.get("code")).trim();
    if (code.endsWith(".class"))
      code = code.substring(0, code.length() - 6);
    applet = (Applet) Class.forName(code).newInstance();
    applet.setStub(this);
    applet.init();
    Frame frame = new Frame(code);
    frame.add("Center", applet);
    frame.addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        applet.stop();
        System.exit(0);
      }
    });
    frame.pack();
    frame.setSize(size("width", 800) + frame.getInsets().left + frame.getInsets().right,
                  size("height", 500) + frame.getInsets().top + frame.getInsets().bottom);
    frame.setVisible(true);
    applet.start();
    return applet;
  }

  public static void main(String[] args) throws Exception {
    if (args.length != 1) {
      System.err.println("usage: AppletHost <page.html or http URL>");
      System.exit(1);
    }
    URL page = args[0].indexOf("://") > 0 ? new URL(args[0]) : new File(args[0]).toURI().toURL();
    new AppletHost(page).run();
  }

  // AppletStub
  public boolean isActive() { return applet != null; }
  public URL getDocumentBase() { return codeBase; }
  public URL getCodeBase() { return codeBase; }
  public String getParameter(String name) { return (String) parameters.get(name.toLowerCase()); }
  public AppletContext getAppletContext() { return this; }
  public void appletResize(int width, int height) { }

  // AppletContext: nothing but the applet itself
  public AudioClip getAudioClip(URL url) { return null; }
  public Image getImage(URL url) { return null; }
  public Applet getApplet(String name) { return null; }
  public Enumeration getApplets() {
    Vector v = new Vector();
    v.addElement(applet);
    return v.elements();
  }
  public void showDocument(URL url) { }
  public void showDocument(URL url, String target) { }
  public void showStatus(String status) { }
  public void setStream(String key, InputStream stream) { }
  public InputStream getStream(String key) { return null; }
  public Iterator getStreamKeys() { return new Vector().iterator(); }
}
