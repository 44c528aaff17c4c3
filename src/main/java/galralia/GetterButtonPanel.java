/*
 * Adds getColour() and sameColourAs() to the argument panel and places them on one final row
 * together with Inspect. It uses the parent's pattern of removing Inspect and re-adding it after
 * the new buttons. getMenu extends the parent's caption-to-menu mapping with a population menu
 * built from the current list.
 */
package galralia;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.KeyEvent;

import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.ListModel;

import ou.pushbutton.PushButton;

public class GetterButtonPanel extends ArgumentButtonPanel
{
  // fields
  private PushButton getColourBtn = new PushButton("getColour()", "");
  private PushButton sameColourAsBtn;
 
  private JPopupMenu populationMenu;
  // constructors
  public GetterButtonPanel()
  {
    super();

    getColourBtn.setMnemonic(KeyEvent.VK_E);
     
    sameColourAsBtn = new PushButton("sameColourAs()", "");
    sameColourAsBtn.setMnemonic(KeyEvent.VK_S);
    
    // Disables the two new buttons now that they exist.
    setButtonState(false);

    JPanel buttonP = getButtonPanel();
    GridBagLayout gB = (GridBagLayout) buttonP.getLayout();
    GridBagConstraints cB = gB.getConstraints(inspBtn);
    buttonP.remove(inspBtn);
    cB.gridwidth = 1;
     
    gB.setConstraints(getColourBtn, cB);
    buttonP.add(getColourBtn);
     
    cB.gridwidth = GridBagConstraints.RELATIVE;
    gB.setConstraints(sameColourAsBtn, cB);
    buttonP.add(sameColourAsBtn);
     
     
    // Inspect now closes the row after sameColourAs(), so the row reads getColour(),
    // sameColourAs(), Inspect instead of Inspect standing alone.
    cB.gridwidth = GridBagConstraints.REMAINDER;
    gB.setConstraints(inspBtn, cB);
    buttonP.add(inspBtn);

    buttonP.validate();
  }

  // methods
  public void setButtonState(boolean enable)
  {
    super.setButtonState(enable);
    // This runs from the superclass constructors before getColourBtn's initializer has executed,
    // so the null check keeps the two buttons from being touched while they are still unset.
    if (getColourBtn != null)
    {
      if (enable)
      {
        getColourBtn.setEnabled(true);
        sameColourAsBtn.setEnabled(true);
      }
      else
      {
        getColourBtn.setEnabled(false);
        sameColourAsBtn.setEnabled(false);
      }
    }
  }

  public JPopupMenu getMenu(String caption)
  {
    if (caption.equals(setColourBtn.getText()))
    return colourMenu;
    else if (caption.equals(sameColourAsBtn.getText()))
    {
      // uses population as argument
      populationMenu = new JPopupMenu();
      ListModel lm = classList.getModel();
      for (int i=0; i<lm.getSize(); i++)
        populationMenu.add(new JMenuItem((String)lm.getElementAt(i)));
      return populationMenu;
    }
    else
    return upDownMenu;
  }
}
