/**
 * On frames where the counter's low four bits equal 5, refreshes each enabled cell in the list,
 * walking from last to first through shared static cursors.
 */
public class EntityTicker {
	public static int index;
	public static Cell2 cell;

	static {
		new Hortensius32Fast();
	}

	public static final void tickList(final EntityList list) {
        	if ((Canvas.frameCount & 15) == 5) {
                	index = list.count;
                	while (--index >= 0) {
                        	cell = list.cells[index];
                        	if (cell.profile.enabled) {
                        		cell.refresh();
                        	}
                	}
       		}		
	}

}
