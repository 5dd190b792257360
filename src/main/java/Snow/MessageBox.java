package Snow;

import java.awt.Button;
import java.awt.Event;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;

public class MessageBox
	extends Frame
{
    public MessageBox(Frame parent, String message, boolean modal) {
	super();
        this.setTitle("Example Imaging");
	Panel p = new Panel();
        p.add(new Label(message));
        this.add("North", p);

	p = new Panel();
	p.add("North", new Label("sales@imaging.example - 555-555-0100"));
	p.add("South", new Label("Copyright (c) 1998-2009 Example Imaging Co. All rights reserved."));
        this.add("Center", p);

	p = new Panel();
	p.add(new Button("  Ok  "));
        this.add("South", p);
        
	this.reshape(100, 100, 430, 270);
        this.show();
    }

    public boolean handleEvent(Event event) {
	// Compares the event argument to the button's padded label, so both strings must change
	// together or Ok stops closing the window.
	if ("  Ok  ".equals(event.arg)) {
	    dispose();
	    return true;
	}
	return false;
    }
}
