/*
 * Runs a Swing window in which named amphibian objects, shown in a scrolling panel, are driven
 * either by the buttons of a per-microworld button panel or by Java statements typed into a code
 * pane and run by an interpreter. Microworld menu entries come from an XML resource, and choosing
 * one rebuilds the interpreter, the scrolling panel, the population and the button panel, then
 * resizes the frame to fit. Standard output and error are redirected into a pipe that a reader
 * thread copies into the display pane, so printed results and errors appear there. Each statement
 * runs on its own thread while a Swing timer polls that thread and shows the result once it ends;
 * a statement that will not finish can be aborted, which reloads the current microworld. The
 * layout is one vertical panel of four slots whose code and display panes swap between collapsed
 * and expanded versions, with the frame height changed by the difference.
 */
package galralia;

import bsh.util.JConsole;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.PipedOutputStream;
import java.io.PrintStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.UIManager;
import javax.swing.border.EtchedBorder;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import ou.OUAnimatedObject;
import ou.OUColour;
import ou.accessibility.AccessibilityObject;
import ou.accessibility.OUAccessibility;
import ou.bsh.OUError;
import ou.bsh.OUInterpreter;
import ou.bsh.OUInterpreterLogger;
import ou.dialog.ConfirmDialog;
import ou.dialog.MessageDialog;
import ou.dynamic_compile.VariableDescription;
import ou.inspector.Inspector;
import ou.pushbutton.PushButton;
import ou.text.DisplayAccessibleTextArea;
import ou.util.BlueJLaunch;
import ou.util.M250Environment;

/**
 * The frame keeps its state in instance fields that the inner listener classes and the two worker
 * threads read and replace directly, so most methods depend on the current values of eCurrent,
 * rCurrent, bp, asp and esp rather than on parameters.
 */
public class SimpleAmphibianWorld extends JFrame
        implements BlueJLaunch, OUAccessibility
{

    // Components
    private AmphibianScrollingPanel asp;
    /**
     * Maps each amphibian's name to its component; setMicroWorld replaces it with a fresh map, and
     * resetInterpreter keeps any interpreter variable whose name is a key here.
     */
    private HashMap<String, AmphibianComponent> amphibia;
    /**
     * Button panel of the current microworld, created by reflection in setMicroWorld; before the
     * first microworld is chosen it holds a SimpleButtonPanel that is not added to the layout.
     */
    private AbstractButtonPanel bp;
    /**
     * Holds the button panel's slot in jp until the first microworld loads; its measured height
     * seeds bpHeight.
     */
    private InertButtonPanel dummy;
    /**
     * Built inside the expanded code panel and enabled only while at least one amphibian exists.
     */
    private PushButton evalBtn;
    private JTextField codePaneTextField;
    /**
     * Whichever of the two code panels is currently in jp; the collapsed one at start.
     */
    private M250Panel eCurrent;
    private M250Panel minimisedCodePanel;
    private M250Panel maximisedCodePanel;
    private JScrollPane rjsp;
    private DisplayAccessibleTextArea displayPaneTextArea;
    /**
     * Whichever of the two display panels is currently in jp; openResults swaps in the expanded
     * one when output arrives.
     */
    private M250Panel rCurrent;
    private M250Panel minimisedDisplayPanel;
    private M250Panel maximisedDisplayPanel;
    /**
     * Set to 16 each time an expanded panel is built and kept between 8 and 24 by the Font size
     * menu.
     */
    private int fontSize;
    private ActionMap am;
    /**
     * Null until the first statement and again after an abort; a new thread is made for each
     * statement.
     */
    private EvaluationSubProcess esp = null;
    /**
     * Replaced by a new thread on every abort.
     */
    private DisplayPaneThread dpt = null;
    /**
     * Polls esp every 100 ms on the Swing event thread; only esp's run method starts it.
     */
    private Timer exeTimer;
    /**
     * Each DisplayPaneThread constructor replaces this with the read end of a new pipe.
     */
    private InputStream inPipe;
    // standard output and error as they were before the world redirected them
    private PrintStream stdOut = System.out;
    private PrintStream stdErr = System.err;
    /**
     * Alias of this used from the inner classes.
     */
    private JFrame thisFrame;
    // BlueJ
    private boolean blueJ = false;
    /**
     * Read once from the accessibility settings in the constructor and passed on to
     * AmphibianComponent.
     */
    private boolean screenreader = false;
    /**
     * Rebuilt on every setMicroWorld call, so each microworld starts with a fresh set of
     * variables.
     */
    private OUInterpreter interpreter;
    /**
     * Variable names the interpreter holds right after it is built; resetInterpreter never unsets
     * these.
     */
    private ArrayList<String> stdVars;
    /**
     * When true, closing the window ends the JVM.
     */
    private boolean fromMainMethod = false;
    private JMenuBar jmb;
    // menu items
    private NodeList nList;
    /**
     * Last trimmed statement sent to the interpreter.
     */
    private String expr;
    /**
     * Its viewport width is the width the button, code and display panels are fitted to.
     */
    private JScrollPane jsp;
    /**
     * Vertical stack of four slots in this order: scrolling panel, button panel or dummy, code
     * panel and display panel; panels are swapped by removing and re-adding at the same index.
     */
    private JPanel jp;
    private static final int DEFAULT_HEIGHT = 390;
    private static final int DEFAULT_WIDTH = 693;
    /**
     * Height the button panel slot is given; setMicroWorld adds any change in it to the
     * frame-height adjustment.
     */
    private int bpHeight;
    /**
     * Stays null until a microworld is chosen from the menu.
     */
    private String option;
    // Screen reader stuff
    private AccessibilityObject accessibilitySettings = new AccessibilityObject();
    /**
     * Shared by every interpreter and by the inspector; stays null unless main is given a logging
     * option.
     */
    private static OUInterpreterLogger logger = null;

    /**
     * Builds the window only if M250Environment reports no other world open; otherwise it shows an
     * error and disposes the frame without building any panels, so the other fields stay unset.
     */
    public SimpleAmphibianWorld()
    {
        if (M250Environment.oneInstanceInBlueJ(this))
        {
            screenreader = accessibilitySettings.getScreenReader();
            // environment 0 means started from the main method
            fromMainMethod = (M250Environment.getEnvironment() == 0);
            M250Environment.setLookAndFeel();
            // Runs after screenreader is read, since init passes that flag to AmphibianComponent.
            init();
        } else
        {
            MessageDialog.display(0,
                    "Error: Only One AmphibianWorlds allowed",
                    "An Amphibian Worlds is already open. You can only have one AmphibianWorlds open at a time.");
            dispose();
        }

    }

    /**
     * Because this() runs init first, blueJ is still false while the window is built; it takes
     * effect only in later setMicroWorld calls.
     */
    public SimpleAmphibianWorld(boolean blueJMode)
    {
        this();
        blueJ = blueJMode;
    }

    public boolean isBlueJ()
    {
        return blueJ;
    }

    /**
     * Builds the panels, menu and layout, redirects the console, binds keys and shows the frame.
     * The expanded panels must be built before anything touches codePaneTextField, evalBtn or
     * displayPaneTextArea, because their constructors create those fields.
     */
    private void init()
    {
        boolean success = true;
        // create panels        
        bp = new SimpleButtonPanel();
        // Building this panel also sets fontSize to 16 and creates evalBtn and codePaneTextField.
        maximisedCodePanel = new M250Panel(true);

        minimisedCodePanel = new M250Panel("Code Pane");
        eCurrent = minimisedCodePanel;

        minimisedDisplayPanel = new M250Panel("Display Pane");
        // Creates displayPaneTextArea, which the console reader appends to.
        maximisedDisplayPanel = new M250Panel(false);
        rCurrent = minimisedDisplayPanel;

        jmb = new JMenuBar();
        // Reads the menu resource and fills nList, which setMicroWorld searches.
        setMenuBar();
        setJMenuBar(jmb);
        // create components for scrolling panel
        // dummy is entered to make construction of ScrollingPanel cleaner
        dummy = new InertButtonPanel();
        asp = new AmphibianScrollingPanel(this);
        asp.setPreferredSize(new Dimension(DEFAULT_WIDTH, 165));
        asp.setMinimumSize(new Dimension(DEFAULT_WIDTH, 165));
        AmphibianComponent.setScreenreader(screenreader);
        // Add contents to JScrollPane
        jp = new JPanel();
        jp.setLayout(new BoxLayout(jp, BoxLayout.Y_AXIS));

        // Slot order matters: setMicroWorld and the expand buttons find panels by their index in
        // jp and re-add replacements at that index.
        jp.add(asp);
        jp.add(dummy);
        jp.add(eCurrent);
        jp.add(rCurrent);
        jsp = new JScrollPane(jp);
        // Keeps the button, code and display panels as wide as the viewport whenever the scroll
        // pane is resized.
        jsp.addComponentListener(new PanelComponentListener());

        // create program
        UIManager.put("this.frame", this);
        this.getContentPane().setLayout(new BorderLayout());

        this.getContentPane().add(jsp, BorderLayout.CENTER);

        // The same adapter class serves both registrations; only windowClosing is overridden, so
        // window state changes do nothing.
        this.addWindowListener(new SFWindowAdapter());
        this.addWindowStateListener(new SFWindowAdapter());
        this.setTitle("Amphibian Worlds");
        // Empty until a microworld is chosen, which replaces it.
        amphibia = new HashMap<String, AmphibianComponent>();
        asp.setAmphibianNameList(amphibia);

        expr = null;
        thisFrame = this;

        // REDIRECT CONSOLE

        PipedOutputStream pout = new PipedOutputStream();
        // Everything written to out goes into the pipe whose read end becomes inPipe.
        PrintStream out = new PrintStream(pout);
        try
        {
            inPipe = new JConsole.BlockingPipedInputStream(pout);
        } catch (IOException e)
        {
            System.out.println("Console internal error: " + e);
        }
        // Redirect standard output and standard error
        System.setOut(out);
        // Errors share the same stream, so they reach the display pane in order with ordinary
        // output.
        System.setErr(out);
        // End of code to redirect console
        // Open console output thread
        dpt = new DisplayPaneThread();

        pack();

        // WHEN_IN_FOCUSED_WINDOW makes these keys work wherever focus is inside the frame.
        InputMap im
                = this.getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
        // Alt A for Amphibian List
        im.put(KeyStroke.getKeyStroke(KeyEvent.VK_A,
                ActionEvent.ALT_MASK),
                "AmphibianList");
        // Alt M for messages
        im.put(KeyStroke.getKeyStroke(KeyEvent.VK_M,
                ActionEvent.ALT_MASK),
                "MessagePane");
        // F12 to kill program
        im.put(KeyStroke.getKeyStroke(KeyEvent.VK_F12, 0),
                "KillProcess");

        am = this.getRootPane().getActionMap();
        // Alt+A moves focus to the class list of whichever button panel bp currently holds.
        am.put("AmphibianList", new AbstractAction()
        {
            @Override
            public void actionPerformed(ActionEvent ae)
            {
                bp.getClassList().requestFocus();
            }
        });
        // Alt+M focuses the first component inside the button panel's button area.
        am.put("MessagePane", new AbstractAction()
        {
            @Override
            public void actionPerformed(ActionEvent ae)
            {
                bp.getButtonPanel().getComponent(0).requestFocus();
            }
        });
        // F12 aborts only while a statement thread exists and has not ended; otherwise the key
        // does nothing.
        am.put("KillProcess", new AbstractAction()
        {
            @Override
            public void actionPerformed(ActionEvent ae)
            {
                if ((esp != null) && (esp.getState() != Thread.State.TERMINATED))
                {
                    abortExecution(true);
                }
            }
        });
        // Fires every 100 ms, first after 10 ms; it stays stopped until a statement starts.
        exeTimer = new Timer(100, new TimerListener());
        exeTimer.setInitialDelay(10);
        M250Environment.setLocation(this);
        setVisible(true);
        // Setting and then clearing always-on-top raises the new window above others once without
        // keeping it there.
        setAlwaysOnTop(true);
        setAlwaysOnTop(false);
        // Measured after the frame is shown so the placeholder has its laid-out height;
        // setMicroWorld compares each new button panel's height with this.
        bpHeight = (int) dummy.getSize().getHeight();
    }

    /**
     * Recovers from a statement that will not finish: it stops polling, ends the display thread,
     * stops the evaluation thread, builds a new console pipe and reloads the current
     * microworld. This needs esp to be non-null, which both callers check first.
     */
    public void abortExecution(boolean message)
    {
        try
        {
            if (message)
            {

                MessageDialog.display(2,
                        "Warning: Resetting Amphibian Worlds",
                        "Resetting Amphibian Worlds.\nProblem executing statement(s) in Code Pane");
            }
            // This serious. We now start the whole thing again
            if (exeTimer.isRunning())
            {
                // The timer is stopped before esp is cleared, since TimerListener reads esp on
                // every tick.
                exeTimer.stop();
            }
            // End display thread
            dpt.interrupt();
            // Stop evaluation
            esp.stop();
            // No statement can run before a microworld is chosen, because the code field and
            // Execute button are enabled only once amphibians exist, so option is set whenever
            // this point is reached.
            System.gc();
            // With esp null the busy checks in the key binding and listeners pass, so the next
            // statement starts a new thread.
            esp = null;
            // Restart display and evaluation threads
            dpt = new DisplayPaneThread();
            // Reset microworld
            setMicroWorld(option);
            MessageDialog.display(1,
                    "Amphibian Worlds reset successful",
                    "The Amphibian Worlds has been reset successfully.");
        } catch (Exception e)
        {
            // Errors here are printed to the redirected output stream and not rethrown.
            System.out.println(e.getClass().getName() + " " + e.getMessage());
        }
    }

    /**
     * Runs on the display thread: blocks on the pipe and copies each chunk of up to 256 bytes into
     * the display area until the stream ends. The collapsed check here runs off the event thread,
     * but openResults repeats it on the event thread, so a burst of output that schedules it
     * several times expands the pane only once.
     */
    private void inPipeWatcher() throws IOException
    {
        byte[] buffer = new byte[256];
        int read = 0;
        while ((read = inPipe.read(buffer)) != -1)
        {
            if (rCurrent == minimisedDisplayPanel)
            {
                SwingUtilities.invokeLater(rCurrent::openResults);
            }
            displayPaneTextArea.append(new String(buffer, 0, read));
        }
        // Reached only when read returns -1.
        System.out.println("Console: Input  closed...");
    }

    /**
     * Builds the File menu with Exit, a Microworld menu from the XML resource when it lists any
     * menu_item, and the Font size menu. Each microworld item carries the action command
     * Microworld so MenuActionListener can tell it from the fixed items.
     */
    private void setMenuBar()
    {
        JMenu jm = new JMenu("File");
        jm.setMnemonic(KeyEvent.VK_F);
        jmb.add(jm);
        JMenuItem jmi = new JMenuItem("Exit");
        jmi.setMnemonic(KeyEvent.VK_X);
        jmi.addActionListener(new MenuActionListener());
        jm.add(jmi);

        try
        {
            DocumentBuilder db
                    = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            // A missing resource leaves url null, so toURI throws and the catch below prints its
            // message and no Microworld menu is added.
            URL url =
                    SimpleAmphibianWorld.class.getResource("/ou/xml/sawmenu.xml");
            InputSource iSource = new InputSource(url.toURI().toString());
            Document doc = db.parse(iSource);
            Element root = doc.getDocumentElement();

            // Searches all descendants, so menu_item elements at any depth count.
            nList = root.getElementsByTagName("menu_item");
            if (nList.getLength() > 0)
            {
                JMenu mwm = new JMenu("Microworld");
                mwm.setMnemonic(KeyEvent.VK_W);
                // Lower-case letters already taken by earlier items; each item claims the first
                // free one.
                String mnemonics = "";
                for (int i = 0; i < nList.getLength(); i++)
                {
                    String caption = tagValue((Element) nList.item(i),
                            "item_name");
                    jmi = new JMenuItem(caption);
                    jmi.setActionCommand("Microworld");
                    jmi.addActionListener(new MenuActionListener());
                    // Example: for items Frog Pond then Frog Lake, the first takes f at index 0
                    // and the second skips the taken f and takes r at index 1.
                    int startCh = getMnemonic(mnemonics, caption);
                    // getMnemonic returns the caption length when every non-space letter is taken,
                    // and the item then gets no mnemonic.
                    if (startCh < caption.length())
                    {
                        mnemonics = mnemonics + Character.toLowerCase(caption.charAt(startCh));
                        jmi.setMnemonic(caption.charAt(startCh));
                        jmi.setDisplayedMnemonicIndex(startCh);
                    }
                    mwm.add(jmi);
                }
                jmb.add(mwm);
            }
        } catch (Exception e)
        {
            // The File and Font size menus are still built when reading fails.
            System.out.println("Unable to read menu file");
        }
        jm = new JMenu("Font size");
        jm.setMnemonic(KeyEvent.VK_S);
        jmi = new JMenuItem("Decrease size");
        jmi.addActionListener(new MenuActionListener());
        jm.add(jmi);
        // The shortcut is the platform menu key with minus; Increase size uses the equals key.
        jmi.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_MINUS,
                Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
        jmi = new JMenuItem("Increase size");
        jm.add(jmi);
        jmi.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_EQUALS,
                Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
        jmi.addActionListener(new MenuActionListener());
        jmb.add(jm);
    }

    /**
     * Returns the text of the first element named tagName anywhere below e. A missing element, or
     * one with no child node, makes item(0) or getFirstChild return null and throws
     * NullPointerException.
     */
    private String tagValue(Element e, String tagName)
    {
        NodeList nodes = e.getElementsByTagName(tagName);
        return nodes.item(0).getFirstChild().getNodeValue();
    }

    /**
     * Scans title from the start, skipping spaces and letters whose lower-case form is already in
     * mnemonics, and returns the index of the first free letter, or title.length() when there is
     * none; an empty title gives 0, which equals its length.
     */
    private int getMnemonic(String mnemonics, String title)
    {
        boolean found = false;
        int startCh = 0;
        if (startCh >= title.length())
        {
            startCh = 0;
        }
        while ((startCh < title.length()) && !found)
        {
            char mnCh = Character.toLowerCase(title.charAt(startCh));
            if (mnCh == ' ')
            {
                startCh++;
            } else
            {
                if (mnemonics.indexOf(mnCh) == -1)
                {
                    found = true;
                } else
                {
                    startCh++;
                }
            }
        }
        return startCh;
    }

    /**
     * Dispatches on item text for Exit, on action command for microworlds, and treats any other
     * item as a font size change.
     */
    private class MenuActionListener implements ActionListener
    {

        @Override
        public void actionPerformed(ActionEvent ae)
        {
            // Only a microworld becomes the option that a reset reloads.
            String item = (((JMenuItem) ae.getSource()).getText());
            if (item.equalsIgnoreCase("Exit"))
            {
                closeSimpleAmphibianWorld();
            } else if (ae.getActionCommand().equalsIgnoreCase("Microworld"))
            {
                option = item;
                setMicroWorld(option);
            } else
            {
                // Any item other than Decrease size increases the size; the bounds keep it from 8
                // to 24, so at 24 an increase leaves it unchanged.
                if (item.equals("Decrease size"))
                {
                    if (fontSize > 8)
                    {
                        fontSize--;
                    }
                } else if (fontSize < 24)
                {
                    fontSize++;
                }
                // setFontSize sets the fonts of the shared code field and display area, so both
                // calls give the same result; the pane labels keep their size.
                maximisedCodePanel.setFontSize(fontSize);
                maximisedDisplayPanel.setFontSize(fontSize);
            }
        }
    }

    /**
     * Disposes the window, stops the display thread and hands back the original streams; the JVM
     * exits only when the world was started from main.
     */
    private void closeSimpleAmphibianWorld()
    {
        System.gc();
        dispose();
        dpt.interrupt();
        // Restored after the interrupt so later output goes to the original console rather than
        // into the pipe.
        System.setOut(stdOut);
        System.setErr(stdErr);
        if (fromMainMethod)
        {
            System.exit(0);
        }
    }

    /**
     * Loads the microworld whose item_name equals mwName. It builds a new interpreter, replaces
     * the scrolling panel and amphibian map, creates the named button panel by reflection, adds
     * the population, swaps the code and display panels to the requested states and changes the
     * frame height by the total height change.
     */
    private void setMicroWorld(String mwName)
    {
        // The old button panel, kept so it can be taken out of jp after the new one is built.
        AbstractButtonPanel abp = bp;

        String btnPanel = null;
        Vector<Vector> population = new Vector<Vector>();
        boolean showExecute = false;
        boolean showResult = false;
        // A fresh interpreter each time, so nothing defined in one microworld reaches the next.
        interpreter = new OUInterpreter(OUInterpreter.WhichInterpreter.useDynamic, false, logger);
        try
        {
            if (isBlueJ())
            {
                // Leaves strict Java on in blueJ mode.
                interpreter.setInterpreterStrictJava(false);
                interpreter.setInterpreterStrictJava(true);
            }
            // Names present before any amphibian is bound become the baseline that
            // resetInterpreter keeps.
            String var[] = interpreter.getVariableNames();
            stdVars = new ArrayList<String>();
            stdVars.addAll(Arrays.asList(var));

        } catch (Exception e)
        {
            MessageDialog.display("", e.getClass().getName()
                    + e.getMessage());
        }
        // The new scrolling panel goes back into the slot the old one held, with the old size, so
        // the other slots keep their order.
        int aspPos = jp.getComponentZOrder(asp);
        Dimension aspSize = asp.getSize();
        jp.remove(asp);
        asp.dispose();
        asp = null;
        System.gc();
        asp = new AmphibianScrollingPanel(this);
        asp.setPreferredSize(new Dimension(DEFAULT_WIDTH, 165));
        asp.setMinimumSize(new Dimension(DEFAULT_WIDTH, 165));
        asp.setSize(aspSize);
        // A fresh map, so the population added below is its only content.
        amphibia = new HashMap<String, AmphibianComponent>();
        asp.setAmphibianNameList(amphibia);
        jp.add(asp, aspPos);
        this.validate();
        int i = 0;
        // Linear search for the entry whose item_name equals mwName; i ends at nList.getLength()
        // when none does.
        for (i = 0; (i < nList.getLength())
                && (tagValue((Element) nList.item(i), "item_name").compareTo(mwName) != 0);
                i++);

        // With no match the method stops here, leaving an empty scrolling panel and the old button
        // panel in place.
        if (i < nList.getLength())
        {
            Element e = (Element) nList.item(i);
            btnPanel = tagValue(e, "button_panel");
            // Only the exact text yes expands a pane; anything else collapses it.
            showExecute = tagValue(e, "execute_panel").compareTo("yes") == 0;
            showResult = tagValue(e, "result_panel").compareTo("yes") == 0;
            // Each amphibian under the first population element becomes a two-item Vector of class
            // name then amphibian name, the form addAnAmphibian expects.
            NodeList popList = ((Element) e.getElementsByTagName("population").item(0)).getElementsByTagName("amphibian");
            for (int j = 0; j < popList.getLength(); j++)
            {
                Vector<String> indiv = new Vector<String>();
                indiv.add(tagValue((Element) popList.item(j), "class"));
                indiv.add(tagValue((Element) popList.item(j), "name"));
                population.add(indiv);
            }
            try
            {
                // The button panel class must be in package galralia and have an accessible
                // no-argument constructor; a failure here is caught below and printed, and the
                // population is not added.
                Class cls = Class.forName("galralia." + btnPanel);
                bp = (AbstractButtonPanel) cls.newInstance();
                asp.setAmphibianList(bp.getClassList());
                // Example: Amphibian Worlds becomes Amphibian Worlds: Pond; a later switch keeps
                // everything up to and including the colon and space, giving Amphibian Worlds:
                // Lake.
                if (thisFrame.getTitle().indexOf(':') == -1)
                {
                    thisFrame.setTitle(thisFrame.getTitle() + ": " + mwName);
                }
                else
                {
                    thisFrame.setTitle(thisFrame.getTitle().substring(0, thisFrame.getTitle().indexOf(':') + 2) + mwName);
                }

                // Panel height before the population is added, the base for the height change
                // below.
                int oldHt = asp.getAPanelHeight();
                removePopulation();
                addPopulation(population);
                // With two or more amphibians the first class list entry is selected.
                if (population.size() > 1)
                {
                    bp.setClassListSelectedIndex(0);
                }
                asp.setPanelVariables(true);
                // Walks the button panel just created, so no button gets a second listener.
                setActionListeners(bp);
                // Total change in height of the code, display and button slots, added to the frame
                // height below.
                int adjust = 0;
                int pos = jp.getComponentZOrder(eCurrent);
                // Example: replacing a collapsed code panel 25 high with an expanded one 66 high
                // adds 41 to adjust; the reverse subtracts 41.
                if (showExecute)
                {
                    if (eCurrent != maximisedCodePanel)
                    {
                        jp.remove(pos);

                        eCurrent = maximisedCodePanel;
                        jp.add(eCurrent, pos);

                        adjust = (int) maximisedCodePanel.getMaximumSize().getHeight()
                                - (int) minimisedCodePanel.getMaximumSize().getHeight();
                    }
                } else
                {
                    if (eCurrent != minimisedCodePanel)
                    {
                        jp.remove(pos);

                        eCurrent = minimisedCodePanel;
                        adjust = (int) minimisedCodePanel.getMaximumSize().getHeight()
                                - (int) maximisedCodePanel.getMaximumSize().getHeight();

                        jp.add(eCurrent, pos);
                    }
                }
                pos = jp.getComponentZOrder(rCurrent);
                if (showResult)
                {
                    if (rCurrent != maximisedDisplayPanel)
                    {
                        jp.remove(pos);

                        rCurrent = maximisedDisplayPanel;
                        adjust = adjust + (int) maximisedDisplayPanel.getMaximumSize().getHeight()
                                - (int) minimisedDisplayPanel.getMaximumSize().getHeight();

                        jp.add(rCurrent, pos);
                    }
                } else
                {
                    if (rCurrent != minimisedDisplayPanel)
                    {
                        jp.remove(pos);

                        rCurrent = minimisedDisplayPanel;
                        adjust = adjust + (int) minimisedDisplayPanel.getMaximumSize().getHeight()
                                - (int) maximisedDisplayPanel.getMaximumSize().getHeight();

                        jp.add(rCurrent, pos);
                    }
                }
                // New panels take the viewport width, the same width PanelComponentListener
                // applies on resize.
                int newWidth = (int) jsp.getViewport().getExtentSize().getWidth();
                resetWidth(eCurrent, newWidth);
                resetWidth(rCurrent, newWidth);
                // Now should reset all heights etc
                // restrict width of e and r panels
                if (!minimisedDisplayPanel.isEnabledButton())
                {
                    minimisedDisplayPanel.setEnableButton(true);
                }
                if (!minimisedCodePanel.isEnabledButton())
                {
                    minimisedCodePanel.setEnableButton(true);
                }
                // getComponentZOrder returns -1 when abp is not in jp, which is the case on the
                // first load, so the placeholder's slot is used and the placeholder removed.
                int bpPos = jp.getComponentZOrder(abp);
                if (bpPos == -1)
                {
                    bpPos = jp.getComponentZOrder(dummy);
                    jp.remove(dummy);
                    // Keep a copy of dummy safe in case a new buttonpanel is
                    // not selected
                } else
                {
                    jp.remove(abp);
                    // This releases the buttonpanel. As we are changing
                    // Buttonpanel there should be a secure copy somewhere

                }
                // A taller or shorter button panel changes adjust by the difference, and bpHeight
                // then records the new height for later resizes.
                if ((int) bp.getPreferredSize().getHeight() != bpHeight)
                {
                    adjust = adjust + (int) (bp.getPreferredSize().getHeight() - bpHeight);
                    bpHeight = (int) bp.getPreferredSize().getHeight();
                }
                jp.add(bp, bpPos);
                bp.requestFocus();
                // Width is fixed to the viewport and the maximum set equal, so the vertical box
                // layout does not stretch the panel.
                bp.setPreferredSize(new Dimension(newWidth, bpHeight));
                bp.setMaximumSize(bp.getPreferredSize());

                int newPop = asp.getPopulationSize();
                if (newPop < 2)
                {
                    // Always leave room for at least two amphibians
                    // Do not remove
                    newPop = 2;
                }
                // The panel grows by ROW_HEIGHT per amphibian after the first, plus 18: with 3
                // amphibians it is 71 + 2 × ROW_HEIGHT + 18, and with 0 or 1 it is sized as for 2,
                // giving 89 + ROW_HEIGHT.
                int newHt = 71 + (newPop - 1) * AmphibianPanel.ROW_HEIGHT;
                newHt = newHt + 9 + 9;
                asp.setPreferredSize(new Dimension((int) asp.getPreferredSize().getWidth(), newHt));
                asp.setMinimumSize(asp.getPreferredSize());
                asp.setSize(asp.getPreferredSize());
                asp.validate();
                // Records whether the frame's bottom edge was within the maximum height before
                // resizing.
                boolean fullView = true;
                if (M250Environment.getMaximumHeight() < (thisFrame.getHeight() + thisFrame.getY()))
                {
                    fullView = false;
                }
                // Example: if the panel grows from 150 to 190 and adjust is 41, the frame grows by
                // 81, unless that would reach the maximum height, in which case the frame is set
                // to exactly that height.
                int adjustment = newHt - oldHt + adjust;
                if ((thisFrame.getHeight() + adjustment) >= M250Environment.getMaximumHeight())
                {
                    thisFrame.setSize(thisFrame.getWidth(), M250Environment.getMaximumHeight());
                    thisFrame.setPreferredSize(thisFrame.getSize());
                } else
                {
                    thisFrame.setSize(thisFrame.getWidth(),
                            thisFrame.getHeight() + adjustment);
                }
                this.validate();
                // A frame that fitted before but now runs past the maximum height is centred on
                // the screen.
                if (fullView && (M250Environment.getMaximumHeight() < (thisFrame.getHeight() + thisFrame.getY())))
                {
                    Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
                    thisFrame.setLocation((d.width - thisFrame.getSize().width) / 2,
                            (d.height - thisFrame.getSize().height) / 2);
                }
                // Both panes start empty for the new microworld.
                codePaneTextField.setText("");
                displayPaneTextArea.setText("");
                thisFrame.validate();
            } catch (Exception ex)
            {
                // Printed to the redirected streams, so the message and trace appear in the
                // display pane.
                System.out.println("Can't create " + btnPanel);
                ex.printStackTrace();
            }
        }
    }

    /**
     * Adds a SAWActionListener to every PushButton that has no child components anywhere under jc,
     * recursing into containers; components with children are searched but not registered
     * themselves.
     */
    private void setActionListeners(Component jc)
    {
        if (((Container) jc).getComponentCount() == 0)
        {
            if (jc instanceof PushButton)
            {
                ((PushButton) jc).addActionListener(new SAWActionListener());
            }
        } else
        {
            Component jcc[] = ((Container) jc).getComponents();
            for (int i = 0; i < ((Container) jc).getComponentCount(); i++)
            {
                setActionListeners(jcc[i]);
            }
        }
    }

    /**
     * Compares the event source with the current panel's remove and inspect buttons and the
     * Execute button; any other button is taken as a method button for the selected amphibian.
     */
    private class SAWActionListener implements ActionListener
    {

        @Override
        public void actionPerformed(ActionEvent ae)
        {
            if (ae.getSource().equals(bp.getRemoveBtn()))
            {
                removeAmphibian();
            } else if (ae.getSource().equals(bp.getInspBtn()))
            {
                inspectAmphibian();
            } else if (ae.getSource().equals(evalBtn))
            {
                // A statement thread that has not ended means the world is busy; the user can
                // abort it, and otherwise nothing new is run.
                if ((esp != null) && (esp.getState() != Thread.State.TERMINATED))
                {
                    if (ConfirmDialog.display("Amphibian Worlds is busy",
                            "The Amphibian Worlds is busy.\nThere is a problem executing statement(s) in Code Pane.\nDo you want to stop the current execution?",
                            false))
                    {
                        abortExecution(false);
                    }
                } else
                {
                    evaluateStatement();
                }
            } else
            {
                // Any open inspector for the selected amphibian is closed before the button acts
                // on it.
                Inspector.closeInspector(bp.getClassListSelectedValue());
                PushButton pb = (PushButton) ae.getSource();
                simpleAction(pb);
            }
        }
    }
    
    /**
     * Adds an Amphibian of the given class to the scrolling panel of the world
     * window and binds it to the given name in the interpreter.
     *
     * @param v the Vector holds the class name and the name of the Amphibian
     */
    private void addAnAmphibian(Vector v)
    {
        String selectedClass = (String) v.get(0);
        String name = (String) v.get(1);
        AmphibianComponent newAmphibian = null;
        // The class name from the menu resource must name an OUAnimatedObject with an accessible
        // no-argument constructor; a failure shows a message and adds nothing.
        try
        {
            // create an instance of the class and bind it in the interpreter
            OUAnimatedObject oao = (OUAnimatedObject) Class.forName(selectedClass).newInstance();

            // Binding the object under its name lets code pane statements refer to it.
            interpreter.set(name, oao);

            // Create Amphibian object to be placed in the list 
            newAmphibian = new AmphibianComponent(oao);
        } catch (Exception e)
        {
            MessageDialog.display("", e.getClass().getName() + " " + e.getMessage());
        }
        // add Amphibian to list
        if (newAmphibian != null)
        {
            newAmphibian.setToolTipText(name);
            newAmphibian.setAlwaysShown(true);
            asp.addAmphibian(newAmphibian);

            // Counts existing names that compare less than or equal to the new one, giving its
            // index in an alphabetical class list. Example: with ann and carl present, bob gives
            // 1.
            Iterator it = amphibia.keySet().iterator();
            int pos = 0;
            while (it.hasNext())
            {
                if (((String) it.next()).compareTo(name) < 1)
                {
                    pos++;
                }
            }
            amphibia.put(name, newAmphibian);
            bp.updateClassList(pos, name);
            // Enables the code pane once an amphibian exists; removeAnAmphibian disables both
            // again when the map empties.
            if (amphibia.size() > 0)
            {
                evalBtn.setEnabled(true);
                codePaneTextField.setEnabled(true);
            }
        }
    }

    /**
     * Adds the amphibians in the order given.
     */
    private void addPopulation(Vector pop)
    {
        for (Object v : pop)
        {
            addAnAmphibian((Vector) v);
        }
    }

    /**
     * Asks for confirmation before removing the amphibian selected in the class list; with no
     * selection it shows a message instead.
     */
    private void removeAmphibian()
    {
        // get reference to selected amphibian
        String name = bp.getClassListSelectedValue();
        if (name != null)
        {
            AmphibianComponent sc = amphibia.get(name);
            if (ConfirmDialog.display("Remove Amphibian...",
                    "Remove amphibian " + name + " ?", false))
            {
                removeAnAmphibian(name, sc);
            }
        } else
        {
            MessageDialog.display(0,
                    "Select a Amphibian...",
                    "A amphibian object must be selected");
        }
    }

    /**
     * Takes the amphibian out of the panel, the map and the class list. Its interpreter binding
     * stays until the next statement, when resetInterpreter unsets it because the name is no
     * longer a key of amphibia.
     */
    private void removeAnAmphibian(String name, AmphibianComponent sc)
    {
        // remove from scrolling panel
        asp.removeAmphibian(sc);
        // remove amphibian component from list
        amphibia.remove(name);
        bp.removeFromClassList(name);
        bp.setButtonState(false);
        if (amphibia.size() == 0)
        {
            // If no more amphibians your switched off and nothing can happen
            evalBtn.setEnabled(false);
            // do not remove
            codePaneTextField.setText("");
            codePaneTextField.setEnabled(false);
        }
    }

    /**
     * Copies the keys first, since removing entries while iterating the key set itself would throw
     * ConcurrentModificationException.
     */
    private void removePopulation()
    {
        Object[] objs = new Object[amphibia.keySet().size()];
        objs = amphibia.keySet().toArray(objs);
        for (Object name : objs)
        {
            AmphibianComponent sc = amphibia.get(name);
            removeAnAmphibian((String) name, sc);
        }
    }

    /**
     * Opens an inspector on the selected amphibian's object, or shows a message when nothing is
     * selected.
     */
    private void inspectAmphibian()
    {
        String name = bp.getClassListSelectedValue();
        if (name != null)
        {
            AmphibianComponent sc = amphibia.get(name);
            Inspector.inspector(name, sc.getObject(), true);
        } else
        {
            MessageDialog.display(0,
                    "Select an Amphibian...",
                    "An amphibian object must be selected");
        }
    }

    /**
     * Acts on the selected amphibian for a method button. If the object reports a class for the
     * member named in the caption, the button is treated as a setter and shows its argument menu;
     * otherwise the getter is called and only error strings and colours are printed to the display
     * pane.
     */
    private void simpleAction(PushButton pb)
    {
        String name = bp.getClassListSelectedValue();
        String caption = pb.getText();
        if (name != null)
        {
            AmphibianComponent sc = amphibia.get(name);
            OUAnimatedObject s = sc.getObject();

            // The caption must contain an opening bracket, and the text before it is the member
            // name: a caption size() gives size.
            if (s.instanceVariableClass(caption.substring(0, caption.indexOf('('))) != null)
            {
                // Only an ArgumentButtonPanel can supply this menu; a null menu shows nothing.
                JPopupMenu jpm = ((ArgumentButtonPanel) bp).getMenu(caption);
                if (jpm != null)
                {
                    // The number of componentCount can vary
                    // and a value for the number of menuItems
                    // is dangerous as the list is dynamic
                    for (int i = 0; i < jpm.getComponentCount(); i++)
                    {
                        // Each item's old listeners are removed before one new PopupActionListener
                        // is added, so however often the menu is shown each item fires once.
                        JMenuItem jmi = (JMenuItem) jpm.getComponent(i);
                        if (jmi.getActionListeners().length > 0)
                        {
                            ActionListener[] als = jmi.getActionListeners();
                            for (int j = 0; j < als.length; j++)
                            {
                                jmi.removeActionListener(als[j]);
                            }
                        }
                        ((JMenuItem) jpm.getComponent(i)).addActionListener(new PopupActionListener());
                    }
                    // Shown just below the button.
                    jpm.show(pb, 0, pb.getHeight());
                }
            } else
            {
                Object obj = s.getter(caption.substring(0, caption.indexOf('(')));
                // Getter results are printed rather than returned; any other result type is not
                // shown.
                if (obj instanceof String
                        && ((String) obj).startsWith("Error:"))
                {
                    System.out.println(obj);
                    rCurrent.openResults();

                } else if (obj instanceof OUColour)
                {
                    System.out.println(obj.toString());
                }
            }
        } else
        {
            MessageDialog.display(0,
                    "Select an Amphibian...",
                    "An amphibian object must be selected");
        }
    }

    /**
     * Applies the chosen menu item as the argument of the setter named by the invoking button's
     * caption.
     */
    private class PopupActionListener implements ActionListener
    {

        @Override
        public void actionPerformed(ActionEvent ea)
        {
            String name = bp.getClassListSelectedValue();
            AmphibianComponent sc = amphibia.get(name);
            OUAnimatedObject s = sc.getObject();
            // Assumes every setter takes a single argument
            String argument = ((JMenuItem) ea.getSource()).getText();
            // The menu's invoker is the method button that simpleAction showed it from.
            String methodName = ((PushButton) ((JPopupMenu) ((Component) ea.getSource()).getParent()).getInvoker()).getText();
            methodName = methodName.substring(0, methodName.indexOf('('));
            Class c = s.instanceVariableClass(methodName);
            // Converts the item text by the declared type: an int is parsed, so text that is not a
            // whole number throws NumberFormatException, and a colour is parsed by OUColour.
            if (c == int.class)
            {
                Class[] argClass = {int.class};
                Object objs[] = {Integer.parseInt(argument)};
                s.setter(methodName, argClass, objs);

            } else if (c == OUColour.class)
            {
                Class[] argClass = {OUColour.class};
                Object objs[] = {OUColour.parseOUColour(argument)};
                s.setter(methodName, argClass, objs);


            } else
            {
                // Searches from c's superclass upward, stopping at Object or OUAnimatedObject;
                // only a class below OUAnimatedObject reaches the branch.
                Class tmp = c.getSuperclass();
                while ((tmp != null)
                        && (tmp != Object.class)
                        && (tmp != OUAnimatedObject.class))
                {
                    tmp = tmp.getSuperclass();
                }
                if (tmp == OUAnimatedObject.class)
                {
                    // The item text is then an amphibian name, and the setter is looked up with
                    // that object's runtime class.
                    OUAnimatedObject arg = amphibia.get(argument).getObject();
                    Class[] argClass = {arg.getClass()};
                    Object objs[] = {arg};
                    s.setter(methodName, argClass, objs);
                }
            }
        }
    }

    /**
     * Clears leftover variables, then runs the trimmed code pane text on a new
     * EvaluationSubProcess. Blank input runs nothing; text ending in neither a semicolon nor a
     * closing brace is refused with an error line.
     */
    private void evaluateStatement()
    {
        // remove variables left over from earlier statements
        resetInterpreter();
        if (codePaneTextField.getText().trim().length() > 0)
        {
            // Example: x = 3 is refused, while x = 3; and if (a) { b(); } are accepted.
            expr = codePaneTextField.getText().trim();
            // Check Java at this point
            if (!expr.endsWith(";") && !expr.endsWith("}"))
            {
                displayPaneTextArea.append("Error: Missing;\n");
                rCurrent.openResults();
            } else
            {
                try
                {
                    // The thread starts in its constructor; the result arrives later through
                    // TimerListener and completeEvaluation.
                    esp = new EvaluationSubProcess(expr);
                } catch (Exception e)
                {
                    // Errors from creating the thread are appended directly rather than printed
                    // through the pipe.
                    String errString = OUError.parse_other(e);
                    displayPaneTextArea.append(errString + "\n");
                    rCurrent.openResults();
                }
            }
        }
        codePaneTextField.requestFocus();
    }

    /**
     * Runs on the event thread once the statement thread has ended; only an initialized result is
     * shown, so statements without a value add nothing.
     */
    private void completeEvaluation()
    {
        VariableDescription obj = esp.getResult();
        if ((obj != null) && obj.isInitialized())
        {
            String result = obj.getValue().toString();
            // this is display result in display pane
            displayPaneTextArea.append(result + "\n");
            rCurrent.openResults();
        }
    }

    /**
     * Unsets every interpreter variable that is neither in the baseline list nor the name of a
     * current amphibian. Example: after int x = 3; runs, the next evaluation unsets x before it
     * runs, while amphibian names stay bound.
     */
    private void resetInterpreter()
    {
        try
        {
            String var[] = interpreter.getVariableNames();
            ArrayList<String> allVars = new ArrayList<String>();
            allVars.addAll(Arrays.asList(var));
            for (String varName : allVars)
            {
                if ((stdVars.indexOf(varName) == -1) && amphibia.get(varName) == null)
                {
                    // remove variable
                    interpreter.unset(varName);
                }
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    // Window adapter
    private class SFWindowAdapter extends WindowAdapter
    {

        /**
         * Does the same as the Exit menu item.
         */
        @Override
        public void windowClosing(WindowEvent we)
        {
            System.gc();
            dispose();
            dpt.interrupt();
            System.setOut(stdOut);
            System.setErr(stdErr);
            if (fromMainMethod)
            {
                System.exit(0);
            }
        }
    }

    private class PanelComponentListener extends ComponentAdapter
    {

        @Override
        public void componentResized(ComponentEvent e)
        {
            // A zero width, as before the viewport has a size, leaves the panels unchanged.
            int newWidth = (int) ((JScrollPane) e.getSource()).getViewport().getExtentSize().getWidth();
            if (newWidth > 0)
            {
                // Fixing the maximum size stops the vertical box layout from stretching panels
                // wider than the visible area.
                bp.setPreferredSize(new Dimension(newWidth, bpHeight));
                bp.setMaximumSize(bp.getPreferredSize());
                resetWidth(eCurrent, newWidth);
                resetWidth(rCurrent, newWidth);
            }
            ((Component) e.getSource()).repaint();
        }
    }

    /**
     * Keeps the panel's maximum height, sets its width to w and makes the preferred size equal;
     * the parameter jp hides the field of the same name.
     */
    private void resetWidth(JPanel jp, int w)
    {
        int ht = (int) jp.getMaximumSize().getHeight();

        jp.setMaximumSize(new Dimension(w, ht));
        jp.setPreferredSize(jp.getMaximumSize());
    }

    /*
     * This inner class creates the code and display panels, each with a label
     * and an expand/collapse button
     */
    private class M250Panel extends JPanel
    {

        private PushButton eBtn;
        private JLabel paneLbl;
        private ImageIcon ii;
        private JPanel b0;
        private JPanel b1;

        /**
         * Builds a collapsed bar: an expand button, disabled until a microworld loads, and the
         * pane name. Its height is the icon height plus 5, the value getMaxHeight also returns.
         */
        public M250Panel(String s)
        {
            setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
            this.setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
            ii = getIcon("expand.jpg");
            eBtn = new PushButton(ii);
            eBtn.getAccessibleContext().setAccessibleName("Show " + s);
            eBtn.setFocusPainted(false);
            eBtn.setMaximumSize(new Dimension(ii.getIconWidth(), ii.getIconHeight() + 3));
            eBtn.addFocusListener(new EPFocusListener());
            eBtn.addActionListener(new EPActionListener());
            eBtn.setEnabled(false);
            paneLbl = new JLabel(s);
            // Code Pane gets O for both label and button and any other title gets Y; the expanded
            // panels use the same letters on their labels.
            if (s.equals("Code Pane"))
            {
                paneLbl.setDisplayedMnemonic('O');
                eBtn.setMnemonic(KeyEvent.VK_O);
            } else
            {
                paneLbl.setDisplayedMnemonic('Y');
                eBtn.setMnemonic(KeyEvent.VK_Y);
            }
            this.add(eBtn);
            this.add(Box.createRigidArea(new Dimension(5, 0)));
            this.add(paneLbl);
            this.setMaximumSize(new Dimension(DEFAULT_WIDTH, ii.getIconHeight() + 5));
            this.setPreferredSize(new Dimension(DEFAULT_WIDTH, ii.getIconHeight() + 5));
        }

        /**
         * Builds an expanded pane: evaluate true gives the code pane with the Execute button and a
         * one-line text field, false gives the display pane with a Clear button and a four-row
         * text area. Both assign outer fields used throughout the world.
         */
        public M250Panel(boolean evaluate)
        {
            // Each expanded panel resets fontSize; init builds both before the menu can change it.
            fontSize = 16;
            /*
             * Use monospaced font to align characters in output area
             */
            Font DEF_LABEL_FONT = new Font(getFont().getFontName(), getFont().getStyle(), fontSize);
            Font DEF_OUTPUT_FONT = new Font("Monospaced", getFont().getStyle(), fontSize);

            setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
            this.setLayout(new BorderLayout());
            b0 = new JPanel();
            b0.setLayout(new BoxLayout(b0, BoxLayout.X_AXIS));
            ii = getIcon("collapse.jpg");
            eBtn = new PushButton(ii);
            eBtn.setFocusPainted(false);
            eBtn.setMaximumSize(new Dimension(ii.getIconWidth(), ii.getIconHeight() + 3));
            eBtn.addFocusListener(new ECFocusListener());
            eBtn.addActionListener(new EPActionListener());
            if (evaluate)
            {
                paneLbl = new JLabel("Code Pane");

                // Set label font
                paneLbl.setFont(DEF_LABEL_FONT);
                paneLbl.setDisplayedMnemonic('O');
                eBtn.getAccessibleContext().setAccessibleName("Hide Code Pane");
            } else
            {
                paneLbl = new JLabel("Display Pane");
                paneLbl.setFont(DEF_LABEL_FONT);

                paneLbl.setDisplayedMnemonic('Y');
                eBtn.getAccessibleContext().setAccessibleName("Hide Display Pane");
            }
            b0.add(eBtn);
            b0.add(Box.createRigidArea(new Dimension(5, 0)));
            b0.add(paneLbl);
            b0.add(Box.createRigidArea(new Dimension(5, 0)));
            // Height of the header row.
            int b0Ht = ii.getIconHeight() + 5;
            b1 = new JPanel();
            b1.setLayout(new BoxLayout(b1, BoxLayout.X_AXIS));
            if (evaluate)
            {
                evalBtn = new PushButton("Execute",
                        "Press this button to execute code in the code pane");
                evalBtn.setMnemonic(KeyEvent.VK_X);
                evalBtn.setEnabled(false);
                evalBtn.addActionListener(new SAWActionListener());
                evalBtn.setFont(DEF_LABEL_FONT);

                evalBtn.setMargin(new Insets(0, 0, 0, 0));

                b0.add(evalBtn);
                codePaneTextField = new JTextField(100);
                codePaneTextField.getAccessibleContext().setAccessibleName("Code Pane");

                codePaneTextField.setFont(DEF_OUTPUT_FONT);
                codePaneTextField.setHorizontalAlignment(JTextField.LEFT);
                codePaneTextField.addKeyListener(new EKeyListener());
                // Allow to become intractive when first amphibian set up
                codePaneTextField.setEnabled(false);

                // Add to label
                paneLbl.setLabelFor(codePaneTextField);
                int b1Ht = 18
                        + codePaneTextField.getFontMetrics(codePaneTextField.getFont()).getHeight();
                b1.add(codePaneTextField);
                this.setMaximumSize(new Dimension(DEFAULT_WIDTH, b0Ht + b1Ht + 4));
                this.setPreferredSize(new Dimension(DEFAULT_WIDTH, b0Ht + b1Ht + 4));
                this.add(b0, BorderLayout.NORTH);
                this.add(codePaneTextField, BorderLayout.CENTER);
            } else
            {
                PushButton cjb = new PushButton("Clear", "Press to clear the display pane");
                cjb.setMnemonic(KeyEvent.VK_C);
                cjb.setFont(DEF_LABEL_FONT);
                // Fixed at 55 wide and as tall as the expand button.
                cjb.setMaximumSize(new Dimension(55, ii.getIconHeight() + 3));
                cjb.setPreferredSize(new Dimension(55, ii.getIconHeight() + 3));

                // Set margin to set_up
                cjb.setMargin(new Insets(0, 0, 0, 0));

                b0.add(cjb);
                cjb.addActionListener(new ActionListener()
                {
                    @Override
                    public void actionPerformed(ActionEvent ae)
                    {
                        displayPaneTextArea.setText("");
                    }
                });
                displayPaneTextArea = new DisplayAccessibleTextArea("Display Pane", "This area shows you the "
                        + "results of executing your code");
                displayPaneTextArea.setFont(DEF_OUTPUT_FONT);
                displayPaneTextArea.setRows(4);
                rjsp = new JScrollPane(displayPaneTextArea);
                // Add to label
                paneLbl.setLabelFor(displayPaneTextArea);
                b1.add(rjsp);
                // The extra half on the end is to ensure if you resize
                // text area there is always one bit showing
                int b1Ht = (displayPaneTextArea.getRows() * displayPaneTextArea.getFontMetrics(displayPaneTextArea.getFont()).getHeight()) + (displayPaneTextArea.getFontMetrics(displayPaneTextArea.getFont()).getHeight() / 2);
                this.setMaximumSize(new Dimension(DEFAULT_WIDTH, b0Ht + b1Ht + 4));
                this.setPreferredSize(new Dimension(DEFAULT_WIDTH, b0Ht + b1Ht + 4));
                this.add(b0, BorderLayout.NORTH);
                this.add(b1, BorderLayout.CENTER);
            }
        }

        /**
         * Height of a collapsed bar for this panel's icon.
         */
        public int getMaxHeight()
        {
            return ii.getIconHeight() + 5;
        }

        public void setEnableButton(boolean state)
        {
            eBtn.setEnabled(state);
        }

        public boolean isEnabledButton()
        {
            return eBtn.isEnabled();
        }

        /**
         * Expands the display pane if it is collapsed and grows the frame by the height
         * difference; otherwise it does nothing. It works on the world's fields, so calling it on
         * either panel has the same effect; other threads schedule it with invokeLater so the
         * layout changes happen on the Swing event thread.
         */
        public void openResults()
        {
            int adjust = 0;
            if ((rCurrent.equals(minimisedDisplayPanel)))
            {

                int pos = jp.getComponentZOrder(rCurrent);
                jp.remove(pos);

                rCurrent = maximisedDisplayPanel;
                adjust = (int) (maximisedDisplayPanel.getMaximumSize().getHeight()
                        - minimisedDisplayPanel.getMaximumSize().getHeight());
                int newWidth = (int) jsp.getViewport().getExtentSize().getWidth();
                resetWidth(rCurrent, newWidth);
                jp.add(rCurrent, pos);
                thisFrame.setSize(thisFrame.getWidth(),
                        thisFrame.getHeight() + adjust);
                thisFrame.validate();
            }

        }

        /**
         * Keeps the code field's style and gives both text components a monospaced font of the
         * given size; the parameter hides the outer fontSize field.
         */
        private void setFontSize(int fontSize)
        {
            Font theFont = new Font("Monospaced", codePaneTextField.getFont().getStyle(), fontSize);

            codePaneTextField.setFont(theFont);
            displayPaneTextArea.setFont(theFont);

        }

        /**
         * Returns null when the image is not found under /ou/images.
         */
        private ImageIcon getIcon(String location)
        {
            URL imageURL = SimpleAmphibianWorld.class.getResource("/ou/images/" + location);

            if (imageURL
                    != null)
            {
                return new ImageIcon(imageURL);

            }
            return null;
        }

        // Inner class for button focus events.
        private class EPFocusListener implements FocusListener
        {

            /**
             * Gaining focus swaps in the Ro version of the icon and losing focus restores the
             * plain one.
             */
            @Override
            public void focusGained(FocusEvent fe)
            {
                eBtn.setIcon(getIcon("expandRo.jpg"));

            }

            @Override
            public void focusLost(FocusEvent fe)
            {
                eBtn.setIcon(getIcon("expand.jpg"));
            }
        }

        // Inner class for button focus events.
        private class ECFocusListener implements FocusListener
        {

            @Override
            public void focusGained(FocusEvent fe)
            {
                eBtn.setIcon(getIcon("collapseRo.jpg"));

            }

            @Override
            public void focusLost(FocusEvent fe)
            {
                eBtn.setIcon(getIcon("collapse.jpg"));
            }
        }

        // Listener for Panel button
        private class EPActionListener implements ActionListener
        {

            /**
             * Finds which of the four panels owns the button and puts its counterpart in the same
             * slot, changing the frame height by the difference. In an expanded panel the button
             * sits in the header row, so its grandparent is compared; in a collapsed bar it is a
             * direct child, so its parent is.
             */
            @Override
            public void actionPerformed(ActionEvent ae)
            {
                int adjust = 0;
                int pos = 0;
                boolean focusEjtf = false;
                boolean focusRjta = false;
                if (((PushButton) ae.getSource()).getParent().getParent().equals(maximisedCodePanel))
                {
                    pos = jp.getComponentZOrder(eCurrent);
                    jp.remove(pos);
                    eCurrent = minimisedCodePanel;
                    adjust = (int) minimisedCodePanel.getMaximumSize().getHeight()
                            - (int) maximisedCodePanel.getMaximumSize().getHeight();
                    jp.add(eCurrent, pos);
                } else if (((PushButton) ae.getSource()).getParent().equals(minimisedCodePanel))
                {
                    pos = jp.getComponentZOrder(eCurrent);
                    jp.remove(pos);
                    eCurrent = maximisedCodePanel;
                    focusEjtf = true;
                    adjust = (int) maximisedCodePanel.getMaximumSize().getHeight()
                            - (int) minimisedCodePanel.getMaximumSize().getHeight();
                    jp.add(eCurrent, pos);
                } else if (((PushButton) ae.getSource()).getParent().getParent().equals(maximisedDisplayPanel))
                {
                    pos = jp.getComponentZOrder(rCurrent);
                    jp.remove(pos);
                    rCurrent = minimisedDisplayPanel;
                    adjust = (int) (minimisedDisplayPanel.getMaximumSize().getHeight()
                            - maximisedDisplayPanel.getMaximumSize().getHeight());
                    jp.add(rCurrent, pos);
                }
                else if (((PushButton) ae.getSource()).getParent().equals(minimisedDisplayPanel))
                {
                    pos = jp.getComponentZOrder(rCurrent);
                    jp.remove(pos);
                    rCurrent = maximisedDisplayPanel;
                    adjust = (int) (maximisedDisplayPanel.getMaximumSize().getHeight()
                            - minimisedDisplayPanel.getMaximumSize().getHeight());

                    jp.add(rCurrent, pos);
                    focusRjta = true;
                }

                // adjust height of frame
                thisFrame.setSize(thisFrame.getWidth(),
                        thisFrame.getHeight() + adjust);
                int newWidth = (int) jsp.getViewport().getExtentSize().getWidth();
                resetWidth(eCurrent, newWidth);
                resetWidth(rCurrent, newWidth);
                thisFrame.validate();
                // Expanding moves focus to the newly shown text component; collapsing leaves focus
                // where it is.
                if (focusEjtf)
                {
                    codePaneTextField.requestFocus();
                } else if (focusRjta)
                {
                    displayPaneTextArea.requestFocus();
                }
            }
        }

        // Listener for Enter key for code pane
        private class EKeyListener extends KeyAdapter
        {

            @Override
            public void keyPressed(KeyEvent ke
            )
            {
                // Enter is the only key that acts; like the Execute button, it either offers to
                // abort a running statement or starts a new one.
                if (ke.getKeyChar() == KeyEvent.VK_ENTER)
                {
                    if ((esp != null) && (esp.getState() != Thread.State.TERMINATED))
                    {
                        if (ConfirmDialog.display("Amphibian Worlds is busy",
                                "The Amphibian Worlds is busy.\nThere is a problem executing statement(s) in Code Pane.\nDo you want to stop the current execution?",
                                false))
                        {
                            abortExecution(false);
                        }
                    } else
                    {
                        evaluateStatement();
                    }
                }
            }
        }
    }

    /**
     * Runs one statement on its own thread so a statement that never returns does not freeze the
     * window. It starts itself when constructed and ends after one evaluation, which TimerListener
     * detects through getState.
     */
    private class EvaluationSubProcess extends Thread
    {

        boolean startEvaluation = false;
        boolean runFlag;
        String statement;
        VariableDescription obj = null;

        EvaluationSubProcess(String str)
        {
            super();
            runFlag = true;
            startEvaluation = true;
            statement = str;
            start();
        }

        private void stopProcess()
        {
            System.out.println("stopProcess");
            runFlag = false;
        }

        /**
         * Read by completeEvaluation only after the thread has terminated; null when evaluation
         * threw.
         */
        public VariableDescription getResult()
        {
            return obj;
        }

        @Override
        public synchronized void run()
        {
            while (runFlag)
            {
                try
                {
                    // Waits up to 100 ms before evaluating.
                    wait(100);

                } catch (InterruptedException e)
                {
                    System.err.println("Interrupted");

                }
                if (startEvaluation)
                {
                    startEvaluation = false;
                    // Just one way of starting exeTimer
                    exeTimer.start();

                    try
                    {
                        // Output printed during evaluation travels through the pipe to the display
                        // pane.
                        obj = interpreter.eval(statement);
                    } catch (Exception e)
                    {
                        // Errors are printed, so they reach the display pane through the pipe, and
                        // the pane is expanded on the event thread.
                        System.out.println(OUError.parse_other(e));
                        SwingUtilities.invokeLater(rCurrent::openResults);
                    }
                    // One evaluation per thread: clearing the flag ends the loop and so the
                    // thread.
                    runFlag = false;
                }
                if (!runFlag)
                {
                    break;
                }

            }

        }
    }

    /**
     * Owns the console pipe: its constructor creates a new pipe, points System.out and System.err
     * at it and starts the thread, whose run method copies the pipe into the display pane.
     */
    private class DisplayPaneThread extends Thread
    {

        DisplayPaneThread()
        {
            super();
            // Console
            PipedOutputStream pout = new PipedOutputStream();
            PrintStream out = new PrintStream(pout);
            try
            {
                // Replaces the read end held by the world, so inPipeWatcher reads this new pipe.
                inPipe = new JConsole.BlockingPipedInputStream(pout);
            } catch (IOException e)
            {
                System.out.println("Console internal error: " + e);
            }
            // Redirect standard output and standard error
            System.setOut(out);
            System.setErr(out);
            // End of code to redirect console
            // Open console output thread

            start();
        }

        @Override
        public synchronized void run()
        {
            try
            {
                inPipeWatcher();
            } catch (InterruptedIOException e)
            {
                // An interrupt from abortExecution or from closing the world ends the thread.
                return;
            } catch (IOException e)
            {
                System.out.println("Console: I/O Error: "
                        + e + "\n");
            }
            try
            {
                // After the pipe closes the thread idles until interrupted.
                while (true)
                {
                    wait(100);
                }
            } catch (InterruptedException e)
            {
                System.err.println("Interrupted");
            }
        }
    }

    /**
     * Runs on the event thread at each tick while a statement runs; esp is non-null here because
     * the timer is started only from esp's run method and stopped in abortExecution before esp is
     * cleared.
     */
    class TimerListener implements ActionListener
    {

        @Override
        public void actionPerformed(ActionEvent evt)
        {
            if (esp.getState() == Thread.State.TERMINATED)
            {
                completeEvaluation();
                // Stopping here keeps the result from being shown again on the next tick.
                exeTimer.stop();
            }
        }
        
    }

    /*
     * a instance of the world window will be created
     */
    public static void main(String[] args)
    {
        // Only the first argument is read: -log writes to logfile.txt in a .ou_m250 folder under
        // the user's home directory, created if absent, and -logto= takes the path after its seven
        // characters, so -logto=run.txt logs to run.txt. Any other argument, or none, leaves
        // logger null.
        if (args.length > 0)
        {
            if (args[0].equals("-log"))
            {
                File dir = new File(System.getProperty("user.home"), ".ou_m250");
                if (!dir.exists())
                {
                    dir.mkdir();
                }
                logger = new OUInterpreterLogger(new File(dir, "logfile.txt"));
            } else if (args[0].startsWith("-logto="))
            {
                logger = new OUInterpreterLogger(new File(args[0].substring(7)));
            }
        }
        // The inspector and every interpreter built later share this logger.
        Inspector.setLogger(logger);
        new SimpleAmphibianWorld();
    }

    /**
     * Returns the settings object created with the world; the constructor reads its screen-reader
     * flag.
     */
    public AccessibilityObject getAccessibilityObject()
    {
        return accessibilitySettings;
    }
}
