package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Runs the game loop and buffers input between frames. Input callbacks record one pending key, tap
 * and scroll delta under lock. Each loop pass hands those to AppFlow.tickFrame under the same
 * lock, clears them, repaints dirty areas and sleeps 15 ms. paintItem takes the lock too, so
 * painting never interleaves with a tick. The loop also moves queued log lines into a single
 * stored "BUGREPORT" record and schedules a BugReportSender for it. The loop ends when tickFrame
 * reports quit or active is cleared.
 */
public final class EngineThread extends Thread implements ItemPainter, WidgetHost, EventSink {
    /**
     * -1 means no key is pending. A newer key overwrites an unconsumed one, so at most one key
     * reaches each tick.
     */
    private int key;
    /**
     * Null means no tap is pending; otherwise it holds {x, y} of the latest press.
     */
    private int[] pointerCoords;
    /**
     * While true, keys and taps are ignored, and input makes paintItem flash a border.
     */
    boolean suspended;
    private boolean dragging;
    private boolean dirty;
    /**
     * Null while dirty is true means the whole screen must be repainted.
     */
    private Rect dirtyRegion;
    private long lastInputTime;
    boolean paused;
    boolean active;
    private long lastBugSendTime;
    /**
     * Last pointer position; drag distance and scroll deltas are measured from it.
     */
    int anchorY;
    int anchorX;
    /**
     * Drag distance accumulated since the last tick, with only one axis nonzero at a time.
     */
    private int scrollX;
    private int scrollY;
    public final Object lock;
    public final AppFlow host;

    private EngineThread(AppFlow host, byte unused) {
        this.host = host;
        key = -1;
        this.paused = false;
        this.active = true;
        this.lock = new Object();
    }

    /**
     * A report saved in the store at startup is removed and passed back to host.log before the
     * loop starts.
     */
    public final void run() {
        this.setPriority(Thread.NORM_PRIORITY);
        int step = 0;
        try {
            byte[] bytes;
            if ((bytes = host.app.loadBytes("BUGREPORT")) != null) {
                host.app.removeRecord("BUGREPORT");
                host.log(new String(bytes));
            }
        } catch (Throwable ex) {
            host.log(new ReportBuilder().appendException(ex).appendMessage("Error dealing with presaved bugreport").buffer.toString());
        }
        while (this.active) {
            host.stage = "start engine tick";
            try {
                // While paused, the loop polls every 100 ms without ticking.
                if (this.paused) {
                    Thread.sleep(100L);
                    continue;
                }
                step = 1;
                host.stage = "persist bugreports";
                // Only one report is stored at a time. The oldest queued line moves into the
                // record only after the previous one has been removed.
                if (host.app.loadBytes("BUGREPORT") == null && !host.logLines.isEmpty()) {
                    String report = (String) host.logLines.firstElement();
                    host.logLines.removeElementAt(0);
                    host.app.saveBytes("BUGREPORT", report.getBytes());
                }
                host.stage = "send bugreports";
                // Schedules a sender at most once per second, and only while
                // userSettings.animations is true.
                if (host.app.loadBytes("BUGREPORT") != null && host.game.userSettings.animations && System.currentTimeMillis() - this.lastBugSendTime > 1000L) {
                    host.commands.addSender(new BugReportSender(host.app));
                    this.lastBugSendTime = System.currentTimeMillis();
                }
                host.stage = "flash";
                if (System.currentTimeMillis() - this.lastInputTime > 4000L) {
                    this.lastInputTime = System.currentTimeMillis();
                }
                synchronized (this.lock) {
                    boolean quit = AppFlow.tickFrame(host, this.key, this.pointerCoords, this.scrollX, this.scrollY);
                    // Pending input is cleared right after the tick so each event is handled once.
                    this.key = -1;
                    this.pointerCoords = null;
                    this.scrollX = 0;
                    this.scrollY = 0;
                    if (quit) {
                        host.stage = "quitting";
                        host.destroy();
                        return;
                    }
                }
                host.stage = "sync update";
                this.redrawDirty();
                host.stage = "res tick";
                host.stage = "end engine tick";
                Thread.sleep(15L);
            } catch (InterruptedException ex) {
            } catch (OutOfMemoryError ex) {
                host.log(new ReportBuilder((byte) 1).appendEnv(host.app).appendMessage("controller tick").buffer.toString());
                // After a failed tick the pending input is dropped, so the same input is not
                // replayed into the next tick.
                this.key = -1;
                this.pointerCoords = null;
                this.scrollX = 0;
                this.scrollY = 0;
            } catch (Throwable ex) {
                host.log(new ReportBuilder().appendReport(host, new StringBuffer().append("engine ").append(host.stage).append(" ").append(step).toString(), ex).buffer.toString());
                this.key = -1;
                this.pointerCoords = null;
                this.scrollX = 0;
                this.scrollY = 0;
            }
        }
    }

    /**
     * When no input or widget change has already set dirty, each widget's consumeDirty is polled.
     * A dirty TabBar forces a full repaint. Any other dirty widget adds its highlightRect, or its
     * bounds when there is none, to the region via Rect.union. When dirty was set by input, the
     * scan is skipped and the region is still null, giving a full-screen repaint.
     */
    private void redrawDirty() {
        if (!this.dirty) {
            int size = host.widgets.items.size();
            for (int i = 0; i < size; ++i) {
                Widget widget;
                if ((widget = host.widgets.get(i)).consumeDirty()) {
                    this.dirty = true;
                    if (widget instanceof TabBar) {
                        this.dirtyRegion = null;
                        break;
                    }
                    if (this.dirtyRegion == null) {
                        if (widget.highlightRect == null) {
                            this.dirtyRegion = new Rect(widget.getBounds());
                        } else {
                            this.dirtyRegion = new Rect(widget.highlightRect);
                        }
                    } else if (widget.highlightRect == null) {
                        this.dirtyRegion.union(widget.getBounds());
                    } else {
                        this.dirtyRegion.union(widget.highlightRect);
                    }
                }
            }
        }
        if (this.dirty) {
            if (this.dirtyRegion == null) {
                host.app.getHolder().current.repaintArea(0, 0, host.app.getStrings().width, host.app.getStrings().height);
            } else {
                // One extra pixel row is added to the region height.
                host.app.getHolder().current.repaintArea(this.dirtyRegion.x, this.dirtyRegion.y, this.dirtyRegion.width, this.dirtyRegion.height + 1);
            }
        }
        // The region is cleared here, but dirty is only cleared by paintItem.
        this.dirtyRegion = null;
    }

    /**
     * Records the time even while suspended, which is what triggers the suspended-state border
     * flash.
     */
    public final void onKey(int key) {
        synchronized (this.lock) {
            if (!this.suspended) {
                this.key = key;
                this.dirty = true;
                this.dirtyRegion = null;
            }
            this.lastInputTime = System.currentTimeMillis();
        }
    }

    public final void onPointerPressed(int x, int y) {
        synchronized (this.lock) {
            if (!this.suspended) {
                this.pointerCoords = new int[]{x, y};
                this.anchorY = y;
                this.anchorX = x;
                this.lastInputTime = System.currentTimeMillis();
            }
        }
    }

    /**
     * Ends any drag. The anchor and time update even while suspended.
     */
    public final void onPointerReleased(int x, int y) {
        synchronized (this.lock) {
            if (!this.suspended && this.dragging) {
                this.dragging = false;
            }
            this.anchorY = y;
            this.anchorX = x;
            this.lastInputTime = System.currentTimeMillis();
        }
    }

    /**
     * Once dragging, only the dominant axis scrolls and the other is zeroed. From anchor (10,10),
     * a move to (12,20) gives dy=10 > dx=2, so scrollY grows by 10. Ties go to the horizontal
     * branch. Moving the anchor each time counts every pixel once.
     */
    public final void onPointerDragged(int x, int y) {
        synchronized (this.lock) {
            if (this.suspended) {
                return;
            }
            // a drag only starts once the pointer moved more than 4 pixels from the anchor
            if (!this.dragging && (y - this.anchorY) * (y - this.anchorY) + (x - this.anchorX) * (x - this.anchorX) > 16) {
                this.dragging = true;
            }
            if (!this.dragging) {
                return;
            }
            int dy;
            int absDy = (dy = y - this.anchorY) < 0 ? -dy : dy;
            int dx;
            int absDx = (dx = x - this.anchorX) < 0 ? -dx : dx;
            if (absDy > absDx) {
                if (absDy > 0) {
                    this.scrollY += y - this.anchorY;
                    this.scrollX = 0;
                    this.anchorY = y;
                    this.anchorX = x;
                    return;
                }
            } else if (absDx > 0) {
                this.scrollX += x - this.anchorX;
                this.scrollY = 0;
                this.anchorX = x;
                this.anchorY = y;
            }
        }
    }

    public final void paintItem(Graphics graphics, Rect rect) {
        synchronized (this.lock) {
            UiLoader ui = host.app.getStrings();
            if (rect == null) {
                new Rect(0, 0, ui.width, ui.height);
            }
            // Widgets paint in list order, so later ones draw on top. A throwing widget is skipped
            // and the rest still paint.
            for (int i = 0; i < host.widgets.items.size(); ++i) {
                try {
                    final Widget widget;
                    if ((widget = host.widgets.get(i)).visible) {
                        widget.paint(graphics, ui);
                    }
                } catch (Throwable ex) {
                }
            }
            if (this.suspended) {
                System.currentTimeMillis();
                // A white border is drawn when input arrived within the last 250 ms while
                // suspended.
                if (System.currentTimeMillis() - this.lastInputTime < 250L) {
                    graphics.setClip(0, 0, ui.width, ui.height);
                    graphics.setColor(16777215);
                    graphics.drawRect(0, 0, ui.width - 1, ui.height - 1);
                }
            }
            this.dirty = false;
        }
    }

    /**
     * Leaves dirtyRegion alone. It is null after each redraw, so the next redraw covers the whole
     * screen.
     */
    public final void onWidgetsChanged() {
        this.dirty = true;
    }

    public final void onWidgetsReset() {
        this.dirty = true;
    }

    public final void setInputBlocked(boolean enabled) {
        this.suspended = enabled;
    }

    public final boolean isInputBlocked() {
        return this.suspended;
    }

    EngineThread(AppFlow host) {
        this(host, (byte) 0);
    }
}
