/*
 * Holds the static drawing state and frame loop shared by the game: a 512-entry palette, the
 * current Graphics and a frame counter. initGame builds the palette, the world and the particle
 * pools. Direct mode reaches paintFrame from CameraBounds.update, which draws the splash, the
 * guide shapes and one frame, while offscreen mode uses tick to render into
 * CameraBounds.offGraphics. Colour changes go through currentColor, so setColor is called only
 * when the palette index changes.
 */
import java.awt.Color;
import java.awt.Graphics;

public class Canvas{


// Control switches

public static boolean showSplash=true,useOffscreen=false;

// Cycle count

public static int frameStep=1,frameCount,splashFrames;


public static Graphics graphics;
/**
 * currentColor is the palette index last set on graphics; nextColor is the one asked for.
 */
public static int barY,currentColor,nextColor;

static{
	new DrawState();
	new DrawState();
	new Color(240,232,255);
}

public static final Color black=Color.black;
public static Color[] palette;

public static void initGame(int sizeX,int sizeY){
	sizeX=sizeX-1;
	sizeY=sizeY-1;
	palette=new Color[512];
	for(int index=0;index<512;index++){
		// The nine index bits map to colour as bits 0-2 red, 3-5 green and 6-8 blue, in steps of
		// 32; index 7 is (224,0,0) and 511 is (224,224,224).
		palette[index]=new Color(32*(index&7),4*(index&0x38),(index&0x1C0)/2);
	}
	Shoals.world=new GameWorld();
	Sparkler.particles=new Particle2[Sparkler.capacity];
	SparkPool.sparks=new Spark[SparkPool.capacity];
	Sheet.init();
	Spawner.init();
}

public static void updateAll(){
	Shoals.world.setupLevel();
	Spawner.init();
	Renderer2.initTables();
}

public static void updateLight(){
	Shoals.world.drawIntro();
	Renderer2.initTables();
}

public static void resetState(){
	Spawner.clearAll();
	// Entities are cleared both before and after setupLevel, so any that setupLevel adds are
	// dropped; both targets are zero when the adjust calls run.
	Shoals.world.entities.clear();
	Shoals.world.setupLevel();
	Shoals.world.entities.clear();
	GameWorld.targetEntityCount=0;
	GameWorld.targetExtraCount=0;
	Shoals.world.adjustEntityCount();
	Shoals.world.adjustExtraCount();
}

public final static void tick(){
	if(useOffscreen){ // Draw scene to offscreen buffer 
		graphics=CameraBounds.offGraphics;
		// Drawing runs while paused too; only the frame count stops.
		Shoals.world.updateAndRender();
		Spawner.renderAll();
		Sparkler.drawParticles();
		SparkPool.drawAll();
		Sheet.draw();
		WorldTicker.tick();
		EntityTicker.tickList(Shoals.world.entities);
		if(Shoals.paused==false){
			frameCount+=frameStep;
		}
	}
}

public final static void drawFrame(){
	if(useOffscreen==false){ // Draw scene using normal procedure
		// Paused frames skip the particle, sheet and ticker steps, yet runFrame and
		// Spawner.updateAll still run.
		if(Shoals.paused==false){
			frameCount+=frameStep;
			Sparkler.drawParticles();
			SparkPool.drawAll();
			Sheet.draw();
			WorldTicker.tick();
			EntityTicker.tickList(Shoals.world.entities);
		}
		Shoals.world.runFrame();
		Spawner.updateAll();
	}
}

public static void applyColor(){
	if(nextColor!=currentColor){
		setPaletteColor();
	}
}

public static void setPaletteColor(){
	// Needs graphics set and nextColor in 0 to 511.
	graphics.setColor(palette[nextColor]);
	currentColor=nextColor;
}

public final static void paintFrame(Graphics grafico){
	graphics=grafico;
	if(showSplash){
		graphics.clearRect(0,0,9999,9999);
		graphics.setColor(Color.cyan);
		// Height 400 with maxPoints 0 gives barY 20000/1050+2 = 21.
		barY=(Bounds.height*(GameWorld.maxPoints+50))/1050+2;
		graphics.drawRect((3*Bounds.width)>>3,barY+4,Bounds.width>>2,Bounds.height-1-barY);
		graphics.setColor(Color.green);
		graphics.drawRect(0,barY,Bounds.width-1,4);
		// With splashFrames 1 the splash draws twice: the count drops to 0 first, and the next
		// call draws again before turning showSplash off.
		if(splashFrames>0){
			splashFrames--;
		}
		else{
			showSplash=false;
		}
	}
	drawShapes();
	drawFrame();
	Shoals.afterPaint();
}

public static void drawShapes(){
	// Nothing is drawn unless the guide is shown and ready, and nothing is drawn when guideShape
	// is odd.
	if(Shoals.showGuide){
		if(Shoals.guideReady){
			currentColor=0;
			setColor511();
			// Height 400 with maxPoints 0 gives 400*24>>>2 = 2400.
			barY=(Bounds.height*(24+GameWorld.maxPoints))>>>2;
			if(Shoals.flatGuide){
				if((Shoals.guideShape&1)==0){
					// rad is the smaller half-size, so each flat shape fits inside the canvas.
					int rad=Bounds.centerX>Bounds.centerY?Bounds.centerY:Bounds.centerX;
					// Bits 1-3 of guideShape pick the shape: guideShape 4 gives case 2, a full
					// circle.
					switch((Shoals.guideShape>>1)&7){
						case 0: // Vline
							graphics.drawLine(Bounds.centerX,Bounds.centerY-rad,Bounds.centerX,Bounds.centerY+rad);
							break;
						case 1: // Hline
							graphics.drawLine(Bounds.centerX-rad,Bounds.centerY,Bounds.centerX+rad,Bounds.centerY);
							break;
						case 2: // O
							graphics.drawOval(Bounds.centerX-rad,Bounds.centerY-rad,rad+rad,rad+rad);
							break;
						case 3: // \
							// 0.7071 is the sine of 45 degrees, so the diagonal ends lie on the
							// circle of radius rad; 0.3827 and 0.9239 below are the sine and
							// cosine of 22.5 degrees.
							int p=(int)(rad*0.7071);
							graphics.drawLine(Bounds.centerX-p,Bounds.centerY-p,Bounds.centerX+p,Bounds.centerY+p);
							break;
						case 4: // /
							p=(int)(rad*0.7071);
							graphics.drawLine(Bounds.centerX-p,Bounds.centerY+p,Bounds.centerX+p,Bounds.centerY-p);
							break;
						case 5: // O
							p=(int)(rad*0.7071);
							graphics.drawOval(Bounds.centerX-p,Bounds.centerY-p,p+p,p+p);
							break;
						case 6: // O
							p=(int)(rad*0.3827);
							graphics.drawOval(Bounds.centerX-p,Bounds.centerY-p,p+p,p+p);
							break;
						case 7: // O
							p=(int)(rad*0.9239);
							graphics.drawOval(Bounds.centerX-p,Bounds.centerY-p,p+p,p+p);
							break;
						default:
							break;
					}
				}
			}
			else{
				if((Shoals.guideShape&1)==0){
					switch((Shoals.guideShape>>1)&7){
						case 0:
							Bounds.drawLine3D(graphics,0,0,0,0,0,Bounds.depth<<8);
							break;
						case 1:
							Bounds.drawLine3D(graphics,Bounds.width<<8,0,0,Bounds.width<<8,0,Bounds.depth<<8);
							break;
						case 2:
							Bounds.drawLine3D(graphics,0,barY,0,0,barY,Bounds.depth<<8);
							break;
						case 3:
							Bounds.drawLine3D(graphics,Bounds.width<<8,barY,0,Bounds.width<<8,barY,Bounds.depth<<8);
							break;
						case 4:
							Bounds.drawLine3D(graphics,Bounds.width<<8,0,Bounds.depth<<8,Bounds.width<<8,barY,Bounds.depth<<8);
							break;
						case 5:
							Bounds.drawLine3D(graphics,0,barY,Bounds.depth<<8,Bounds.width<<8,barY,Bounds.depth<<8);
							break;
						case 6:
							Bounds.drawLine3D(graphics,Bounds.width<<8,0,Bounds.depth<<8,0,0,Bounds.depth<<8);
							break;
						case 7:
							Bounds.drawLine3D(graphics,0,barY,Bounds.depth<<8,0,0,Bounds.depth<<8);
							break;
						default:
							break;
					}
				}
			}
		}
	}
}

public final static void resetColor(){
	if(currentColor!=0){
		nextColor=0;
		setPaletteColor();
	}
}

public final static void setColor7(){
	if(currentColor!=7){
		nextColor=7;
		setPaletteColor();
	}
}

public final static void setColor511(){
	if(currentColor!=511){
		nextColor=511;
		setPaletteColor();
	}
}

} // End.
