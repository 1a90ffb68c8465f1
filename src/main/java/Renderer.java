/*
 * Loads scene text from a URL or a string into a world in one pass. parseBuffer splits the
 * characters into words and decimal numbers. A word found in keywords creates an agent, leader,
 * link or creature, marks creature nodes or flags, or selects the field that the next number sets.
 * Parser position and the last objects made live in static fields. Positions and lengths are
 * scaled by zoom/256 and shifted by the offsets. After the last token, parseBuffer attaches the
 * creature's read and write links and, for the main world, records the target counts.
 */
import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;

public class Renderer{

public static int value,length,keywordIndex,searchIndex,found,indexBase,index;
/**
 * Keyword index of the last object created (0, 1, 2 or 21); it decides which object a number is
 * applied to.
 */
public static int lastGroup;
public static Particle element,node;
public static Stick item;
public static Cell2 current;
public static String number="",word="";
public static char ch;
public static char[] buffer;
public static World target;
public static URL baseUrl,pageUrl;
/**
 * Each is 1 while a number, a word, or a token of either kind is being read.
 */
public static int inNumber=0,inWord=0,inToken=0;
public static int count;

/**
 * A keyword's position is its code in the switches below; entries 14 to 19 act as short forms of 8
 * to 13.
 */
public static final String[] keywords =	{
	"Agent",               //  0
	"Leader",              //  1
	"Link",                //  2
	"X",                   //  3
	"Y",                   //  4
	"DX",                  //  5
	"DY",                  //  6
	"D",                   //  7
	"Elasticity",          //  8
	"Number_one",          //  9
	"Number_two",          // 10
	"Upper_length_limit",  // 11
	"Lower_length_limit",  // 12
	"Colour",              // 13
	"E",                   // 14
	"One",                 // 15
	"Two",                 // 16
	"ULL",                 // 17
	"LLL",                 // 18
	"C",                   // 19
	"Status",              // 20
	"Creature",            // 21
	"Key_Node",            // 22
	"Data",                // 23
	"Read_point",          // 24
	"Write_point",         // 25
	"Egg",                 // 26
	"Egg_attached",        // 27
	"Fission",             // 28
	"Phase",               // 29
	"Amp",                 // 30
	"Frequency"            // 31
};

public static int keywordCount=keywords.length;

/**
 * Counts are not cleared, so the file adds to the entities already in the main world.
 */
public static void loadFile(String aName){
	readShoalsFile(aName);
}

/**
 * Clears the counts of the main world, extras included, and loads the file in their place.
 */
public static void reloadFile(String aName){
	target=Shoals.world;
	GameWorld.extraCount=0;
	target.entityCount=0;
	target.physics.count=0;
	readShoalsFile(aName);
}

// The last character is left as 0 so that the final token is terminated

public static void parseString(String aString,World aTarget,int offX,int offY,int zoom){
	target=aTarget;
	length=aString.length();
	char[] text=new char[length];
	for(value=0;value<length-1;value++){
		text[value]=aString.charAt(value);
	}
	// Link ends in the text count from the entities present before parsing: with 10 entities, One
	// 2 picks pool[12].
	indexBase=target.entityCount;
	parseBuffer(text,offX,offY,zoom);
}

public static void parseStringFresh(String aString,World aTarget,int offX,int offY,int zoom){
	target=aTarget;
	if(target==Shoals.world){
		GameWorld.extraCount=0;
	}
	// Extras are reset only for the main world; the target's entities and links restart at zero.
	target.entityCount=0;
	target.physics.count=0;
	length=aString.length();
	char[] text=new char[length];
	for(value=0;value<length-1;value++){
		text[value]=aString.charAt(value);
	}
	indexBase=0;
	parseBuffer(text,offX,offY,zoom);
}

public static void readShoalsFile(String aName){
	// The buffer doubles once count reaches length-1, so at least one trailing 0 stays: the
	// 10000th character grows it to 20000.
	buffer=new char[10000];
	keywordCount=keywords.length;
	target=Shoals.world;
	indexBase=Shoals.world.entityCount;
	count=0;
	try{
		pageUrl=new URL(baseUrl,aName);
	}
	catch(Exception exception){
		System.out.println("TT_Error (readInShoalsFile I): "+exception.toString());
	}
	try(InputStream stream=pageUrl.openStream()){
		do{
			index=stream.read();
			ch=(char)index;
			if(index!=-1){
				if(count>=buffer.length-1){
					buffer=Arrays.copyOf(buffer,buffer.length*2);
				}
				buffer[count++]=ch;
			}       
		}while(index!=-1);
	}
	catch(Exception exception){
		System.out.println("TT_Error (readInShoalsFile 2): "+exception.toString());
	}
	// Unused 0 entries after the text end the last token; zoom 256 keeps values unscaled.
	parseBuffer(buffer,0,0,256);
	Shoals.world.updateGridCells();
}

private static boolean isPoolIndex(int aIndex){
	return aIndex>=0&&aIndex<target.pool.length;
}

public static void parseBuffer(char[] text,int offX,int offY,int zoom){
	count=text.length;
	current=null;
	inNumber=0;
	inWord=0;
	inToken=0;
	number="";
	word="";
	for(index=0;index<count;index++){
		ch=text[index];
		// Look for comment...
		if(ch=='#'){
			do{
				ch=text[++index];
			}
			while(ch>31);
		}
		// Start new token?
		if(inToken==0){
			if(Character.isDigit(ch)){// number
				inNumber=1;
				inToken=1;
				number=number+ch;
			}
			else if(Character.isLetter(ch)){// keyword
				inWord=1;
				inToken=1;
				word=word+ch;
			}
		}
		// If in a token, keep adding to token string
		else{
			if(inWord!=0){// in word
				// Any character from '0' upward except ':' extends a word, so X:12 reads X and
				// then 12.
				if(ch>='0'&&ch!=':'){
					word=word+ch;
				}
				else{// end of word (whitespace or ":")
					searchIndex=0;
					found=0;
					// Linear search; an unknown word leaves searchIndex at keywordCount and is
					// ignored.
					do{// Search for keyword index
						if(word.equals(keywords[searchIndex++])){
							found=1;
							searchIndex--;
						}
					}
					while(found==0&&searchIndex!=keywordCount);
					if(searchIndex!=keywordCount){// found if < count
						keywordIndex=searchIndex;
						switch(keywordIndex){
							case 0:
								target.addBlankEntity();
								// element becomes the newest pool entry, and an open creature
								// takes it as a node.
								element=target.pool[target.entityCount-1];
								lastGroup=keywordIndex;
								element.colour=511;
								element.flags=0;
								if(current!=null){
									current.addNode(element);
								}
								break;
							case 1:
								// Leader is ignored for other worlds, and lastGroup then stays as
								// it was.
								if(target==Shoals.world){
									Shoals.world.addExtraEntity();
									element=Shoals.world.extras[GameWorld.extraCount-1];
									lastGroup=keywordIndex;
									element.colour=508;
									element.flags=0;
								}
								break;
							case 2:
								target.physics.addLink();
								item=target.physics.sticks[target.physics.count-1];
								lastGroup=keywordIndex;
								item.visibility=255;
								break;
							case 21:
								// Agents read after this join the new creature; Read_point,
								// Write_point, Egg, Egg_attached and Fission need a creature to
								// exist.
								current=target.entities.allocate();
								current.world=target;
								lastGroup=keywordIndex;
								break;
							case 24:
								current.readNode=element;
								current.tape.readNode=element;
								break;
							case 25:
								current.writeNode=element;
								current.tape.writeNode=element;
								break;
							case 26:
								current.spawnsInPrivateWorld=true;
								break;
							case 27:
								current.linkOnSpawn=true;
								break;
							case 28:
								current.spawnBlocked=true;
								break;
							default:
								break;
						}
					}
					//reset
					inWord=0;
					inToken=0;
					word="";
				}
			}
			if(inNumber!=0){// in number
				if(ch>='0'){
					number=number+ch;
				}
				else{// end of number (whitespace)
					// Hex values (preceded by 0x) are not read
					if(number.length()>=3&&number.charAt(1)=='x'){
						number=number.substring(2);
					}
					else{
						// Read number
						value=(int)Long.parseLong(number);
						switch(lastGroup){
							case 0:
							case 1: // Agent or Leader
								// keywordIndex is the last word read, so in Agent X 100 the 100
								// sets posX.
								switch(keywordIndex){
									case 3:
										// Value 100 with zoom 512 and offX 10 gives posX 210.
										element.posX=(((value*zoom)>>8))+offX;
										break;
									case 4:
										element.posY=(((value*zoom)>>8))+offY;
										break;
									case 5:
										element.velX=((value*zoom)>>8);
										break;
									case 6:
										element.velY=((value*zoom)>>8);
										break;
									case 7:
										// The byte cast keeps the low 8 bits, so a scaled size of
										// 300 becomes 44.
										element.setSizeAndTarget((byte)((value*zoom)>>8),(byte)((value*zoom)>>8));
										break;
									case 13:
									case 19:
										element.colour=(char)value;
										break;
									case 20:
										if(Shoals.tagsOnLoad){
											// Bits 0-7, 20 and 31 are always cleared; tagsOnLoad
											// clears bit 16 as well.
											element.flags=value&0x7feeff00;
										}
										else{
											element.flags=value&0x7fefff00;
										}
										break;
									case 29:
										element.jitter=(byte)value;
										break;
									default:
										break;
								}
								break;
							case 2: {// Link
									switch(keywordIndex){
										case 8:
										case 14:
											item.strength=value;
											break;
										case 9:
										case 15:
											// An index outside the pool leaves this end of the
											// link unset.
											if(!isPoolIndex(value+indexBase)){
												break;
											}
											node=target.pool[value+indexBase];
											// Registering the link on the node lets the
											// end-of-parse step find it in forces.sticks.
											node.addForce(item);
											item.pa=node;
											break;
										case 10:
										case 16:
											if(!isPoolIndex(value+indexBase)){
												break;
											}
											node=target.pool[value+indexBase];
											node.addForce(item);
											item.pb=node;
											break;
										case 11:
										case 17:
											item.reset((value*zoom)>>8,(value*zoom)>>8);
											break;
										case 12:
										case 18:
											item.reset(2,(value*zoom)>>8);
											break;
										case 13:
										case 19:
											item.visibility=value;
											break;
										case 20:
											if(Shoals.tagsOnLoad){
												if(item.visibility!=0){
													// Bit 29 is set for a visible link only when
													// tagsOnLoad is on; otherwise it is cleared.
													item.flags=value|0x20000000;
												}
												else{
													item.flags=value&0xDFFFFFFF;
												}
											}
											else{
												item.flags=value&0xDFFFFFFF;
											}
											break;
										case 29:
											item.form=(byte)value;
											break;
										case 30:
											item.twist=(char)((value*zoom)>>>8);
											break;
										default:
											break;
									}
								}
								break;
							case 21: {// Creature
									switch(keywordIndex){
										case 23:
											current.tape.addData(value);
											break;
										case 31:
											current.timer.setFrequency((char)value);
											break;
										default:
											break;
									}
								}
								break;
							default:
								break;
						}
					}
					//reset
					inNumber=0;
					inToken=0;
					number="";
				}
			}
		}
	}
	// Attach the creature's read and write links
	if(current!=null){
		if(current.writeNode!=null){
			current.writeLink=current.writeNode.forces.sticks[0];
		}
		if(current.readNode!=null){
			current.readLink=current.readNode.forces.sticks[0];
		}
	}
	// Update the main world's target counts
	if(target==Shoals.world){
		// The counts are recorded only for the main world, before afterLoad runs.
		GameWorld.targetEntityCount=Shoals.world.entityCount;
		GameWorld.targetExtraCount=GameWorld.extraCount;
		Shoals.afterLoad();
	}
}

}
