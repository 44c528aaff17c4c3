/*
 * Shows a modal dialog that asks the user to pick one argument for a method from a set of radio
 * buttons, and returns the choice as a string. display builds a fresh dialog and blocks in
 * setVisible until OK, Cancel or closing the window hides or disposes it. The listeners record the
 * outcome in static fields, and display reads those fields once the block ends. The fields are
 * shared by all instances, so each call to display overwrites the previous result.
 */
package galralia;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import ou.pushbutton.PushButton;
import ou.text.DialogTextArea;
import ou.util.M250Environment;

public class SetterDialog extends JDialog
{
  // fields
  private static SetterDialog dialog;
  public static final int OK_SELECTED = 1;
  public static final int CANCEL_SELECTED = 0;
  /**
   * Holds OK_SELECTED or CANCEL_SELECTED as set by the last button press or window close. Only the
   * listeners assign it.
   */
  private static int value = 0;
  /**
   * Trimmed text of the last radio button to become selected.
   */
  private static String selected = null;

  // shows the dialog modally; returns the chosen argument, or null if cancelled
  public static String display(String method, String type, String[] strs)
  {
    // Reset before each showing, so pressing OK with no button chosen returns null instead of the
    // previous call's choice.
    selected = null;
    dialog = new SetterDialog(method, type, strs);
    dialog.setModal(true);
    dialog.setResizable(false);
    // Blocks here because the dialog is modal, and returns once a listener hides or disposes the
    // dialog.
    dialog.setVisible(true);
    dialog.dispose();


    // Choosing "3" and pressing OK returns "3". Cancel or closing the window returns null,
    // whatever was chosen.
    if (value == OK_SELECTED)
      return selected;
    else
      return null;
  }

  // constructor
  public SetterDialog(String method, String type, String[] strs)
  {
    super();
    setTitle("Argument required...");
    setModal(true);

    JPanel dispPanel = new JPanel();
    JPanel rbp = new JPanel();

    rbp.setBorder(
        BorderFactory.createCompoundBorder(
          BorderFactory.createTitledBorder("Choose an argument:"),
          BorderFactory.createEmptyBorder(0, 0, 0, 0)));

    //Create radio buttons

    ButtonGroup optionBG = new ButtonGroup();
    // One row per argument string in a single column. Each button joins the group, so at most one
    // is selected at a time.
    rbp.setLayout(new GridLayout(strs.length, 1));
    for (int i=0; i<strs.length; i++)
    {
      JRadioButton tmpRB = new JRadioButton(strs[i]);
      // Gaining focus selects the button, so moving through the options with the keyboard also
      // changes the choice.
      tmpRB.addFocusListener(new SAWFocusListener());
      tmpRB.addItemListener(new SAWItemListener());
      optionBG.add(tmpRB);
      rbp.add(tmpRB);
    }
    rbp.setMinimumSize(new Dimension(150, 100));

    PushButton okBtn = new PushButton("OK", "press to accept");
    okBtn.setMnemonic(KeyEvent.VK_O);
    okBtn.addActionListener(new CDActionListener());
    okBtn.setMinimumSize(new Dimension(78, 26));

    PushButton cancelBtn = new PushButton("Cancel", "press to cancel");
    cancelBtn.setMnemonic(KeyEvent.VK_C);
    cancelBtn.addActionListener(new CDActionListener());
    cancelBtn.setMinimumSize(new Dimension(78, 26));

    String message;
    // "int" in any case, or any type starting with "OU", takes "an", giving for example "requires
    // an OUColour argument.". Anything else takes "a", as in "requires a String argument.".
    if ((type.compareToIgnoreCase("int") == 0) || (type.startsWith("OU")))
      message = " requires an "+type+" argument.";
    else
      message = " requires a "+type+" argument.";

    DialogTextArea dta = new DialogTextArea(method + message);
    dta.setFont(okBtn.getFont());
    dta.setBackground(dispPanel.getBackground());
    dta.setEditable(false);
    dta.setLineWrap(true);
    dta.setWrapStyleWord(true);
    dta.setSize();
    // Fixes the text area's preferred width at its current width while keeping its preferred
    // height for the wrapped message.
    dta.setPreferredSize(new Dimension(dta.getWidth(),
    (int) dta.getPreferredSize().getHeight()));

    // Layout of items
    GridBagLayout gridbag = new GridBagLayout();
    GridBagConstraints c = new GridBagConstraints();

    dispPanel.setLayout(gridbag);
    c.fill = GridBagConstraints.BOTH;
    c.insets = new Insets(5, 5, 5, 5);
    c.weightx = 1.0;

    // The message and the radio-button panel each take a full row. OK then spans two columns, and
    // Cancel fills the rest of the last row.
    c.gridwidth = GridBagConstraints.REMAINDER;
    gridbag.setConstraints(dta, c);
    dispPanel.add(dta);

    c.gridwidth = GridBagConstraints.REMAINDER;
    gridbag.setConstraints(rbp, c);
    dispPanel.add(rbp);

    c.gridwidth = 1;
    c.gridwidth = 2;
    gridbag.setConstraints(okBtn, c);
    dispPanel.add(okBtn);

    c.gridwidth = GridBagConstraints.REMAINDER;
    gridbag.setConstraints(cancelBtn, c);
    dispPanel.add(cancelBtn);

    getContentPane().setLayout(new BorderLayout());
    getContentPane().add(dispPanel, BorderLayout.CENTER);

    pack();

    // Closing from the title bar counts as a cancel.
    addWindowListener(new CDWindowAdapter());
    M250Environment.setLocation(this);

  }

  private class SAWFocusListener implements FocusListener
  {
    public void focusGained(FocusEvent fe)
    {
      JRadioButton jrb = (JRadioButton) fe.getSource();
      jrb.setSelected(true);
    }

    public void focusLost(FocusEvent fe)
    {
      JRadioButton jrb = (JRadioButton) fe.getSource();
      jrb.setSelected(false);
    }
  }

  private class SAWItemListener implements ItemListener
  {
    public void itemStateChanged(ItemEvent ie)
    {
      JRadioButton jrb = (JRadioButton) ie.getSource();
      // Only the newly selected button updates the choice; the event from the button losing
      // selection is ignored.
      if (jrb.isSelected()) {
        selected = jrb.getText().trim();
      }
    }
  }

  private class CDActionListener implements ActionListener
  {
    public void actionPerformed(ActionEvent event)
    {
      JButton tempComp = (JButton) event.getSource();
      String Name = tempComp.getText();
      // The button is identified by its caption, so any caption other than "OK" is treated as
      // Cancel.
      if (Name.compareTo("OK") == 0)
      {
        value = OK_SELECTED;
        // Hiding the dialog ends the modal block in display, which then disposes the dialog.
        setVisible(false);
      }
      else
      {
        value = CANCEL_SELECTED;
        setVisible(false);
      }

    }

  }

  private class CDWindowAdapter extends WindowAdapter
  {
    public void windowClosing(WindowEvent we)
    {
      value = CANCEL_SELECTED;
      // A cancel is recorded before disposing, and disposing also releases display from
      // setVisible.
      dispose();
    }
  }
}
