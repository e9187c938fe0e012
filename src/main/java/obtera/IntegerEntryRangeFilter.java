package obtera;

import com.microchip.mplab.modules.pcg.core.ui.utils.EntryFilter;
import com.microchip.mplab.modules.pcg.core.ui.utils.EntryFilterEvent;
import com.microchip.mplab.modules.pcg.core.ui.utils.EntryFilterListener;

public class IntegerEntryRangeFilter extends EntryFilter
{

	private int min;
	private int max;          
	Object src;
       
	public IntegerEntryRangeFilter (int min, int max, Object src) {
		this.min = min;
		this.max = max;
                this.src = src;
	}
  
	protected boolean test (String string) {
		
		// allow partial entry
		if (string.equals("")) {
			return true;
		}
		
		try {
			int value = Integer.parseInt(string);
			if ((value < min) || (value > max)) {
				return false;
			}
		} catch (NumberFormatException ex) {
			return false;
		}
		
		return true;
	}
   
	protected void fireNumericEntryEvent(String textEntry) {
		try {
			// Create the event:
			EntryFilterEvent nev = new EntryFilterEvent
				(src, Integer.parseInt(textEntry));
 
			// Get the list of interested listeners:
			EntryFilterListener [] listeners = eventList
				.getListeners(EntryFilterListener.class);
			// Notify each listener of this event
			for (EntryFilterListener listener : listeners) {
				listener.numberEntryEventAction(nev);
			}
		} catch (NumberFormatException ex) {
			// ok, someone is typing, don't bother tell them
		}
	}
}
