import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public class CloseListener extends WindowAdapter{

	public CloseListener(Shoals aShoals){}

	// Hide the frame when the window is closed

	public final void windowClosing(WindowEvent e){
		// Only hides the frame; it is not disposed and can be shown again.
		Shoals.frame.setVisible(false);
	}

} // End.
