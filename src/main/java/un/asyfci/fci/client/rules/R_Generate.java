/*
 * Handles a finished server operation: if the returned data set holds an ERR set, it clears the
 * document's CHK element, shows the first error localized, then closes the document, and otherwise
 * does nothing.
 */
package un.asyfci.fci.client.rules;

import java.util.ArrayList;

import so.i18n.IntlObj;
import so.kernel.client.DesktopMain;
import so.kernel.core.DataSet;
import so.kernel.core.KernelEvent;
import so.kernel.core.Rule;
import so.kernel.core.events.DoCloseEvent;
import so.kernel.core.events.OperationDoneEvent;
import so.swing.KOptionPane;

import un.asyfci.fci.D_FCI;

public class R_Generate extends Rule
{
	private D_FCI doc;
	
	public R_Generate(D_FCI doc)
	{
		super();
		this.doc = doc;
	}
	
	@Override
	public void apply(KernelEvent e)
	{
		// Any event other than an OperationDoneEvent throws ClassCastException here.
		OperationDoneEvent ev = (OperationDoneEvent) e;
		DataSet result = ev.getServerEvent().getCurrentDataSet();
		if(result.ds("ERR") != null)
		{
			doc.de("CHK").tryToSetContent(0);
			ArrayList<String> errors = (ArrayList<String>) result.ds("ERR").de("ERR").getContent();
			// Only the first error is shown, and an empty list throws IndexOutOfBoundsException.
			String error = errors.get(0);
			KOptionPane.showMessageDialog(DesktopMain.sharedInstance(), lng(error));
			doc.fire(new DoCloseEvent(ev.getDocument()));
		}
	}

	private static String lng(String property)
	{
		// The error text is used as the property key under the un.asyfci name.
		return IntlObj.createMessage("un.asyfci", property);
	}
}
