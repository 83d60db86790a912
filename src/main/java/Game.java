import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.geom.RoundRectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Scanner;

import javax.imageio.ImageIO;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.LineEvent;
import javax.sound.sampled.LineListener;
import javax.swing.JComponent;
import javax.swing.Timer;

/**
 * The main game component: loads the data files, renders the game and handles input.
 */
public class Game extends JComponent implements MouseListener, KeyListener, MouseMotionListener, MouseWheelListener, ComponentListener
{

	private static final long serialVersionUID = 2755853671536732371L;
	
	private int debug = 0;   //Level of debugging to show
	
	//---------------------------------------------------------------------------------------------
	//-------------------------------------ENCRYPTION--------------------------------------
	//---------------------------------------------------------------------------------------------
	
	private String version = "v1.1";
	
	private String epassword = "ENCRYPTION_PASSWORD_PLACEHOLDER";
	
	private boolean encrypted;
	
	private boolean infinitedammits;

	//---------------------------------------------------------------------------------------------
	//------------------------------------GAME DIMENSIONS----------------------------------------
	//---------------------------------------------------------------------------------------------
	
	private final int GAMEX;
	private final int GAMEY;
	private double gameRatio;
	
	
	//---------------------------------------------------------------------------------------------
	//-------------------------------------LAUNCHER----------------------------------------
	//---------------------------------------------------------------------------------------------
	
	private Launcher launcher;
	
	
	//---------------------------------------------------------------------------------------------
	//----------------------------------------BASIC----------------------------------------
	//---------------------------------------------------------------------------------------------
	
	private Graphics2D g2;
	
	private String sep = System.getProperty("file.separator");
	
	private Timer timer;
	
	private Toolkit toolkit = Toolkit.getDefaultToolkit();

	
	//---------------------------------------------------------------------------------------------
	//--------------------------------------WINDOW STUFF---------------------------------------
	//---------------------------------------------------------------------------------------------
	
	private double windX;  /**Width of the window*/
	
	private double windY;  /**Height of the window*/
	
	private int windowX;    /**Rendered game width*/
	
	private int windowY;   /**Rendered game height*/
	
	private int xoffset;   /**Starting render position for pillarboxing*/
	
	private int yoffset;   /**Starting render position for letterboxing*/
	
	
	//---------------------------------------------------------------------------------------------
	//--------------------------------------PROPERTIES----------------------------------------
	//---------------------------------------------------------------------------------------------
	
	/**Position and direction of the head image that bounces around*/
	private int jackx = 0;
	private int jacky = 0;
	/**
	 * True means moving right (x) or down (y).
	 */
	private boolean jackvelx = true;
	private boolean jackvely = true;
	
	//---------------------------------------------------------------------------------------------
	//--------------------------------------HUD AND CHAT----------------------------------------
	//---------------------------------------------------------------------------------------------
	
	private int fps = 30; // frames per second
	
	/**
	 * Ranges from 0 to hudstop in steps of 10.
	 */
	private int hudpos = 0; // the Y position of the top of the hud
	
	private int hudstop = 70; // Where the hud stops
	
	private int opx; // the position of the options
	private int opy;
	private int opw;
	private int oph;
	private int ophi; // The highlighted option
	
	private int agx; // agents position
	
	private int agisz; // agents size
	
	/**
	 * -1 means no agent is highlighted.
	 */
	private int aghi = -1; // agent highlighted
	
	private int ypos = 320; //chat box y position
	
	private int chatSize = 700; // chat box x size and general size
	
	private int yheight = 95; // chat box y size
	
	private String agestr = "";
	
	private boolean huddown = false; //If the HUD is moved down or not
	
	/**Local click count*/
	private int lccut = 0;

	/**Global click count*/
	private int gccut = 0;
	
	/**Local tick count*/
	private int lcut = 0;

	/**Global tick count*/
	private int gcut = 0;
	
	/**Ticks since entering the current room*/
	private int recut = 0;
	
	/**Boolean to allow for a loader thread to start*/
	private boolean curLoad = true;
	
	/**The array that holds all the loader threads*/
	private ArrayList<Loader> loaders = new ArrayList<Loader>();
	
	//---------------------------------------------------------------------------------------------
	//--------------------------------------DEBUG PRINTOUT---------------------------------------
	//---------------------------------------------------------------------------------------------
	
	/**First x value from being set*/ 
	private int debugX = -1;
	
	/**First y value from being set*/
	private int debugY = -1;

	//---------------------------------------------------------------------------------------------
	//-----------------------------------CURSOR and PASSWORD------------------------------------------
	//---------------------------------------------------------------------------------------------
	
	/**Set after a click until the chat cursor is updated*/
	private boolean upDelay = false;

	/**Previous x value of click*/
	private int prevX = -1;
	
	/**Previous y value of click*/
	private int prevY = -1;

	//---------------------------------------------------------------------------------------------
	//--------------------------------------FLAVOR TEXT---------------------------------------
	//---------------------------------------------------------------------------------------------
	
	/**Remaining ticks of the floating message*/
	private int mtimer = 0;
	
	/**Float message to render*/
	private String floater;
	
	private String password = "";
	
	//---------------------------------------------------------------------------------------------
	//-----------------------------------AUDIO STREAMS-----------------------------------------
	//---------------------------------------------------------------------------------------------
	
	/**Music stream*/
	private Clip music; 
	
	/**Information for playing a vinyl sound from one sound file*/
	private Vinyl vinyl = null;
	
	/**Information for playing a vinyl sound from two sound files*/
	private Vinyl vinyl2 = null;
	
	
	//---------------------------------------------------------------------------------------------
	//-----------------------------------FILE OPERATION STUFF-----------------------------------------
	//---------------------------------------------------------------------------------------------
	
	
	private ArrayList<Integer> shouldLoad;
	
	private ArrayList<Integer> prevLoad = new ArrayList<Integer>();
	
	
	//---------------------------------------------------------------------------------------------
	//--------------------------------------BIG COLLECTIONS---------------------------------------
	//---------------------------------------------------------------------------------------------
	
	private ArrayList<Room> rooms = new ArrayList<Room>();
	
	//Items are only loaded on bootup, since there are so few of them
	private HashMap<String, BufferedImage> items = new HashMap<String, BufferedImage>();
	
	private HashMap<String, Integer> rmap = new HashMap<String, Integer>();
	
	private HashMap<String, ArrayList<Integer>> messages = new HashMap<String, ArrayList<Integer>>();
	
	private HashMap<String, String> messageName = new HashMap<String, String>();
	
	private HashMap<String, String> abrev = new HashMap<String, String>();
	
	private HashMap<String, Integer> boolmap = new HashMap<String, Integer>();
	
	private HashMap<String, Integer> intmap = new HashMap<String, Integer>();
	
	private ArrayList<Boolean> bools = new ArrayList<Boolean>();
	
	private ArrayList<Integer> ints = new ArrayList<Integer>();
	
	private ArrayList<Integer> heldids = new ArrayList<Integer>();
	
	private ArrayList<Integer> hoverids = new ArrayList<Integer>();
	
	private ArrayList<Integer> statids = new ArrayList<Integer>();
	
	private ArrayList<Integer> zstatids = new ArrayList<Integer>();
	
	private HashMap<String, Cursor> cursors = new HashMap<String, Cursor>();
	
	/**
	 * This data structure contains an Array for each speaker, which 
	 * contains an array for each line of dialogue, which 
	 * contains an array for each dialogue choice, which 
	 * contains an array for each argument, which is a String.
	 */
	private HashMap<String, ArrayList<ArrayList<ArrayList<String>>>> strings = new HashMap<String, ArrayList<ArrayList<ArrayList<String>>>>();
	
	
	private ArrayList<ArrayList<ArrayList<String>>> credits = new ArrayList<ArrayList<ArrayList<String>>>();

	private ArrayList<Agent> allagents = new ArrayList<Agent>();

	private ArrayList<Agent> agents = new ArrayList<Agent>();

	private Agent agent;
	
	private Chat chat = null;
	
	private boolean movieLock = false;
	
	private boolean hovering = false;
	
	private boolean boot = true;

	/**
	 * Renders the game.
	 */
	@Override
	public void paintComponent(Graphics g)
	{
		 g2 = (Graphics2D) g;
		 RenderingHints ren = new RenderingHints(RenderingHints.KEY_ANTIALIASING, 
				 				RenderingHints.VALUE_ANTIALIAS_ON);
		 ren.put(RenderingHints.KEY_RENDERING, 
				 RenderingHints.VALUE_RENDER_QUALITY);
		 g2.setRenderingHints(ren);
		 g2.setColor(Color.BLACK);
		 g2.fill(new Rectangle(0, 0, launcher.getFrameWidth(), launcher.getFrameHeight()));



		drawImage(agent.getImage(), 130, 70);

		// Drawn before the background, so it shows only until the room's image covers it.
		drawString("Loading...", GAMEX/2-40, GAMEY/2, 48, Color.WHITE);
		
		drawString(version, GAMEX-100, GAMEY-20, 48);

		Room room = rooms.get(agent.getRoom());
		View view = room.getView(agent.getDir());
		BufferedImage image = view.getImage();
		ArrayList<BufferedImage> overs = view.getOverlays();
		ArrayList<ArrayList<Integer>> oprops = view.getOverProps();

		if (image != null)  //Set the bg
		{
			drawImage(image, 0, 0, GAMEX, GAMEY);
		}
		
		// Overlay properties are x, y, width and height. A null overlay image is skipped but keeps
		// its index.
		for (int i = 0; i < oprops.size(); i++)  //Set the overlays
		{
			
			ArrayList<Integer> opropsi = oprops.get(i);
			if (overs.get(i) != null)
				drawImage(overs.get(i), opropsi.get(0), opropsi.get(1), opropsi.get(2), opropsi.get(3));
			
		}
		

		drawCredits(room);  //The credits loop

		drawJackson(room);  //Bouncing head drawing loop
			
		if (chat != null)  //If there is text
		{
			chat.drawChat();


		}
		
		drawHud();

		if (mtimer > 0)
		{
			int gray = 30;
			// Full opacity until the last 15 ticks, then it fades: mtimer 6 gives alpha .85*6/15 =
			// .34.
			if (mtimer > 15)
				drawString(floater, 600, 90, 24, new Color (gray, gray, gray), .85f);
			else 
				drawString(floater, 600, 90, 24, new Color (gray, gray, gray), .85f*((float)mtimer/15));
		}

		if (getBool("tongfun"))
		{
			fillRect(150, 330, 500, 45, Color.BLACK, 1f);
			fillRect(152, 332, 496, 41, Color.WHITE);
			String tcr = " ";
			// Blinks the caret: 20 ticks on, 20 off.
			if (recut%(2*20)/20 == 0)
				tcr = "|";
			drawString("Please enter your age to continue: " + agestr + tcr, 155, 360, 24, Color.BLACK);
		}

		// Only the top letterbox band is blanked after drawing, covering anything drawn into it.
		if (yoffset > 0)
		{
			 g2.setColor(Color.BLACK);
			 g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1f));
			 g2.fill(new Rectangle(0, 0, launcher.getFrameWidth(), yoffset));
		}
			

	}
	
	/**
	 * Keeps the HUD raised while a movie is playing.
	 */
	public void movieLockOp()
	{
		if (movieLock)
		{
			huddown = false;
		}
	}
	
	/**
	 * Calls the next load in the list of loads.  
	 * If there are none remaining, then the loading will halt.
	 * Called from the thread that runs the rest of the rendering.
	 * A loader is queued whenever an agent moves.
	 */
	public void runLoader()
	{
		// Only one loader runs at a time, and the next starts after setCurLoad(true). The queue is
		// first in, first out.
		if (curLoad && loaders.size() > 0)
		{
			// Cleared before the start, so a loader that ends at once still sets it back.
			curLoad = false;
			loaders.remove(0).start();
		}
	}
	/**
	 * Sets the curLoad boolean value
	 * @param b
	 */
	public void setCurLoad(boolean b)
	{
		curLoad = b;
	}
	
	/**
	 * Returns the file separator
	 * @return
	 */
	public String getSep()
	{
		return sep;
	}

	/**
	 * Updates the game's count variables and moves the agent around
	 */
	public void updateCount()
	{
		

		// Counters stop at Integer.MAX_VALUE instead of wrapping to negative.
		if (lcut != Integer.MAX_VALUE)
			lcut++;
		if (gcut != Integer.MAX_VALUE)
			gcut++;
		
		// recut is frozen while a movie plays, so a timed exit waits for the movie to end.
		if (recut != Integer.MAX_VALUE && !movieLock)
		{
			recut++;
			ArrayList<String> tem = rooms.get(agent.getRoom()).getTemp();
			if (tem != null)
			{			
				// Fires once when recut reaches the delay. move resets recut to 0, so it repeats
				// only if the new room has its own timed exit.
				if (recut == Integer.parseInt(tem.get(0)))
				{
					move(agent, Integer.parseInt(tem.get(1)), Integer.parseInt(tem.get(2)));
					if ((tem.size() > 3 && tem.get(3).length() >= 3 && !tem.get(3).substring(0,3).equals("se:")))
					{
						if (tem.size() > 4)
							playMovie(tem.get(3), tem.get(4));
						else
							playMovie(tem.get(3));
					}
					else if (tem.size() > 3 && tem.get(3).length() >= 3 && tem.get(3).substring(0,3).equals("se:"))
					{
						playSound(tem.get(3).substring(3).trim());
					}
				}
			}
		}
		
		if (mtimer > 0)
			mtimer--;
		
	}

	/**
	 * updates the cursor of the chat box if it is moved.
	 */
	public void chatUpdateCursor()
	{
		// Converts to chat-box coordinates: with GAMEX 800 and chatSize 700, the box starts at x
		// 50, y ypos.
		chat.updateCursor(prevX-((GAMEX - chatSize)/2), prevY-ypos);
		upDelay = false;
	}

	/**
	 * Reloads the current room's images once a second if they are not properly loaded.
	 */
	public void checkLoad()
	{
		Room room = rooms.get(agent.getRoom());
		// Retries every fps ticks, once a second.
		if (recut%fps==0 && !room.isProperlyLoaded())
		{
			room.setProperLoad(true);
			room.loadImages();
		}
	}
	
	/**
	 * Draw the credits, based on the current credits room.
	 * Each line can carry alignment, size and color arguments after the text.
	 * @param room
	 */
	public void drawCredits(Room room)
	{
		if (room.isCredits())
		{
			ArrayList<ArrayList<String>> creditsScreen = credits.get(getInt("credSpot"));
			int ystart = 20;
			for (int i = 0; i < creditsScreen.size(); i++)
			{
				ArrayList<String> cargs = creditsScreen.get(i);
				String credit = cargs.get(0);
				
				int xmargin = 200;
				String align = "left";
				int credSize = 24;
				Color credColor = Color.WHITE;
				if (cargs.size() > 1)
				{
					align = cargs.get(1);
				}
				if (cargs.size() > 2)
				{
					credSize = Integer.parseInt(cargs.get(2));
				}
				if (cargs.size() > 3)
				{
					String[] colargs = cargs.get(3).split(":");
					for (int j = 0; j < colargs.length; j++)
						colargs[j] = colargs[j].trim();
					credColor = new Color(Integer.parseInt(colargs[0]), Integer.parseInt(colargs[1]), Integer.parseInt(colargs[2]));
				}
				
				FontMetrics fm = getFontMetrics(credSize);
				int strw = fm.stringWidth(credit);
				int strh = fm.getHeight();
				// ystart advances before drawing because drawString places the text baseline at y.
				ystart += strh;
				int xstart = xmargin;
				if (align.equals("center"))
					xstart = GAMEX/2-strw/2;
				else if (align.equals("right"))
					xstart = GAMEX-xmargin-strw;
				
				// #gt/#lt: minutes played, #gc/#lc: clicks, #cr: copyright sign
				int ilb = credit.indexOf("#");
				if (ilb != -1)
				{
					// Only the first "#" is replaced, and it must be followed by two characters.
					// #gt and #lt divide ticks by 1800, one minute at 30 ticks per second, so gcut
					// 5400 shows 3.
					String varCode = credit.substring(ilb+1, ilb+3);
					switch(varCode)
					{
						case "gt":
							credit = credit.substring(0, ilb)+
								(gcut/1800)+credit.substring(ilb+3, credit.length());
							break;
						case "lt":
							credit = credit.substring(0, ilb)+
								(lcut/1800)+credit.substring(ilb+3, credit.length());
							break;
						case "gc":
							credit = credit.substring(0, ilb)+
								(gccut)+credit.substring(ilb+3, credit.length());
							break;
						case "lc":
							credit = credit.substring(0, ilb)+
								(lccut)+credit.substring(ilb+3, credit.length());
							break;
						case "cr":
							credit = credit.substring(0, ilb)+
									"©"+credit.substring(ilb+3, credit.length());
							break;
						default:
							break;
					}
				}

				drawString(credit, xstart, ystart, credSize, credColor);

			}
		}
	}
	
	/**
	 * Draw (and move) the bouncing head if the room has it.
	 * @param room
	 */
	public void drawJackson(Room room)
	{
		int xstop = 710;
		int ystop = 319;
		int jackvel = 3;

		if (room.getJackson())
		{
			
			//Bounce off the edges
			
			if (jackvelx)
			{
				jackx+=jackvel;
				// The direction flips only after passing a bound, so the head can overshoot by up
				// to jackvel (3) before turning.
				if (jackx > xstop)
					jackvelx = false;
			}
			else 
			{
				jackx-=jackvel;
				if (jackx < 0)
					jackvelx = true;
			}
			if (jackvely)
			{
				jacky+=jackvel;
				if (jacky > ystop)
					jackvely = false;
			}
			else
			{
				jacky-=jackvel;
				if (jacky < 0)
					jackvely = true;
			}
			
			drawImage(items.get("jackson"), jackx, jacky, 92, 133);

		}	
	}
	
	/**
	 * Returns the current (per save) loCut
	 * @return
	 */
	public int getLoCut()
	{
		return lcut;
	}

	/**
	 * Returns (modded) current (per save) loCut
	 * @return
	 */
	public int getLoCut(int mod)
	{
		return lcut % mod;
	}

	/**
	 * Returns the current (global) loCut
	 * @return
	 */
	public int getGloCut()
	{
				return gcut;
	}

	/**
	 * Returns (modded) current (global) loCut
	 * @return
	 */
	public int getGloCut(int mod)
	{
				return gcut % mod;
	}
	
	/**
	 * Returns the current recut
	 * @return
	 */
	public int getCut()
	{
		return recut;
	}

	/**
	 * Returns (modded) current recut
	 * @return
	 */
	public int getCut(int mod)
	{
		return recut % mod;
	}

	/**
	 * Updates position of hud
	 */
	public void updateHudpos()
	{
		boolean hashud = rooms.get(agent.getRoom()).hasHud();
		// Slides 10 per tick, so going from 0 to hudstop 70 takes 7 ticks.
		if (hashud && hudpos < hudstop && huddown)
			hudpos += 10;
		else if ((!hashud || !huddown) && hudpos > 0)
			hudpos -= 10;
	}

	/**
	 * Draw the hud
	 */
	public void drawHud()
	{
		String compass = "NESW";


		// This alpha applies to the gradient bar and stays for later calls that don't set their
		// own.
		g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, .8f));
		Color c1 = agent.getC1();
		Color c2 = agent.getC2();
		g2.setPaint(new GradientPaint(0, 0, c1, 0, gameYToScreen(hudpos), c2));

		fillRect(0, 0, 800, hudpos);

		int circx = 550;
		int cirsize = 40;
		
		// Positions use hudpos-hudstop, so everything slides with the HUD's bottom edge. At hudpos
		// 0 they sit above the screen.
		fillRound(circx, hudpos-hudstop+15, cirsize, cirsize, cirsize, Color.WHITE, .85f);
		
		String comchar = compass.substring(agent.getDir(), agent.getDir()+1);
		int comwidth = getStringWidth(comchar, 20);
		drawString(comchar, circx + cirsize/2 - comwidth/2, hudpos-hudstop+15 + cirsize/2 + 10/2 + 2, 20, Color.BLACK);

		opx = 610;
		opw = 180;
		opy = hudpos-hudstop+5;
		oph = hudstop-10;
		int opy2 = hudpos-(hudstop)/2;
		int opc = 20;

		// Each button is two rectangles plus a rounded rectangle. The rectangles leave one outer
		// corner to the rounded shape, so the 2x2 block is rounded only on its outer corners.
		fillRect(opx+opc, opy, opw/2-opc+1, oph/2, new Color(0, 255, 0), 1f);
		fillRect(opx, opy+opc, opw/2, oph/2-opc+1);
		fillRound(opx, opy, opw/2, oph/2, opc);

		fillRect(opx+opw/2, opy, opw/2-opc, oph/2, new Color(255, 160, 0));
		fillRect(opx+opw/2, opy+opc, opw/2, oph/2-opc+1);
		fillRound(opx+opw/2, opy, opw/2, oph/2, opc);

		fillRect(opx+opc, opy2, opw/2-opc+1, oph/2, new Color(0, 255, 255));
		fillRect(opx, opy2, opw/2, oph/2-opc);
		fillRound(opx, opy2, opw/2, oph/2, opc);

		fillRect(opx+opw/2, opy2, opw/2-opc, oph/2, new Color(255, 100, 100));
		fillRect(opx+opw/2, opy2, opw/2, oph/2-opc);
		fillRound(opx+opw/2, opy2, opw/2, oph/2, opc);

	    // ophi numbers: 0 Save (top left), 1 Load (bottom left), 2 New (top right), 3 Quit (bottom
	    // right), 4 the fix button. hudCursor and hudEvent use the same layout.
	    Color[] colors = new Color[4];

		for (int i = 0; i < colors.length; i++)
		{
			if (ophi == i)
			{
				colors[i] = Color.WHITE;
				
			}
			else
			{
				colors[i] = Color.BLACK;
			}
		}

		drawString("Save", opx + 25, opy + 23, 20, colors[0]);
		drawString("New", opx + opw/2 +25, opy + 23, 20, colors[2]);
				
		drawString("Load", opx + 25, opy2 + 23, 20, colors[1]);
		drawString("Quit", opx + opw/2 + 25, opy2 + 23, 20, colors[3]);

		// Rebuilt every frame, so an agent appears as soon as its bool turns true. hudCursor and
		// hudEvent index into this list.
		agents = new ArrayList<Agent>();
		for (int i = 0; i < allagents.size() ; i++)
		{
			if (getBool(allagents.get(i).getBool()))
			{
				agents.add(allagents.get(i));
			}
		}
		
	
		agx = 50;
		agisz = 50;
		int fxmar = 15;
		int fymar = 25;
		int fwid = 3;
		drawRect(fxmar + fwid/2, hudpos-hudstop+fymar + fwid/2, agisz-fxmar*2+fwid/2, hudstop-fymar*2+fwid/2, Color.BLACK, 1f, fwid);

		String pom = "";
		int pen = -1;
		double pex = 0;
		// The button at x 10 to 40, y 20 to 50 shows "+" in a window and "_" in fullscreen. pen
		// raises the underscore.
		if (!launcher.isFullscreen())
			pom = "+";
		else
		{
			pom = "_";
			pen = 8;
		}	
		drawString(pom, fxmar+7+pex, hudpos-hudstop+fymar+16-pen);

		for (int i = 0; i < agents.size(); i++) 
		{
			float a = .48f;
			if (agent.getName().equals(agents.get(i).getName()))
				a = 1f;
			if  (aghi == i)
			{
				fillRect(agx + i*agisz, hudpos-hudstop, agisz, hudstop, agents.get(i).getC1(), .6f);
			}
			drawImage(agents.get(i).getImage(), agx + i*agisz, hudpos-hudstop, agisz, hudstop, a);

		}
		if (agent.getMint() != null)
		{
			drawImage(agent.getMint(), agx +20+ agents.size()*agisz, hudpos-hudstop, hudstop, hudstop, 1);
		}
		
		if (agent.getVarName() != null)
		{

			// The fix button appears once the agent's int reaches 30 and stays until simonwin is
			// set by simonWin.
			if (!getBool("simonwin") && getInt(agent.getVar()) >= 30)
			{
				fillRound(agx+16+agents.size()*agisz, hudpos-69, 96, 30, 12, Color.BLACK, 1f);
				Color fixcol;
				// Alternates between red and yellow every 15 ticks.
				if (lcut%30/15 == 0)
					fixcol = new Color(255, 50, 50);
				else
					fixcol = new Color(255, 255, 50);
				fillRound(agx+17+agents.size()*agisz, hudpos-68, 96-2, 30-2, 10, fixcol);
				drawString("Fix Car", agx+20+agents.size()*agisz, hudpos-45, 30, Color.BLACK);
			}
			else
			{
				drawString(agent.getVarName()+":", agx+15+agents.size()*agisz, hudpos-45, 30, Color.BLACK, 1f);
			}
			
			String mon = "";
			if (agent.getVar().equals("money"))
				mon = "$";

			drawString(mon + getInt(agent.getVar()), agx+30+agents.size()*agisz, hudpos-12, 40);
			
			//Item slot 1
			if (getBool("emilyquest&!pictaken"))
				drawImage(items.get("cam"), agx+agents.size()*agisz+117, hudpos-70, 30, 17);
			if (getBool("!emmoney&pictaken"))
				drawImage(items.get("pic"), agx+agents.size()*agisz+117, hudpos-70, 30, 17);
			
			//Item slot 2
			if (getBool("cokeget&!carlmoney1"))
				drawImage(items.get("coke"), agx+agents.size()*agisz+117, hudpos-52, 30, 17);
			//Item slot 3
			if (getBool("sonyaquest2&!phonequest|phonekeep"))
				drawImage(items.get("phone"), agx+agents.size()*agisz+117, hudpos-35, 30, 17);
				
			//Item slot 4
			if (getBool("tanktake&!wolfmoney"))
				drawImage(items.get("tank"), agx+agents.size()*agisz+117, hudpos-17, 30, 17);
			
		}
	}

	/**
	 * The cursor used in the agent and hud area
	 * @param x
	 * @param y
	 */
	public void hudCursor(int x, int y)
	{
		boolean cursMod = false;

		// Only active once the HUD has fully slid down.
		if (hudpos >= hudstop)
		{
			// Agent slots are agisz wide from agx: with agx 50 and agisz 50, x 130 is slot 1. The
			// current agent's slot gets no highlight.
			if (x > agx && x < agx + (agents.size())*(agisz)
					&& !agents.get((x-agx)/(agisz)).getName().equals(agent.getName())) // Agent select
			{
				setCurs("move");
				cursMod = true;
				aghi = (x - agx) / (agisz);
			}
			else if(!getBool("simonwin") && agent.getVarName() != null && getInt(agent.getVar()) >= 30 
					&& x > agx+19+agents.size()*agisz && x < agx+19+agents.size()*agisz+96 && y < hudpos-39)
			{
				setCurs("move");
				cursMod = true;
				ophi = 4;

			}
			else if (x > opx && x < opx + opw && y > opy && y < opy + oph)
			{
				setCurs("move");
				cursMod = true;
				if (x > opx && x < opx + opw/2 && y > opy && y < opy + oph/2) // Option 1
				{
					ophi = 0;
				}
				else if (x > opx && x < opx + opw/2 && y > opy + oph/2 && y < opy + oph) // Option 2
				{
					ophi = 1;
				}
				else if (x > opx + opw/2 && x < opx + opw && y > opy && y < opy+oph/2) // Option 3
				{
					ophi = 2;
				}
				else if (x > opx + opw/2 && x < opx+ opw && y > opy + oph/2 && y < opy + oph) // Option 4
				{
					ophi = 3;
				}
			}
			else if (x >= 10 && x < 40 && y >= 20 && y < 50)
			{
				setCurs("move");
				cursMod = true;
			}
		}
		if (!cursMod)
			setCurs("default");
	}

	/**
	 * Moves the player if the click was over an agent, 
	 * saves or loads if the click was over the load/save boxes
	 * @param x
	 * @param y
	 */
	public void hudEvent(int x, int y)
	{		
		if (x > agx && x < agx + (agents.size())*(agisz)
				&& !agents.get((x-agx)/(agisz)).getName().equals(agent.getName())) // Agent select
		{
			// The age prompt closes before any HUD action.
			closeAgePrompt();
			setBool("is" + agent.getName(), false);
			agent = agents.get((x-agx)/agisz);
			agentOps(agent);
		}
		else if (x > opx && x < opx + opw/2 && y > opy && y < opy + oph/2) // Option 1
		{
			closeAgePrompt();
			saveStats();
			save();
		}
		else if (x > opx && x < opx + opw/2 && y > opy + oph/2 && y < opy + oph) // Option 2
		{
			closeAgePrompt();
			load();
			resetMuse();
		}
		else if (x > opx + opw/2 && x < opx + opw && y > opy && y < opy+oph/2) // Option 3
		{
			closeAgePrompt();
			newGame();
			playMovie("f3intro");
		}
		else if (x > opx + opw/2 && x < opx+ opw && y > opy + oph/2 && y < opy + oph) // Option 4
		{
			closeAgePrompt();
			quit();
		}
		else if (x >= 10 && x < 40 && y >= 20 && y < 50)
		{
			toggleFullscreen();
		}
		else if(!getBool("simonwin") && agent.getVarName() != null && getInt(agent.getVar()) >= 30 
			&& x > agx+19+agents.size()*agisz&& x < agx+19+agents.size()*agisz+96 && y < hudpos-39)
		{
			simonWin();

		}
	}

	/**
	 * This will return the first agent that is found with a certain name.
	 * @param name
	 * @return
	 */
	public Agent getAgent(String name)
	{
		for(int i = 0; i < allagents.size(); i++)
		{
			if(allagents.get(i).getName().equals(name))
			{
				return allagents.get(i);
			}
		}
		return null;
	}
	/**
	 * Set the current agent
	 */
	public void setAgent(String name)
	{
		setBool("is" + agent.getName(), false);
		agent = getAgent(name);
		agentOps(agent);
	}
	
	/**
	 * Kills any music
	 */
	public void killMuse()
	{
		if (music != null)
		{
			music.stop();
			music.close();
		}
		if (vinyl != null)
		{
			vinyl.kill();
			vinyl = null;
		}
		if (vinyl2 != null)
		{
			vinyl2.kill();
			vinyl2 = null;
		}
	}
	
	/**
	 * Resets the music if applicable
	 */
	public void resetMuse()
	{
		if (vinyl == null && vinyl2 == null)
		{
			killMuse();
			playMusic(rooms.get(agent.getRoom()).getMusic(), agent.getRoom());
		}
	}
	
	/**
	 * For when there are multiple agents.
	 * The agent selected will move to their own room.
	 */
	public void agentOps(Agent agent)
	{
		setBool("is" + agent.getName(), true);
		int movCut = ints.get(intmap.get(agent.getName() + "movie")); 
		killMuse();
		// movCut counts the movies already played for this agent. Example: with numMovies -2 and
		// movCut 0, the agent moves to room "<name>movroom0", "<name>movie0" plays, and the
		// counter becomes 1. Once it reaches 2, the agent just returns to its own room.
		if (agent.getNumMovies() < 0 && movCut < Math.abs(agent.getNumMovies()))
			move(agent, getRoomNo(agent.getName()+"movroom" + movCut), agent.getDir());
		else 
			move(agent, agent.getRoom(), agent.getDir());
		if (movCut < Math.abs(agent.getNumMovies()))
		{
			playMovie(agent.getName()+"movie"+movCut);
			setInt(agent.getName() + "movie", false, 1);
		}
		else if(vinyl == null)
			playMusic(rooms.get(agent.getRoom()).getMusic(), agent.getRoom());
	}

	//---------------------------------------------------------------------------
	//----------------------------DRAWING EQUIPMENT----------------------------
	//---------------------------------------------------------------------------

	/**Draws a rectangle
	 * double
	 * @param double x
	 * @param double y
	 * @param double w
	 * @param double h
	 */
	public void drawRect(double x, double y, double w, double h)
	{
		// Colour, alpha composite, stroke and font set by one of these helpers stay on g2. Later
		// calls that don't pass those arguments draw with whatever was set last.
		Point sp = gameToScreen(x, y);
		int sx = (int) sp.getX() + xoffset;
		int sy = (int) sp.getY() + yoffset;
		Point sd = gameToScreen(w, h);
		int sw = (int) sd.getX();
		int sh = (int) sd.getY();

		g2.draw(new Rectangle(sx, sy, sw, sh));
	}

	/**Draws a rectangle
	 * int
	 * @param int x
	 * @param int y
	 * @param int w
	 * @param int h
	 * @param Color c
	 */
	public void drawRect(int x, int y, int w, int h, Color c)
	{
		g2.setColor(c);
		drawRect((double) x, (double) y, (double) w, (double) h);
	}

	/**Draws a rectangle
	 * int
	 * @param int x
	 * @param int y
	 * @param int w
	 * @param int h
	 * @param Color c
	 * @param float a
	 */
	public void drawRect(int x, int y, int w, int h, Color c, float a)
	{
		g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, a));
		drawRect(x, y, w, h, c);
	}

	/**Draws a rectangle
	 * int
	 * @param int x
	 * @param int y
	 * @param int w
	 * @param int h
	 * @param Color c
	 * @param float a
	 * @param int b 
	 */
	public void drawRect(int x, int y, int w, int h, Color c, float a, int b)
	{
		// Scaled by 1000 before the int conversion to keep the fraction: b 3 in a 1000-wide render
		// of an 800-wide game gives 3.75 rather than 3.
		int bint = gameXToScreen(b*1000);
		float newb = ((float)bint/1000);
		
		g2.setStroke(new BasicStroke(newb));
		drawRect(x, y, w, h, c, a);
	}

	/**Draws an image
	 * int
	 * @param BufferedImage image
	 * @param int x
	 * @param int y
	 */
	public void drawImage(BufferedImage image, int x, int y)
	{
		Point sp = gameToScreen(x, y);
		int sx = (int) sp.getX() + xoffset;
		int sy = (int) sp.getY() + yoffset;
		Point sd = gameToScreen(image.getWidth(), image.getHeight());
		int sw = (int) sd.getX();
		int sh = (int) sd.getY();

		g2.drawImage(image, sx, sy, sx + sw, sy + sh, 0, 0, image.getWidth(), image.getHeight(), null);
	}

	/**Draws an image
	 * int
	 * @param BufferedImage image
	 * @param int x
	 * @param int y
	 * @param int w
	 * @param int h
	 */
	public void drawImage(BufferedImage image, int x, int y, int w, int h)
	{
		Point sp = gameToScreen(x, y);
		int sx = (int) sp.getX() + xoffset;
		int sy = (int) sp.getY() + yoffset;
		Point sd = gameToScreen(w, h);
		int sw = (int) sd.getX();
		int sh = (int) sd.getY();

		g2.drawImage(image, sx, sy, sx + sw, sy + sh, 0, 0, image.getWidth(), image.getHeight(), null);
	}

	/**Draws an image
	 * float
	 * @param BufferedImage image
	 * @param int x
	 * @param int y
	 * @param int w
	 * @param int h
	 * @param float a
	 */
	public void drawImage(BufferedImage image, int x, int y, int w, int h, float a)
	{
		g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, a));
		drawImage(image, x, y, w, h);
	}

	/**Fills a rectangle
	 * int
	 * @param int x
	 * @param int y
	 * @param int w
	 * @param int h
	 */
	public void fillRect(int x, int y, int w, int h)
	{
		Point sp = gameToScreen(x, y);
		int sx = (int) sp.getX() + xoffset;
		int sy = (int) sp.getY() + yoffset;
		Point sd = gameToScreen(w, h);
		int sw = (int) sd.getX();
		int sh = (int) sd.getY();

		g2.fill(new Rectangle(sx, sy, sw, sh));
	}

	/**Fills a rectangle
	 * int
	 * @param int x
	 * @param int y
	 * @param int w
	 * @param int h
	 * @param Color c
	 */
	public void fillRect(int x, int y, int w, int h, Color c)
	{
		g2.setColor(c);
		fillRect(x, y, w, h);
	}

	/**Fills a rectangle
	 * float
	 * @param int x
	 * @param int y
	 * @param int w
	 * @param int h
	 * @param Color c
	 * @param float a
	 */
	public void fillRect(int x, int y, int w, int h, Color c, float a)
	{
		g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, a));
		fillRect(x, y, w, h, c);
	}

	/**Fills a rounded rectangle
	 * int
	 * @param int x
	 * @param int y
	 * @param int w
	 * @param int h
	 * @param int c
	 */
	public void fillRound(int x, int y, int w, int h, int c)
	{
		fillRound(x, y, w, h, c, c);
	}
	
	/**Fills a rounded rectangle
	 * int and Color
	 * @param int x
	 * @param int y
	 * @param int w
	 * @param int h
	 * @param int c
	 * @param Color col
	 */
	public void fillRound(int x, int y, int w, int h, int c, Color col)
	{
		g2.setColor(col);
		fillRound(x, y, w, h, c);
	}
	
	/**Fills a rounded rectangle
	 * int, Color, float
	 * @param int x
	 * @param int y
	 * @param int w
	 * @param int h
	 * @param int c
	 * @param Color col
	 * @param float a
	 */
	public void fillRound(int x, int y, int w, int h, int c, Color col, float a)
	{
		g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, a));
		fillRound(x, y, w, h, c, col);
	}

	
	
	/**Fills a rounded rectangle
	 * int
	 * @param int x
	 * @param int y
	 * @param int w
	 * @param int h
	 * @param int cx
	 * @param int cy
	 */
	public void fillRound(int x, int y, int w, int h, int cx, int cy)
	{
		Point sp = gameToScreen(x, y);
		int sx = (int) sp.getX() + xoffset;
		int sy = (int) sp.getY() + yoffset;
		Point sd = gameToScreen(w, h);
		int sw = (int) sd.getX();
		int sh = (int) sd.getY();
		Point sa = gameToScreen(cx, cy);
		int scx = (int) sa.getX();
		int scy = (int) sa.getY();
		
		g2.fill(new RoundRectangle2D.Double(sx, sy, sw, sh, scx, scy));
	}
	
	/**Draw a string
	 * int
	 * @param String s
	 * @param int x
	 * @param int y
	 */
	public void drawString(String s, int x, int y)
	{
		Point sp = gameToScreen(x, y);
		int sx = (int) sp.getX() + xoffset;
		int sy = (int) sp.getY() + yoffset;

		g2.drawString(s, sx, sy);

	}
	/**Draw a string
	 * double
	 * @param String s
	 * @param double x
	 * @param double y
	 */
	public void drawString(String s, double x, double y)
	{
		Point sp = gameToScreen(x, y);
		int sx = (int) sp.getX() + xoffset;
		int sy = (int) sp.getY() + yoffset;

		g2.drawString(s, sx, sy);

	}
	
	/**Draw a string
	 * int
	 * @param String s
	 * @param int x
	 * @param int y
	 * @param int size
	 */
	public void drawString(String s, int x, int y, int size)
	{
		int sSize = gameYToScreen(size);
		g2.setFont(candara.deriveFont(Font.PLAIN, sSize));

		drawString(s, x, y);
	}

	/**Draw a string
	 * int and Color
	 * @param String s
	 * @param int x
	 * @param int y
	 * @param int size
	 * @param Color c
	 */
	public void drawString(String s, int x, int y, int size, Color c)
	{
		g2.setColor(c);
		drawString(s, x, y, size);
	}

	/**Draw a string
	 * int, Color, float
	 * @param String s
	 * @param int x
	 * @param int y
	 * @param int size
	 * @param Color c
	 * @param float a
	 */
	public void drawString(String s, int x, int y, int size, Color c, float a)
	{
		g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, a));
		drawString(s, x, y, size, c);
	}

	/**Draw a line
	 * int
	 * @param int x1
	 * @param int y1
	 * @param int x2
	 * @param int y2
	 */
	public void drawLine(int x1, int y1, int x2, int y2)
	{
		Point sp = gameToScreen(x1, y1);
		int sx1 = (int) sp.getX() + xoffset;
		int sy1 = (int) sp.getY() + yoffset;
		Point sd = gameToScreen(x2, y2);
		int sx2 = (int) sd.getX() + xoffset;
		int sy2 = (int) sd.getY() + yoffset;

		g2.drawLine(sx1, sy1, sx2, sy2);
	}

	/**
	 * Draw a line
	 * int and Color
	 * @param int x1
	 * @param int y1
	 * @param int x2
	 * @param int y2
	 * @param Color c
	 */
	public void drawLine(int x1, int y1, int x2, int y2, Color c)
	{
		g2.setColor(c);
		drawLine(x1, y1, x2, y2);
	}

	/**
	 * Draw a line
	 * int, Color, float
	 * @param int x1
	 * @param int y1
	 * @param int x2
	 * @param int y2
	 * @param Color c
	 * @param float a
	 */
	public void drawLine(int x1, int y1, int x2, int y2, Color c, float a)
	{
		g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, a));
		drawLine(x1, y1, x2, y2, c);
	}
	
	/**
	 * Draw a line
	 * int, Color, float, float, int, int
	 * @param int x1
	 * @param int y1
	 * @param int x2
	 * @param int y2
	 * @param Color c
	 * @param float a
	 * @param float t
	 * @param int cap
	 * @param int join
	 */
	public void drawLine(int x1, int y1, int x2, int y2, Color c, float a, float t, int cap, int join)
	{
		int tint = gameXToScreen((int) (t*1000));
		float newT = (float)tint/1000;
		g2.setStroke(new BasicStroke(newT, cap, join));
		drawLine(x1, y1, x2, y2, c, a);
	}


	/**
	 * Returns a scanner of a text file, used for reading from text file.
	 * @param fileName
	 * @return
	 */
	public Scanner getScanner(String fileName)
	{
		
		try 
		{
			
			Scanner scan;
			// Encrypted data comes from the classpath under jardata with .f3a. Plain data comes
			// from the Floor3data folder with .txt. Returns null if opening fails.
			if (encrypted)
				scan = new Scanner(ClassLoader.getSystemResourceAsStream("jardata/"+fileName+".f3a"));
			else
				scan = new Scanner(new File("Floor3data"+sep+fileName+".txt"));
			return scan;
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
			return null;
		} 
	}

	/**
	 * Creates the rooms that are declared in the data file
	 */
	public void createRooms()
	{
		// Line format: name: views[-offset] (alt)(alt) [talk] {music, args} "password, bool, args"
		// ~timed exit~ **flag. Everything after the view count is optional. The view count ends at
		// the first of ( [ { " ~ ** that is present, checked in that order, so the sections must
		// appear in that order. Rooms are numbered in file order, and rmap maps the name, without
		// a trailing .png, to that number.
		String dirs = "nesw";
		Scanner scan = getScanner("rooms");
		passCut = 0;
		String p;
		while (scan.hasNext())
		{
			p = scan.nextLine();
			// Decryption runs before the comment and length check, so skipped lines still advance
			// passCut just as they did when the file was encrypted.
			if (encrypted)
				p = decrypt(p, epassword);
			if (p.length() < 2 || p.substring(0, 2).equals("//"))
				continue;
			int spl1 = p.indexOf(":");   // split one
			int spl2 = p.indexOf("(");   // split two	
			int spl3 = p.lastIndexOf(")");   // split three
			int spl4 = p.indexOf("[");
			int spl5 = p.indexOf("]");
			int spl6 = p.indexOf("{");
			int spl7 = p.indexOf("}");
			int spl8 = p.indexOf("\"");
			int spl9 = p.lastIndexOf("\"");
			int spl10 = p.indexOf("~");
			int spl11 = p.lastIndexOf("~");
			int spl12 = p.indexOf("**");

			String rName = p.substring(0, spl1).trim();
			if(rName.length() > 4 && rName.substring(rName.length()-4, rName.length()).equals(".png"))
				rmap.put(rName.substring(0, rName.length()-4), rooms.size());
			else
				rmap.put(rName, rooms.size());
			Room room = new Room();
			rooms.add(room);
			room.setName(rName);

			String nViewss;
			if (spl2 != -1)
				nViewss = p.substring(spl1+1, spl2).trim();
			else if (spl4 != -1)
				nViewss = p.substring(spl1+1, spl4).trim();
			else if (spl6 != -1)
				nViewss = p.substring(spl1+1, spl6).trim();
			else if (spl8 != -1)
				nViewss = p.substring(spl1+1, spl8).trim();
			else if (spl10 != -1)
				nViewss = p.substring(spl1+1, spl10).trim();
			else if (spl12 != -1)
				nViewss = p.substring(spl1+1, spl12).trim();
			else
				nViewss = p.substring(spl1+1, p.length()).trim();

			ArrayList<ArrayList<String>> altargs = new ArrayList<ArrayList<String>>();
			if (spl2 != -1)
			{
				// Everything from the first "(" to the last ")" is split on "(", and each piece
				// loses its final ")" after trimming. Example: "(0,a,b) (2,c,d)" gives [0,a,b] and
				// [2,c,d].
				String[] allargs = p.substring(spl2+1, spl3+1).split("\\(");
				for (int i = 0; i < allargs.length; i++)
				{
					String aarg = allargs[i].trim();
					String[] args = aarg.substring(0, aarg.length()-1).split(",");
					ArrayList<String> argAdd = new ArrayList<String>();
					for (int j = 0; j < args.length; j++)
					{
						argAdd.add(args[j].trim());
					}
					altargs.add(argAdd);
				}
			}

			String[] nViewsa = nViewss.split("-");
			int nViews = Integer.parseInt(nViewsa[0]);
			int off = 0;
			if (nViewsa.length > 1)
				off = Integer.parseInt(nViewsa[1]);
			for (int i = off; i < nViews+off; i++)
			{
				int temp = i;
				// With two views, i is replaced so the views land on opposite directions, off and
				// off+2, and is restored from temp at the end of the pass. Example: "2-1" makes
				// views for directions 1 and 3, 'e' and 'w'.
				if(nViews == 2)
					i = off + room.getNumOfViews()*2;
				String vName = makeName(rName, dirs, i, "");
				View newView = new View(vName, this);
				room.addView(newView);
				for (int j = 0; j < altargs.size(); j++)
				{
					ArrayList<String> args = altargs.get(j);
					// An alt applies when its first argument equals the direction index i, not the
					// view's position in the room.
					if (Integer.parseInt(args.get(0)) == i)
					{
						String alt = makeName(rName, dirs, i, args.get(2));
						// Alt arguments are direction, condition and image suffix. With five or
						// more arguments, the fourth is an overlay group only if it starts with
						// "t", and the fifth supplies two integers. With exactly four, the fourth
						// is read as an overlay group whatever it starts with. Overlay fields 1 to
						// 4 are read as integers, and field 0 is ignored.
						if (args.size() > 4 && args.get(3).substring(0, 1).toLowerCase().equals("t"))
						{
							String[] oargs = args.get(3).split(":");
							for (int k = 0; k < oargs.length; k++)
								oargs[k] = oargs[k].trim();
							String[] anargs = args.get(4).split(":");
							for (int k = 0; k < anargs.length; k++)
								anargs[k] = anargs[k].trim();
							newView.addAlt(alt, args.get(1), Integer.parseInt(oargs[1]), Integer.parseInt(oargs[2]), Integer.parseInt(oargs[3]), Integer.parseInt(oargs[4]), Integer.parseInt(anargs[0]), Integer.parseInt(anargs[1]));
						}
						else
						{
							if (args.size() > 4)
							{
								String[] anargs = args.get(4).split(":");
								for (int k = 0; k < anargs.length; k++)
									anargs[k] = anargs[k].trim();
								newView.addAlt(alt, args.get(1), Integer.parseInt(anargs[0]), Integer.parseInt(anargs[1]));
							}
							else if (args.size() > 3)
							{
								String[] oargs = args.get(3).split(":");
								for (int k = 0; k < oargs.length; k++)
									oargs[k] = oargs[k].trim();
								newView.addAlt(alt, args.get(1), Integer.parseInt(oargs[1]), Integer.parseInt(oargs[2]), Integer.parseInt(oargs[3]), Integer.parseInt(oargs[4]));
							}
							else
								newView.addAlt(alt, args.get(1));
						}
					}
				}
				// Only rooms with four or two views get turn areas along the left and right edges.
				if (nViews == 4 || nViews == 2)  // Add arrows
				{
					newView.addClickable(new Clickable(0, 0, 150, 450, "left", this, null));
					newView.addClickable(new Clickable(650, 0, 800, 450, "right", this, null));
				}
				if (nViews == 1)
					newView.setDir(i);
				if(nViews == 2)
				{
					newView.setDir(off+(room.getNumOfViews()-1)*2);
					i = temp;
				}
			}
			if (spl4 != -1)
			{
				String talk = p.substring(spl4+1, spl5).trim();
				String[] talkargs = talk.split(",");
				for (int j = 0; j < talkargs.length; j++)
				{
					talkargs[j] = talkargs[j].trim();	
				}
				room.setTalk(talkargs);
			}
			if (spl6 != -1)
			{
				String bgmusicraw = p.substring(spl6+1, spl7).trim();
				String[] bgmusicargs = bgmusicraw.split(",");
				ArrayList<String> bgmusicer = new ArrayList<String>();
				for (int j = 0; j < bgmusicargs.length; j++)
				{
					if (j == 0)
						room.setMusic(bgmusicargs[j].trim());
					else
						bgmusicer.add(bgmusicargs[j].trim());
				}
				room.setMusicArgs(bgmusicer);
			}
			if (spl8 != -1)
			{
				// Password section: the password, the bool it toggles (registered here), then the
				// movie to play and optionally the room and direction to move to.
				String pass = p.substring(spl8+1, spl9).trim();
				ArrayList<String> par = new ArrayList<String>();
				String[] passarg = pass.split(",");
				for (int j = 0; j < passarg.length; j++)
				{
					passarg[j] = passarg[j].trim();
					if (j > 1)
						par.add(passarg[j]);
				}
				room.setPassword(passarg[0], passarg[1]);
				room.setPassArgs(par);
				clickCreateStuff(passarg[1]);
			}
			if (spl10 != -1)
			{
				// Timed exit: delay in ticks, target room, direction, then optionally a movie name
				// (with an optional sound) or "se:" followed by a sound name. updateCount fires
				// it.
				String temp = p.substring(spl10+1, spl11).trim();
				String[] targs = temp.split(",");
				// The target room name is looked up before trimming, so it must have no spaces
				// around it. That room must also appear on an earlier line of this file for rmap
				// to hold it.
				targs[1] = getRoomNo(targs[1]) + "";
				ArrayList<String> intargs = new ArrayList<String>();
				for (int j = 0; j < targs.length; j++)
				{
					intargs.add(targs[j].trim());
				}
				room.setTemp(intargs);
			}
			if (spl12 != -1)
			{
				// Only the first character after "**" is read: c marks a credits room, h hides the
				// HUD, j shows the bouncing head.
				char ch = p.substring(spl12+2, spl12+3).charAt(0);
				switch (ch)
				{
					case 'c':
						room.setCredits(true);
						break;
					case 'h':
						room.setHud(false);
						break;
					case 'j':
						room.setJackson(true);
						break;
					default:
						break;
				}
			}
		}
		scan.close();

	}

	public String makeName(String rName, String dirs, int i, String suffix)
	{
		// Example: makeName("hall", "nesw", 2, "") gives "images/halls.jpg". A room or alt name
		// ending in ".png" switches the extension to png. i must be 0 to 3.
		if(rName.length() >= 4 && rName.substring(rName.length()-4, rName.length()).toLowerCase().equals(".png"))
			return "images/" + rName.substring(0, rName.length()-4) + dirs.substring(i, i+1) + suffix + ".png";
		else if(suffix.length() >= 4 && suffix.substring(suffix.length()-4, suffix.length()).toLowerCase().equals(".png"))
			return	"images/" + rName + dirs.substring(i, i+1) +
					suffix.substring(0, suffix.length()-4) +".png";
		else
			return	"images/" + rName + dirs.substring(i, i+1) + suffix +".jpg";
	}

	/**
	 * Create the adjacencies between rooms.
	 */
	public void createAdjacencies()
	{
		Scanner scan = getScanner("adjacencies");
		passCut = 0;
		String a;
		while (scan.hasNext())
		{

			a = scan.nextLine();
			if (encrypted)
				a = decrypt(a, epassword);
			if (a.length() < 2 || a.substring(0, 2).equals("//"))
				continue;

			// Line format: room: view = target, type[;...]. With a ";", the text before it is the
			// type, taken without expanding abbreviations, and no click area is added. Otherwise f
			// and b expand, and forward or backward get their standard click areas.
			int spl1 = a.indexOf(":");
			int spl2 = a.indexOf("=");
			int spl3 = a.indexOf(",");
			int spl4 = a.indexOf(";");

			// Both room names must already be in rmap, so this must run after createRooms.
			int s = rmap.get(a.substring(0, spl1).trim());
			int v = Integer.parseInt(a.substring(spl1+1, spl2).trim());
			int d = rmap.get(a.substring(spl2+1, spl3).trim());
			View view = rooms.get(s).getView(v);
			String t;
			if (spl4 != -1)
				t = a.substring(spl3+1, spl4).trim();
			else
			{
				t = abrev(a.substring(spl3+1, a.length()).trim());
				if (t.equals("forward"))
					view.addClickable(new Clickable(150, 0, 650, 450, t, this, null));
				if (t.equals("backward"))
					view.addClickable(new Clickable(0, 360, 800, 450, t, this, null));
			}
			view.addAdj(t ,d);
		}
		scan.close();
	}

	/**
	 * Creates the clickables
	 */
	public void createClickables()
	{
		Scanner scan = getScanner("clickables");
		passCut = 0;
		String c;
		while (scan.hasNext())
		{
			c = scan.nextLine();
			if (encrypted)
				c = decrypt(c, epassword);
			if (c.length() < 2 || c.substring(0, 2).equals("//"))
				continue;
			// Line format: room: view = x1, y1; x2, y2 - type (options) {sound}, with coordinates
			// in game units.
			int spl1 = c.indexOf(":");  // Room name
			int spl2 = c.indexOf("=");  // View number
			int spl3 = c.indexOf(",");  // Starting X
			int spl4 = c.indexOf(";");  // Starting Y
			int spl5 = c.indexOf(",", spl4);  // Ending X
			// Ending Y stops at the first "-" in the line, so no coordinate before it can be
			// negative.
			int spl6 = c.indexOf("-"); // Ending Y
			int spl7 = c.indexOf("(");
			int spl8 = c.indexOf(")");
			int spl9 = c.indexOf("{");
			int spl10 = c.indexOf("}");

			int r = rmap.get(c.substring(0, spl1).trim());
			int v = Integer.parseInt(c.substring(spl1+1, spl2).trim());

			int x1 = Integer.parseInt(c.substring(spl2+1, spl3).trim());
			int y1 = Integer.parseInt(c.substring(spl3+1, spl4).trim());
			int x2 = Integer.parseInt(c.substring(spl4+1, spl5).trim());
			int y2 = Integer.parseInt(c.substring(spl5+1, spl6).trim());
			String type = abrev(c.substring(spl6+1, spl7).trim());
			String optParse = c.substring(spl7+1, spl8).trim();
			String[] options = optParse.split(",");
			for (int i = 0; i < options.length; i++)
				options[i] = options[i].trim();


			if (type.equals("held") || type.equals("bool") || type.equals("movie") || type.equals("agent") || type.equals("vinyl") || type.equals("music") || type.equals("hover"))
			{
				// The name as it is registered: without an "s:" stat prefix or a leading "!".
				String bname = options[0].replaceFirst("(?i)^s:", "").replaceFirst("^!", "");
				if ((type.equals("held") || type.equals("vinyl")) && !boolmap.containsKey(bname))
				{
					// These ids are taken as bools.size() before clickCreateStuff runs, so they
					// equal the index the name is about to receive. For names already registered
					// nothing is added.
					heldids.add(bools.size());
				}
				if (type.equals("hover") && !boolmap.containsKey(bname))
				{
					hoverids.add(bools.size());
				}

				if (options[0].length() >= 2 && options[0].substring(0, 2).toLowerCase().equals("s:"))
				{
					statids.add(boolmap.containsKey(bname) ? boolmap.get(bname) : bools.size());
					options[0] = options[0].substring(2);

				}
				String opt0 = options[0];

				// A leading "!" is dropped so the plain name gets registered.
				if (opt0.substring(0, 1).equals("!"))
					opt0 = opt0.substring(1, opt0.length());
				clickCreateStuff(opt0);
				if ((type.equals("held") || type.equals("hover")) && options.length > 2 && !boolmap.containsKey(options[2]))
				{
					boolmap.put(options[2], bools.size());
					bools.add(false);
				}
			}
			if (type.equals("int") && !intmap.containsKey(options[0]))
			{
				if (options[0].length() >= 2 && options[0].substring(0, 2).toLowerCase().equals("s:"))
				{
					zstatids.add(ints.size());
					options[0] = options[0].substring(2);
				}
				intmap.put(options[0], ints.size());
				ints.add(0);
			}
			if (type.equals("password") && options.length > 2 && !boolmap.containsKey(options[2]))
			{

				heldids.add(bools.size());
				boolmap.put(options[2], bools.size());
				bools.add(false);
			}
			if ((type.equals("message") || type.equals("decrypt")) && options.length > 2)
			{
				String opt2 = options[2];
				if (opt2.substring(0, 1).equals("!"))
					opt2 = opt2.substring(1, opt2.length());
				clickCreateStuff(opt2);
			}
			Clickable clickToAdd = new Clickable(x1, y1, x2, y2, type, this, options);
			if (spl9 != -1)
			{
				String soundeff = c.substring(spl9+1, spl10).trim();
				clickToAdd.setSound(soundeff);
			}
			rooms.get(r).getView(v).addClickable(clickToAdd);
		}
		scan.close();
		for (int i = 0; i < rooms.size(); i++)
		{
			Room r = rooms.get(i);
			// Rooms with talk get a "chat" area over the chat box on every view, from x
			// (GAMEX-chatSize)/2 and from y ypos to ypos+yheight. With GAMEX 800 that is x 50 to
			// 750, y 320 to 415.
			int x1 = (GAMEX - chatSize)/2;
			if (r.getTalk() != null)
			{
				String[] options = new String[2];
				options[0] = "0";
				options[1] = "chatVisible";
				for (int j = 0; j < r.getNumOfViews(); j++)
				{
					r.getView(j).addClickable(new Clickable(x1, ypos, x1+chatSize, ypos+yheight, "chat", this, options));
				}
			}

		}
	}
	/**
	 * Registers the bools or z ints named in a condition, splitting on &
	 * @param ccs
	 */
	public void clickCreateStuff(String ccs)
	{
		if (ccs.indexOf("&") != -1)
		{
			String[] parts = ccs.split("&");
			for (int i = 0; i < parts.length; i++)
			{
				clickCreateStuff(parts[i].trim());
			}
			return;
		}
		// "z:name..." registers an int and anything else a bool. New entries start at 0 or false,
		// and a name seen again keeps its first index.
		if (ccs.length() > 2 && ccs.substring(0,2).equals("z:"))
		{
			String[] cl = ccs.split(":");
			String iname = cl[1].trim();
			
			if (!intmap.containsKey(iname))
			{
				intmap.put(iname, ints.size());
				ints.add(0);
			}
		}
		else if (!boolmap.containsKey(ccs))
		{
			boolmap.put(ccs.trim(), bools.size());
			bools.add(false);
		}
	}

	/**
	 * Creates the strings for talking
	 */
	public void createStrings()
	{
		Scanner scan = getScanner("strings");
		passCut = 0;
		String s;
		while (scan.hasNext())
		{
			s = scan.nextLine();
			if (encrypted)
				s = decrypt(s, epassword);
			if (s.length() < 2 || s.substring(0, 2).equals("//"))
				continue;
			// Line format: speaker[`zname`value] [index] (phrase) {args}. Lines with the same
			// speaker and index become the choices of one dialogue line.
			int spl1 = s.indexOf("[");
			int spl2 = s.indexOf("]");
			int spl4 = s.indexOf("(");
			int spl5 = s.indexOf(")");
			int spl6 = s.indexOf("{");
			int spl7 = s.indexOf("}");
			String npcfun = s.substring(0, spl1).trim();
			String[] npclist = npcfun.split("`");
			String npc = npclist[0];
			if (npclist.length > 1)
			{

				String zname = npclist[1].trim();
				int zval = Integer.parseInt(npclist[2].trim());
				if (messages.containsKey(zname))
				{
					// Message entries are keyed by z name plus position: the first line tagged
					// `money`10 stores "money0", the next tagged line "money1". checkMessages
					// shows the first whose value matches.
					messageName.put(zname + messages.get(zname).size(), npc);
					messages.get(zname).add(zval);
				}
				else
				{
					ArrayList<Integer> zlist = new ArrayList<Integer>();
					messageName.put(zname + zlist.size(), npc);
					zlist.add(zval);
					messages.put(zname, zlist);
				}
			}


			int strIdx = Integer.parseInt(s.substring(spl1+1, spl2).trim());

			String phrase = s.substring(spl4+1, spl5).trim();
			String[] strargs = s.substring(spl6+1, spl7).trim().split(",");
			for (int i = 0; i < strargs.length; i++)
			{
				strargs[i] = strargs[i].trim();
			}

			if (!strings.containsKey(npc))
			{
				strings.put(npc, new ArrayList<ArrayList<ArrayList<String>>>());
			}

			// Only one list is appended, so a speaker's indices must run 0, 1, 2... without gaps.
			// A larger jump fails at the get below.
			if (strIdx >= strings.get(npc).size())
			{
				strings.get(npc).add(new ArrayList<ArrayList<String>>());
			}
			ArrayList<ArrayList<String>> strline = strings.get(npc).get(strIdx);
			ArrayList<String> arglist = new ArrayList<String>();
			arglist.add(phrase);
			for (int i = 0; i < strargs.length; i++)
			{
				arglist.add(strargs[i]);
				if (i == 2)
				{
					makeStuff(strargs[2]);
				}
			}
			strline.add(arglist);
		}
		scan.close();
	}
	/**
	 * Registers names from the third dialogue argument like clickCreateStuff, but also honours an
	 * "s:" stat prefix. For "z:" entries only the name up to the next ":" is kept, so
	 * "z:money:rel:5" registers money.
	 */
	public void makeStuff(String stuff)
	{

		if (stuff.indexOf("&") != -1)
		{
			String[] stuffs = stuff.split("&");
			for (int i = 0; i < stuffs.length; i++)
			{
				makeStuff(stuffs[i].trim());
			}
			return;
		}
		if(stuff.length() > 1 && stuff.substring(0, 2).toLowerCase().equals("z:"))
		{
			String strargs2 = stuff.substring(2, stuff.length()).trim();
			if(strargs2.length() >= 2 && strargs2.substring(0, 2).toLowerCase().equals("s:"))
			{
				zstatids.add(ints.size());
				strargs2 = strargs2.substring(2);
			}
			strargs2 = strargs2.substring(0, strargs2.indexOf(":"));
			if (!intmap.containsKey(strargs2))
			{
				intmap.put(strargs2, ints.size());
				ints.add(0);
			}
		}
		else if (!boolmap.containsKey(stuff.trim()))
		{
			if(stuff.length() >= 2 && stuff.substring(0, 2).toLowerCase().equals("s:"))
			{
				statids.add(bools.size());
				stuff = stuff.substring(2);
			}
			boolmap.put(stuff.trim(), bools.size());
			bools.add(false);
		}
	}
	/**
	 * Creates the cursors used in the program
	 */
	public void createCursors()
	{
		Image forward = toolkit.getImage(ClassLoader.getSystemResource("images/curforward.png"));
		Image backward = toolkit.getImage(ClassLoader.getSystemResource("images/curbackward.png"));
		Image right = toolkit.getImage(ClassLoader.getSystemResource("images/curright.png"));
		Image left = toolkit.getImage(ClassLoader.getSystemResource("images/curleft.png"));
		Image click = toolkit.getImage(ClassLoader.getSystemResource("images/curclick.png"));
		Point fpoint = new Point(6,0);
		Point lpoint = new Point(0,6);
		Point rpoint = new Point(22,6);
		Point cpoint = new Point(10,0);
		cursors.put("forward", toolkit.createCustomCursor(forward, fpoint, "forward"));
		cursors.put("backward", toolkit.createCustomCursor(backward, fpoint, "backward"));
		cursors.put("left", toolkit.createCustomCursor(left, lpoint, "left"));
		cursors.put("right", toolkit.createCustomCursor(right, rpoint, "right"));
		cursors.put("move", toolkit.createCustomCursor(forward, fpoint, "move"));
		//--------------Clickable Cursors----------------
		cursors.put("bool", toolkit.createCustomCursor(click, cpoint, "bool"));
		cursors.put("held", toolkit.createCustomCursor(click, cpoint, "held"));
		cursors.put("int", toolkit.createCustomCursor(click, cpoint, "int"));
		cursors.put("movie", toolkit.createCustomCursor(click, cpoint, "movie"));
		cursors.put("message", toolkit.createCustomCursor(click, cpoint, "message"));
		cursors.put("password", toolkit.createCustomCursor(click, cpoint, "password"));
		cursors.put("agent", toolkit.createCustomCursor(forward, fpoint, "agent"));
		cursors.put("vinyl", toolkit.createCustomCursor(click, cpoint, "vinyl"));
		cursors.put("music", toolkit.createCustomCursor(click, cpoint, "music"));
		cursors.put("hover", toolkit.createCustomCursor(forward, fpoint, "hover"));
		cursors.put("decrypt", toolkit.createCustomCursor(click, cpoint, "decrypt"));
		//--------------Default Cursor---------------
		cursors.put("default", new Cursor(Cursor.DEFAULT_CURSOR));
	}
	
	/**
	 * Load the menu item images.
	 */
	public void loadItems()
	{
		try
		{
			items.put("cam", ImageIO.read(ClassLoader.getSystemResource("images/itemcam.png")));
			items.put("coke", ImageIO.read(ClassLoader.getSystemResource("images/itemcoke.png")));
			items.put("phone", ImageIO.read(ClassLoader.getSystemResource("images/itemphone.png")));
			items.put("pic", ImageIO.read(ClassLoader.getSystemResource("images/itempic.png")));
			items.put("tank", ImageIO.read(ClassLoader.getSystemResource("images/itemtank.png")));
			items.put("jackson", ImageIO.read(ClassLoader.getSystemResource("images/jacksonhead.png")));
			
		}
		catch(IOException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Creates the agents
	 */
	public void createAgents()
	{
		Scanner scan = getScanner("agents");
		passCut = 0;
		String s;
		while (scan.hasNext())
		{
			s = scan.nextLine();
			if (encrypted)
				s = decrypt(s, epassword);
			if (s.length() < 2 || s.substring(0, 2).equals("//"))
				continue;
			int spl1 = s.indexOf("(");
			int spl2 = s.indexOf(")");
			int spl3 = s.indexOf("{");
			int spl4 = s.indexOf("}");
			String agentName = s.substring(0, spl1).trim();
			BufferedImage agimg;
			try {
				agimg = ImageIO.read(ClassLoader.getSystemResource("images/" + agentName + ".png"));
			} catch (Exception e) {
				e.printStackTrace();
				agimg = null;
			}
			// Arguments: start room, direction, two RGB colours for the HUD gradient, the bool
			// that makes the agent selectable, and the movie count, where a negative count gives
			// each movie its own room. An optional {mint, n} or {var, label, int name} follows.
			String[] agargs = s.substring(spl1+1, spl2).trim().split(",");
			for (int i = 0; i < agargs.length; i++)
				agargs[i] = agargs[i].trim();
			int r = rmap.get(agargs[0]);
			int d = Integer.parseInt(agargs[1]);
			Color c1 = new Color(Integer.parseInt(agargs[2]), 
			Integer.parseInt(agargs[3]), Integer.parseInt(agargs[4]));
			Color c2 = new Color(Integer.parseInt(agargs[5]), 
			Integer.parseInt(agargs[6]), Integer.parseInt(agargs[7]));
			String bool = agargs[8];
			int numMov = Integer.parseInt(agargs[9]);

			Agent newAgent = new Agent(agentName, agimg, r, d, c1, c2, bool, numMov, this);
			if (spl3 != -1)
			{
				String[] specarg = s.substring(spl3+1, spl4).trim().split(",");
				for (int i = 0; i < specarg.length; i++)
					specarg[i] = specarg[i].trim();
				if (specarg[0].equals("mint") && Integer.parseInt(specarg[1]) != -1)
					newAgent.setMint(Integer.parseInt(specarg[1]));
				if (specarg[0].equals("var"))
				{
					newAgent.setVarName(specarg[1]);
					newAgent.setVar(specarg[2]);
				}
			}
			allagents.add(newAgent);
			// The per-agent movie counter and "is<name>" bool are registered only on the first
			// call. newGame calls this again and reuses them.
			if (boot)
			{
				intmap.put(agentName + "movie", ints.size());
				ints.add(0);
				boolmap.put("is"+agentName, bools.size());
				bools.add(false);
			}
		}
		boot = false;
		scan.close();
		for (int i = 0; i < allagents.size(); i++)
		{
			if (getBool(allagents.get(i).getBool()))
			{
				agents.add(allagents.get(i));
			}
		}
		// At least one agent's bool must be true at this point.
		agent = agents.get(0);
		setBool("is" + agent.getName(), true);
		resetMuse();
		move(agent, agent.getRoom(), agent.getDir());
	}

	public void createCredits()
	{
		Scanner scan = getScanner("credits");
		passCut = 0;
		String s;
		int credcut = 0;
		credits.add(new ArrayList<ArrayList<String>>());
		while (scan.hasNext())
		{
			s = scan.nextLine();
			if (encrypted)
				s = decrypt(s, epassword);
			if (s.length() < 2 || s.substring(0, 2).equals("//"))
				continue;
			// "#next" starts a new screen, and credSpot chooses which screen drawCredits shows.
			if (s.equals("#next"))
			{
				credcut++;
				credits.add(new ArrayList<ArrayList<String>>());
			}
			else
			{
				ArrayList<String> credit = new ArrayList<String>();
				// Fields are split on commas, so a credit's text writes its commas as ";".
				String[] credargs = s.split(",");
				for (int i = 0; i < credargs.length; i++)
				{
					if (i == 0)  // Don't replace ; with , in arguments except for credit (0)
						credit.add(credargs[i].trim().replaceAll(";", ","));  
					else
						credit.add(credargs[i].trim());
				}
				credits.get(credcut).add(credit);

			}
		}
		scan.close();
	}

	/**
	 * Sets the cursor to an index in the cursor array
	 * @param c
	 */
	public void setCurs(String c)
	{
		setCursor(cursors.get(c));
	}

	/** 
	 * Converts an abbreviation, if any, to a word index
	 * @param s
	 * @return
	 */
	public String abrev(String s)
	{
		if (abrev.containsKey(s))
			return abrev.get(s);
		return s;
	}

	/**
	 * Returns an array list of rooms
	 * @return
	 */
	public ArrayList<Room> getRooms()
	{
		return rooms;
	}

	public Agent getAgent()
	{
		return agent;
	}

	/**
	 * Prints a newline
	 */
	public void p()
	{
		System.out.println();
	}

	/**
	 * Prints an integer
	 * @param n
	 */
	public void p(int n)
	{
		System.out.println(n);
	}

	/**
	 * Prints a string
	 * @param s
	 */
	public void p(String s)
	{
		System.out.println(s);
	}

	/**
	 * Prints a boolean
	 * @param b
	 */
	public void p(boolean b)
	{
		System.out.println(b);
	}

	/**
	 * Prints a double
	 * @param d
	 */
	public void p(double d)
	{
		System.out.println(d);
	}

	public void move(int r)
	{
		move(agent, r);
	}
	public void move(Agent agent, int r)
	{
		move(agent, r, agent.getDir());
	}
	/**
	 * Transfers the agent to a room
	 * @param r
	 */
	public void move(Agent agent, int r, int d)
	{
		password = "";
	
		// Clearing the typed password and recut gives every room a fresh password entry and timer.
		recut = 0;
		Room ro = rooms.get(r);
		String romuse = ro.getMusic();
		ArrayList<String> roarg = ro.getMusicArgs();
		String agmuse = rooms.get(agent.getRoom()).getMusic();
		ArrayList<String> agarg = rooms.get(agent.getRoom()).getMusicArgs();

		// Music args are [condition, alternative]. When the condition is false, the alternative
		// track replaces the room's track, for both the old and the new room.
		if(roarg != null && roarg.size() > 1 && !getBool(roarg.get(0)))
			romuse = roarg.get(1);
		if(agarg != null && agarg.size() > 1 && !getBool(agarg.get(0)))
			agmuse = agarg.get(1);
		// The single-file vinyl always stops on a move. The "amp:" vinyl keeps playing only when
		// the new room also uses "amp:" music.
		if(vinyl != null)
		{
			vinyl.kill();
			vinyl = null;
		}
		if(vinyl2 != null && (romuse == null || (romuse.length() >= 4 && !romuse.substring(0, 4).equals("amp:"))))
		{
			vinyl2.kill();
			vinyl2 = null;
		}
		if (romuse == null)
		{
			if (agmuse != null && !agmuse.equals("vinyl") && music != null)
			{
				music.stop();
				music.close();
			}
		}
		else if(((agmuse == null && romuse != null) || (agmuse != null && agmuse.equals("vinyl") )))
		{
			playMusic(romuse, r);
		}
		else
		{
			if (vinyl2 != null && agmuse.length() >= 4 && romuse.length() >= 4)
			{
				// Both rooms use "amp:" music, so only the amplitude changes, to field 2 of the
				// new room's entry.
				if(agmuse.substring(0, 4).equals("amp:") && romuse.substring(0, 4).equals("amp:"))
				{
					String[] marg = romuse.split(":");
					vinyl2.setAmp(Integer.parseInt(marg[2]));
				}
				else
				{
					if(!agmuse.equals(romuse) && !agmuse.equals("vinyl"))
					{
						music.stop();
						music.close();
						playMusic(romuse, r);
					}
				}
			}
			else if (!agmuse.equals(romuse) && !agmuse.equals("vinyl"))
			{
				if (music != null)
				{
					music.stop();
					music.close();
				}
				playMusic(romuse, r);
			}
		}
		agent.transfer(r, d);
		// Queue the new room and its neighbours for loading
		shouldLoad = new ArrayList<Integer>();
		shouldLoad.add(r);
		ArrayList<Integer> adjRooms = ro.getAdj();
		for (int i = 0; i < adjRooms.size(); i++)
		{
			shouldLoad.add(adjRooms.get(i));
		}
		// prevLoad is handed over so the loader receives the previous room set along with the new
		// one.
		loaders.add(new Loader(this, d, shouldLoad, prevLoad));

		prevLoad = shouldLoad;

		// A talk list with one entry, or with "t" second, opens the chat on entry. Otherwise the
		// chat closes.
		if(ro.getTalk() != null && (ro.getTalk().length == 1 || (ro.getTalk()[1].toLowerCase().equals("t"))))
			chat = new Chat(this, strings.get(ro.getTalk()[0]));
		else
		{
			chat = null;
			setBool("chatVisible", false);
		}
	}


	public Graphics2D getG2()
	{
		return g2;
	}

	/**
	 * Saves the current gamestate
	 */
	public void save()
	{
		try{
			String write = "save.txt";
			if (encrypted)
				write = "save.f3a";

			// Save files always go in Floor3data under the working directory, in both modes.
			new File("Floor3data").mkdirs();
			FileWriter fw = new FileWriter("Floor3data" + sep + write);
			PrintWriter pw = new PrintWriter(fw);
			// Save layout, one value per line: lcut, lccut, "AGENTS:", the current agent's name,
			// then a room line and a direction line for every agent in allagents order, "BOOLS:",
			// every non-stat bool in index order, "INTS:", every non-stat int in index order. Bool
			// and int indices follow the order names were registered while parsing the data files,
			// so changing those files can misalign older saves.
			passCut = 0;
			printEnc(pw, lcut+"");
			printEnc(pw, lccut+"");

			printEnc(pw, "AGENTS:");

			printEnc(pw, agent.getName());

			for (int i = 0; i < allagents.size(); i++)
			{
				printEnc(pw, allagents.get(i).getRoom()+"");
				printEnc(pw, allagents.get(i).getDir()+"");
			}
			printEnc(pw, "BOOLS:");
			for (int i = 0; i < bools.size(); i++)
			{
				if (!isStat(i))
				{
					// True is written as one fixed word and false as one of two other words picked
					// at random. Load treats every line other than the true word as false.
					if (bools.get(i))
						printEnc(pw, "jared");
					else
					{
						int ayn = (int) (Math.random()*2);
						if (ayn == 0)
							printEnc(pw, "sucks");
						else
							printEnc(pw, "cocks");
					}
				}
			}
			printEnc(pw, "INTS:");
			for (int i = 0; i < ints.size(); i++)
			{
				if (!isZStat(i))
					printEnc(pw, ints.get(i)+"");
			}

			pw.close();
			fw.close();
			floatMessage("Game saved", 60);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			floatMessage("Game not saved", 60);
		}
	}
	/**
	 * Prints a line to the PrintWriter that is encrypted or not.
	 * @param pw
	 * @param s
	 */
	public void printEnc(PrintWriter pw, String s)
	{
		if (encrypted)
			pw.println(encrypt(s, epassword));
		else 
			pw.println(s);
				
	}
	
	/**
	 * Saves the game stats
	 */
	public void saveStats()
	{
		try
		{
			String write = "stats.txt";
			if (encrypted)
				write = "stats.f3a";
			new File("Floor3data").mkdirs();
			FileWriter fw = new FileWriter("Floor3data" + sep + write);
			PrintWriter pw = new PrintWriter(fw);
			passCut = 0;
			printEnc(pw, gcut+"");
			printEnc(pw, gccut+"");

			printEnc(pw, "BOOLS:");
			for (int i = 0; i < bools.size(); i++)
			{
				if (isStat(i))
				{
					if (bools.get(i))
						printEnc(pw, "jared");
					else
					{
						int ayn = (int) (Math.random()*2);
						if (ayn == 0)
							printEnc(pw, "sucks");
						else
							printEnc(pw, "cocks");
					}
				}
			}
			printEnc(pw, "INTS:");
			for (int i = 0; i < ints.size(); i++)
			{
				if (isZStat(i))
					printEnc(pw, ints.get(i)+"");
			}

			pw.close();
			fw.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Loads the saved game
	 */
	public void load() 
	{
		// Any exception ends loading where it happened. Values read before it keep their new
		// state, and the saved agent is not restored.
		try
		{
			String read = "save.txt";
			if (encrypted)
				read = "save.f3a";
			Scanner scan = new Scanner(new File("Floor3data" + sep + read));
			passCut = 0;
			lcut = Integer.parseInt(scanEnc(scan));
			lccut = Integer.parseInt(scanEnc(scan));
			
			String inLine = "";
			scanEnc(scan); // AGENTS:

			String agentName = scanEnc(scan);

			// Reads room/direction pairs until the "BOOLS:" line. Pair i goes to allagents.get(i),
			// so agents must be created in the same order as when saving.
			for (int i = 0; ; i++)
			{
				inLine = scanEnc(scan);
				if (inLine.equals("BOOLS:"))
					break;

				int roomNum = Integer.parseInt(inLine);
				int dirNum = Integer.parseInt(scanEnc(scan));
				allagents.get(i).transfer(roomNum, dirNum);
			}
			// Stat bools live in the stats file, so they are skipped here
			for (int i = 0; ; i++)
			{
				// Stat indices are skipped without reading a line because save never wrote them.
				// Past the end of bools nothing is skipped, so the next line read must be "INTS:".
				if (isStat(i) && i < bools.size())
					continue;
				String boolLine = scanEnc(scan);
				if (boolLine.equals("INTS:"))
					break;
				else if (boolLine.equals("jared"))
					bools.set(i, true);
				else
					bools.set(i, false);

			}

			// Reads ints until the file ends, again skipping stat indices without consuming a
			// line.
			for (int i = 0; scan.hasNext(); i++)
			{
				if (isZStat(i))
					continue;
				String intLine = scanEnc(scan);
				ints.set(i, Integer.parseInt(intLine));
			}

			// The saved agent becomes current and is moved into its own saved room. This also
			// resets music, loading and chat for that room.
			for (int i = 0; i < allagents.size(); i++)
			{
				if (allagents.get(i).getName().equals(agentName))
				{
					agent = allagents.get(i);
					move(agent, agent.getRoom(), agent.getDir());
				}
			}
			scan.close();
		}
		catch(Exception e)
		{

		}
	}
	
	/**
	 * Returns the next line scanned, encrypted or not.
	 * @param scan
	 * @return
	 */
	public String scanEnc(Scanner scan)
	{
		if (encrypted)
			return decrypt(scan.nextLine(), epassword);
		return scan.nextLine();
	}
	
	/**
	 * Loads the player's stats
	 */
	public void loadStats()
	{
		try
		{
			String read = "stats.txt";
			if (encrypted)
				read = "stats.f3a";
			Scanner scan = new Scanner(new File("Floor3data" + sep + read));
			passCut = 0;
			gcut = Integer.parseInt(scanEnc(scan));
			gccut = Integer.parseInt(scanEnc(scan));

			scanEnc(scan); // BOOLS:

			// Only stat bools are stored in the stats file
			for (int i = 0; ; i++)
			{
				// Mirror of load: this file holds only stat bools, so non-stat indices are skipped
				// without reading a line.
				if (!isStat(i) && i < bools.size())
					continue;
				String boolLine = scanEnc(scan);
				if (boolLine.equals("INTS:"))
					break;
				else if (boolLine.equals("jared"))
					bools.set(i, true);
				else
					bools.set(i, false);
			}

			for (int i = 0; scan.hasNext(); i++)
			{
				if (!isZStat(i))
					continue;
				String intLine = scanEnc(scan);
				ints.set(i, Integer.parseInt(intLine));
			}

			scan.close();
		}
		catch(Exception e)
		{

		}	
	}
	
	/**
	 * Starts a new game
	 */
	public void newGame()
	{
		for (int i = 0; i < bools.size(); i++)
		{
			if (!isStat(i))
				bools.set(i, false);
		}
		for (int i = 0; i < ints.size(); i++)
		{
			if (!isZStat(i))
				ints.set(i, 0);
		}
		// Agents are rebuilt from the data file, so they return to their starting rooms.
		allagents = new ArrayList<Agent>();
		agents = new ArrayList<Agent>();

		createAgents();
		lcut = 0;
		lccut = 0;
		recut = 0;
		// Restores the starting value 3 that the constructor gives "accuse".
		setInt("accuse", true, 3);
		setBool("infinitedammits", infinitedammits);

		
	}
	
	/**
	 * Returns a boolean to tell if the ID is a statistic.
	 * @param id
	 * @return
	 */
	public boolean isStat(int id)
	{
		for (int i = 0; i < statids.size(); i++)
		{
			if (id == statids.get(i))
			{
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Returns a boolean to tell if the int ID is a statistic.
	 * @param id
	 * @return
	 */
	public boolean isZStat(int id)
	{
		for (int i = 0; i < zstatids.size(); i++)
		{
			if (id == zstatids.get(i))
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Quits the game
	 */
	public void quit()
	{
		// Stats are saved on quit. The game itself is saved only by the Save button.
		saveStats();
		System.exit(0);
	}
	
	/**
	 * Appends to the typed password and checks it against the room's password.
	 * @param pass
	 */
	public void setPass(String pass)
	{
		password += pass;
		
		String ropa = rooms.get(agent.getRoom()).getPassword(); // room's password
		if (password.length() >= 5 && password.substring(password.length() - 5).equals("jared"))
		{
			playSound("allofme");
		}
		if (password.length() >= 11 && password.substring(password.length() - 11).equals("ivorybelton"))
		{
			playSound("nameinthegame");
		}
		// Matching uses the end of the typed text, so earlier keys don't matter: typing "991234"
		// opens password "1234". Assumes the current room has a password.
		if (password.length() >= ropa.length() && password.substring(password.length() - ropa.length()).equals(ropa))
		{

			Room ro = rooms.get(agent.getRoom());
			toggleBool(ro.getPassBool());
			ArrayList<String> par = ro.getPassArgs();
			boolean specialjared = false;
			Agent jarhead = null;
			// Special case: when the agent with the name checked here is in one of the two rooms
			// named below and the password is the one checked, both that agent and the current
			// agent are moved.
			for (int i = 0; i < agents.size(); i++)
			{
				if (agents.get(i).getName().equals("jared"))
				{
					jarhead = agents.get(i);
					String roomName = rooms.get(agents.get(i).getRoom()).getName();
					if ((roomName.equals("3joe") || roomName.equals("3joewhiteboard")) && ropa.equals("7051"))
					{
						specialjared = true;
					}
				}
					
			}
			if (specialjared)
				{
					move(jarhead, getRoomNo("3joe"), 2);
					move(agent, getRoomNo("3joejared"), 0);
				}
			else if(par.size() > 0 && par.size() > 1)
			{
				move(agent, getRoomNo(par.get(1)), Integer.parseInt(par.get(2)));
			}
			playMovie(par.get(0));

		}
	}
	
	/**
	 * Toggle the game's fullscreen without quitting out
	 */
	public void toggleFullscreen()
	{
		launcher.toggleFullscreen();
		setWinDim();
	}
	
	/**
	 * Sets the aspect ratio.
	 * This will scale the game to an optimal fit for the window, pillar/letter box as needed.
	 */
	public void setWinDim()
	{
		if (launcher.isFullscreen())
		{
			windX = Toolkit.getDefaultToolkit().getScreenSize().getWidth();
			windY = Toolkit.getDefaultToolkit().getScreenSize().getHeight();
			setRatio();
		}
		else
		{
			windX = launcher.getXDim();
			windY = launcher.getYDim();
			setRatio();
		}
	}
	
	/**
	 * Calculates the ratio in a separate method, since we need to be able to do this at startup
	 * and any time we go in and out of the fullscreen mode.
	 * Again, this will scale the game to an optimal fit for the window, pillar/letter box as needed.
	 */
	public void setRatio()
	{
		double aspectRatio = windX/windY;
		// Example with an 800x450 game (ratio 1.78): a 1600x1000 window renders 1600x900 with
		// yoffset 50, and a 2000x900 window renders 1600x900 with xoffset 200.
		if (aspectRatio >= gameRatio)
		{
			windowX = (int) Math.round(windY*gameRatio);
			windowY = (int) Math.round(windY);
			xoffset = (int) ((windX-windowX)/2.0);
			yoffset = 0;
		}
		else
		{
			windowX = (int) Math.round(windX);
			windowY = (int) Math.round(windX/gameRatio);
			xoffset = 0;
			yoffset = (int) ((windY-windowY)/2.0);
		}
	}

	/**
	 * Returns the rendered game width
	 * @return
	 */
	public int getWindowX()
	{
		return windowX;
	}

	/**
	 * Returns the rendered game height
	 * @return
	 */
	public int getWindowY()
	{
		return windowY;
	}

	/**
	 * Returns X dimension of the game
	 * @return
	 */
	public int getGAMEX()
	{
		return GAMEX;
	}
	
	/**
	 * Returns Y dimension of the game
	 * @return
	 */
	public int getGAMEY()
	{
		return GAMEY;
	}
	/**
	 * This gets the metrics of the font at the given size, calculated with the current graphic.
	 * @param size
	 * @return
	 */
	public FontMetrics getFontMetrics(int size) 
	{
		// Sets the size on g2's current font as a side effect. The size is not scaled to the
		// screen.
		g2.setFont(g2.getFont().deriveFont(Font.PLAIN,size));
		return g2.getFontMetrics();
	}
	
	/**
	 * This will calculate the width of the string that you might render.
	 * @param s
	 * @param size
	 * @return
	 */
	public int getStringWidth(String s, int size) 
	{
		FontMetrics metric = getFontMetrics(size);
		return metric.stringWidth(s);
	}
	
	/**
	 * Size of the chat box that you will render
	 * @return
	 */
	public int chatSize()
	{
		return chatSize;
	}
	/**
	 * Y pos of the chat box so it knows where to go
	 * @return
	 */
	public int yPos()
	{
		return ypos;
	}
	/**
	 * Y height of chat box
	 * @return
	 */
	public int yheight()
	{
		return yheight;
	}
	
	/**
	 * Returns the current chat, or null if there is none.
	 * @return
	 */
	public Chat getChat()
	{
		return chat;
	}
	public int getDebug()
	{
		return debug;
	}
	
	/**
	 * Plays a movie
	 * @param mPath
	 */
	public void playMovie(String mPath)
	{
		playMovie(mPath, null);
	}
	public void playMovie(String mPath, String sound)
	{
		killMuse();
		setMovieLock(true);
		launcher.playMovie("movies/" + mPath + ".mp4", sound);
	}
	
	/**
	 * Quick method to get the integer of the given z.
	 * @param iname
	 * @return
	 */
	public int getInt(String iname)
	{
		return ints.get(intmap.get(iname));
	}

	/**
	 * Pays for the car fix and moves to the hardware store
	 */
	public void simonWin()
	{
		setBool("simonwin", true);
		playMovie("gohardware");
		move(agent, getRoomNo("hardware"), 3);
		toggleBool("z:money:rel:-30");
	}
	
	/**
	 * Scratches the vinyl: the closer to the center, the slower it plays.
	 * @param xi
	 * @param yi
	 * @param options
	 */
	public void vinylEvent(int xi, int yi, String[] options)
	{
		double x = xi;
		double y = yi;
		// Options 2, 3 and 4 are the circle's centre x, centre y and radius in game units.
		double cenx = Integer.parseInt(options[2]);
		double ceny = Integer.parseInt(options[3]);
		double rad = Integer.parseInt(options[4]);
		
		double sampleRate = 44100;

		double distance = Math.sqrt(Math.pow(x - cenx, 2) + Math.pow(y - ceny, 2));

		if (distance < rad)
		{
			// The full rate is at the centre and 0 at the rim. Example: rad 100 and distance 25
			// give 0.75 of 44100, which is 33075. Clicks outside the circle change nothing.
			double percent = 1-distance/rad;
			
			int newSampleRate = (int) (percent*sampleRate);
			vinyl.setSampleRate(newSampleRate);
		}
	}
	
	/**
	 * Starts the background music of a room
	 * @param mPath
	 */
	public void playMusic(String mPath, int r)
	{

		ArrayList<String> musicArgs = rooms.get(r).getMusicArgs();
		if (musicArgs != null && musicArgs.size() > 0 && !getBool(musicArgs.get(0)))
		{	
			if (musicArgs.size() > 1)
				mPath = musicArgs.get(1);
			else mPath = null;
		}
		if (mPath != null && !mPath.equals("null"))
		{
			try
			{
				// "vinyl" plays sounds/vinyl<n>.wav, where n is the int recordnum. A value of -1
				// means no record.
				if(mPath.equals("vinyl") && getInt("recordnum") != -1)
				{
					String vinpath = "sounds/vinyl"+getInt("recordnum")+".wav";
					vinyl = new Vinyl(vinpath);
					vinyl.start();

				}	
				else if(mPath.length() >= 4 && mPath.substring(0, 4).equals("amp:"))
				{
					// Format amp:file:amp:background. Example: "amp:x:40:y" plays sounds/x.wav
					// through a Vinyl at amplitude 40 and loops sounds/y.au.
					String[] margs = mPath.split(":");
					String musPath = margs[1];
					int amp = Integer.parseInt(margs[2]);
					String vinpath = "sounds/"+musPath+".wav";
					vinyl2 = new Vinyl(vinpath, amp);
					vinyl2.start();
					String bgPath = margs[3];
					AudioInputStream audioIn = AudioSystem.getAudioInputStream(ClassLoader.getSystemResource("sounds/" + bgPath + ".au"));
					music = AudioSystem.getClip();
					music.open(audioIn);
					music.loop(Clip.LOOP_CONTINUOUSLY);
					music.start();
				}
				else if (!mPath.equals("vinyl"))
				{
					AudioInputStream audioIn = AudioSystem.getAudioInputStream(ClassLoader.getSystemResource("sounds/" + mPath + ".au"));
					music = AudioSystem.getClip();
					music.open(audioIn);
					music.loop(Clip.LOOP_CONTINUOUSLY);
					music.start();
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}	
		}
		else if (mPath != null && mPath.equals("null") && music != null)
		{
			// The literal "null" stops the current music, if any has been opened.
			music.stop();
			music.close();
		}
	}


	/**
	 * Plays a sound in a non-looping method
	 * @param sPath
	 */
	public void playSound(String sPath)
	{
		try
		{
			AudioInputStream audioIn = AudioSystem.getAudioInputStream(ClassLoader.getSystemResource("sounds/" + sPath + ".au"));
			Clip clip = AudioSystem.getClip();

			clip.addLineListener(new LineListener()
			{
				@Override
				public void update(LineEvent lineEvent)
				{
					// Closing on STOP releases the line once the sound has finished.
					if (lineEvent.getType() == LineEvent.Type.STOP)
					{
						clip.close();
					}
				}
			});
			clip.open(audioIn);
			clip.start();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

	}

	/**
	 * Evaluates a bool expression: names joined by +, | or &,
	 * "!" negation, or a z comparison such as z:money:>=:30
	 * @param boolname
	 * @return
	 */
	public boolean getBool(String boolname)
	{
		// Operators are tried in the order "+", "|", "&", so "+" binds loosest and "&" tightest.
		// Example: "a&!b|c" reads as (a and not b) or c, and "a+b|c" as a and (b or c). Parts are
		// evaluated left to right and stop once the result is decided.
		if (boolname.indexOf("+") != -1)
		{
			String[] boolnames = boolname.split("\\+");
			boolean retBool = true;
			for (int i = 0; i < boolnames.length; i++)
			{
				retBool = retBool && getBool(boolnames[i].trim());
			}
			return retBool;
		}
		else 
		if (boolname.indexOf("|") != -1)
		{
			String[] boolnames = boolname.split("\\|");
			boolean retBool = false;
			for (int i = 0; i < boolnames.length; i++)
			{
				retBool = retBool || getBool(boolnames[i].trim());
			}
			return retBool;
		}
		else
		if (boolname.indexOf("&") != -1)
		{
			String[] boolnames = boolname.split("&");
			boolean retBool = true;
			for (int i = 0; i < boolnames.length; i++)
			{
				retBool = retBool && getBool(boolnames[i].trim());
			}
			return retBool;
		}
		else if (boolname.length() > 1 && boolname.substring(0,2).toLowerCase().equals("z:"))  
		{
			//Compares a z value
			
			String[] zarg = boolname.split(":");
			for (int i = 0; i < zarg.length; i++)
				zarg[i] = zarg[i].trim();
			int zint =	ints.get(intmap.get(zarg[1]));
			String comp = zarg[2];
			// The compared value may be a sum with "a" between the terms: "z:money:>=:10a5"
			// compares against 15.
			String[] addition = zarg[3].split("a");
			int cval = 0;
			for (int i = 0; i < addition.length; i++)
				cval += Integer.parseInt(addition[i].trim());
			switch (comp)
			{
				case "==":
					if (zint == cval)
						return true;
					return false;
				case "!=":
					if (zint != cval)
						return true;
					return false;
				case ">":
					if (zint > cval)
						return true;
					return false;
				case "<":
					if (zint < cval)
						return true;
					return false;
				case ">=":
					if (zint >= cval)
						return true;
					return false;
				case "<=":
					if (zint <= cval)
						return true;
					return false;
				default:
					System.err.println("must use ==, !=, >, <, >=, l<= for zarg[2]");
					return false;
			}
		}
		// "true" needs no registration, so it can serve as an always-on condition.
		if (boolname.toLowerCase().equals("true"))
			return true;
		if (boolname.toLowerCase().equals("null"))
		{
			System.err.println("don't use null");
			return false;
		}

		boolean bool;
		// A "!" prefix negates only a single name. A name that was never registered has no entry
		// in boolmap and fails here.
		if (boolname.substring(0, 1).equals("!"))
		{
			bool = !bools.get(boolmap.get(boolname.substring(1)));
		}
		else
			bool = bools.get(boolmap.get(boolname));
		return bool;
	}

	public boolean intEq()
	{
		return true;
	}
	
	/**
	 * Set a z integer
	 * @param z
	 * @param abs
	 * @param value
	 */
	public void setInt(String z, boolean abs, int value)
	{
		int zid = intmap.get(z);

		if(abs)
		{
			ints.set(zid, value);
		}
		else
		{
			ints.set(zid, ints.get(zid) + value);
		}
	}

	public int getRoomNo(String rname)
	{
		return rmap.get(rname);
	}
	
	/**
	 * Sets a bool, or each of several joined by &.
	 * A leading "!" sets the opposite value.
	 * @param held
	 * @param value
	 */
	public void setBool(String held, boolean value)
	{
		if (held.indexOf("&") != -1)
		{
			String[] heldnames = held.split("&");
			for (int i = 0; i < heldnames.length; i++)
			{
				setBool(heldnames[i].trim(), value);
			}
			return;
		}
		if (held.substring(0, 1).equals("!"))
		{
			int bid = boolmap.get(held.substring(1, held.length()));
			bools.set(bid, !value);
		}
		else
		{
			// The "s:" stat prefix is stripped only here, not after a "!".
			if (held.length() > 1 && held.substring(0,2).equals("s:"))
				held = held.substring(2);
			int bid = boolmap.get(held);
			bools.set(bid, value);
		}
	}

	/**
	 * Toggles a bool, or changes a z integer for "z:name:abs|rel:value"
	 * @param bool
	 */
	public void toggleBool(String bool)
	{
		if (bool.indexOf("&") != -1)
		{
			String[] boolnames = bool.split("&");
			for (int i = 0; i < boolnames.length; i++)
			{
				toggleBool(boolnames[i].trim());
			}
			return;
		}
		if (bool.length() >= 2 && bool.substring(0,2).equals("z:"))
		{
			String[] boolargs = bool.split(":");
			String z = boolargs[1];
			// Any mode other than "abs" adds the value: "z:money:rel:-30" subtracts 30,
			// "z:money:abs:0" sets 0. After the change, a message registered for the new value is
			// shown.
			boolean ar = boolargs[2].equals("abs");
			int val = Integer.parseInt(boolargs[3]);
			setInt(z, ar, val);
			checkMessages(z);
		}
		else
		{
			int bid = boolmap.get(bool);
			setBool(bool, !bools.get(bid));
		}
	}

	/**
	 * Converts game X and Y to screen X and screen Y in the form of a Point.
	 * @param x
	 * @param y
	 * @return
	 */
	public Point gameToScreen(int x, int y)
	{
		return gameToScreen(new Point (x, y));
	}

	/**
	 * Converts game X and Y to screen X and screen Y in the form of a Point.
	 * @param x
	 * @param y
	 * @return
	 */
	public Point gameToScreen(double x, double y)
	{
		// No offsets are added here. Callers add xoffset and yoffset to positions but not to
		// sizes.
		double newX = x*((double)windowX/GAMEX);
		double newY = y*((double)windowY/GAMEY);

		return new Point ((int)newX,(int)newY);
	}

	/**
	 * Converts game X and Y to screen X and screen Y in the form of a Point.
	 * @param p
	 * @return
	 */
	public Point gameToScreen(Point p)
	{
		double x = p.getX();
		double y = p.getY();
		double newX = x*((double)windowX/GAMEX);
		double newY = y*((double)windowY/GAMEY);
		return new Point ((int)newX,(int)newY);
	}

	/**
	 * Converts game X to screen X.
	 * @param x
	 * @return
	 */
	public int gameXToScreen(int x)
	{
		double newX = x*((double)windowX/GAMEX);
		return (int)newX;
	}

	/**
	 * Converts game Y to screen Y.
	 * @param y
	 * @return
	 */
	public int gameYToScreen(int y)
	{
		double newY = y*((double)windowY/GAMEY);
		return (int)newY;
	}

	/**
	 * Converts screen X and screen Y to game X and game Y in the form of a Point.
	 * @param x
	 * @param y
	 * @return
	 */
	public Point screenToGame(int x, int y)
	{
		return screenToGame(new Point (x, y));
	}

	/**
	 * Converts screen X and screen Y to game X and game Y in the form of a Point.
	 * @param p
	 * @return
	 */
	public Point screenToGame(Point p)
	{
		// Removes the bars first, then scales: with xoffset 200 and a 2x scale, screen x 600 is
		// game x 200.
		double x = p.getX()-xoffset;
		double y = p.getY()-yoffset;
		double newX = x*((double)GAMEX/windowX);
		double newY = y*((double)GAMEY/windowY);
		return new Point ((int)newX,(int)newY);
	}


	/**
	 * Releases the vinyl used to a normal value and releases any clicks held
	 */
	public void releaseHelds()
	{
		// Restores the normal 44100 rate if the vinyl was being held.
		if (boolmap.containsKey("vinylheld") && getBool("vinylheld"))
			vinyl.setSampleRate(44100);
		for(int i = 0; i < heldids.size(); i++)
		{
			bools.set(heldids.get(i), false);
		}
	}
	public View getView()
	{
		return rooms.get(agent.getRoom()).getView(agent.getDir());
	}
	public void nullChat()
	{
		setBool("chatVisible", false);
		chat = null;
	}
	public ArrayList<Integer> getPrevLoad()
	{
		return prevLoad;
	}

	/**
	 * Prints memory usage every 3 seconds when the debug level is 3
	 */
	public void debugMemory()
	{

		// Runs every 3 seconds of ticks. Values are in KB.
		if (debug == 3 && lcut % (3*fps) == 0)
		{
			Runtime runtime = Runtime.getRuntime();

			NumberFormat format = NumberFormat.getInstance();

			long maxMemory = runtime.maxMemory();
			long allocatedMemory = runtime.totalMemory();
			long freeMemory = runtime.freeMemory();
			System.out.println("free memory: " + format.format(freeMemory / 1024));
			System.out.println("allocated memory: " + format.format(allocatedMemory / 1024));
			System.out.println("max memory: " + format.format(maxMemory / 1024));
			System.out.println("total free memory: " + format.format((freeMemory + (maxMemory - allocatedMemory)) / 1024) + "\n");
		}

	}

	/**
	 * Get the background music!
	 * @return
	 */
	public Clip getBG()
	{
		return music;
	}

	/**
	 * Updates the cursor at the given point
	 */
	public void updateCursor(Point p)
	{
		double x = p.getX();
		double y = p.getY();
		updateCursor((int)x, (int)y);
	}

	/**
	 * Float a message for a set time
	 */
	public void floatMessage(String message, int messageTimer)
	{
		floater = message;
		mtimer = messageTimer;
	}
	public void displayMessage(String messageName)
	{
		chat = new Chat(this, strings.get(messageName));
	}
	public void checkMessages(String zname)
	{

		ArrayList<Integer> vals = messages.get(zname);
		int zCurVal =  ints.get(intmap.get(zname));
		for (int i = 0; vals != null && i < vals.size(); i++)
		{
			if (zCurVal == vals.get(i))
			{
				displayMessage(messageName.get(zname + i));
				break;
			}
		}
	}
	public void adjustMessage()
	{
		Room ro = rooms.get(agent.getRoom());
		String[] talkie = ro.getTalk();
		if (talkie != null && (talkie.length > 2 && talkie[2].toLowerCase().equals("f")))
			nullChat();
	}

	public void setMovieLock(boolean lock)
	{
		movieLock = lock;
	}

	public boolean getMovieLock()
	{
		return movieLock;
	}

	public void skipScene()
	{
		ArrayList<String> tema = rooms.get(agent.getRoom()).getTemp();
		if(tema != null)
		{
			// Sets recut one below the delay so the next tick fires the timed exit.
			recut = Integer.parseInt(tema.get(0))-1;
		}
	}
	public boolean getUpDelay()
	{
		return upDelay;
	}

	public int getFPS()
	{
		return fps;
	}

	/**
	 * Updates the cursor for the given game position
	 * @param x
	 * @param y
	 */
	public void updateCursor(int x, int y)
	{
		aghi = -1;
		ophi = -1;
		if (y <= hudstop && rooms.get(agent.getRoom()).hasHud())
			hudCursor(x, y);
		else
		{
			View v = getView();
			String type; 
			int clicked = v.whichClicked(x, y);
			if (clicked != -1)
			{
				Clickable c = v.getClickable(clicked);
				type = c.getType();
			}
			else
				type = "default";

			if(type.equals("chat"))
			{
				chat.updateCursor(x-((GAMEX - chatSize)/2), y - ypos);
			}
			else
			{
				setCursor(cursors.get(type));
				
				if (chat != null)
				{
					chat.setHighlight(-1);
				}
	
				// Only the current hover area's bool is set. All hover bools are cleared first,
				// and again when the cursor leaves.
				if (type.equals("hover"))
				{
					releaseHovers();
					setBool(v.getClickable(clicked).getOptions(0), true);
					hovering = true;
				}
				else if (hovering)
				{
					releaseHovers();
				}
			}
		}
		// The HUD drops while the cursor's y is within the top hudstop units.
		if (y <= hudstop)
			huddown = true;
		else
			huddown = false;
		
	}
	/**
	 * Releases the hovers if the cursor hoveres outside the hovered area
	 */
	public void releaseHovers()
	{
		hovering = false;
		for (int i = 0; i < hoverids.size(); i++)
			bools.set(hoverids.get(i), false);
	}

	/**
	 * Closes the age prompt and clears the typed age.
	 */
	public void closeAgePrompt()
	{
		setBool("tongfun", false);
		agestr = "";
	}

	/**
	 * Writes decrypted copies of the data files and sources into Floor3data.
	 */
	public void decryptDoc()
	{
		if (encrypted)
		{
			new File("Floor3data").mkdirs();
			new File("Floor3data" + sep + "source").mkdirs();
			decryptFile("rooms");
			decryptFile("adjacencies");
			decryptFile("clickables");
			decryptFile("strings");
			decryptFile("agents");
			decryptFile("credits");
			decryptFile("documentation");
			decryptSource("Agent");
			decryptSource("Chat");
			decryptSource("Clickable");
			decryptSource("Game");
			decryptSource("Jared");
			decryptSource("Launcher");
			decryptSource("Loader");
			decryptSource("Room");
			decryptSource("Switcher");
			decryptSource("Video");
			decryptSource("View");
			decryptSource("Vinyl");
		}
	}

	public void decryptSource(String path)
	{
		decryptFile(path, "source" + sep, ".java");
	}

	public void decryptFile(String path)
	{
		decryptFile(path, "", ".txt");
	}

	public void decryptFile(String path, String src, String ext)
	{
		try
		{
			// Reset so each file decrypts from the first key position.
			passCut = 0;
			Scanner scan = getScanner(path);
			String actPath = "Floor3data" + sep + src + path + ext;
			FileWriter fw = new FileWriter(actPath);
			PrintWriter pw = new PrintWriter(fw);
			while (scan.hasNext())
			{
				String s = scan.nextLine();
				pw.println(decrypt(s, epassword));
			}
			scan.close();
			pw.close();
			fw.close();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Vigenere cipher over the printable ASCII range (32-126).
	 * The key position carries over between calls through passCut.
	 * @param message
	 * @param password
	 * @return
	 */
	public String encrypt(String message, String password)
	{
		int[] passnums = new int[password.length()];
		for (int i = 0; i < password.length(); i++)
			passnums[i] = password.charAt(i) - 32;
		String cipher = "";
		for (int i = 0; i < message.length(); i++)
		{
			// Each character is shifted by the key character at passCut within the 95 printable
			// codes 32-126, and passCut then advances and wraps. Example: 'A' (65) with a key
			// character of offset 34 gives (33+34)%95+32 = 99, 'c'.
			cipher += (char) ((message.charAt(i) - 32 + passnums[passCut]) % 95 + 32);
			passCut = (passCut + 1) % password.length();
		}
		return cipher;
	}

	/**
	 * Reverses encrypt; characters above ASCII are passed through unchanged.
	 * @param cipher
	 * @param password
	 * @return
	 */
	public String decrypt(String cipher, String password)
	{
		int[] passnums = new int[password.length()];
		for (int i = 0; i < password.length(); i++)
			passnums[i] = password.charAt(i) - 32;
		String message = "";
		for (int i = 0; i < cipher.length(); i++)
		{
			// Characters above 127 are copied unchanged but still use up a key position, so the
			// key stays aligned for the characters after them.
			if (cipher.charAt(i) > '\u007f')
				message += cipher.charAt(i);
			else
				message += (char) ((cipher.charAt(i) - 32 + (95 - passnums[passCut])) % 95 + 32);
			passCut = (passCut + 1) % password.length();
		}
		return message;
	}

	/**
	 * Click events for the game
	 */
	@Override
	public void mousePressed(MouseEvent e)
	{
		lccut++;
		gccut++;
		Point p = screenToGame(e.getPoint());
		int x = (int) p.getX();
		int y = (int) p.getY();
		if(debug == 1)
		{
			if(debugX == -1)
			{
				// Debug 1 rounds to the nearest 5 (x 137 becomes 135). Every second click prints
				// both corners as a line in the clickables file format.
				debugX = ((x+2)/5)*5;
				debugY = ((y+2)/5)*5;
			}
			else
			{
				System.out.println(rooms.get(agent.getRoom()).getName() + 
								":" + agent.getDir() + " = " + 
								debugX + "," + debugY + ";" + ((x+2)/5)*5 + "," + ((y+2)/5)*5+" - move(0)");
				debugX = -1;
				debugY = -1;
			}
		}
		if(debug == 2)
		{
			if(debugX == -1)
			{
				debugX = x+2;
				debugY = y+2;
			}
			else
			{
				System.out.println(rooms.get(agent.getRoom()).getName() + ":" + agent.getDir() + " = " + debugX + "," + debugY + ";" + (x+2) + "," + (y+2)+" - move(0)");
				debugX = -1;
				debugY = -1;
			}	
		}
		if (y <= hudstop && rooms.get(agent.getRoom()).hasHud())
			hudEvent(x, y);
		else
		{
			View v = getView();
			int clicked = v.whichClicked(x, y);
			if (clicked != -1)
			{
				Clickable c = v.getClickable(clicked);
				c.event(x, y);
			}
		}

		updateCursor(x, y);
		// upDelay and prevX/prevY let chatUpdateCursor refresh the chat highlight after the click.
		upDelay = true;
		prevX = x;
		prevY = y;
	}
	@Override
	public void mouseReleased(MouseEvent e) 
	{
		releaseHelds();
		
	}
	@Override 
	public void mouseClicked(MouseEvent e){}
	@Override
	public void mouseEntered(MouseEvent e) 
	{

	}

	@Override
	public void mouseExited(MouseEvent e) 
	{

	}
	@Override
	public void keyPressed(KeyEvent e) 
	{
		int ch = e.getKeyCode();
		switch(ch)
		{
			case KeyEvent.VK_SPACE:
				skipScene();
				break;
			case KeyEvent.VK_LEFT:
			case KeyEvent.VK_A:
				agent.left();
				break;
			case KeyEvent.VK_UP:
			case KeyEvent.VK_W:
				agent.forward(true);
				break;
			case KeyEvent.VK_RIGHT:
			case KeyEvent.VK_D:
				agent.right();
				break;
			case KeyEvent.VK_DOWN:
			case KeyEvent.VK_S:
				agent.backward();
				break;
			case KeyEvent.VK_F:
				toggleFullscreen();
				break;
		}
		if (getBool("tongfun"))
		{
			// The key codes of '-' and '0'-'9' equal those characters, so the cast appends that
			// character. A minus is accepted only as the first character, up to 9 characters in
			// total.
			if (((agestr.length() == 0 && ch == KeyEvent.VK_MINUS) || (ch >= KeyEvent.VK_0 && ch <= KeyEvent.VK_9) ) && agestr.length() <= 8)
			{
				agestr += (char) ch;
			}
			if (agestr.length() > 0)
			{
				if (ch == KeyEvent.VK_BACK_SPACE)
					agestr = agestr.substring(0, agestr.length()-1);
				if (ch == KeyEvent.VK_ENTER)
				{
					// Enter accepts any non-empty age except a lone "-".
					if (!agestr.substring(0,1).equals("-") || agestr.length() > 1)
					{
						move(agent, getRoomNo("fun"), agent.getDir());
						closeAgePrompt();
					}	
				}
			}
		}
	}
	@Override
	public void keyReleased(KeyEvent e) 
	{

	}
	@Override
	public void keyTyped(KeyEvent e) 
	{

	}
	@Override
	public void mouseDragged(MouseEvent e) 
	{

	}
	@Override
	public void mouseMoved(MouseEvent e) 
	{
		int x = e.getX();
		int y = e.getY();
		updateCursor(screenToGame(x, y));
	}
	@Override
	public void mouseWheelMoved(MouseWheelEvent e) 
	{
		int w = e.getWheelRotation();
		if(chat != null)
		{
			chat.setLineposR(w);
			chat.updateCursor();
		}
	}

	@Override
	public void componentHidden(ComponentEvent e) 
	{

	}

	@Override
	public void componentMoved(ComponentEvent e) 
	{

	}

	@Override
	public void componentResized(ComponentEvent e) 
	{
		launcher.resizeScreen();
		setWinDim();
	}

	@Override
	public void componentShown(ComponentEvent e) 
	{

	}

	private Font candara;
	/**
	 * Key position shared by encrypt and decrypt across calls. Every reader or writer resets it to
	 * 0 before its first line. Lines must then be decrypted in exactly the order they were
	 * encrypted, because a line skipped without decrypting shifts the key for every following
	 * line.
	 */
	private int passCut = 0;

	/**
	 * Constructor for the Game
	 */
	public Game(Launcher l, int gamex, int gamey, boolean enc, boolean infinited)
	{
		launcher = l;
		encrypted = enc;
		infinitedammits = infinited;
		setWinDim();
		addMouseListener(this);
		addKeyListener(this);
		addMouseMotionListener(this);
		addMouseWheelListener(this);
		addComponentListener(this);

		GAMEX = gamex;
		GAMEY = gamey;
		gameRatio = (double)GAMEX/GAMEY;

		// Fixed names are registered before the data files are read, so they always take the first
		// indices.
		abrev.put("f", "forward");
		abrev.put("b", "backward");
		abrev.put("m", "move");
		abrev.put("n", "null");
		boolmap.put("chatVisible", bools.size());
		bools.add(false);
		intmap.put("money", ints.size());
		ints.add(0);
		intmap.put("accuse", ints.size());
		ints.add(3);
		intmap.put("credSpot", ints.size());
		ints.add(0);
		boolmap.put("tongfun", bools.size());
		bools.add(false);
		boolmap.put("simonwin", bools.size());
		bools.add(false);
		boolmap.put("infinitedammits", bools.size());
		bools.add(false);

		loadItems();
		try 
		{
			candara = Font.createFont(Font.TRUETYPE_FONT, ClassLoader.getSystemResourceAsStream("jardata/Candara.ttf"));
		} catch (Exception e) {
			candara = null;
		}
		// Order matters: adjacencies, clickables and agents look up room names from createRooms,
		// and agents need the bools registered by clickables and strings. load must follow
		// createAgents because it moves agents by position.
		createRooms();
		createAdjacencies();
		createClickables();
		createStrings();
		createCursors();
		createAgents();
		createCredits();
		if (debug == 0) load();
		if (debug == 0) loadStats();
		// Applied after load so the launcher's setting wins over the saved value.
		setBool("infinitedammits", infinitedammits);
		if (debug == 0 && vinyl == null && vinyl2 == null)
			resetMuse();

		// 1000/30 gives 33 ms per tick. javax.swing.Timer fires on the event dispatch thread, so
		// the game loop, input handlers and painting never run at the same time.
		timer = new Timer(1000/fps, gameLoop);
		setFocusable(true);
		timer.start();
	}

	private ActionListener gameLoop = new ActionListener()
	{
		@Override
		public void actionPerformed(ActionEvent e)
		{
			// runLoader runs before updateCount, so a loader queued by a timed move starts on the
			// following tick.
			runLoader();
			updateCount();
			movieLockOp();
			debugMemory();
			updateHudpos();
			checkLoad();
			requestFocusInWindow(true);
			repaint();
		}
	} ;
}
