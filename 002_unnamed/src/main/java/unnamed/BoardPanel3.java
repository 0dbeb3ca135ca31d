/*
 * Draws an 8x8 chess board of movable piece components, with move highlights, coloured square
 * marks and arrows, and animates the moves a board model reports. A static block loads a shared
 * theme from Config into static fields. Later applyTheme swaps images and colours for every live
 * panel in a static set that addNotify fills and removeNotify empties. The panel is its own layout
 * manager: updateLayout derives cellSize from the smaller inner side, and squareToPoint,
 * squareBounds and pointToSquare convert between square indexes (row * 8 + col, row 0 at the
 * bottom when unflipped) and pixels. Model events enter handleEvent, which parses position text
 * into boardCodes, syncs the PieceView grid and then animates on a shared worker thread or
 * repaints at once; user moves go back through handleClick and handleDrop.
 */
package unnamed;

import b21client.V352A21;

import b21db.Config;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.LineBorder;

public final class BoardPanel3 extends JPanel implements BoardHost, LayoutManager {
	/**
	 * Indexed by the colour value stored in each mark and arrow entry and by currentMarkColor, so
	 * those values must stay within 0 to 2.
	 */
	private static Color[] highlightColors = {new Color(255, 0, 0), new Color(0, 255, 0), new Color(255, 255, 0)};

	protected boolean flipped = false;
	protected BoardListener moveHandler = null;

	/**
	 * Mode taken from the event mark in handleEvent; 4 shows the side panel and enables
	 * handleDrop, 1 turns on per-square shading from squareFlags and may skip animation.
	 */
	protected int mode = 0;

	/**
	 * Squares of the highlighted move; -1 means none, which is what setHighlight(-1, -1) stores.
	 */
	private int markedFrom = -1;
	private int markedTo = -1;
	/**
	 * Square selected for a click-and-click move, -1 when none; a later left press uses it as the
	 * from square in handleClick.
	 */
	protected int dragSquare = -1;

	/**
	 * Piece code per square index (row * 8 + col), filled by ChessBoard.parseBoard; 0 is an empty
	 * square, and syncPieces mirrors it into pieces.
	 */
	private int[] boardCodes = new int[64];

	protected BoardPanel2 sidePanel;
	private BoardPanel4 updater;
	private OptionsPanel trayPanel;

	/**
	 * Each entry is int[]{from, to, colorIndex}; null when there are none, and reset to null
	 * whenever the model rejects an annotation update.
	 */
	private ArrayList arrows;
	/**
	 * Each entry is int[]{square, colorIndex}, with the same null rules as arrows.
	 */
	private ArrayList marks;
	/**
	 * Per-square bit flags from the last event; in mode 1 a square is shaded when the bit for the
	 * shown side (1 or 2) is clear.
	 */
	protected int[] squareFlags;
	/**
	 * Values the code uses: 1 or 2 pick that flag bit, 3 derives the bit from flipped, and 0 lets
	 * every mode 1 model move skip animation.
	 */
	protected int sideToShow;

	private Border smallBorder;
	private Border mediumBorder;
	private Border largeBorder;
	private Border plainBorder;

	/**
	 * True while moveHandler.move runs, so a handleEvent arriving during that call returns before
	 * animating, unless clickAndClick is set.
	 */
	private boolean notifying = false;
	boolean userIsWhite = true;
	private boolean sendEvents = true;

	/**
	 * When set, choosePromotion returns 1 without showing the dialog; applyTheme fills it from
	 * settings.boldText.
	 */
	private static boolean locked = false;

	public static boolean clickAndClick = false;

	/**
	 * Indexed [col][row], the reverse of boardCodes, which is indexed by row * 8 + col.
	 */
	private PieceView[][] pieces = new PieceView[8][8];

	/**
	 * Frame delay factor: stepAnimation sleeps animationSpeed * 3 ms per step, and 0 makes
	 * prepareAnimation finish moves with no frames.
	 */
	private static int animationSpeed = 5;
	/**
	 * Panels currently in a displayed hierarchy; applyTheme walks this set to restyle each of
	 * them.
	 */
	private static HashSet instances = new HashSet();

	private static DialogSettings currentTheme = new DialogSettings();
	/**
	 * One thread for all panels, started in the static block; startAnimation submits panels to it
	 * while holding its monitor.
	 */
	private static WorkerThread animator;

	/**
	 * Last board side length laid out; updateLayout recomputes cellSize and piece positions
	 * whenever the inner min(width, height) differs.
	 */
	private int boardSize = 1; //keeps track of layout, which should be recalculated when this changes
	/**
	 * Pixel side of one square kept as a double so eight cells span the board without drift;
	 * values are cast to int only when drawing.
	 */
	double cellSize = 1;

	private static boolean plainBoard = true;
	private static Color darkSquare = new Color(140, 140, 180);
	private static Color lightSquare = new Color(200, 200, 255);
	private static Image boardImage;
	private static Image boardImageUnflipped;
	private static Image boardImageFlipped;
	/**
	 * Sprite sheet with six equal columns per colour, white in the top half and black in the
	 * bottom, as pieceImage cuts it.
	 */
	private static BufferedImage piecesImage = Resources.loadImage(ThemeDialog.defaultHelpKey + StringTable.defaultPiecesImage);

	private static boolean plainBorderEnabled = true;
	private static boolean borderDisabled = false;
	private static Image borderImage;
	private static Color borderColor = Localizer.defaultBorderColor;
	static Color borderTextColor = Localizer.defaultBorderTextColor;

	private static int markType;
	private static Color markColor = new Color(101, 53, 15);
	private static Color shadeColor = new Color(0, 0, 0, 150);

	/**
	 * Scaled piece images keyed by colour, type and size; applyTheme clears it so images are
	 * rebuilt from a new sheet.
	 */
	private static ReferenceCache imageCache = ReferenceCache.getInstance();

	private BoardBorder labelSmall;
	private BoardBorder labelMedium;
	private BoardBorder labelLarge;
	/**
	 * Forces updateLayout to relayout even when the size is unchanged; applyTheme sets it when the
	 * theme needs a redraw.
	 */
	private boolean needsLayout = true;

	public PieceView draggedPiece;

	private PromotionDialog promotionMenu;
	/**
	 * Press point of the last click-and-click move; choosePromotion opens its dialog there, and
	 * processMouseEvent sets it before calling handleClick.
	 */
	Point dragStart;
	int currentMarkColor = 0;
	/**
	 * Read by the mouse handlers: 1 draws arrows, 2 adds marks, 3 clears marks, any other value
	 * leaves plain presses to click-and-click; onEvent resets it to 0.
	 */
	int mouseMode = 0;

	/**
	 * Centre of the start square and the current mouse point while an arrow is dragged; arrowStart
	 * is null when no arrow is in progress.
	 */
	Point arrowStart;
	Point arrowEnd;

	int fromSquare;
	int toSquare;
	/**
	 * Squares the animated piece travels between; for backward moves these are the parent move's
	 * squares reversed, unlike fromSquare and toSquare.
	 */
	private int animFrom;
	private int animTo;
	int moveNumber;
	boolean animating;
	String moveText;

	PieceView animPiece;
	/**
	 * Current animated position; in same-square animations stepY is also changed each step
	 * alongside it.
	 */
	double animX = 0;
	double animY = 0;
	private double stepX = 0;
	double stepY = 0;
	private HideTask animationEnd;
	private boolean movingForward;
	/**
	 * Frame counter; prepareAnimation sets it to 1 and stepAnimation finishes once it reaches 10,
	 * so a move gets nine frames.
	 */
	private int animStep = 0;

	static {
		// User colours and default colours are both parsed from Config, so the theme dialog can
		// offer either set.
		DialogSettings settings = new DialogSettings();
		settings.useBuiltInTheme = Config.Chessboard2D_PlainBoard;
		settings.borderColor = BrowserLauncher.parseColor(Config.Chessboard2D_UserBlackColor);
		settings.backgroundColor = BrowserLauncher.parseColor(Config.Chessboard2D_UserWhiteColor);
		settings.highlightColor = BrowserLauncher.parseColor(Config.Chessboard2D_UserBorderColor);
		settings.shadowColor = BrowserLauncher.parseColor(Config.Chessboard2D_UserBorderTextColor);
		settings.languageCode = Config.Chessboard2D_PiecesImage;
		settings.themeName = Config.Chessboard2D_BoardImage;
		settings.unusedText = Config.Chessboard2D_BorderImage;
		settings.unusedFlag = Config.Chessboard2D_PlainBorder;
		settings.showLabels = Config.Chessboard2D_BorderDisabled;
		settings.defaultBorder = BrowserLauncher.parseColor(Config.Chessboard2D_BlackColor);
		settings.defaultBackground = BrowserLauncher.parseColor(Config.Chessboard2D_WhiteColor);
		settings.defaultHighlight = BrowserLauncher.parseColor(Config.Chessboard2D_BorderColor);
		settings.defaultShadow = BrowserLauncher.parseColor(Config.Chessboard2D_BorderTextColor);
		settings.fontSize = Config.Chessboard2D_Animation;
		settings.choiceIndex = Config.Chessboard2D_MarkType;
		settings.defaultAccent = BrowserLauncher.parseColor(Config.Chessboard2D_MarkColor);
		settings.accentColor = BrowserLauncher.parseColor(Config.Chessboard2D_UserMarkColor);
		settings.boldText = Config.Chessboard2D_AutoQueen;
		settings.roundCorners = Config.Chessboard2D_ClickAndClick;
		// A null currentTheme makes applyTheme load the board, pieces and border all at once
		// instead of comparing names.
		currentTheme = null;

		try {
			applyTheme(settings);
		} catch (Exception e) {
			settings.languageCode = StringTable.defaultPiecesImage;
			settings.themeName = null;
			settings.unusedText = null;
			applyTheme(settings);
		}

		// Started once per class load; every panel's animations queue on this single thread.
		animator = new WorkerThread();
		animator.start();
	}

	public BoardPanel3() {
		super();
		setLayout(this);
		// The side panel is hidden until handleEvent switches to mode 4.
		sidePanel = new BoardPanel2(this);
		sidePanel.setVisible(false);
		trayPanel = new OptionsPanel(this);

		// The look-and-feel border is the outer layer of each compound border and is used alone
		// when labels are off or an image board is shown.
		Border d = UIManager.getBorder(StringTable.boardBorderKey);
		if (d == null) {
			d = new LineBorder(Localizer.lineColor);
		}

		// Label borders of 20, 15 and 30 px; layoutContainer picks small, medium or large by panel
		// width, and medium is only the starting choice.
		labelMedium = new BoardBorder(this, 20, 20, 20, 20, Localizer.labelStyle, 1);
		mediumBorder = new CompoundBorder(d, new CompoundBorder(labelMedium, new LineBorder(Localizer.lineColor)));
		labelSmall = new BoardBorder(this, 15, 15, 15, 15, Localizer.labelStyle, 0);
		smallBorder = new CompoundBorder(d, new CompoundBorder(labelSmall, new LineBorder(Localizer.lineColor)));
		labelLarge = new BoardBorder(this, 30, 30, 30, 30, Localizer.labelStyle, 2);
		largeBorder = new CompoundBorder(d, new CompoundBorder(labelLarge, new LineBorder(Localizer.lineColor)));
		plainBorder = d;
		setBorder(mediumBorder);
		updater = new BoardPanel4(this);
		// Enabling these masks makes processMouseEvent and processMouseMotionEvent receive events
		// even when no listener is registered.
		enableEvents(AWTEvent.COMPONENT_EVENT_MASK | AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK);

		// Same border styling applyTheme gives every live panel, applied here for panels created
		// after the theme loaded.
		if (plainBorderEnabled) {
			labelLarge.setTileIcon((Icon)null);
			labelMedium.setTileIcon((Icon)null);
			labelSmall.setTileIcon((Icon)null);
			labelLarge.setColor(borderColor);
			labelMedium.setColor(borderColor);
			labelSmall.setColor(borderColor);
		} else {
			ImageIcon icon = new ImageIcon(borderImage);
			labelLarge.setTileIcon(icon);
			labelMedium.setTileIcon(icon);
			labelSmall.setTileIcon(icon);
		}

		// Minimum size is an 80 px board plus the current border insets, so it follows the medium
		// border set just above.
		Insets insets = getInsets();
		setMinimumSize(new Dimension(insets.left + insets.right + 80, insets.top + insets.bottom + 80));
		setPreferredSize(new Dimension(350, 350));
	}

	public final boolean isFocusTraversable() {
		return false;
	}

	public final void setFlipped(boolean b) {
		// A call with the current value does nothing; otherwise any running animation is finished
		// first, because its coordinates belong to the old orientation.
		if (flipped != b) {
			if (animating) stopAnimation();
			flipped = b;
			// syncPieces brings the grid up to date before layoutPieces moves each piece to its
			// square in the new orientation.
			syncPieces();
			layoutPieces();
			repaint();

			// sendEvents starts true and nothing in this class clears it, so a flip message is
			// posted each time.
			if (sendEvents) {
				Message2 msg = new Message2(this, StringTable.boardMessageKey, StringTable.flippedMessage);
				EventBus.getInstance().post(msg);
			}
		}
	}

	protected final void finalize() {
		try {
			// Any Throwable from the superclass is rethrown unchecked through sneakyThrow instead
			// of being wrapped.
			super.finalize();
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}

	public final void setSideToShow(int type) {
		sideToShow = type;
		repaint();
	}

	public final void setMoveHandler(BoardListener boardModel) {
		// Unregisters from the old model before registering with the new one, so events arrive
		// from one model only; passing null just detaches.
		if (moveHandler != null) {
			moveHandler.removeNodeListener((NodeListener)this);
		}

		moveHandler = boardModel;
		if (moveHandler != null) {
			moveHandler.addNodeListener((NodeListener)this);
		}
	}

	public final BoardListener getModel() {
		return moveHandler;
	}

	public final void onEvent(ClockEvent event) {
		// Type 7 shows side 1 and makes the user white when the event targets this panel, else
		// side 2 and black; mouse tools reset to none.
		if (event.getType() == 7) {
			setSideToShow(event.target == this ? 1 : 2);
			userIsWhite = (event.target == this);
			mouseMode = 0;
		} else if (event.getType() == 1) {
			setSideToShow(3);
		}
	}

	public final void handleEvent(NodeEvent event) {
		// Stored before the early return below, so shading always follows the latest flags even
		// when the move itself is skipped.
		squareFlags = event.getIndexes();
		// During this panel's own move call the position was already applied in handleClick, so
		// the event is ignored unless click-and-click mode defers that update to here.
		if (notifying && !clickAndClick) return;
		if (animating) stopAnimation();

		// Repaints only when annotations exist or arrive, to clear old ones or draw new ones.
		if ((arrows != null) || (marks != null) || (event.getChildren() != null) || (event.getItems() != null)) {
			repaint();
		}

		// A change of mark resets the board from the event text with no animation.
		if (event.getMark() != mode) {
			int newMode = event.getMark();
			if (mode != newMode) {
				mode = newMode;
				if (mode == 4) {
					sidePanel.setVisible(true);
				} else {
					sidePanel.setVisible(false);
				}
				updater.layoutBoard();
				sidePanel.revalidate();
			}

			appendNotation(event.getName());
			// Kind 0 means there is no move to highlight.
			if (event.getKind() != 0) {
				setHighlight(event.getStartIndex(), event.getEndIndex());
			} else {
				setHighlight(-1, -1);
			}

			if (draggedPiece != null) draggedPiece.releasePiece(null);
		} else if (event.getType() == 0) {
			// flag true skips animation: in mode 1 when the move's kind parity matches the user's
			// colour (even for white) and side is not 3, or when side is 0. Example: a white user,
			// kind 4, side 1 gives true, so the board updates at once.
			boolean flag = (mode == 1) &&
						   (((sideToShow != 3) &&
						   ((event.getKind() % 2) == (userIsWhite ? 0 : 1))) ||
						   (sideToShow == 0));

			fromSquare = event.getStartIndex();
			toSquare = event.getEndIndex();
			animFrom = event.getStartIndex();
			animTo = event.getEndIndex();
			movingForward = true;
			moveText = event.getName();
			// Detached from the grid so syncPieces will not reposition it during the animation.
			animPiece = removePieceAt(animFrom % 8, animFrom / 8);
			moveNumber = event.getKind();

			// A piece being dragged is released when it sits on either square of the move.
			if ((draggedPiece != null) && ((draggedPiece.col == (fromSquare % 8) && (draggedPiece.row == (fromSquare / 8))) || (draggedPiece.col == (toSquare % 8) && (draggedPiece.row == (toSquare / 8))))) {
				draggedPiece.releasePiece(null);
			}

			if (!flag) {
				// For a same-square move a new piece is created from the event depth at the target
				// with size 1x1, and the same-square animation grows it from there.
				if (toSquare == fromSquare) {
					animPiece = new PieceView(this, event.getDepth());
					// Index 0 places the animated piece above all other components in Swing's
					// z-order.
					add(animPiece, 0);
					animPiece.setLocation(this.squareToPoint(toSquare % 8, toSquare / 8));
					animPiece.setSize(1, 1);
				} else {
					add(animPiece, 0);
				}

				animPiece.setVisible(true);
				startAnimation();
			} else {
				// No animation: apply the new position and repaint immediately.
				appendNotation(moveText);
				repaint();
			}
		} else if (event.getType() == 1) {
			boolean flag = (mode == 1) &&
						   (((sideToShow != 3) &&
						   ((event.getKind() % 2) == (userIsWhite ? 1 : 0))) ||
						   (sideToShow == 0));

			fromSquare = event.getStartIndex();
			toSquare = event.getEndIndex();
			animFrom = event.getParentEvent().getEndIndex();
			animTo = event.getParentEvent().getStartIndex();
			movingForward = false;
			moveText = event.getName();
			animPiece = removePieceAt(animFrom % 8, animFrom / 8);
			if (draggedPiece != null) draggedPiece.releasePiece(null);
			moveNumber = event.getKind();

			if (!flag) {
				add(animPiece, 0);
				animPiece.setVisible(true);

				// When the parent event has depth above 0 and the squares differ, the moving piece
				// is redrawn with offset 5 and a cleared image before it moves back.
				if ((event.getParentEvent().getDepth() > 0) && (animFrom != animTo)) {
					animPiece.offset = 5;
					animPiece.image = null;
					animPiece.repaint();
				}

				startAnimation();
			} else {
				appendNotation(moveText);
				repaint();
			}
		} else if (event.getType() == 2) {
			appendNotation(event.getName());
			repaint();

			if (event.getKind() != 0) {
				setHighlight(event.getStartIndex(), event.getEndIndex());
			} else {
				setHighlight(-1, -1);
			}

			if (draggedPiece != null) draggedPiece.releasePiece(null);
		}

		// Stored last so the repaints queued above draw the new annotations.
		arrows = event.getChildren();
		marks = event.getItems();
	}

	public final int choosePromotion() {
		// Locked means no dialog; the value 1 is returned directly.
		if (locked) return 1;

		int x = dragStart.x;
		int y = dragStart.y;

		if (promotionMenu == null) promotionMenu = new PromotionDialog(this);
		Point p = new Point(x, y);
		SwingUtilities.convertPointToScreen(p, this);

		// The usable height is shortened by 32 px and the dialog is clamped inside it. Example:
		// screen width 1920, dialog width 200, press at x 1800 gives x 1720.
		Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
		d.height -= 32;

		if ((p.x + promotionMenu.getSize().width) > d.width) {
			p.x = d.width - promotionMenu.getSize().width;
		}

		if ((p.y + promotionMenu.getSize().height) > d.height) {
			p.y = d.height - promotionMenu.getSize().height;
		}

		// The dialog is registered only for the time it is shown.
		V352A21.registerWindow(promotionMenu);
		promotionMenu.setLocation(p);
		promotionMenu.result = 0;
		promotionMenu.show();
		V352A21.unregisterWindow(promotionMenu);
		// The dialog result is shifted up by one before returning.
		return promotionMenu.getResult() + 1;
	}

	protected final void handleClick(int from, int to) {
		// The model returns notation text for an accepted move and null for a rejected one.
		if (moveHandler == null) return;
		if (animating) stopAnimation();

		// Suppresses the handleEvent this move may cause, since the board is updated here instead.
		notifying = true;
		String s = moveHandler.move(this, from, to, 0);
		notifying = false;

		if (s != null) {
			if ((arrows != null) || (marks != null)) {
				// Annotations belonged to the previous position, so they are dropped once a move
				// is accepted.
				arrows = marks = null;
			}

			dragSquare = -1;
			sidePanel.clearSelection();
			draggedPiece = null;

			// In click-and-click mode the board is not updated here; the model's event does it,
			// because handleEvent does not return early in that mode.
			if (!clickAndClick) {
				appendNotation(s);
				setHighlight(from, to);
			}

			repaint();
		} else if (sendEvents) {
			Message2 msg = new Message2(this, StringTable.boardMessageKey, StringTable.moveRejectedMessage);
			EventBus.getInstance().post(msg);
		}
	}

	public final void handleDrop(int from, int to) {
		// Drops only apply in mode 4; the target square is passed as both squares and the side
		// panel slot as the fourth argument.
		if (mode != 4) return;
		if (moveHandler == null) return;
		if (animating) stopAnimation();

		notifying = true;
		String s = moveHandler.move(this, to, to, from);
		notifying = false;

		if (s != null) {
			dragSquare = -1;
			sidePanel.clearSelection();
			draggedPiece = null;

			if (!clickAndClick) {
				appendNotation(s);
				setHighlight(to, to);
			}

			repaint();
		}
	}

	public final Component getPieceLayer() {
		return this.sidePanel;
	}

	public final Component getBoardLayer() {
		return this.trayPanel;
	}

	public final void addNotify() {
		super.addNotify();
		instances.add(this);
	}

	public final void removeNotify() {
		super.removeNotify();
		instances.remove(this);
	}

	public final void validate() {
		super.validate();

		// A zero-size panel skips layout, since cellSize would become zero.
		if ((getSize().width > 0) && (getSize().height > 0)) {
			updateLayout();
		}
	}

	public static BufferedImage pieceImage(boolean white, int type, int size) {
		// Images are cached per colour, type and size, so each scale is built only once until the
		// theme changes.
		StateKey key = new StateKey(white, type, size);
		BufferedImage img = (BufferedImage)imageCache.get(key);
		if (img != null) return img;

		// Each sprite is a sixth of the sheet's width and half its height. Example: a 600x200
		// sheet gives 100x100 cells, and black type 2 is cut at x 200, y 100.
		int imgX = piecesImage.getWidth() / 6;
		int imgY = piecesImage.getHeight() / 2;
		int x = (piecesImage.getWidth() * type) / 6;
		int y = white ? 0 : imgY;
		BufferedImage piece = piecesImage.getSubimage(x, y, imgX, imgY);

		img = new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB);
		// Bicubic, antialiased scaling into an ARGB image keeps transparent edges smooth when the
		// sprite is resized.
		Graphics2D g2d = img.createGraphics();
		g2d.setRenderingHint(RenderingHints.KEY_ALPHA_INTERPOLATION, RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY);
		g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2d.drawImage(piece, 0, 0, size, size, null);
		g2d.dispose();

		imageCache.put(key, img);
		return img;
	}

	public final void paintComponent(Graphics g) {
		super.paintComponent(g);
		// Run first so cellSize and piece positions match the current size before anything is
		// drawn.
		updateLayout();

		Insets insets = getInsets();
		// squareBounds already includes the insets, so after this translate every rectangle
		// subtracts them again.
		g.translate(insets.left, insets.top);

		if (plainBoard) {
			for (int row = 0; row < 8; row++) {
				for (int col = 0; col < 8; col++) {
					// Row 0, col 0 has both indexes even, so light is false and the corner square
					// is dark.
					boolean light = (row % 2 == 0) ^ (col % 2 == 0);
					Rectangle r = squareBounds((row << 3) + col);
					g.setColor(light ? lightSquare : darkSquare);
					// One extra pixel undoes the one-pixel shrink squareBounds applies on plain
					// boards, so neighbouring squares meet without gaps.
					g.fillRect(r.x - insets.left, r.y - insets.top, r.width + 1, r.height + 1);

					if (mode == 1) {
						// Side 3 takes its bit from orientation: 1 when unflipped, 2 when flipped.
						int side = sideToShow == 3 ? (!flipped ? 1 : 2) : sideToShow;
						if ((squareFlags[(row << 3) + col] & side) == 0) {
							g.setColor(shadeColor);
							g.fillRect(r.x - insets.left, r.y - insets.top, r.width + 1, r.height + 1);
						}
					}
				}
			}
		} else {
			// The board image is drawn first and the overlay for the current orientation over it,
			// both stretched to the inner area.
			g.drawImage(boardImage, 0, 0, getSize().width - insets.right - insets.left, getSize().height - insets.bottom - insets.top, null);

			if (flipped) {
				g.drawImage(boardImageFlipped, 0, 0, getSize().width - insets.right - insets.left, getSize().height - insets.bottom - insets.top, null);
			} else {
				g.drawImage(boardImageUnflipped, 0, 0, getSize().width - insets.right - insets.left, getSize().height - insets.bottom - insets.top, null);
			}

			if (mode == 1) {
				int side = sideToShow == 3 ? (!flipped ? 1 : 2) : sideToShow;
				for (int square = 0; square < 64; square++) {
					if ((squareFlags[square] & side) == 0) {
						Rectangle r = squareBounds(square);
						g.setColor(shadeColor);
						g.fillRect(r.x - insets.left, r.y - insets.top, r.width, r.height);
					}
				}
			}
		}

		if (marks != null) {
			for (int i = 0; i < marks.size(); i++) {
				int[] a = (int[])marks.get(i);
				drawSquareTint(g, a[0], highlightColors[a[1]]);
			}
		}

		// Mark types 1 to 3 are drawn here beneath the pieces; type 4 is an arrow drawn over them
		// in paintChildren.
		if (markType > 0 && markType <= 3 && markedFrom >= 0 && markedTo >= 0) {
			boolean show = true;
			// In mode 1 with a fixed side, the highlight is hidden if either square is shaded for
			// that side.
			if (mode == 1 && sideToShow != 3) {
				int side = sideToShow;
				if (markedFrom >= 0 && (squareFlags[markedFrom] & side) == 0) show = false;
				if (markedTo >= 0 && (squareFlags[markedTo] & side) == 0) show = false;
			}

			if (show) {
				// Type 1 draws a two-pixel frame on both squares, type 2 a three-pixel frame, and
				// type 3 a translucent tint.
				if (markType == 1) {
					Rectangle r = squareBounds(markedFrom);
					g.setColor(markColor);
					g.drawRect(r.x - insets.left, r.y - insets.top, r.width, r.height);
					g.drawRect(r.x - insets.left + 1, r.y - insets.top + 1, r.width - 2, r.height - 2);
					Rectangle r2 = squareBounds(markedTo);
					g.drawRect(r2.x - insets.left, r2.y - insets.top, r2.width, r2.height);
					g.drawRect(r2.x - insets.left + 1, r2.y - insets.top + 1, r2.width - 2, r2.height - 2);
				} else if (markType == 2) {
					Rectangle r = squareBounds(markedFrom);
					g.setColor(markColor);
					g.drawRect(r.x - insets.left, r.y - insets.top, r.width, r.height);
					g.drawRect(r.x - insets.left + 1, r.y - insets.top + 1, r.width - 2, r.height - 2);
					g.drawRect(r.x - insets.left + 2, r.y - insets.top + 2, r.width - 4, r.height - 4);
					Rectangle r2 = squareBounds(markedTo);
					g.drawRect(r2.x - insets.left, r2.y - insets.top, r2.width, r2.height);
					g.drawRect(r2.x - insets.left + 1, r2.y - insets.top + 1, r2.width - 2, r2.height - 2);
					g.drawRect(r2.x - insets.left + 2, r2.y - insets.top + 2, r2.width - 4, r2.height - 4);
				} else if (markType == 3) {
					drawSquareTint(g, markedFrom, markColor);
					drawSquareTint(g, markedTo, markColor);
				}
			}
		}

		// The selected square of a pending click-and-click move gets a thinner frame, or a tint
		// for type 3.
		if (markType > 0 && markType <= 3 && clickAndClick && dragSquare >= 0) {
			if (markType == 1) {
				Rectangle r = squareBounds(dragSquare);
				g.setColor(markColor);
				g.drawRect(r.x - insets.left, r.y - insets.top, r.width, r.height);
			} else if (markType == 2) {
				Rectangle r = squareBounds(dragSquare);
				g.setColor(markColor);
				g.drawRect(r.x - insets.left, r.y - insets.top, r.width, r.height);
				g.drawRect(r.x - insets.left + 1, r.y - insets.top + 1, r.width - 2, r.height - 2);
			} else if (markType == 3) {
				drawSquareTint(g, dragSquare, markColor);
			}
		}

		g.translate(-insets.left, -insets.top);
	}

	public final void paintChildren(Graphics g) {
		// Drawn after the children, so arrows appear on top of the piece components.
		super.paintChildren(g);
		Insets in = getInsets();
		g.translate(in.left, in.top);

		if (arrows != null) {
			for (int i = 0; i < arrows.size(); i++) {
				int[] a = (int[])arrows.get(i);
				int from = a[0];
				int to = a[1];
				int color = a[2];
				g.setColor(highlightColors[color]);
				Point p1 = squareToPoint(from % 8, from / 8);
				// Arrows run between square centres, half a cell in from each square's top-left
				// corner.
				p1.x += (int)(cellSize / 2);
				p1.y += (int)(cellSize / 2);
				Point p2 = squareToPoint(to % 8, to / 8);
				p2.x += (int)(cellSize / 2);
				p2.y += (int)(cellSize / 2);
				drawArrow(g, p1.x - in.left, p1.y - in.top, p2.x - in.left, p2.y - in.top);
			}
		}

		// The arrow being dragged follows the mouse rather than snapping to a square.
		if (arrowStart != null) {
			g.setColor(highlightColors[currentMarkColor]);
			drawArrow(g, arrowStart.x - in.left, arrowStart.y - in.top, arrowEnd.x - in.left, arrowEnd.y - in.top);
		}

		if (markType == 4 && markedFrom >= 0 && markedTo >= 0) {
			boolean show = true;
			if (mode == 1 && sideToShow != 3) {
				int side = sideToShow;
				if (markedFrom >= 0 && (squareFlags[markedFrom] & side) == 0) show = false;
				if (markedTo >= 0 && (squareFlags[markedTo] & side) == 0) show = false;
			}

			if (show) {
				g.setColor(markColor);
				Point p1 = squareToPoint(markedFrom % 8, markedFrom / 8);
				p1.x += (int)(cellSize / 2);
				p1.y += (int)(cellSize / 2);

				// A move from a square to itself is drawn as a short arrow pointing from its
				// lower-right corner to its centre.
				if (markedFrom != markedTo) {
					Point p2 = squareToPoint(markedTo % 8, markedTo / 8);
					p2.x += (int)(cellSize / 2);
					p2.y += (int)(cellSize / 2);
					drawArrow(g, p1.x - in.left, p1.y - in.top, p2.x - in.left, p2.y - in.top);
				} else {
					Point p2 = new Point(p1);
					p2.x += (int)(cellSize / 2);
					p2.y += (int)(cellSize / 2);
					drawArrow(g, p2.x - in.left, p2.y - in.top, p1.x - in.left, p1.y - in.top);
				}
			}
		}

		// The pending click-and-click square is shown with the same corner-to-centre arrow.
		if (markType == 4 && clickAndClick && dragSquare >= 0) {
			g.setColor(markColor);
			Point p1 = squareToPoint(dragSquare % 8, dragSquare / 8);
			p1.x += (int)(cellSize / 2);
			p1.y += (int)(cellSize / 2);
			Point p2 = new Point(p1);
			p2.x += (int)(cellSize / 2);
			p2.y += (int)(cellSize / 2);
			drawArrow(g, p2.x - in.left, p2.y - in.top, p1.x - in.left, p1.y - in.top);
		}

		g.translate(-in.left, -in.top);
	}

	private void updateLayout() { //verifies current layout against cached layout and resets layout if needed
		Insets insets = getInsets();
		Dimension size = getSize();
		int width = size.width - insets.left - insets.right;
		int height = size.height - insets.top - insets.bottom;

		// Any running animation and drag are ended first, because their coordinates were computed
		// for the old size.
		if ((boardSize != Math.min(width, height)) || needsLayout) {
			if (animating) stopAnimation();
			if (draggedPiece != null) draggedPiece.releasePiece(null);
			boardSize = (width < height) ? width : height;

			if (plainBoard) {
				cellSize = ((double)boardSize) / 8;
			} else {
				// Image boards have a frame, so the eight squares span 90.66% of the side.
				// Example: a 400 px side gives cells of 50 px plain and about 45.33 px on an image
				// board.
				cellSize = ((double)boardSize) * 0.9066 / 8;
			}

			layoutPieces();
			needsLayout = false;
		}
	}

	public final Component getOverlay() {
		return this;
	}

	private static void drawArrow(Graphics g, int x1, int y1, int x2, int y2) {
		// A zero-length arrow draws nothing; this also keeps len below from being zero.
		if ((x1 == x2) && (y1 == y2)) return;
		Graphics2D g2d = (Graphics2D)g;
		RenderingHints oldRH = g2d.getRenderingHints();
		g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

		// The head has its tip at (x2, y2), base corners 20 px back and about 5.8 px to either
		// side, and a notch 10 px back where the shaft ends. Example: from (0,0) to (100,0) gives
		// points (100,0), (80,-5), (90,0) and (80,5).
		double len = Math.sqrt((x2 - x1) * (x2 - x1) + (y2 - y1) * (y2 - y1));
		int xx1 = (int)(x2 - (10.0 / len) * (x2 - x1));
		int yy1 = (int)(y2 - (10.0 / len) * (y2 - y1));
		double xx3 = x2 - (20.0 / len) * (x2 - x1);
		double yy3 = y2 - (20.0 / len) * (y2 - y1);
		double aa1 = (10.0 / (len * 1.73)) * (y2 - y1);
		double bb1 = (10.0 / (len * 1.73)) * (x2 - x1);
		int[] xx = new int[4];
		int[] yy = new int[4];
		xx[0] = x2;
		yy[0] = y2;
		xx[1] = (int)(xx3 + aa1);
		yy[1] = (int)(yy3 - bb1);
		xx[2] = xx1;
		yy[2] = yy1;
		xx[3] = (int)(xx3 - aa1);
		yy[3] = (int)(yy3 + bb1);
		g.fillPolygon(xx, yy, 4);

		// shaft: a thin polygon from the start point to the base of the head
		if (x1 != xx1 || y1 != yy1) {
			// The shaft is offset by a unit vector perpendicular to it, rounded away from zero, so
			// it is about 2 px wide. In the example above offX is 0 and offY is 1.
			int dx = xx1 - x1;
			int dy = yy1 - y1;
			double scale = 2.0 / (Math.sqrt(dx * dx + dy * dy) * 2.0);
			double ox = -scale * dy;
			double oy = scale * dx;
			int offX = (int)(ox + (ox > 0.0 ? 0.5 : -0.5));
			int offY = (int)(oy + (oy > 0.0 ? 0.5 : -0.5));
			int[] lx = new int[4];
			int[] ly = new int[4];
			lx[0] = x1 + offX;
			ly[0] = y1 + offY;
			lx[1] = x1 - offX;
			ly[1] = y1 - offY;
			lx[2] = xx1 - offX;
			ly[2] = yy1 - offY;
			lx[3] = xx1 + offX;
			ly[3] = yy1 + offY;
			g.fillPolygon(lx, ly, 4);
		}

		// Restores the caller's hints so later painting is not forced to antialias.
		g2d.setRenderingHints(oldRH);
	}

	private void drawSquareTint(Graphics g, int square, Color c) {
		Insets insets = getInsets();
		Rectangle r = squareBounds(square);
		r.x -= insets.left;
		r.y -= insets.top;

		// Alpha 128 makes the tint half transparent so the square and piece stay visible.
		g.setColor(new Color(c.getRed(), c.getGreen(), c.getBlue(), 128));
		g.fillRect(r.x, r.y, r.width + 1, r.height + 1);
	}

	public final void redraw() {
		// Only opens the theme dialog on the current settings; the redraw happens when the dialog
		// applies them through applyTheme.
		ThemeDialog dialog = new ThemeDialog(this);
		dialog.applySettings(currentTheme);
		dialog.show();
	}

	protected static void applyTheme(DialogSettings settings) {
		boolean boardNeedsRedraw = false;
		boolean loadBoard;
		boolean loadPieces;
		boolean loadBorder;
		// First call loads every resource; later calls reload a resource only when its name
		// changed or either name is null.
		if (currentTheme == null) {
			loadBoard = loadPieces = loadBorder = true;
			currentTheme = settings;
			boardNeedsRedraw = true;
		} else {
			loadBoard = currentTheme.themeName == null || settings.themeName == null || !currentTheme.themeName.equals(settings.themeName);
			loadPieces = currentTheme.languageCode == null || settings.languageCode == null || !currentTheme.languageCode.equals(settings.languageCode);
			loadBorder = currentTheme.unusedText == null || settings.unusedText == null || !currentTheme.unusedText.equals(settings.unusedText) || currentTheme.unusedFlag != settings.unusedFlag || currentTheme.showLabels != settings.showLabels;
		}

		if (loadBoard && settings.themeName != null) {
			// Names without a '/' are looked up in the default folder; names with one are used as
			// they are.
			String name = (settings.themeName.indexOf('/') < 0) ? (ThemeDialog.defaultTitleKey + settings.themeName) : settings.themeName;
			BufferedImage newBoard = Resources.loadImage(name);
			// Overlay names come from the part of the board name before the last extension
			// separator, with a suffix for each orientation.
			String base = name.substring(0, name.lastIndexOf(StringTable.extensionSeparator));
			BufferedImage newBoardUnflipped = Resources.loadImage(base + StringTable.unflippedOverlaySuffix);
			BufferedImage newBoardFlipped = Resources.loadImage(base + StringTable.flippedOverlaySuffix);

			// A failed load keeps the previous board name, or falls back to the built-in board
			// when no image was ever loaded.
			if (newBoard == null) {
				if (boardImage != null) {
					settings.themeName = currentTheme.themeName;
				} else {
					settings.useBuiltInTheme = true;
				}
			} else {
				boardImage = newBoard;
				boardImageUnflipped = newBoardUnflipped;
				boardImageFlipped = newBoardFlipped;
			}
		} else if (boardImage != null) {
			settings.themeName = currentTheme.themeName;
		} else {
			settings.useBuiltInTheme = true;
		}

		if (loadPieces && settings.languageCode != null) {
			String name = (settings.languageCode.indexOf('/') < 0) ? (ThemeDialog.defaultHelpKey + settings.languageCode) : settings.languageCode;
			// A failed piece load keeps the previous sheet and its name.
			BufferedImage newPieces = Resources.loadImage(name);
			if (newPieces != null) {
				piecesImage = newPieces;
			} else {
				settings.languageCode = currentTheme.languageCode;
			}
		} else {
			settings.languageCode = currentTheme.languageCode;
		}

		if (loadBorder && settings.unusedText != null) {
			// The border image is read from one fixed path; settings.unusedText only decides
			// whether it is reloaded.
			BufferedImage newBorder = Resources.loadImage(StringTable.borderImagePath);

			if (newBorder == null) {
				if (borderImage != null) {
					settings.unusedText = currentTheme.unusedText;
					settings.unusedFlag = currentTheme.unusedFlag;
				} else {
					settings.unusedFlag = true;
				}
			} else {
				borderImage = newBorder;
			}
		} else if (borderImage != null) {
			settings.unusedText = currentTheme.unusedText;
		} else {
			settings.unusedFlag = true;
		}

		// A full relayout is needed when the board style, labels, square colours, board name or
		// piece sheet name changed.
		if (!boardNeedsRedraw) {
			boardNeedsRedraw = settings.useBuiltInTheme != currentTheme.useBuiltInTheme ||
							   settings.showLabels != currentTheme.showLabels ||
							   (currentTheme.defaultBackground == null || (!settings.defaultBackground.equals(currentTheme.defaultBackground))) ||
							   (currentTheme.defaultBorder == null || (!settings.defaultBorder.equals(currentTheme.defaultBorder))) ||
							   ((settings.themeName != null || currentTheme.themeName != null) && !(settings.themeName != null && currentTheme.themeName != null && settings.themeName.equals(currentTheme.themeName))) ||
							   ((settings.languageCode != null || currentTheme.languageCode != null) && !(settings.languageCode != null && currentTheme.languageCode != null && settings.languageCode.equals(currentTheme.languageCode)));
		}

		currentTheme = settings;
		plainBoard = settings.useBuiltInTheme;
		darkSquare = settings.defaultBorder;
		lightSquare = settings.defaultBackground;
		animationSpeed = settings.fontSize;
		borderColor = settings.defaultHighlight;
		borderTextColor = settings.defaultShadow;
		plainBorderEnabled = settings.unusedFlag;
		markType = settings.choiceIndex;
		markColor = settings.defaultAccent;
		locked = settings.boldText;
		clickAndClick = settings.roundCorners;
		borderDisabled = settings.showLabels;
		// Cleared so every piece image is rebuilt from the possibly new sheet.
		imageCache.clear();

		for (Object o : instances) {
			BoardPanel3 panel = (BoardPanel3)o;
			// Animations are finished before needsLayout forces repositioning on the next paint.
			if (boardNeedsRedraw) {
				if (panel.animating) panel.stopAnimation();
				panel.needsLayout = true;
			}

			if (plainBorderEnabled) {
				panel.labelLarge.setTileIcon((Icon)null);
				panel.labelMedium.setTileIcon((Icon)null);
				panel.labelSmall.setTileIcon((Icon)null);
				panel.labelLarge.setColor(borderColor);
				panel.labelMedium.setColor(borderColor);
				panel.labelSmall.setColor(borderColor);
			} else {
				ImageIcon icon = new ImageIcon(borderImage);
				panel.labelLarge.setTileIcon(icon);
				panel.labelMedium.setTileIcon(icon);
				panel.labelSmall.setTileIcon(icon);
			}

			panel.revalidate();
			panel.repaint();
			panel.sidePanel.repaint();
		}

		// Written back to Config so the next start reads the settings just applied.
		Config.Chessboard2D_Animation = settings.fontSize;
		Config.Chessboard2D_BlackColor = BrowserLauncher.formatColor(settings.defaultBorder);
		Config.Chessboard2D_BoardImage = settings.themeName;
		Config.Chessboard2D_BorderColor = BrowserLauncher.formatColor(settings.defaultHighlight);
		Config.Chessboard2D_BorderImage = settings.unusedText;
		Config.Chessboard2D_BorderTextColor = BrowserLauncher.formatColor(settings.defaultShadow);
		Config.Chessboard2D_MarkColor = BrowserLauncher.formatColor(settings.defaultAccent);
		Config.Chessboard2D_MarkType = settings.choiceIndex;
		Config.Chessboard2D_PiecesImage = settings.languageCode;
		Config.Chessboard2D_PlainBoard = settings.useBuiltInTheme;
		Config.Chessboard2D_PlainBorder = settings.unusedFlag;
		Config.Chessboard2D_UserBlackColor = BrowserLauncher.formatColor(settings.borderColor);
		Config.Chessboard2D_UserBorderColor = BrowserLauncher.formatColor(settings.highlightColor);
		Config.Chessboard2D_UserBorderTextColor = BrowserLauncher.formatColor(settings.shadowColor);
		Config.Chessboard2D_UserMarkColor = BrowserLauncher.formatColor(settings.accentColor);
		Config.Chessboard2D_UserWhiteColor = BrowserLauncher.formatColor(settings.backgroundColor);
		Config.Chessboard2D_WhiteColor = BrowserLauncher.formatColor(settings.defaultBackground);
		Config.Chessboard2D_AutoQueen = settings.boldText;
		Config.Chessboard2D_ClickAndClick = settings.roundCorners;
		Config.Chessboard2D_BorderDisabled = settings.showLabels;
	}

	public final void addLayoutComponent(String name, Component comp) {
	}

	public final void removeLayoutComponent(Component comp) {
	}

	public final Dimension preferredLayoutSize(Container parent) {
		return getPreferredSize();
	}

	public final Dimension minimumLayoutSize(Container parent) {
		return getMinimumSize();
	}

	public final void layoutContainer(Container parent) {
		Border b = getBorder();
		// Only swaps among the panel's own four borders, so a border set from outside is kept.
		// Example: a plain board 300 px wide with labels on gets the medium border.
		if (b == smallBorder || b == mediumBorder || b == largeBorder || b == plainBorder) {
			if (!plainBoard) {
				setBorder(plainBorder);
			} else if (borderDisabled) {
				setBorder(plainBorder);
			} else if (getSize().width < 250) {
				setBorder(smallBorder);
			} else if (getSize().width < 400) {
				setBorder(mediumBorder);
			} else {
				setBorder(largeBorder);
			}
		}

		// Layout is skipped while a piece is animated or dragged so that piece is not snapped back
		// to its square.
		if ((animPiece == null) && (draggedPiece == null)) {
			layoutPieces();
		}
	}

	public final void processMouseEvent(MouseEvent e) {
		super.processMouseEvent(e);

		// && binds tighter than ||, so this reads: a press, and either mouseMode 2 with no
		// modifier or Ctrl held. Modifiers therefore override mouseMode; Ctrl+press adds a mark
		// even in mode 0.
		if ((e.getID() == MouseEvent.MOUSE_PRESSED) && ((mouseMode == 2) && ((e.getModifiers() & (InputEvent.SHIFT_MASK | InputEvent.CTRL_MASK | InputEvent.ALT_MASK)) == 0) || ((e.getModifiers() & InputEvent.CTRL_MASK) != 0))) {
			addMark(pointToSquare(e.getX(), e.getY()));
		} else if ((e.getID() == MouseEvent.MOUSE_PRESSED) && ((mouseMode == 3) && ((e.getModifiers() & (InputEvent.SHIFT_MASK | InputEvent.CTRL_MASK | InputEvent.ALT_MASK)) == 0) || ((e.getModifiers() & InputEvent.ALT_MASK) != 0))) {
			clearMarksAt(pointToSquare(e.getX(), e.getY()));
		} else if ((e.getID() == MouseEvent.MOUSE_PRESSED) && ((mouseMode == 1) && ((e.getModifiers() & (InputEvent.SHIFT_MASK | InputEvent.CTRL_MASK | InputEvent.ALT_MASK)) == 0) || ((e.getModifiers() & InputEvent.SHIFT_MASK) != 0))) {
			// Arrows start from the centre of the pressed square, not the exact press point.
			int i = pointToSquare(e.getPoint().x, e.getPoint().y);
			Point p = squareToPoint(i % 8, i / 8);
			arrowStart = new Point((int)(p.x + cellSize / 2), (int)(p.y + cellSize / 2));
			arrowEnd = new Point(arrowStart);
			repaint();
		} else if ((e.getID() == MouseEvent.MOUSE_RELEASED) && (arrowStart != null) && ((mouseMode == 1) || ((e.getModifiers() & InputEvent.SHIFT_MASK) != 0))) {
			finishArrow();
		} else if ((e.getID() == MouseEvent.MOUSE_PRESSED) && SwingUtilities.isLeftMouseButton(e)) {
			if (!clickAndClick) return;
			// A plain left press acts only when a board square or side panel slot is already
			// selected, and then completes that move.
			if ((dragSquare >= 0) || (sidePanel.getSelected() > 0)) {
				dragStart = new Point(e.getX(), e.getY());

				if (dragSquare >= 0) {
					handleClick(dragSquare, pointToSquare(e.getX(), e.getY()));
				} else {
					handleDrop(sidePanel.getSelected(), pointToSquare(e.getX(), e.getY()));
				}
			}
		}
	}

	public final void processMouseMotionEvent(MouseEvent e) {
		super.processMouseMotionEvent(e);

		// Dragging with the mark or clear tool applies it to each square passed, using the same
		// modifier rules as presses.
		if ((e.getID() == MouseEvent.MOUSE_DRAGGED) && ((mouseMode == 2) && ((e.getModifiers() & (InputEvent.SHIFT_MASK | InputEvent.CTRL_MASK | InputEvent.ALT_MASK)) == 0) || ((e.getModifiers() & InputEvent.CTRL_MASK) != 0))) {
			addMark(pointToSquare(e.getX(), e.getY()));
		} else if ((e.getID() == MouseEvent.MOUSE_DRAGGED) && ((mouseMode == 3) && ((e.getModifiers() & (InputEvent.SHIFT_MASK | InputEvent.CTRL_MASK | InputEvent.ALT_MASK)) == 0) || ((e.getModifiers() & InputEvent.ALT_MASK) != 0))) {
			clearMarksAt(pointToSquare(e.getX(), e.getY()));
		} else if ((e.getID() == MouseEvent.MOUSE_DRAGGED) && ((mouseMode == 1) && ((e.getModifiers() & (InputEvent.SHIFT_MASK | InputEvent.CTRL_MASK | InputEvent.ALT_MASK)) == 0) || ((e.getModifiers() & InputEvent.SHIFT_MASK) != 0)) && (arrowStart != null)) {
			arrowEnd = new Point(e.getPoint());
			repaint();
		}
	}

	protected final void addMark(int i) {
		if (marks != null) {
			for (int j = 0; j < marks.size(); j++) {
				int[] a = (int[])marks.get(j);

				// A square that already has a mark is recoloured instead of getting a second
				// entry.
				if (a[0] == i) {
					a[0] = i;
					a[1] = currentMarkColor;
					// When the model is missing or rejects the update, all local marks are
					// dropped, so the board never shows marks the model lacks.
					if ((moveHandler == null) || !moveHandler.updateAnnotations(this, 1, marks)) marks = null;
					repaint();
					return;
				}
			}
		} else {
			marks = new ArrayList();
		}

		marks.add(new int[] {i, currentMarkColor});
		if ((moveHandler == null) || !moveHandler.updateAnnotations(this, 1, marks)) marks = null;
		repaint();
		return;
	}

	protected final void clearMarksAt(int i) {
		if (marks != null) {
			for (int j = 0; j < marks.size(); j++) {
				int[] a = (int[])marks.get(j);

				if (a[0] == i) {
					// Only the first mark on the square is removed, since addMark keeps at most
					// one per square.
					marks.remove(j);
					if ((moveHandler == null) || !moveHandler.updateAnnotations(this, 1, marks)) marks = null;
					repaint();
					break;
				}
			}
		}

		if (arrows != null) {
			// arrows is tested each pass because a rejected update sets it to null mid-loop; j--
			// keeps the index on the entry that moved down.
			for (int j = 0; (arrows != null) && (j < arrows.size()); j++) {
				int[] a = (int[])arrows.get(j);
				int s = a[0], e = a[1];

				if (s == i || e == i) {
					arrows.remove(j--);
					if ((moveHandler == null) || !moveHandler.updateAnnotations(this, 2, arrows)) arrows = null;
					repaint();
				}
			}
		}
	}

	protected final void finishArrow() {
		int s = pointToSquare(arrowStart.x, arrowStart.y);
		int e = pointToSquare(arrowEnd.x, arrowEnd.y);

		// Arrows off the board or from a square to itself are dropped, but the drag is still ended
		// and repainted.
		if ((s >= 0) && (s <= 63) && (e >= 0) && (e <= 63) && (s != e)) {
			if (arrows != null) {
				for (int i = 0; i < arrows.size(); i++) {
					int[] a = (int[])arrows.get(i);
					int x = a[0], y = a[1];

					// An arrow with the same ends is recoloured instead of added twice; arrows run
					// the other way are separate entries.
					if (x == s && y == e) {
						a[0] = s;
						a[1] = e;
						a[2] = currentMarkColor;
						if ((moveHandler == null) || !moveHandler.updateAnnotations(this, 2, arrows)) arrows = null;
						repaint();
						arrowStart = null;
						return;
					}
				}
			} else {
				arrows = new ArrayList();
			}

			arrows.add(new int[] {s, e, currentMarkColor});
			if ((moveHandler == null) || !moveHandler.updateAnnotations(this, 2, arrows)) arrows = null;
			arrowStart = null;
			repaint();
		} else {
			arrowStart = null;
			repaint();
		}
	}

	protected final void appendNotation(String s) {
		// Parses the position text into boardCodes and the side panel counts, then rebuilds piece
		// views to match.
		ChessBoard.parseBoard(s, boardCodes, sidePanel.counts);
		syncPieces();
	}

	protected final void setHighlight(int from, int to) {
		// Each call repaints; -1 for both squares clears the highlight.
		markedFrom = from;
		markedTo = to;
		repaint();
	}

	private PieceView removePieceAt(int col, int row) {
		PieceView p = pieces[col][row];

		if (p != null) {
			// Hidden before removal; the view is returned to the caller, or null if the square was
			// empty.
			p.setVisible(false);
			remove(p);
			pieces[col][row] = null;
		}

		return p;
	}

	private void syncPieces() {
		for (int row = 0; row < 8; row++) {
			for (int col = 0; col < 8; col++) {
				int code = boardCodes[(row << 3) + col];
				PieceView existing = pieces[col][row];

				// New views are placed and given their column and row, which the drag release
				// checks in handleEvent compare against.
				if (code > 0 && existing == null) {
					pieces[col][row] = new PieceView(this, code);
					add(pieces[col][row]);
					placePiece(col, row);
					pieces[col][row].col = col;
					pieces[col][row].row = row;
				} else if (code == 0 && existing != null) {
					removePieceAt(col, row);
				} else if (existing != null) {
					// The code a view shows is rebuilt from upperHalf and offset (offset + 1 or
					// offset + 7), and the view changes type only when that differs from
					// boardCodes.
					int newOffset = (existing.upperHalf ? (existing.offset + 1) : (existing.offset + 7));
					if (newOffset != code) pieces[col][row].setPieceType(code);
				}
			}
		}

		// The side panel refreshes after every board sync, so its slots follow the counts
		// parseBoard filled.
		sidePanel.refreshSlots();
	}

	private void layoutPieces() {
		for (int row = 0; row < 8; row++) {
			for (int col = 0; col < 8; col++) {
				if (pieces[col][row] != null) placePiece(col, row);
			}
		}
	}

	private void placePiece(int col, int row) {
		PieceView p = pieces[col][row];
		if (p == null) return;

		p.setLocation(squareToPoint(col, row));
		// Sizes are truncated to whole pixels, so pieces may be up to a pixel smaller than their
		// squares.
		p.setSize(new Dimension((int)cellSize, (int)cellSize));
	}

	protected final Point squareToPoint(int col, int row) {
		// Plain boards start at the insets; image boards start at fixed fractions of a cell (0.448
		// across, 0.44 down) to skip the frame. Example: unflipped plain, cellSize 50, insets 20:
		// col 0, row 0 gives (20, 370).
		if (plainBoard) {
			Insets insets = getInsets();

			if (flipped) {
				return new Point((int)(cellSize * (7 - col)) + insets.left, (int)(cellSize * row) + insets.top);
			} else {
				return new Point((int)(cellSize * col) + insets.left, (int)(cellSize * (7 - row)) + insets.top);
			}
		} else {
			int minGap = (int)(cellSize * 0.448);
			int maxGap = (int)(cellSize * 0.44);

			if (flipped) {
				return new Point((int)(cellSize * (7 - col)) + minGap, (int)(cellSize * row) + maxGap);
			} else {
				return new Point((int)(cellSize * col) + minGap, (int)(cellSize * (7 - row)) + maxGap);
			}
		}
	}

	private Rectangle squareBounds(int square) {
		Rectangle r = new Rectangle();
		int minGap;
		int maxGap;

		if (plainBoard) {
			Insets insets = getInsets();
			minGap = insets.left;
			maxGap = insets.top;
		} else {
			minGap = (int)(cellSize * 0.448);
			maxGap = (int)(cellSize * 0.44);
		}

		// Width is the difference between truncated edges, so adjacent squares share edges without
		// gaps. Example: cellSize 45.33, col 1 spans 45 to 90 (45 wide) and col 2 spans 90 to 136
		// (46 wide).
		if (!flipped) {
			double x = cellSize * (square % 8);
			double y = cellSize * (7 - square / 8);
			r.x = (int)x + minGap;
			r.y = (int)y + maxGap;
			r.width = (int)(cellSize * (square % 8 + 1)) - (int)x;
			r.height = (int)(cellSize * (7 - square / 8 + 1)) - (int)y;
		} else {
			double x = cellSize * (7 - square % 8);
			double y = cellSize * (square / 8);
			r.x = (int)x + minGap;
			r.y = (int)y + maxGap;
			r.width = (int)(cellSize * (7 - square % 8 + 1)) - (int)x;
			r.height = (int)(cellSize * (square / 8 + 1)) - (int)y;
		}

		if (plainBoard) {
			// Plain boards shrink each square by one pixel; paintComponent adds it back when
			// filling.
			r.width--;
			r.height--;
		}

		return r;
	}

	protected final int pointToSquare(int x, int y) {
		Dimension size = getSize();
		int left;
		int top;
		int bottom;
		int right;

		// The margins mirror squareToPoint, so a point maps back to the square that was drawn
		// there.
		if (plainBoard) {
			Insets insets = getInsets();
			left = insets.left;
			top = insets.top;
			bottom = insets.bottom;
			right = insets.right;
		} else {
			left = right = (int)(cellSize * 0.448);
			top = bottom = (int)(cellSize * 0.44);
		}

		// Returns -1 outside the board squares. The bounds come from the eight cells of the board,
		// and finishArrow is the caller that checks the 0 to 63 range.
		if ((x >= left) && (x < left + cellSize * 8) && (y > top) && (y < top + cellSize * 8)) {
			if (flipped) {
				// Example: unflipped plain, insets 20, cellSize 50, point (75, 30): column 55 / 50
				// = 1, rank 7 - 0 = 7, square 57.
				return ((int)((y - top) / cellSize) << 3) + (7 - (int)((x - left) / cellSize));
			} else {
				return (((7 - (int)((y - top) / cellSize)) << 3) + ((int)((x - left) / cellSize)));
			}
		}

		return -1;
	}

	public final void addMouseListener(MouseListener l) {
		// Also kept in listenerList, which fireMouseEvent reads to deliver events directly.
		super.addMouseListener(l);
		listenerList.add(MouseListener.class, l);
	}

	public final void addMouseMotionListener(MouseMotionListener l) {
		super.addMouseMotionListener(l);
		listenerList.add(MouseMotionListener.class, l);
	}

	final void stopAnimation() {
		// Runs the end task on the calling thread, so the piece is settled before this returns.
		if (!animating) return;
		animating = false;

		if (animationEnd != null) {
			animationEnd.run();
		}
	}

	private void startAnimation() {
		if (animating) stopAnimation();
		// A new end task for each animation; stopAnimation and the final step both run it.
		animationEnd = new HideTask(this);

		// Clearing the highlight, setting animating and submitting happen under the worker's
		// monitor as one step.
		synchronized (animator) {
			setHighlight(-1, -1);
			animating = true;

			if (prepareAnimation()) {
				animator.submit(this);
			}
		}
	}

	private boolean prepareAnimation() {
		// Speed 0 posts the end task to the event thread and leaves animating false, so no frames
		// are queued.
		if (animationSpeed == 0) {
			try {
				SwingUtilities.invokeLater(animationEnd);
			} catch (Exception e) {
			}

			animating = false;
			return false;
		}

		animStep = 1;
		Point p1 = squareToPoint(animFrom % 8, animFrom / 8);

		// Same-square forward grows from the square centre in steps of cellSize / 20; backward
		// starts at the top-left with stepY at a full cell and steps the other way.
		if (animFrom == animTo) {
			if (movingForward) {
				stepX = cellSize / 2 / 10.0;
				stepY = stepX;
				animX = p1.x + cellSize / 2;
				animY = p1.y + cellSize / 2;
			} else {
				stepX = -cellSize / 2 / 10.0;
				stepY = cellSize;
				animX = p1.x;
				animY = p1.y;
			}
		} else {
			animX = p1.x;
			animY = p1.y;

			Point p2 = squareToPoint(animTo % 8, animTo / 8);

			// Each of the nine frames moves a tenth of the distance, so the piece reaches 90%
			// before the end task settles it.
			stepX = (p2.x - animX) / 10.0;
			stepY = (p2.y - animY) / 10.0;
		}

		return true;
	}

	final boolean stepAnimation() {
		// Returns true while frames remain; false means the animation ended or was stopped.
		if (!animating) return false;

		if (animStep < 10) {
			if (animFrom != animTo) {
				animX += stepX;
				animY += stepY;

				try {
					// Component changes are posted to the event thread rather than made on this
					// one.
					SwingUtilities.invokeLater(new RelocateTask(this));
				} catch (Exception e) {
				}
			} else {
				// For a same-square animation animX and animY step back by stepX while stepY grows
				// by twice stepX. Example: cellSize 50 forward gives stepX 2.5, so stepY goes from
				// 2.5 to 47.5 over nine frames.
				animX -= stepX;
				animY -= stepX;
				stepY += stepX * 2;

				try {
					SwingUtilities.invokeLater(new ResizeTask(this));
				} catch (Exception e) {
				}
			}

			animStep++;

			try {
				// Speed 5 gives 15 ms per frame, about 135 ms for the nine frames.
				Thread.sleep(animationSpeed * 3);
			} catch (InterruptedException e) {
				return false;
			}

			return true;
		} else {
			try {
				SwingUtilities.invokeLater(animationEnd);
			} catch (Exception e) {
			}

			animating = false;
			return false;
		}
	}

	// decodes the class list, hashes the resource of the listed class and hands the result to that class's check
	public static int verifyResource(int instanceCode, int seed, int[] crcTable, int[] classMap, int crc, byte[] data) {
		// The byte array is XORed with 0xaa in place, split into class names, then XORed again, so
		// the caller's array comes back as it was passed. The running value starts from crc, is
		// folded through the 256-entry table with four fixed bytes, then with each byte of the
		// listed class's resource. The count passed on grows by one each call, and the handoff
		// stops once it reaches classMap.length. Any Throwable is rethrown unchecked.
		try {
			instanceCode++;
			int state1 = ~crc;
			int stage1code = crcTable[(state1 ^ 0x59) & 0xff] ^ state1 >>> 8;
			int id = classMap[seed];

			for (int i = 0; i < data.length; i++) {
				data[i] = (byte)(data[i] & 0xff ^ 0xaa);
			}

			int inverted1 = ~stage1code;
			String unscrambled = new String(data, StringTable.charsetPrefix + "TF-8");
			int state2 = ~inverted1;
			String[] tokens = unscrambled.split(StringTable.classNameSeparator);
			String className = tokens[id];
			int stage2code = ~(crcTable[(state2 ^ 0x72) & 0xff] ^ state2 >>> 8);
			Class client = Class.forName(className);
			int state3 = ~stage2code;
			int stage3code = crcTable[(state3 ^ 0xe) & 0xff] ^ state3 >>> 8;

			InputStream istream = client.getClassLoader().getResourceAsStream(client.getName().replace('.', '/') + StringTable.resourceSeparator + StringTable.resourceName + StringTable.resourceExtension);
			int state4 = ~~stage3code;

			for (int i = 0; i < data.length; i++) {
				data[i] = (byte)(data[i] & 0xff ^ 0xaa);
			}

			int stage4code = ~(crcTable[(state4 ^ 0xffffff82) & 0xff] ^ state4 >>> 8);
			int b;

			while ((b = istream.read()) >= 0) {
				int inverted = ~stage4code;
				stage4code = ~(crcTable[(inverted ^ b) & 0xff] ^ inverted >>> 8);
			}

			istream.close();

			if (instanceCode < classMap.length) {
				Method m = client.getMethod(StringTable.checkMethodName, new Class[] {int.class, int.class, int[].class, int[].class, int.class, byte[].class});
				stage4code = ((Integer)m.invoke(null, new Object[] {new Integer(instanceCode), new Integer(id), crcTable, classMap, new Integer(stage4code), data})).intValue();
			}

			return stage4code;
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}

	static void fireMouseEvent(BoardPanel3 board, MouseEvent e) {
		// The list holds class and listener pairs, so stepping back by two from the end visits
		// listeners in reverse order of adding.
		Object[] listeners = board.listenerList.getListenerList();

		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i] == MouseListener.class) {
				MouseListener l = (MouseListener)listeners[i + 1];

				switch (e.getID()) {
					case MouseEvent.MOUSE_CLICKED:
						l.mouseClicked(e);
						break;
					case MouseEvent.MOUSE_PRESSED:
						l.mousePressed(e);
						break;
					case MouseEvent.MOUSE_RELEASED:
						l.mouseReleased(e);
						break;
					case MouseEvent.MOUSE_ENTERED:
						l.mouseEntered(e);
						break;
					case MouseEvent.MOUSE_EXITED:
						l.mouseExited(e);
						break;
					default:
						break;
				}
			}
		}
	}

	static void fireMouseMotionEvent(BoardPanel3 board, MouseEvent e) {
		// Same pairwise walk as fireMouseEvent, for motion listeners only.
		Object[] listeners = board.listenerList.getListenerList();

		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i] == MouseMotionListener.class) {
				MouseMotionListener l = (MouseMotionListener)listeners[i + 1];

				switch (e.getID()) {
					case MouseEvent.MOUSE_MOVED:
						l.mouseMoved(e);
						break;
					case MouseEvent.MOUSE_DRAGGED:
						l.mouseDragged(e);
						break;
					default:
						break;
				}
			}
		}
	}

	/**
	 * The cast to T is erased at run time, so a checked Throwable is thrown without being
	 * declared; the return type lets callers write throw sneakyThrow(t).
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
		throw (T)t;
	}
}
