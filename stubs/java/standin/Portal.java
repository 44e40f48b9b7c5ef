// Stand-in game server (not MoPo code): portal pages (32, 33 -> 36) as UiLoader.parseScreen reads them - home, settings
// (its action sends the user options, 49), help, a form - and a generated PNG for image downloads (34).
package standin;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import javax.imageio.ImageIO;

final class Portal {
  private final Session session;
  private ByteArrayOutputStream out;
  private String page = "home";
  private int width = 240, y;

  Portal(Session session) {
    this.session = session;
  }

  /** 32 open (screen width, height, version, entry point, [table]) or 33 action (id, n strings). */
  void handle(int type, Wire.In in) {
    int action = 1985; // the marker the client waits for after opening
    String[] values = new String[0];
    if (type == 32) {
      width = (int) in.v();
      page = "";
    } else {
      action = (int) in.v();
      values = new String[(int) in.v()];
      for (int i = 0; i < values.length; i++) values[i] = in.s();
    }
    if (action == 1 && page.equals("home")) {
      session.send(new Wire.Out(36).b(false).v(0).v(1).bytes(new byte[] {5})); // close the portal
      return;
    }
    if (action == 101) {
      begin("settings", 201);
      String[] names = {"No sound", "No music", "No vibration", "Confirm clicks"};
      for (int i = 0; i < 4; i++) {
        element(11, 201 + i, 3, 20).u8(4).utf("white").u8(3).utf(names[i]).u8(40).u8(0);
      }
      softKey(211, "Save", 210, 201, 202, 203, 204);
    } else if (action == 210 && values.length == 4) {
      session.send(new Wire.Out(49).b(values[0].equals("true")).b(values[1].equals("true"))
        .b(values[2].equals("true")).b(values[3].equals("true")));
      text("saved", "Your settings are saved.");
    } else if (action == 102) {
      text("help", "Help: pick a table in the lobby, take a seat and play. Questions? Use the contact form.");
    } else if (action == 103) {
      begin("form", 301);
      element(12, 300, 3, 30).u8(4).utf("white").u8(3).utf("Write to us:").u8(41).u8(1);
      element(10, 301, 3, 24).u8(4).utf("system").u8(36).s16(40).u8(38).utf("Your message");
      softKey(311, "Send", 310, 301);
    } else if (action == 310 && values.length == 1) {
      text("sent", "Thank you. We got: " + values[0]);
    } else {
      begin("home", 101);
      element(7, 98, 1, 24).u8(2).utf("logo");
      element(12, 99, 3, 40).u8(4).utf("white").u8(3).utf("Welcome to the stand-in portal.").u8(41).u8(2);
      String[] links = {"Settings", "Help", "Contact form"};
      for (int i = 0; i < 3; i++) {
        element(8, 101 + i, 3, 20).u8(35).utf("link").u8(3).utf(links[i]).u8(25).s16(101 + i).u8(0);
      }
    }
    session.send(new Wire.Out(36).b(true).v(action).v(1).bytes(out.toByteArray()));
  }

  /** A full screen (message type 1): s16 (ignored), name, selected id. */
  private void begin(String name, int selected) {
    out = new ByteArrayOutputStream();
    page = name;
    y = 30;
    u8(1).s16(0).utf(name).s16(selected);
  }

  private void text(String name, String text) {
    begin(name, 99);
    element(12, 99, 3, 120).u8(4).utf("white").u8(3).utf(text).u8(41).u8(6);
    softKey(100, "Home", 100);
  }

  /** A widget: type, attribute count, id (attribute 0), bounds (53), then the given number of attributes. */
  private Portal element(int type, int id, int attributes, int height) {
    u8(type).u8(attributes + 2).u8(0).s16(id).u8(53).s16(8).s16(y).s16(width - 16).s16(height);
    y += height + 4;
    return this;
  }

  /** A soft key (60): id, text, and the action with the ids of the components whose values it sends. */
  private void softKey(int id, String text, int action, int... chain) {
    u8(60).u8(3).u8(0).s16(id).u8(3).utf(text).u8(25).s16(action).u8(chain.length);
    for (int c : chain) s16(c);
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
