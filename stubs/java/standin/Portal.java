// Stand-in game server (not MoPo code): portal pages (32, 33 -> 36) as UiLoader.parseScreen reads them - home, settings
// (its action sends the user options, 49), help, a form, every widget kind with their updates, added and removed parts,
// "send SMS", tournament links and close - and a generated PNG for image downloads (34).
package standin;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import javax.imageio.ImageIO;

final class Portal {
  private final Session session;
  private ByteArrayOutputStream out;
  private final List<byte[]> parts = new ArrayList<byte[]>();
  private String page = "home";
  private int width = 240, entry;
  /** A guest's options of 49 (an account keeps its own), as the client applies them: sounds, vibration, (not applied),
   *  other card faces. */
  private final boolean[] guestOptions = new boolean[4];

  Portal(Session session) {
    this.session = session;
  }

  /** 32 open (screen width, height, version, entry point, [table]) or 33 action (id, n strings). */
  void handle(int type, Wire.In in) {
    int action = 1985; // the marker the client waits for after opening
    String[] values = new String[0];
    if (type == 32) {
      width = (int) in.v();
      in.v();
      in.v();
      entry = (int) in.v();
      page = "";
    } else {
      action = (int) in.v();
      values = new String[(int) in.v()];
      for (int i = 0; i < values.length; i++) values[i] = in.s();
    }
    parts.clear();
    boolean leaves = false;
    boolean[] options = session.account == null ? guestOptions : session.account.options;
    if (action == 1 && page.equals("home") || action == 110) {
      part(5); // close the portal
      leaves = true;
    } else if (action == 1985 && entry == 4 || action == 101) {
      begin("settings", 21);
      String[] names = {"Sounds", "Vibration", "Music (not used here)", "Other card faces"};
      for (int i = 0; i < 4; i++) {
        element(11, 21 + i, 3, 20).u8(4).utf("white").u8(3).utf(names[i]).u8(40).u8(options[i] ? 1 : 0);
      }
      softKey(29, "Save", 210, 21, 22, 23, 24);
    } else if (action == 210 && values.length == 4) {
      Wire.Out o = new Wire.Out(49);
      for (int i = 0; i < 4; i++) o.b(options[i] = values[i].equals("true"));
      session.send(o);
      text("saved", "Your settings are saved.");
    } else if (action == 1985 && entry == 8 || action == 102) {
      text("help", "Help: pick a table in the lobby, take a seat and play. Questions? Use the contact form.");
    } else if (action == 1985 && (entry == 1 || entry == 3) || action == 103) {
      begin("form", 31);
      element(12, 30, 3, 16).u8(4).utf("white").u8(3).utf(entry == 3 ? "Cashier - write to us:" : "Write to us:").u8(41).u8(1);
      element(10, 31, 3, 24).u8(4).utf("system").u8(36).s16(40).u8(38).utf("Your message");
      softKey(39, "Send", 310, 31);
    } else if (action == 310 && values.length == 1) {
      text("sent", "Thank you. We got: " + values[0]);
    } else if (action == 104 || action == 120 && values.length != 3) {
      widgets();
    } else if (action == 120) {
      text("values", "Check box: " + values[0] + ", text: " + values[1] + ", choice: " + values[2]);
    } else if (action == 121) { // an update of each widget kind (6): widget id, attribute, value
      update(40, 3).utf("The labels, updated");
      update(40, 5).u8(1);
      update(41, 3).utf("This text was changed by the server.");
      update(42, 2).s16(40);
      update(43, 40).u8(1);
      update(44, 3).utf("42");
      update(44, 38).utf("A number");
      update(45, 57).s16(2).utf("Yes").utf("No");
      update(45, 58).s16(1);
      update(46, 3).utf("Updated link");
      update(52, 24).u8(0);
    } else if (action == 122) { // an added line after the label, and a fixed image over the list (2)
      part(2).s16(0).utf("widgets").utf("48");
      element(9, 60, 3, 16).u8(4).utf("white").u8(3).utf("An added line").u8(5).u8(1);
      u8(7).u8(5).u8(0).s16(61).u8(53).s16(width - 40).s16(4).s16(32).s16(32).u8(2).utf("badge").u8(19).s16(5).u8(54).u8(1);
      update(61, 53).s16(width - 40).s16(4).s16(32).s16(32); // where the list keeps it
    } else if (action == 123) {
      part(3).s16(0).u8(60); // remove the added line
    } else if (action == 124) {
      part(4); // clear the page
    } else if (action == 105) { // send an SMS: number, text, the actions for sent / failed
      part(7).s16(0).utf("+15550100").utf("MoPo portal code 4711").utf("130").utf("131");
    } else if (action == 130 || action == 131) {
      text("sms", action == 130 ? "The SMS was sent." : "The SMS could not be sent.");
    } else if (action == 107) {
      part(9).s16(0).s64(501); // open tournament 501
      leaves = true;
    } else if (action == 108) {
      part(10).s16(0).u8(0).s64(0); // the tournament list's spin tab
      leaves = true;
    } else if (action == 109) { // a page with an element type the client does not know
      begin("broken", 0);
      element(9, 10, 1, 16).u8(3).utf("never shown");
      u8(99).u8(0);
    } else {
      begin("home", 11);
      element(7, 10, 1, 24).u8(2).utf("logo"); // an image the pack lacks: downloaded (34), its height given
      element(12, 9, 3, 16).u8(4).utf("white").u8(3).utf("Welcome to the stand-in portal (entry point " + entry + ").").u8(41).u8(2);
      String[] links = {"Settings", "Help", "Contact form", "All widgets", "Send an SMS", "Tournament", "Tournament list",
        "Broken page", "Close the portal"};
      int[] actions = {101, 102, 103, 104, 105, 107, 108, 109, 110};
      for (int i = 0; i < links.length; i++) link(11 + i, links[i], actions[i]);
    }
    if (out != null) parts.add(out.toByteArray());
    out = null;
    Wire.Out batch = new Wire.Out(36).b(!leaves).v(action).v(parts.size());
    for (byte[] p : parts) batch.bytes(p);
    session.send(batch);
  }

  /** Every widget kind the portal knows, a row of two buttons, and buttons for the server's messages. */
  private void widgets() {
    begin("widgets", 43);
    element(9, 40, 3, 16).u8(4).utf("white").u8(3).utf("Labels, text, images ...").u8(5).u8(0);
    element(12, 41, 3, 16).u8(4).utf("white").u8(3).utf("A text of several lines: the portal pages come from the server,"
        + " which also changes their parts while they are open. Scroll down for the other widgets.").u8(41).u8(4);
    element(7, 42, 3, 24).u8(2).utf("banner").u8(52).u8(1).u8(50).s16(24);
    element(11, 43, 3, 20).u8(4).utf("white").u8(3).utf("A check box").u8(40).u8(0);
    element(10, 44, 3, 24).u8(4).utf("white").u8(36).s16(20).u8(38).utf("Type here");
    u8(21).u8(5).u8(0).s16(45).u8(51).s16(24).u8(57).s16(3).utf("Red").utf("Green").utf("Blue").u8(58).s16(1).u8(62).u8(1);
    u8(27).u8(0); // a row of two buttons
    link(46, "Update", 121);
    link(47, "Add a line", 122);
    u8(91);
    link(48, "Remove the line", 123);
    link(49, "Send the values", 120, 43, 44, 45);
    link(50, "Name the image", 125, 42);
    link(51, "Clear the page", 124);
    element(9, 52, 2, 16).u8(4).utf("white").u8(3).utf("(this line hides on Update)");
    softKey(58, "Send", 120, 43, 44, 45);
    softKey(59, "Home", 100);
  }

  /** A full screen (message type 1): s16 (ignored), name, selected id. */
  private void begin(String name, int selected) {
    part(1).s16(0).utf(name).s16(selected);
    page = name;
  }

  /** Starts the next portal message of the batch. */
  private Portal part(int type) {
    if (out != null) parts.add(out.toByteArray());
    out = new ByteArrayOutputStream();
    return u8(type);
  }

  /** A widget update (6): s16 (ignored), the widget id as text, the attribute. */
  private Portal update(int id, int attribute) {
    return part(6).s16(0).utf(Integer.toString(id)).u8(attribute);
  }

  private void text(String name, String text) {
    begin(name, 11);
    element(12, 10, 3, 16).u8(4).utf("white").u8(3).utf(text).u8(41).u8(6);
    link(11, "Home", 100);
    softKey(19, "Home", 100);
  }

  /** A widget laid out in the page's list: type, attribute count, id (attribute 0), its least height (51), then the
   *  given number of attributes. */
  private Portal element(int type, int id, int attributes, int height) {
    return u8(type).u8(attributes + 2).u8(0).s16(id).u8(51).s16(height);
  }

  /** A button (8) in the list whose activation runs the action with the values of the given components. */
  private void link(int id, String text, int action, int... chain) {
    element(8, id, 3, 20).u8(35).utf("link").u8(3).utf(text).u8(25).s16(action).u8(chain.length);
    for (int c : chain) s16(c);
  }

  /** A soft key (60): id, text, and the action with the ids of the components whose values it sends. */
  private void softKey(int id, String text, int action, int... chain) {
    u8(60).u8(3).u8(0).s16(id).u8(3).utf(text).u8(25).s16(action).u8(chain.length);
    for (int c : chain) s16(c);
  }

  private Portal s64(long v) {
    return s16((int) (v >> 48)).s16((int) (v >> 32)).s16((int) (v >> 16)).s16((int) v);
  }

  private Portal u8(int v) {
    out.write(v);
    return this;
  }

  private Portal s16(int v) {
    return u8(v >> 8).u8(v & 255);
  }

  private Portal utf(String s) {
    byte[] b = s.getBytes(StandardCharsets.UTF_8);
    s16(b.length);
    out.write(b, 0, b.length);
    return this;
  }

  /** A small generated PNG for any requested image name. */
  static byte[] png(String name) {
    BufferedImage image = new BufferedImage(24, 24, BufferedImage.TYPE_INT_RGB);
    Graphics g = image.getGraphics();
    g.setColor(new Color(0x206020 + (name.hashCode() & 0x3f3f3f)));
    g.fillRect(0, 0, 24, 24);
    g.setColor(Color.WHITE);
    g.drawRect(2, 2, 19, 19);
    g.dispose();
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    try {
      ImageIO.write(image, "png", bytes);
    } catch (IOException e) {
      throw new IllegalStateException(e);
    }
    return bytes.toByteArray();
  }
}
