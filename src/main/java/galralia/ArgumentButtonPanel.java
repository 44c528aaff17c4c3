/*
 * Extends the message panel with three argument-taking buttons, setColour(), upBy() and downBy(),
 * and supplies the popup menus from which their arguments are picked. The constructor adds the new
 * buttons as an extra row by taking Inspect out of the shared grid and re-adding it after them.
 * setButtonState keeps the new buttons in step with the inherited ones, and getMenu maps a button
 * caption to the menu for that button.
 */
package galralia;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.KeyEvent;

import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

import ou.OUColour;
import ou.pushbutton.PushButton;

public class ArgumentButtonPanel extends SimpleButtonPanel
{
  // fields
  protected PushButton setColourBtn = new PushButton("setColour()", "");
  protected PushButton upByBtn;
  protected PushButton downByBtn;
  protected JPopupMenu upDownMenu;
  protected JPopupMenu colourMenu;

  // constructors
  public ArgumentButtonPanel()
  {
    super();

    // create the extra buttons and initially disable them
    setColourBtn.setMnemonic(KeyEvent.VK_T);
     
    upByBtn = new PushButton("upBy()", "");
    upByBtn.setMnemonic(KeyEvent.VK_P);
     
    downByBtn = new PushButton("downBy()", "");
    downByBtn.setMnemonic(KeyEvent.VK_N);
    
    // Disables the three new buttons now that they exist; the earlier call from the superclass
    // constructor could not reach them.
    setButtonState(false);

    // put the new buttons into the buttonPanel
    JPanel buttonP = getButtonPanel();
    GridBagLayout gB = (GridBagLayout) buttonP.getLayout();
    // GridBagLayout returns a copy of Inspect's constraints, so changing cB leaves Inspect alone,
    // and the new row keeps Inspect's fill, weight and insets.
    GridBagConstraints cB = gB.getConstraints(inspBtn);
    buttonP.remove(inspBtn);
    cB.gridwidth = 1;
     
    gB.setConstraints(setColourBtn, cB);
    buttonP.add(setColourBtn);
     
    cB.gridwidth = GridBagConstraints.RELATIVE;
    gB.setConstraints(upByBtn, cB);
    buttonP.add(upByBtn);
     
    cB.gridwidth = GridBagConstraints.REMAINDER;
    gB.setConstraints(downByBtn, cB);
    buttonP.add(downByBtn);
    // cB still holds REMAINDER, so Inspect is re-added alone on the last row below downBy().
    gB.setConstraints(inspBtn, cB);
    buttonP.add(inspBtn);

    buttonP.validate();

    upDownMenu = new JPopupMenu();
    // Step choices 1 to 6, shared by upBy() and downBy().
    for (int i=1; i<=6; i++)
    upDownMenu.add(new JMenuItem(Integer.toString(i)));

    colourMenu = new JPopupMenu();


    OUColour[] colours =
        {
            OUColour.BLUE, OUColour.BROWN, OUColour.GREEN, OUColour.PURPLE, OUColour.RED, OUColour.YELLOW
        };

    for (int i=0; i<colours.length; i++)
        colourMenu.add(new JMenuItem(colours[i].toString()));
  }

  // methods
  public void setButtonState(boolean enable)
  {
    super.setButtonState(enable);
    // The superclass constructor calls this override before this class's field initializers have
    // run, so setColourBtn and the other two buttons are still null then and must be skipped.
    if (setColourBtn != null)
    {
      // enable (or disable) the new buttons
      if (enable)
      {
        setColourBtn.setEnabled(true);
        upByBtn.setEnabled(true);
        downByBtn.setEnabled(true);
      }
      else
      {
        setColourBtn.setEnabled(false);
        upByBtn.setEnabled(false);
        downByBtn.setEnabled(false);
      } 
    }
  }

  public JPopupMenu getMenu(String caption)
  {
    // Any caption other than setColour()'s text, including an unknown one, gets the step menu, and
    // a null caption throws. Both menus are built once in the constructor, and the same instances
    // are returned on every call.
    if (caption.equals(setColourBtn.getText()))
    return colourMenu;
    else 
    return upDownMenu;
  }
}
