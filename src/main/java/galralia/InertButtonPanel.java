/*
 * Builds a display-only form of the amphibian message panel. On the left is an empty, disabled
 * list titled Amphibians. On the right is a grid of message buttons plus Inspect, every one of
 * them disabled. Unlike the other panels it extends JPanel directly, registers no listeners and
 * has no method that enables its controls, so it shows the layout without responding to input.
 */
package galralia;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.DefaultListSelectionModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

import ou.pushbutton.PushButton;

public class InertButtonPanel extends JPanel
{
  // fields
  protected JList classList;
  protected JScrollPane jsp;
  private DefaultListModel dlm;
  private DefaultListSelectionModel dlsm;

  protected PushButton addBtn = null;
  protected PushButton removeBtn = null;
  protected PushButton inspBtn = null;
  private PushButton downBtn;
  private PushButton leftBtn;
  private PushButton rightBtn;
  private PushButton upBtn;
  private PushButton jumpBtn;
  private PushButton croakBtn;
  private PushButton homeBtn;
  private  PushButton greenBtn;
  private  PushButton brownBtn;
  private JPanel btnP;

  // constructors
  public InertButtonPanel()
  {
    super();

    dlm = new DefaultListModel();
    // Capacity for five entries is reserved, but the size is set to zero, so the list starts with
    // no entries.
    dlm.ensureCapacity(5);
    dlm.setSize(0);

    classList = new JList(dlm);
    // The prototype text sets the cell width and height without measuring entries, so the empty
    // list still gets a usable width.
    classList.setPrototypeCellValue("ReasonableIDReasonableID");
    classList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    dlsm = new DefaultListSelectionModel();
    classList.setSelectionModel(dlsm);
    // With the list disabled, no amphibian can be chosen.
    classList.setEnabled(false);
    jsp = new JScrollPane(classList);
    jsp.setBorder(BorderFactory.createCompoundBorder(
                    BorderFactory.createTitledBorder("Amphibians"),
                    BorderFactory.createEmptyBorder(0, 5, 5, 5)));

    // This class extends JPanel rather than the shared button-panel base, so it must create its
    // own Inspect button.
    inspBtn = new PushButton("Inspect", "Press to inspect the object");
    inspBtn.setMnemonic(KeyEvent.VK_I);
    inspBtn.setEnabled(false);

     
     
    downBtn = new PushButton("down()", "Press to send the down message to the object");
    downBtn.setMnemonic(KeyEvent.VK_D);
     
    leftBtn = new PushButton("left()", "Press to send the left message to the object");
    leftBtn.setMnemonic(KeyEvent.VK_L);
     
    rightBtn = new PushButton("right()", "Press to send the right message to the object");
    rightBtn.setMnemonic(KeyEvent.VK_R);
     
    upBtn = new PushButton("up()", "Press to send the up message to the object");
    upBtn.setMnemonic(KeyEvent.VK_U);
     
    jumpBtn = new PushButton("jump()", "Press to send the jump message to the object");
    jumpBtn.setMnemonic(KeyEvent.VK_J);
     
    croakBtn = new PushButton("croak()", "Press to send the croak message to the object");
    croakBtn.setMnemonic(KeyEvent.VK_K);
     
    homeBtn = new PushButton("home()", "Press to send the home message to the object");
    homeBtn.setMnemonic(KeyEvent.VK_H);
     
    greenBtn = new PushButton("green()", "Press to send the green message to the object");
    greenBtn.setMnemonic(KeyEvent.VK_G);
     
    brownBtn = new PushButton("brown()", "Press to send the brown message to the object");
    brownBtn.setMnemonic(KeyEvent.VK_B);
     
    // All nine message buttons start disabled, as Inspect does above, and nothing in this class
    // enables them again.
    downBtn.setEnabled(false);
    leftBtn.setEnabled(false);
    rightBtn.setEnabled(false);
    upBtn.setEnabled(false);
    jumpBtn.setEnabled(false);
    homeBtn.setEnabled(false);
    greenBtn.setEnabled(false);
    brownBtn.setEnabled(false);
    croakBtn.setEnabled(false); 
     
    btnP = new JPanel();
    btnP.setBorder(BorderFactory.createCompoundBorder(
                    BorderFactory.createTitledBorder("Amphibian Messages"),
                    BorderFactory.createEmptyBorder(0, 0, 0, 0)));
    GridBagLayout gridbagB = new GridBagLayout();
    GridBagConstraints cB = new GridBagConstraints();

    btnP.setLayout(gridbagB);
    // Every button shares fill BOTH, equal horizontal weight and 5-pixel insets, so the buttons
    // stretch to fill their cells and the columns share extra width evenly.
    cB.fill = GridBagConstraints.BOTH;
    cB.weightx = 1.0;
    cB.insets = new Insets(5, 5, 5, 5);
     
    // Each row uses widths 1, RELATIVE and REMAINDER, giving three columns. The rows are
    // left/right/home, up/down/jump and green/brown/croak.
    gridbagB.setConstraints(leftBtn, cB);
    btnP.add(leftBtn);
     
    cB.gridwidth = GridBagConstraints.RELATIVE;
    gridbagB.setConstraints(rightBtn, cB);
    btnP.add(rightBtn);
     
    cB.gridwidth = GridBagConstraints.REMAINDER;
    gridbagB.setConstraints(homeBtn, cB);
    btnP.add(homeBtn);
     
    cB.gridwidth = 1;
    gridbagB.setConstraints(upBtn, cB);
    btnP.add(upBtn);
     
    cB.gridwidth = GridBagConstraints.RELATIVE;
    gridbagB.setConstraints(downBtn, cB);
    btnP.add(downBtn);
  
    cB.gridwidth = GridBagConstraints.REMAINDER;
    gridbagB.setConstraints(jumpBtn, cB);
    btnP.add(jumpBtn);

    cB.gridwidth = 1;
    gridbagB.setConstraints(greenBtn, cB);
    btnP.add(greenBtn);
     
    cB.gridwidth = GridBagConstraints.RELATIVE;
    gridbagB.setConstraints(brownBtn, cB);
    btnP.add(brownBtn);
     
    cB.gridwidth = GridBagConstraints.REMAINDER;
    gridbagB.setConstraints(croakBtn, cB);
    btnP.add(croakBtn);
     
    // cB still holds REMAINDER from croak(), so Inspect takes a row of its own under the grid.
    gridbagB.setConstraints(inspBtn, cB);
    btnP.add(inspBtn);

    // The X-axis box places the list's scroll pane to the left of the message grid.
    setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
    add(jsp);
    add(btnP);
  }
}
