/*
 * Shows a full-screen, vertically scrolling list of items. The list can have a title bar with the
 * current time, a soft-key command bar along the bottom, and a scroll bar that appears only when
 * the items are taller than the space left for them. Key and pointer input go first to the command
 * bar, then to the scroll bar, and then to the items; keys reach only the selected item. Each
 * paint recomputes width, height, titleHeight and contentTop, and refresh and pointerDragged read
 * them later, so they are only meaningful after one paint. Held arrow keys repeat through a Timer
 * task that keyPressed starts and that key or pointer release cancels.
 */
import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class ListCanvas extends Canvas implements ScreenHost, Adjustable {
   /**
    * Items in display order, stacked top to bottom; a position in this Vector is the index that
    * selectedIndex and the focus methods use.
    */
   protected Vector items = new Vector();
   /**
    * Pixel offset of the list content, 0 at the top; it grows as the user scrolls down.
    */
   private int scrollY = 0;
   private int selectedIndex = 0;
   private int spare = 0;
   /**
    * Set on each paint to the canvas width, then reduced by scrollBarWidth when the scroll bar is
    * shown.
    */
   private int width = 0;
   /**
    * Set on each paint to the canvas height, then reduced by the command bar height; refresh
    * compares item positions against this value.
    */
   private int height = 0;
   private int scrollBarWidth = 10;
   protected boolean busy = false;
   protected Theme theme;
   private ScrollBarItem scrollBar;
   protected CommandBar softKeyBar;
   private Timer repeatTimer = null;
   private KeyRepeatTask repeatTask = null;
   private Timer idleTimer = null;
   private NullTask overlay = null;
   private int extra = 0;
   private int extraCounter = 0;
   private int extraTotal = 0;
   private int extraStep = 0;
   /**
    * Y where the first item starts, which is titleHeight, or 0 when there is no title.
    */
   private int contentTop;
   /**
    * -1 means no touch drag is in progress; otherwise it holds the last pointer Y, used to turn
    * drag movement into scrolling.
    */
   private int lastPointerY = -1;
   private int titleHeight;
   /**
    * True while the command bar menu is open; paint then skips the background, items, scroll bar
    * and title.
    */
   private boolean skipDrawing = false;

   /**
    * Requires at least one item, because elementAt(0) throws on an empty list.
    */
   public final void selectFirst(int ignored) {
      this.focusItem((Item)this.items.elementAt(0));
   }

   public void setSelectedIndex(int index) {
      this.selectedIndex = index;
   }

   public final int getSelectedIndex() {
      return this.selectedIndex;
   }

   /**
    * Matches by reference, so a target that is not in the list unfocuses every item and leaves
    * selectedIndex unchanged. It repaints but does not scroll.
    */
   public final void focusItem(Item target) {
      int count = 0;

      for(int i = 0; i < this.items.size(); ++i) {
         Item item;
         if((item = (Item)this.items.elementAt(i)) == target) {
            item.setFocused(true);
            this.setSelectedIndex(i);
         } else {
            item.setFocused(false);
         }
      }

      this.repaint();
   }

   /**
    * Moves only when the current item's focusNext returns true. It wraps from the last index to 0,
    * so with 3 items index 2 becomes 0, and then refresh scrolls the new item into view.
    */
   public final void focusNextItem() {
      if(this.items.size() == 0) {
         return;
      } else {
         Item current;
         boolean canMove;
         if(!(canMove = (current = (Item)this.items.elementAt(this.selectedIndex)).focusNext())) {
            return;
         } else {
            ++this.selectedIndex;
            if(this.selectedIndex >= this.items.size()) {
               this.selectedIndex = 0;
            }

            this.setSelectedIndex(this.selectedIndex);
            this.refresh();
            this.repaint();
         }
      }
   }

   /**
    * Mirror of focusNextItem: it moves only when focusPrevious returns true, and index 0 wraps to
    * size - 1.
    */
   public final void focusPreviousItem() {
      if(this.items.size() == 0) {
         return;
      } else {
         Item current;
         boolean canMove;
         if(!(canMove = (current = (Item)this.items.elementAt(this.selectedIndex)).focusPrevious())) {
            return;
         } else {
            --this.selectedIndex;
            if(this.selectedIndex < 0) {
               this.selectedIndex = this.items.size() - 1;
            }

            this.setSelectedIndex(this.selectedIndex);
            this.refresh();
            this.repaint();
         }
      }
   }

   /**
    * Links neighbours in both directions and then closes the ring, so a single item becomes its
    * own next and previous. Call it again after adding or clearing items.
    */
   final void linkItems() {
      int i = 0;

      while(i < this.items.size() - 1) {
         Item current = (Item)this.items.elementAt(i);
         Item next = (Item)this.items.elementAt(i + 1);
         current.setNext(next);
         next.setPrevious(current);
         ++i;
      }

      // the list wraps around: last links back to first
      if(this.items.size() == 0) {
         return;
      }

      Item first = (Item)this.items.firstElement();
      Item last;
      (last = (Item)this.items.lastElement()).setNext(first);
      first.setPrevious(last);
   }

   /**
    * Repaints only the item's current rectangle, which is valid after paint has positioned the
    * item.
    */
   public final void repaintItem(Item item) {
      this.repaint(item.getX(), item.getY(), item.getWidth(), item.getHeight());
   }

   ListCanvas(Theme theme) {
      this.theme = theme;
      this.setFullScreenMode(true);
      this.softKeyBar = new CommandBar(this, this.theme, 0, 24, 0, 0);
   }

   final void addItem(Item item) {
      this.items.addElement(item);
   }

   final void clearItems() {
      this.items.removeAllElements();
   }

   private void setItemWidth(int itemWidth) {
      for(int i = 0; i < this.items.size(); ++i) {
         Item item;
         (item = (Item)this.items.elementAt(i)).resize(itemWidth);
      }

   }

   /**
    * Sums every item's height, giving the total content height used as the scroll range. An empty
    * list gives 0.
    */
   public final int getValue() {
      int total = 0;
      int i = 0;

      while(true) {
         if(i >= this.items.size()) {
            return total;
         }

         total += ((Item)this.items.elementAt(i)).getHeight();
         if(i == this.items.size() - 1) {
            ;
         }

         ++i;
      }
   }

   /**
    * Cancels both the repeat task and its timer, so the next keyPressed creates a new Timer. The
    * garbage collector runs only when something was cancelled.
    */
   public final void cancelRepeat() {
      if(this.repeatTask != null || this.repeatTimer != null) {
         if(this.repeatTask != null) {
            this.repeatTask.cancel();
            this.repeatTask = null;
         }

         if(this.repeatTimer != null) {
            this.repeatTimer.cancel();
            this.repeatTimer = null;
         }

         System.gc();
      }
   }

   protected void keyPressed(int keyCode) {
      // While a repeat task is active, further presses are ignored, so a second key held during a
      // repeat is dropped.
      if(this.repeatTask == null) {
         this.handleKey(keyCode);
         // arrow keys repeat while held down
         if(this.getGameAction(keyCode) == UP || this.getGameAction(keyCode) == DOWN || this.getGameAction(keyCode) == LEFT || this.getGameAction(keyCode) == RIGHT) {
            this.repeatTask = new KeyRepeatTask(this, this, keyCode);
            if(this.repeatTimer == null) {
               this.repeatTimer = new Timer();
            }

            // The first repeat fires 500 ms after the press, then every 75 ms until release.
            this.repeatTimer.scheduleAtFixedRate(this.repeatTask, 500L, 75L);
         }

      }
   }

   protected void keyReleased(int keyCode) {
      this.cancelRepeat();
   }

   public void handleKey(int keyCode) {
      // The command bar gets the key first; a true result from onKey consumes it, otherwise the
      // selected item receives it.
      if(this.softKeyBar == null || !this.softKeyBar.onKey(keyCode)) {
         if(this.items.size() > 0) {
            Item item;
            (item = (Item)this.items.elementAt(this.selectedIndex)).onKey(keyCode);
         }

      }
   }

   /**
    * Stores the press Y as the start of a possible drag scroll. The first item whose onPress
    * returns true wins, and refresh then scrolls it into view.
    */
   protected final void handlePointer(int x, int y) {
      this.lastPointerY = y;
      if(this.softKeyBar == null || !this.softKeyBar.onPress(x, y)) {
         if(this.scrollBar == null || !this.scrollBar.onPress(x, y)) {
            for(int i = 0; i < this.items.size(); ++i) {
               Item item;
               if((item = (Item)this.items.elementAt(i)).onPress(x, y)) {
                  this.refresh();
                  return;
               }
            }
         }
      }
   }

   protected void pointerPressed(int x, int y) {
      this.handlePointer(x, y);
   }

   protected void pointerReleased(int x, int y) {
      this.cancelRepeat();
      this.lastPointerY = -1;
   }

   protected void pointerDragged(int x, int y) {
      // A drag taken by the scroll bar ends touch scrolling for this gesture.
      if(this.scrollBar != null && this.scrollBar.onDrag(x, y)) {
         this.lastPointerY = -1;
      } else {
         if(this.lastPointerY != -1) {
            // Moving the finger up gives a positive delta and scrolls the content down.
            int delta = this.lastPointerY - y;
            this.lastPointerY = y;
            int visibleHeight = this.getHeight();
            if(this.softKeyBar != null) {
               visibleHeight -= this.softKeyBar.getHeight();
            }

            int viewHeight = visibleHeight - this.titleHeight;
            // The scroll is accepted only while 0 <= scrollY + delta < total height - view height.
            // For example, 500 px of items in a 300 px view allows offsets 0 to 199; a step
            // outside that range is dropped, not clamped.
            if(this.scrollY + delta < this.getValue() - viewHeight && this.scrollY + delta >= 0) {
               this.scrollY += delta;
               this.repaint();
            }
         }

         for(int i = 0; i < this.items.size(); ++i) {
            Item item;
            if((item = (Item)this.items.elementAt(i)).onDrag(x, y)) {
               return;
            }
         }

         // When no item takes the drag, lastPointerY goes back to -1, so the next drag event does
         // not scroll.
         this.lastPointerY = -1;
      }
   }

   // scrolls so that the focused item is visible
   public final void refresh() {
      // top follows each item's absolute Y as the items are stacked from contentTop.
      int top = this.contentTop;

      for(int i = 0; i < this.items.size(); ++i) {
         Item item = (Item)this.items.elementAt(i);
         if(i == this.selectedIndex) {
            item.setFocused(true);
         } else {
            item.setFocused(false);
         }

         int itemHeight = item.getHeight();
         if(item.isFocused()) {
            // An item taller than the view gets an offset of its own top plus its preferred
            // height. The other branches align it to the top edge when it is above the view, or to
            // the bottom edge when it is below. Example: contentTop 20, items 40 px high, item 5
            // at top 220, height 200, scrollY 0 gives 220 + 40 > 200, so scrollY becomes 60.
            if(itemHeight > this.height) {
               this.scrollY = top + item.getPreferredHeight() - this.contentTop;
            } else if(top - this.contentTop < this.scrollY) {
               this.scrollY = top - this.contentTop;
            } else if(top + itemHeight > this.scrollY + this.height) {
               this.scrollY = top + itemHeight - this.height;
            } else if(top < this.scrollY) {
               this.scrollY = top - this.contentTop;
            }

            // Stops at the focused item. If selectedIndex is out of range, every item is unfocused
            // and scrollY is left unchanged.
            return;
         }

         top += itemHeight;
      }

   }

   /**
    * Sets the offset with no range check and repaints.
    */
   public final void setValue(int value) {
      this.scrollY = value;
      this.repaint();
   }

   protected void paint(Graphics graphics) {
      int canvasWidth = this.getWidth();
      int canvasHeight = this.getHeight();
      this.width = canvasWidth;
      this.height = canvasHeight;
      this.skipDrawing = false;
      if(this.softKeyBar != null) {
         this.skipDrawing = this.softKeyBar.isMenuOpen();
      }

      int left = 0;
      int top = 0;
      if(!this.skipDrawing) {
         graphics.setColor(this.theme.colorAccent);
         graphics.fillRect(left, top, this.width, this.height);
      }

      int itemTop = top;
      int drawY = top;
      this.titleHeight = 0;
      String title;
      if((title = this.getTitle()) != null && title.length() > 0) {
         // The title bar is the bold font height plus 4 px, leaving room for the 2 px border drawn
         // around the gradient below.
         this.titleHeight = this.theme.getFontBold().getHeight() + 4;
         itemTop += this.titleHeight;
         drawY += this.titleHeight;
      }

      this.contentTop = itemTop;
      // Items are sized to the full width first, so that getValue measures them before deciding
      // whether a scroll bar is needed.
      this.setItemWidth(this.width);
      if(this.softKeyBar != null) {
         int barHeight;
         // The command bar takes one ninth of the screen height but at least 28 px: 320 px gives
         // 35, while 200 px gives 22, which is raised to 28.
         if((barHeight = this.height / 9) < 28) {
            barHeight = 28;
         }

         this.softKeyBar.setHeight(barHeight);
         this.height -= this.softKeyBar.getHeight();
         this.softKeyBar.setRowHeight(this.height);
         this.softKeyBar.setWidth(this.width);
      }

      int contentHeight = this.getValue();
      if(contentHeight > this.height - this.contentTop) {
         // The scroll bar is one thirtieth of the width, but at least 5 px: 240 px gives 8, while
         // 120 px gives 4, which is raised to 5.
         this.scrollBarWidth = this.width / 30;
         if(this.scrollBarWidth < 5) {
            this.scrollBarWidth = 5;
         }

         this.width -= this.scrollBarWidth;
         // Items are resized to the narrower width, because their heights may change when they
         // wrap.
         this.setItemWidth(this.width);
         this.getValue();
         if(this.scrollBar == null) {
            // The scroll bar sits to the right of the narrowed item area, starting at contentTop
            // and running down to the command bar.
            this.scrollBar = new ScrollBarItem(this.theme, this.scrollBarWidth, this.height - this.contentTop, this.width, this.contentTop, this);
         } else {
            this.scrollBar.setWidth(this.scrollBarWidth);
            this.scrollBar.setHeight(this.height - this.contentTop);
         }

         this.scrollBar.setPosition(this.scrollY);
         if(!this.skipDrawing) {
            this.scrollBar.paint(graphics);
         }
      } else {
         this.scrollBarWidth = 0;
      }

      if(!this.skipDrawing) {
         int visibleBottom = this.scrollY + this.height;

         for(int i = 0; i < this.items.size(); ++i) {
            Item item = (Item)this.items.elementAt(i);
            if(i == this.selectedIndex) {
               item.setFocused(true);
            } else {
               item.setFocused(false);
            }

            int itemHeight = item.getHeight();
            // Items entirely above the view are given a negative Y but are not painted.
            if(itemTop + itemHeight <= this.scrollY + this.contentTop) {
               // above the visible area: only position it
               item.setPosition(left, itemTop - this.scrollY);
               itemTop += itemHeight;
            } else {
               // Stops at the first item that starts below the visible range.
               if(itemTop > visibleBottom + this.contentTop) {
                  break;
               }

               // For the item cut by the top edge, drawY moves up by the hidden part. Example:
               // scrollY 30, contentTop 20, itemTop 40 gives 50 - 40 = 10, so drawY goes from 20
               // to 10.
               if(itemTop < this.scrollY + this.contentTop && itemTop + itemHeight > this.scrollY + this.contentTop) {
                  drawY -= this.scrollY + this.contentTop - itemTop;
               }

               item.setPosition(left, drawY);
               item.paintBackground(graphics);
               itemTop += itemHeight;
               drawY += itemHeight;
            }
         }
      }

      // The command bar is painted even while its menu is open, across the full width including
      // the scroll bar strip.
      if(this.softKeyBar != null) {
         this.softKeyBar.setWidth(this.width + this.scrollBarWidth);
         this.softKeyBar.setPosition(left, top + this.height);
         this.softKeyBar.paint(graphics);
      }

      // The title is drawn after the items, so it covers any item drawn into the title area.
      if(this.titleHeight > 0 && !this.skipDrawing) {
         Painter.fillRectColor(graphics, left, top, this.width + this.scrollBarWidth, this.titleHeight, this.theme.colorBorder);
         Painter.fillGradientVertical(graphics, left + 2, top + 2, this.width - 4 + this.scrollBarWidth, this.titleHeight - 4, this.theme.colorTextDisabled, this.theme.colorHighlightAlt);
         Font font = this.theme.getFontBold();
         Painter.drawClippedText(graphics, font, this.theme.colorWhite, this.width - 8 + this.scrollBarWidth, title, left + 4, top + 2);
         // current time as H:MM in the title bar
         Date now = new Date();
         Calendar calendar;
         (calendar = Calendar.getInstance()).setTime(now);
         int hour = calendar.get(Calendar.HOUR_OF_DAY);
         int minute = calendar.get(Calendar.MINUTE);
         // Only the minutes are padded: 9:05 shows as "9:05", with no leading zero on the hour.
         String clock = new StringBuffer(String.valueOf(hour)).append(":").toString();
         if(minute < 10) {
            clock = new StringBuffer(String.valueOf(clock)).append("0").toString();
         }

         String clockText = new StringBuffer(String.valueOf(clock)).append(minute).toString();
         Painter.drawRightAlignedText(graphics, font, this.theme.colorWhite, this.width - 8 + this.scrollBarWidth, clockText, left + 4, top + 2);
      }

      System.gc();
   }

   /**
    * Resets the offset without repainting; the new value shows on the next paint.
    */
   public final void resetScroll(int ignored) {
      this.scrollY = 0;
   }
}
