package unnamed;

import b21db.CommonActions;
import b21db.Config;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * The game model and its move list. The game is held as a record (ByteStream): the header tags
 * and the move bytes (1 a move of 7 bytes: from, to, promotion or dropped piece and three symbols;
 * 2 a comment: length low, length high, text; 3 and 4 open and close a variation; 5 a symbol).
 * The items shown are rebuilt from the bytes after every change: an InlineText for the start,
 * a LabelItem per move, a WrappedText per comment, a CheckItem per variation bracket and a
 * placeholder InlineText for the end of the main line.
 */
public final class NotaView extends JComponent implements BoardListener, ActionListener {

    public JComponent owner;
    public boolean editable = true;
    public boolean suppressEvents = false;
    /**
     * Whether the view takes a game pasted as a new one (MainMenuActions); every view does. The
     * moves show with figures or letters as Config.NotaView_ShowFigures says.
     */
    public boolean useLetters = true;
    /**
     * The game clock: primary is white's time, secondary black's.
     */
    public CountdownTimer undoTracker = new CountdownTimer(this);
    /**
     * Editing command names mapped to whether they apply to the selection.
     */
    public Map enabledActions = new HashMap();
    public ArrayList unusedList = new ArrayList();

    public Color colorBackground = Color.white;
    public Color colorHeader = Color.black;
    public Color colorText = Color.white;
    public Color colorTextLight = new Color(0, 0, 128);
    public Color colorTextDim = new Color(0, 96, 0);
    public Color colorSelected = Color.orange;
    public Color colorFocus = Color.white;
    public Color colorFocusText = new Color(0, 96, 0);
    public static Color colorBorder = Color.gray;

    private static boolean antiAliased = true;
    private static int fontSize = 1;
    private static FontSettings[] fonts = new FontSettings[3];
    private static ArrayList views = new ArrayList();

    private ByteStream document = new ByteStream();
    private ChessBoard board = new ChessBoard();
    private ArrayList items = new ArrayList();
    /**
     * Per item: offset and length in the record, from, to, ply before the item, depth, the item
     * of the position before it and its kind (0 start, 1 move, 2 comment, 3 and 4 brackets, 5 end).
     */
    private ArrayList info = new ArrayList();
    private ArrayList positions = new ArrayList();
    /**
     * The marks and arrows drawn on each position, by position.
     */
    private Map marks = new HashMap();
    private Map arrows = new HashMap();
    private int selected = 0;
    private int variant = 0;
    private int mode = 0;
    private boolean frozen = false;
    private boolean active = true;
    private boolean loopFlag = false;
    private boolean modified = false;

    private Cell boardCell;
    private Cell white;
    private Cell black;
    private ClockPanel clockPanel;
    private ArrayList nodeListeners = new ArrayList();
    private ArrayList actionHandlers = new ArrayList();
    private ArrayList changeListeners = new ArrayList();
    private MainMenuActions menuActions = new MainMenuActions(this);
    private SecondaryMenuActions displayActions = new SecondaryMenuActions(this);
    private ComponentAdapter resizeListener = new ComponentAdapter() {
        public void componentResized(ComponentEvent e) {
            SwingUtilities.invokeLater(new RefreshTask(NotaView.this));
        }
    };

    public NotaView(ListPanel owner) {
        this.owner = owner;
        setBackground(colorBackground);
        setFocusable(true);
        addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                requestFocus();
                for (int i = 0; i < items.size(); i++) {
                    if (((ToolbarItem) items.get(i)).contains(e.getX(), e.getY())) {
                        if (isEnabled())
                            select(i);
                        return;
                    }
                }
            }
        });
        views.add(this);
        rebuild();
    }

    /**
     * The list wraps to the width of its viewport, laid out again after each resize.
     */
    public final void addNotify() {
        super.addNotify();
        getParent().addComponentListener(resizeListener);
        CommonActions.addControl(menuActions);
        CommonActions.addControl(displayActions);
    }

    public final void removeNotify() {
        getParent().removeComponentListener(resizeListener);
        CommonActions.removeControl(menuActions);
        CommonActions.removeControl(displayActions);
        super.removeNotify();
    }

    // ---------------------------------------------------------------- fonts and painting

    public final FontSettings currentFont() {
        if (fonts[fontSize] == null) {
            FontSettings f = new FontSettings();
            int size = 10 + fontSize * 2;
            f.normalFont = new Font(Font.DIALOG, Font.PLAIN, size);
            f.boldFont = new Font(Font.DIALOG, Font.BOLD, size);
            f.italicFont = new Font(Font.DIALOG, Font.ITALIC, size);
            f.symbolFont = new Font(Font.SERIF, Font.BOLD, size);
            f.normalMetrics = getFontMetrics(f.normalFont);
            f.boldMetrics = getFontMetrics(f.boldFont);
            f.italicMetrics = getFontMetrics(f.italicFont);
            f.symbolMetrics = getFontMetrics(f.symbolFont);
            f.ascent = f.boldMetrics.getHeight() + 2;
            f.descent = f.boldMetrics.getDescent();
            f.leading = f.normalMetrics.charWidth('m') * 2;
            fonts[fontSize] = f;
        }
        return fonts[fontSize];
    }

    public final void drawText(Graphics g, String text, int x, int y) {
        if (g instanceof Graphics2D)
            ((Graphics2D) g).setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                    antiAliased ? RenderingHints.VALUE_TEXT_ANTIALIAS_ON : RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
        g.drawString(text, x, y);
    }

    static {
        // Runs at class load, so the menu's toggles show the stored settings before any view exists.
        applyDisplaySettings(Config.NotaView_Antialiasing, Config.NotaView_ShowFigures, Config.NotaView_Metrics);
    }

    /**
     * size 0 small, 1 normal, 2 large. The settings are stored in Config and shown by the menu's
     * toggles; every view builds its items again, with figures or letters.
     */
    public static void applyDisplaySettings(boolean antiAliased, boolean showFigures, int size) {
        Config.NotaView_Antialiasing = antiAliased;
        Config.NotaView_ShowFigures = showFigures;
        Config.NotaView_Metrics = size;
        NotaView.antiAliased = antiAliased;
        NotaView.fontSize = size;
        for (int i = 0; i < views.size(); i++) {
            NotaView view = (NotaView) views.get(i);
            view.rebuild();
        }
        CommonActions.setNotaAntialiasingAction.setSelected(antiAliased);
        (showFigures ? CommonActions.setNotaShowFiguresAction : CommonActions.setNotaShowLettersAction).setSelected(true);
        (size == 0 ? CommonActions.setNotaMetricsSmallAction : size == 1 ? CommonActions.setNotaMetricsNormalAction
                : CommonActions.setNotaMetricsLargeAction).setSelected(true);
    }

    /**
     * A move's text with the pieces' letters (K, Q, R, B, N) shown as figures.
     */
    private static String figures(String text) {
        StringBuffer shown = new StringBuffer(text);
        for (int i = 0; i < shown.length(); i++) {
            int piece = Strings.PIECE_LETTERS.indexOf(shown.charAt(i));
            if (piece > 0 && piece < 6)
                shown.setCharAt(i, Strings.PIECE_FIGURES.charAt(piece));
        }
        return shown.toString();
    }

    public final void relayout() {
        int right = getParent() != null ? getParent().getWidth() : getWidth();
        if (right <= 0)
            right = 200;
        int x = 0;
        int y = 2;
        int space = currentFont().normalMetrics.charWidth(' ');
        for (int i = 0; i < items.size(); i++) {
            ToolbarItem item = (ToolbarItem) items.get(i);
            item.layout(y, x, right);
            Insets edges = item.getPadding();
            x = edges.right == edges.left ? edges.right : edges.right + space;
            y = edges.bottom;
        }
        setPreferredSize(new Dimension(right, y + currentFont().ascent * 2));
        revalidate();
        repaint();
    }

    public final void paintComponent(Graphics g) {
        Rectangle clip = g.getClipBounds();
        for (int i = 0; i < items.size(); i++) {
            ToolbarItem item = (ToolbarItem) items.get(i);
            Insets edges = item.getPadding();
            if (clip == null || (edges.bottom + currentFont().ascent >= clip.y && edges.top <= clip.y + clip.height))
                item.paint(g);
        }
    }

    // ---------------------------------------------------------------- the record

    private int[] infoAt(int i) {
        return (int[]) info.get(i);
    }

    private void addItem(ToolbarItem item, String position, int offset, int length, int from, int to, int ply, int depth, int prev, int kind) {
        items.add(item);
        positions.add(position);
        info.add(new int[]{offset, length, from, to, ply, depth, prev, kind});
    }

    /**
     * Rebuilds the items from the record. A move that is not legal in its position ends the
     * reading, as does an unknown tag.
     */
    private void rebuild() {
        items.clear();
        info.clear();
        positions.clear();
        variant = 0;
        String name = document.getProperty(Strings.variantKey);
        if (name != null) {
            while (variant < NameTable.names.length && !NameTable.names[variant].equalsIgnoreCase(name))
                variant++;
        }
        board.setVariant(variant);
        String start = document.getProperty(Strings.startPositionKey);
        if (start == null || !board.loadFen(start)) {
            start = ChessBoard.startFen;
            board.loadFen(start);
        }
        int ply = ((board.getFullmoveNumber() - 1) << 1) + (board.isWhiteToMove() ? 0 : 1);
        addItem(new InlineText(this, StringTable.defaultText, 0, start, false), start, -1, 0, -1, -1, ply, 0, -1, 0);

        byte[] data = document.getData() == null ? new byte[0] : document.getData();
        ArrayList stack = new ArrayList();
        String fen = start;
        String before = start;
        int current = 0;
        int previous = 0;
        int depth = 0;
        boolean infront = false;
        int offset = 0;
        reading:
        while (offset < data.length) {
            switch (data[offset]) {
                case 1: {
                    if (offset + 7 > data.length)
                        break reading;
                    int from = data[offset + 1] & 0xff;
                    int to = data[offset + 2] & 0xff;
                    int[] symbols = {data[offset + 4] & 0xff, data[offset + 5] & 0xff, data[offset + 6] & 0xff};
                    int length = 7;
                    // symbols stored after the move fill its free slots
                    while (offset + length + 1 < data.length && data[offset + length] == 5) {
                        for (int n = 0; n < 3; n++) {
                            if (symbols[n] == 0) {
                                symbols[n] = data[offset + length + 1] & 0xff;
                                break;
                            }
                        }
                        length += 2;
                    }
                    board.loadFen(fen);
                    if (board.makeMove(from, to, data[offset + 3]) == 0)
                        break reading;
                    String text = board.getLastMoveText().trim();
                    if (Config.NotaView_ShowFigures)
                        text = figures(text);
                    ply++;
                    if (ply % 2 == 1)
                        text = ((ply / 2) + 1) + Strings.numberSeparator + text;
                    else if (!infront)
                        text = (ply / 2) + Strings.blackMoveSeparator + text;
                    before = fen;
                    previous = current;
                    fen = board.toFen();
                    addItem(new LabelItem(this, ply - 1, text, depth, fen, from, to, data[offset + 3], symbols[0], symbols[1], symbols[2]),
                            fen, offset, length, from, to, ply - 1, depth, current, 1);
                    current = items.size() - 1;
                    infront = true;
                    offset += length;
                    break;
                }
                case 2: {
                    if (offset + 3 > data.length)
                        break reading;
                    int length = (data[offset + 2] & 0xff) << 8 | data[offset + 1] & 0xff;
                    if (offset + 3 + length > data.length)
                        break reading;
                    String text = new String(data, offset + 3, length, Charset.forName(Strings.COMMENT_CHARSET));
                    addItem(new WrappedText(this, depth, text), fen, offset, length + 3, -1, -1, ply, depth, current, 2);
                    infront = false;
                    offset += length + 3;
                    break;
                }
                case 3:
                    stack.add(new Object[]{fen, before, new int[]{current, previous, ply}});
                    depth++;
                    fen = before;
                    current = previous;
                    ply--;
                    addItem(new CheckItem(this, depth, true), fen, offset, 1, -1, -1, ply, depth, current, 3);
                    infront = false;
                    offset++;
                    break;
                case 4: {
                    if (stack.isEmpty())
                        break reading;
                    addItem(new CheckItem(this, depth, false), fen, offset, 1, -1, -1, ply, depth, current, 4);
                    Object[] state = (Object[]) stack.remove(stack.size() - 1);
                    fen = (String) state[0];
                    before = (String) state[1];
                    current = ((int[]) state[2])[0];
                    previous = ((int[]) state[2])[1];
                    ply = ((int[]) state[2])[2];
                    depth--;
                    infront = false;
                    offset++;
                    break;
                }
                case 5:
                    offset += 2;
                    break;
                default:
                    break reading;
            }
        }
        // an unclosed variation ends where the record ends
        while (!stack.isEmpty()) {
            Object[] state = (Object[]) stack.remove(stack.size() - 1);
            fen = (String) state[0];
            current = ((int[]) state[2])[0];
            ply = ((int[]) state[2])[2];
        }
        addItem(new InlineText(this, StringTable.defaultText, 0, fen, true), fen, data.length, 0, -1, -1, ply, 0, current, 5);
        if (selected >= items.size())
            selected = items.size() - 1;
        mark();
        relayout();
    }

    private void mark() {
        for (int i = 0; i < items.size(); i++)
            ((ToolbarItem) items.get(i)).setSelected(i == selected);
    }

    private void setData(byte[] data) {
        document.setData(data);
        modified = true;
        rebuild();
        fireChange();
    }

    private void splice(int offset, int remove, byte[] insert) {
        byte[] data = document.getData() == null ? new byte[0] : document.getData();
        byte[] result = new byte[data.length - remove + insert.length];
        System.arraycopy(data, 0, result, 0, offset);
        System.arraycopy(insert, 0, result, offset, insert.length);
        System.arraycopy(data, offset + remove, result, offset + insert.length, data.length - offset - remove);
        setData(result);
    }

    private int itemAtOffset(int offset) {
        for (int i = 1; i < items.size() - 1; i++) {
            if (infoAt(i)[0] == offset)
                return i;
        }
        return items.size() - 1;
    }

    /**
     * The move that follows item i in its own line, or -1 at the end of the line.
     */
    private int nextInLine(int i) {
        int depth = infoAt(i)[5];
        for (int j = i + 1; j < items.size(); j++) {
            int[] in = infoAt(j);
            if (in[7] == 5)
                return infoAt(i)[5] == 0 ? j : -1;
            if (in[7] == 4 && in[5] == depth)
                return -1;
            if (in[7] == 1 && in[5] == depth)
                return j;
        }
        return -1;
    }

    /**
     * The offset where the line of item i ends: its closing bracket, or the end of the record.
     */
    private int lineEnd(int i) {
        int depth = infoAt(i)[5];
        for (int j = i + 1; j < items.size(); j++) {
            int[] in = infoAt(j);
            if (in[7] == 5 || (in[7] == 4 && in[5] == depth))
                return in[0];
        }
        return infoAt(items.size() - 1)[0];
    }

    private byte[] comment(String text) {
        byte[] bytes = text.getBytes(Charset.forName(Strings.COMMENT_CHARSET));
        byte[] entry = new byte[bytes.length + 3];
        entry[0] = 2;
        entry[1] = (byte) bytes.length;
        entry[2] = (byte) (bytes.length >> 8);
        System.arraycopy(bytes, 0, entry, 3, bytes.length);
        return entry;
    }

    public final Properties getProperties() {
        return document.values;
    }

    public final String getProperty(String key) {
        return document.getProperty(key);
    }

    public final void setProperty(String key, String value) {
        document.put(key, value);
        if (!suppressEvents) {
            modified = true;
            fireChange();
        }
        updateHeader();
    }

    public final int itemCount() {
        return items.size();
    }

    public final ToolbarItem lastItem() {
        return (ToolbarItem) items.get(items.size() - 1);
    }

    /**
     * A copy of the record.
     */
    public final ByteStream collectState() {
        ByteStream copy = new ByteStream();
        copy.values.putAll(document.values);
        copy.setData(document.getData() == null ? new byte[0] : document.getData().clone());
        return copy;
    }

    /**
     * Shows another game: the last position is selected and the views start a new game.
     */
    public final void setDocument(ByteStream doc) {
        document = doc;
        if (document.getData() == null)
            document.setData(new byte[0]);
        selected = Integer.MAX_VALUE;
        rebuild();
        updateHeader();
        fireNewGame();
        firePosition(2);
        fireChange();
    }

    /**
     * Takes a newer state of the same game; the selection stays unless it showed the last move
     * (the end or the main line's last move) or the view follows the game.
     */
    public final void loadDocument(ByteStream doc) {
        boolean atEnd = selected == items.size() - 1 || selected == infoAt(items.size() - 1)[6];
        int keep = selected;
        document = doc;
        if (document.getData() == null)
            document.setData(new byte[0]);
        selected = atEnd || loopFlag ? Integer.MAX_VALUE : keep;
        rebuild();
        updateHeader();
        firePosition(2);
        fireChange();
    }

    public final void setModified(boolean value) {
        modified = value;
    }

    private void updateHeader() {
        if (owner instanceof ListPanel && ((ListPanel) owner).header != null) {
            try {
                ((ListPanel) owner).header.updateLabels();
            } catch (Exception e) {
                // a record without the names leaves the header as it was
            }
        }
    }

    // ---------------------------------------------------------------- selection

    private void select(int index) {
        if (index < 0 || index >= items.size() || frozen)
            return;
        int old = selected;
        selected = index;
        mark();
        if (index != old) {
            if (infoAt(index)[7] == 1 && infoAt(index)[6] == old)
                firePosition(0);
            else if (infoAt(old)[7] == 1 && infoAt(old)[6] == index)
                firePosition(1, old);
            else
                firePosition(2);
            if (!suppressEvents)
                fireSelection();
        }
        Insets edges = ((ToolbarItem) items.get(index)).getPadding();
        scrollRectToVisible(new Rectangle(0, edges.top, 10, edges.bottom - edges.top + currentFont().ascent));
        updateActions();
        repaint();
    }

    public final void selectFirst() {
        select(0);
    }

    public final void selectLast() {
        select(items.size() - 1);
    }

    public final void selectNext() {
        int next = nextInLine(selected);
        if (next >= 0)
            select(next);
    }

    public final void selectPrev() {
        if (selected > 0)
            select(infoAt(selected)[6]);
    }

    /**
     * Enters the first variation given for the move that follows the selection.
     */
    public final void selectNextVariant() {
        int next = nextInLine(selected);
        if (next < 0)
            return;
        for (int j = next + 1; j < items.size() - 1; j++) {
            int kind = infoAt(j)[7];
            if (kind == 3) {
                if (infoAt(j + 1)[7] == 1)
                    select(j + 1);
                return;
            }
            if (kind != 2)
                return;
        }
    }

    /**
     * Leaves the variation of the selection for the move it replaces.
     */
    public final void selectPrevVariant() {
        int depth = infoAt(selected)[5];
        for (int j = selected; j > 0; j--) {
            if (infoAt(j)[7] == 3 && infoAt(j)[5] == depth) {
                for (int k = j - 1; k > 0; k--) {
                    if (infoAt(k)[7] == 1 && infoAt(k)[5] == depth - 1) {
                        select(k);
                        return;
                    }
                }
                select(0);
                return;
            }
        }
    }

    /**
     * Selects the main line move before the selection.
     */
    public final void selectTopLevelPrev() {
        for (int j = selected - 1; j >= 0; j--) {
            if ((infoAt(j)[7] == 1 && infoAt(j)[5] == 0) || j == 0) {
                select(j);
                return;
            }
        }
    }

    /**
     * type 0 a step forward to the move item, 2 the position of the item; kind is the ply for a
     * step and marks a move to highlight otherwise. The mark is the board mode: 1 with the squares
     * each side sees, 4 with the reserve tray.
     */
    private NodeEvent positionEvent(int type, int item) {
        int[] in = infoAt(item);
        NodeEvent event = new NodeEvent(this, type, type == 2 ? in[7] == 1 ? 1 : 0 : in[4], (String) positions.get(item), in[2], in[3]);
        board.loadFen((String) positions.get(item));
        event.setMark(variant == 1 || variant == 4 ? variant : 0);
        if (variant == 1)
            event.indexes = board.getAttackMap();
        if (in[7] == 1 && in[2] == in[3])
            event.depth = board.getBoard()[in[3]];
        event.setItems((ArrayList) marks.get(positions.get(item)));
        event.setChildren((ArrayList) arrows.get(positions.get(item)));
        return event;
    }

    private void firePosition(int type) {
        firePosition(type, -1);
    }

    private void firePosition(int type, int undone) {
        NodeEvent event = positionEvent(type == 1 ? 2 : type, selected);
        if (type == 1) {
            // a step back: the undone move is the parent, the kind its ply after it
            NodeEvent back = new NodeEvent(this, 1, infoAt(undone)[4] + 1, event.getName(), infoAt(selected)[2], infoAt(selected)[3]);
            back.parentEvent = positionEvent(0, undone);
            back.setMark(event.getMark());
            back.indexes = event.getIndexes();
            back.setItems(event.getItems());
            back.setChildren(event.getChildren());
            event = back;
        }
        for (int i = 0; i < nodeListeners.size(); i++)
            ((NodeListener) nodeListeners.get(i)).handleEvent(event);
    }

    private void updateActions() {
        int kind = infoAt(selected)[7];
        boolean edit = editable && isEnabled();
        enabledActions.put(Strings.cmdEditNote, Boolean.valueOf(edit && (kind == 1 || kind == 2)));
        enabledActions.put(Strings.cmdInsertNoteBefore, Boolean.valueOf(edit && kind != 0));
        enabledActions.put(Strings.cmdInsertNoteAfter, Boolean.valueOf(edit && kind != 5));
        enabledActions.put(Strings.cmdDeleteSelected, Boolean.valueOf(edit && kind >= 1 && kind <= 4));
        enabledActions.put(Strings.cmdAnnotateCard, Boolean.valueOf(edit && kind == 1));
        enabledActions.put(Strings.cmdCopyText, Boolean.TRUE);
        enabledActions.put(Strings.cmdCopyState, Boolean.TRUE);
        enabledActions.put(Strings.cmdPasteFromClipboard, Boolean.valueOf(edit));
        enabledActions.put(Strings.cmdPasteDocument, Boolean.valueOf(edit));
        enabledActions.put(Strings.cmdCollapseOne, Boolean.valueOf(depthAt(selected) > 0));
        enabledActions.put(Strings.cmdUncollapseOne, Boolean.valueOf(kind == 3));
        enabledActions.put(Strings.cmdCollapseAll, Boolean.TRUE);
        enabledActions.put(Strings.cmdUncollapseAll, Boolean.TRUE);
        enabledActions.put(Strings.cmdExportHtml, Boolean.TRUE);
        enabledActions.put(Strings.cmdEditFormat, Boolean.valueOf(edit));
        enabledActions.put(Strings.cmdImportDialog, Boolean.valueOf(edit));
        enabledActions.put(Strings.cmdNewInitPosition, Boolean.valueOf(edit));
        CommonActions.scheduleUpdate();
    }

    private int depthAt(int i) {
        return infoAt(i)[5];
    }

    // ---------------------------------------------------------------- editing

    private String askText(String text) {
        TextInputDialog dialog = new TextInputDialog(this);
        dialog.textArea.setText(text);
        dialog.setVisible(true);
        return dialog.confirmed ? dialog.textArea.getText().trim() : null;
    }

    private void insertComment(int offset, String text) {
        if (text != null && text.length() > 0)
            splice(offset, 0, comment(text));
    }

    /**
     * A comment is edited in place, and emptying it removes it. On a move it edits the comment
     * that follows, or adds one.
     */
    public final void editNote() {
        int[] in = infoAt(selected);
        if (in[7] == 1 && selected + 1 < items.size() && infoAt(selected + 1)[7] == 2) {
            select(selected + 1);
            in = infoAt(selected);
        }
        if (in[7] == 2) {
            String text = askText(((WrappedText) items.get(selected)).text);
            if (text == null)
                return;
            splice(in[0], in[1], text.length() == 0 ? new byte[0] : comment(text));
        } else if (in[7] == 1) {
            insertNoteAfter();
        }
    }

    public final void insertNoteBefore() {
        int[] in = infoAt(selected);
        if (in[7] != 0)
            insertComment(in[0], askText(StringTable.defaultText));
    }

    public final void insertNoteAfter() {
        int[] in = infoAt(selected);
        if (in[7] != 5)
            insertComment(in[7] == 0 ? 0 : in[0] + in[1], askText(StringTable.defaultText));
    }

    /**
     * A move goes with the rest of its line; a bracket or the first move of a variation takes
     * the whole variation.
     */
    public final void deleteSelected() {
        int[] in = infoAt(selected);
        int open = in[7] == 3 ? selected : in[7] == 4 || in[7] == 1 && infoAt(selected - 1)[7] == 3 ? openingOf(selected) : -1;
        int start = in[0];
        int end;
        if (open > 0) {
            start = infoAt(open)[0];
            end = lineEnd(open) + 1;
        } else if (in[7] == 1) {
            end = lineEnd(selected);
        } else if (in[7] == 2) {
            end = in[0] + in[1];
        } else {
            return;
        }
        selected = infoAt(open > 0 ? open : selected)[6];
        splice(start, end - start, new byte[0]);
        firePosition(2);
    }

    /**
     * The three symbols of the selected move.
     */
    public final void annotateCard() {
        int[] in = infoAt(selected);
        if (in[7] != 1)
            return;
        byte[] data = document.getData();
        ValueChooserDialog dialog = new ValueChooserDialog(this);
        dialog.setSelectedValues(data[in[0] + 4] & 0xff, data[in[0] + 5] & 0xff, data[in[0] + 6] & 0xff);
        dialog.setVisible(true);
        if (!dialog.accepted)
            return;
        int[] values = dialog.getSelectedValues();
        byte[] move = new byte[7];
        System.arraycopy(data, in[0], move, 0, 4);
        for (int n = 0; n < 3; n++)
            move[4 + n] = (byte) values[n];
        splice(in[0], in[1], move);
    }

    /**
     * The header tags.
     */
    public final void editFormat() {
        SettingsDialog dialog = new SettingsDialog(this, document);
        dialog.setVisible(true);
        if (dialog.accepted) {
            dialog.saveSettings();
            modified = true;
            rebuild();
            updateHeader();
            fireChange();
        }
    }

    /**
     * A new game from the position set up in the position editor.
     */
    public final void newInitPosition() {
        BoardEditorPanel editor = new BoardEditorPanel();
        if (JOptionPane.showConfirmDialog(this, editor, UiResources.getLabel(Constants.NEW_INIT_POSITION_LABEL), JOptionPane.OK_CANCEL_OPTION,
                JOptionPane.PLAIN_MESSAGE) != JOptionPane.OK_OPTION)
            return;
        ByteStream doc = new ByteStream();
        doc.put(StringTable.KEY_LABEL, editor.buildCode());
        doc.put(StringTable.KEY_LABEL_MARK, StringTable.LABEL_MARK);
        doc.setData(new byte[0]);
        setDocument(doc);
        setModified(true);
    }

    /**
     * A game typed or pasted as text.
     */
    public final void importDialog() {
        String text = askText(StringTable.defaultText);
        if (text != null && text.length() > 0)
            readGame(text);
    }

    private void readGame(String text) {
        ByteStream doc = MediaTagParser.parseText(text);
        if (doc != null) {
            setDocument(doc);
            setModified(true);
        }
    }

    public final void copyText() {
        ClipboardUtil.copyText(new ClipboardSelection(collectState()));
    }

    public final void copyState() {
        ClipboardUtil.setClipboard(new ClipboardSelection(collectState()));
    }

    public final void pasteFromClipboard() {
        try {
            Transferable data = Resources.getClipboard(this);
            if (data.isDataFlavorSupported(ClipboardUtil.objectFlavor)) {
                setDocument(((ByteStream) data.getTransferData(ClipboardUtil.objectFlavor)));
                setModified(true);
            } else if (data.isDataFlavorSupported(DataFlavor.stringFlavor)) {
                readGame((String) data.getTransferData(DataFlavor.stringFlavor));
            }
        } catch (Exception e) {
            // unreadable clipboard content is ignored
        }
    }

    /**
     * A collapsed variation shows its opening bracket only.
     */
    private void collapse(int open, boolean value) {
        int depth = infoAt(open)[5];
        ((CheckItem) items.get(open)).compact = value;
        for (int j = open + 1; j < items.size() - 1; j++) {
            int[] in = infoAt(j);
            ((ToolbarItem) items.get(j)).setEnabled(value);
            if (in[7] == 4 && in[5] == depth) {
                ((CheckItem) items.get(j)).compact = value;
                break;
            }
        }
    }

    private int openingOf(int i) {
        int depth = infoAt(i)[5];
        for (int j = i; j > 0; j--) {
            if (infoAt(j)[7] == 3 && infoAt(j)[5] == depth)
                return j;
        }
        return -1;
    }

    public final void collapseOne() {
        int open = openingOf(selected);
        if (open > 0) {
            collapse(open, true);
            select(open);
            relayout();
        }
    }

    public final void uncollapseOne() {
        if (infoAt(selected)[7] == 3) {
            collapse(selected, false);
            relayout();
        }
    }

    public final void collapseAll() {
        for (int j = items.size() - 2; j > 0; j--) {
            if (infoAt(j)[7] == 3)
                collapse(j, true);
        }
        if (depthAt(selected) > 0)
            selectTopLevelPrev();
        relayout();
    }

    public final void uncollapseAll() {
        for (int j = 1; j < items.size() - 1; j++) {
            if (infoAt(j)[7] == 3)
                collapse(j, false);
        }
        relayout();
    }

    /**
     * Saves the game as a web page that shows its PGN.
     */
    public final void exportHtml() {
        Storage file = new SaveDialog(this, new String[]{StringTable.htmlExtension}, UiResources.getLabel(Constants.EXPORT_PGN_LABEL), StringTable.htmlFileName).save();
        if (file == null)
            return;
        try {
            Writer writer = new OutputStreamWriter(file.openOutputStream(true), Strings.COMMENT_CHARSET);
            writer.write(StringTable.htmlPageStart + ReportPanel.escapeHtml(document.getProperty(Strings.firstSettingKey)) + StringTable.htmlPageBody
                    + ReportPanel.escapeHtml(MediaTagParser.toText(document)) + StringTable.htmlPageEnd);
            writer.close();
        } catch (Exception e) {
            ErrorLogger.log(StringTable.saveErrorKey, e);
        }
    }

    // ---------------------------------------------------------------- state

    public final void setEditable(boolean value) {
        editable = value;
        updateActions();
    }

    public final void setFrozen(boolean value) {
        frozen = value;
    }

    /**
     * An inactive view takes no moves from the boards.
     */
    public final void setActive(boolean value) {
        active = value;
    }

    public final void setLoopFlag(boolean value) {
        loopFlag = value;
    }

    public final void setEnabled(boolean value) {
        super.setEnabled(value);
        updateActions();
    }

    /**
     * The clock panel this view drives.
     */
    public final void onPanelSelected(ClockPanel panel) {
        setClockPanel(panel);
    }

    public final void onPanelReleased(ClockPanel panel) {
        if (clockPanel == panel) {
            removeActionHandler(panel);
            clockPanel = null;
        }
    }

    public final void addChangeListener(MessageHandler listener) {
        if (!changeListeners.contains(listener))
            changeListeners.add(listener);
    }

    public final void removeChangeListener(MessageHandler listener) {
        changeListeners.remove(listener);
    }

    /**
     * Hands the whole record and the selection to the change listeners.
     */
    public final void fireStateEvents() {
        fireChange();
        fireSelection();
    }

    private void fireMessage(byte kind, byte[] body) {
        byte[] bytes = new byte[body.length + 1];
        bytes[0] = kind;
        System.arraycopy(body, 0, bytes, 1, body.length);
        for (int i = 0; i < changeListeners.size(); i++)
            ((MessageHandler) changeListeners.get(i)).handle(new Message(bytes));
    }

    private void fireChange() {
        if (suppressEvents || changeListeners.isEmpty())
            return;
        fireMessage((byte) 0, MediaTagParser.toText(document).getBytes(Charset.forName(Strings.COMMENT_CHARSET)));
    }

    private void fireSelection() {
        fireMessage((byte) 1, new byte[]{(byte) (selected >> 8), (byte) selected});
    }

    /**
     * Applies an edit made in another view: kind 0 carries the record as text, kind 1 the
     * selected item.
     */
    public final void dispatchEvent(Message message) {
        byte[] bytes = message.toBytes();
        boolean old = suppressEvents;
        suppressEvents = true;
        try {
            if (bytes[0] == 0)
                loadDocument(MediaTagParser.parseText(new String(bytes, 1, bytes.length - 1, Charset.forName(Strings.COMMENT_CHARSET))));
            else if (bytes[0] == 1)
                select((bytes[1] & 0xff) << 8 | bytes[2] & 0xff);
        } catch (Exception e) {
            // an edit this view cannot read is dropped
        } finally {
            suppressEvents = old;
        }
    }

    public final void fireClockEvent(ClockEvent event) {
        // The seats are those of the event's time: a result makes the table controller leave the
        // table, which takes them off before the network seat could report it.
        Cell first = white, second = black;
        for (int i = 0; i < actionHandlers.size(); i++)
            ((ActionListener2) actionHandlers.get(i)).onEvent(event);
        if (first != null)
            first.onEvent(event);
        if (second != null && second != first)
            second.onEvent(event);
    }

    private void fireNewGame() {
        board.loadFen((String) positions.get(items.size() - 1));
        ClockEvent event = new ClockEvent(this, document, board.isWhiteToMove());
        event.target = white;
        event.parentTarget = black;
        event.startTime = undoTracker.getPrimaryMillis();
        event.endTime = undoTracker.getSecondaryMillis();
        fireClockEvent(event);
    }

    private void fireTimes() {
        fireClockEvent(new ClockEvent(this, undoTracker.getPrimaryMillis(), undoTracker.getSecondaryMillis()));
    }

    /**
     * A clock tick.
     */
    public final void actionPerformed(ActionEvent e) {
        fireTimes();
    }

    // ---------------------------------------------------------------- BoardListener

    /**
     * A player moves only on its turn at the end of the main line; otherwise the move goes to the
     * selected position, continuing its line or opening a variation.
     */
    public final String move(Cell cell, int from, int to, int promoOrDrop) {
        if (!active)
            return null;
        int at = selected;
        if (mode == 1) {
            if (!isPlaying())
                return null;
            at = infoAt(items.size() - 1)[6];
            board.loadFen((String) positions.get(at));
            if (cell != (board.isWhiteToMove() ? white : black))
                return null;
        } else if (!editable) {
            return null;
        }
        board.loadFen((String) positions.get(at));
        int result = board.makeMove(from, to, promoOrDrop);
        if (result == 0)
            return null;
        int promo = from == to ? promoOrDrop : 0;
        if (result == 2) {
            promo = promoOrDrop > 0 && promoOrDrop <= 4 ? promoOrDrop : cell != null ? cell.choosePromotion() : 1;
            board.setPromotion(promo);
        }
        String fen = board.toFen();
        String text = board.getLastMoveText().trim();
        boolean whiteMoved = !board.isWhiteToMove();
        int status = board.getStatus();

        byte[] entry = {1, (byte) from, (byte) to, (byte) promo, 0, 0, 0};
        int next = nextInLine(at);
        int offset;
        if (next >= 0 && infoAt(next)[7] == 1) {
            byte[] data = document.getData();
            if (data[infoAt(next)[0] + 1] == entry[1] && data[infoAt(next)[0] + 2] == entry[2] && data[infoAt(next)[0] + 3] == entry[3]) {
                select(next);
                return fen;
            }
            offset = infoAt(next)[0] + infoAt(next)[1];
            while (offset < data.length && data[offset] == 2)
                offset += ((data[offset + 2] & 0xff) << 8 | data[offset + 1] & 0xff) + 3;
            entry = new byte[]{3, 1, (byte) from, (byte) to, (byte) promo, 0, 0, 0, 4};
            splice(offset, 0, entry);
            selected = itemAtOffset(offset + 1);
        } else {
            offset = lineEnd(at);
            splice(offset, 0, entry);
            selected = itemAtOffset(offset);
        }
        mark();
        firePosition(infoAt(selected)[6] == at ? 0 : 2);
        fireSelection();
        updateActions();

        if (mode == 1) {
            undoTracker.switchClock(!whiteMoved);
            if (!undoTracker.isRunning() && infoAt(selected)[4] >= 1)
                undoTracker.start2();
            ClockEvent event = new ClockEvent(this, text, from, to, promo, infoAt(selected)[4], whiteMoved);
            event.target = cell;
            event.startTime = undoTracker.getPrimaryMillis();
            event.endTime = undoTracker.getSecondaryMillis();
            fireClockEvent(event);
            // A move that ends the game (mate, stalemate, a draw by rule) gives the position's
            // result: the winning side, or 3 for a draw, above its reason.
            if (status != 0)
                setResult(0, status >> 8, status & 0xff);
        }
        return fen;
    }

    /**
     * Marks and arrows are kept with the selected position while the view may be edited.
     */
    public final boolean updateAnnotations(Cell cell, int kind, ArrayList list) {
        if (!editable)
            return false;
        (kind == 1 ? marks : arrows).put(positions.get(selected), list);
        return true;
    }

    /**
     * While a game is played a board moves only its own side's pieces.
     */
    public final boolean isSideRestricted() {
        return mode == 1;
    }

    /**
     * True when white is to move at the end of the game.
     */
    public final boolean isFirstToMove() {
        board.loadFen((String) positions.get(items.size() - 1));
        return board.isWhiteToMove();
    }

    public final boolean isPlaying() {
        return mode == 1 && (white != null || black != null) && StringTable.resultNone.equals(document.getProperty(StringTable.resultKey));
    }

    /**
     * reason 0 the position, 1 agreed, 2 resigned, 3 ended from outside, 4 time; code 0 none,
     * 1 white wins, 2 black wins, 3 drawn; detail is the board status. A time loss without a
     * code is the side to move's.
     */
    public final void setResult(int reason, int code, int detail) {
        if (reason == 4 && code == 0)
            code = isFirstToMove() ? 2 : 1;
        if (!isPlaying())
            return;
        if (code == 1)
            document.put(StringTable.resultKey, StringTable.resultFirstWins);
        else if (code == 2)
            document.put(StringTable.resultKey, StringTable.resultSecondWins);
        else if (code == 3)
            document.put(StringTable.resultKey, StringTable.resultDraw);
        undoTracker.stop();
        fireClockEvent(new ClockEvent(this, reason, code, detail));
        fireChange();
    }

    public final void addNodeListener(NodeListener listener) {
        if (!nodeListeners.contains(listener)) {
            nodeListeners.add(listener);
            NodeEvent event = positionEvent(2, selected);
            listener.handleEvent(event);
        }
    }

    public final void removeNodeListener(NodeListener listener) {
        nodeListeners.remove(listener);
    }

    /**
     * A game sent by the server: its start position (null for the usual one) and its moves.
     */
    public final void loadGame(String text, byte[] data) {
        ByteStream doc = collectState();
        if (text != null) {
            doc.put(Strings.startPositionKey, text);
        } else {
            doc.removeProperty(Strings.startPositionKey);
        }
        doc.setData(data == null ? new byte[0] : data);
        loadDocument(doc);
    }

    public final void setClock(boolean white, long time) {
        if (white)
            undoTracker.setPrimaryMillis(time);
        else
            undoTracker.setSecondaryMillis(time);
        fireTimes();
    }

    public final void setTimes(long whiteTime, long blackTime) {
        undoTracker.setPrimaryMillis(whiteTime);
        undoTracker.setSecondaryMillis(blackTime);
        undoTracker.setPrimaryClock(isFirstToMove());
        fireTimes();
    }

    public final Cell getBoard() {
        return boardCell;
    }

    /**
     * The board that shows the game and plays into it outside a game; show puts the selected
     * position on it at once.
     */
    public final void setBoard(Cell cell, boolean show) {
        if (boardCell != null && boardCell != white && boardCell != black)
            boardCell.setMoveHandler(null);
        boardCell = cell;
        if (cell != null) {
            cell.setMoveHandler(this);
            if (show)
                firePosition(2);
        }
    }

    public final void setPlayers(Cell white, Cell black) {
        if (this.white != null && this.white != boardCell)
            this.white.setMoveHandler(null);
        if (this.black != null && this.black != boardCell)
            this.black.setMoveHandler(null);
        this.white = white;
        this.black = black;
        if (white != null)
            white.setMoveHandler(this);
        if (black != null)
            black.setMoveHandler(this);
        if (white == null && black == null)
            undoTracker.stop();
    }

    /**
     * Starts the game held in the frame.
     */
    public final void setState(ByteStream frame) {
        undoTracker.stop();
        setDocument(frame);
    }

    public final void setMode(int mode) {
        this.mode = mode;
        updateActions();
    }

    public final void addActionHandler(ActionListener2 listener) {
        if (!actionHandlers.contains(listener))
            actionHandlers.add(listener);
    }

    public final void removeActionHandler(ActionListener2 listener) {
        actionHandlers.remove(listener);
    }

    /**
     * An empty game.
     */
    public final void reset() {
        undoTracker.stop();
        undoTracker.reset();
        marks.clear();
        arrows.clear();
        ByteStream doc = new ByteStream();
        doc.setData(new byte[0]);
        // The empty record is no edit: change listeners, which keep the record, are not told.
        boolean old = suppressEvents;
        suppressEvents = true;
        setDocument(doc);
        suppressEvents = old;
    }

    public final void refresh() {
        firePosition(2);
        relayout();
    }

    /**
     * The clocks stop while the opponent is away.
     */
    public final void showCountdown() {
        undoTracker.stop();
    }

    public final void hideCountdown() {
        if (isPlaying())
            undoTracker.start2();
    }

    /**
     * The table's draw command offers a draw (the opponent may accept it as an agreed draw); the
     * offer goes to the server and leaves the game on the board as it is.
     */
    public final void requestUndo(Cell cell) {
    }

    /**
     * An abort ends the game without a result.
     */
    public final void requestAbort(Cell cell) {
        setResult(3, 0, 0);
    }

    public final void requestResign(Cell cell) {
        setResult(2, cell == white ? 2 : 1, 0);
    }

    public final void setClockPanel(ClockPanel panel) {
        if (clockPanel != null && clockPanel != panel)
            removeActionHandler(clockPanel);
        clockPanel = panel;
        if (panel != null)
            addActionHandler(panel);
    }
}
