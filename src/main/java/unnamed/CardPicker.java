/*
 * Shows a 4×13 grid of toggle buttons, one per card, from which up to five board cards are picked,
 * with five labels echoing the picks in order, a Clear button, three Random buttons and a
 * double-board switch. Each toggle feeds CardItemListener, which keeps selectedCount and the
 * static selectedCards list in pick order, recolours the button, shows the Fix boxes, marks the
 * fourth and fifth picks and notifies BoardListeners and DoubleBoardListeners. ButtonListener
 * changes picks only through setSelected, so every change passes through that item listener. Cards
 * move between grid position [suit][rank], two-letter names such as "Th" and evaluator indices
 * rank*4+suit.
 */
package unnamed;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import net.miginfocom.layout.LC;
import net.miginfocom.swing.MigLayout;

public final class CardPicker extends JPanel     
  {
  
    // PREDEFINED COLORS USED FOR HIGHLIGHTING AND DISPLAYING CARDS
      
    protected final Color unselectedColors[] =
      {
      new Color(0xbff182),    // CLUBS
      new Color(0xbae3ff),    // DIAMONDS
      new Color(0xffbbba),    // HEARTS
      new Color(0xdfdcd8)     // SPADES
      };

    /**
     * Like unselectedColors, indexed by CardToggle.suit in the order clubs, diamonds, hearts,
     * spades (the "cdhs" order used by parseCard); this is the background of a picked card, paired
     * with white text by the item listener.
     */
    protected final Color selectedColors[] =        
      {
      new Color(0x1b8904),    // CLUBS
      new Color(0x0672d8),    // DIAMONDS
      new Color(0xee0000),    // HEARTS
      new Color(0x575757),    // SPADES
      };

    /**
     * Same suit order; formatCard appends one of these after the rank letter.
     */
    String[] suitLabels = {"<font color=green>&clubs;</font>",
                           "<font color=blue>&diams;</font>",
                           "<font color=red>&hearts;</font>",
                           "<font color=black>&spades;</font>"};

    /**
     * Indexed [suit][rank] with rank 0 the ace down to 12 the deuce, matching parseCard's
     * "AKQJT98765432"; an evaluator index v maps to cardButtons[v % 4][12 - v / 4].
     */
    protected final CardToggle[][] cardButtons = new CardToggle[4][13];
    /**
     * Five slots showing selectedCards in pick order; slots past the end of the list are blank.
     */
    private JLabel[] boardLabels = new JLabel[5];
  
    /**
     * Count of picked cards, held between 0 and 5 by the item listener; the Random buttons branch
     * on it.
     */
    protected int selectedCount = 0;
    /**
     * Static, so every picker and the static selectedCardIndices share one list; each constructor
     * call replaces it.
     */
    protected static ArrayList<String> selectedCards = new ArrayList<> ();
    
    JButton clearButton;
    JButton randomButton1;
    JButton randomButton2;
    JButton randomButton3;
    JCheckBox fixThreeCheckBox;
    JCheckBox fixFourCheckBox;
      
    boolean modeFlag = false;
    
    private int counter = 0;

    private java.util.ArrayList<String> pendingCards = new java.util.ArrayList<String> ();

    public final int getSelectedCount()
    {
      return selectedCount;
    }

    private  javax.swing.ImageIcon randomIcon;
    private  javax.swing.ImageIcon randomIconAlt;
    private  javax.swing.ImageIcon randomIconTwo;
    private  javax.swing.ImageIcon randomIconThree;
    
    boolean highlightFlag = false;
    /**
     * Raised while ButtonListener deselects or reselects several cards in a row, lowered again
     * afterwards.
     */
    boolean suppressEvents = false;
    /**
     * Told of each added or removed card, and asked to refresh after a Random or Clear click.
     */
    List<BoardListener> boardListeners = new ArrayList<BoardListener> ();
    List<DoubleBoardListener> doubleBoardListeners =new ArrayList<DoubleBoardListener>();
    /**
     * Each task runs at the start of every item event, before any selection state changes.
     */
    List<RefreshTask> refreshTasks = new ArrayList<RefreshTask> ();

    JCheckBox doubleBoardCheckBox = new JCheckBox("Double board", false);
    /**
     * Static so the static combineCards can read it; the checkbox listener keeps it in step with
     * the calculator and RangeEditor.
     */
    static boolean doubleBoard = false; // by default, this is not active
      
    /**
     * Returns cardsA itself when double board is off; otherwise a new array of cardsA followed by
     * cardsB, so lengths 47 and 5 give 52.
     */
    public static int[] combineCards(int cardsA[],int cardsB[])
    {
        if (!doubleBoard)
            return cardsA;

        int[] result = new int[cardsA.length + cardsB.length];
        System.arraycopy(cardsA, 0, result, 0, cardsA.length);
        System.arraycopy(cardsB, 0, result, cardsA.length, cardsB.length);

        return result;
    }

  /**
   * Turns a two-character name into {rank, suit} for cardButtons[suit][rank]: "Th" gives {4, 2}. A
   * character outside "AKQJT98765432" or "cdhs" gives -1, and a name shorter than two characters
   * throws StringIndexOutOfBoundsException.
   */
  public static int[] parseCard(String cardName)
  {
      int result[] = new int[2];

      String ranks = "AKQJT98765432";
      String suits = "cdhs";

      result[0] = ranks.indexOf(cardName.substring(0, 1));
      result[1] = suits.indexOf(cardName.substring(1, 2));

      return result;
  }
  /**
   * index must be 0 to 4; the text goes straight to the JLabel, so HTML from formatCard is
   * rendered.
   */
  public final void setBoardLabel(String label, int index) {
      boardLabels[index].setText(label);
  }
  
    /**
     * A path starting with '/' is looked up from the class-path root; a missing resource prints a
     * message and yields null, and a JButton built with a null icon shows text only.
     */
    private ImageIcon loadIcon(String path)
  {
        java.net.URL imgURL = this.getClass().getResource(path);
        ImageIcon icon = null;
        if (imgURL != null)
        {
            icon = new ImageIcon(imgURL);

            if (icon != null)
                return icon;
        }

        System.err.println("Couldn't find file: " + path);

        return null;
  }
      
     // Constructor: set up the buttons etc
    CardPicker(final MultiwayEquityCalculator calc, final PokerCardPanel cardsArea)
  {
      doubleBoardCheckBox.setToolTipText("Enable Double board mode");
      // Pushes the mode into the calculator and RangeEditor. When on, every card chosen on the second
      // board is disabled on the board and dead-card pickers; when off, those cards are
      // re-enabled.
      doubleBoardCheckBox.addActionListener(new ActionListener()
    {
        public final void actionPerformed(ActionEvent e)
      {
          // Copies the checkbox state into this class's static flag, the calculator and
          // RangeEditor's static flag before the ranges are refreshed.
          doubleBoard = doubleBoardCheckBox.isSelected();
          calc.doubleBoard = doubleBoard;
          calc.setStatsVisible(doubleBoard);
          calc.board2Panel.setVisible(doubleBoard);
          RangeEditor.doubleBoard = doubleBoard;
          
          // Each of the calculator's rangeCount ranges is refreshed once the flags have changed.
          for(int i=0; i < calc.rangeCount; i++) calc.ranges[i].refresh();
          CardToggle secondBoard[][] = calc.board2Panel.getCards();
          if(doubleBoard) {
            // Every position selected in the second board's grid is disabled on the board and
            // dead-card pickers; turning the mode off re-enables the same positions.
            calc.boardPanel.setCardsEnabled(secondBoard,false);
            calc.deadCardPanel.setCardsEnabled(secondBoard,false);
          }
          else {
              calc.boardPanel.setCardsEnabled(secondBoard,true);
              calc.deadCardPanel.setCardsEnabled(secondBoard,true);
          }
          // The card panel's appendEnabled follows the same mode.
          cardsArea.appendEnabled = doubleBoard;
      }
    });
      
      //allocate space for components
    setLayout(new MigLayout(new LC().flowX().wrapAfter(2)));
    
    // Replaces the shared static list, dropping any picks recorded by an earlier picker.
    selectedCards = new ArrayList<String>();

    for (int i = 0; i < boardLabels.length; i++)
    {
        boardLabels[i] = new JLabel("<html>");
        boardLabels[i].setBackground(Theme.labelBackground);
        boardLabels[i].setOpaque(true);
        // 14-point text in each slot; each slot is fixed to 28 by 28 below.
        boardLabels[i].setFont(boardLabels[i].getFont().deriveFont(14f));
    }
    
    JLabel lbl = new JLabel("Board cards:");
    lbl.setFont(lbl.getFont().deriveFont(14f));
    // split 7 puts the caption, the five slots and the checkbox in one cell; the 5-pixel gap
    // before the fourth slot sets the last two slots apart from the first three.
    add(lbl,"split 7,gapleft 5");
    add(boardLabels[0],"split 6,gapleft 30,h 28!,w 28!");
    add(boardLabels[1],"gapleft 0,h 28!,w 28!");
    add(boardLabels[2],"gapleft 0,h 28!,w 28!");
    add(boardLabels[3],"gapleft 5,h 28!,w 28!");
    add(boardLabels[4],"gapleft 0,h 28!,w 28!");
    add(doubleBoardCheckBox,"gapleft 20,h 28!,wrap 2");
    
    // Each slot starts empty with a 2-pixel border.
    for (int i = 0; i < 5; i++)
    {
        this.setBoardLabel("",i);
            
        boardLabels[i].setBorder(new javax.swing.border.LineBorder(Theme.borderColor, 2));
    }
      
    //build the 52-card grid of cardpicker
    JPanel cardGrid = new JPanel();
    // wrap 13 gives one row per suit, in array order.
    cardGrid.setLayout(new MigLayout("center,wrap 13, gap 2, insets 5"));

    for (int suit = 0; suit < 4; suit++) 
    {
      for (int rank = 0; rank < 13; rank++)
      {
        // CardToggle takes (rank, suit) while the array is indexed [suit][rank].
        cardButtons[suit][rank] = new CardToggle(rank, suit);     
        cardGrid.add(cardButtons[suit][rank],"w 30!,h 30!");
        // Each button gets its own CardItemListener, all bound to this picker.
        cardButtons[suit][rank].addItemListener(new CardItemListener());
      }
    }

      add(cardGrid,"");

    cardGrid.setBorder(BorderFactory.createEtchedBorder());
       
    // Loaded once here; a missing file leaves the field null.
    randomIcon = loadIcon("/images/f.png");
    randomIconAlt = loadIcon("/images/f1.png");
    randomIconTwo = loadIcon("/images/t.png");
    randomIconThree = loadIcon("/images/r.png");
    
      JPanel panel2 = new JPanel();
      panel2.setLayout(new MigLayout("insets 5"));
      
    clearButton = new JButton("Clear");
    
    clearButton.setFocusable(false);
    clearButton.setToolTipText("Clear boards"); 
      
    clearButton.setBorder(new javax.swing.border.CompoundBorder(Theme.buttonBorder, new javax.swing.border.EmptyBorder(1,1,1,1)));

    randomButton1 = new JButton("Random", randomIcon);
      
    randomButton1.setBorder(new javax.swing.border.CompoundBorder(Theme.buttonBorder, new javax.swing.border.EmptyBorder(1,1,1,1)));
    
    randomButton1.setIconTextGap(5);
    randomButton1.setHorizontalTextPosition(SwingConstants.RIGHT);
      
      
    randomButton2 = new JButton("Random", randomIconTwo);
      
    randomButton2.setBorder(new javax.swing.border.CompoundBorder(Theme.buttonBorder, new javax.swing.border.EmptyBorder(1,1,1,1)));
    
    randomButton2.setIconTextGap(5);
    randomButton2.setHorizontalTextPosition(SwingConstants.RIGHT);
    
    randomButton3 = new JButton("Random", randomIconThree);
      
    randomButton3.setBorder(new javax.swing.border.CompoundBorder(Theme.buttonBorder, new javax.swing.border.EmptyBorder(1,1,1,1)));
    
    randomButton3.setIconTextGap(5);
    randomButton3.setHorizontalTextPosition(SwingConstants.RIGHT);
    
    // Hidden until the item listener counts three picks (fixThreeCheckBox, beside the first Random
    // button) or four (fixFourCheckBox, beside the second).
    fixThreeCheckBox = new JCheckBox("Fix");
    fixFourCheckBox = new JCheckBox("Fix");
      
    fixThreeCheckBox.setVisible(false);
    fixFourCheckBox.setVisible(false);
    
      
    // Clear sits on its own row and each of the first two Random buttons shares a row with its Fix
    // box.
    panel2.add(clearButton, "w 78!,wrap");
    panel2.add(randomButton1,"split 2");
    panel2.add(fixThreeCheckBox, "wrap");
    panel2.add(randomButton2,"split 2");
    panel2.add(fixFourCheckBox, "wrap");
    panel2.add(randomButton3,"wrap 5");
    add(panel2,"wrap 5");
      
    // One listener serves all four buttons and tells them apart by event source.
    ButtonListener buttonListenerInstance = new ButtonListener();
    // add listeners to the buttons
    clearButton.addActionListener(buttonListenerInstance);
    randomButton1.addActionListener(buttonListenerInstance);
    randomButton2.addActionListener(buttonListenerInstance);
    randomButton3.addActionListener(buttonListenerInstance);

  }

    /**
     * Each setSelected call here fires CardItemListener synchronously, so selectedCount and
     * selectedCards are already updated when the next line runs. The first Random button deals
     * three cards, the second four, the third five, keeping whatever picks a ticked Fix box holds.
     */
    final class ButtonListener implements ActionListener
  {
      private CardPicker owner;

      ButtonListener()
      {
          owner = CardPicker.this;
      }
      
      public final void actionPerformed (ActionEvent ae)       
    {
      int[] cardIds;
      Object source = ae.getSource();
      int v;
        // Computed on every click, Clear included; entries are evaluator indices decoded as suit v
        // % 4 and rank 12 - v / 4, so 50 selects cardButtons[2][0], which parseCard reads as "Ah".
        // The branches below read entries 0 to 4.
        cardIds = HandEvaluator.drawCards(combineCards(Deck.cardIndices(),PokerCardPanel.encodeSelectedCards()));
      owner.suppressEvents = false;
      
      if (source == owner.clearButton)
      {        
        // With nothing picked Clear returns without telling listeners; otherwise it falls through
        // to the refreshListeners call at the end, the only branch that reaches it.
        if (selectedCards.size() == 0)
          return;
        owner.suppressEvents = true;
        
        for (int i = 0; i < 4; i++) 
        {
          for (int j = 0; j < 13; j++)
          {
            if (owner.cardButtons[i][j].isSelected()) 
            {
              (owner.cardButtons[i][j]).setSelected(false);
            }
          }
        }
        
        owner.suppressEvents = false;
      } 
      else if (source == owner.randomButton1) 
      {
        // Replaces the whole board with cardIds[0..2] unless a Fix box holds the picks: with
        // exactly three picks a ticked fixThreeCheckBox blocks it, and with four or more either
        // ticked box blocks it. Example: four picks and fixFourCheckBox ticked leave the board as
        // is, though listeners are still refreshed.
        boolean validSelection = !owner.fixThreeCheckBox.isSelected();
          
        if(owner.selectedCount == 3)
            validSelection = !owner.fixThreeCheckBox.isSelected();
          
        else if (owner.selectedCount >= 4 && (owner.fixFourCheckBox.isSelected() || owner.fixThreeCheckBox.isSelected()))
            validSelection = false;
          
        else
          validSelection = true;
          
        if (validSelection) 
        {
          owner.suppressEvents = true;          
          // Deselecting everything first makes the new cards enter selectedCards as picks 1 to 3.
          for (int i = 0; i < 4; i++)
          {
            for (int j = 0; j < 13; j++) 
            {
                owner.cardButtons[i][j].setSelected(false);
            }
          }
          

          if(owner.modeFlag)
          {
              owner.cardButtons[cardIds[0] % 4][12 - (cardIds[0] / 4)].setSelected(true);
              owner.cardButtons[cardIds[1] % 4][12 - (cardIds[1] / 4)].setSelected(true);
              owner.cardButtons[cardIds[2] % 4][12 - (cardIds[2] / 4)].setSelected(true);
          }
          else
          {
              owner.cardButtons[cardIds[0] % 4][12 - (cardIds[0] / 4)].setSelected(true);
              owner.cardButtons[cardIds[1] % 4][12 - (cardIds[1] / 4)].setSelected(true);
              owner.cardButtons[cardIds[2] % 4][12 - (cardIds[2] / 4)].setSelected(true);
          }
          owner.suppressEvents = false;
        } 
        owner.refreshListeners();
        return;
      } 
      
      else if (source == owner.randomButton2)
      {
          // With fixThreeCheckBox ticked the first three picks stay and only the fourth is drawn
          // or redrawn.
          if(owner.fixThreeCheckBox.isSelected())
          {
              if (owner.getSelectedCount() == 3)
              {
                  // Adds a fourth card; the current picks go to drawCard along with the deck
                  // indices.
                  v = HandEvaluator.drawCard(CardPicker.selectedCardIndices(),combineCards(Deck.cardIndices(),PokerCardPanel.encodeSelectedCards()));
                  owner.cardButtons[v % 4][12 - (v / 4)].setSelected(true);
              }
              
              else if (owner.getSelectedCount() == 4 && !owner.fixFourCheckBox.isSelected())
              {
                  // Drops the fourth pick, last in selectedCards; its deselect event has removed
                  // it from the list before selectedCardIndices() runs below.
                  int c[] = CardPicker.parseCard(CardPicker.selectedCards.get(owner.selectedCount - 1));
                  owner.cardButtons[c[1]][c[0]].setSelected(false);
                  
                  v = HandEvaluator.drawCard(CardPicker.selectedCardIndices(),combineCards(Deck.cardIndices(),PokerCardPanel.encodeSelectedCards()));
                  owner.cardButtons[v % 4][12 - (v / 4)].setSelected(true);
              } else if (owner.getSelectedCount() == 5 && !owner.fixFourCheckBox.isSelected())
              {
                  // Five picks: the fifth and fourth both go, leaving three, and one new card
                  // makes four.
                  owner.suppressEvents = true;
                  // remove the higher index first so the lower one stays valid
                  int c[] = CardPicker.parseCard(CardPicker.selectedCards.get(4));
                  owner.cardButtons[c[1]][c[0]].setSelected(false);
                  
                  c = CardPicker.parseCard(CardPicker.selectedCards.get(3));
                  owner.cardButtons[c[1]][c[0]].setSelected(false);
                  
                  v = HandEvaluator.drawCard(CardPicker.selectedCardIndices(),combineCards(Deck.cardIndices(),PokerCardPanel.encodeSelectedCards()));
                  owner.cardButtons[v % 4][12 - (v / 4)].setSelected(true);
                  
                  owner.suppressEvents = false;
              }
              
          } else
          {
              // Without fixThreeCheckBox, four fresh cards are dealt unless a ticked
              // fixFourCheckBox holds four or five picks.
              boolean validSelection = !owner.fixFourCheckBox.isSelected();
              
              if(owner.selectedCount == 4)
                  validSelection = !owner.fixFourCheckBox.isSelected();
              else if (owner.selectedCount == 5 && owner.fixFourCheckBox.isSelected())
                  validSelection = false;
              else
                  validSelection = true;
              
              if(validSelection)
              {
                  owner.suppressEvents = true;
                  for (int i = 0; i < 4; i++)
                  {
                      for (int j = 0; j < 13; j++)
                      {
                          owner.cardButtons[i][j].setSelected(false);
                      }
                  }
                  
                  if(owner.modeFlag)
                  {
                      owner.cardButtons[cardIds[0] % 4][12 - (cardIds[0] / 4)].setSelected(true);
                      owner.cardButtons[cardIds[1] % 4][12 - (cardIds[1] / 4)].setSelected(true);
                      owner.cardButtons[cardIds[2] % 4][12 - (cardIds[2] / 4)].setSelected(true);
                      owner.cardButtons[cardIds[3] % 4][12 - (cardIds[3] / 4)].setSelected(true);
                  }
                  else
                  {
                      owner.cardButtons[cardIds[0] % 4][12 - (cardIds[0] / 4)].setSelected(true);
                      owner.cardButtons[cardIds[1] % 4][12 - (cardIds[1] / 4)].setSelected(true);
                      owner.cardButtons[cardIds[2] % 4][12 - (cardIds[2] / 4)].setSelected(true);
                      owner.cardButtons[cardIds[3] % 4][12 - (cardIds[3] / 4)].setSelected(true);
                  }
                  owner.suppressEvents = false;
              }
          } 
        owner.refreshListeners();
        return;
      }
      
      else if (source == owner.randomButton3)
      {
          // fixFourCheckBox keeps four picks, so only the fifth is drawn or redrawn.
          if(owner.fixFourCheckBox.isSelected())
          {
              if (owner.getSelectedCount() == 4)
              {
                  v = HandEvaluator.drawCard(CardPicker.selectedCardIndices(),combineCards(Deck.cardIndices(),PokerCardPanel.encodeSelectedCards()));
                  owner.cardButtons[v % 4][12 - (v / 4)].setSelected(true);
              }
              
              else if (owner.getSelectedCount() == 5)
              {
                  owner.suppressEvents = true;
                  // selectedCount is 5 here, so this reads index 4, the fifth pick.
                  int c[] = CardPicker.parseCard(CardPicker.selectedCards.get(owner.selectedCount - 1));
                  owner.cardButtons[c[1]][c[0]].setSelected(false);
                  
                  v = HandEvaluator.drawCard(CardPicker.selectedCardIndices(),combineCards(Deck.cardIndices(),PokerCardPanel.encodeSelectedCards()));
                  owner.cardButtons[v % 4][12 - (v / 4)].setSelected(true);
                  
                  owner.suppressEvents = false;
              }
              
          } else if (owner.fixThreeCheckBox.isSelected())
          {
              // fixThreeCheckBox keeps three picks and fills the board up to five.
              owner.suppressEvents = true;
              
              if (owner.selectedCount == 3)
              {
                  v = HandEvaluator.drawCard(CardPicker.selectedCardIndices(),combineCards(Deck.cardIndices(),PokerCardPanel.encodeSelectedCards()));
                  owner.cardButtons[v % 4][12 - (v / 4)].setSelected(true);
                  
                  v = HandEvaluator.drawCard(CardPicker.selectedCardIndices(),combineCards(Deck.cardIndices(),PokerCardPanel.encodeSelectedCards()));
                  owner.cardButtons[v % 4][12 - (v / 4)].setSelected(true);
              }
              
              else if (owner.selectedCount == 4)
              {
                  v = HandEvaluator.drawCard(CardPicker.selectedCardIndices(),combineCards(Deck.cardIndices(),PokerCardPanel.encodeSelectedCards()));
                  owner.cardButtons[v % 4][12 - (v / 4)].setSelected(true);          
              }
              
              else if (owner.selectedCount == 5)
              {
                  int c[] = CardPicker.parseCard(CardPicker.selectedCards.get(owner.selectedCount - 1));
                  owner.cardButtons[c[1]][c[0]].setSelected(false);
                  
                  // The first deselection already lowered selectedCount to 4, so this reads index
                  // 3, the fourth pick.
                  c = CardPicker.parseCard(CardPicker.selectedCards.get(owner.selectedCount - 1));
                  owner.cardButtons[c[1]][c[0]].setSelected(false);
                  
                  // Each draw runs after the previous card is selected, so the second drawCard
                  // call sees the first drawn card in selectedCardIndices().
                  v = HandEvaluator.drawCard(CardPicker.selectedCardIndices(),combineCards(Deck.cardIndices(),PokerCardPanel.encodeSelectedCards()));
                  owner.cardButtons[v % 4][12 - (v / 4)].setSelected(true);
                  
                  v = HandEvaluator.drawCard(CardPicker.selectedCardIndices(),combineCards(Deck.cardIndices(),PokerCardPanel.encodeSelectedCards()));
                  owner.cardButtons[v % 4][12 - (v / 4)].setSelected(true);
              }
              
              owner.suppressEvents = false;
              
          } else
          {
              // No Fix box ticked: five fresh cards from cardIds replace the board.
              owner.suppressEvents = true;
              for (int i = 0; i < 4; i++)
              {
                  for (int j = 0; j < 13; j++)
                  {
                      owner.cardButtons[i][j].setSelected(false);
                  }
              }

              if(owner.modeFlag)
              {
                  owner.cardButtons[cardIds[0] % 4][12 - (cardIds[0] / 4)].setSelected(true);
                  owner.cardButtons[cardIds[1] % 4][12 - (cardIds[1] / 4)].setSelected(true);
                  owner.cardButtons[cardIds[2] % 4][12 - (cardIds[2] / 4)].setSelected(true);
                  owner.cardButtons[cardIds[3] % 4][12 - (cardIds[3] / 4)].setSelected(true);
                  owner.cardButtons[cardIds[4] % 4][12 - (cardIds[4] / 4)].setSelected(true);
              }
              else
              {
                  owner.cardButtons[cardIds[0] % 4][12 - (cardIds[0] / 4)].setSelected(true);
                  owner.cardButtons[cardIds[1] % 4][12 - (cardIds[1] / 4)].setSelected(true);
                  owner.cardButtons[cardIds[2] % 4][12 - (cardIds[2] / 4)].setSelected(true);
                  owner.cardButtons[cardIds[3] % 4][12 - (cardIds[3] / 4)].setSelected(true);
                  owner.cardButtons[cardIds[4] % 4][12 - (cardIds[4] / 4)].setSelected(true);
              }
              owner.suppressEvents = false;
          } 
          owner.refreshListeners();
          return;
      }
      else
      {
          return;
      }
      owner.refreshListeners();
  }
  
  }
    
     /* Since selection is controlled from multiple locations, this handles the selection
        and badge painting */
  public final class CardItemListener implements ItemListener      
    {
        private CardPicker owner;
        
        public CardItemListener()
        {
            owner = CardPicker.this;        
        }
        
      /**
       * Keeps selectedCount, selectedCards, colours, Fix box visibility, the fourth and fifth
       * markers and the board labels in step with one button's change, and calls notifyCardChanged
       * with true for a removal and false for an addition.
       */
      public final void itemStateChanged(ItemEvent e)
    {
      CardToggle cb = (CardToggle)e.getSource();
      String cardName = cb.getName();
      int eventType = e.getStateChange();
      
      // Runs on every event, before the count or list change.
      for(RefreshTask task : owner.refreshTasks)
        task.refresh();
        
      if (eventType == ItemEvent.DESELECTED)
      {      
        // Ignores deselection of cards never recorded, such as the rejected sixth card below, so
        // the count only drops for cards that raised it.
        if (owner.selectedCount <= 0) 
          return;
        
        if (!selectedCards.contains(cardName))
          return;
        
        owner.notifyCardChanged(cb.rank,cb.suit,true);
        
        owner.selectedCount--;
        
        if (owner.highlightFlag)
        {
            cb.setForeground(Color.BLACK);
            cb.setBackground(owner.unselectedColors[cb.suit]);
        } else 
        {
            cb.setForeground(Color.BLACK);
            cb.setBackground(owner.unselectedColors[cb.suit]);
        }
        
        // Fix boxes follow the count: below 3 both are hidden and unticked; at 3 only
        // fixThreeCheckBox shows and fixFourCheckBox is unticked; at 4 both show.
        if (owner.selectedCount < 3)
        {
            owner.fixThreeCheckBox.setVisible(false);
            owner.fixThreeCheckBox.setSelected(false);
            owner.fixFourCheckBox.setVisible(false);
            owner.fixFourCheckBox.setSelected(false);
        } else if (owner.selectedCount == 3)
        {
            owner.fixThreeCheckBox.setVisible(true);
            owner.fixFourCheckBox.setVisible(false);
            owner.fixFourCheckBox.setSelected(false);
        } else
        {
            owner.fixThreeCheckBox.setVisible(true);
            owner.fixFourCheckBox.setVisible(true);
        }
        
        
        selectedCards.remove(cardName);
        
        // Markers are wiped from all 52 buttons and then set only on the card at index 3 when four
        // remain, so a surviving fourth pick keeps its badge after the fifth is removed.
        for (int i = 0; i < 4; i++) 
        {
            for (int j = 0; j < 13; j++)
            {
                owner.cardButtons[i][j].markedFour = false;
                owner.cardButtons[i][j].markedFive = false;
                owner.cardButtons[i][j].markedAny = false;
                owner.cardButtons[i][j].repaint();
            }
        }
        
        if (selectedCards.size() == 4)
        {
            for (int i = 0; i < 4; i++)
            {
                for (int j = 0; j < 13; j++)
                {
                    if (selectedCards.get(3).equals(owner.cardButtons[i][j].getName()))
                    {
                        owner.cardButtons[i][j].markedFour = true;
                        owner.cardButtons[i][j].markedAny = true;
                    }
                }
            }
        }
        
        if (selectedCards.size() == 5)
        {
            for (int i = 0; i < 4; i++)
            {
                for (int j = 0; j < 13; j++) 
                {
                    if (selectedCards.get(4).equals(owner.cardButtons[i][j].getName()))
                    {
                        owner.cardButtons[i][j].markedFive = true;
                        owner.cardButtons[i][j].markedAny = true;
                    }
                }
            }
        }
        
          // All five slots are rewritten from the list, so later picks shift left: removing the
          // second of four shows picks 1, 3 and 4 and one blank slot.
          for (int i = 0; i < 5; i++)
          {
            if (i <selectedCards.size())
            {
              String str = selectedCards.get(i);
              
              owner.setBoardLabel(formatCard(str),i);
            } 
            else 
            {
                owner.setBoardLabel("",i);
            }
          }
          
        if (owner.suppressEvents)
          return;
      }
      if (eventType == ItemEvent.SELECTED)
      {
        
        // Only the first five picks are accepted; a sixth goes to the else branch.
        if (owner.selectedCount < 5)
        {
          owner.notifyCardChanged(cb.rank,cb.suit,false);
        }
        
        if (owner.selectedCount < 5)
        {
          owner.selectedCount++;
          
          if (owner.highlightFlag) 
          {
              cb.setForeground(Color.WHITE);
              cb.setBackground(owner.selectedColors[cb.suit]);
          } else 
          {
              cb.setForeground(Color.WHITE);
              cb.setBackground(owner.selectedColors[cb.suit]);
          }
          
            if (owner.selectedCount >= 3)
            {
                    owner.fixThreeCheckBox.setVisible(true);
                    if(owner.selectedCount >= 4)
                    {
                        owner.fixFourCheckBox.setVisible(true);
                    }
            }
          
          // Appended after the count rises, so a card's list position is its pick number minus
          // one.
          selectedCards.add(cardName);
          
          // The fourth pick gets markedFour and the fifth markedFive; earlier markers are left as
          // they are.
          if (selectedCards.size() == 4)
            {
                cb.markedAny = true;
                cb.markedFour = true;
            }
            
            if (selectedCards.size() == 5)
            {
                cb.markedAny = true;
                cb.markedFive = true;
            }
            
          for (int i = 0; i < 5; i++)
          {
            
            if (i < selectedCards.size())
            {
              String str = selectedCards.get(i);
              
              owner.setBoardLabel(formatCard(str),i);
            } 
            else 
            {
                owner.setBoardLabel("",i);
            }
          }
        } 
        else 
        {
          // Unticks the rejected sixth card; the DESELECTED event this fires is dropped by the
          // contains check because the card was never added.
          if (cb.isSelected())
          {
            cb.setSelected(false); // sets back to deselected
          }
          else
            return;
        }
        
        if (owner.suppressEvents)
          return;
      }

    }
    
    /**
     * Builds "<html>" plus the rank plus a coloured suit symbol, so "Th" gives "<html>T<font
     * color=red>&hearts;</font>". An unrecognised suit letter falls back to clubs.
     */
    private String formatCard(String str)
    {
        StringBuilder sb = new StringBuilder();
        sb.append("<html>");
        sb.append(str.substring(0,1));
        String s = str.substring(1,2);
        int z = 0;
        if (s.equals("c")) z = 0;
        if (s.equals("d")) z = 1;
        if (s.equals("h")) z = 2;
        if (s.equals("s")) z = 3;
        sb.append(owner.suitLabels[z]);
        return sb.toString();
    }
  }
    
    // Translates from selected card labels to indices expected by HandEvaluator
    public static int[] selectedCardIndices()
    {
        // Each name becomes its rank index in "23456789TJQKA" times 4 plus its suit index in
        // "cdhs", in pick order: "Ah" gives 12*4+2 = 50 and "2c" gives 0, the numbering the Random
        // buttons decode with [v % 4][12 - v / 4].
        int[] selectedIndices = new int[selectedCards.size()];
        int i = 0;
        String ranks = "23456789TJQKA";
        String suits = "cdhs";
        
        for (String card : selectedCards)
            selectedIndices[i++] = ranks.indexOf(card.substring(0, 1)) * 4
                    + suits.indexOf(card.substring(1, 2));
        
        return selectedIndices;
    }
  
    // Reset any selections made
    public final void clearSelection()
  {
    // Each untick fires the item listener, so count, list and labels shrink card by card; unlike
    // Clear this does not call refreshListeners.
    for (int i = 0; i < 4; i++) 
    {
      for (int j = 0; j < 13; j++) 
      {
        if (cardButtons[i][j].isSelected()) 
        {
          (cardButtons[i][j]).setSelected(false);
        }
      }
    }
  }

  /**
   * cards is another picker's grid: each position selected there is enabled or disabled here, all
   * others untouched, so with Ks ticked on the second board and flag false this picker's Ks is
   * disabled.
   */
  public final void setCardsEnabled(CardToggle cards[][],boolean flag)
  {
      for (int i = 0; i < 4; i++) 
    {
      for (int j = 0; j < 13; j++) 
      {
        if (cards[i][j].isSelected()) 
        {
          (cardButtons[i][j]).setEnabled(flag);
        }
      }
    }    
  }

/**
 * The Random and Clear handlers call this once after their changes.
 */
public final void refreshListeners() {
      for(BoardListener listener : boardListeners) listener.refresh();
  }
  /**
   * flag is true when the card was removed and false when added, as the item listener passes it;
   * BoardListener also receives false as its fourth argument.
   */
  public final void notifyCardChanged(int rank, int suit,boolean flag) {

      for(BoardListener listener : boardListeners) listener.cardChanged(rank,suit,flag,false);    
      for(DoubleBoardListener listener : doubleBoardListeners) listener.updateDoubleBoard(rank,suit,flag); 
  }

    /**
     * Takes rank then suit but indexes [suit][rank], as the grid is stored.
     */
    public final void setCardEnabled(int rank,int suit,boolean flag)
  {
      cardButtons[suit][rank].setEnabled(flag);
  }

}
