/*
 * Shows a read-only chat log: appendMessage writes each message into a LogDocument as styled runs,
 * turning markup tokens in the text into link runs, embedded image labels, and colour, style or
 * line-break changes. Every append is bracketed by beginUpdate and endUpdate, then the document is
 * trimmed, and the view either follows the newest line or keeps the user's scrolled-up position.
 * Mouse handlers read the link attribute under the pointer to switch the cursor, and on a click
 * they pass the link to registered HyperlinkListeners. As an ActionSource the panel handles
 * font-size, clear and flag commands. Static fields on ChatPanel (enabled, readOnly and its lists
 * and colour tables) are read on each append and set by perform.
 */
package unnamed;

import b21client.ClientActions;
import b21client.V352A21;
import b21client.util.BgViewportUI;

import b21db.CommonActions;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.net.URL;
import java.util.StringTokenizer;

import javax.swing.BoundedRangeModel;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.Element;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

public final class ChatPanel2 extends JPanel implements ActionSource, MouseListener, MouseMotionListener
{
    /**
     * Read-only pane that displays the LogDocument; the mouse listeners are attached here, so
     * their event coordinates are in this pane's space.
     */
    public JTextPane textPane;
    protected JScrollPane scrollPane;

    /**
     * Shared with textPane; ChatRefresher reaches it directly to reinsert embedded components.
     */
    protected LogDocument document;

    /**
     * Link value under the pointer at the last mouseMoved; the cursor is changed only when this
     * value changes.
     */
    private String lastLink;

    /**
     * Point of the last click in textPane coordinates, used to place the chat popup.
     */
    public Point clickPoint = new Point();

    /**
     * One style per message type, at index type-1, so type runs from 1 to 11; used for the sender
     * name and the text around it.
     */
    private SimpleAttributeSet[] attributeStyles = new SimpleAttributeSet[11];
    /**
     * Base style for message body text, also at index type-1; a slot is filled only when
     * ChatPanel.fgColors has an entry there, so other slots stay null.
     */
    private SimpleAttributeSet[] linkStyles = new SimpleAttributeSet[11];

    public ChatPanel2()
    {
        for (int i = 0; i < 11; i++)
        {
            this.attributeStyles[i] = new SimpleAttributeSet();
            if (ChatPanel.fgColors[i] != null)
            {
                StyleConstants.setForeground(this.attributeStyles[i], ChatPanel.fgColors[i]);
                StyleConstants.setFontFamily(this.attributeStyles[i], ChatPanel.upText);
                this.linkStyles[i] = new SimpleAttributeSet();
                // The link style takes its foreground from ChatPanel.bgColors, not fgColors.
                StyleConstants.setForeground(this.linkStyles[i], ChatPanel.bgColors[i]);
                StyleConstants.setFontFamily(this.linkStyles[i], ChatPanel.upText);
            }
        }

        this.setLayout(new BorderLayout());

        this.textPane = new JTextPane();
        this.textPane.setEditable( false );

        // No horizontal scrollbar, so long lines wrap to the viewport width; the vertical bar
        // always shows, which keeps the width the same as content grows.
        this.scrollPane = new JScrollPane(this.textPane,
                JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
                JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

        this.add("Center", this.scrollPane);

        // Both the scroll pane and text pane are made non-opaque so a background painted by the
        // viewport shows through the text.
        this.scrollPane.setOpaque(false);

        this.document = new LogDocument();
        this.textPane.setDocument(this.document);

        this.textPane.setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));

        this.textPane.addMouseMotionListener(this);
        this.textPane.addMouseListener(this);

        this.setFocusable(false);
        this.setRequestFocusEnabled(false);

        // Must run after document and scrollPane exist, because applyFontSize reads the caret, the
        // document length and the scrollbar model.
        this.applyFontSize(V352A21.cfg.chatFontSize);

        this.textPane.setOpaque(false);
        // The background image and colour are set only when the viewport uses BgViewportUI; with
        // any other UI the default background stays.
        if (this.scrollPane.getViewport().getUI() instanceof BgViewportUI)
        {
            ((BgViewportUI)this.scrollPane.getViewport().getUI()).setBackgroundRenderer(
                    new BackgroundRenderer(new ImageIcon(Resources.loadImage(StringTable.BG_IMAGE_PATH))));
            this.scrollPane.getViewport().setBackground(Localizer.chatBackground);
        }

        // Turns on component events so processComponentEvent receives shown and resized events
        // without a registered listener.
        this.enableEvents(AWTEvent.COMPONENT_EVENT_MASK);

    }

    public final void addNotify()
    {
        super.addNotify();

        // Registers with CommonActions only while the panel is in a displayable hierarchy;
        // removeNotify undoes it.
        CommonActions.addControl(this);
    }

    public final void removeNotify()
    {
        super.removeNotify();

        CommonActions.removeControl(this);
    }

    /**
     * Appends one message: a line break when the document is not empty, the sender name, a
     * separator, then the tokenised body. Finally it trims the document and restores the scroll
     * position. type selects the style at index type-1.
     */
    public final void appendMessage(String from, String text, int type)
    {
        // Nothing is appended while ChatPanel.enabled is true; perform sets that flag from
        // disableChatAction's selection state.
        if (ChatPanel.enabled)
        {
            return;
        }
        boolean scrolledUp = false;
        try
        {
            // Paired with endUpdate after the try/catch, so the update is closed both after a
            // normal append and after a caught failure.
            this.document.beginUpdate();

            BoundedRangeModel model = (this.scrollPane.getVerticalScrollBar().getModel());
            // The view counts as scrolled up when the bar is not at its end: with maximum 1000 and
            // extent 200, value 800 is at the bottom, while 790 is scrolled up.
            scrolledUp = (model.getValue() < (model.getMaximum() - model.getExtent()));

            int tempCaretPosition = 0;

            if (scrolledUp)
            {
                Point p = this.scrollPane.getViewport().getViewPosition();
                // Saves the model offset at the viewport's top-left corner so the same text can be
                // brought back into view after appending and trimming.
                tempCaretPosition = this.textPane.viewToModel(p);
            }

            // Cloned so the per-message link attributes added below do not change the shared
            // style.
            SimpleAttributeSet attributes = (SimpleAttributeSet)this.attributeStyles[type-1].clone();
            // Names in ChatPanel.robotList get no link; other senders get a link of
            // PLAYER_LINK_PREFIX plus the name, with the message text as its title.
            if (!(ChatPanel.robotList.containsKey(from)))
            {
                attributes.addAttribute(StringTable.LINK_ATTRIBUTE, StringTable.PLAYER_LINK_PREFIX + from);
                attributes.addAttribute(StringTable.LINK_TITLE_ATTRIBUTE, text);
            }

            // The line break goes only between messages, so the first message does not begin with
            // an empty line.
            if (this.document.getLength()!=0)
            {
                this.document.appendText(StringTable.LINE_BREAK, this.linkStyles[type-1]);
            }
            // Set after the link check, so robot names are underlined as well.
            StyleConstants.setUnderline(attributes, true);
            this.document.appendText(from, attributes);
            this.document.appendText(StringTable.CLOSE_BRACKET, this.attributeStyles[type-1]);

            // For type 5 the separator after the name is V352A21.s121 between two spaces instead
            // of a single space.
            if (type == 5)
            {                        
                if (!from.equalsIgnoreCase(MainClient.loginInfo.name))
                {
                    LoginInfo info = MainClient.loginInfo;
                }
                this.document.appendText(StringTable.SPACE + V352A21.s121 + StringTable.SPACE, this.attributeStyles[type-1]);
            }
            else
            {
                this.document.appendText(StringTable.SPACE, this.linkStyles[type-1]);
            }

            // Plain text not yet written. Every branch that inserts a styled run or a component
            // first writes this text with lastAttributes and then clears it, so the text order is
            // kept.
            String tempString = StringTable.EMPTY;
            String temp;
            // With returnDelims true, delimiters come back as tokens and are copied into the
            // output, so the spacing of the message is kept.
            StringTokenizer tokenizer = new StringTokenizer(text,
                    StringTable.TOKEN_DELIMITERS, true);
            // Running style for body text. It starts from the type's link style, is changed by
            // colour and style tags, and carries over from token to token until the message ends.
            SimpleAttributeSet lastAttributes = (SimpleAttributeSet)this.linkStyles[type-1].clone();

            while(tokenizer.hasMoreTokens())
            {
                temp = tokenizer.nextToken();
                // A token starting with any of the six SKIP_PREFIX constants is shown as written
                // and becomes a link whose value is the whole token.
                if (temp.startsWith(StringTable.SKIP_PREFIX_1) ||
                    temp.startsWith(StringTable.SKIP_PREFIX_2) ||
                    temp.startsWith(StringTable.SKIP_PREFIX_3) ||
                    temp.startsWith(StringTable.SKIP_PREFIX_4) ||
                    temp.startsWith(StringTable.SKIP_PREFIX_5) ||
                    temp.startsWith(StringTable.SKIP_PREFIX_6))
                {
                    attributes = (SimpleAttributeSet)this.linkStyles[type-1].clone();
                    StyleConstants.setUnderline(attributes, true);
                    attributes.addAttribute(StringTable.LINK_ATTRIBUTE, temp);
                    this.document.appendText(tempString, lastAttributes);
                    this.document.appendText(temp, attributes);
                    tempString = StringTable.EMPTY;
                }
                else if (temp.startsWith(StringTable.PLAYER_LINK_PREFIX) && (temp.length() > 7))
                {
                    attributes = (SimpleAttributeSet)this.linkStyles[type-1].clone();
                    StyleConstants.setUnderline(attributes, true);
                    attributes.addAttribute(StringTable.LINK_ATTRIBUTE, temp);
                    this.document.appendText(tempString, lastAttributes);
                    this.document.appendText(temp.substring(7), attributes);
                    tempString = StringTable.EMPTY;
                }
                else if (temp.startsWith(StringTable.GAME_LINK_PREFIX) && (temp.length() > 6))
                {
                    attributes = (SimpleAttributeSet)this.linkStyles[type-1].clone();
                    StyleConstants.setUnderline(attributes, true);
                    // Underscores become spaces before the link is stored, so both the link value
                    // and the visible text (the token minus its first six characters) have spaces.
                    temp = temp.replace('_', ' ');
                    attributes.addAttribute(StringTable.LINK_ATTRIBUTE, temp);
                    this.document.appendText(tempString, lastAttributes);
                    this.document.appendText(temp.substring(6), attributes);
                    tempString = StringTable.EMPTY;
                }
                else if (ChatPanel.iconProps.containsKey(temp) && !ChatPanel.readOnly)
                {
                    attributes = new SimpleAttributeSet();

                    String smileURL = ChatPanel.iconPath + ChatPanel.iconProps.get(temp) + StringTable.IMAGE_SUFFIX;
                    ImageIcon smileIcon = new ImageIcon(Resources.loadImage(smileURL));
                    // The label is the image's observer, so it is notified as image data or frames
                    // arrive.
                    ViewportImageLabel smileLabel = new ViewportImageLabel(this, smileIcon);
                    smileIcon.setImageObserver(smileLabel);
                    StyleConstants.setComponent(attributes, smileLabel);
                    this.document.appendText(tempString, lastAttributes);
                    // A component attribute takes the place of the character that carries it, so
                    // one space holds the label.
                    this.document.appendText(StringTable.SPACE, attributes);
                    tempString = StringTable.EMPTY;
                }
                else if (temp.startsWith(StringTable.IMAGE_TAG_PREFIX) && temp.endsWith(StringTable.CLOSE_BRACKET) && !ChatPanel.readOnly)
                {
                    attributes = new SimpleAttributeSet();

                    // Strips the three-character tag prefix and the closing bracket; what is left
                    // is the image's base name under ChatPanel.iconPath.
                    temp = temp.substring(3, temp.length()-1);

                    ImageIcon picIcon = null;

                    String picURL = ChatPanel.iconPath + temp + StringTable.IMAGE_SUFFIX;

                    try
                    {
                        Image img;
                        if ((img = Resources.loadImage(picURL)) != null)
                        {
                            picIcon = new ImageIcon(img);
                        }
                        else
                        {
                            // Sends a null load into the same empty catch as a load exception, so
                            // both leave picIcon null.
                            throw new Exception();
                        }
                    }
                    catch (Exception e) {}

                    // When the image could not be loaded, no component is inserted for this token.
                    if (picIcon != null)
                    {
                        ViewportImageLabel picLabel = new ViewportImageLabel(this, picIcon);
                        picIcon.setImageObserver(picLabel);
                        StyleConstants.setComponent(attributes, picLabel);
                        StyleConstants.setAlignment(attributes, StyleConstants.ALIGN_CENTER);
                        this.document.appendText(tempString, lastAttributes);
                        this.document.appendText(StringTable.SPACE, attributes);
                    }
                    tempString = StringTable.EMPTY;
                }
                else if (temp.startsWith(StringTable.URL_TAG_PREFIX) && temp.endsWith(StringTable.CLOSE_BRACKET))
                {
                    attributes = (SimpleAttributeSet)this.linkStyles[type-1].clone();

                    // Strips the five-character prefix and the closing bracket. Text before a '|'
                    // is the image URL, and text after it is an optional link target.
                    temp = temp.substring(5, temp.length()-1);
                    String tempLink = null;

                    if (temp.indexOf('|')>=0)
                    {
                        tempLink = temp.substring(temp.indexOf('|')+1);
                        temp = temp.substring(0, temp.indexOf('|'));
                    }

                    // A malformed URL throws here; the outer catch logs it, the rest of the
                    // message is dropped, and endUpdate still runs.
                    ImageIcon tempIcon = new ImageIcon(new URL(temp));
                    JLabel tempLabel = new ViewportImageLabel(this, tempIcon);
                    tempIcon.setImageObserver(tempLabel);
                    tempLabel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
                    // The label is a separate component and receives its own mouse events, so
                    // clicks on it go to LinkClickListener, not to mouseClicked.
                    tempLabel.addMouseListener(new LinkClickListener(this, tempLink));

                    StyleConstants.setComponent(attributes, tempLabel);
                    if (tempLink != null)
                    {
                        // The link target is also stored on the character, alongside the
                        // component.
                        attributes.addAttribute(StringTable.LINK_ATTRIBUTE, tempLink);
                    }
                    this.document.appendText(tempString, lastAttributes);
                    this.document.appendText(StringTable.SPACE, attributes);
                    tempString = StringTable.EMPTY;
                }
                else if (temp.startsWith(StringTable.NAME_TAG_PREFIX) && temp.endsWith(StringTable.CLOSE_BRACKET))
                {
                    attributes = (SimpleAttributeSet)this.linkStyles[type-1].clone();

                    // Strips the six-character prefix and the bracket. The display name shows
                    // underscores as spaces, while the target after '|' is kept unchanged.
                    temp = temp.substring(6, temp.length()-1);
                    String tempLink = null;

                    String name;
                    if (temp.indexOf('|') >= 0)
                    {
                        tempLink = temp.substring(temp.indexOf('|')+1);
                        name = temp.substring(0, temp.indexOf('|')).replace('_', ' ');
                    }
                    else
                    {
                        name = temp.replace('_', ' ');
                    }

                    StyleConstants.setUnderline(attributes, true);
                    if (tempLink != null)
                    {
                        attributes.addAttribute(StringTable.LINK_ATTRIBUTE, tempLink);
                    }
                    this.document.appendText(tempString, lastAttributes);
                    this.document.appendText(name, attributes);
                    tempString = StringTable.EMPTY;
                }
                else if (ChatPanel.commandArgCounts.containsKey(temp.toLowerCase()))
                {
                    int n = (Integer)ChatPanel.commandArgCounts.get(temp.toLowerCase());
                    String s = temp;
                    // Stops early if the tokenizer runs out, so a short message yields fewer
                    // arguments and no error.
                    while ((n>0) && tokenizer.hasMoreTokens())
                    {
                        temp = tokenizer.nextToken();
                        s += temp;
                        if (!temp.equals(StringTable.SPACE))
                        {
                            n--;
                        }
                    }
                    this.document.appendText(tempString, lastAttributes);
                    attributes = (SimpleAttributeSet)this.linkStyles[type-1].clone();
                    StyleConstants.setUnderline(attributes, true);
                    // The whole gathered string is underlined, but it gets a GAME_LINK_PREFIX link
                    // only when it is not a key in ChatPanel.ignoreList.
                    if (ChatPanel.ignoreList.get(s) == null)
                    {
                        attributes.addAttribute(StringTable.LINK_ATTRIBUTE, StringTable.GAME_LINK_PREFIX + s);
                    }
                    this.document.appendText(s, attributes);
                    tempString = StringTable.EMPTY;
                }
                else
                {

                    // j, k, l and m hold the positions of the foreground, background, style and
                    // break tags. Each pass handles only the tag that starts first, then rescans
                    // what remains.
                    int j, k, l ,m;

                    do
                    {
                        j = temp.indexOf(StringTable.FG_COLOR_TAG);
                        k = temp.indexOf(StringTable.BG_COLOR_TAG);
                        l = temp.indexOf(StringTable.STYLE_TAG);
                        m = temp.indexOf(StringTable.BREAK_TAG);

                        // Chosen when the foreground tag is present and comes before every other
                        // tag found. With j=3, k=9, l=-1, m=-1 this branch runs and the background
                        // tag waits for the next pass.
                        if ((j >= 0) &&
                                ((l == -1) || (j < l)) &&
                                ((k == -1) || (j < k)) &&
                                ((m == -1) || (j < m)))
                        {
                            // A reset tag at the same index writes the text before it, restores
                            // the type's foreground and skips six characters.
                            if (temp.indexOf(StringTable.FG_RESET_TAG) == j)
                            {
                                this.document.appendText(tempString + temp.substring(0, j), lastAttributes);
                                StyleConstants.setForeground(lastAttributes, StyleConstants.getForeground(this.linkStyles[type-1]));
                                if (temp.length() > j+6)
                                {
                                    temp = temp.substring(j+6);
                                }
                                else
                                {
                                    temp = StringTable.EMPTY;
                                }
                                tempString = StringTable.EMPTY;
                            }
                            else
                            {
                                try
                                {
                                    // A valid foreground tag has six hex digits at j+5 through
                                    // j+10 and a colon at j+11. A tag too near the end makes
                                    // charAt throw, which lands in the same catch as a bad colon
                                    // or digit.
                                    if (temp.charAt(j+11) != ':')
                                    {
                                        throw new Exception();
                                    }
                                    // The seven-character slice includes the colon, but parseColor
                                    // reads only the first six characters.
                                    Color color = parseColor(temp.substring(j+5, j+12));
                                    this.document.appendText(tempString + temp.substring(0, j), lastAttributes);
                                    StyleConstants.setForeground(lastAttributes, color);
                                    // If the colon is the last character, nothing remains and temp
                                    // becomes empty.
                                    if (temp.length() > j+12)
                                    {
                                        temp = temp.substring(j+12);
                                    }
                                    else
                                    {
                                        temp = StringTable.EMPTY;
                                    }
                                    tempString = StringTable.EMPTY;
                                }
                                catch (Exception e)
                                {
                                    // A malformed tag is kept as literal text: its first j+5
                                    // characters move into the pending text and scanning continues
                                    // after them. Each pass moves forward, so the loop ends.
                                    tempString = tempString + temp.substring(0, j+5);
                                    if (temp.length() > j+5)
                                    {
                                        temp = temp.substring(j+5);
                                    }
                                    else
                                    {
                                        temp = StringTable.EMPTY;
                                    }
                                }
                            }
                        }
                        else if ((k >= 0) &&
                                ((l == -1) || (k < l)) &&
                                ((j == -1) || (k < j)) &&
                                ((m == -1) || (k < m)))
                        {
                            // A background reset tag restores the type's background and skips five
                            // characters.
                            if (temp.indexOf(StringTable.BG_RESET_TAG) == k)
                            {
                                this.document.appendText(tempString + temp.substring(0, k), lastAttributes);
                                StyleConstants.setBackground(lastAttributes, StyleConstants.getBackground(this.linkStyles[type-1]));
                                if (temp.length() > k+5)
                                {
                                    temp = temp.substring(k+5);
                                }
                                else
                                {
                                    temp = StringTable.EMPTY;
                                }
                                tempString = StringTable.EMPTY;
                            }
                            else
                            {
                                try
                                {
                                    // For a background tag the hex digits sit at k+4 through k+9
                                    // and the colon at k+10, one place earlier than for a
                                    // foreground tag.
                                    if (temp.charAt(k+10) != ':')
                                    {
                                        throw new Exception();
                                    }
                                    Color color = parseColor(temp.substring(k+4, k+11));
                                    this.document.appendText(tempString + temp.substring(0, k), lastAttributes);
                                    StyleConstants.setBackground(lastAttributes, color);
                                    if (temp.length() > k+11)
                                    {
                                        temp = temp.substring(k+11);
                                    }
                                    else
                                    {
                                        temp = StringTable.EMPTY;
                                    }
                                    tempString = StringTable.EMPTY;
                                }
                                catch (Exception e)
                                {
                                    // The same literal fallback as the foreground case, but moving
                                    // k+4 characters.
                                    tempString = tempString + temp.substring(0, k+4);
                                    if (temp.length() > k+4)
                                    {
                                        temp = temp.substring(k+4);
                                    }
                                    else
                                    {
                                        temp = StringTable.EMPTY;
                                    }
                                }
                            }
                        }
                        else if ((m >= 0) &&
                                ((l == -1) || (m < l)) &&
                                ((j == -1) || (m < j)) &&
                                ((k == -1) || (m < k)))
                        {
                            // A break tag is replaced by LINE_BREAK, written in the current style,
                            // and its four characters are skipped.
                            this.document.appendText(tempString + temp.substring(0, m) +
                                    StringTable.LINE_BREAK, lastAttributes);
                            if (temp.length() > m+4)
                            {
                                temp = temp.substring(m+4);
                            }
                            else
                            {
                                temp = StringTable.EMPTY;
                            }
                            tempString = StringTable.EMPTY;
                        }
                        else if ((l >= 0) &&
                                ((k == -1) || (l < k)) &&
                                ((j == -1) || (l < j)) &&
                                ((m == -1) || (l < m)))
                        {
                            // A style reset restores bold, italic and underline from the type's
                            // link style.
                            if (temp.indexOf(StringTable.STYLE_RESET_TAG) == l)
                            {
                                this.document.appendText(tempString + temp.substring(0, l), lastAttributes);
                                StyleConstants.setBold(lastAttributes, StyleConstants.isBold(this.linkStyles[type-1]));
                                StyleConstants.setItalic(lastAttributes, StyleConstants.isItalic(this.linkStyles[type-1]));
                                StyleConstants.setUnderline(lastAttributes, StyleConstants.isUnderline(this.linkStyles[type-1]));
                                if (temp.length() > l+5)
                                {
                                    temp = temp.substring(l+5);
                                }
                                else
                                {
                                    temp = StringTable.EMPTY;
                                }
                                tempString = StringTable.EMPTY;
                            }
                            else
                            {
                                try
                                {
                                    int count = 0;
                                    // Counts the flag letters before the colon, up to three. For
                                    // example, two letters followed by a colon give count 2, with
                                    // the colon at l+6.
                                    while (count < 3)
                                    {
                                        if (temp.charAt(l+4+count) == ':')
                                            break;
                                        count++;
                                    }
                                    // When no colon was found in three places, count is 3 and this
                                    // test checks l+7; a missing colon or the end of the string
                                    // throws into the literal fallback.
                                    if (temp.charAt(l+4+count) != ':')
                                    {
                                        throw new Exception();
                                    }
                                    String style = temp.substring(l+4, l+4+count).toLowerCase();
                                    this.document.appendText(tempString + temp.substring(0, l), lastAttributes);
                                    // Each flag is tested on its own; a flag that is absent turns
                                    // that attribute off, so a tag replaces the previous style
                                    // rather than adding to it.
                                    if (style.indexOf(StringTable.UNDERLINE_FLAG)>=0)
                                    {
                                        StyleConstants.setUnderline(lastAttributes, true);
                                    }
                                    else
                                    {
                                        StyleConstants.setUnderline(lastAttributes, false);
                                    }
                                    if (style.indexOf(StringTable.BOLD_FLAG)>=0)
                                    {
                                        StyleConstants.setBold(lastAttributes, true);
                                    }
                                    else
                                    {
                                        StyleConstants.setBold(lastAttributes, false);
                                    }
                                    if (style.indexOf(StringTable.ITALIC_FLAG)>=0)
                                    {
                                        StyleConstants.setItalic(lastAttributes, true);
                                    }
                                    else
                                    {
                                        StyleConstants.setItalic(lastAttributes, false);
                                    }
                                    // Skips the four-character opening, the flag letters and the
                                    // colon.
                                    if (temp.length() > l+5+count)
                                    {
                                        temp = temp.substring(l+5+count);
                                    }
                                    else
                                    {
                                        temp = StringTable.EMPTY;
                                    }
                                    tempString = StringTable.EMPTY;
                                }
                                catch (Exception e)
                                {
                                    tempString = tempString + temp.substring(0, l+4);
                                    if (temp.length() > l+4)
                                    {
                                        temp = temp.substring(l+4);
                                    }
                                    else
                                    {
                                        temp = StringTable.EMPTY;
                                    }
                                }
                            }
                        }
                    }
                    // Continues while the scan at the start of this pass found any tag; a later
                    // pass that finds none ends the loop.
                    while ((j != -1) ||
                            (k != -1) ||
                            (l != -1) ||
                            (m != -1));
                    // Any text left after the last tag joins the pending text, to be written with
                    // the next run or at the end of the message.
                    tempString = tempString + temp;
                }
            }

            // Writes the text that followed the last styled run.
            if (!tempString.equals(StringTable.EMPTY))
            {
                this.document.appendText(tempString, lastAttributes);
            }

            // trimToLimit sets trimOffset, which the scrolled-up branch below uses to adjust the
            // saved offset.
            this.document.trimToLimit();

            // Lays out the new content so the scrollbar maximum and the pane height used below
            // include it.
            this.validate();

            if (!scrolledUp)
            {
                // The caret moves only when nothing is selected, because setCaretPosition would
                // clear the user's selection.
                if (this.textPane.getSelectionStart() == this.textPane.getSelectionEnd())
                {
                    this.textPane.setCaretPosition(this.document.getLength());
                }
                this.scrollPane.getVerticalScrollBar().getModel().setValue(model.getMaximum() - model.getExtent());
                this.scrollPane.getViewport().setViewPosition(new Point(0, this.textPane.getSize().height - 1));
            }
            else
            {
                // Moves the saved offset back by the trimmed amount: offset 500 with trimOffset
                // 120 becomes 380, and trimOffset 600 clamps it to 0.
                if (this.document.trimOffset > tempCaretPosition)
                {
                    tempCaretPosition = 0;
                }
                else
                {
                    tempCaretPosition -= this.document.trimOffset;
                }

                Rectangle rect = this.textPane.modelToView(tempCaretPosition);
                Point pt = rect.getLocation();

                if (this.textPane.getSelectionStart() == this.textPane.getSelectionEnd())
                {
                    this.textPane.setCaretPosition(tempCaretPosition);
                }

                // Puts the same text back at the top of the viewport.
                this.scrollPane.getViewport().setViewPosition(pt);

            }

        }
        catch (Throwable e)
        {
            // Any Throwable from building the message is logged with the sender, the text and the
            // type.
            ErrorLogger.log(StringTable.LOG_PREFIX + StringTable.LOG_CHANNEL +
                    from + StringTable.LOG_SEPARATOR + text +
                    StringTable.LOG_SUFFIX + type, e);
            // After a failure the view still jumps to the end, but only when the user was at the
            // bottom and has nothing selected.
            if (!scrolledUp && (this.textPane.getSelectionStart() == this.textPane.getSelectionEnd()))
            {
                this.validate();

                this.textPane.setCaretPosition(this.document.getLength());
                this.scrollPane.getVerticalScrollBar().getModel().
                        setValue(this.scrollPane.getVerticalScrollBar().getModel().getMaximum() -
                                this.scrollPane.getVerticalScrollBar().getModel().getExtent());

                // Queued so a second scroll runs after layout events already waiting on the event
                // queue.
                SwingUtilities.invokeLater(new ScrollToBottomTask(this));
            }
        }

        this.document.endUpdate();

    }

    protected final void processComponentEvent(ComponentEvent e)
    {
        super.processComponentEvent(e);
        switch (e.getID())
        {
            case ComponentEvent.COMPONENT_SHOWN:
            case ComponentEvent.COMPONENT_RESIZED:
            {
                // Showing or resizing the panel jumps to the newest line unless text is selected,
                // then schedules another scroll to run after layout.
                if (this.textPane.getSelectionStart() == this.textPane.getSelectionEnd())
                {
                    this.textPane.setCaretPosition(this.document.getLength());
                    this.scrollPane.getVerticalScrollBar().getModel().setValue(
                            this.scrollPane.getVerticalScrollBar().getModel().getMaximum()
                                    - this.scrollPane.getVerticalScrollBar().getModel().getExtent());

                    SwingUtilities.invokeLater(new ScrollToBottomTask(this));
                }
                break;
            }
            default :
                break;
        }
    }

    /**
     * Converts six hex characters to a Color; each character's value is its index in HEX_DIGITS
     * after lower-casing. Characters past the sixth are ignored, and any other character throws.
     */
    private static Color parseColor(String s) throws Exception

    {
        String hex = StringTable.HEX_DIGITS;
        s = s.toLowerCase();
        try
        {
            for (int i = 0; i < 6; i++)
            {
                if (hex.indexOf(s.charAt(i)) == -1)
                {
                    throw new Exception();
                }
            }
            int r,g,b;
            // The first digit of each pair is shifted left four bits: indices 1 and 10 give
            // (1<<4)+10 = 26, and 15 and 15 give 255.
            r = (hex.indexOf(s.charAt(0)) << 4) + hex.indexOf(s.charAt(1));
            g = (hex.indexOf(s.charAt(2)) << 4) + hex.indexOf(s.charAt(3));
            b = (hex.indexOf(s.charAt(4)) << 4) + hex.indexOf(s.charAt(5));
            return new Color(r,g,b);
        }
        catch (Throwable e)
        {
            // Rethrown unchanged, so callers see the original exception.
            throw e;
        }
    }

    public final void clearChat()
    {
        this.document.clear();
    }

    /**
     * Returns the visible text of the pane; embedded images and link attributes are not part of
     * it.
     */
    public final String getText()
    {
        return this.textPane.getText();
    }

    private void applyFontSize(int size)
    {
        // size is an index: 0 gives 11, 1 gives 12, 2 gives 15; any other value throws
        // ArrayIndexOutOfBoundsException.
        int[] fontSize = {11, 12, 15};

        this.textPane.setFont(new Font(StringTable.FONT_FAMILY, Font.PLAIN, fontSize[size]));

        if (this.document != null)
        {
            // Queues a ChatRefresher to reinsert embedded components after the font change.
            SwingUtilities.invokeLater(new ChatRefresher(this));
        }

        if (this.textPane.getSelectionStart() == this.textPane.getSelectionEnd())
        {
            this.textPane.setCaretPosition(this.document.getLength());
            this.scrollPane.getVerticalScrollBar().getModel().setValue(
                    this.scrollPane.getVerticalScrollBar().getModel().getMaximum()
                            - this.scrollPane.getVerticalScrollBar().getModel().getExtent());

            SwingUtilities.invokeLater(new ScrollToBottomTask(this));
        }
    }

    public final void mouseDragged(MouseEvent e)
    {

    }

    public final void mouseMoved(MouseEvent e)
    {
        // The cast holds because this listener is added only to textPane.
        JEditorPane pane = (JEditorPane)e.getSource();
        int pos;
        // viewToModel gives -1 when the point maps to no position, which resets the cursor to
        // text.
        if ((pos = pane.viewToModel(new Point(e.getX(), e.getY()))) >= 0)
        {
            LogDocument doc = (LogDocument)pane.getDocument();
            Element elem = doc.getCharacterElement(pos);
            AttributeSet attrs = elem.getAttributes();
            String str = (String)attrs.getAttribute(StringTable.LINK_ATTRIBUTE);
            // The cursor changes only when the link value under the pointer changes, not on every
            // move.
            if (str != this.lastLink)
            {
                this.lastLink = str;
                if (str != null)
                {
                    this.textPane.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
                }
                else
                {
                    this.textPane.setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));
                }
            }
        }
        else
        {
            this.textPane.setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));
        }
    }

    public final void mousePressed(MouseEvent e)
    {
    }

    public final void mouseReleased(MouseEvent e)
    {
    }

    public final void mouseEntered(MouseEvent e)
    {
    }

    public final void mouseExited(MouseEvent e)
    {
    }

    public final void mouseClicked(MouseEvent e)
    {
        // Stored before any other check, so the popup below opens at this point.
        clickPoint = e.getPoint();
        JEditorPane pane = (JEditorPane)e.getSource();
        int pos;
        if ((pos = pane.viewToModel(new Point(e.getX(), e.getY()))) >= 0)
        {
            LogDocument doc = (LogDocument)pane.getDocument();
            Element elem = doc.getCharacterElement(pos);
            AttributeSet attrs = elem.getAttributes();
            String str = (String)attrs.getAttribute(StringTable.LINK_ATTRIBUTE);
            // Only single clicks on a link fire; a double click falls through to the popup check.
            if ((str != null) && (e.getClickCount() == 1))
            {
                try
                {
                    java.net.URL url = new java.net.URL(StringTable.HYPERLINK_BASE_URL);
                    // The event's description carries the link value. A left click sends
                    // ACTIVATED, other buttons send ENTERED; an exception from building the URL or
                    // from a listener is swallowed.
                    this.fireHyperlinkUpdate(new HyperlinkEvent(this,
                            SwingUtilities.isLeftMouseButton(e) ?
                            HyperlinkEvent.EventType.ACTIVATED :
                            HyperlinkEvent.EventType.ENTERED, url, str));
                }
                catch (Exception ex)
                {
                }
                // Returns so a click on a link never opens the popup.
                return;
            }
            // A non-left click on text without a link opens ChatPanel's chat popup at the click
            // point.
            if (!SwingUtilities.isLeftMouseButton(e))
            {
                BrowserLauncher.showPopup(PopupMenus.chatPopup, this.textPane, this.clickPoint.x, this.clickPoint.y);
            }
        }
    }

    public final void addHyperlinkListener(HyperlinkListener listener)
    {
        // Uses JComponent's listenerList, which fireHyperlinkUpdate reads.
        listenerList.add(HyperlinkListener.class, listener);
    }

    protected final void fireHyperlinkUpdate(HyperlinkEvent e)
    {
        Object[] listeners = listenerList.getListenerList();
        // The list stores type and listener pairs, so it steps by two from the last pair and
        // notifies the most recently added listener first.
        for (int i = listeners.length-2; i>=0; i-=2)
        {
            if (listeners[i]==HyperlinkListener.class)
            {
                ((HyperlinkListener)listeners[i+1]).hyperlinkUpdate(e);
            }
        }
    }

    public final Object getTarget()
    {
        // Action commands this panel handles; perform matches each of them.
        return (new String[]
                {StringTable.FONT_SMALL, StringTable.FONT_MEDIUM, StringTable.FONT_LARGE,
                 StringTable.APPLY_SETTINGS_ACTION, StringTable.DISABLE_CHAT_ACTION,
                 StringTable.DISABLE_SMILES_ACTION, StringTable.CLEAR_ACTION});
    }

    public final JComponent getComponent()
    {
        return this;
    }

    public final int getPriority()
    {
        return 2;
    }

    public final JPopupMenu getPopupMenu()
    {
        // Returning null means this source supplies no popup menu of its own.
        return null;
    }

    public final void perform(ActionEvent e)
    {
        // Each font command applies its size first, then stores the index in
        // V352A21.cfg.chatFontSize.
        if (e.getActionCommand().equals(StringTable.FONT_SMALL))
        {
            this.applyFontSize(0);
            V352A21.cfg.chatFontSize = 0;
        }
        else if (e.getActionCommand().equals(StringTable.FONT_MEDIUM))
        {
            this.applyFontSize(1);
            V352A21.cfg.chatFontSize = 1;
        }
        else if (e.getActionCommand().equals(StringTable.FONT_LARGE))
        {
            this.applyFontSize(2);
            V352A21.cfg.chatFontSize = 2;
        }
        else if (e.getActionCommand().equals(StringTable.APPLY_SETTINGS_ACTION))
        {
            MainClient.applySettings();
        }
        else if (e.getActionCommand().equals(StringTable.DISABLE_CHAT_ACTION))
        {
            // Sets the flag that appendMessage reads to decide whether to drop messages.
            ChatPanel.enabled = ClientActions.disableChatAction.isSelected();
        }
        else if (e.getActionCommand().equals(StringTable.DISABLE_SMILES_ACTION))
        {
            // Sets the flag that stops smiley and image tokens from being embedded in new
            // messages.
            ChatPanel.readOnly = ClientActions.disableChatSmilesAction.isSelected();
        }
        else if (e.getActionCommand().equals(StringTable.CLEAR_ACTION))
        {
            // Same effect as clearChat.
            this.document.clear();
        }
    }
}
