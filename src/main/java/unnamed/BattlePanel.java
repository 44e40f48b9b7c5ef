/*
 * Lays out and paints up to three numbered slots, each showing either a name over a level or one
 * middle info line, plus an optional header panel that takes the place of slot 0 and an "IN-TURN:"
 * caption. The constructor reads every coordinate from loader strings. On standard-size screens it
 * builds checkboxes, and in all cases it builds gold-styled numbered buttons. setState sets how
 * many slots paint and places the header against a given InfoPanel, and setEntry fills slot text.
 * Keys 1–3 and pointer taps pick a slot through select, and '#' with the header shown raises
 * cancelRequested, which callers read through getCancelRequested.
 */
package unnamed;

import com.mopoclient.platform.MoPoMIDlet;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class BattlePanel
  extends Widget
{
  private TextWidget[] slotButtons;
  private CheckBox[] slotCheckBoxes;
  private TextLabel[] nameLabels;
  private TextLabel[] levelLabels;
  private InfoPanel header;
  private TextLabel[] infoLabels;
  private TextLabel inTurnLabel;
  private boolean cancelRequested = false;
  public int selected;
  private boolean hasCheckBoxes;
  private int count;
  private boolean showHeader = false;
  
  public BattlePanel(int id, UiLoader loader)
  {
    super(id);
    
    // Captured once here; paintContent instead reads loader.standardSize at paint time.
    this.hasCheckBoxes = loader.standardSize;
    
    int slotY = Integer.parseInt(loader.getString(39));
    
    // Left edges of slots 0..2, shared by the buttons and the checkboxes.
    int[] slotX = new int[3];
    slotX[0] = Integer.parseInt(loader.getString(285));
    slotX[1] = Integer.parseInt(loader.getString(274));
    slotX[2] = Integer.parseInt(loader.getString(259));
    
    int[] labelX = new int[3];
    labelX[0] = Integer.parseInt(loader.getString(139));
    labelX[1] = Integer.parseInt(loader.getString(126));
    labelX[2] = Integer.parseInt(loader.getString(112));
    
    int nameY = Integer.parseInt(loader.getString(136));
    int levelY = Integer.parseInt(loader.getString(123));
    int labelWidth = Integer.parseInt(loader.getString(234));
    int slotSize = Integer.parseInt(loader.getString(65));
    
    this.slotButtons = new TextWidget[3];
    this.slotButtons[0] = new TextWidget(-1);
    this.slotButtons[1] = new TextWidget(-1);
    this.slotButtons[2] = new TextWidget(-1);
    // One style object serves all three buttons, and the button height comes from it.
    ButtonStyle goldStyle = loader.getStyle("gold");
    this.slotButtons[0].setRenderer(goldStyle);
    this.slotButtons[1].setRenderer(goldStyle);
    this.slotButtons[2].setRenderer(goldStyle);
    this.slotButtons[0].setBounds(slotX[0], slotY, slotSize, goldStyle.computeHeight());
    this.slotButtons[1].setBounds(slotX[1], slotY, slotSize, goldStyle.computeHeight());
    this.slotButtons[2].setBounds(slotX[2], slotY, slotSize, goldStyle.computeHeight());
    this.slotButtons[0].setText("1");
    this.slotButtons[1].setText("2");
    this.slotButtons[2].setText("3");
    
    // Checkboxes are slotSize squares placed exactly over the button positions.
    if (loader.standardSize)
    {
      this.slotCheckBoxes = new CheckBox[3];
      this.slotCheckBoxes[0] = new CheckBox(-1, loader);
      this.slotCheckBoxes[1] = new CheckBox(-1, loader);
      this.slotCheckBoxes[2] = new CheckBox(-1, loader);
      this.slotCheckBoxes[0].setBounds(slotX[0], slotY, slotSize, slotSize);
      this.slotCheckBoxes[1].setBounds(slotX[1], slotY, slotSize, slotSize);
      this.slotCheckBoxes[2].setBounds(slotX[2], slotY, slotSize, slotSize);
    }
    
    this.header = new InfoPanel(-1, loader);
    if (!this.hasCheckBoxes) {
      // 49 equals Canvas.KEY_NUM1, so the header answers to key 1 when buttons are used.
      this.header.setHotKey(49);
    }
    this.nameLabels = new TextLabel[3];
    this.nameLabels[0] = new TextLabel(-1);
    this.nameLabels[1] = new TextLabel(-1);
    this.nameLabels[2] = new TextLabel(-1);
    this.levelLabels = new TextLabel[3];
    this.levelLabels[0] = new TextLabel(-1);
    this.levelLabels[1] = new TextLabel(-1);
    this.levelLabels[2] = new TextLabel(-1);
    this.infoLabels = new TextLabel[3];
    this.infoLabels[0] = new TextLabel(-1);
    this.infoLabels[1] = new TextLabel(-1);
    this.infoLabels[2] = new TextLabel(-1);
    this.inTurnLabel = new TextLabel(-1);
    TextRenderer font = Theme.getInstance().getFontStyle("white");
    // Vertically midway between the name and level rows, e.g. nameY 10 and levelY 30 give 20.
    this.inTurnLabel.setBounds(Integer.parseInt(loader.getString(143)), (nameY + levelY) / 2, Integer.parseInt(loader.getString(138)), font.getHeight());
    this.inTurnLabel.setText("IN-TURN:");
    this.inTurnLabel.setAlignment(2);
    this.inTurnLabel.setFont(Theme.getInstance().getFontStyle("brown"));
    this.nameLabels[0].setBounds(labelX[0], nameY, labelWidth, font.getHeight());
    this.nameLabels[1].setBounds(labelX[1], nameY, labelWidth, font.getHeight());
    this.nameLabels[2].setBounds(labelX[2], nameY, labelWidth, font.getHeight());
    this.levelLabels[0].setBounds(labelX[0], levelY, labelWidth, font.getHeight());
    this.levelLabels[1].setBounds(labelX[1], levelY, labelWidth, font.getHeight());
    this.levelLabels[2].setBounds(labelX[2], levelY, labelWidth, font.getHeight());
    // Info labels share that middle row and replace the name/level pair when an entry has no
    // level.
    this.infoLabels[0].setBounds(labelX[0], (nameY + levelY) / 2, labelWidth, font.getHeight());
    this.infoLabels[1].setBounds(labelX[1], (nameY + levelY) / 2, labelWidth, font.getHeight());
    this.infoLabels[2].setBounds(labelX[2], (nameY + levelY) / 2, labelWidth, font.getHeight());
    
    this.header.setLabel(loader.getString(263));
    this.header.setValue(loader.getString(262), false);
  }
  
  /**
   * Resets cancelRequested for the new round; header bounds are only recomputed when the header is
   * shown.
   */
  public final void setState(int count, boolean showHeader, InfoPanel info)
  {
    this.cancelRequested = false;
    this.count = count;
    this.showHeader = showHeader;
    if (showHeader)
    {
      if (this.hasCheckBoxes) {
        // Header spans from the caption's x to the centre of the first name label, e.g. caption x
        // 5, name x 40 width 30 gives width 40 + 15 - 5 = 50.
        this.header.setBounds(this.inTurnLabel.bounds.x, info.bounds.y, this.nameLabels[0].bounds.x + this.nameLabels[0].bounds.width / 2 - this.inTurnLabel.bounds.x, info.bounds.height);
      } else {
        // Example: button 1 at x 100, panel x 0, info x 10 gives width 100 + 0 - 20 = 80.
        this.header.setBounds(info.bounds.x, info.bounds.y, this.slotButtons[1].bounds.x + this.bounds.x - 2 * info.bounds.x, info.bounds.height);
      }
    }
    this.dirty = true;
  }
  
  public final boolean getCancelRequested()
  {
    return this.cancelRequested;
  }
  
  public final void setEntry(int index, String name, String level)
  {
    // Compared with ==, so this branch runs only when level is the same "" object; it then shows
    // the name alone on the middle row. Index must be 0..2.
    if (level == "")
    {
      this.infoLabels[index].setText(name);
      this.infoLabels[index].setVisible(true);
      this.nameLabels[index].setVisible(false);
      this.levelLabels[index].setVisible(false);
    }
    else
    {
      this.nameLabels[index].setText(name);
      this.levelLabels[index].setText(level);
      this.infoLabels[index].setVisible(false);
      this.nameLabels[index].setVisible(true);
      this.levelLabels[index].setVisible(true);
    }
    this.dirty = true;
  }
  
  protected final void paintContent(Graphics graphics, UiLoader loader)
  {
    // Only the first count slots paint; with the header shown, slot 0 is drawn as the header.
    for (int i = 0; i < this.count; i++) {
      if ((i == 0) && (this.showHeader))
      {
        this.header.paint(graphics, loader);
      }
      else
      {
        if (loader.standardSize)
        {
          // Checkbox state is re-derived from selected on every paint rather than stored.
          this.slotCheckBoxes[i].setChecked(this.selected == i);
          this.slotCheckBoxes[i].paint(graphics, loader);
        }
        else
        {
          this.slotButtons[i].paint(graphics, loader);
        }
        this.nameLabels[i].paint(graphics, loader);
        this.levelLabels[i].paint(graphics, loader);
        this.infoLabels[i].paint(graphics, loader);
      }
    }
    // The caption appears only with at least one slot and no header.
    if ((this.count > 0) && (!this.showHeader)) {
      this.inTurnLabel.paint(graphics, loader);
    }
  }
  
  public final int getSelected()
  {
    return this.selected;
  }
  
  public final boolean isFocusable()
  {
    return true;
  }
  
  /**
   * Picking the current slot again clears the selection to -1; otherwise focus moves from the old
   * button to the new one. E.g. selected 1: select(1) gives -1, select(2) moves focus from button
   * 1 to button 2. Focus always goes to slotButtons, even in checkbox mode.
   */
  public final void select(int index)
  {
    if (this.selected != index)
    {
      if (this.selected != -1) {
        this.slotButtons[this.selected].onFocusLost();
      }
      this.selected = index;
      if (this.selected != -1) {
        this.slotButtons[this.selected].onFocusGained();
      }
    }
    else
    {
      if (this.selected != -1) {
        this.slotButtons[this.selected].onFocusLost();
      }
      this.selected = -1;
    }
    this.dirty = true;
  }
  
  public final boolean onKey(int key)
  {
    // keys flagged with 0x100 carry a character that is mapped to a key code first
    if ((key & 0x100) > 0) {
      // The mask clears only the 0x100 flag, so 0x131 becomes the character '1' before mapping.
      key = MoPoMIDlet.getPlatformInstance().mapKey((char)(key & 0xFFFFFEFF));
    }
    int slot;
    switch (key)
    {
    case Canvas.KEY_NUM1: 
    case Canvas.KEY_NUM2: 
    case Canvas.KEY_NUM3: 
      // KEY_NUM1..3 are the consecutive codes 49..51, giving slots 0..2; KEY_NUM3 with count 2
      // yields slot 2, which is rejected and falls through to return false.
      if ((slot = key - Canvas.KEY_NUM1) < this.count)
      {
        select(slot);
        return true;
      }
      break;
    case Canvas.KEY_POUND: 
      if (this.showHeader)
      {
        this.cancelRequested = true;
        select(0);
      }
      // '#' is consumed only when the header is shown.
      return this.showHeader;
    }
    return false;
  }
  
  public final boolean onPointer(int x, int y)
  {
    if (y < this.bounds.y) {
      return false;
    }
    // With the header shown, any tap left of the header's right edge picks slot 0.
    if ((this.showHeader) && (x < this.header.bounds.x + this.header.bounds.width))
    {
      select(0);
      return true;
    }
    if (x < this.slotButtons[0].bounds.x) {
      return false;
    }
    int slot;
    // Columns are split at the button left edges, e.g. buttons at 20, 60 and 100 send x 70 to slot
    // 1; the first column maps to -1 under the header.
    if (x < this.slotButtons[1].bounds.x)
    {
      slot = this.showHeader ? -1 : 0;
    }
    else if (x < this.slotButtons[2].bounds.x) {
      slot = 1;
    } else {
      slot = 2;
    }
    if ((slot >= 0) && (slot < this.count))
    {
      select(slot);
      return true;
    }
    return false;
  }
  
  public final int pollEvent()
  {
    return super.pollEvent();
  }
}
