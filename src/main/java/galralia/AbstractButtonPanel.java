/*
 * Shows a single-selection list of strings in a scroll pane titled "Amphibians" and enables the
 * remove and inspect buttons only while a row is selected. Subclasses may set the buttons, and a
 * null button is skipped. updateClassList inserts, selects and reveals a value and enables the
 * list. removeFromClassList deletes a value, pulls the selection anchor back into range and
 * disables the list once it is empty.
 */
package galralia;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.DefaultListSelectionModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import ou.pushbutton.PushButton;

public abstract class AbstractButtonPanel extends JPanel
{
	
	protected JList classList;
	protected JScrollPane jsp;
	protected PushButton addBtn = null;
	protected PushButton removeBtn = null;
	protected PushButton inspBtn = null;
	private DefaultListModel dlm;
	private DefaultListSelectionModel dlsm;
	
	public AbstractButtonPanel()
	{
		dlm = new DefaultListModel();
		dlm.ensureCapacity(5);
		dlm.setSize(0);
		classList = new JList(dlm);
		// The prototype value fixes the cell width and height, so rows are not measured one by
		// one.
		classList.setPrototypeCellValue("ReasonableIDReasonableID");
		classList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		dlsm = new DefaultListSelectionModel();
		classList.setSelectionModel(dlsm);
		classList.addListSelectionListener(new SAWListSelectionListener());
		classList.addKeyListener(new SAWKeyAdapter());
		// The list starts empty and disabled; the first updateClassList call enables it.
		classList.setEnabled(false);
		
		jsp = new JScrollPane(classList);
		jsp.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder("Amphibians"), BorderFactory.createEmptyBorder(0,5,5,5)));

	}

	protected void setButtonState(boolean enable)
	{
		if (enable)
		{
			if (removeBtn != null) 
	   		removeBtn.setEnabled(true);
			if (inspBtn != null)
	    		inspBtn.setEnabled(true);
		}
		else
		{
			if (removeBtn != null) 
			   removeBtn.setEnabled(false);
			if (inspBtn != null)
		    	inspBtn.setEnabled(false);
		}
	}
   
   private class SAWKeyAdapter extends KeyAdapter 
   {
      public void keyReleased(KeyEvent e)
      {
         // Space or Enter with nothing selected reselects the anchor row, which restores the
         // selection after removeFromClassList has cleared it.
         if (e.getKeyCode() == KeyEvent.VK_SPACE || e.getKeyCode() == KeyEvent.VK_ENTER)
         {
            if (classList.getSelectedValue() == null)
             classList.setSelectedIndex(classList.getAnchorSelectionIndex());
         }
      }
	}

   
   private class SAWListSelectionListener implements ListSelectionListener 
   {
      public void valueChanged(ListSelectionEvent e)
      { 
         // Any selection change runs through here, so the button state always follows whether a
         // value is selected.
         if (classList.getSelectedValue() != null)
         {
          setButtonState(true);
         }
         else
         {
            setButtonState(false);
         }
      }
   }

	   public PushButton getAddBtn() {
			return addBtn;
		}

		public PushButton getRemoveBtn() {
			return removeBtn;
		}

		public PushButton getInspBtn() {
			return inspBtn;
		}

		public JList getClassList() {
			return classList;
		}

		public JPanel getButtonPanel() {
			return null;
		}

		public void updateClassList(int position, String value) 
		{
			dlm.add(position, value);
			if (!classList.isEnabled()) classList.setEnabled(true);
			classList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			// setSelectedValue picks the first equal element, so with duplicate strings it may
			// select an earlier row than position.
			classList.setSelectedValue(value, true);
			classList.ensureIndexIsVisible(position);
		}

		public String getClassListSelectedValue() {
			return (String) classList.getSelectedValue();
		}
		
		public void setClassListSelectedIndex(int pos)
		{
			classList.setSelectedIndex(pos);
		}
		
		public void removeFromClassList(String name) 
		{
			// Only the first equal element is removed; an absent name leaves the model unchanged,
			// but the steps below still run.
			dlm.removeElement(name);
			dlm.trimToSize();
			if (dlm.size() > 0)
			{
				// For example, with three rows and the anchor at 2, one removal leaves size 2, so
				// the anchor moves to 1.
				if (dlsm.getAnchorSelectionIndex() >= dlm.size())
				{
					dlsm.setAnchorSelectionIndex(dlm.size() - 1);
				}
				classList.ensureIndexIsVisible(dlsm.getAnchorSelectionIndex());
				classList.setSelectedIndex(dlsm.getAnchorSelectionIndex());
				// Clearing after selecting keeps the anchor for the key handler but fires a null
				// selection, which disables the buttons.
				classList.clearSelection(); // to disable buttons
			}
			else
			{
				classList.setEnabled(false);
			}
		}

}
