/*
 * Builds the main amphibian message panel: the inherited list's scroll pane on the left and, on
 * the right, a three-column grid of nine message buttons with Inspect on a row of its own.
 * setButtonState switches all nine message buttons together. Subclasses override it to add their
 * own buttons, calling super first. getButtonPanel exposes the grid so subclasses can insert rows
 * before Inspect, and any focus the panel receives is passed on to the list.
 */
package galralia;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JPanel;

import ou.pushbutton.PushButton;

/*
  Button panel with the argument-less amphibian messages; the argument and
  getter panels extend it.
*/

public class SimpleButtonPanel extends AbstractButtonPanel
{
  // fields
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
  public SimpleButtonPanel()
  {
    super();

    // Fills the inherited inspBtn field; the subclasses later read its grid constraints to place
    // their own buttons.
    inspBtn = new PushButton("Inspect", "Look at the state of the object");
    inspBtn.setMnemonic(KeyEvent.VK_I);

     
    downBtn = new PushButton("down()", "send the down message to the selected object");
    downBtn.setMnemonic(KeyEvent.VK_D);
     
    leftBtn = new PushButton("left()", "send the left message to the selected object");
    leftBtn.setMnemonic(KeyEvent.VK_L);
     
    rightBtn = new PushButton("right()", "send the right message to the selected object");
    rightBtn.setMnemonic(KeyEvent.VK_R);
     
    upBtn = new PushButton("up()", "send the up message to the selected object");
    upBtn.setMnemonic(KeyEvent.VK_U);
     
    jumpBtn = new PushButton("jump()", "send the jump message to the selected object");
    jumpBtn.setMnemonic(KeyEvent.VK_J);
     
    croakBtn = new PushButton("croak()", "send the croak message to the selected object");
    croakBtn.setMnemonic(KeyEvent.VK_K);
     
    homeBtn = new PushButton("home()", "send the home message to the selected object");
    homeBtn.setMnemonic(KeyEvent.VK_H);
     
    greenBtn = new PushButton("green()", "send the green message to the selected object");
    greenBtn.setMnemonic(KeyEvent.VK_G);
     
    brownBtn = new PushButton("brown()", "send the brown message to the selected object");
    brownBtn.setMnemonic(KeyEvent.VK_B);

    // Called after all nine buttons exist, so this class's own override needs no null checks. On a
    // subclass instance the call goes to the subclass override first, and that runs before the
    // subclass's buttons are built.
    setButtonState(false);

    btnP = new JPanel();
    btnP.setBorder(BorderFactory.createCompoundBorder(
                    BorderFactory.createTitledBorder("Amphibian Messages"),
                    BorderFactory.createEmptyBorder(0, 0, 0, 0)));
    GridBagLayout gridbagB = new GridBagLayout();
    GridBagConstraints cB = new GridBagConstraints();

    btnP.setLayout(gridbagB);
    // Every button shares fill BOTH, equal horizontal weight and 5-pixel insets, so the three
    // columns share extra width evenly.
    cB.fill = GridBagConstraints.BOTH;
    cB.weightx = 1.0;
    cB.insets = new Insets(5, 5, 5, 5);
     
    // Each row uses widths 1, RELATIVE and REMAINDER for three columns. The rows are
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

     
     
    // cB still holds REMAINDER from croak(), so Inspect sits alone on the last row. The subclasses
    // copy these constraints for the rows they insert.
    gridbagB.setConstraints(inspBtn, cB);
    btnP.add(inspBtn);

    setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
    // jsp and classList are inherited; the list's scroll pane sits to the left of the button grid.
    add(jsp);
    add(btnP);

    addFocusListener(new BPFocusListener());
  }

  // methods
  public JPanel getButtonPanel() { return btnP; }

  private class BPFocusListener implements FocusListener
  {
    public void focusGained(FocusEvent fe)
    {
      // Requests focus for the list whenever the panel itself gains focus, so keyboard focus lands
      // on the amphibian selection.
      SimpleButtonPanel.this.classList.requestFocus();
    }

    public void focusLost(FocusEvent fe)
    { }
  }

  public void setButtonState(boolean enable)
  {
    // The superclass version runs first; then true enables and false disables all nine message
    // buttons together.
    super.setButtonState(enable);
     
    if (enable)
      {
    jumpBtn.setEnabled(true);
    homeBtn.setEnabled(true);
    downBtn.setEnabled(true);
    rightBtn.setEnabled(true);
    leftBtn.setEnabled(true);
    upBtn.setEnabled(true);
    greenBtn.setEnabled(true);
    brownBtn.setEnabled(true);
    croakBtn.setEnabled(true); 
      }
    else
      {
    downBtn.setEnabled(false);
    leftBtn.setEnabled(false);
    rightBtn.setEnabled(false);
    upBtn.setEnabled(false);
    jumpBtn.setEnabled(false);
    homeBtn.setEnabled(false);
    greenBtn.setEnabled(false);
    brownBtn.setEnabled(false);
    croakBtn.setEnabled(false);
      }
  }
}
