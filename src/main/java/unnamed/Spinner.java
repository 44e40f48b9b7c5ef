/*
 * Composes a mode-3 slider between a decrement and an increment hold button, laid out side by side
 * within the spinner's bounds. The buttons are mapped to events -5 and -6. pollEvent checks both
 * buttons each time it is called. When one reports its event, pollEvent moves the slider by its
 * step times a multiplier that grows with how long the button has been held. Keys and pointer
 * input are routed to the matching button or to the slider.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Spinner extends Widget {
    public Slider slider;
    private HoldButton decButton;
    private HoldButton incButton;
    private int buttonWidth;
    private int buttonHeight;
    private int margin;
    
    /**
     * The first row holds thresholds for held time and the second holds step multipliers. Below
     * 500 the multiplier is 1, below 900 it is 3, and at 2200 or more it is 10.
     */
    private long[][] holdSteps = { { 500L, 900L, 1300L, 1800L, 2200L }, { 1L, 3L, 5L, 8L, 10L } };
    
    public Spinner(final int id, final UiLoader loader) {
        super(id);
        this.slider = new Slider(-1, loader);
        this.slider.setColors(5309440, 13082260);
        this.slider.setMode(3);
        this.decButton = new HoldButton();
        this.incButton = new HoldButton();
        final ButtonStyle buttonStyle = loader.getStyle("gold");
        this.decButton.setRenderer(buttonStyle);
        this.incButton.setRenderer(buttonStyle);
        this.decButton.setContent(loader.getSprite(106));
        this.incButton.setContent(loader.getSprite(105));
        // The width and margin come from loader strings as decimal numbers; non-numeric text makes
        // parseInt throw in the constructor.
        this.buttonWidth = Integer.parseInt(loader.getString(258));
        this.buttonHeight = buttonStyle.computeHeight();
        this.margin = Integer.parseInt(loader.getString(33));
        this.decButton.mapEvent(3, -5);
        this.incButton.mapEvent(3, -6);
    }
    
    public final Slider getSlider() {
        return this.slider;
    }
    
    @Override
    public final void setBounds(final int x, final int y, final int width, final int height) {
        super.setBounds(x, y, width, height);
        // Both buttons are vertically centred, one flush left and one flush right.
        this.decButton.setBounds(this.bounds.x, this.bounds.y + (this.bounds.height - this.buttonHeight) / 2, this.buttonWidth, this.buttonHeight);
        this.incButton.setBounds(this.bounds.x + this.bounds.width - this.buttonWidth, this.bounds.y + (this.bounds.height - this.buttonHeight) / 2, this.buttonWidth, this.buttonHeight);
        // The slider is a 5 px strip centred vertically between the buttons. With width 200,
        // buttonWidth 30 and margin 4, it starts at x+34 and is 132 wide.
        this.slider.setBounds(this.bounds.x + this.buttonWidth + this.margin, this.bounds.y + (this.bounds.height - 5) / 2, this.bounds.width - 2 * (this.buttonWidth + this.margin), 5);
    }
    
    @Override
    protected final void paintContent(final Graphics g, final UiLoader loader) {
        this.decButton.paint(g, loader);
        this.incButton.paint(g, loader);
        this.slider.paint(g, loader);
    }
    
    @Override
    public final boolean isFocusable() {
        return true;
    }
    
    @Override
    public final boolean onKey(final int keyCode) {
        switch (keyCode) {
            case 5: {
                // Before pressing one button, the other loses focus, so only one button is active
                // at a time.
                this.decButton.onFocusLost();
                this.incButton.onKey(8);
                return true;
            }
            case 2: {
                this.incButton.onFocusLost();
                this.decButton.onKey(8);
                return true;
            }
            default: {
                return false;
            }
        }
    }
    
    private int stepFor(final long holdTime) {
        for (int i = 0; i < this.holdSteps[0].length; ++i) {
            // Returns the multiplier of the first threshold the held time is below; a held time of
            // 1000 gives 5.
            if (holdTime < this.holdSteps[0][i]) {
                return (int)this.holdSteps[1][i];
            }
        }
        return (int)this.holdSteps[1][this.holdSteps[1].length - 1];
    }
    
    @Override
    public final int pollEvent() {
        super.pollEvent();
        if (this.decButton.pollEvent() == -5) {
            final int steps = this.stepFor(this.decButton.getHeldTime());
            // setValue clamps the result, so fast repeats stop at min or max.
            this.slider.setValue(this.slider.value - this.slider.step * steps);
        }
        if (this.incButton.pollEvent() == -6) {
            final int steps = this.stepFor(this.incButton.getHeldTime());
            this.slider.setValue(this.slider.value + this.slider.step * steps);
        }
        return this.slider.pollEvent();
    }
    
    @Override
    public final boolean onPointer(final int x, final int y) {
        if (this.decButton.containsPoint(x, y)) {
            return this.decButton.onPointer(x, y);
        }
        // Points outside the slider's horizontal span or the spinner's height go to the increment
        // button, if it contains them.
        if (x < this.slider.bounds.x || x > this.slider.bounds.x + this.slider.bounds.width || y < this.bounds.y || y > this.bounds.y + this.bounds.height) {
            return this.incButton.containsPoint(x, y) && this.incButton.onPointer(x, y);
        }
        // The y is replaced with one pixel inside the slider. A tap anywhere in the spinner's
        // height over the track therefore counts, even though the track is only 5 px tall.
        return this.slider.onPointer(x, this.slider.bounds.y + 1);
    }
}
