/*
 * Runs a soft-key bar split into three equal zones, each holding an optional command drawn as an
 * IconLabel. The left and right zones may instead hold a Vector of IconLabels that opens as a
 * MenuList just above the bar. Touches and keys either toggle that menu or send the zone's command
 * label to the CommandListener. While a menu is open it is painted over the bar, receives the key
 * input and limits repaints to its own area. closeMenu stores the menu's selection so that
 * reopening it starts where the user left off.
 */
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class CommandBar extends Box {
    private Canvas canvas;
    private CommandListener listener;
    private IconLabel leftCommand;
    private IconLabel centerCommand;
    private IconLabel rightCommand;
    private Vector leftMenu;
    private Vector rightMenu;
    /**
     * Vertical offset of a popped-up menu: the MenuList is created at barY - menuRowHeight, so its
     * top lies this many pixels above the bar's top.
     */
    private int menuRowHeight = 0;
    private int leftMenuScroll = 0;
    private int rightMenuScroll = 0;
    /**
     * Non-null exactly while a menu is shown; paint, refreshCanvas, onPress and onKey all branch
     * on it.
     */
    private MenuList activeMenu = null;

    CommandBar(Canvas canvas, Theme theme, int width, int height, int x, int y) {
        super(theme, width, height, x, y);
        this.canvas = canvas;
    }

    public final void setHeight(int height) {
        super.setHeight(height);
        // The offset follows the bar height, e.g. height 20 gives 40; a later setRowHeight call
        // overrides it, but calling setHeight again overwrites that override.
        this.menuRowHeight = height << 1;
    }

    public final void setRowHeight(int rowHeight) {
        this.menuRowHeight = rowHeight;
    }

    public final void clearMenus() {
        this.leftMenu = null;
        this.rightMenu = null;
        this.centerCommand = null;
        this.leftCommand = null;
        this.rightCommand = null;
        // Drops every menu and command so their IconLabels can be collected; System.gc only asks
        // the VM to run the collector.
        System.gc();
    }

    public final void addLeftItem(String label, String description, String assetPath) {
        if (this.leftMenu == null) {
            this.leftMenu = new Vector();
        }
        IconLabel iconLabel = new IconLabel(this, label, description, assetPath, this.theme);
        this.leftMenu.addElement(iconLabel);
    }

    /**
     * Removes only the first entry whose label matches; nothing happens when there is no left menu
     * or no match.
     */
    public final void removeLeftItem(String label) {
        IconLabel iconLabel;
        if (this.leftMenu == null) {
            return;
        }
        int i = 0;
        while (i < this.leftMenu.size()) {
            Object obj = this.leftMenu.elementAt(i);
            iconLabel = (IconLabel) obj;
            if (!iconLabel.label.equals(label)) {
                ++i;
                continue;
            }
            this.leftMenu.removeElement(obj);
            return;
        }
    }

    /**
     * Skips the insert when any entry already has this label, so the menu never gains a duplicate.
     */
    public final void insertLeftItemAfter(String label, String description, String assetPath, String afterLabel) {
        IconLabel iconLabel;
        if (this.leftMenu != null) {
            int j = 0;
            while (j < this.leftMenu.size()) {
                Object obj = this.leftMenu.elementAt(j);
                iconLabel = (IconLabel) obj;
                if (iconLabel.label.equals(label)) {
                    return;
                }
                ++j;
            }
        }
        if (this.leftMenu == null) {
            this.leftMenu = new Vector();
        }
        // Inserts right after the first entry labelled afterLabel, e.g. [A, B] with afterLabel A
        // gives [A, X, B] and with afterLabel B gives [A, B, X]; if afterLabel is absent nothing
        // is added, though an empty Vector may have been created.
        int i2 = 0;
        while (i2 < this.leftMenu.size()) {
            Object obj = this.leftMenu.elementAt(i2);
            iconLabel = (IconLabel) obj;
            if (!iconLabel.label.equals(afterLabel)) {
                ++i2;
                continue;
            }
            if (i2 == this.leftMenu.size() - 1) {
                IconLabel iconLabel2 = new IconLabel(this, label, description, assetPath, this.theme);
                this.leftMenu.addElement(iconLabel2);
                return;
            }
            Object obj2 = this.leftMenu.elementAt(i2 + 1);
            IconLabel iconLabel3 = (IconLabel) obj2;
            if (iconLabel3.label.equals(label)) {
                return;
            }
            IconLabel iconLabel4 = new IconLabel(this, label, description, assetPath, this.theme);
            this.leftMenu.insertElementAt(iconLabel4, i2 + 1);
            return;
        }
    }

    public final void addRightItem(String label, String description, String assetPath) {
        if (this.rightMenu == null) {
            this.rightMenu = new Vector();
        }
        IconLabel iconLabel = new IconLabel(this, label, description, assetPath, this.theme);
        this.rightMenu.addElement(iconLabel);
    }

    public final void setLeftCommand(String label, String description, String assetPath) {
        // An empty label clears the slot so that zone paints nothing and ignores presses; a null
        // label throws NullPointerException here.
        if (label.length() == 0) {
            this.leftCommand = null;
            return;
        }
        // IconLabel keeps label as the string handed to onCommand; description is the visible
        // text.
        this.leftCommand = new IconLabel(this, label, description, assetPath, this.theme);
    }

    public final void setCenterCommand(String label, String description, String assetPath) {
        if (label.length() == 0) {
            this.centerCommand = null;
            return;
        }
        this.centerCommand = new IconLabel(this, label, description, assetPath, this.theme);
    }

    public final void setRightCommand(String label, String description, String assetPath) {
        if (label.length() == 0) {
            this.rightCommand = null;
            return;
        }
        this.rightCommand = new IconLabel(this, label, description, assetPath, this.theme);
    }

    public final void setListener(CommandListener listener) {
        this.listener = listener;
    }

    final void paint(Graphics graphics) {
        int barX = this.getX();
        int barY = this.getY();
        int barWidth = this.getWidth();
        int barHeight = this.getHeight();
        Painter.fillRectColor(graphics, barX, barY, barWidth, barHeight, this.theme.colorText);
        // Two horizontal gradients meet at the middle, running separator to highlight and back,
        // inside a 1-pixel outline of colorText.
        Painter.fillGradientHorizontal(graphics, barX + 1, barY + 1, (barWidth - 2) / 2, barHeight - 2, this.theme.colorSeparator, this.theme.colorHighlight);
        Painter.fillGradientHorizontal(graphics, barX + (barWidth - 2) / 2, barY + 1, (barWidth - 2) / 2 + 1, barHeight - 2, this.theme.colorHighlight, this.theme.colorSeparator);
        if (this.leftCommand != null) {
            // Each zone is a third of the width inset by 2 pixels; with width 240 the slots start
            // at x+2, x+83 and x+163, each 75 pixels wide.
            this.leftCommand.paint(graphics, this.getX() + 2, this.getY() + 2, this.getWidth() / 3 - 5, this.getHeight() - 4, this.theme);
        }
        if (this.centerCommand != null) {
            this.centerCommand.paint(graphics, this.getX() + this.getWidth() / 3 + 3, this.getY() + 2, this.getWidth() / 3 - 5, this.getHeight() - 4, this.theme);
        }
        if (this.rightCommand != null) {
            this.rightCommand.paint(graphics, this.getX() + this.getWidth() / 3 + this.getWidth() / 3 + 3, this.getY() + 2, this.getWidth() / 3 - 5, this.getHeight() - 4, this.theme);
        }
        // Dividers sit at the zone boundaries, x+79 and x+159 for width 240.
        Painter.drawLeftEdge(graphics, this.getX() + this.getWidth() / 3 - 1, this.getY() + 3, 2, this.getHeight() - 6, this.theme);
        Painter.drawLeftEdge(graphics, this.getX() + this.getWidth() / 3 + this.getWidth() / 3 - 1, this.getY() + 3, 2, this.getHeight() - 6, this.theme);
        if (this.activeMenu != null) {
            // The menu is drawn last so it overlays everything else.
            this.activeMenu.drawList(graphics);
        }
    }

    /**
     * With a menu open only its rectangle is repainted, keeping redraws small while the user
     * navigates it.
     */
    final void refreshCanvas() {
        if (this.activeMenu == null) {
            this.canvas.repaint();
        } else {
            this.canvas.repaint(this.activeMenu.getX(), this.activeMenu.getY(), this.activeMenu.getWidth(), this.activeMenu.getHeight());
        }
    }

    public final boolean onPress(int x, int y) {
        // When the base check rejects the point, the press counts only if a menu is open; it is
        // passed to the menu, then the menu closes and the press is consumed.
        if (!super.onPress(x, y)) {
            if (this.activeMenu == null) {
                return false;
            }
            this.activeMenu.onPress(x, y);
            this.closeMenu();
            this.refreshCanvas();
            return true;
        }
        if (this.listener == null) {
            return false;
        }
        int barX = this.getX();
        int barY = this.getY();
        int barWidth = this.getWidth();
        // Zones are chosen by comparing x with thirds of the width, e.g. width 240 gives left
        // below 80, center 80 to 159 and right from 160.
        if (x < barWidth / 3) {
            if (this.leftMenu != null) {
                // Pressing a zone that owns a menu toggles it: it closes an open menu, otherwise
                // it opens this one.
                if (this.activeMenu != null) {
                    this.closeMenu();
                    this.refreshCanvas();
                } else {
                    this.activeMenu = new MenuList(this, this, this.theme, this.leftMenu, this.leftMenuScroll, barWidth, this.menuRowHeight, barX, barY - this.menuRowHeight, false);
                    this.refreshCanvas();
                }
                return true;
            }
            // A zone with neither a menu nor a command still consumes the press.
            if (this.leftCommand == null) return true;
            this.listener.onCommand(this.leftCommand.label);
            return true;
        }
        if (x >= barWidth / 3 && x < barWidth * 2 / 3) {
            if (this.centerCommand == null) return true;
            this.listener.onCommand(this.centerCommand.label);
            return true;
        }
        if (x >= barWidth * 2 / 3) {
            if (this.rightMenu != null) {
                if (this.activeMenu != null) {
                    this.closeMenu();
                    this.refreshCanvas();
                } else {
                    this.activeMenu = new MenuList(this, this, this.theme, this.rightMenu, this.rightMenuScroll, barWidth, this.menuRowHeight, barX, barY - this.menuRowHeight, true);
                    this.refreshCanvas();
                }
                return true;
            }
            if (this.rightCommand == null) return true;
            this.listener.onCommand(this.rightCommand.label);
            return true;
        }
        return true;
    }

    public final boolean onKey(int keyCode) {
        if (this.listener == null) {
            return false;
        }
        // The code is normalised through KeyMapper so that the soft-key cases below match across
        // devices.
        int mappedKey = KeyMapper.getInstance(this.canvas).mapKeyCode(keyCode);
        if (this.activeMenu != null) {
            // While a menu is open every key goes to it as a game action, and the switch below is
            // never reached.
            this.activeMenu.onKey(this.canvas.getGameAction(keyCode));
            return true;
        }
        switch (mappedKey) {
            // right soft key
            case -202: {
                if (this.rightMenu != null) {
                    if (this.activeMenu != null) {
                        this.closeMenu();
                        this.refreshCanvas();
                    } else {
                        int barX = this.getX();
                        int barY = this.getY();
                        int barWidth = this.getWidth();
                        this.activeMenu = new MenuList(this, this, this.theme, this.rightMenu, this.rightMenuScroll, barWidth, this.menuRowHeight, barX, barY - this.menuRowHeight, true);
                        this.refreshCanvas();
                    }
                    return true;
                }
                if (this.rightCommand == null) return true;
                this.listener.onCommand(this.rightCommand.label);
                return true;
            }
            // left soft key
            case -201: {
                if (this.leftMenu != null) {
                    if (this.activeMenu != null) {
                        this.closeMenu();
                        this.refreshCanvas();
                    } else {
                        int barX = this.getX();
                        int barY = this.getY();
                        int barWidth = this.getWidth();
                        this.activeMenu = new MenuList(this, this, this.theme, this.leftMenu, this.leftMenuScroll, barWidth, this.menuRowHeight, barX, barY - this.menuRowHeight, false);
                        this.refreshCanvas();
                    }
                    return true;
                }
                if (this.leftCommand == null) return true;
                this.listener.onCommand(this.leftCommand.label);
                return true;
            }
            // center key
            case 225: {
                if (this.centerCommand == null) return true;
                this.listener.onCommand(this.centerCommand.label);
                return true;
            }
        }
        // Unhandled keys return false so the caller can process them.
        return false;
    }

    final void closeMenu() {
        if (this.activeMenu == null) {
            return;
        }
        // Which scroll field gets the selection depends on activeMenu.isSelectable(); the saved
        // index is passed back in as the starting position the next time that menu is opened.
        if (this.activeMenu.isSelectable()) {
            this.leftMenuScroll = this.activeMenu.getSelected();
        } else {
            this.rightMenuScroll = this.activeMenu.getSelected();
        }
        this.activeMenu = null;
    }

    final boolean isMenuOpen() {
        if (this.activeMenu != null) {
            return true;
        }
        return false;
    }

    /**
     * Static accessors let code holding a CommandBar reach its private canvas and listener.
     */
    static Canvas getCanvas(CommandBar commandBar) {
        return commandBar.canvas;
    }

    static CommandListener getListener(CommandBar commandBar) {
        return commandBar.listener;
    }
}
