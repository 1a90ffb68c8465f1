/*
 * Draws the game on an AWT canvas and passes most mouse events to Shoals.handleMouse with
 * coordinates multiplied by 256. When update sees the component size change, createBuffers derives
 * edge and scroll marks in 256ths, makes a new offscreen image and rebuilds the world grid and
 * sheet. In direct mode update hands its Graphics to Canvas.paintFrame. In offscreen mode
 * Canvas.tick draws into offGraphics and update copies offImage to the screen.
 */
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.image.ImageObserver;

public class CameraBounds extends java.awt.Canvas implements MouseMotionListener,MouseListener{

public static Image offImage;
public static Graphics offGraphics;
public static ImageObserver observer;
public static int modifiers;
/**
 * offImage is drawn 4 pixels in from the canvas corner.
 */
public static int offsetX=4,offsetY=4,imageWidth,imageHeight;
public static Dimension size;
public static int scrollLeft,scrollRight,scrollTop,scrollBottom,left,right,top,bottom;
public static int mouseX,mouseY;
// The centre of the canvas in 256ths, like the marks.
public static int centerX,centerY;

// Constructor

public CameraBounds(Shoals aShoals){
	super();
	addMouseMotionListener(this);
	addMouseListener(this);
}

public final void createBuffers(){
	// A size below 1 falls back to 511 pixels before any mark or image is made.
	if(Bounds.width<1){
		Bounds.width=511;
	}
	if(Bounds.height<1){
		Bounds.height=511;
	}
	// Marks are in 256ths: width 400 gives scrollLeft 25600, scrollRight 76800, left 6400 and
	// right 96000.
	scrollLeft=(Bounds.width<<8)>>>2;
	scrollRight=((Bounds.width<<8)*3)>>>2;
	scrollTop=(Bounds.height<<8)>>>2;
	scrollBottom=((Bounds.height<<8)*3)>>>2;
	left=(Bounds.width<<8)>>>4;
	right=((Bounds.width<<8)*15)>>>4;
	top=(Bounds.height<<8)>>>4;
	bottom=((Bounds.height<<8)*15)>>>4;
	// Width 400 gives centerX 51200, which is 200 pixels.
	centerX=(Bounds.width<<8)>>>1;
	centerY=(Bounds.height<<8)>>>1;
	imageWidth=Bounds.width;
	imageHeight=Bounds.height;
	// offGraphics still points at the old image until updateGraphics runs.
	offImage=createImage(imageWidth,imageHeight);
	updateGraphics();
	Shoals.world.rebuildGrid();
	Sheet.resize();
	Canvas.showSplash=true;
}

/**
 * Component.createImage returns null while the canvas is not displayable, and offGraphics then
 * keeps its old value.
 */
public final static void updateGraphics(){
	if(offImage!=null){
		offGraphics=offImage.getGraphics();
	}
}

public final void update(Graphics g){
	observer=this;
	if(!Canvas.useOffscreen){
		offGraphics=g;
		Canvas.paintFrame(g);
		if(Shoals.pendingUpdate!=0)Shoals.processPendingUpdate();
	}
	size=getSize();
	Bounds.width=size.width;
	Bounds.height=size.height;
	// Buffers are rebuilt only when the size differs from the last one seen.
	if(Bounds.width!=Bounds.prevWidth||Bounds.height!=Bounds.prevHeight){
		Bounds.prevWidth=Bounds.width;
		Bounds.prevHeight=Bounds.height;
		Bounds.centerX=Bounds.width>>1;
		Bounds.centerY=Bounds.height>>1;
		createBuffers();
	}
	if(Canvas.useOffscreen){
		// A frame is shown only when frameCount has no bits in frameSkipMask, or while paused;
		// with mask 3 only frameCount values 0, 4, 8 and so on are shown.
		if((Canvas.frameCount&Shoals.frameSkipMask)==0||Shoals.paused){
			if(offImage!=null)g.drawImage(offImage,offsetX,offsetY,this);
		}
	}
}

public final void paint(Graphics g){
	if(!Canvas.useOffscreen){
		// splashFrames 1 keeps the splash for this paintFrame call and the next.
		Canvas.showSplash=true;
		Canvas.splashFrames=1;
	}
	update(g);
}

public final void mouseReleased(MouseEvent e){
	Shoals.mouseDown=false;
	// Event codes passed on are 1 click, 2 drag, 3 enter, 4 release and 5 press.
	Shoals.handleMouse(4,e.getX()<<8,e.getY()<<8);
}

public final void mousePressed(MouseEvent e){
	modifiers=e.getModifiers();
	Shoals.mouseDown=true;
	Shoals.handleMouse(5,e.getX()<<8,e.getY()<<8);
}

public final void mouseDragged(MouseEvent e){
	modifiers=e.getModifiers();
	mouseX=e.getX()<<8;
	mouseY=e.getY()<<8;
	Shoals.handleMouse(2,e.getX()<<8,e.getY()<<8);
}

public final void mouseClicked(MouseEvent e){
	modifiers=e.getModifiers();
	Shoals.handleMouse(1,e.getX()<<8,e.getY()<<8);
}

public final void mouseEntered(MouseEvent e){
	Shoals.handleMouse(3,e.getX()<<8,e.getY()<<8);
}

public final void mouseExited(MouseEvent e){
}

public final void mouseMoved(MouseEvent e){
	Shoals.mouseDown=false;
	mouseX=e.getX()<<8;
	mouseY=e.getY()<<8;
}

} //end.
