import java.awt.Color;
import java.awt.image.BufferedImage;
import java.util.ArrayList;

import javax.imageio.ImageIO;

/**
 * A player character: room is an index into game.getRooms(), dir is a view index 0 to 3, and var
 * and varName hold what the agent contains.
 */
public class Agent {
	
	private String name;//Agents name
	private BufferedImage image;//Image of agent
	private Color c1;//Color that represent the agent
	private Color c2;//Color that represent the agent
	private int room;//Agents location of room
	private int dir;//agents direction
	private String bool;//agents associate  boolean for doors to agent, null for if there isn't any 
	private String var;//Variable that agent conatins
	private String varName;//The name of the variable that an agent contains
	private BufferedImage mint;//Image for the pixel mint
	private int numMovies;//The number of movies that an agent has to play
	
	Game game;//Main game
	
	/**
	 * Constructor for Agent
	 * @param name  Agents name
	 * @param image  Image of agent
	 * @param room   Agents location of room
	 * @param dir agents direction
	 * @param c1 Color that represent the agent
	 * @param c2 Color that represent the agent
	 * @param bool Agents associate  boolean for doors to agent, null for if there isn't any 
	 * @param numMovies Number of movies an agent has to play
	 * @param game The main game
	 */
	public Agent(String name, BufferedImage image, int room, int dir, Color c1, Color c2, String bool, int numMovies, Game game){
		this.name=name;
		this.image=image;
		this.room=room;
		this.dir=dir;
		this.c1=c1;
		this.c2=c2;
		this.bool = bool;
		this.numMovies=numMovies;
		this.game = game;
		// mint stays null until setMint loads an image.
		mint=null;
		var = null;
		varName=null;

	}
	
	/**
	 * Method that returns agents location of room
	 * @return agents location of room
	 */
	public int getRoom(){return room;}
	
	/**
	 * Method that returns direction of agent
	 * @return agents direction, as an int
	 */
	public int getDir(){return dir;}
	
	/**
	 * Changes  direction of agent  to input
	 * @param newDir new direction to set agents direction to
	 */
	public void setDir(int newDir){dir=newDir;}
	
	/**
	 * Changes agents location with the same dir
	 * @param newRoom new room number x
	 */
	public void transfer(int newRoom){transfer(newRoom,dir);}
	
	/**
	 * Changes agents location with the designated dir
	 * @param newRoom new room number x
	 * @param newDir new direction
	 */
	public void transfer(int newRoom, int newDir){
		// Sets the fields directly without going through game, unlike move.
		room=newRoom;
		dir=newDir;
	}
	
	
	/**
	 * Turns agent left, 90 degrees in a room with four views, 180 degrees in a room with two
	 */
	public void left(){
		game.closeAgePrompt();
		// In a room whose view count is neither 4 nor 2, dir is left unchanged and only the
		// message is adjusted.
		int numV = game.getRooms().get(room).getNumOfViews();
		if (numV == 4){
			// Adding 3 instead of subtracting 1 keeps the result from going negative: dir 0 gives
			// 3, and dir 2 gives 1.
			dir=(dir+3)%4;
		}
		else if (numV == 2){
			// Two-view rooms use only dir and dir+2, so turning either way flips to the opposite
			// view: 1 becomes 3.
			dir=(dir+2)%4;
		}
		game.adjustMessage();
	}
	
	
	/**
	 * Turns agent right, 90 degrees in a room with four views, 180 degrees in a room with two
	 */
	public void right(){
		game.closeAgePrompt();
		int numV = game.getRooms().get(room).getNumOfViews();
		if (numV == 4){
			dir=(dir+1)%4;
		}
		else if (numV == 2){
			dir=(dir+2)%4;
		}
		game.adjustMessage();
	}
	
	
	/**
	 * Moves agent forward
	 */
	public void forward(){forward(false);}
	
	/**
	 * Moves agent forward
	 * @param withSound sets whether to account for sound effects of clickables
	 */
	public void forward(boolean withSound){
		ArrayList<Room> rooms = game.getRooms();
		View view = rooms.get(room).getView(dir);
		// With no forward clickable the agent stays put. Only the first clickable's sound and link
		// are used.
		if (view.getClickables("forward").size()>0){
			game.closeAgePrompt();
			// The sound is played only when withSound is true.
			if (withSound){ if (view.getClickables("forward").get(0).getSound() != null){game.playSound(view.getClickables("forward").get(0).getSound());}}
			game.move(this, view.getAdj("forward",0));}}
	
	
	/**
	 * Moves agent backwards
	 */
	public void backward(){backward(false);}
	
	/**
	 * Moves agent backwards, playing the sound of the used clickable if it has one
	 * @param withSound not used
	 */
	public void backward(boolean withSound){
		ArrayList<Room> rooms = game.getRooms();
		View view = rooms.get(room).getView(dir);
		View viewb = null;
		int nViews=rooms.get(room).getNumOfViews();
		// viewb is the opposite view, (dir+2)%4. It is only looked up in rooms with 4 or 2 views.
		if(nViews==4 || nViews==2){viewb=rooms.get(room).getView((dir+2)%4);}
		// A backward link with no clickables does nothing and does not fall back to the opposite
		// view.
		if (view.hasAdj("backward")){
			if (view.getClickables("backward").size()>0){
				// The sound is played whatever withSound says.
				if (view.getClickables("backward").get(0).getSound() != null){game.playSound(view.getClickables("backward").get(0).getSound());}
				game.move(this,view.getAdj("backward",0));}}
		else if(!view.hasAdj("backward") && viewb != null){
			//No backward link, so go through the forward link of the opposite view
			if(viewb.getClickables("forward").size()>0){
				// The room behind the opposite view must itself have 4 or 2 views, otherwise the
				// agent does not move.
				int grv = game.getRooms().get(viewb.getAdj("forward",0)).getNumOfViews();
				if (grv == 4 || grv == 2){
					if (viewb.getClickables("forward").get(0).getSound() != null){game.playSound(viewb.getClickables("forward").get(0).getSound());}
					game.move(this,viewb.getAdj("forward",0));}}}}
		
	
	/**
	 * Moves agent to the designated room, with the same direction
	 * @param newRoom new room number
	 */
	public void move(int newRoom){move(newRoom, dir);}
	
	
	/**
	 * Calls game for access to movements, additionally moves agents location 
	 * @param newRoom New room number
	 * @param newDir  New direction
	 */
	public void move(int newRoom, int newDir){
		// room and dir are not changed here; game.move is responsible for that.
		game.move(this,newRoom,newDir);
	}
		
	/**
	 * The name of agent
	 * @return Agents name
	 */
	public String getName(){
		return name;
	}
	
	
	/**
	 * The image of agent
	 * @return Agents representation
	 */
	public BufferedImage getImage(){
		return image;
	}
	
	
	/**
	 * The primary color which corresponds the the agent
	 * @return Agents primary color
	 */
	public Color getC1(){
		return c1;
	}

	
	/**
	 * The secondary color which corresponds to the agent
	 * @return Agents secondary color
	 */
	public Color getC2(){
		return c2;
	}
	
	/**
	 * The String for agents corresponding boolean, could be null
	 * @return String
	 */
	public String getBool(){
		return bool;
	}
	
	
	/**
	 * The number of movies the agent has to play
	 * @return The number of movies
	 */
	public int getNumMovies(){
		return numMovies;
	}
	
	/**
	 * Loads the mint image with the given number
	 * @param mintNumber number of the mint image
	 */
	public void setMint(int mintNumber){
		try {
			// The file name is built from the number: 3 gives images/mint3.png. If an exception is
			// thrown, the previous mint image is kept.
			mint = ImageIO.read(ClassLoader.getSystemResource("images/mint"+mintNumber+".png")); 
        } catch (Exception e) {
        	e.printStackTrace();}
	}

	
	/**
	 * The image of the mint
	 * @return Mint's image
	 */
	public BufferedImage getMint(){
		return mint;
	}
	
	
	/**
	 * Sets the name which corresponds to what the agent contains
	 * @param name A string
	 */
	public void setVarName(String name){
		varName = name;
	}
	
	
	/**
	 * Returns the value which corresponds to the name of what the agent contains
	 * @return The name, string
	 */
	public String getVarName(){
		return varName;
	}
	
	
	/**
	 * Sets the variable which corresponds to what the agent contains
	 * @param value A string
	 */
	public void setVar(String value){
		var = value;
	}
	
	
	/**
	 * Returns the value which corresponds to what the agent contains
	 * @return The variable, string
	 */
	public String getVar(){
		return var;
	}
}
